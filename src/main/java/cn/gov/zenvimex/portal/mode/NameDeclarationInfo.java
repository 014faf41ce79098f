/*
 * Holds every field of a single company name declaration as a mutable JavaBean. These cover
 * region, trade, organization and authority codes with their display names, capital amounts,
 * applicant contact details, status strings, flags, a list of NameStockInfo entries and a list of
 * duplicate-check entries. Each getter returns its field and each setter overwrites it, with no
 * validation, defaulting or copying. Every field therefore starts as null, and lists are shared
 * with the caller. No method calls another, so call order does not matter.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class NameDeclarationInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Held as free text; nothing here parses or checks a date format, and the same holds for
     * protectDate.
     */
    private String createDate;
    /**
     * Code and display name are stored in separate fields here and in the pairs below
     * (tradeDiction, organizeMode, adminMain, setOrg, district, econKind, belongOrg,
     * nameCapiType). No setter updates the partner field, so a caller changing a code must set its
     * name too.
     */
    private String regionalism;
    private String regionalismName;
    private String chinaName;
    private String namePinYin;
    private String tradeDiction;
    private String tradeDictionName;
    private String organizationForm;
    private String organizeMode;
    private String organizeModeName;
    private String corpName;
    private String adminMain;
    private String adminMainName;
    /**
     * Amounts keep whatever scale the caller supplied. BigDecimal.equals treats 10 and 10.0 as
     * different, so compare amounts with compareTo.
     */
    private BigDecimal nameCapi;
    private String fareScope;
    private String setOrg;
    private String setOrgName;
    /**
     * Applicant details are stored as given, with no format check on the identity number, mobile
     * number or applyTel.
     */
    private String applyName;
    private String applyIdentNo;
    private String applyMobile;
    /**
     * nameState and nameStatus are independent fields; writing one leaves the other as it was.
     */
    private String nameState;
    private String nameOperate;
    private String district;
    private String districtName;
    private String addr;
    private String econKind;
    private String econKindName;
    private String belongOrg;
    private String belongOrgName;

    private String changeItemNo;
    private String nameCapiType;
    private String nameCapiTypeName;
    /**
     * Independent of nameCapi; no setter derives one amount from the other, so both must be set
     * when a capital figure changes.
     */
    private BigDecimal nameInvestCapi;

    private String nameRegNo;
    /**
     * These flags use Boolean, so each may be true, false or null; unboxing a null from a getter
     * into a boolean throws NullPointerException.
     */
    private Boolean ifFenZhi;
    private Boolean ifUploadFile;

    private Boolean ifUseInvestName;
    private String applyTel;

    private String distinctWord;

    private String parentName;

    /**
     * Unlike the Boolean flags above, this one is a String, so its type places no limit on its
     * values.
     */
    private String ifXianzhiWord;

    /**
     * Wrapper type, so null means no id has been set rather than zero.
     */
    private Long autoTradeId;

    /**
     * Java serialization of this object succeeds only if the NameStockInfo entries held here are
     * Serializable too.
     */
    private List<NameStockInfo> nameStocks;

    /**
     * Set independently of nameStocks; no code here derives it from the list size, so the caller
     * must keep the two in step.
     */
    private Long totleNum;

    private String nameStatus;

    private String protectDate;

    private String checkWay;

    /**
     * Exposed through getNameDuplicates/setNameDuplicates, so bean-based mappers see a property
     * named nameDuplicates, while field-based ones see nameDeclarationDuplicate. Renaming either
     * side changes the serialized key for one kind of mapper.
     */
    private List<NameDeclarationDuplicate> nameDeclarationDuplicate;

    public List<NameDeclarationDuplicate> getNameDuplicates() {
        return nameDeclarationDuplicate;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * object.
     */
    public void setNameDuplicates(List<NameDeclarationDuplicate> nameDuplicates) {
        this.nameDeclarationDuplicate = nameDuplicates;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRegionalism() {
        return regionalism;
    }

    public void setRegionalism(String regionalism) {
        this.regionalism = regionalism;
    }

    public String getRegionalismName() {
        return regionalismName;
    }

    public void setRegionalismName(String regionalismName) {
        this.regionalismName = regionalismName;
    }

    public String getChinaName() {
        return chinaName;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getTradeDiction() {
        return tradeDiction;
    }

    public void setTradeDiction(String tradeDiction) {
        this.tradeDiction = tradeDiction;
    }

    public String getTradeDictionName() {
        return tradeDictionName;
    }

    public void setTradeDictionName(String tradeDictionName) {
        this.tradeDictionName = tradeDictionName;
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

    public String getOrganizeModeName() {
        return organizeModeName;
    }

    public void setOrganizeModeName(String organizeModeName) {
        this.organizeModeName = organizeModeName;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getAdminMain() {
        return adminMain;
    }

    public void setAdminMain(String adminMain) {
        this.adminMain = adminMain;
    }

    public String getAdminMainName() {
        return adminMainName;
    }

    public void setAdminMainName(String adminMainName) {
        this.adminMainName = adminMainName;
    }

    public BigDecimal getNameCapi() {
        return nameCapi;
    }

    public void setNameCapi(BigDecimal nameCapi) {
        this.nameCapi = nameCapi;
    }

    public String getFareScope() {
        return fareScope;
    }

    public void setFareScope(String fareScope) {
        this.fareScope = fareScope;
    }

    public String getSetOrg() {
        return setOrg;
    }

    public void setSetOrg(String setOrg) {
        this.setOrg = setOrg;
    }

    public String getSetOrgName() {
        return setOrgName;
    }

    public void setSetOrgName(String setOrgName) {
        this.setOrgName = setOrgName;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyIdentNo() {
        return applyIdentNo;
    }

    public void setApplyIdentNo(String applyIdentNo) {
        this.applyIdentNo = applyIdentNo;
    }

    public String getApplyMobile() {
        return applyMobile;
    }

    public void setApplyMobile(String applyMobile) {
        this.applyMobile = applyMobile;
    }

    public String getNameState() {
        return nameState;
    }

    public void setNameState(String nameState) {
        this.nameState = nameState;
    }

    public String getNameOperate() {
        return nameOperate;
    }

    public void setNameOperate(String nameOperate) {
        this.nameOperate = nameOperate;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getEconKind() {
        return econKind;
    }

    public void setEconKind(String econKind) {
        this.econKind = econKind;
    }

    public String getEconKindName() {
        return econKindName;
    }

    public void setEconKindName(String econKindName) {
        this.econKindName = econKindName;
    }

    public String getBelongOrg() {
        return belongOrg;
    }

    public void setBelongOrg(String belongOrg) {
        this.belongOrg = belongOrg;
    }

    public String getBelongOrgName() {
        return belongOrgName;
    }

    public void setBelongOrgName(String belongOrgName) {
        this.belongOrgName = belongOrgName;
    }

    public String getChangeItemNo() {
        return changeItemNo;
    }

    public void setChangeItemNo(String changeItemNo) {
        this.changeItemNo = changeItemNo;
    }

    public String getNameCapiType() {
        return nameCapiType;
    }

    public void setNameCapiType(String nameCapiType) {
        this.nameCapiType = nameCapiType;
    }

    public String getNameCapiTypeName() {
        return nameCapiTypeName;
    }

    public void setNameCapiTypeName(String nameCapiTypeName) {
        this.nameCapiTypeName = nameCapiTypeName;
    }

    public BigDecimal getNameInvestCapi() {
        return nameInvestCapi;
    }

    public void setNameInvestCapi(BigDecimal nameInvestCapi) {
        this.nameInvestCapi = nameInvestCapi;
    }

    public String getNameRegNo() {
        return nameRegNo;
    }

    public void setNameRegNo(String nameRegNo) {
        this.nameRegNo = nameRegNo;
    }

    public Boolean getIfFenZhi() {
        return ifFenZhi;
    }

    public void setIfFenZhi(Boolean ifFenZhi) {
        this.ifFenZhi = ifFenZhi;
    }

    public Boolean getIfUploadFile() {
        return ifUploadFile;
    }

    public void setIfUploadFile(Boolean ifUploadFile) {
        this.ifUploadFile = ifUploadFile;
    }

    public Boolean getIfUseInvestName() {
        return ifUseInvestName;
    }

    public void setIfUseInvestName(Boolean ifUseInvestName) {
        this.ifUseInvestName = ifUseInvestName;
    }

    public String getApplyTel() {
        return applyTel;
    }

    public void setApplyTel(String applyTel) {
        this.applyTel = applyTel;
    }

    /**
     * This constant is public, static and final, and BigDecimal is immutable, so every instance
     * and getRegCapRate share one unchangeable value. Because it is built from an int, its scale
     * is 0, so multiplying 2.5 by it gives 2500000.0, keeping the other operand's scale.
     */
    public static final BigDecimal REG_CAP_RATE = new BigDecimal(1000000);


    public String getDistinctWord() {
        return distinctWord;
    }

    public void setDistinctWord(String distinctWord) {
        this.distinctWord = distinctWord;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getIfXianzhiWord() {
        return ifXianzhiWord;
    }

    public void setIfXianzhiWord(String ifXianzhiWord) {
        this.ifXianzhiWord = ifXianzhiWord;
    }

    public Long getAutoTradeId() {
        return autoTradeId;
    }

    public void setAutoTradeId(Long autoTradeId) {
        this.autoTradeId = autoTradeId;
    }

    public List<NameStockInfo> getNameStocks() {
        return nameStocks;
    }

    public void setNameStocks(List<NameStockInfo> nameStocks) {
        this.nameStocks = nameStocks;
    }

    public Long getTotleNum() {
        return totleNum;
    }

    public void setTotleNum(Long totleNum) {
        this.totleNum = totleNum;
    }

    public String getNameStatus() {
        return nameStatus;
    }

    public void setNameStatus(String nameStatus) {
        this.nameStatus = nameStatus;
    }

    public String getProtectDate() {
        return protectDate;
    }

    public void setProtectDate(String protectDate) {
        this.protectDate = protectDate;
    }

    public String getCheckWay() {
        return checkWay;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    /**
     * Static, so bean introspection does not list it as a property; it returns the fixed
     * serialization version above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Static accessor for REG_CAP_RATE; it returns the same unalterable instance on each call.
     */
    public static BigDecimal getRegCapRate() {
        return REG_CAP_RATE;
    }
}
