/*
 * Carries a company name, liaison details, regNo and liaisonCertNo as a serializable bean of five
 * Strings, each stored and returned unchanged by its setter and getter. Field naming mixes
 * uppercase-underscore names with camelCase, so the JavaBeans property names differ in style:
 * getCORP_NAME gives CORP_NAME while getRegNo gives regNo.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class UserBean implements Serializable{
    private String CORP_NAME;
    private String LIAISON_MAN;
    private String LIAISON_PHONE;
    private String regNo;
    private String liaisonCertNo;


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

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getLiaisonCertNo() {
        return liaisonCertNo;
    }

    public void setLiaisonCertNo(String liaisonCertNo) {
        this.liaisonCertNo = liaisonCertNo;
    }
}
