/*
 * Pairs the items of one page with the totalElements count from the same reply. The count is an
 * int, so it reads 0 when never set.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

/**
 * One page of approval items.
 */
public class AuditResult implements Serializable {
    private List<AuditItem> content;
    private int totalElements;

    public List<AuditItem> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
