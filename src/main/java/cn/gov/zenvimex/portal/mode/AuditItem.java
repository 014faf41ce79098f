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

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getAuditDept() {
        return auditDept;
    }

    public void setAuditDept(String auditDept) {
        this.auditDept = auditDept;
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }
}
