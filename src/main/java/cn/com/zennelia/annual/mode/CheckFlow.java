/*
 * Groups five String values and one boolean flag, each behind a plain accessor. No method here
 * relates one value to another, so any rule combining them rests with the caller.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class CheckFlow implements Serializable{
	private String reportDeclare;
	private String allowReport;
	private String status;
	private String econKind;
	private String currentYear;
	/**
	 * A primitive boolean, so it reads false until setIsReported is called, while the String
	 * fields start as null.
	 */
	private boolean isReported;
	
	public boolean isReported() {
		return isReported;
	}
	public void setIsReported(boolean isReported) {
		this.isReported = isReported;
	}
	public String getEconKind() {
		return econKind;
	}
	public void setEconKind(String econKind) {
		this.econKind = econKind;
	}
	public String getReportDeclare() {
		return reportDeclare;
	}
	public void setReportDeclare(String reportDeclare) {
		this.reportDeclare = reportDeclare;
	}
	public String getAllowReport() {
		return allowReport;
	}
	public void setAllowReport(String allowReport) {
		this.allowReport = allowReport;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCurrentYear() {
		return currentYear;
	}
	public void setCurrentYear(String currentYear) {
		this.currentYear = currentYear;
	}
	
}
