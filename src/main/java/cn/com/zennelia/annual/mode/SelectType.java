package cn.com.zennelia.annual.mode;

import java.io.Serializable;

/**
 * One entry of a picker: the code handed back (dictValueId) and the label shown (dictValue).
 */
public class SelectType implements Serializable {
    private String dictValueId;
    private String dictValue;

    public SelectType(String dictValueId, String dictValue) {
        this.dictValueId = dictValueId;
        this.dictValue = dictValue;
    }

    public String getDictValueId() {
        return dictValueId;
    }

    public String getDictValue() {
        return dictValue;
    }
}
