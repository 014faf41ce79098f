/*
 * Holds one enterprise's report body as Serializable text fields: headcounts, financial totals,
 * operating type, submission status and staff breakdowns, each with a plain getter and setter.
 * Every field is a String, so numbers arrive and leave as text and the class never parses, adds or
 * range-checks them. Nothing ties the fields together; for example, the breakdown counts are not
 * checked against PRAC_PERSON_NUM, and a caller must set STATUS itself whenever the state changes.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

//企业基本信息
public class Publish implements Serializable {
    private String ID;//主键ID
    /**
     * Although the field comments mark these as numbers, each is a String, so "12" and "012" are
     * different values here and any arithmetic needs a parse that can fail on blank or non-digit
     * text.
     */
    private String PRAC_PERSON_NUM;//从业人员(数字)
    private String NET_AMOUNT;//所有者权益合计(数字)
    private String DEBT_AMOUNT;//负债总额(数字)
    private String SALE_INCOME;//销售总额/营业收入(数字)
    private String SERV_FARE_INCOME;//服务收入总额(数字)
    private String PROFIT_TOTAL;//利润总额(数字)
    private String PROFIT_RETA;
    private String TAX_TOTAL;
    private String TOTAL_EQUITY;
    /**
     * The codes are strings, so a check must compare against "1" or "2", not the ints 1 or 2; any
     * other value is stored without complaint.
     */
    private String OPERATE_TYPE;//1合伙企业，2个人独资
    /**
     * Compared as the strings "1", "2" or "3"; setSTATUS neither enforces these codes nor any
     * order of moving between them.
     */
    private String STATUS;//1 未提交 2 已提交 3有错误地方
    private String SOCIETY_SALES;//社会团体商品购销总额
    private String SUBSIDY;
    private String LOAN;
    /**
     * These breakdown counts are stored independently, with no check that any of them stays at or
     * below PRAC_PERSON_NUM.
     */
    private String WOM_EMP_NUM;//女性
    private String HOLDINGS_MSG;//资产状况信息
    private String NZ_EMP_NUM;
    private String XG_NUM;
    private String DISABLED_NUM;//残疾人
    private String COLLEGES_NUM;//院校毕业
    private String SOLDIER_NUM;//退役士兵
    private String PARTY_NUM;//中共党员
    /**
     * The accessors run in a different order from the fields, starting with PARTY_NUM; each getter
     * returns null until its setter has run.
     */
    public String getPARTY_NUM() {
        return PARTY_NUM;
    }

    public void setPARTY_NUM(String PARTY_NUM) {
        this.PARTY_NUM = PARTY_NUM;
    }

    public String getCOLLEGES_NUM() {
        return COLLEGES_NUM;
    }

    public void setCOLLEGES_NUM(String COLLEGES_NUM) {
        this.COLLEGES_NUM = COLLEGES_NUM;
    }

    public String getSOLDIER_NUM() {
        return SOLDIER_NUM;
    }

    public void setSOLDIER_NUM(String SOLDIER_NUM) {
        this.SOLDIER_NUM = SOLDIER_NUM;
    }

    public String getDISABLED_NUM() {
        return DISABLED_NUM;
    }

    public void setDISABLED_NUM(String DISABLED_NUM) {
        this.DISABLED_NUM = DISABLED_NUM;
    }

    public String getSOCIETY_SALES() {
        return SOCIETY_SALES;
    }

    public void setSOCIETY_SALES(String SOCIETY_SALES) {
        this.SOCIETY_SALES = SOCIETY_SALES;
    }

    public String getXG_NUM() {
        return XG_NUM;
    }

    public void setXG_NUM(String XG_NUM) {
        this.XG_NUM = XG_NUM;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * By the JavaBeans rule for names starting with two capitals, this pair exposes a property
     * named PRAC_PERSON_NUM unchanged.
     */
    public String getPRAC_PERSON_NUM() {
        return PRAC_PERSON_NUM;
    }

    public void setPRAC_PERSON_NUM(String PRAC_PERSON_NUM) {
        this.PRAC_PERSON_NUM = PRAC_PERSON_NUM;
    }

    public String getNET_AMOUNT() {
        return NET_AMOUNT;
    }

    public void setNET_AMOUNT(String NET_AMOUNT) {
        this.NET_AMOUNT = NET_AMOUNT;
    }

    public String getDEBT_AMOUNT() {
        return DEBT_AMOUNT;
    }

    public void setDEBT_AMOUNT(String DEBT_AMOUNT) {
        this.DEBT_AMOUNT = DEBT_AMOUNT;
    }

    public String getSALE_INCOME() {
        return SALE_INCOME;
    }

    public void setSALE_INCOME(String SALE_INCOME) {
        this.SALE_INCOME = SALE_INCOME;
    }

    public String getSERV_FARE_INCOME() {
        return SERV_FARE_INCOME;
    }

    public void setSERV_FARE_INCOME(String SERV_FARE_INCOME) {
        this.SERV_FARE_INCOME = SERV_FARE_INCOME;
    }

    public String getPROFIT_TOTAL() {
        return PROFIT_TOTAL;
    }

    public void setPROFIT_TOTAL(String PROFIT_TOTAL) {
        this.PROFIT_TOTAL = PROFIT_TOTAL;
    }

    public String getPROFIT_RETA() {
        return PROFIT_RETA;
    }

    public void setPROFIT_RETA(String PROFIT_RETA) {
        this.PROFIT_RETA = PROFIT_RETA;
    }

    public String getTAX_TOTAL() {
        return TAX_TOTAL;
    }

    public void setTAX_TOTAL(String TAX_TOTAL) {
        this.TAX_TOTAL = TAX_TOTAL;
    }

    public String getTOTAL_EQUITY() {
        return TOTAL_EQUITY;
    }

    public void setTOTAL_EQUITY(String TOTAL_EQUITY) {
        this.TOTAL_EQUITY = TOTAL_EQUITY;
    }

    public String getOPERATE_TYPE() {
        return OPERATE_TYPE;
    }

    public void setOPERATE_TYPE(String OPERATE_TYPE) {
        this.OPERATE_TYPE = OPERATE_TYPE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSUBSIDY() {
        return SUBSIDY;
    }

    public void setSUBSIDY(String SUBSIDY) {
        this.SUBSIDY = SUBSIDY;
    }

    public String getLOAN() {
        return LOAN;
    }

    public void setLOAN(String LOAN) {
        this.LOAN = LOAN;
    }

    public String getWOM_EMP_NUM() {
        return WOM_EMP_NUM;
    }

    public void setWOM_EMP_NUM(String WOM_EMP_NUM) {
        this.WOM_EMP_NUM = WOM_EMP_NUM;
    }

    public String getHOLDINGS_MSG() {
        return HOLDINGS_MSG;
    }

    public void setHOLDINGS_MSG(String HOLDINGS_MSG) {
        this.HOLDINGS_MSG = HOLDINGS_MSG;
    }

    public String getNZ_EMP_NUM() {
        return NZ_EMP_NUM;
    }

    public void setNZ_EMP_NUM(String NZ_EMP_NUM) {
        this.NZ_EMP_NUM = NZ_EMP_NUM;
    }
}
