/*
 * Holds one audit entry as six String properties with plain accessors: its own ID; MAIN_ID and
 * REG_NO, the same pair BranchDetail uses to point at its main record; the audit body's name; a
 * validity end date; and the data source.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class Audit implements Serializable {
	/**
	 * Unlike AnnualReportDetail, fields here start as null, so a getter returns null until its
	 * setter is called.
	 */
	private String ID;
	private String MAIN_ID;
	private String REG_NO;
	private String AUDIT_NAME;// 审计单位名称
	private String VALID_END_DATE;// 有效期止
	private String DATE_SOURCE;// 数据来源

	public String getDATE_SOURCE() {
		return DATE_SOURCE;
	}

	public void setDATE_SOURCE(String DATE_SOURCE) {
		this.DATE_SOURCE = DATE_SOURCE;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getMAIN_ID() {
		return MAIN_ID;
	}

	public void setMAIN_ID(String MAIN_ID) {
		this.MAIN_ID = MAIN_ID;
	}

	public String getREG_NO() {
		return REG_NO;
	}

	public void setREG_NO(String REG_NO) {
		this.REG_NO = REG_NO;
	}

	public String getAUDIT_NAME() {
		return AUDIT_NAME;
	}

	public void setAUDIT_NAME(String AUDIT_NAME) {
		this.AUDIT_NAME = AUDIT_NAME;
	}

	public String getVALID_END_DATE() {
		return VALID_END_DATE;
	}

	public void setVALID_END_DATE(String VALID_END_DATE) {
		this.VALID_END_DATE = VALID_END_DATE;
	}



}
