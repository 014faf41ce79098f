/*
 * Holds one name, settable only by reflection or deserialization.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 法定代表人
 */
public class LegalRep implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
