package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * an id / name option of the option lists
 */
public class StockType implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
