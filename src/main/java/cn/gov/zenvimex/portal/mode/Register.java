/*
 * Carries one user's registration or verification data between screens as a single Serializable
 * object. Every field is a String that stays null until the step that fills it has run. When it is
 * passed as an Intent extra it is serialized, so each screen works on its own copy and must pass
 * it on to keep the changes. The fields fall into three groups: the phone and SMS details, the
 * identity-card details and the face-check ids.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * What the register, real-name, remote verification and card change flows carry from screen to
 * screen (extra "Register"). type: "0" online, "1" offline, "2" remote verification, "3" card change.
 */
public class Register implements Serializable {
    private String title;
    private String phone;
    private String smsType;
    /**
     * Compared as text: the flow values are strings such as "2", not numbers.
     */
    private String type;
    private String code;
    private String realName;
    private String idNumber;
    /**
     * Holds a gender code, not a display label.
     */
    private String genderCode;
    /**
     * Kept as text exactly as it was supplied; nothing here parses or checks the format.
     */
    private String birthday;
    private String address;
    /**
     * Both card dates are plain strings; any date checks happen where they are used.
     */
    private String signDate;
    private String expiryDate;
    private String issueAuthority;
    /**
     * Holds the face-check ids as one string, as set by setFaceIds.
     */
    private String faceIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public void setFaceIds(String faceIds) {
        this.faceIds = faceIds;
    }
}
