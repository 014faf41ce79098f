/*
 * Serializable description of one registered entity: its identifiers, address, region and
 * registering authority, organization form, business scope, capital and operator.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the stream id is computed from the class shape and changes
 * when fields are added or removed, which makes older serialized copies unreadable.
 */
public class EntityInfo implements Serializable{

    private String id;
    private String name;
    /**
     * BigDecimal keeps the capital exact. Compare values with compareTo, since equals also checks
     * scale, so 100 and 100.00 are not equal.
     */
    private BigDecimal registeredCapital;
    private String streetAddress;
    private String corpIdentifier;
    private String regionId;
    /**
     * The authority is held both as an id and as a display name, and nothing in this class keeps
     * the two in step.
     */
    private String registeredAuthorityId;
    private String organizationForm;
    private String businessScope;
    /**
     * Uses the same GthMember type as the operator in MsgResults.
     */
    private GthMember operator;
    private String registeredAuthorityName;

    public String getRegisteredAuthorityName() {
        return registeredAuthorityName;
    }

    public void setRegisteredAuthorityName(String registeredAuthorityName) {
        this.registeredAuthorityName = registeredAuthorityName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getRegisteredCapital() {
        return registeredCapital;
    }

    public void setRegisteredCapital(BigDecimal registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getCorpIdentifier() {
        return corpIdentifier;
    }

    public void setCorpIdentifier(String corpIdentifier) {
        this.corpIdentifier = corpIdentifier;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegisteredAuthorityId() {
        return registeredAuthorityId;
    }

    public void setRegisteredAuthorityId(String registeredAuthorityId) {
        this.registeredAuthorityId = registeredAuthorityId;
    }

    public String getOrganizationForm() {
        return organizationForm;
    }

    public void setOrganizationForm(String organizationForm) {
        this.organizationForm = organizationForm;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public GthMember getOperator() {
        return operator;
    }

    public void setOperator(GthMember operator) {
        this.operator = operator;
    }
}
