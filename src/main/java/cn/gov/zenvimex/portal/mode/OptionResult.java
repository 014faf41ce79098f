package cn.gov.zenvimex.portal.mode;

import java.util.List;

/**
 * One page of dictionary options (organization forms, industry characteristics).
 */
public class OptionResult {
    private List<TypeValue> content;
    private int totalElements;

    public List<TypeValue> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
