/*
 * Carries one report's figures as String fields keyed by reportId. Each field is read and written
 * through a plain getter and setter, with no parsing, checking or totals.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class AssetLiability implements Serializable {//资产负债表

    /**
     * This key is a String, unlike the Long reportId of AppReportSpecialEquipment, so matching the
     * two records needs an explicit conversion.
     */
    private String reportId;
    /**
     * Amounts are Strings, so null, an empty string or non-numeric text is stored as given, and
     * callers must parse before doing arithmetic.
     */
    private String currentAssets;
    private String nonCurrentAssets;
    /**
     * This field is distinct from othpayables below; the two differ only in spelling, and each
     * maps to its own bean property.
     */
    private String otherPayables;
    private String loequinv;
    private String netfixAssets;
    private String intass;
    private String currentLiabiliTities;
    private String nonCurrentLiabilities;
    private String forDivIdend;
    /**
     * This field is separate from otherPayables above, and setting one never changes the other.
     */
    private String othpayables;
    private String reccap;
    private String capre;
    private String surpres;
    private String undisProfit;
    private String other;
    /**
     * The for-prefixed fields below pair by name with reccap, capre, surpres, undisProfit and
     * other above, but nothing here links or compares their values.
     */
    private String invsequity;
    private String forrecCap;
    private String forcapre;
    private String forsurpres;
    private String forRundisprofit;
    private String forOther;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getCurrentAssets() {
        return currentAssets;
    }

    public void setCurrentAssets(String currentAssets) {
        this.currentAssets = currentAssets;
    }

    public String getNonCurrentAssets() {
        return nonCurrentAssets;
    }

    public void setNonCurrentAssets(String nonCurrentAssets) {
        this.nonCurrentAssets = nonCurrentAssets;
    }

    public String getOtherPayables() {
        return otherPayables;
    }

    public void setOtherPayables(String otherPayables) {
        this.otherPayables = otherPayables;
    }

    /**
     * Short names such as loequinv and intass are used as they stand by the accessors, so any
     * rename must stay in step across field, getter and setter.
     */
    public String getLoequinv() {
        return loequinv;
    }

    public void setLoequinv(String loequinv) {
        this.loequinv = loequinv;
    }

    public String getNetfixAssets() {
        return netfixAssets;
    }

    public void setNetfixAssets(String netfixAssets) {
        this.netfixAssets = netfixAssets;
    }

    public String getIntass() {
        return intass;
    }

    public void setIntass(String intass) {
        this.intass = intass;
    }

    /**
     * The property name follows this accessor's casing, currentLiabiliTities, so property-based
     * mapping expects that exact key.
     */
    public String getCurrentLiabiliTities() {
        return currentLiabiliTities;
    }

    public void setCurrentLiabiliTities(String currentLiabiliTities) {
        this.currentLiabiliTities = currentLiabiliTities;
    }

    public String getNonCurrentLiabilities() {
        return nonCurrentLiabilities;
    }

    public void setNonCurrentLiabilities(String nonCurrentLiabilities) {
        this.nonCurrentLiabilities = nonCurrentLiabilities;
    }

    public String getForDivIdend() {
        return forDivIdend;
    }

    public void setForDivIdend(String forDivIdend) {
        this.forDivIdend = forDivIdend;
    }

    public String getOthpayables() {
        return othpayables;
    }

    public void setOthpayables(String othpayables) {
        this.othpayables = othpayables;
    }

    public String getReccap() {
        return reccap;
    }

    public void setReccap(String reccap) {
        this.reccap = reccap;
    }

    public String getCapre() {
        return capre;
    }

    public void setCapre(String capre) {
        this.capre = capre;
    }

    public String getSurpres() {
        return surpres;
    }

    public void setSurpres(String surpres) {
        this.surpres = surpres;
    }

    public String getUndisProfit() {
        return undisProfit;
    }

    public void setUndisProfit(String undisProfit) {
        this.undisProfit = undisProfit;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getInvsequity() {
        return invsequity;
    }

    public void setInvsequity(String invsequity) {
        this.invsequity = invsequity;
    }

    public String getForrecCap() {
        return forrecCap;
    }

    public void setForrecCap(String forrecCap) {
        this.forrecCap = forrecCap;
    }

    public String getForcapre() {
        return forcapre;
    }

    public void setForcapre(String forcapre) {
        this.forcapre = forcapre;
    }

    public String getForsurpres() {
        return forsurpres;
    }

    public void setForsurpres(String forsurpres) {
        this.forsurpres = forsurpres;
    }

    /**
     * The property is forRundisprofit, whose casing differs from its counterpart undisProfit.
     */
    public String getForRundisprofit() {
        return forRundisprofit;
    }

    public void setForRundisprofit(String forRundisprofit) {
        this.forRundisprofit = forRundisprofit;
    }

    /**
     * This is the last of the for-prefixed group; like the rest it is returned exactly as stored,
     * and is null if never set.
     */
    public String getForOther() {
        return forOther;
    }

    public void setForOther(String forOther) {
        this.forOther = forOther;
    }
}
