/*
 * Holds one report's operating costs, taxes and profit-remittance figures as fifteen strings,
 * keyed by a String reportId. Accessors only store and return the text, with no parsing, rounding
 * or cross-field check. Every field stays null until its setter runs.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class ForeignInvestmentOperation implements Serializable {

	/**
	 * A String, unlike the Long reportId in ForeignBasicInfo, so one side must be converted before
	 * the two are compared.
	 */
	private String reportId;
	
	private String opCost; //营业成本
	
	private String opexp; //营业费用
	
	private String rdspending; //研究开发费用
	
	/**
	 * Each tax figure is its own string, and no total tax is kept or computed here.
	 */
	private String vat; //增值税
	
	private String conSumTax; //消费税
	
	private String busiTax; //营业税
	
	private String entinComeTax; //企业所得税
	
	private String indinComeTax; //个人所得税
	
	private String traiffs; //关税
	
	/**
	 * The cumulative figures from here on are stored independently. For example, remitforprofits
	 * may exceed allotForprofits without any error from this class.
	 */
	private String fornetprofit; //截至本期末境外汇回时的累计税前净利润
	
	private String allotForprofits; //截至本期末应分配的利润或红利
	
	private String remitforprofits; //截至本期末实际汇回的利润或红利额
	
	private String forproftionv; //截至本期末外国投资者再投资金额
	
	private String increseregcap; //截至本期末由留存收益转增资本金额
	
	private String transothent; //其他 

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getOpCost() {
		return opCost;
	}

	public void setOpCost(String opCost) {
		this.opCost = opCost;
	}

	public String getOpexp() {
		return opexp;
	}

	public void setOpexp(String opexp) {
		this.opexp = opexp;
	}

	public String getRdspending() {
		return rdspending;
	}

	public void setRdspending(String rdspending) {
		this.rdspending = rdspending;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	public String getConSumTax() {
		return conSumTax;
	}

	public void setConSumTax(String conSumTax) {
		this.conSumTax = conSumTax;
	}

	public String getBusiTax() {
		return busiTax;
	}

	public void setBusiTax(String busiTax) {
		this.busiTax = busiTax;
	}

	public String getEntinComeTax() {
		return entinComeTax;
	}

	public void setEntinComeTax(String entinComeTax) {
		this.entinComeTax = entinComeTax;
	}

	public String getIndinComeTax() {
		return indinComeTax;
	}

	public void setIndinComeTax(String indinComeTax) {
		this.indinComeTax = indinComeTax;
	}

	public String getTraiffs() {
		return traiffs;
	}

	public void setTraiffs(String traiffs) {
		this.traiffs = traiffs;
	}

	public String getFornetprofit() {
		return fornetprofit;
	}

	public void setFornetprofit(String fornetprofit) {
		this.fornetprofit = fornetprofit;
	}

	public String getAllotForprofits() {
		return allotForprofits;
	}

	public void setAllotForprofits(String allotForprofits) {
		this.allotForprofits = allotForprofits;
	}

	public String getRemitforprofits() {
		return remitforprofits;
	}

	public void setRemitforprofits(String remitforprofits) {
		this.remitforprofits = remitforprofits;
	}

	public String getForproftionv() {
		return forproftionv;
	}

	public void setForproftionv(String forproftionv) {
		this.forproftionv = forproftionv;
	}

	public String getIncreseregcap() {
		return increseregcap;
	}

	public void setIncreseregcap(String increseregcap) {
		this.increseregcap = increseregcap;
	}

	/**
	 * Returns the stored text or null. Numeric use needs parsing by the caller, and new
	 * BigDecimal("1,000") throws NumberFormatException.
	 */
	public String getTransothent() {
		return transothent;
	}

	public void setTransothent(String transothent) {
		this.transothent = transothent;
	}
	
}
