/*
 * Holds one report's debt and credit figures as six strings, reached only through plain accessors,
 * with no parsing or arithmetic.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class DebtObligation implements Serializable {

	/**
	 * This reportId is a String, but ForeignBasicInfo holds a Long, so matching the two needs a
	 * conversion.
	 */
	private String reportId;
	
	private String forLoanfloatation;
	
	private String forLowanrePayment;
	
	/**
	 * Totals are stored as given, not summed from other fields, so liabilitiesTotal may disagree
	 * with the loan figures.
	 */
	private String liabilitiesTotal;
	
	private String depositam;
	
	private String credrightTotal;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getForLoanfloatation() {
		return forLoanfloatation;
	}

	public void setForLoanfloatation(String forLoanfloatation) {
		this.forLoanfloatation = forLoanfloatation;
	}

	public String getForLowanrePayment() {
		return forLowanrePayment;
	}

	public void setForLowanrePayment(String forLowanrePayment) {
		this.forLowanrePayment = forLowanrePayment;
	}

	public String getLiabilitiesTotal() {
		return liabilitiesTotal;
	}

	public void setLiabilitiesTotal(String liabilitiesTotal) {
		this.liabilitiesTotal = liabilitiesTotal;
	}

	public String getDepositam() {
		return depositam;
	}

	public void setDepositam(String depositam) {
		this.depositam = depositam;
	}

	public String getCredrightTotal() {
		return credrightTotal;
	}

	public void setCredrightTotal(String credrightTotal) {
		this.credrightTotal = credrightTotal;
	}
	
}
