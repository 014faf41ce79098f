/*
 * Plain mutable bean of a branch's id, name and creditCode. Setters store any String, including
 * null or empty, with no checks, and getters return exactly what was stored.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 农民专业合作社分支机构
 */
public class CorpBranch implements Serializable {
    private String id;
    private String name;
    private String creditCode;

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

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }
}
