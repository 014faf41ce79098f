/*
 * Holds one record of enterprise figures as a plain serializable bean: an int ID plus forty-seven
 * String fields covering finance, staffing and per-insurance-type social-insurance data, each
 * reached only through its own public getter and setter. No method computes, parses or checks
 * anything; each setter stores the given reference and each getter hands it back, so a field reads
 * as null (or 0 for ID) until it is set. Amounts and head counts are kept as text, so any
 * arithmetic or format rule lives in the caller. Every field is a String or an int, so the whole
 * object can go through Java serialization.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class SecurityDetail implements Serializable {
	/**
	 * A primitive int, so a record whose ID was never set reads 0 rather than null, and unset
	 * cannot be told apart from an explicit 0.
	 */
	private int ID;//编号,ID
	/**
	 * Money values like this one are Strings, so the setter accepts any text unchanged, including
	 * an empty or non-numeric value, and a figure such as 1500.50 must be parsed before any sum or
	 * comparison.
	 */
	private String SALE_INCOME;//主营业务收入
	private String PROFIT_TOTAL;//利   润   总   额
	private String PROFIT_RETA;//净利润
	private String TAX_TOTAL;//纳  税   总   额
	private String TOTAL_EQUITY;//所有者权益合计
	/**
	 * Stored as free text; the class defines no list of allowed codes, so any value is accepted
	 * here and in STATUS.
	 */
	private String OPERATE_TYPE;//经营模式
	private String STATUS;//经营状态
	/**
	 * Head counts from here on are Strings too, so a count of 12 is held as the text "12" and
	 * adding two counts needs parsing first.
	 */
	private String PARTY_NUM;//中共党员（人）
	private String COLLEGES_NUM;//大中专毕业生
	private String SOLDIER_NUM;//复转军人
	private String DISABLED_NUM;//残疾人
	private String NET_AMOUNT;//网站总数
	private String SOCIETY_SALES;//社会责任年销售额
	private String SUBSIDY;//享受国家补贴
	private String LOAN;//享受银行贷款
	private String XG_NUM;//员工河南籍数量
	private String DEBT_AMOUNT;//总 负 债 额
	private String SERV_FARE_INCOME;//劳务费收入
	private String PRAC_PERSON_NUM;//实习实训人数
	private String TOTAL_WAGES;//工资总额
	private String TOTAL_PAYMENT;//所得税总额
	private String UNPAID_SOCIALINS;//当年欠缴社保金额
	private String WOM_EMP_NUM;//女员工数量
	private String HOLDINGS_MSG;//控股企业
	private String NZ_EMP_NUM;//周口籍员工数量
	/**
	 * The five enrollee counts that follow are independent fields; nothing here ties them to each
	 * other or to the staff counts above.
	 */
	private String ENDOWMENT_NUM;//养老保险-投保人数
	private String MEDICARE_NUM;//医疗保险-投保人数
	private String UNEMPLOYED_NUM;//失业保险-投保人数
	private String EMPLOYMENT_INJURY_NUM;//工伤保险-投保人数
	private String MATERNITY_NUM;// 生育医疗保险-投保人数
	/**
	 * This wage-base group has four members (JBYL, SYBX, YLBX, SY) and no GSBX field, while the
	 * participation and payment groups below have all five suffixes, so code that walks the five
	 * insurance types must skip GSBX in this group.
	 */
	private String WAGES_JBYL;//社保缴费基数(险种-基本医疗)
	private String WAGES_SYBX;//社保缴费基数(险种-失业保险)
	private String WAGES_YLBX;//社保缴费基数(险种-养老保险)
	private String WAGES_SY;//社保缴费基数(险种-生育保险)
	/**
	 * Participation, payment and base fields share the suffix of their insurance type, so
	 * SOCIALINS_YLBX pairs with PAYMENT_YLBX and WAGES_YLBX.
	 */
	private String SOCIALINS_JBYL;//社保参保情况(险种-基本医疗)
	private String SOCIALINS_SYBX;//社保参保情况(险种-失业保险)
	private String SOCIALINS_YLBX;//社保参保情况(险种-养老保险)
	private String SOCIALINS_GSBX;//社保参保情况(险种-工伤保险)
	private String PAYMENT_JBYL;//个      人      社      保      缴      费（元）(险种-基本医疗)
	private String PAYMENT_SYBX;//个      人      社      保      缴      费（元）(险种-失业保险)
	private String PAYMENT_YLBX;//个      人      社      保      缴      费（元）(险种-养老保险)
	private String PAYMENT_GSBX;//个      人      社      保      缴      费（元）(险种-工伤保险)
	/**
	 * SOCIALINS_SY and PAYMENT_SY are declared after the GSBX entries rather than beside the rest
	 * of their groups; their accessors work the same way as the others.
	 */
	private String SOCIALINS_SY;//社保参保情况(险种-生育保险)
	private String PAYMENT_SY;//个      人      社      保      缴      费（元）(险种-生育保险)
	/**
	 * WAGES, PAYMENT and SOCIALINS carry no insurance-type suffix and are separate fields from the
	 * typed ones; nothing here keeps them equal to a sum of the typed values.
	 */
	private String WAGES;//工资（元）
	private String PAYMENT;//所得税（元）
	private String SOCIALINS;//社保金额

	/**
	 * Under the JavaBeans naming rule a name whose first two letters are uppercase is not
	 * lowercased, so this pair exposes a property called ID and getSALE_INCOME exposes
	 * SALE_INCOME, matching the field names.
	 */
	public int getID() {
		return ID;
	}

	/**
	 * Stores the value as given, with no range check, so negative numbers and 0 are accepted.
	 */
	public void setID(int ID) {
		this.ID = ID;
	}

	public String getSALE_INCOME() {
		return SALE_INCOME;
	}

	/**
	 * Keeps the caller's reference as is; passing null clears the field, and no trimming or number
	 * check is done.
	 */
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

	public String getPARTY_NUM() {
		return PARTY_NUM;
	}

	public void setPARTY_NUM(String PARTY_NUM) {
		this.PARTY_NUM = PARTY_NUM;
	}

	public String getCOLLEGES_NUM() {
		return COLLEGES_NUM;
	}

	public void setCOLLEGES_NUM(String COLLEGES_NUM) {
		this.COLLEGES_NUM = COLLEGES_NUM;
	}

	public String getSOLDIER_NUM() {
		return SOLDIER_NUM;
	}

	public void setSOLDIER_NUM(String SOLDIER_NUM) {
		this.SOLDIER_NUM = SOLDIER_NUM;
	}

	public String getDISABLED_NUM() {
		return DISABLED_NUM;
	}

	public void setDISABLED_NUM(String DISABLED_NUM) {
		this.DISABLED_NUM = DISABLED_NUM;
	}

	public String getNET_AMOUNT() {
		return NET_AMOUNT;
	}

	public void setNET_AMOUNT(String NET_AMOUNT) {
		this.NET_AMOUNT = NET_AMOUNT;
	}

	public String getSOCIETY_SALES() {
		return SOCIETY_SALES;
	}

	public void setSOCIETY_SALES(String SOCIETY_SALES) {
		this.SOCIETY_SALES = SOCIETY_SALES;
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

	public String getXG_NUM() {
		return XG_NUM;
	}

	public void setXG_NUM(String XG_NUM) {
		this.XG_NUM = XG_NUM;
	}

	public String getDEBT_AMOUNT() {
		return DEBT_AMOUNT;
	}

	public void setDEBT_AMOUNT(String DEBT_AMOUNT) {
		this.DEBT_AMOUNT = DEBT_AMOUNT;
	}

	public String getSERV_FARE_INCOME() {
		return SERV_FARE_INCOME;
	}

	public void setSERV_FARE_INCOME(String SERV_FARE_INCOME) {
		this.SERV_FARE_INCOME = SERV_FARE_INCOME;
	}

	public String getPRAC_PERSON_NUM() {
		return PRAC_PERSON_NUM;
	}

	public void setPRAC_PERSON_NUM(String PRAC_PERSON_NUM) {
		this.PRAC_PERSON_NUM = PRAC_PERSON_NUM;
	}

	public String getTOTAL_WAGES() {
		return TOTAL_WAGES;
	}

	public void setTOTAL_WAGES(String TOTAL_WAGES) {
		this.TOTAL_WAGES = TOTAL_WAGES;
	}

	public String getTOTAL_PAYMENT() {
		return TOTAL_PAYMENT;
	}

	public void setTOTAL_PAYMENT(String TOTAL_PAYMENT) {
		this.TOTAL_PAYMENT = TOTAL_PAYMENT;
	}

	public String getUNPAID_SOCIALINS() {
		return UNPAID_SOCIALINS;
	}

	public void setUNPAID_SOCIALINS(String UNPAID_SOCIALINS) {
		this.UNPAID_SOCIALINS = UNPAID_SOCIALINS;
	}

	public String getWOM_EMP_NUM() {
		return WOM_EMP_NUM;
	}

	public void setWOM_EMP_NUM(String WOM_EMP_NUM) {
		this.WOM_EMP_NUM = WOM_EMP_NUM;
	}

	public String getHOLDINGS_MSG() {
		return HOLDINGS_MSG;
	}

	public void setHOLDINGS_MSG(String HOLDINGS_MSG) {
		this.HOLDINGS_MSG = HOLDINGS_MSG;
	}

	public String getNZ_EMP_NUM() {
		return NZ_EMP_NUM;
	}

	public void setNZ_EMP_NUM(String NZ_EMP_NUM) {
		this.NZ_EMP_NUM = NZ_EMP_NUM;
	}

	public String getENDOWMENT_NUM() {
		return ENDOWMENT_NUM;
	}

	public void setENDOWMENT_NUM(String ENDOWMENT_NUM) {
		this.ENDOWMENT_NUM = ENDOWMENT_NUM;
	}

	public String getMEDICARE_NUM() {
		return MEDICARE_NUM;
	}

	public void setMEDICARE_NUM(String MEDICARE_NUM) {
		this.MEDICARE_NUM = MEDICARE_NUM;
	}

	public String getUNEMPLOYED_NUM() {
		return UNEMPLOYED_NUM;
	}

	public void setUNEMPLOYED_NUM(String UNEMPLOYED_NUM) {
		this.UNEMPLOYED_NUM = UNEMPLOYED_NUM;
	}

	public String getEMPLOYMENT_INJURY_NUM() {
		return EMPLOYMENT_INJURY_NUM;
	}

	public void setEMPLOYMENT_INJURY_NUM(String EMPLOYMENT_INJURY_NUM) {
		this.EMPLOYMENT_INJURY_NUM = EMPLOYMENT_INJURY_NUM;
	}

	public String getMATERNITY_NUM() {
		return MATERNITY_NUM;
	}

	public void setMATERNITY_NUM(String MATERNITY_NUM) {
		this.MATERNITY_NUM = MATERNITY_NUM;
	}

	public String getWAGES_JBYL() {
		return WAGES_JBYL;
	}

	public void setWAGES_JBYL(String WAGES_JBYL) {
		this.WAGES_JBYL = WAGES_JBYL;
	}

	public String getWAGES_SYBX() {
		return WAGES_SYBX;
	}

	public void setWAGES_SYBX(String WAGES_SYBX) {
		this.WAGES_SYBX = WAGES_SYBX;
	}

	public String getWAGES_YLBX() {
		return WAGES_YLBX;
	}

	public void setWAGES_YLBX(String WAGES_YLBX) {
		this.WAGES_YLBX = WAGES_YLBX;
	}

	public String getWAGES_SY() {
		return WAGES_SY;
	}

	public void setWAGES_SY(String WAGES_SY) {
		this.WAGES_SY = WAGES_SY;
	}

	public String getSOCIALINS_JBYL() {
		return SOCIALINS_JBYL;
	}

	public void setSOCIALINS_JBYL(String SOCIALINS_JBYL) {
		this.SOCIALINS_JBYL = SOCIALINS_JBYL;
	}

	public String getSOCIALINS_SYBX() {
		return SOCIALINS_SYBX;
	}

	public void setSOCIALINS_SYBX(String SOCIALINS_SYBX) {
		this.SOCIALINS_SYBX = SOCIALINS_SYBX;
	}

	public String getSOCIALINS_YLBX() {
		return SOCIALINS_YLBX;
	}

	public void setSOCIALINS_YLBX(String SOCIALINS_YLBX) {
		this.SOCIALINS_YLBX = SOCIALINS_YLBX;
	}

	public String getSOCIALINS_GSBX() {
		return SOCIALINS_GSBX;
	}

	public void setSOCIALINS_GSBX(String SOCIALINS_GSBX) {
		this.SOCIALINS_GSBX = SOCIALINS_GSBX;
	}

	public String getSOCIALINS_SY() {
		return SOCIALINS_SY;
	}

	public void setSOCIALINS_SY(String SOCIALINS_SY) {
		this.SOCIALINS_SY = SOCIALINS_SY;
	}

	public String getPAYMENT_JBYL() {
		return PAYMENT_JBYL;
	}

	public void setPAYMENT_JBYL(String PAYMENT_JBYL) {
		this.PAYMENT_JBYL = PAYMENT_JBYL;
	}

	public String getPAYMENT_SYBX() {
		return PAYMENT_SYBX;
	}

	public void setPAYMENT_SYBX(String PAYMENT_SYBX) {
		this.PAYMENT_SYBX = PAYMENT_SYBX;
	}

	public String getPAYMENT_YLBX() {
		return PAYMENT_YLBX;
	}

	public void setPAYMENT_YLBX(String PAYMENT_YLBX) {
		this.PAYMENT_YLBX = PAYMENT_YLBX;
	}

	public String getPAYMENT_GSBX() {
		return PAYMENT_GSBX;
	}

	public void setPAYMENT_GSBX(String PAYMENT_GSBX) {
		this.PAYMENT_GSBX = PAYMENT_GSBX;
	}

	public String getPAYMENT_SY() {
		return PAYMENT_SY;
	}

	public void setPAYMENT_SY(String PAYMENT_SY) {
		this.PAYMENT_SY = PAYMENT_SY;
	}

	public String getWAGES() {
		return WAGES;
	}

	public void setWAGES(String WAGES) {
		this.WAGES = WAGES;
	}

	public String getPAYMENT() {
		return PAYMENT;
	}

	public void setPAYMENT(String PAYMENT) {
		this.PAYMENT = PAYMENT;
	}

	/**
	 * Like every other accessor, this pair neither derives SOCIALINS from the typed SOCIALINS_
	 * fields nor updates them when it changes.
	 */
	public String getSOCIALINS() {
		return SOCIALINS;
	}

	public void setSOCIALINS(String SOCIALINS) {
		this.SOCIALINS = SOCIALINS;
	}
}
