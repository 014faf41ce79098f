package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * Data of the face check and real-name sign-up replies. Callers read only the envelope, so no
 * member is needed.
 */
public class RealNameResult implements Serializable {
}
