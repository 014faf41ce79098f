package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * One dictionary entry: id and name. The pickers put the id into their rows as a Long.
 */
public class TypeValue implements Serializable {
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
