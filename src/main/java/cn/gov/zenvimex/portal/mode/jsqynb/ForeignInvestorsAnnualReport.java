/*
 * A serializable bean for one investor entry in an annual report. It holds identity, certificate,
 * country, capital and type codes as strings, and several codes sit next to a display-name field
 * (country/countryName, invtype/invtypeName, certype/certypeName, capsoul/capsoulName). It also
 * holds two nested lists, one of actual controllers and one of enterprise options. State is read
 * and written only through plain getters and setters, with no validation or derived values, so any
 * field is null until it is set. InvestorInformation groups these objects into natural-person and
 * non-natural-person lists.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import cn.gov.zenvimex.portal.adapter.jsqynb.ForeignAnnualReportActualController;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable is implemented without a declared serialVersionUID, so the JVM derives one from the
 * class structure, and adding or removing fields changes it for any stored serialized form.
 */
public class ForeignInvestorsAnnualReport implements Serializable {

    /**
     * invid and reportId are both kept as strings here, while ImportedEquipmentTaxRelief keeps its
     * reportId as a Long, so code joining the two must convert between them.
     */
    private String invid;
    private String reportId;
    private String investor;
    private String eninvestor;
    private String country;
    /**
     * countryName is a separate field from country, and setCountry does not update it, so the two
     * stay consistent only if callers set both.
     */
    private String countryName;
    private String certype;
    private String cerno;
    private String capsoul;
    private String worldentinv;
    private String entname;
    /**
     * contequam and contequrratio are stored as text with no parsing or range check, so a ratio
     * outside any expected bounds, or non-numeric text, is kept exactly as given.
     */
    private String contequam;
    private String contequrratio;
    private String invnature;
    private String invtype;
    private String mcserprovider;
    private String mcinvestor;
    private String invoverseachinese;
    private String tzzxx;
    private String zzsjkzr;
    private String tzzxzCn;
    private String tzzlxCn;
    /**
     * invtypeName, certypeName and capsoulName are independent of their code fields; changing a
     * code leaves the old name in place.
     */
    private String invtypeName;
    private String certypeName;
    private String capsoulName;
    /**
     * Unlike every other field, this list has package-private access, so classes in this package
     * can read or replace it without going through the accessors.
     */
    List<ForeignAnnualReportActualController> actualController;
    private List<ForeignOption> enterprises;

    public String getInvid() {
        return invid;
    }

    public void setInvid(String invid) {
        this.invid = invid;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getInvestor() {
        return investor;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public String getEninvestor() {
        return eninvestor;
    }

    public void setEninvestor(String eninvestor) {
        this.eninvestor = eninvestor;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCertype() {
        return certype;
    }

    public void setCertype(String certype) {
        this.certype = certype;
    }

    public String getCerno() {
        return cerno;
    }

    public void setCerno(String cerno) {
        this.cerno = cerno;
    }

    public String getCapsoul() {
        return capsoul;
    }

    public void setCapsoul(String capsoul) {
        this.capsoul = capsoul;
    }

    public String getWorldentinv() {
        return worldentinv;
    }

    public void setWorldentinv(String worldentinv) {
        this.worldentinv = worldentinv;
    }

    public String getEntname() {
        return entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public String getContequam() {
        return contequam;
    }

    public void setContequam(String contequam) {
        this.contequam = contequam;
    }

    public String getContequrratio() {
        return contequrratio;
    }

    public void setContequrratio(String contequrratio) {
        this.contequrratio = contequrratio;
    }

    public String getInvnature() {
        return invnature;
    }

    public void setInvnature(String invnature) {
        this.invnature = invnature;
    }

    public String getInvtype() {
        return invtype;
    }

    public void setInvtype(String invtype) {
        this.invtype = invtype;
    }

    public String getMcserprovider() {
        return mcserprovider;
    }

    public void setMcserprovider(String mcserprovider) {
        this.mcserprovider = mcserprovider;
    }

    public String getMcinvestor() {
        return mcinvestor;
    }

    public void setMcinvestor(String mcinvestor) {
        this.mcinvestor = mcinvestor;
    }

    public String getInvoverseachinese() {
        return invoverseachinese;
    }

    public void setInvoverseachinese(String invoverseachinese) {
        this.invoverseachinese = invoverseachinese;
    }

    public String getTzzxx() {
        return tzzxx;
    }

    public void setTzzxx(String tzzxx) {
        this.tzzxx = tzzxx;
    }

    public String getZzsjkzr() {
        return zzsjkzr;
    }

    public void setZzsjkzr(String zzsjkzr) {
        this.zzsjkzr = zzsjkzr;
    }

    public String getTzzxzCn() {
        return tzzxzCn;
    }

    public void setTzzxzCn(String tzzxzCn) {
        this.tzzxzCn = tzzxzCn;
    }

    public String getTzzlxCn() {
        return tzzlxCn;
    }

    public void setTzzlxCn(String tzzlxCn) {
        this.tzzlxCn = tzzlxCn;
    }

    /**
     * Returns the stored list reference itself, so a caller that adds or removes elements changes
     * this object's state.
     */
    public List<ForeignAnnualReportActualController> getActualController() {
        return actualController;
    }

    /**
     * Stores the caller's list as is, so later changes the caller makes to that list show up here.
     */
    public void setActualController(List<ForeignAnnualReportActualController> actualController) {
        this.actualController = actualController;
    }

    public String getInvtypeName() {
        return invtypeName;
    }

    public void setInvtypeName(String invtypeName) {
        this.invtypeName = invtypeName;
    }

    public String getCertypeName() {
        return certypeName;
    }

    public void setCertypeName(String certypeName) {
        this.certypeName = certypeName;
    }

    public String getCapsoulName() {
        return capsoulName;
    }

    public void setCapsoulName(String capsoulName) {
        this.capsoulName = capsoulName;
    }

    /**
     * Returns the same list instance that the setter received, or null if none was set.
     */
    public List<ForeignOption> getEnterprises() {
        return enterprises;
    }

    public void setEnterprises(List<ForeignOption> enterprises) {
        this.enterprises = enterprises;
    }
}
