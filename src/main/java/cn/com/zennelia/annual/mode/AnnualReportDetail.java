/*
 * Carries one annual report as a flat set of String properties, each behind a plain getter and
 * setter that store or return the value unchanged, with no validation, parsing or cross-field
 * checks. Amounts, head counts, has/has-not answers and codes are all kept as text, so any numeric
 * handling is up to callers. The two methods at the end read none of these fields: each returns a
 * fixed JSON array literal holding one object. That gives callers a preset record shape that is
 * the same for every instance, whatever its setters stored.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

/**
 * @desc 年报详情实体类
 *
 */
public class AnnualReportDetail implements Serializable {
	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null for a value
	 * never set; a getter returns null only after its setter was called with null.
	 */
	private String ID = "";// 主表ID
	private String REG_NO = "";// 注册号
	private String CORP_NAME = "";// 企业名称
	private String ADMIT_MAIN = "";// 隶属关系
	private String CORP_TYPE = "";// 企业类型
	private String REPORT_YEAR = "";// 报告的年份
	/**
	 * This and the other amount and count fields are plain text; nothing in this class checks that
	 * they hold numbers, so a blank or non-numeric value passes through as given.
	 */
	private String NET_AMOUNT = "";// 资产总额
	private String DEBT_AMOUNT = "";// 负债总额
	/**
	 * The getFristRepostValue template presets this key to "0101"; the field itself still starts
	 * empty, so the template and a fresh instance differ here.
	 */
	private String PRODUCE_STATUS = "";// 生产经营状态
	/**
	 * Although its comment marks a head count, the getFristIFPUBLISH template puts "Y" under this
	 * key, so the same key carries a letter there rather than digits.
	 */
	private String PRAC_PERSON_NUM = "";// 从业人数
	private String TEL = "";// 联系电话
	private String E_MAIL = "";// 电子邮箱
	private String SALE_INCOME = "";// 销售收入
	private String PROFIT_TOTAL = "";// 利润总额
	private String PROFIT_RETA = "";// 利润留存
	private String TAX_TOTAL = "";// 纳税总额
	private String TOTAL_EQUITY = "";// 所有者权益合计
	/**
	 * Both JSON templates preset this key to "1", just as they preset STATUS to "02"; the fields
	 * themselves keep their empty defaults.
	 */
	private String OPERATE_TYPE = "";// 经营性质
	private String STATUS = "";// 状态
	private String ADDR = "";// 地址
	private String ZIP = "";// 邮编
	private String SERV_FARE_INCOME = "";// 营业总收入
	private String REG_CAPI = "";// 注册资本（万元）
	private String IF_EQUITY = "";// 有无股权转让
	private String COLLEGES_OPER_NUM = "";// 在本单位从事生产经营活动的大中院毕业生人数
	private String COLLEGES_EMP_NUM = "";// 雇佣大中院以上学历毕业生人数
	private String SOLDIER_OPER_NUM = "";// 在本单位从事生产经营活动的转业(自主择业)军队干部人数
	private String SOLDIER_EMP_NUM = "";// 雇佣转业(自主择业)军队干部人数
	private String DISABLED_OPER_NUM = "";// 在本单位从事生产经营活动的残疾人人数
	private String DISABLED_EMP_NUM = "";// 雇佣残疾人人数
	private String XG_OPER_NUM = "";// 在本单位从事生产经营活动的下岗失业人员人数
	private String XG_EMP_NUM = "";// 雇工下岗失业人员人数
	private String PARTY_NUM = "";// 中共共产党党员人数
	private String ORGANIZE_WAY = "";// 是否组织召开党员大会
	private String OPER_IS_PARTY = "";// 经营者是否是共产党员
	private String OPER_IS_SEC = "";// 经营者是否担任村'两委'职务
	private String RELATION_MEM = "";// 加入农民专业合作社人数
	private String IF_WEBSITE = "";// 有无网站、网点
	private String IF_INVEST = "";// 有无对外投资
	private String FARMER_NUM = "";// 农民人数
	private String ADD_NUM = "";// 个体工商户新增数
	private String EXIT_NUM = "";// 个体工商户新注销数
	private String SUBSIDY = "";// 财政补助(万元)
	private String LOAN = "";// 使用贷款(万元)
	private String OPER_MAN_NAME = "";// 经营者姓名
	/**
	 * FARE_SCOPE, LEVEL_INFO, IDENT_INFO and IDENT_INFO_OTHER also appear as keys in the
	 * getFristRepostValue template, but REPORT_DATE does not, so a record built from that template
	 * has no report date key.
	 */
	private String FARE_SCOPE = "";
	private String LEVEL_INFO = "";
	private String IDENT_INFO = "";
	private String REPORT_DATE = "";
	private String IDENT_INFO_OTHER = "";
	private String MAIN_BUSIACT="";//主营业务
	private String WOM_EMP_NUM="";//雇佣女性人数
	private String HOLDINGS_MSG="";//持股信息
	private String IF_DWBZDB="";//是否提供担保
	private String PARENT_REG_NO="";//母公司注册号
	private String NZ_EMP_NUM="";//雇佣农民人数
    
    
	/**
	 * Each getter returns the stored reference and each setter replaces it outright; because
	 * String is immutable, no copy is needed either way.
	 */
	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getREG_NO() {
		return REG_NO;
	}

	public void setREG_NO(String REG_NO) {
		this.REG_NO = REG_NO;
	}

	public String getCORP_NAME() {
		return CORP_NAME;
	}

	public void setCORP_NAME(String CORP_NAME) {
		this.CORP_NAME = CORP_NAME;
	}

	public String getADMIT_MAIN() {
		return ADMIT_MAIN;
	}

	public void setADMIT_MAIN(String ADMIT_MAIN) {
		this.ADMIT_MAIN = ADMIT_MAIN;
	}

	public String getCORP_TYPE() {
		return CORP_TYPE;
	}

	public void setCORP_TYPE(String CORP_TYPE) {
		this.CORP_TYPE = CORP_TYPE;
	}

	public String getREPORT_YEAR() {
		return REPORT_YEAR;
	}

	public void setREPORT_YEAR(String REPORT_YEAR) {
		this.REPORT_YEAR = REPORT_YEAR;
	}

	public String getNET_AMOUNT() {
		return NET_AMOUNT;
	}

	public void setNET_AMOUNT(String NET_AMOUNT) {
		this.NET_AMOUNT = NET_AMOUNT;
	}

	public String getDEBT_AMOUNT() {
		return DEBT_AMOUNT;
	}

	public void setDEBT_AMOUNT(String DEBT_AMOUNT) {
		this.DEBT_AMOUNT = DEBT_AMOUNT;
	}

	public String getPRODUCE_STATUS() {
		return PRODUCE_STATUS;
	}

	public void setPRODUCE_STATUS(String PRODUCE_STATUS) {
		this.PRODUCE_STATUS = PRODUCE_STATUS;
	}

	public String getPRAC_PERSON_NUM() {
		return PRAC_PERSON_NUM;
	}

	public void setPRAC_PERSON_NUM(String PRAC_PERSON_NUM) {
		this.PRAC_PERSON_NUM = PRAC_PERSON_NUM;
	}

	public String getTEL() {
		return TEL;
	}

	public void setTEL(String TEL) {
		this.TEL = TEL;
	}

	public String getE_MAIL() {
		return E_MAIL;
	}

	/**
	 * The parameter differs from the field only in letter case, so the bare assignment writes the
	 * field without needing this.
	 */
	public void setE_MAIL(String e_MAIL) {
		E_MAIL = e_MAIL;
	}

	public String getSALE_INCOME() {
		return SALE_INCOME;
	}

	public void setSALE_INCOME(String SALE_INCOME) {
		this.SALE_INCOME = SALE_INCOME;
	}

	public String getPROFIT_TOTAL() {
		return PROFIT_TOTAL;
	}

	public void setPROFIT_TOTAL(String PROFIT_TOTAL) {
		this.PROFIT_TOTAL = PROFIT_TOTAL;
	}

	public String getPROFIT_RETA() {
		return PROFIT_RETA;
	}

	public void setPROFIT_RETA(String PROFIT_RETA) {
		this.PROFIT_RETA = PROFIT_RETA;
	}

	public String getTAX_TOTAL() {
		return TAX_TOTAL;
	}

	public void setTAX_TOTAL(String TAX_TOTAL) {
		this.TAX_TOTAL = TAX_TOTAL;
	}

	public String getTOTAL_EQUITY() {
		return TOTAL_EQUITY;
	}

	public void setTOTAL_EQUITY(String TOTAL_EQUITY) {
		this.TOTAL_EQUITY = TOTAL_EQUITY;
	}

	public String getOPERATE_TYPE() {
		return OPERATE_TYPE;
	}

	public void setOPERATE_TYPE(String OPERATE_TYPE) {
		this.OPERATE_TYPE = OPERATE_TYPE;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public String getADDR() {
		return ADDR;
	}

	public void setADDR(String ADDR) {
		this.ADDR = ADDR;
	}

	public String getZIP() {
		return ZIP;
	}

	public void setZIP(String ZIP) {
		this.ZIP = ZIP;
	}

	public String getSERV_FARE_INCOME() {
		return SERV_FARE_INCOME;
	}

	public void setSERV_FARE_INCOME(String SERV_FARE_INCOME) {
		this.SERV_FARE_INCOME = SERV_FARE_INCOME;
	}

	public String getREG_CAPI() {
		return REG_CAPI;
	}

	public void setREG_CAPI(String REG_CAPI) {
		this.REG_CAPI = REG_CAPI;
	}

	public String getIF_EQUITY() {
		return IF_EQUITY;
	}

	public void setIF_EQUITY(String IF_EQUITY) {
		this.IF_EQUITY = IF_EQUITY;
	}

	public String getCOLLEGES_OPER_NUM() {
		return COLLEGES_OPER_NUM;
	}

	public void setCOLLEGES_OPER_NUM(String COLLEGES_OPER_NUM) {
		this.COLLEGES_OPER_NUM = COLLEGES_OPER_NUM;
	}

	public String getCOLLEGES_EMP_NUM() {
		return COLLEGES_EMP_NUM;
	}

	public void setCOLLEGES_EMP_NUM(String COLLEGES_EMP_NUM) {
		this.COLLEGES_EMP_NUM = COLLEGES_EMP_NUM;
	}

	public String getSOLDIER_OPER_NUM() {
		return SOLDIER_OPER_NUM;
	}

	public void setSOLDIER_OPER_NUM(String SOLDIER_OPER_NUM) {
		this.SOLDIER_OPER_NUM = SOLDIER_OPER_NUM;
	}

	public String getSOLDIER_EMP_NUM() {
		return SOLDIER_EMP_NUM;
	}

	public void setSOLDIER_EMP_NUM(String SOLDIER_EMP_NUM) {
		this.SOLDIER_EMP_NUM = SOLDIER_EMP_NUM;
	}

	public String getDISABLED_OPER_NUM() {
		return DISABLED_OPER_NUM;
	}

	public void setDISABLED_OPER_NUM(String DISABLED_OPER_NUM) {
		this.DISABLED_OPER_NUM = DISABLED_OPER_NUM;
	}

	public String getDISABLED_EMP_NUM() {
		return DISABLED_EMP_NUM;
	}

	public void setDISABLED_EMP_NUM(String DISABLED_EMP_NUM) {
		this.DISABLED_EMP_NUM = DISABLED_EMP_NUM;
	}

	public String getXG_OPER_NUM() {
		return XG_OPER_NUM;
	}

	public void setXG_OPER_NUM(String XG_OPER_NUM) {
		this.XG_OPER_NUM = XG_OPER_NUM;
	}

	public String getXG_EMP_NUM() {
		return XG_EMP_NUM;
	}

	public void setXG_EMP_NUM(String XG_EMP_NUM) {
		this.XG_EMP_NUM = XG_EMP_NUM;
	}

	public String getPARTY_NUM() {
		return PARTY_NUM;
	}

	public void setPARTY_NUM(String PARTY_NUM) {
		this.PARTY_NUM = PARTY_NUM;
	}

	public String getORGANIZE_WAY() {
		return ORGANIZE_WAY;
	}

	public void setORGANIZE_WAY(String ORGANIZE_WAY) {
		this.ORGANIZE_WAY = ORGANIZE_WAY;
	}

	public String getOPER_IS_PARTY() {
		return OPER_IS_PARTY;
	}

	public void setOPER_IS_PARTY(String OPER_IS_PARTY) {
		this.OPER_IS_PARTY = OPER_IS_PARTY;
	}

	public String getOPER_IS_SEC() {
		return OPER_IS_SEC;
	}

	public void setOPER_IS_SEC(String OPER_IS_SEC) {
		this.OPER_IS_SEC = OPER_IS_SEC;
	}

	public String getRELATION_MEM() {
		return RELATION_MEM;
	}

	public void setRELATION_MEM(String RELATION_MEM) {
		this.RELATION_MEM = RELATION_MEM;
	}

	public String getIF_WEBSITE() {
		return IF_WEBSITE;
	}

	public void setIF_WEBSITE(String IF_WEBSITE) {
		this.IF_WEBSITE = IF_WEBSITE;
	}

	public String getIF_INVEST() {
		return IF_INVEST;
	}

	public void setIF_INVEST(String IF_INVEST) {
		this.IF_INVEST = IF_INVEST;
	}

	public String getFARMER_NUM() {
		return FARMER_NUM;
	}

	public void setFARMER_NUM(String FARMER_NUM) {
		this.FARMER_NUM = FARMER_NUM;
	}

	public String getADD_NUM() {
		return ADD_NUM;
	}

	public void setADD_NUM(String ADD_NUM) {
		this.ADD_NUM = ADD_NUM;
	}

	public String getEXIT_NUM() {
		return EXIT_NUM;
	}

	public void setEXIT_NUM(String EXIT_NUM) {
		this.EXIT_NUM = EXIT_NUM;
	}

	public String getSUBSIDY() {
		return SUBSIDY;
	}

	public void setSUBSIDY(String SUBSIDY) {
		this.SUBSIDY = SUBSIDY;
	}

	public String getLOAN() {
		return LOAN;
	}

	public void setLOAN(String LOAN) {
		this.LOAN = LOAN;
	}

	public String getOPER_MAN_NAME() {
		return OPER_MAN_NAME;
	}

	public void setOPER_MAN_NAME(String OPER_MAN_NAME) {
		this.OPER_MAN_NAME = OPER_MAN_NAME;
	}

	public String getFARE_SCOPE() {
		return FARE_SCOPE;
	}

	public void setFARE_SCOPE(String FARE_SCOPE) {
		this.FARE_SCOPE = FARE_SCOPE;
	}

	public String getLEVEL_INFO() {
		return LEVEL_INFO;
	}

	public void setLEVEL_INFO(String LEVEL_INFO) {
		this.LEVEL_INFO = LEVEL_INFO;
	}

	public String getIDENT_INFO() {
		return IDENT_INFO;
	}

	public void setIDENT_INFO(String IDENT_INFO) {
		this.IDENT_INFO = IDENT_INFO;
	}

	public String getREPORT_DATE() {
		return REPORT_DATE;
	}

	public void setREPORT_DATE(String REPORT_DATE) {
		this.REPORT_DATE = REPORT_DATE;
	}

	public String getIDENT_INFO_OTHER() {
		return IDENT_INFO_OTHER;
	}

	public void setIDENT_INFO_OTHER(String IDENT_INFO_OTHER) {
		this.IDENT_INFO_OTHER = IDENT_INFO_OTHER;
	}

	public String getMAIN_BUSIACT() {
		return MAIN_BUSIACT;
	}

	public void setMAIN_BUSIACT(String mAIN_BUSIACT) {
		MAIN_BUSIACT = mAIN_BUSIACT;
	}

	public String getWOM_EMP_NUM() {
		return WOM_EMP_NUM;
	}

	public void setWOM_EMP_NUM(String wOM_EMP_NUM) {
		WOM_EMP_NUM = wOM_EMP_NUM;
	}

	public String getHOLDINGS_MSG() {
		return HOLDINGS_MSG;
	}

	public void setHOLDINGS_MSG(String hOLDINGS_MSG) {
		HOLDINGS_MSG = hOLDINGS_MSG;
	}
	
	public String getIF_DWBZDB() {
		return IF_DWBZDB;
	}

	public void setIF_DWBZDB(String IF_DWBZDB) {
		this.IF_DWBZDB = IF_DWBZDB;
	}
	
	public String getPARENT_REG_NO() {
		return PARENT_REG_NO;
	}

	public void setPARENT_REG_NO(String PARENT_REG_NO) {
		this.PARENT_REG_NO = PARENT_REG_NO;
	}

	public String getNZ_EMP_NUM() {
		return NZ_EMP_NUM;
	}

	public void setNZ_EMP_NUM(String NZ_EMP_NUM) {
		this.NZ_EMP_NUM = NZ_EMP_NUM;
	}

	/**
	 * Returns a JSON array with one object whose values are all empty except PRODUCE_STATUS
	 * "0101", OPERATE_TYPE "1" and STATUS "02". The text is constant and reads no field, so every
	 * call on any instance yields the same string. Its keys mix names of fields in this class with
	 * some that have no field here (COLLEGES_NUM, SOLDIER_NUM, DISABLED_NUM, SOCIETY_SALES,
	 * FARE_SCOPE_OTHER, INDIV_FORM_MODE, XG_NUM). Several fields have no key in it: REG_NO,
	 * ADMIT_MAIN, CORP_TYPE, REPORT_DATE, MAIN_BUSIACT, WOM_EMP_NUM, HOLDINGS_MSG, IF_DWBZDB,
	 * PARENT_REG_NO and NZ_EMP_NUM.
	 */
	public String getFristRepostValue() {
		// The literal is split mid-token across lines, for example a key's closing quote and colon
		// on one line and its "" value on the next. So when adding or removing a key, keep each
		// "KEY":"value" pair and the commas between pairs balanced across the joins, or the result
		// stops being valid JSON.
		String result = "[{\"ID\":\"\",\"CORP_NAME\":\"\",\"REPORT_YEAR\":"
				+ "\"\",\"NET_AMOUNT\":\"\",\"DEBT_AMOUNT\":\"\",\"PRODUCE_STATUS\":"
				+ "\"0101\",\"PRAC_PERSON_NUM\":\"\",\"TEL\":\"\",\"E_MAIL\":\"\","
				+ "\"SALE_INCOME\":\"\",\"PROFIT_TOTAL\":\"\",\"PROFIT_RETA\":\""
				+ "\",\"TAX_TOTAL\":\"\",\"TOTAL_EQUITY\":\"\",\"OPERATE_TYPE\":"
				+ "\"1\",\"STATUS\":\"02\",\"ADDR\":\"\",\"ZIP\":\"\",\"SERV_FARE_INCOME\":"
				+ "\"\",\"REG_CAPI\":\"\",\"OPER_IS_PARTY\":\"\",\"OPER_IS_SEC\":\"\",\"PARTY_NUM\":"
				+ "\"\",\"COLLEGES_NUM\":\"\",\"SOLDIER_NUM\":\"\",\"DISABLED_NUM\":"
				+ "\"\",\"SOCIETY_SALES\":\"\",\"FARE_SCOPE_OTHER\":\"\",\"ADD_NUM\":"
				+ "\"\",\"EXIT_NUM\":\"\",\"LEVEL_INFO\":\"\",\"IDENT_INFO\":\"\",\"IDENT_INFO_OTHER\":\"\","
				+ "\"SUBSIDY\":\"\",\"LOAN\":\"\",\"IF_WEBSITE\":\"\",\"IF_INVEST\":\"\","
				+ "\"INDIV_FORM_MODE\":\"\",\"XG_NUM\":\"\",\"OPER_MAN_NAME\":\"\","
				+ "\"FARE_SCOPE\":\"\",\"IF_EQUITY\":\"\",\"COLLEGES_OPER_NUM\":\"\"," +
				"\"COLLEGES_EMP_NUM\":\"\",\"SOLDIER_OPER_NUM\":\"\",\"SOLDIER_EMP_NUM\":\"\"," +
				"\"DISABLED_OPER_NUM\":\"\",\"DISABLED_EMP_NUM\":\"\",\"XG_OPER_NUM\":\"\"," +
				"\"XG_EMP_NUM\":\"\",\"ORGANIZE_WAY\":\"\",\"RELATION_MEM\":\"\",\"FARMER_NUM\":\"\"}]";
		return result;
	}

	/**
	 * Returns a constant JSON array with one object of 19 keys, mostly money and count names,
	 * whose values are empty except PRAC_PERSON_NUM "Y", STATUS "02" and OPERATE_TYPE "1". STATUS
	 * and OPERATE_TYPE match the getFristRepostValue template. Like that method it reads no
	 * instance state, so the result never changes.
	 */
	public String getFristIFPUBLISH() {
		// Its keys are a subset of the getFristRepostValue keys. As there, the split string must
		// keep quotes and commas balanced where the pieces join.
		String result = "[{\"SALE_INCOME\":\"\",\"PROFIT_TOTAL\":\"\",\"PROFIT_RETA\":"
				+ "\"\",\"TAX_TOTAL\":\"\",\"TOTAL_EQUITY\":\"\",\"PARTY_NUM\":\"\",\"COLLEGES_NUM\":"
				+ "\"\",\"SOLDIER_NUM\":\"\",\"DISABLED_NUM\":\"\",\"NET_AMOUNT\":\"\",\"SOCIETY_SALES\":"
				+ "\"\",\"SUBSIDY\":\"\",\"LOAN\":\"\",\"XG_NUM\":\"\",\"DEBT_AMOUNT\":"
				+ "\"\",\"SERV_FARE_INCOME\":\"\",\"PRAC_PERSON_NUM\":\"Y\",\"STATUS\":"
				+ "\"02\",\"OPERATE_TYPE\":\"1\"}]";
		return result;
	}

}
