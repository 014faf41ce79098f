/*
 * Holds one licence record, with every field a string that stays null until set. The list
 * activities here set only orgCode, companyName, state and areaCode, and DownloadLicenseAdapter
 * reads those four to fill and route each row.
 */
package com.quavovia.businessmodule.main.downloadlicense.downloadInit;

public class License {
    // 手机标识
    private String mobileIdentify;
    // 企业名称
    private String companyName;
    // 组织机构代码
    private String orgCode;
    // 证书申请人办公电话
    private String telephone;
    // 证书取件人电话
    private String licTelephone;
    // 企业所属地区编码
    private String areaCode;
    // 获取公钥
    private String publicKey;
    // 营业执照序列号
    private String licenceEntity;
    // 证书状态
    private String state;
    // 注册号
    private String appLicenceNum;
    // 电子营业执照序列号
    private String licenceSn;

    // 获取手机标识
    public String getMobileIdentify() {
        return mobileIdentify;
    }

    // 设置手机标识
    public void setMobileIdentify(String mobileIdentify) {
        this.mobileIdentify = mobileIdentify;
    }

    // 获取企业名称
    public String getCompanyName() {
        return companyName;
    }

    // 设置企业名称
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    // 获取组织机构代码
    public String getOrgCode() {
        // The adapter sends this as companyCode to CancelLicenseActivity, AuthorizeLogin or
        // CompanyActivity; the list activities fill it with the society code.
        return orgCode;
    }

    // 设置组织机构代码
    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    // 获取证书申请人办公电话
    public String getTelephone() {
        return telephone;
    }

    // 设置证书申请人办公电话
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    // 获取证书取件人电话
    public String getLicTelephone() {
        return licTelephone;
    }

    // 设置证书取件人电话
    public void setLicTelephone(String licTelephone) {
        this.licTelephone = licTelephone;
    }

    // 获取企业所属地区编码
    public String getAreaCode() {
        // The adapter passes this to OrganizationCode.organizationCode to produce the issuer
        // column text.
        return areaCode;
    }

    // 设置企业所属地区编码
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    // 获取企业公钥
    public String getPublicKey() {
        return publicKey;
    }

    // 设置企业公钥
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    // 获取营业执照序列号
    public String getLicenceEntity() {
        return licenceEntity;
    }

    // 设置营业执照序列号
    public void setLicenceEntity(String licenceEntity) {
        this.licenceEntity = licenceEntity;
    }

    // 获取证书状态
    public String getState() {
        // The adapter calls equals on this value, so it must be set before the row is drawn: "0"
        // to "2" give a download button, "3" cancel, and "4" choose or manage.
        return state;
    }

    // 设置证书状态
    public void setState(String state) {
        this.state = state;
    }

    // 获取注册号
    public String getAppLicenceNum() {
        return appLicenceNum;
    }

    // 设置注册号
    public void setAppLicenceNum(String appLicenceNum) {
        this.appLicenceNum = appLicenceNum;
    }

    // 获取电子营业执照序列号
    public String getLicenceSn() {
        return licenceSn;
    }

    // 设置电子营业执照序列号
    public void setLicenceSn(String licenceSn) {
        this.licenceSn = licenceSn;
    }
}
