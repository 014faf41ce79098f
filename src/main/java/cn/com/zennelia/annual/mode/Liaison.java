/*
 * Holds a contact record of three text fields, CORP_NAME, LIAISON_MAN and LIAISON_PHONE, each with
 * a plain getter and setter and no checks, so unset values read as null; the class is
 * Serializable.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class Liaison implements Serializable {
    private String CORP_NAME;
    private String LIAISON_MAN;
    private String LIAISON_PHONE;

    public String getCORP_NAME() {
        return CORP_NAME;
    }

    public void setCORP_NAME(String CORP_NAME) {
        this.CORP_NAME = CORP_NAME;
    }

    public String getLIAISON_MAN() {
        return LIAISON_MAN;
    }

    public void setLIAISON_MAN(String LIAISON_MAN) {
        this.LIAISON_MAN = LIAISON_MAN;
    }

    public String getLIAISON_PHONE() {
        return LIAISON_PHONE;
    }

    public void setLIAISON_PHONE(String LIAISON_PHONE) {
        this.LIAISON_PHONE = LIAISON_PHONE;
    }
}
