/*
 * Mutable bean of one participant's identity, contact details and dictionary choices; every value
 * is a String passed through its setter unchecked. Most dictionary attributes are a pair of
 * fields, the shown text and its id. The two setters are independent, so code that changes a
 * choice must set both or the label and id will disagree. genderId alone has no text partner.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A person of a self-employed business: its operator or a family member. The ids are
 * dictionary ids, the names beside them what the user saw; idCardFront/idCardBack are uploaded file ids.
 * genderId is "2568" for male, "2569" for female.
 */
public class IndividualBizParticipant implements Serializable {
    /**
     * type is a free String; no allowed values are enforced here.
     */
    private String type;
    private String name;
    /**
     * idNumber and phoneNumber are stored as text, so leading zeros and formatting survive, and no
     * length or checksum check is made.
     */
    private String idNumber;
    private String phoneNumber;
    /**
     * address is one free-text field with no split into parts.
     */
    private String address;
    /**
     * zipCode is text, so leading zeros are kept.
     */
    private String zipCode;
    /**
     * Held as a String id, not an enum, so any other value, null included, is accepted and must be
     * handled by whoever reads it.
     */
    private String genderId;
    private String nation;
    private String nationId;
    private String politicalRole;
    private String politicalRoleId;
    private String workStatus;
    private String workStatusId;
    private String educationLevel;
    private String educationLevelId;
    /**
     * idCardFront and idCardBack hold ids, not image data, so the files must be uploaded before
     * their ids can be stored here.
     */
    private String idCardFront;
    private String idCardBack;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNationId() {
        return nationId;
    }

    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public String getPoliticalRole() {
        return politicalRole;
    }

    public void setPoliticalRole(String politicalRole) {
        this.politicalRole = politicalRole;
    }

    public String getPoliticalRoleId() {
        return politicalRoleId;
    }

    public void setPoliticalRoleId(String politicalRoleId) {
        this.politicalRoleId = politicalRoleId;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkStatusId() {
        return workStatusId;
    }

    public void setWorkStatusId(String workStatusId) {
        this.workStatusId = workStatusId;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getEducationLevelId() {
        return educationLevelId;
    }

    public void setEducationLevelId(String educationLevelId) {
        this.educationLevelId = educationLevelId;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }
}
