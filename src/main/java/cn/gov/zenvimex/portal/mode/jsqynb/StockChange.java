/*
 * Mutable bean of one shareholding change: the id, a name, the value before and after, and the
 * date, each kept as a String.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 股权变更信息
 */
public class StockChange implements Serializable {
    private String id;
    private String name;
    /**
     * oldValue and newValue are independent fields that nothing ties together, so they may be
     * equal or either may be null.
     */
    private String oldValue;
    private String newValue;
    private String date;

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

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
