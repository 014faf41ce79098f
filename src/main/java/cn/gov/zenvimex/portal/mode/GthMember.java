/*
 * Read-only record of an operator's name, ID number and phone. It has no setters, unlike
 * GthDelegate, so holders cannot change its values.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * A person of a self-employed business (its operator).
 */
public class GthMember implements Serializable {
    private String name;
    private String idNumber;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
