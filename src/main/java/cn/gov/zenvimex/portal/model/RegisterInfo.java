/*
 * Mutable bean of the data a registration application starts from: naming, location, the chosen
 * registration authority, organisational details, the online flag and business scope. Each field
 * has a plain getter and setter, and none of them checks or converts its value.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * What every registration application holds: the name, where it registers and its kind.
 */
public class RegisterInfo implements Serializable {
    private String name;
    private String chineseName;
    private String town;
    /**
     * Integer, not int, so a region not yet chosen can be null; unboxing it into an int while it
     * is null throws NullPointerException.
     */
    private Integer regionId;
    /**
     * BigInteger holds ids of any size without overflow. Compare ids with equals, not ==, since
     * two equal ids may be different objects.
     */
    private BigInteger registeredAuthorityId;
    /**
     * The authority is kept both as this code and as the id above. Their setters are independent,
     * so both must be set for the same authority.
     */
    private String registeredAuthorityCode;
    private String organizationForm;
    private String organizeMode;
    private String industryCharacteristic;
    private String nameRegNo;
    /**
     * Primitive, so it reads false until set. getIsOnline and setIsOnline make bean-style tools
     * see the property as isOnline.
     */
    private boolean isOnline;
    private String businessScope;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public BigInteger getRegisteredAuthorityId() {
        return registeredAuthorityId;
    }

    public void setRegisteredAuthorityId(BigInteger registeredAuthorityId) {
        this.registeredAuthorityId = registeredAuthorityId;
    }

    public String getRegisteredAuthorityCode() {
        return registeredAuthorityCode;
    }

    public void setRegisteredAuthorityCode(String registeredAuthorityCode) {
        this.registeredAuthorityCode = registeredAuthorityCode;
    }

    public String getOrganizationForm() {
        return organizationForm;
    }

    public void setOrganizationForm(String organizationForm) {
        this.organizationForm = organizationForm;
    }

    public String getOrganizeMode() {
        return organizeMode;
    }

    public void setOrganizeMode(String organizeMode) {
        this.organizeMode = organizeMode;
    }

    public String getIndustryCharacteristic() {
        return industryCharacteristic;
    }

    public void setIndustryCharacteristic(String industryCharacteristic) {
        this.industryCharacteristic = industryCharacteristic;
    }

    public String getNameRegNo() {
        return nameRegNo;
    }

    public void setNameRegNo(String nameRegNo) {
        this.nameRegNo = nameRegNo;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }
}
