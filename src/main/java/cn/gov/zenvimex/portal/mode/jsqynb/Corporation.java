/*
 * Aggregates one enterprise's record: scalar strings such as name, register number and status,
 * nested detail objects, and lists of debts, investments, shareholders, licences, branches and
 * websites. Every member is a plain field with a matching getter and setter that stores or returns
 * the reference as is, with no copying, validation or derived values. State is therefore shared
 * with whoever handed in or fetched an object or list. Apart from openHoldingType, which starts
 * false, every field is null until its setter runs, and no order of calls is required.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.List;

/**
 * 企业信息
 */
public class Corporation implements Serializable {

    /**
     * The identifier is kept as a String, and nothing here checks its format or uniqueness.
     */
    private String id;

    /**
     * This value is stored and returned verbatim like id, and the class attaches no behaviour to
     * it.
     */
    private String org;

    private String name;
    private String registerNumber;
    /**
     * Nested objects such as legalRep and contact are held by reference, so mutating a returned
     * object changes this Corporation's state too.
     */
    private LegalRep legalRep;
    private Contact contact;
    /**
     * Status is free text, and this class enforces no allowed set of values.
     */
    private String status;

    //市场主体类型
    private String econKind;
    //管理范围主体
    private String adminMain;
    /**
     * regCapi is a String kept exactly as set, so callers needing a number must parse it
     * themselves.
     */
    private String regCapi;
    private String operator;
    /**
     * Java serialization of a Corporation walks into every non-null nested object and list
     * element, and fails with NotSerializableException if any of them is not Serializable.
     */
    private EmployeeStats employeeStats;
    private PartyInfo partyInfo;
    private SocialEnsurance socialEnsurance;
    private PropertyInfo propertyInfo;
    /**
     * Lists start as null rather than empty, so code that iterates a getter's result must check
     * for null first.
     */
    private List<Debt> debts;
    private List<Investment> investments;
    private List<Shareholder> shareholders;
    private List<StockChange> stockChanges;
    private List<License> licenses;
    private List<CorpBranch> branches;
    private String mainBusiness;
    private String holdingType;
    /**
     * This primitive boolean is the only field with a non-null default: it reads false until
     * setOpenHoldingType is called.
     */
    private boolean openHoldingType;
    private List<Website> websites;
    private String parentCorpName;
    private String parentCorpIdentifier;
    private CorporationCustomInfo corpCustomInfo;//海关报关信息
    private CorporationCustomGoodsInfo corpCustomGoodsInfo;//进出口信息
    private String identInfo;
    private String levelInfo;
    private String oldFareScope;//原经营范围
    private String oldAddress;//原经营场所
    private String fareScope;//经营范围
    private InvestorInformation investorInformation;
    private ForeignBasicInfo foreignBasicInfo;
    /**
     * This is a single DebtObligation object, separate from the debts list above; the two are set
     * and read independently.
     */
    private DebtObligation debtObligation;//债权债务信息
    private ForeignInvestmentOperation foreignInvestmentOperation;
    private ImportedEquipmentTaxRelief importedEquipmentTaxRelief;
    private AssetLiability assetLiability;
    /**
     * The three AppReportLicence lists share an element type but are separate references, so
     * passing one list to two setters makes them alias each other.
     */
    private List<AppReportLicence> vaccineLicenses;//疫苗企业专用准入证
    private List<AppReportLicence> fillingUnitPermitLicenses;//备案单位登记证
    private List<AppReportLicence> specialEquipmentLicense;//特种设备
    /**
     * This is a single AppReportSpecialEquipment object, distinct from the specialEquipmentLicense
     * list just above.
     */
    private AppReportSpecialEquipment specialEquipment;//特种设备信息
    private String actualCorpName;
    /**
     * This field and econKind and holdingType are independent strings, and this class does not
     * keep them consistent.
     */
    private String capiTypeName;

    public String getId() {
        return id;
    }

    /**
     * Overwrites the id unconditionally, and passing null clears it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    /**
     * Returns the stored reference, or null if setForeignBasicInfo was never called.
     */
    public ForeignBasicInfo getForeignBasicInfo() {
        return foreignBasicInfo;
    }

    public void setForeignBasicInfo(ForeignBasicInfo foreignBasicInfo) {
        this.foreignBasicInfo = foreignBasicInfo;
    }

    public InvestorInformation getInvestorInformation() {
        return investorInformation;
    }

    /**
     * Replaces the InvestorInformation reference; null is accepted and clears it.
     */
    public void setInvestorInformation(InvestorInformation investorInformation) {
        this.investorInformation = investorInformation;
    }


    /**
     * getDebtObligation
     * @return  DebtObligation
     */
    public cn.gov.zenvimex.portal.mode.jsqynb.DebtObligation getDebtObligation() {
        // The fully qualified return type names the same DebtObligation class as the field, since
        // both live in this package.
        return debtObligation;
    }

    /**
     * setDebtObligation
     * @param debtObligation cn.gov.zenvimex.portal.mode.jsqynb.DebtObligation
     */
    public void setDebtObligation(cn.gov.zenvimex.portal.mode.jsqynb.DebtObligation debtObligation) {
        // Replaces the reference, so the previous DebtObligation is no longer reachable through
        // this object.
        this.debtObligation = debtObligation;
    }

    /**
     * getForeignInvestmentOperation
     * @return  cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestmentOperation
     */
    public ForeignInvestmentOperation getForeignInvestmentOperation() {
        return foreignInvestmentOperation;
    }

    /**
     * setForeignInvestmentOperation
     * @param foreignInvestmentOperation cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestmentOperation
     */
    public void setForeignInvestmentOperation(ForeignInvestmentOperation foreignInvestmentOperation) {
        // Stores the ForeignInvestmentOperation by reference, and no copy is made.
        this.foreignInvestmentOperation = foreignInvestmentOperation;
    }

    /**
     * getImportedEquipmentTaxRelief
     * @return  cn.gov.zenvimex.portal.mode.jsqynb.ImportedEquipmentTaxRelief
     */
    public ImportedEquipmentTaxRelief getImportedEquipmentTaxRelief() {
        return importedEquipmentTaxRelief;
    }

    /**
     * setImportedEquipmentTaxRelief
     * @param importedEquipmentTaxRelief cn.gov.zenvimex.portal.mode.jsqynb.ImportedEquipmentTaxRelief
     */
    public void setImportedEquipmentTaxRelief(ImportedEquipmentTaxRelief importedEquipmentTaxRelief) {
        // Stores the ImportedEquipmentTaxRelief reference as given, and null clears it.
        this.importedEquipmentTaxRelief = importedEquipmentTaxRelief;
    }

    /**
     * getAssetLiability
     * @return  AssetLiability
     */
    public AssetLiability getAssetLiability() {
        return assetLiability;
    }

    /**
     * setAssetLiability
     * @param assetLiability AssetLiability
     */
    public void setAssetLiability(AssetLiability assetLiability) {
        // Stores the AssetLiability record by reference, and its String amounts are not checked
        // here.
        this.assetLiability = assetLiability;
    }

    /**
     * getVaccineLicenses
     * @return  List<cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence>
     */
    public List<AppReportLicence> getVaccineLicenses() {
        // Returns the live list, so adding or removing entries through it changes this
        // Corporation's vaccine licences directly.
        return vaccineLicenses;
    }

    /**
     * setVaccineLicenses
     * @param vaccineLicenses List<cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence>
     */
    public void setVaccineLicenses(List<AppReportLicence> vaccineLicenses) {
        // Keeps the caller's list rather than a copy, so later edits by the caller show through
        // getVaccineLicenses.
        this.vaccineLicenses = vaccineLicenses;
    }

    /**
     * getFillingUnitPermitLicenses
     * @return  List<cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence>
     */
    public List<AppReportLicence> getFillingUnitPermitLicenses() {
        return fillingUnitPermitLicenses;
    }

    /**
     * setFillingUnitPermitLicenses
     * @param fillingUnitPermitLicenses List<cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence>
     */
    public void setFillingUnitPermitLicenses(List<AppReportLicence> fillingUnitPermitLicenses) {
        // This setter aliases like the other list setters: the given list becomes this object's
        // state.
        this.fillingUnitPermitLicenses = fillingUnitPermitLicenses;
    }

    /**
     * getSpecialEquipmentLicense
     * @return  List<cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence>
     */
    public List<AppReportLicence> getSpecialEquipmentLicense() {
        return specialEquipmentLicense;
    }

    /**
     * setSpecialEquipmentLicense
     * @param specialEquipmentLicense List<cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence>
     */
    public void setSpecialEquipmentLicense(List<AppReportLicence> specialEquipmentLicense) {
        // Stores the list reference as is, so a null argument makes getSpecialEquipmentLicense
        // return null.
        this.specialEquipmentLicense = specialEquipmentLicense;
    }

    /**
     * getSpecialEquipment
     * @return  cn.gov.zenvimex.portal.mode.jsqynb.AppReportSpecialEquipment
     */
    public AppReportSpecialEquipment getSpecialEquipment() {
        return specialEquipment;
    }

    /**
     * setSpecialEquipment
     * @param specialEquipment cn.gov.zenvimex.portal.mode.jsqynb.AppReportSpecialEquipment
     */
    public void setSpecialEquipment(AppReportSpecialEquipment specialEquipment) {
        // Replaces the special-equipment object, which is not linked to the licence list, so both
        // must be set separately.
        this.specialEquipment = specialEquipment;
    }

    /**
     * getEconKind
     * @return  String
     */
    public String getEconKind() {
        return econKind;
    }

    /**
     * setEconKind
     * @param econKind String
     */
    public void setEconKind(String econKind) {
        // econKind accepts any string, and no allowed set of values is enforced.
        this.econKind = econKind;
    }

    /**
     * getAdminMain
     * @return  String
     */
    public String getAdminMain() {
        return adminMain;
    }

    /**
     * setAdminMain
     * @param adminMain String
     */
    public void setAdminMain(String adminMain) {
        // adminMain is stored as given, including null.
        this.adminMain = adminMain;
    }

    /**
     * Returns the stored name, which is null until setName runs.
     */
    public String getName() {
        return name;
    }

    /**
     * setName
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * getRegisterNumber
     * @return  String
     */
    public String getRegisterNumber() {
        return registerNumber;
    }

    /**
     * setRegisterNumber
     *
     * @param registerNumber String
     */
    public void setRegisterNumber(String registerNumber) {
        // The register number is stored as given, with no trimming or format check.
        this.registerNumber = registerNumber;
    }

    /**
     * legalRep
     *
     * @return cn.gov.zenvimex.portal.mode.jsqynb.LegalRep
     */
    public LegalRep getLegalRep() {
        return legalRep;
    }

    /**
     * setLegalRep
     * @param legalRep cn.gov.zenvimex.portal.mode.jsqynb.LegalRep
     */
    public void setLegalRep(LegalRep legalRep) {
        // Holds the caller's LegalRep by reference, so later changes to that object appear here
        // too.
        this.legalRep = legalRep;
    }

    /**
     * getContact
     * @return  cn.gov.zenvimex.portal.mode.jsqynb.Contact
     */
    public Contact getContact() {
        return contact;
    }

    /**
     * setContact
     * @param contact cn.gov.zenvimex.portal.mode.jsqynb.Contact
     */
    public void setContact(Contact contact) {
        // Holds the Contact by reference, so changes to it after this call are visible here.
        this.contact = contact;
    }

    /**
     * getStatus
     * @return  String
     */
    public String getStatus() {
        return status;
    }

    /**
     * setStatus
     * @param status String
     */
    public void setStatus(String status) {
        // Any string, including null or empty, is accepted as the status.
        this.status = status;
    }

    /**
     * getMainBusiness
     * @return  String
     */
    public String getMainBusiness() {
        return mainBusiness;
    }

    /**
     * setMainBusiness
     * @param mainBusiness String
     */
    public void setMainBusiness(String mainBusiness) {
        // Accepts any text for mainBusiness, including an empty string.
        this.mainBusiness = mainBusiness;
    }

    /**
     * getHoldingType
     * @return  String
     */
    public String getHoldingType() {
        return holdingType;
    }

    /**
     * setHoldingType
     * @param holdingType String
     */
    public void setHoldingType(String holdingType) {
        // holdingType and openHoldingType are set separately, and setting one does not change the
        // other.
        this.holdingType = holdingType;
    }

    /**
     * isOpenHoldingType
     * @return  boolean
     */
    public boolean isOpenHoldingType() {
        // An is-prefixed getter on a primitive boolean makes the bean property openHoldingType.
        return openHoldingType;
    }

    /**
     * setOpenHoldingType
     * @param openHoldingType boolean
     */
    public void setOpenHoldingType(boolean openHoldingType) {
        // This is the only way to change the false default, and passing false resets it.
        this.openHoldingType = openHoldingType;
    }

    /**
     * getRegCapi
     * @return  String
     */
    public String getRegCapi() {
        return regCapi;
    }

    /**
     * setRegCapi
     * @param regCapi String
     */
    public void setRegCapi(String regCapi) {
        // Accepts any text, and no numeric parsing happens here.
        this.regCapi = regCapi;
    }

    /**
     * getOperator
     * @return  String
     */
    public String getOperator() {
        return operator;
    }

    /**
     * setOperator
     * @param operator String
     */
    public void setOperator(String operator) {
        // operator is a plain String stored as given.
        this.operator = operator;
    }

    /**
     * getEmployeeStats
     * @return  cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats
     */
    public EmployeeStats getEmployeeStats() {
        return employeeStats;
    }

    /**
     * setEmployeeStats
     * @param employeeStats EmployeeStats
     */
    public void setEmployeeStats(EmployeeStats employeeStats) {
        // Replaces the EmployeeStats reference, and null clears it.
        this.employeeStats = employeeStats;
    }

    /**
     * getPartyInfo
     * @return  PartyInfo
     */
    public PartyInfo getPartyInfo() {
        return partyInfo;
    }

    /**
     * setPartyInfo
     * @param partyInfo PartyInfo
     */
    public void setPartyInfo(PartyInfo partyInfo) {
        this.partyInfo = partyInfo;
    }

    /**
     * getSocialEnsurance
     * @return  SocialEnsurance
     */
    public SocialEnsurance getSocialEnsurance() {
        return socialEnsurance;
    }

    /**
     * setSocialEnsurance
     * @param socialEnsurance SocialEnsurance
     */
    public void setSocialEnsurance(SocialEnsurance socialEnsurance) {
        this.socialEnsurance = socialEnsurance;
    }

    /**
     * getPropertyInfo
     * @return  PropertyInfo
     */
    public PropertyInfo getPropertyInfo() {
        return propertyInfo;
    }

    /**
     * setPropertyInfo
     * @param propertyInfo PropertyInfo
     */
    public void setPropertyInfo(PropertyInfo propertyInfo) {
        this.propertyInfo = propertyInfo;
    }

    /**
     * getDebts
     * @return  List<Debt>
     */
    public List<Debt> getDebts() {
        // Returns the stored list itself, which is null when never set rather than an empty list.
        return debts;
    }

    /**
     * setDebts
     * @param debts List<Debt>
     */
    public void setDebts(List<Debt> debts) {
        // Keeps the given list reference, so the list's implementation type must also be
        // Serializable for Java serialization of this object to work.
        this.debts = debts;
    }

    /**
     * getInvestments
     * @return  List<Investment>
     */
    public List<Investment> getInvestments() {
        return investments;
    }

    /**
     * setInvestments
     * @param investments List<Investment>
     */
    public void setInvestments(List<Investment> investments) {
        // Has the same reference semantics as setDebts: the list is not copied.
        this.investments = investments;
    }

    /**
     * getShareholders
     * @return  List<cn.gov.zenvimex.portal.mode.jsqynb.Shareholder>
     */
    public List<Shareholder> getShareholders() {
        return shareholders;
    }

    /**
     * setShareholders
     * @param shareholders List<cn.gov.zenvimex.portal.mode.jsqynb.Shareholder>
     */
    public void setShareholders(List<Shareholder> shareholders) {
        // Stores the shareholder list as given, and duplicates and order are neither checked nor
        // changed here.
        this.shareholders = shareholders;
    }

    /**
     * getStockChanges
     * @return  List<StockChange>
     */
    public List<StockChange> getStockChanges() {
        return stockChanges;
    }

    /**
     * setStockChanges
     * @param stockChanges List<StockChange>
     */
    public void setStockChanges(List<StockChange> stockChanges) {
        // Entry order is whatever the caller's list holds, and no sorting is applied.
        this.stockChanges = stockChanges;
    }

    /**
     * getLicenses
     * @return  List<cn.gov.zenvimex.portal.mode.jsqynb.License>
     */
    public List<License> getLicenses() {
        return licenses;
    }

    /**
     * setLicenses
     * @param licenses List<cn.gov.zenvimex.portal.mode.jsqynb.License>
     */
    public void setLicenses(List<License> licenses) {
        // licenses holds License elements, a different type from the AppReportLicence lists, so
        // entries cannot move between them without conversion.
        this.licenses = licenses;
    }

    /**
     * getBranches
     * @return  List<CorpBranch>
     */
    public List<CorpBranch> getBranches() {
        return branches;
    }

    /**
     * setBranches
     * @param branches List<CorpBranch>
     */
    public void setBranches(List<CorpBranch> branches) {
        // Keeps the given branch list; null is accepted and later returned by getBranches.
        this.branches = branches;
    }

    /**
     * getWebsites
     * @return  List<Website>
     */
    public List<Website> getWebsites() {
        return websites;
    }

    /**
     * setWebsites
     * @param websites List<Website>
     */
    public void setWebsites(List<Website> websites) {
        // Stores the website list reference unchanged.
        this.websites = websites;
    }

    /**
     * getParentCorpName
     * @return  String
     */
    public String getParentCorpName() {
        return parentCorpName;
    }

    /**
     * setParentCorpName
     * @param parentCorpName String
     */
    public void setParentCorpName(String parentCorpName) {
        // parentCorpName and parentCorpIdentifier are independent fields, and setting one leaves
        // the other as it was.
        this.parentCorpName = parentCorpName;
    }

    /**
     * getParentCorpIdentifier
     * @return  String
     */
    public String getParentCorpIdentifier() {
        return parentCorpIdentifier;
    }

    /**
     * setParentCorpIdentifier
     * @param parentCorpIdentifier String
     */
    public void setParentCorpIdentifier(String parentCorpIdentifier) {
        this.parentCorpIdentifier = parentCorpIdentifier;
    }

    /**
     * getCorpCustomInfo
     * @return  cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo
     */
    public CorporationCustomInfo getCorpCustomInfo() {
        return corpCustomInfo;
    }

    /**
     * setCorpCustomInfo
     * @param corpCustomInfo cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo
     */
    public void setCorpCustomInfo(CorporationCustomInfo corpCustomInfo) {
        // Holds the CorporationCustomInfo object by reference, and its contents are not copied.
        this.corpCustomInfo = corpCustomInfo;
    }

    /**
     * getCorpCustomGoodsInfo
     * @return  cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomGoodsInfo
     */
    public CorporationCustomGoodsInfo getCorpCustomGoodsInfo() {
        return corpCustomGoodsInfo;
    }

    /**
     * setCorpCustomGoodsInfo
     * @param corpCustomGoodsInfo cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomGoodsInfo
     */
    public void setCorpCustomGoodsInfo(CorporationCustomGoodsInfo corpCustomGoodsInfo) {
        // Holds the CorporationCustomGoodsInfo by reference, so edits through
        // getCorpCustomGoodsInfo change this record.
        this.corpCustomGoodsInfo = corpCustomGoodsInfo;
    }

    /**
     * getIdentInfo
     * @return  String
     */
    public String getIdentInfo() {
        return identInfo;
    }

    /**
     * setIdentInfo
     * @param identInfo String
     */
    public void setIdentInfo(String identInfo) {
        this.identInfo = identInfo;
    }

    /**
     * getLevelInfo
     * @return  String
     */
    public String getLevelInfo() {
        return levelInfo;
    }

    /**
     * setLevelInfo
     * @param levelInfo String
     */
    public void setLevelInfo(String levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * getOldFareScope
     * @return  String
     */
    public String getOldFareScope() {
        return oldFareScope;
    }

    /**
     * setOldFareScope
     * @param oldFareScope String
     */
    public void setOldFareScope(String oldFareScope) {
        // oldFareScope and fareScope are stored separately, and setting the current scope does not
        // move the old one into oldFareScope.
        this.oldFareScope = oldFareScope;
    }

    /**
     * getOldAddress
     * @return  String
     */
    public String getOldAddress() {
        return oldAddress;
    }

    /**
     * setOldAddress
     * @param oldAddress String
     */
    public void setOldAddress(String oldAddress) {
        // oldAddress is only a stored string, and no address change is derived from other fields.
        this.oldAddress = oldAddress;
    }

    /**
     * getFareScope
     * @return  String
     */
    public String getFareScope() {
        return fareScope;
    }

    /**
     * setFareScope
     * @param fareScope String
     */
    public void setFareScope(String fareScope) {
        this.fareScope = fareScope;
    }

    /**
     * getActualCorpName
     * @return  String
     */
    public String getActualCorpName() {
        return actualCorpName;
    }

    /**
     * setActualCorpName
     * @param actualCorpName String
     */
    public void setActualCorpName(String actualCorpName) {
        // actualCorpName is independent of name, and neither setter updates the other.
        this.actualCorpName = actualCorpName;
    }

    /**
     * getCapiTypeName
     * @return  String
     */
    public String getCapiTypeName() {
        return capiTypeName;
    }

    /**
     * setCapiTypeName
     * @param capiTypeName String
     */
    public void setCapiTypeName(String capiTypeName) {
        // This is the last setter; like the rest it overwrites without validation.
        this.capiTypeName = capiTypeName;
    }
}
