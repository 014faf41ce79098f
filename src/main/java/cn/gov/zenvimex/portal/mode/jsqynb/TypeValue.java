package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * an id / name option (special trade zones, company types)
 */
public class TypeValue implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
