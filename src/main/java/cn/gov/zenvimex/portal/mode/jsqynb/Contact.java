/*
 * Mutable contact block of a company holding four String fields, each with a getter and setter.
 * Each field is null until it is set.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 企业通信信息
 */
public class Contact implements Serializable {
    private String phoneNumber;
    /**
     * A String keeps leading zeros: "010000" stays intact, whereas an int would turn it into
     * 10000.
     */
    private String zipCode;
    private String address;
    private String email;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
