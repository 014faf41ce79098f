/*
 * Mutable wrapper for one annual report: its id, its publish status, its year and the company
 * data. Every field has a setter, so a screen can build or edit a report object.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 年报信息: the whole report (identifier, status "01" published / "02" unpublished, year, corporation)
 */
public class AnnualReportInfo implements Serializable {
    private String identifier;
    /**
     * Compare as a string: "01" does not equal "1", so a numeric literal or a status without its
     * leading zero will not match.
     */
    private String status;
    private String year;
    /**
     * A nested Corporation from this same package; null until set.
     */
    private Corporation corporation;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Corporation getCorporation() {
        return corporation;
    }

    public void setCorporation(Corporation corporation) {
        this.corporation = corporation;
    }
}
