/*
 * Plain serializable record of a state, a creation date, three corporate identifiers and the
 * related user.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

public class Applog  implements Serializable{

    private String state;
    private String createDate;
    private String corpOrg;
    private String corpId;
    private String corpSeqId;
    /**
     * Serializing with a non-null user needs User to be Serializable too, or writeObject throws
     * NotSerializableException.
     */
    private User user;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCorpOrg() {
        return corpOrg;
    }

    public void setCorpOrg(String corpOrg) {
        this.corpOrg = corpOrg;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpSeqId() {
        return corpSeqId;
    }

    public void setCorpSeqId(String corpSeqId) {
        this.corpSeqId = corpSeqId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
