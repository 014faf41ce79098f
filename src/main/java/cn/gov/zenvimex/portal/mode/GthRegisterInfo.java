/*
 * Serializable registration details built on RegisterInfo. It adds a licence copy count, capital,
 * business site, participants, online presences, member count and a delegate.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.BusinessSite;
import cn.gov.zenvimex.portal.model.IndividualBizParticipant;
import cn.gov.zenvimex.portal.model.RegisterInfo;

import java.math.BigDecimal;
import java.util.List;

public  class GthRegisterInfo extends RegisterInfo {

    /**
     * A fixed id keeps older serialized copies readable after compatible field changes;
     * getSerialversionuid returns the same value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The boxed Long and Integer fields stay null until set, so unboxing them into long or int
     * throws NullPointerException.
     */
    private Long bizLicenseCopies;

    private BigDecimal registeredCapital;

    private BusinessSite businessSite;

    private List<IndividualBizParticipant> participants;

    private List<BusinessOnline> businessOnline;

    private Integer numberOfMembers;
    private GthDelegate delegate;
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

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     * setParticipants and setBusinessOnline likewise keep the caller's list rather than a copy.
     */
    public List<IndividualBizParticipant> getParticipants() {
        return participants;
    }

    public List<BusinessOnline> getBusinessOnline() {
        return businessOnline;
    }

    public void setBusinessOnline(List<BusinessOnline> businessOnline) {
        this.businessOnline = businessOnline;
    }

    public void setParticipants(List<IndividualBizParticipant> participants) {
        this.participants = participants;
    }

    public Integer getNumberOfMembers() {
        return numberOfMembers;
    }

    public void setNumberOfMembers(Integer numberOfMembers) {
        this.numberOfMembers = numberOfMembers;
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
