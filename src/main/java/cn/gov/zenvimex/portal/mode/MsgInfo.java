/*
 * One page of MsgResults entries plus the totalElements count from the same reply. The count reads
 * 0 if it is never set.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's applications (/api/user/businesses).
 */
public class MsgInfo implements Serializable {
    private List<MsgResults> content;
    private int totalElements;

    public List<MsgResults> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
