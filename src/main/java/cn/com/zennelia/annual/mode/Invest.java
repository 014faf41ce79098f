/*
 * Keeps one investment entry as Serializable text: the reporting side's MAIN_ID and REG_NO plus
 * the invested enterprise's name and INVEST_REG_NO, each with a plain getter and setter.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

//对外投资
public class Invest implements Serializable{
    private String MAIN_ID;
    /**
     * REG_NO and INVEST_REG_NO are separate fields; setting one never touches the other, and
     * neither is checked for format.
     */
    private String REG_NO;//注册号
    private String INVEST_NAME;//投资设立企业名称
    private String INVEST_REG_NO;//企业注册号
    private String ID;//主键ID

    public String getINVEST_REG_NO() {
        return INVEST_REG_NO;
    }

    public void setINVEST_REG_NO(String INVEST_REG_NO) {
        this.INVEST_REG_NO = INVEST_REG_NO;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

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

    public String getINVEST_NAME() {
        return INVEST_NAME;
    }

    public void setINVEST_NAME(String INVEST_NAME) {
        this.INVEST_NAME = INVEST_NAME;
    }
}
