/*
 * Serializable holder pairing a RegisterBusiness with an IndividualBizParticipant; both start null
 * and are set independently.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.IndividualBizParticipant;
import cn.gov.zenvimex.portal.model.RegisterBusiness;

import java.io.Serializable;

public class CorpationInfo implements Serializable{
    /**
     * Serializing with either field set needs that field's type to be Serializable as well.
     */
    private RegisterBusiness registerBusiness;
    private IndividualBizParticipant individualBizParticipant;

    public RegisterBusiness getRegisterBusiness() {
        return registerBusiness;
    }

    public void setRegisterBusiness(RegisterBusiness registerBusiness) {
        this.registerBusiness = registerBusiness;
    }

    public IndividualBizParticipant getIndividualBizParticipant() {
        return individualBizParticipant;
    }

    public void setIndividualBizParticipant(IndividualBizParticipant individualBizParticipant) {
        this.individualBizParticipant = individualBizParticipant;
    }
}
