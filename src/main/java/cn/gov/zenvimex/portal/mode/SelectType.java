package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * One choice of a picker list: its code (dictValueId) and its label (dictValue).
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
