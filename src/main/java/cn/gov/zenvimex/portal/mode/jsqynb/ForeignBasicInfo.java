/*
 * Holds one report's foreign-investment details: a Long reportId, many text answers and amounts as
 * strings, three lists of ForeignOption and one list of IndustryLicense. Three string fields have
 * a matching option list: specMameasures, listType and funinsType. Nothing in the class ties the
 * chosen string to its list, because each is set on its own. Accessors only store and return
 * values, keeping list references rather than copies, and no field is derived from another.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, any change to the field set alters the derived stream
 * version.
 */
public class ForeignBasicInfo implements Serializable {

	private String enentName;

	/**
	 * A boxed Long, so an unset id is null rather than 0, and unboxing it into a long before it is
	 * set throws NullPointerException. DebtObligation and ForeignInvestmentOperation hold reportId
	 * as a String.
	 */
	private Long reportId;

	private String opsCope;// 实际经营范围 業務分類

	/**
	 * Separate from specMameasures; setting one leaves the other unchanged.
	 */
	private String specManagement;

	/**
	 * Kept as one string alongside specMameasuresList. The two can disagree, because neither
	 * setter touches the other.
	 */
	private String specMameasures;// 特殊管理措施

	private String listAreas;// 内地交易领域

	private String listent;// 国内交易所名称

	private String listType;// 市场板块

	private String publicCompany;// 上市公司名称

	/**
	 * Nothing clears funinsType or funinsTypeList when this field is set, so earlier values remain
	 * until they are overwritten.
	 */
	private String funinstitutions;// 是否国内金融机构

	private String funinsType;// 是国内金融机构类型

	/**
	 * Each research answer and its amount are separate strings, for example rdcent and
	 * leindependentrd. Nothing requires the amount when the answer is set, or blanks it when the
	 * answer changes.
	 */
	private String rdcent;// 当期是否自主研发

	private String leindependentrd;// 当期自主研发投入

	private String subcomrdcent;// 当期分支构是否自主研发

	private String subcomrdcentNum;// 当期分支构自主研发投入

	private String indeprdDiv;// 是否委托自主研发

	private String rddivNum;// 自主研发投入

	/**
	 * The counts and money amounts from here on are text, so 1,000 or an empty string is stored as
	 * given. This class performs no numeric check.
	 */
	private String foreigninvType;// 当期外商投资类型

	private String foreemNum;// 外籍雇员人数

	private String uniaboempNum;// 少数民族人数

	private String curYearSalary;// 当期外籍中高级管理人员工资支出

	private String demdepAuthNum;// 境内汇回当年应付分红金额

	private String outdepauthNum;// 境外汇回当年应付分红金额

	/**
	 * The subCom figures are independent strings, and none is computed from the others or from the
	 * dividend amounts above.
	 */
	private String subComForDividend;// 境外子公司汇回到投资者的分红

	private String subCominvsEquity;// 境外子公司股权转让收入汇回到投资者的分红

	private String subComForReccap;// 止至本期末投资者未汇回的累积公司利润或应由本企业承担但该子企业未进行分配的公司利润

	private String subComForCapre;// 止至本期末投资者未汇回的累积股权转让留存收益或应由本企业承担但该子企业未进行分配的股权转让留存收益

	private String subComForsurpres;// 止至本期末投资者未汇回的累积减资留存收益或应由本企业承担但该子企业未进行分配的减资留存收益

	private String subComForUndisprofit;// 止至本期末投资者未汇回的尚未分配利润或应由本企业承担但该子企业未进行分配的尚未分配利润

	private String subComForOther;// 境外子公司其他

	/**
	 * The three ForeignOption lists are stored by reference. Each getter returns the same list its
	 * setter received, or null if none was set.
	 */
	private List<ForeignOption> specMameasuresList;// 特殊管理措施选项

	private List<ForeignOption> listTypeList;// 市场板块选项

	private List<ForeignOption> funinsTypeList;// 金融机构选项

	/**
	 * Stored by reference, like the option lists. Java serialization of this object needs the list
	 * and its IndustryLicense elements to be serializable.
	 */
	private List<IndustryLicense> industryLicenses;// 取得证明材料

	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}

	public String getEnentName() {
		return enentName;
	}

	public void setEnentName(String enentName) {
		this.enentName = enentName;
	}

	public String getOpsCope() {
		return opsCope;
	}

	public void setOpsCope(String opsCope) {
		this.opsCope = opsCope;
	}

	public String getSpecManagement() {
		return specManagement;
	}

	public void setSpecManagement(String specManagement) {
		this.specManagement = specManagement;
	}

	public String getSpecMameasures() {
		return specMameasures;
	}

	public void setSpecMameasures(String specMameasures) {
		this.specMameasures = specMameasures;
	}

	/**
	 * No copy is made, so changes made through the returned list are seen by this object.
	 */
	public List<ForeignOption> getSpecMameasuresList() {
		return specMameasuresList;
	}

	public void setSpecMameasuresList(List<ForeignOption> specMameasuresList) {
		this.specMameasuresList = specMameasuresList;
	}

	public String getListAreas() {
		return listAreas;
	}

	public void setListAreas(String listAreas) {
		this.listAreas = listAreas;
	}

	public String getListent() {
		return listent;
	}

	public void setListent(String listent) {
		this.listent = listent;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getPublicCompany() {
		return publicCompany;
	}

	public void setPublicCompany(String publicCompany) {
		this.publicCompany = publicCompany;
	}

	public String getFuninstitutions() {
		return funinstitutions;
	}

	public void setFuninstitutions(String funinstitutions) {
		this.funinstitutions = funinstitutions;
	}

	public String getFuninsType() {
		return funinsType;
	}

	public void setFuninsType(String funinsType) {
		this.funinsType = funinsType;
	}

	public String getRdcent() {
		return rdcent;
	}

	public void setRdcent(String rdcent) {
		this.rdcent = rdcent;
	}

	public String getLeindependentrd() {
		return leindependentrd;
	}

	public void setLeindependentrd(String leindependentrd) {
		this.leindependentrd = leindependentrd;
	}

	public String getSubcomrdcent() {
		return subcomrdcent;
	}

	public void setSubcomrdcent(String subcomrdcent) {
		this.subcomrdcent = subcomrdcent;
	}

	public String getSubcomrdcentNum() {
		return subcomrdcentNum;
	}

	public void setSubcomrdcentNum(String subcomrdcentNum) {
		this.subcomrdcentNum = subcomrdcentNum;
	}

	public String getIndeprdDiv() {
		return indeprdDiv;
	}

	public void setIndeprdDiv(String indeprdDiv) {
		this.indeprdDiv = indeprdDiv;
	}

	public String getRddivNum() {
		return rddivNum;
	}

	public void setRddivNum(String rddivNum) {
		this.rddivNum = rddivNum;
	}

	public String getForeigninvType() {
		return foreigninvType;
	}

	public void setForeigninvType(String foreigninvType) {
		this.foreigninvType = foreigninvType;
	}

	public String getForeemNum() {
		return foreemNum;
	}

	public void setForeemNum(String foreemNum) {
		this.foreemNum = foreemNum;
	}

	public String getUniaboempNum() {
		return uniaboempNum;
	}

	public void setUniaboempNum(String uniaboempNum) {
		this.uniaboempNum = uniaboempNum;
	}

	public String getCurYearSalary() {
		return curYearSalary;
	}

	public void setCurYearSalary(String curYearSalary) {
		this.curYearSalary = curYearSalary;
	}

	public String getDemdepAuthNum() {
		return demdepAuthNum;
	}

	public void setDemdepAuthNum(String demdepAuthNum) {
		this.demdepAuthNum = demdepAuthNum;
	}

	public String getOutdepauthNum() {
		return outdepauthNum;
	}

	public void setOutdepauthNum(String outdepauthNum) {
		this.outdepauthNum = outdepauthNum;
	}

	public String getSubComForDividend() {
		return subComForDividend;
	}

	public void setSubComForDividend(String subComForDividend) {
		this.subComForDividend = subComForDividend;
	}

	public String getSubCominvsEquity() {
		return subCominvsEquity;
	}

	public void setSubCominvsEquity(String subCominvsEquity) {
		this.subCominvsEquity = subCominvsEquity;
	}

	public String getSubComForReccap() {
		return subComForReccap;
	}

	public void setSubComForReccap(String subComForReccap) {
		this.subComForReccap = subComForReccap;
	}

	public String getSubComForCapre() {
		return subComForCapre;
	}

	public void setSubComForCapre(String subComForCapre) {
		this.subComForCapre = subComForCapre;
	}

	public String getSubComForsurpres() {
		return subComForsurpres;
	}

	public void setSubComForsurpres(String subComForsurpres) {
		this.subComForsurpres = subComForsurpres;
	}

	public String getSubComForUndisprofit() {
		return subComForUndisprofit;
	}

	public void setSubComForUndisprofit(String subComForUndisprofit) {
		this.subComForUndisprofit = subComForUndisprofit;
	}

	public String getSubComForOther() {
		return subComForOther;
	}

	public void setSubComForOther(String subComForOther) {
		this.subComForOther = subComForOther;
	}

	public List<ForeignOption> getListTypeList() {
		return listTypeList;
	}

	public void setListTypeList(List<ForeignOption> listTypeList) {
		this.listTypeList = listTypeList;
	}

	public List<ForeignOption> getFuninsTypeList() {
		return funinsTypeList;
	}

	public void setFuninsTypeList(List<ForeignOption> funinsTypeList) {
		this.funinsTypeList = funinsTypeList;
	}

	/**
	 * Returns null until the setter runs, so a caller iterating it has to check for null first.
	 */
	public List<IndustryLicense> getIndustryLicenses() {
		return industryLicenses;
	}

	public void setIndustryLicenses(List<IndustryLicense> industryLicenses) {
		this.industryLicenses = industryLicenses;
	}

}
