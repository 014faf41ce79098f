/*
 * Serializable request to cancel an individual business, carrying its identifier, a reason, a
 * free-text reason and the delegate acting for it; fields are stored as set and read back
 * unchanged.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

public class IndividualBizCancellation implements Serializable {
	private static final long serialVersionUID = 1L;
	private IndividualBizDelegate delegate;

	private String individualIdentifier;

	/**
	 * reason and reasonStr are independent, so code that fills one must set the other itself if
	 * both are expected.
	 */
	private String reason;
	private String reasonStr;

	public String getReasonStr() {
		return reasonStr;
	}

	public void setReasonStr(String reasonStr) {
		this.reasonStr = reasonStr;
	}

	public String getIndividualIdentifier() {
		return individualIdentifier;
	}

	public void setIndividualIdentifier(String individualIdentifier) {
		this.individualIdentifier = individualIdentifier;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public IndividualBizDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(IndividualBizDelegate delegate) {
		this.delegate = delegate;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
