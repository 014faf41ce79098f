/*
 * Extends RegisterInfo with the data of an individual business registration: licence copy count,
 * business site, delegate, member count, participant list and registered capital. Every field is a
 * wrapper or reference, so each stays null until set, and the participant list is stored by
 * reference, so later changes to the list that was passed in show through getParticipants.
 */
package cn.gov.zenvimex.portal.model;

import java.math.BigDecimal;
import java.util.List;

public class IndividualBizRegisterInfo extends RegisterInfo {
	private static final long serialVersionUID = 1L;

	private Long bizLicenseCopies;

	private BusinessSite businessSite;

	private IndividualBizDelegate delegate;

	/**
	 * numberOfMembers is stored separately from participants, and nothing here keeps it equal to
	 * the list's size.
	 */
	private Integer numberOfMembers;

	private List<IndividualBizParticipant> participants;

	private BigDecimal registeredCapital;

	public Integer getNumberOfMembers() {
		return numberOfMembers;
	}

	public void setNumberOfMembers(Integer numberOfMembers) {
		this.numberOfMembers = numberOfMembers;
	}

	public Long getBizLicenseCopies() {
		return bizLicenseCopies;
	}

	public void setBizLicenseCopies(Long bizLicenseCopies) {
		this.bizLicenseCopies = bizLicenseCopies;
	}

	public BigDecimal getRegisteredCapital() {
		return registeredCapital;
	}

	public void setRegisteredCapital(BigDecimal registeredCapital) {
		this.registeredCapital = registeredCapital;
	}

	public BusinessSite getBusinessSite() {
		return businessSite;
	}

	public void setBusinessSite(BusinessSite businessSite) {
		this.businessSite = businessSite;
	}

	public List<IndividualBizParticipant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<IndividualBizParticipant> participants) {
		this.participants = participants;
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
