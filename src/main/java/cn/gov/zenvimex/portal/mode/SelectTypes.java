/*
 * Groups ten lists of TypeValue entries, one per category such as education levels, nations or
 * investor types, into one serializable object that is filled and read through paired getters and
 * setters. No list is created here, so each one stays null until its setter runs. Setters keep the
 * caller's list reference rather than a copy, so later changes to that list show through the
 * getter.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

public class SelectTypes implements Serializable {
    private List<TypeValue> businessSitePropertyTypes;
    private List<TypeValue> educationLevels;
    /**
     * This field holds a list despite its singular name, and the bean property is employmentStatus
     * as spelled by its accessors.
     */
    private List<TypeValue> employmentStatus;
    /**
     * The bean property name comes from getHourseUsages and setHourseUsages, so a rename must
     * change the field, getter and setter together to keep one property.
     */
    private List<TypeValue> hourseUsages;
    private List<TypeValue> houseOwnership;
    private List<TypeValue> investmentCurrencys;
    private List<TypeValue> investorTypes;
    private List<TypeValue> nations;
    private List<TypeValue> personalIdTypes;
    private List<TypeValue> politicalRoles;

    public List<TypeValue> getHourseUsages() {
        return hourseUsages;
    }

    public void setHourseUsages(List<TypeValue> hourseUsages) {
        this.hourseUsages = hourseUsages;
    }

    public List<TypeValue> getHouseOwnership() {
        return houseOwnership;
    }

    public void setHouseOwnership(List<TypeValue> houseOwnership) {
        this.houseOwnership = houseOwnership;
    }

    public List<TypeValue> getPersonalIdTypes() {
        return personalIdTypes;
    }

    public void setPersonalIdTypes(List<TypeValue> personalIdTypes) {
        this.personalIdTypes = personalIdTypes;
    }

    public List<TypeValue> getPoliticalRoles() {
        return politicalRoles;
    }

    public void setPoliticalRoles(List<TypeValue> politicalRoles) {
        this.politicalRoles = politicalRoles;
    }

    public List<TypeValue> getEducationLevels() {
        return educationLevels;
    }

    public void setEducationLevels(List<TypeValue> educationLevels) {
        this.educationLevels = educationLevels;
    }

    public List<TypeValue> getNations() {
        return nations;
    }

    public void setNations(List<TypeValue> nations) {
        this.nations = nations;
    }

    public List<TypeValue> getEmploymentStatus() {
        return employmentStatus;
    }

    public void setEmploymentStatus(List<TypeValue> employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    public List<TypeValue> getBusinessSitePropertyTypes() {
        return businessSitePropertyTypes;
    }

    public List<TypeValue> getInvestmentCurrencys() {
        return investmentCurrencys;
    }

    public void setInvestmentCurrencys(List<TypeValue> investmentCurrencys) {
        this.investmentCurrencys = investmentCurrencys;
    }

    public List<TypeValue> getInvestorTypes() {
        return investorTypes;
    }

    public void setInvestorTypes(List<TypeValue> investorTypes) {
        this.investorTypes = investorTypes;
    }

    /**
     * This setter pairs with getBusinessSitePropertyTypes far above; where an accessor sits in the
     * class has no effect on the property.
     */
    public void setBusinessSitePropertyTypes(List<TypeValue> businessSitePropertyTypes) {
        this.businessSitePropertyTypes = businessSitePropertyTypes;
    }
}
