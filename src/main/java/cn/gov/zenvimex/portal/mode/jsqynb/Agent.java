/*
 * Read-only liaison record holding a name, an ID number and a mobile number. It has getters only,
 * so holders cannot change its values.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 企业联络员 (liaison) of a company
 */
public class Agent implements Serializable {
    private String name;
    private String idNumber;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getMobile() {
        return mobile;
    }
}
