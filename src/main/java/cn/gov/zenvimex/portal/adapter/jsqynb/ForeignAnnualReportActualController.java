/*
 * Holds one actual controller entry of a foreign-invested enterprise's annual report as a
 * serializable bean of strings plus a Long report key. Coded values (certificate type, investment
 * type, control mode, country) sit beside separate display-name fields. Setting a code never fills
 * in its name, so whoever loads the bean must set both. Every accessor only stores or returns its
 * field, with no checks or defaults, so any field may be null.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import java.io.Serializable;

/**
 * 外资企业 实际控制人类
 */
public class ForeignAnnualReportActualController implements Serializable {

    /**
     * Key of this entry; the class itself never generates or checks it.
     */
    private String invid;//主键
    /**
     * Boxed Long, so an entry not yet tied to a report can carry null here.
     */
    private Long reportId;//年报ID
    private String controlId;//统一社会信用代码
    private String actcoName;//名称
    private String ebactconName;//英文名称
    private String cerType;//证照类型
    private String cerno;//证件号码
    private String actconType;//投资类型
    private String actconMode;//实际控制方式
    /**
     * Kept as a String flag rather than a boolean, so its allowed values depend on whatever fills
     * the bean.
     */
    private String entactualcon;//是否实际控制
    private String kzrType;//实际控制人类型

    /**
     * Country code; its readable form lives in countryName, and the two are stored independently.
     */
    private String country;
    private String countryName;//国籍
    /**
     * The four name fields hold display text only; getCerType, getActconType and getActconMode
     * keep returning the codes.
     */
    private String cerTypeName;//证照类型名称
    private String actconTypeName;//投资类型名称
    private String actconModeName;//控制方式名称


    /********************名称 起********************/
    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCerTypeName() {
        return cerTypeName;
    }

    public void setCerTypeName(String cerTypeName) {
        this.cerTypeName = cerTypeName;
    }

    public String getActconTypeName() {
        return actconTypeName;
    }

    public void setActconTypeName(String actconTypeName) {
        this.actconTypeName = actconTypeName;
    }

    public String getActconModeName() {
        return actconModeName;
    }

    public void setActconModeName(String actconModeName) {
        this.actconModeName = actconModeName;
    }

    /********************名称 止********************/


    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getInvid() {
        return invid;
    }

    public void setInvid(String invid) {
        this.invid = invid;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getActcoName() {
        return actcoName;
    }

    public void setActcoName(String actcoName) {
        this.actcoName = actcoName;
    }

    public String getEbactconName() {
        return ebactconName;
    }

    public void setEbactconName(String ebactconName) {
        this.ebactconName = ebactconName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCerType() {
        return cerType;
    }

    public void setCerType(String cerType) {
        this.cerType = cerType;
    }

    public String getCerno() {
        return cerno;
    }

    public void setCerno(String cerno) {
        this.cerno = cerno;
    }

    public String getActconType() {
        return actconType;
    }

    public void setActconType(String actconType) {
        this.actconType = actconType;
    }

    public String getActconMode() {
        return actconMode;
    }

    public void setActconMode(String actconMode) {
        this.actconMode = actconMode;
    }

    public String getEntactualcon() {
        return entactualcon;
    }

    public void setEntactualcon(String entactualcon) {
        this.entactualcon = entactualcon;
    }

    public String getKzrType() {
        return kzrType;
    }

    public void setKzrType(String kzrType) {
        this.kzrType = kzrType;
    }
}
