/*
 * A serializable bean for one shareholder: a Long id, name, type, id type and number, currency
 * type, foreign capital and rate in Dollar and Rmb forms, and promised and actual contribution
 * groups, each with an amount, a date and a form. Every field except id is a string with a plain
 * accessor, and no value is validated or derived from another.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class Shareholder implements Serializable {
    /**
     * The boxed Long is null until set, for example on a shareholder that has not been saved yet.
     */
    private Long id;
    private String name;
    private String type;
    private String idType;
    private String idNumber;
    private String curtype;
    /**
     * foreignCapiDollar and foreignCapiRmb are stored separately; nothing converts one into the
     * other using curtype or the rate fields, so callers must keep them consistent.
     */
    private String foreignCapiDollar;
    private String foreignCapiRmb;
    /**
     * The rates are stored as text exactly as given, so a value such as "7.1" is never parsed or
     * range-checked here.
     */
    private String rateDollar;
    private String rateRmb;
    private String promisedCoC;
    /**
     * Dates are strings with no enforced format, so ordering or comparing them needs parsing by
     * the caller.
     */
    private String promisedCoCDate;
    private String promisedCoCForm;
    /**
     * The actual group is independent of the promised group; nothing checks that the actual
     * amount, date or form matches or stays within the promised values.
     */
    private String actualCoC;
    private String actualCoCDate;
    private String actualCoCForm;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCurtype() {
        return curtype;
    }

    public void setCurtype(String curtype) {
        this.curtype = curtype;
    }

    public String getForeignCapiDollar() {
        return foreignCapiDollar;
    }

    public void setForeignCapiDollar(String foreignCapiDollar) {
        this.foreignCapiDollar = foreignCapiDollar;
    }

    public String getForeignCapiRmb() {
        return foreignCapiRmb;
    }

    public void setForeignCapiRmb(String foreignCapiRmb) {
        this.foreignCapiRmb = foreignCapiRmb;
    }

    public String getRateDollar() {
        return rateDollar;
    }

    public void setRateDollar(String rateDollar) {
        this.rateDollar = rateDollar;
    }

    public String getRateRmb() {
        return rateRmb;
    }

    public void setRateRmb(String rateRmb) {
        this.rateRmb = rateRmb;
    }

    public String getPromisedCoC() {
        return promisedCoC;
    }

    public void setPromisedCoC(String promisedCoC) {
        this.promisedCoC = promisedCoC;
    }

    public String getPromisedCoCDate() {
        return promisedCoCDate;
    }

    public void setPromisedCoCDate(String promisedCoCDate) {
        this.promisedCoCDate = promisedCoCDate;
    }

    public String getPromisedCoCForm() {
        return promisedCoCForm;
    }

    public void setPromisedCoCForm(String promisedCoCForm) {
        this.promisedCoCForm = promisedCoCForm;
    }

    public String getActualCoC() {
        return actualCoC;
    }

    public void setActualCoC(String actualCoC) {
        this.actualCoC = actualCoC;
    }

    public String getActualCoCDate() {
        return actualCoCDate;
    }

    public void setActualCoCDate(String actualCoCDate) {
        this.actualCoCDate = actualCoCDate;
    }

    public String getActualCoCForm() {
        return actualCoCForm;
    }

    public void setActualCoCForm(String actualCoCForm) {
        this.actualCoCForm = actualCoCForm;
    }
}
