package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * A city or district as the server lists it (available cities, the user's preferred region).
 */
public class PoliticalRegion implements Serializable {
    private String id;
    private String shortName;

    public String getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }
}
