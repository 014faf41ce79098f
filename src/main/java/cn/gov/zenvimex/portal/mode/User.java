/*
 * Read-only snapshot of the signed-in user's profile. password is the only field with a setter.
 * The boolean flags certified and test read false when the reply leaves them out. preferredRegion
 * is a nested PoliticalRegion and is null if none was set.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * The portal user's account and profile as the server returns it.
 */
public class User implements Serializable {
    private String identifier;
    private String type;
    private String name;
    private String mobile;
    /**
     * A code for the ID document type, not its display label.
     */
    private String idTypeCode;
    private String idNumber;
    private String address;
    private String zipCode;
    private String password;
    /**
     * The ID card dates are kept as raw strings with no parsing.
     */
    private String signDate;
    private String expiryDate;
    private PoliticalRegion preferredRegion;
    /**
     * A primitive boolean, so "not present in the reply" and "not certified" look the same.
     */
    private boolean certified;
    private boolean test;
    private String gender;
    private String email;
    private String landline;

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdTypeCode() {
        return idTypeCode;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public PoliticalRegion getPreferredRegion() {
        return preferredRegion;
    }

    public boolean isCertified() {
        return certified;
    }

    public boolean isTest() {
        return test;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getLandline() {
        return landline;
    }
}
