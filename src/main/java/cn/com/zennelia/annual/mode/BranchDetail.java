/*
 * Holds one branch entry as five String properties with plain get/set accessors, tied to its main
 * record through MAIN_ID and REG_NO.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class BranchDetail implements Serializable {
	private String ID; 			//子表ID
	private String MAIN_ID; 	//主表ID
	private String REG_NO; 		//主数据注册号
	private String BRANCH_NAME;	//分支机构名称
	/**
	 * Kept apart from REG_NO, which holds the main data's number per its comment; every field
	 * here, this one included, starts as null.
	 */
	private String BRANCH_REG_NO;
	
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

	public String getBRANCH_NAME() {
		return BRANCH_NAME;
	}

	public void setBRANCH_NAME(String BRANCH_NAME) {
		this.BRANCH_NAME = BRANCH_NAME;
	}

	public String getBRANCH_REG_NO() {
		return BRANCH_REG_NO;
	}

	public void setBRANCH_REG_NO(String BRANCH_REG_NO) {
		this.BRANCH_REG_NO = BRANCH_REG_NO;
	}
	
}
