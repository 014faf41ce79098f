/*
 * Holds one closing reason as a numeric id and its name, with getters and setters for both.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A reason for closing a business.
 */
public class ReasonInfo implements Serializable {
    /**
     * Unset, the id is 0.
     */
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
