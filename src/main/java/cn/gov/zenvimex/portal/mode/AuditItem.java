/*
 * Holds one approval item: its name, type, auditing department and audit type. The class has
 * getters only, so code that holds an item can read it but not change it.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * One approval item (/api/audit_items).
 */
public class AuditItem implements Serializable {
    private String itemName;
    private String itemType;
    private String auditDept;
    private String auditType;

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public String getAuditDept() {
        return auditDept;
    }

    public String getAuditType() {
        return auditType;
    }
}
