/*
 * Holds one shareholder's capital-contribution record as plain text fields, each with a bare
 * getter and setter, and implements Serializable so an instance can go through Java serialization.
 * Every field is a String, including the amounts, the percentage, the rates and the dates, so the
 * class never parses, converts or validates anything and callers must do that themselves. Each
 * code field (STOCK_TYPE, SHOULD_CAPI_TYPE, REAL_CAPI_TYPE) sits beside a matching name field, but
 * nothing in the class links the two.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class GDCZDDetail implements Serializable {
    private String ID;//主键ID
    /**
     * Kept as text with no format check, so a value such as "100.5" stays that exact string until
     * a caller parses it, and a blank or non-numeric value is stored just the same.
     */
    private String STOCK_CAPI;//出资额（人民币）
    private String STOCK_TYPE_NAME;//股东类型名称
    /**
     * Independent of STOCK_TYPE_NAME: setting the code leaves the name unchanged, so a caller that
     * changes one must also set the other to keep them matching.
     */
    private String STOCK_TYPE;//股东类型
    private String STOCK_NAME;//股东姓名
    private String CURTYPE;//货币名称
    private String RATE_DOLLAR;
    /**
     * Stored as text with no range check, and nothing here compares it across shareholders or
     * against 100.
     */
    private String STOCK_PERCENT;//出资比例
    private String FOREIGN_CAPI_DOLLAR;//认缴出资额（外币）
    private String DATE_SOURCE;
    /**
     * The rate is only stored: no method multiplies FOREIGN_CAPI_DOLLAR by it or fills
     * FOREIGN_CAPI_RMB, so any converted amount must be computed and set by the caller.
     */
    private String RATE_RMB;//折算汇率
    private String FOREIGN_CAPI_RMB;
    private String SHOULD_CAPI;//认缴出资额（人民币）
    /**
     * Dates are free text, and nothing keeps REAL_CAPI_DATE after this date or REAL_CAPI at or
     * below SHOULD_CAPI.
     */
    private String SHOULD_CAPI_DATE;//认缴出资日期
    /**
     * Same code-and-name pairing as STOCK_TYPE, here for the subscribed contribution; the paid-in
     * contribution has its own pair at REAL_CAPI_TYPE.
     */
    private String SHOULD_CAPI_TYPE;//认缴出资方式
    private String SHOULD_CAPI_TYPE_NAME;//认缴出资方式名称
    private String REAL_CAPI;//实缴出资额
    private String REAL_CAPI_DATE;//实缴出资日期
    private String REAL_CAPI_TYPE;//实缴出资方式
    private String REAL_CAPI_TYPE_NAME;//实缴出资方式名称

    /**
     * No field has an initial value, so every getter returns null for a field whose setter has not
     * been called.
     */
    public String getID() {
        return ID;
    }

    /**
     * Setters accept any value, including null or an empty string, and overwrite the previous
     * value without checks.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Under JavaBeans naming, a name whose first two letters are capitals keeps its case, so
     * getSTOCK_CAPI exposes a property named STOCK_CAPI rather than sTOCK_CAPI.
     */
    public String getSTOCK_CAPI() {
        return STOCK_CAPI;
    }

    public void setSTOCK_CAPI(String STOCK_CAPI) {
        this.STOCK_CAPI = STOCK_CAPI;
    }

    public String getSTOCK_TYPE_NAME() {
        return STOCK_TYPE_NAME;
    }

    public void setSTOCK_TYPE_NAME(String STOCK_TYPE_NAME) {
        this.STOCK_TYPE_NAME = STOCK_TYPE_NAME;
    }

    public String getSTOCK_TYPE() {
        return STOCK_TYPE;
    }

    public void setSTOCK_TYPE(String STOCK_TYPE) {
        this.STOCK_TYPE = STOCK_TYPE;
    }

    public String getSTOCK_NAME() {
        return STOCK_NAME;
    }

    public void setSTOCK_NAME(String STOCK_NAME) {
        this.STOCK_NAME = STOCK_NAME;
    }

    public String getCURTYPE() {
        return CURTYPE;
    }

    public void setCURTYPE(String CURTYPE) {
        this.CURTYPE = CURTYPE;
    }

    public String getRATE_DOLLAR() {
        return RATE_DOLLAR;
    }

    public void setRATE_DOLLAR(String RATE_DOLLAR) {
        this.RATE_DOLLAR = RATE_DOLLAR;
    }

    public String getSTOCK_PERCENT() {
        return STOCK_PERCENT;
    }

    public void setSTOCK_PERCENT(String STOCK_PERCENT) {
        this.STOCK_PERCENT = STOCK_PERCENT;
    }

    public String getFOREIGN_CAPI_DOLLAR() {
        return FOREIGN_CAPI_DOLLAR;
    }

    public void setFOREIGN_CAPI_DOLLAR(String FOREIGN_CAPI_DOLLAR) {
        this.FOREIGN_CAPI_DOLLAR = FOREIGN_CAPI_DOLLAR;
    }

    public String getDATE_SOURCE() {
        return DATE_SOURCE;
    }

    public void setDATE_SOURCE(String DATE_SOURCE) {
        this.DATE_SOURCE = DATE_SOURCE;
    }

    public String getRATE_RMB() {
        return RATE_RMB;
    }

    public void setRATE_RMB(String RATE_RMB) {
        this.RATE_RMB = RATE_RMB;
    }

    public String getFOREIGN_CAPI_RMB() {
        return FOREIGN_CAPI_RMB;
    }

    public void setFOREIGN_CAPI_RMB(String FOREIGN_CAPI_RMB) {
        this.FOREIGN_CAPI_RMB = FOREIGN_CAPI_RMB;
    }

    public String getSHOULD_CAPI() {
        return SHOULD_CAPI;
    }

    public void setSHOULD_CAPI(String SHOULD_CAPI) {
        this.SHOULD_CAPI = SHOULD_CAPI;
    }

    public String getSHOULD_CAPI_DATE() {
        return SHOULD_CAPI_DATE;
    }

    public void setSHOULD_CAPI_DATE(String SHOULD_CAPI_DATE) {
        this.SHOULD_CAPI_DATE = SHOULD_CAPI_DATE;
    }

    public String getSHOULD_CAPI_TYPE() {
        return SHOULD_CAPI_TYPE;
    }

    public void setSHOULD_CAPI_TYPE(String SHOULD_CAPI_TYPE) {
        this.SHOULD_CAPI_TYPE = SHOULD_CAPI_TYPE;
    }

    public String getSHOULD_CAPI_TYPE_NAME() {
        return SHOULD_CAPI_TYPE_NAME;
    }

    public void setSHOULD_CAPI_TYPE_NAME(String SHOULD_CAPI_TYPE_NAME) {
        this.SHOULD_CAPI_TYPE_NAME = SHOULD_CAPI_TYPE_NAME;
    }

    public String getREAL_CAPI() {
        return REAL_CAPI;
    }

    public void setREAL_CAPI(String REAL_CAPI) {
        this.REAL_CAPI = REAL_CAPI;
    }

    public String getREAL_CAPI_DATE() {
        return REAL_CAPI_DATE;
    }

    public void setREAL_CAPI_DATE(String REAL_CAPI_DATE) {
        this.REAL_CAPI_DATE = REAL_CAPI_DATE;
    }

    public String getREAL_CAPI_TYPE() {
        return REAL_CAPI_TYPE;
    }

    public void setREAL_CAPI_TYPE(String REAL_CAPI_TYPE) {
        this.REAL_CAPI_TYPE = REAL_CAPI_TYPE;
    }

    public String getREAL_CAPI_TYPE_NAME() {
        return REAL_CAPI_TYPE_NAME;
    }

    public void setREAL_CAPI_TYPE_NAME(String REAL_CAPI_TYPE_NAME) {
        this.REAL_CAPI_TYPE_NAME = REAL_CAPI_TYPE_NAME;
    }
}
