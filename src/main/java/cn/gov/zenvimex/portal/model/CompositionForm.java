/*
 * Dictionary entry pairing a numeric valueId with its display value. valueId is a primitive long,
 * so an unset id reads 0 rather than null.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A composition form of the dictionary.
 */
public class CompositionForm implements Serializable {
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
