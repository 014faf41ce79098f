package cn.gov.zenvimex.portal.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A kind of business place of the dictionary (场所性质), cached by SharedPredUtil as the server's
 * TypeValue entries: id and name.
 */
public class MainPlaceProperty implements Serializable {
    @JSONField(name = "id")
    private long valueId;
    @JSONField(name = "name")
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
