/*
 * Option whose id and name are fixed and whose checked flag is the only settable field, so a list
 * can toggle selection. checked starts false.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * a selectable option of the foreign-investment dictionaries
 */
public class ForeignOption implements Serializable {
    private String id;
    private String name;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
