/*
 * Carries a submitted name declaration as a mutable JavaBean. It holds an applicant object,
 * identifiers, company names, region and parent region, industry, organization and authority
 * codes, business scope, audit settings, validity and registered capital. Each accessor reads or
 * writes one field with no checks or copying, so reference fields start null and isOnline starts
 * false. Nothing links the fields to one another, and no method calls another, so callers may set
 * them in any order.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.NameApplicant;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 名称申报
 *
 */
public class ReportInfo implements Serializable {
    /**
     * Java serialization of a report succeeds only if the NameApplicant object held here is
     * Serializable as well.
     */
    private NameApplicant applicant;    // 联系人
    private String businessId;          // 业务号
    private String corpIdentifier;      // 注册统一代码/身份证号
    private String name;                // 企业名称
    private String chineseName;         // 企业中文名称
    private String regionId;            // 行政区划ID
    private String regionName;          // 行政区划名称
    /**
     * Kept separately from regionId; nothing here checks that it really is the parent of that
     * region.
     */
    private String regionParentId;   // 上级行政区划ID
    private String industryCharacteristic; // 行业特色
    private String industryId;          // 所属微观行业
    private String organizationForm;    // 组织形式
    private String organizeMode;        // 经营方式
    /**
     * The authority is stored both as an id and as a code; setting one does not update the other.
     */
    private String registeredAuthorityId;   // 登记机关ID
    private String registeredAuthorityCode; // 登记机关代码
    private String businessScope;       // 经营范围
    /**
     * auditType and ifAudit are independent strings; this class does not relate one value to the
     * other.
     */
    private String auditType;           // 审评类型
    /**
     * Stored as a string, so any unit or numeric form the caller uses passes through unchecked.
     */
    private String expiryLength;        // 申请有效期
    /**
     * Keeps the caller's scale; compare amounts with compareTo, since equals treats 100 and 100.00
     * as different.
     */
    private BigDecimal registeredCapital;     // 注册资本
    private String nameRegNo;
    private String ifAudit;
    /**
     * Primitive, so it is false until set and can never be null. Because the getter is
     * getIsOnline, bean-based mappers name the property isOnline, not online.
     */
    private boolean isOnline;

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
    public String getRegionParentId() {
        return regionParentId;
    }

    public void setRegionParentId(String regionParentId) {
        this.regionParentId = regionParentId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCorpIdentifier() {
        return corpIdentifier;
    }

    public void setCorpIdentifier(String corpIdentifier) {
        this.corpIdentifier = corpIdentifier;
    }

    public NameApplicant getApplicant() {
        return applicant;
    }

    public void setApplicant(NameApplicant applicant) {
        this.applicant = applicant;
    }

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

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getIndustryCharacteristic() {
        return industryCharacteristic;
    }

    public void setIndustryCharacteristic(String industryCharacteristic) {
        this.industryCharacteristic = industryCharacteristic;
    }

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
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

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getRegisteredAuthorityId() {
        return registeredAuthorityId;
    }

    public void setRegisteredAuthorityId(String registeredAuthorityId) {
        this.registeredAuthorityId = registeredAuthorityId;
    }

    public String getRegisteredAuthorityCode() {
        return registeredAuthorityCode;
    }

    public void setRegisteredAuthorityCode(String registeredAuthorityCode) {
        this.registeredAuthorityCode = registeredAuthorityCode;
    }

    public String getAuditType() {
        return auditType;
    }

    public String getIfAudit() {
        return ifAudit;
    }

    public void setIfAudit(String ifAudit) {
        this.ifAudit = ifAudit;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    public String getExpiryLength() {
        return expiryLength;
    }

    public void setExpiryLength(String expiryLength) {
        this.expiryLength = expiryLength;
    }

    public BigDecimal getRegisteredCapital() {
        return registeredCapital;
    }

    public void setRegisteredCapital(BigDecimal registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public String getNameRegNo() {
        return nameRegNo;
    }

    public void setNameRegNo(String nameRegNo) {
        this.nameRegNo = nameRegNo;
    }

    /**
     * A separate object from NameDeclarationInfo.REG_CAP_RATE, though equal in value. It has scale
     * 0, so multiplying 3.5 by it yields 3500000.0.
     */
    public static final BigDecimal REG_CAP_RATE = new BigDecimal(1000000);

}
