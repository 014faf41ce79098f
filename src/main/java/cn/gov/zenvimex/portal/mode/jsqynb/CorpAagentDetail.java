/*
 * Read-only holder of a company's name, registerNumber, adminMain, econKind and Agent. With no
 * setters or constructor, its fields get values only through reflection or deserialization, and
 * any field left unfilled reads as null.
 */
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

    public String getRegisterNumber() {
        return registerNumber;
    }

    public String getAdminMain() {
        return adminMain;
    }

    public String getEconKind() {
        return econKind;
    }

    public Agent getAgent() {
        return agent;
    }
}
