package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * company and its registered liaison (agent), from /api/corps/agents/details
 */
public class CorpAagentDetail implements Serializable {
    private String name;
    private String registerNumber;
    private String adminMain;
    private String econKind;
    private Agent agent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public String getAdminMain() {
        return adminMain;
    }

    public void setAdminMain(String adminMain) {
        this.adminMain = adminMain;
    }

    public String getEconKind() {
        return econKind;
    }

    public void setEconKind(String econKind) {
        this.econKind = econKind;
    }

    public Agent getAgent() {
        return agent;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }
}
