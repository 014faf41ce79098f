package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * One row of a checklist (SeletListAdapter): its code (userid), its label (username) and whether it is checked.
 */
public class Child implements Serializable {
    private String userid;
    private String username;
    private boolean checked;

    public Child(String userid, String username) {
        this.userid = userid;
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return username;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
