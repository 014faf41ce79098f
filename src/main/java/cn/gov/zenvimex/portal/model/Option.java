package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A named option of the server, e.g. the registration authority.
 */
public class Option implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
