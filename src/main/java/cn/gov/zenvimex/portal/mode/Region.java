package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * An administrative region: id and its code (e.g. 3205xx).
 */
public class Region implements Serializable {
    private String id;
    private String code;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

}
