/*
 * Describes one declaration found by a duplicate check, as three plain strings. It is the element
 * type of the duplicate lists in NameCheckResult and NameDeclarationInfo.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

public class NameDeclarationDuplicate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String corpName;
    private String chinaName;
    private String actfield;

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getChinaName() {
        return chinaName;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public String getActfield() {
        return actfield;
    }

    public void setActfield(String actfield) {
        this.actfield = actfield;
    }

    /**
     * Static, so bean introspection skips it; it only returns the fixed serialization version.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
