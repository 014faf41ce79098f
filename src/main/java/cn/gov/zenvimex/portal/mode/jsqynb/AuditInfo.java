/*
 * Holds two audit strings, the institution and the period, each stored as given by its setter and
 * returned unchanged by its getter, null until set.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class AuditInfo implements Serializable {
    //审核信息
    private String auditinstitution;//审核机构
    private String auditPeriod;//审核期限

    public String getAuditinstitution() {
        return auditinstitution;
    }

    public void setAuditinstitution(String auditinstitution) {
        this.auditinstitution = auditinstitution;
    }

    public String getAuditPeriod() {
        return auditPeriod;
    }

    public void setAuditPeriod(String auditPeriod) {
        this.auditPeriod = auditPeriod;
    }
}
