package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A kind of business place of the dictionary (场所性质).
 */
public class MainPlaceProperty implements Serializable {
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
