/*
 * Mutable bean of one industry licence: licId, licName, licNo and licTime, each a String stored as
 * given.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 行业许可证信息 of a foreign-invested company
 */
public class IndustryLicense implements Serializable {
    private String licId;
    private String licName;
    private String licNo;
    /**
     * Held as text, so any date handling must parse it first; no format is enforced here.
     */
    private String licTime;

    public String getLicId() {
        return licId;
    }

    public void setLicId(String licId) {
        this.licId = licId;
    }

    public String getLicName() {
        return licName;
    }

    public void setLicName(String licName) {
        this.licName = licName;
    }

    public String getLicNo() {
        return licNo;
    }

    public void setLicNo(String licNo) {
        this.licNo = licNo;
    }

    public String getLicTime() {
        return licTime;
    }

    public void setLicTime(String licTime) {
        this.licTime = licTime;
    }
}
