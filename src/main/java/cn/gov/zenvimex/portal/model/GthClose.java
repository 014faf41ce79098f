/*
 * Serializable bean for closing a business: its name and address, operator details, reason,
 * registered capital, region, registering authority, tax settlement number and a delegate. All
 * fields are stored and returned as set, with no checks between them.
 */
package cn.gov.zenvimex.portal.model;

import cn.gov.zenvimex.portal.mode.GthDelegate;

import java.io.Serializable;
import java.math.BigDecimal;

public class GthClose implements Serializable {
	private static final long serialVersionUID = 1L;

	private String corpAddr;

	private String corpName;

	/**
	 * The delegate is held by reference, so getDelegate returns the very object that was set, and
	 * changes made to it through either side are visible to the other.
	 */
	private GthDelegate delegate;

	private String individualIdentifier;

	private String operManName;
	private String operatorIdNumber;
	private String operatorTel;

	public String getOperatorIdNumber() {
		return operatorIdNumber;
	}

	public String getOperatorTel() {
		return operatorTel;
	}

	public void setOperatorTel(String operatorTel) {
		this.operatorTel = operatorTel;
	}

	public void setOperatorIdNumber(String operatorIdNumber) {
		this.operatorIdNumber = operatorIdNumber;
	}

	/**
	 * reasonCode and reasonStr are separate fields with no link kept between them here, so setting
	 * one never updates the other.
	 */
	private String reasonCode;
	private String reasonStr;
	/**
	 * BigDecimal keeps the capital's exact decimal scale, so 10.0 and 10.00 are unequal under
	 * equals but equal under compareTo.
	 */
	private BigDecimal regCapi;

	private String regionId;
	/**
	 * registeredAuthorityId is a String here, while IndividualCancelingDetails holds its authority
	 * id as a Long, so moving the value between the two needs a conversion.
	 */
	private String registeredAuthorityId;

	private String taxSettleNumber;

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegisteredAuthorityId() {
		return registeredAuthorityId;
	}

	public void setRegisteredAuthorityId(String registeredAuthorityId) {
		this.registeredAuthorityId = registeredAuthorityId;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getCorpAddr() {
		return corpAddr;
	}

	public void setCorpAddr(String corpAddr) {
		this.corpAddr = corpAddr;
	}

	public String getOperManName() {
		return operManName;
	}

	public void setOperManName(String operManName) {
		this.operManName = operManName;
	}

	public BigDecimal getRegCapi() {
		return regCapi;
	}

	public void setRegCapi(BigDecimal regCapi) {
		this.regCapi = regCapi;
	}

	public String getIndividualIdentifier() {
		return individualIdentifier;
	}

	public void setIndividualIdentifier(String individualIdentifier) {
		this.individualIdentifier = individualIdentifier;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getReasonStr() {
		return reasonStr;
	}

	public void setReasonStr(String reasonStr) {
		this.reasonStr = reasonStr;
	}

	public String getTaxSettleNumber() {
		return taxSettleNumber;
	}

	public void setTaxSettleNumber(String taxSettleNumber) {
		this.taxSettleNumber = taxSettleNumber;
	}

	public GthDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GthDelegate delegate) {
		this.delegate = delegate;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
