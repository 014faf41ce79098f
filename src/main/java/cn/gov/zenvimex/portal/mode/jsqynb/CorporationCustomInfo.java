/*
 * Holds one company's details as a plain serializable bean: text identifiers, contact and agent
 * fields, flag strings, six BigDecimal financial figures and two lists. Each field is reached only
 * through its own getter and setter, and no method reads or changes another field. Values
 * therefore pass in and out untouched, and any field never set stays null. Two fields carry
 * fastjson JSONField annotations that fix their JSON keys; the other keys come from the accessor
 * names as spelled.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives the stream version from the class's shape.
 * Adding, removing or retyping any field changes that version and makes earlier serialized forms
 * unreadable.
 */
public class CorporationCustomInfo implements Serializable {
    private String enFullCo;

    private String enAddrCo;

    /**
     * The setter keeps the caller's list reference rather than a copy, and the getter hands back
     * that same list. An edit made through either is therefore visible to every holder, and a null
     * argument is stored as null.
     */
    private List<String> crossBorderTradeFlags; // 跨境电商标识选项列表

    private String accoBanknm;

    private String accoNo;

    /**
     * Fixes the fastjson key to taxId, which is the same name the accessors would give. The key
     * then stays fixed even if the field or its getter and setter are renamed.
     */
    @JSONField(name = "taxId")
    private String taxId;

    private String imExCode;

    /**
     * Paired by name with specialTradeZoneName, which has its own setter. Nothing here derives one
     * from the other or keeps the two in step.
     */
    private String specialTradeZone; //特殊贸易区域标识

    /**
     * Like specialTradeZone, this field is independent of its counterpart apanageRegionName;
     * setting one leaves the other as it was.
     */
    private String apanageRegion; // 所属管辖区域

    private String cusSpeName;// 对外联络员（代理报关人）姓名

    /**
     * Independent of cusSpeCerTypeName in the same way; each must be set through its own setter.
     */
    private String cusSpeCerType; // 对外联络员（代理报关人）证件类型

    /**
     * Pinned like taxId, so the JSON key stays cusSpeCerNo whatever the Java names become.
     */
    @JSONField(name = "cusSpeCerNo")
    private String cusSpeCerNo; //对外联络员证件号

    private String cusSpeTel;

    private String cusSpeMobile;

    private String cusSpeEmail;

    /**
     * Field and accessors are spelled contacName, so fastjson and other bean-based mappers use
     * contacName as the property key. Renaming them would change that key.
     */
    private String contacName;

    private String contactTel;

    private String contactMobile;

    private String contactEmail;

    private String contactFax;

    /**
     * siteFlag, marketFlag and accountFlag are plain strings, not booleans, so any text or null is
     * accepted. This class gives no meaning to their values.
     */
    private String siteFlag; //建立网站标识
    private String marketFlag;
    private String accountFlag;
    private String finSoft;
    /**
     * The account fields from here through accountTel are independent strings. None is checked
     * against accountType, and none is required when another is set.
     */
    private String accountType; //记账办理机构类型
    private String accountName; //名称
    private String accountSocialCreditCode; //社会信用代码
    private String accountAddr; //地址
    private String accountContact; //联系人
    private String accountTel; //手机电话
    /**
     * Kept as text, so it is not limited to two values and is not derived from operatingProfit or
     * any other figure.
     */
    private String sustainedLosses; //是否连续亏损
    /**
     * The six BigDecimal figures keep the exact value and scale they were given, and null marks
     * one that is unset. For example, 100 and 100.00 differ under equals, while compareTo treats
     * them as equal.
     */
    private BigDecimal goodsInStock; //存货
    private BigDecimal cashLiability; //现金流负债
    private BigDecimal circulatingAssets; //流动资产
    private BigDecimal netCashFlow; //现金流净值
    private BigDecimal operatingProfit; //本年度营业利润
    private BigDecimal ownersEquity; //净资产
    /**
     * The getter is getIsAudited, so bean-based mappers expose the property as isAudited. Being a
     * String, it can hold any text, not only a yes or no.
     */
    private String isAudited; //非对外报表企业是否上年已进行年度会计决算审计
    private String existingProblems; //历史遗留问题
    /**
     * Separate from existingProblems: each has its own accessor pair, and neither setter touches
     * the other.
     */
    private String problems; //历史遗留问题
    /**
     * Stored by reference, like crossBorderTradeFlags. Java serialization of this object succeeds
     * only if the list and its AuditInfo elements are themselves serializable.
     */
    private List<AuditInfo> auditInfoList; //审计信息
    /**
     * The three Name fields are filled only through their own setters. They stay null even when
     * the matching code field has been set.
     */
    private String specialTradeZoneName;
    private String apanageRegionName;
    private String cusSpeCerTypeName;

    public String getEnFullCo() {
        return enFullCo;
    }

    public void setEnFullCo(String enFullCo) {
        this.enFullCo = enFullCo;
    }

    public String getEnAddrCo() {
        return enAddrCo;
    }

    public void setEnAddrCo(String enAddrCo) {
        this.enAddrCo = enAddrCo;
    }

    public List<String> getCrossBorderTradeFlags() {
        return crossBorderTradeFlags;
    }

    public void setCrossBorderTradeFlags(List<String> crossBorderTradeFlags) {
        this.crossBorderTradeFlags = crossBorderTradeFlags;
    }

    public String getAccoBanknm() {
        return accoBanknm;
    }

    public void setAccoBanknm(String accoBanknm) {
        this.accoBanknm = accoBanknm;
    }

    public String getAccoNo() {
        return accoNo;
    }

    public void setAccoNo(String accoNo) {
        this.accoNo = accoNo;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getImExCode() {
        return imExCode;
    }

    public void setImExCode(String imExCode) {
        this.imExCode = imExCode;
    }

    public String getSpecialTradeZone() {
        return specialTradeZone;
    }

    public void setSpecialTradeZone(String specialTradeZone) {
        this.specialTradeZone = specialTradeZone;
    }

    public String getApanageRegion() {
        return apanageRegion;
    }

    public void setApanageRegion(String apanageRegion) {
        this.apanageRegion = apanageRegion;
    }

    public String getCusSpeName() {
        return cusSpeName;
    }

    public void setCusSpeName(String cusSpeName) {
        this.cusSpeName = cusSpeName;
    }

    public String getCusSpeCerType() {
        return cusSpeCerType;
    }

    public void setCusSpeCerType(String cusSpeCerType) {
        this.cusSpeCerType = cusSpeCerType;
    }

    public String getCusSpeCerNo() {
        return cusSpeCerNo;
    }

    public void setCusSpeCerNo(String cusSpeCerNo) {
        this.cusSpeCerNo = cusSpeCerNo;
    }

    public String getCusSpeTel() {
        return cusSpeTel;
    }

    public void setCusSpeTel(String cusSpeTel) {
        this.cusSpeTel = cusSpeTel;
    }

    public String getCusSpeMobile() {
        return cusSpeMobile;
    }

    public void setCusSpeMobile(String cusSpeMobile) {
        this.cusSpeMobile = cusSpeMobile;
    }

    public String getCusSpeEmail() {
        return cusSpeEmail;
    }

    public void setCusSpeEmail(String cusSpeEmail) {
        this.cusSpeEmail = cusSpeEmail;
    }

    public String getContacName() {
        return contacName;
    }

    public void setContacName(String contacName) {
        this.contacName = contacName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactFax() {
        return contactFax;
    }

    public void setContactFax(String contactFax) {
        this.contactFax = contactFax;
    }

    public String getSiteFlag() {
        return siteFlag;
    }

    public void setSiteFlag(String siteFlag) {
        this.siteFlag = siteFlag;
    }

    public String getMarketFlag() {
        return marketFlag;
    }

    public void setMarketFlag(String marketFlag) {
        this.marketFlag = marketFlag;
    }

    public String getAccountFlag() {
        return accountFlag;
    }

    public void setAccountFlag(String accountFlag) {
        this.accountFlag = accountFlag;
    }

    public String getFinSoft() {
        return finSoft;
    }

    public void setFinSoft(String finSoft) {
        this.finSoft = finSoft;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountSocialCreditCode() {
        return accountSocialCreditCode;
    }

    public void setAccountSocialCreditCode(String accountSocialCreditCode) {
        this.accountSocialCreditCode = accountSocialCreditCode;
    }

    public String getAccountAddr() {
        return accountAddr;
    }

    public void setAccountAddr(String accountAddr) {
        this.accountAddr = accountAddr;
    }

    public String getAccountContact() {
        return accountContact;
    }

    public void setAccountContact(String accountContact) {
        this.accountContact = accountContact;
    }

    public String getAccountTel() {
        return accountTel;
    }

    public void setAccountTel(String accountTel) {
        this.accountTel = accountTel;
    }

    public String getSustainedLosses() {
        return sustainedLosses;
    }

    public void setSustainedLosses(String sustainedLosses) {
        this.sustainedLosses = sustainedLosses;
    }

    public BigDecimal getGoodsInStock() {
        return goodsInStock;
    }

    public void setGoodsInStock(BigDecimal goodsInStock) {
        this.goodsInStock = goodsInStock;
    }

    public BigDecimal getCashLiability() {
        return cashLiability;
    }

    public void setCashLiability(BigDecimal cashLiability) {
        this.cashLiability = cashLiability;
    }

    public BigDecimal getCirculatingAssets() {
        return circulatingAssets;
    }

    public void setCirculatingAssets(BigDecimal circulatingAssets) {
        this.circulatingAssets = circulatingAssets;
    }

    public BigDecimal getNetCashFlow() {
        return netCashFlow;
    }

    public void setNetCashFlow(BigDecimal netCashFlow) {
        this.netCashFlow = netCashFlow;
    }

    public BigDecimal getOperatingProfit() {
        return operatingProfit;
    }

    public void setOperatingProfit(BigDecimal operatingProfit) {
        this.operatingProfit = operatingProfit;
    }

    public BigDecimal getOwnersEquity() {
        return ownersEquity;
    }

    public void setOwnersEquity(BigDecimal ownersEquity) {
        this.ownersEquity = ownersEquity;
    }

    public String getIsAudited() {
        return isAudited;
    }

    public void setIsAudited(String isAudited) {
        this.isAudited = isAudited;
    }

    public String getExistingProblems() {
        return existingProblems;
    }

    public void setExistingProblems(String existingProblems) {
        this.existingProblems = existingProblems;
    }

    public String getProblems() {
        return problems;
    }

    public void setProblems(String problems) {
        this.problems = problems;
    }

    /**
     * Returns the stored list itself, or null if no list was ever set, so a caller iterating it
     * has to allow for null.
     */
    public List<AuditInfo> getAuditInfoList() {
        return auditInfoList;
    }

    /**
     * Replaces the whole list reference. An earlier list the caller still holds is no longer
     * linked to this object.
     */
    public void setAuditInfoList(List<AuditInfo> auditInfoList) {
        this.auditInfoList = auditInfoList;
    }

    public String getSpecialTradeZoneName() {
        return specialTradeZoneName;
    }

    public void setSpecialTradeZoneName(String specialTradeZoneName) {
        this.specialTradeZoneName = specialTradeZoneName;
    }

    public String getApanageRegionName() {
        return apanageRegionName;
    }

    public void setApanageRegionName(String apanageRegionName) {
        this.apanageRegionName = apanageRegionName;
    }

    /**
     * Like the other Name getters, this returns only what its setter stored and never looks up
     * cusSpeCerType.
     */
    public String getCusSpeCerTypeName() {
        return cusSpeCerTypeName;
    }

    public void setCusSpeCerTypeName(String cusSpeCerTypeName) {
        this.cusSpeCerTypeName = cusSpeCerTypeName;
    }
}
