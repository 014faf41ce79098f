package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * An item of a business that can be changed.
 */
public class ChangesInfo implements Serializable {
}
