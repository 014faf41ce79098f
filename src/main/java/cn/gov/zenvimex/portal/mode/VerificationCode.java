/*
 * Carries a code, its digits and its expiry in minutes, all as strings, with getters only and no
 * setters.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

public class VerificationCode implements Serializable {
    private String code;
    private String digits;
    private String expiryInMinutes;

    public String getCode() {
        return code;
    }

    public String getExpiryInMinutes() {
        return expiryInMinutes;
    }

    public String getDigits() {
        return digits;
    }
}
