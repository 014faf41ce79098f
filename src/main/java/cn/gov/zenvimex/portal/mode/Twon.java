package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * A town (street) of a region, as /api/towns/search returns it.
 */
public class Twon implements Serializable {
    private long identifier;
    private String name;

    public long getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
