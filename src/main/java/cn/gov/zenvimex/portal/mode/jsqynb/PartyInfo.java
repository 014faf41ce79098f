/*
 * A serializable bean for the party section of a report: the member count and party system as
 * strings, plus two boolean flags about the legal representative.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

// 中外合作企业年报-党员基本信息与数量信息
public class PartyInfo implements Serializable {
    /**
     * The count is text, so no numeric or non-negative check applies to it.
     */
    private String partyMemberCount; // 党员人数
    private String partySystem; // 党组织系统
    /**
     * As primitive booleans, both flags default to false, so an unset flag cannot be told apart
     * from an explicit false.
     */
    private boolean legalRepIsPartyMember; // 法定代表人是否党员
    private boolean legalRepIsSecretary; // 法定代表人是否在党组织班子

    public String getPartyMemberCount() {
        return partyMemberCount;
    }

    public void setPartyMemberCount(String partyMemberCount) {
        this.partyMemberCount = partyMemberCount;
    }

    public String getPartySystem() {
        return partySystem;
    }

    public void setPartySystem(String partySystem) {
        this.partySystem = partySystem;
    }

    public boolean isLegalRepIsPartyMember() {
        return legalRepIsPartyMember;
    }

    public void setLegalRepIsPartyMember(boolean legalRepIsPartyMember) {
        this.legalRepIsPartyMember = legalRepIsPartyMember;
    }

    public boolean isLegalRepIsSecretary() {
        return legalRepIsSecretary;
    }

    public void setLegalRepIsSecretary(boolean legalRepIsSecretary) {
        this.legalRepIsSecretary = legalRepIsSecretary;
    }
}
