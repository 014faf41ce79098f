/*
 * Holds one personnel-type dictionary entry: a numeric id paired with its text.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A kind of personnel of the dictionary.
 */
public class PersonnelType implements Serializable {
    /**
     * Primitive long, so an unset id reads as 0, never null.
     */
    private long valueId;
    private String value;

    public long getValueId() {
        return valueId;
    }

    public void setValueId(long valueId) {
        this.valueId = valueId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
