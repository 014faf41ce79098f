package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * Answer of /api/user/mobile: whether the user of a mobile number is certified ("true").
 */
public class Check implements Serializable {
    private String certified;

    public String getCertified() {
        return certified;
    }
}
