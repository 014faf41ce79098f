/*
 * Pairs an id with a name and exposes them through getters only, with no setters.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A registration authority (/api/register_authorities).
 */
public class SetOrg implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
