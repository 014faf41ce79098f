/*
 * Mutable holder for the filer's name, ID number and phone number. Unlike GthMember, every field
 * has a setter, so the app can fill it field by field. A field that is never set stays null.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * The person who files an application for a self-employed business.
 */
public class GthDelegate implements Serializable {
    private String name;
    private String idNumber;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
