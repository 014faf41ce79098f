/*
 * Holds one shareholder-change entry as a serializable bean of five String fields, each with a
 * getter and setter that store and return the value unchanged. The date and the before and after
 * values are plain text, so no date format or ordering is checked.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class StockRight implements Serializable {
	/**
	 * This ID is a String, not an int, so it reads null rather than 0 until it is set.
	 */
	private String ID;//ID
	private String STOCK_NAME;//股东姓名
	private String CHANGE_DATE;//变更日期
	private String CHANGE_BEFORE;//变更前
	private String CHANGE_AFTER;//变更后

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getSTOCK_NAME() {
		return STOCK_NAME;
	}

	public void setSTOCK_NAME(String STOCK_NAME) {
		this.STOCK_NAME = STOCK_NAME;
	}

	public String getCHANGE_DATE() {
		return CHANGE_DATE;
	}

	public void setCHANGE_DATE(String CHANGE_DATE) {
		this.CHANGE_DATE = CHANGE_DATE;
	}

	public String getCHANGE_BEFORE() {
		return CHANGE_BEFORE;
	}

	public void setCHANGE_BEFORE(String CHANGE_BEFORE) {
		this.CHANGE_BEFORE = CHANGE_BEFORE;
	}

	public String getCHANGE_AFTER() {
		return CHANGE_AFTER;
	}

	public void setCHANGE_AFTER(String CHANGE_AFTER) {
		this.CHANGE_AFTER = CHANGE_AFTER;
	}
}
