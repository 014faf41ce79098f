/*
 * Mutable bean of one report row: identifier, year and status, all Strings.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * one row of my reports list (/api/corps/reports)
 */
public class ReportResult implements Serializable {
    private String identifier;
    /**
     * year is text, so sorting by it compares characters, not numbers; four-digit years still come
     * out in order.
     */
    private String year;
    /**
     * No fixed set of status values is enforced here; any String is stored.
     */
    private String status;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
