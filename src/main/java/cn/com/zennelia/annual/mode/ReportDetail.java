/*
 * Describes one report-submission record, with registration number, status code and name, years,
 * dates and an ID, as a Serializable bean with plain getters and setters. Most fields are Strings
 * that read null until set, but ID and ECON_KIND are ints that read 0, so an unset ID cannot be
 * told apart from an ID of 0.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class ReportDetail implements Serializable{
    private String REG_NO;//公示统一代
    private String STATUS;
    /**
     * STATUS and STATUS_NAME are stored independently; changing one leaves the other as it was.
     */
    private String STATUS_NAME;
    /**
     * YEAR and REPORT_YEAR are separate fields, and no code here derives one from the other.
     */
    private String YEAR;
    private String REPORT_DATE;
    private int ID;//上报ID
    private String C_DATE;
    private String ADMIT_MAIN;
    private String REPORT_YEAR;
    private String CREATE_DATE;//上次年报时间
    private int ECON_KIND;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCREATE_DATE() {
        return CREATE_DATE;
    }

    public void setCREATE_DATE(String CREATE_DATE) {
        this.CREATE_DATE = CREATE_DATE;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getADMIT_MAIN() {
        return ADMIT_MAIN;
    }

    public void setADMIT_MAIN(String ADMIT_MAIN) {
        this.ADMIT_MAIN = ADMIT_MAIN;
    }

    public String getC_DATE() {
        return C_DATE;
    }

    /**
     * The parameter is named c_DATE, so the assignment needs no this prefix; under JavaBeans
     * naming the pair still exposes a property called C_DATE.
     */
    public void setC_DATE(String c_DATE) {
        C_DATE = c_DATE;
    }

    public String getREPORT_YEAR() {
        return REPORT_YEAR;
    }

    public void setREPORT_YEAR(String REPORT_YEAR) {
        this.REPORT_YEAR = REPORT_YEAR;
    }

    public String getYEAR() {
        return YEAR;
    }

    public void setYEAR(String YEAR) {
        this.YEAR = YEAR;
    }

    public String getREG_NO() {
        return REG_NO;
    }

    public void setREG_NO(String REG_NO) {
        this.REG_NO = REG_NO;
    }

    public String getREPORT_DATE() {
        return REPORT_DATE;
    }

    public void setREPORT_DATE(String REPORT_DATE) {
        this.REPORT_DATE = REPORT_DATE;
    }

    public String getSTATUS_NAME() {
        return STATUS_NAME;
    }

    public void setSTATUS_NAME(String STATUS_NAME) {
        this.STATUS_NAME = STATUS_NAME;
    }

    public int getECON_KIND() {
        return ECON_KIND;
    }

    public void setECON_KIND(int ECON_KIND) {
        this.ECON_KIND = ECON_KIND;
    }
}
