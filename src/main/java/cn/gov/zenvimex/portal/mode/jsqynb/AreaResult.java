package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.List;

/**
 * One page of special trade zones (get_sp_area): the zones of the page and the number of all zones found.
 */
public class AreaResult implements Serializable {
    private List<TypeValue> content;
    private int totalElements;

    public List<TypeValue> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
