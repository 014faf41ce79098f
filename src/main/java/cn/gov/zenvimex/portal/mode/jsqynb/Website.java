/*
 * Mutable bean of one web presence: id, name, url and type, each a String stored as given.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 网站或网店信息; type "1" website, "2" online store
 */
public class Website implements Serializable {
    private String id;
    private String name;
    private String url;
    /**
     * Stored with no check, so values other than "1" or "2" are kept as they are; url is likewise
     * not checked as a URL.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
