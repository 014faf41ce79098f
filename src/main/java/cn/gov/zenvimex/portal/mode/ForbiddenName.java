package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * A forbidden or restricted word that a name matched.
 */
public class ForbiddenName implements Serializable {
}
