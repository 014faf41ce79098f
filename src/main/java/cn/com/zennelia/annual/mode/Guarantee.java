/*
 * Carries one guarantee entry as Serializable text: the creditor and debtor names, the debt amount
 * and performance period, and the guarantee's period, manner and scope, each reached through a
 * bare getter and setter. Every field is a String with no initial value and no checks, so unset
 * fields read as null.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

//对外提供担保
public class Guarantee implements Serializable {
    /**
     * MAIN_ID and ID are two separate strings that the class never fills or relates; whatever code
     * sets them decides how they connect to REG_NO.
     */
    private String MAIN_ID;
    private String REG_NO;
    private String CRED_NAME;
    private String DEBT_NAME;
    private String CRED_TYPE;
    /**
     * Kept as text, so "1,000" and "1000" are different values here; any comparison or sum needs
     * the caller to parse it first.
     */
    private String CRED_AMOUNT;//债务金额（数值）
    /**
     * Nothing checks START_DATE against END_DATE, so an end date earlier than the start is stored
     * as given.
     */
    private String START_DATE;//债务履行期限（开始日期）
    private String END_DATE;//债务履行期限（结束日期）
    private String GUAR_PERIOD;//保证的期限
    private String GUAR_TYPE;//保证的方式
    private String GUAR_SCOPE;//保证的范围
    /**
     * Flag kept as a String with no fixed set of values enforced by this class.
     */
    private String IF_PUBLIC;
    private String ID;

    public String getMAIN_ID() {
        return MAIN_ID;
    }

    public void setMAIN_ID(String MAIN_ID) {
        this.MAIN_ID = MAIN_ID;
    }

    public String getREG_NO() {
        return REG_NO;
    }

    public void setREG_NO(String REG_NO) {
        this.REG_NO = REG_NO;
    }

    public String getCRED_NAME() {
        return CRED_NAME;
    }

    public void setCRED_NAME(String CRED_NAME) {
        this.CRED_NAME = CRED_NAME;
    }

    public String getDEBT_NAME() {
        return DEBT_NAME;
    }

    public void setDEBT_NAME(String DEBT_NAME) {
        this.DEBT_NAME = DEBT_NAME;
    }

    public String getCRED_TYPE() {
        return CRED_TYPE;
    }

    public void setCRED_TYPE(String CRED_TYPE) {
        this.CRED_TYPE = CRED_TYPE;
    }

    public String getCRED_AMOUNT() {
        return CRED_AMOUNT;
    }

    public void setCRED_AMOUNT(String CRED_AMOUNT) {
        this.CRED_AMOUNT = CRED_AMOUNT;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public void setSTART_DATE(String START_DATE) {
        this.START_DATE = START_DATE;
    }

    public String getGUAR_PERIOD() {
        return GUAR_PERIOD;
    }

    public void setGUAR_PERIOD(String GUAR_PERIOD) {
        this.GUAR_PERIOD = GUAR_PERIOD;
    }

    public String getGUAR_TYPE() {
        return GUAR_TYPE;
    }

    public void setGUAR_TYPE(String GUAR_TYPE) {
        this.GUAR_TYPE = GUAR_TYPE;
    }

    public String getGUAR_SCOPE() {
        return GUAR_SCOPE;
    }

    public void setGUAR_SCOPE(String GUAR_SCOPE) {
        this.GUAR_SCOPE = GUAR_SCOPE;
    }

    public String getIF_PUBLIC() {
        return IF_PUBLIC;
    }

    public void setIF_PUBLIC(String IF_PUBLIC) {
        this.IF_PUBLIC = IF_PUBLIC;
    }

    /**
     * These END_DATE accessors sit apart from the START_DATE pair; where the methods appear does
     * not change behavior.
     */
    public String getEND_DATE() {
        return END_DATE;
    }

    public void setEND_DATE(String END_DATE) {
        this.END_DATE = END_DATE;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
