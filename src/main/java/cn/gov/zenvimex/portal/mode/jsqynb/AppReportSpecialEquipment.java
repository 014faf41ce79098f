/*
 * Holds two Long values keyed by a Long reportId, each read and written through plain accessors.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class AppReportSpecialEquipment implements Serializable {
    /**
     * These fields are boxed Longs, so each is null until set, and unboxing a null value into a
     * long throws NullPointerException.
     */
    private Long reportId;
    private Long speequipmentusage;
    private Long speequipmentvalid;

    public Long getSpeequipmentusage() {
        return speequipmentusage;
    }

    public void setSpeequipmentusage(Long speequipmentusage) {
        this.speequipmentusage = speequipmentusage;
    }

    public Long getSpeequipmentvalid() {
        return speequipmentvalid;
    }

    public void setSpeequipmentvalid(Long speequipmentvalid) {
        this.speequipmentvalid = speequipmentvalid;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }
}
