package cn.com.zennelia.annual.mode;

import java.io.Serializable;

/**
 * One checkable entry of a multi-select list: its code (userid) and label (username).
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

    /** The label as shown in the list. */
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
