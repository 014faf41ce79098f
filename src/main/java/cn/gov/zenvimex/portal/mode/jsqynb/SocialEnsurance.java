/*
 * Serializable data holder for a unit's social-insurance figures, grouped into contribution
 * amounts, arrears, contribution bases and insured headcounts, with one boolean switch per group.
 * Every figure is kept as a String exactly as set, so no parsing, rounding or validation happens
 * here, and formatting is left to whoever fills or reads the object. The switches and the values
 * are independent fields: setting a switch never fills or clears its group, and turning one off
 * leaves the stored strings in place. Accessors may be called in any order, and unset fields read
 * as false or null.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class SocialEnsurance implements Serializable {
    //定义开关
    private boolean openInsuAmount;//缴费金额
    private boolean openInsuArrear;//欠缴
    private boolean openInsuBase;//缴费基数
    private boolean openInsuCount;//缴费人数
    //缴费基数
    private String pensionInsuBase;//单位按比例缴纳养老保险费基数:
    private String medicalInsuBase;//单位按比例缴纳医疗保险费基数:
    private String unemployedInsuBase;//单位按比例缴纳失业保险费基数:
    private String maternityInsuBase;//单位按比例缴纳生育保险费基数:
    //缴费人数
    private String pensionInsuCount;//养老保险
    private String medicalInsuCount;//医疗保险
    private String unemployedInsuCount;//失业保险
    private String injuryInsuCount;//工伤保险
    private String maternityInsuCount;//生育保险
    //欠缴
    private String pensionInsuArrear;
    private String medicalInsuArrear;
    private String unemployedInsuArrear;
    private String injuryInsuArrear;
    private String maternityInsuArrear;
    //缴费金额
    private String pensionInsuAmount;
    private String medicalInsuAmount;
    private String unemployedInsuAmount;
    private String injuryInsuAmount;
    private String maternityInsuAmount;

    public String getMaternityInsuBase() {
        return maternityInsuBase;
    }

    public void setMaternityInsuBase(String maternityInsuBase) {
        this.maternityInsuBase = maternityInsuBase;
    }

    public String getMedicalInsuBase() {
        return medicalInsuBase;
    }

    public void setMedicalInsuBase(String medicalInsuBase) {
        this.medicalInsuBase = medicalInsuBase;
    }

    public String getUnemployedInsuBase() {
        return unemployedInsuBase;
    }

    public void setUnemployedInsuBase(String unemployedInsuBase) {
        this.unemployedInsuBase = unemployedInsuBase;
    }

    public String getPensionInsuBase() {
        return pensionInsuBase;
    }

    public void setPensionInsuBase(String pensionInsuBase) {
        this.pensionInsuBase = pensionInsuBase;
    }

    /**
     * The is-prefix on a primitive boolean follows the JavaBeans convention, so bean tools that
     * use it expose this as the property openInsuCount.
     */
    public boolean isOpenInsuCount() {
        return openInsuCount;
    }

    public void setOpenInsuCount(boolean openInsuCount) {
        this.openInsuCount = openInsuCount;
    }

    public String getMaternityInsuCount() {
        return maternityInsuCount;
    }

    public void setMaternityInsuCount(String maternityInsuCount) {
        this.maternityInsuCount = maternityInsuCount;
    }

    public String getPensionInsuCount() {
        return pensionInsuCount;
    }

    public void setPensionInsuCount(String pensionInsuCount) {
        this.pensionInsuCount = pensionInsuCount;
    }

    public String getInjuryInsuCount() {
        return injuryInsuCount;
    }

    public void setInjuryInsuCount(String injuryInsuCount) {
        this.injuryInsuCount = injuryInsuCount;
    }

    public String getMedicalInsuCount() {
        return medicalInsuCount;
    }

    public void setMedicalInsuCount(String medicalInsuCount) {
        this.medicalInsuCount = medicalInsuCount;
    }

    public String getUnemployedInsuCount() {
        return unemployedInsuCount;
    }

    public void setUnemployedInsuCount(String unemployedInsuCount) {
        this.unemployedInsuCount = unemployedInsuCount;
    }

    public boolean isOpenInsuArrear() {
        return openInsuArrear;
    }

    public void setOpenInsuArrear(boolean openInsuArrear) {
        this.openInsuArrear = openInsuArrear;
    }

    public String getMaternityInsuArrear() {
        return maternityInsuArrear;
    }

    public void setMaternityInsuArrear(String maternityInsuArrear) {
        this.maternityInsuArrear = maternityInsuArrear;
    }

    public String getInjuryInsuArrear() {
        return injuryInsuArrear;
    }

    public void setInjuryInsuArrear(String injuryInsuArrear) {
        this.injuryInsuArrear = injuryInsuArrear;
    }

    public String getMedicalInsuArrear() {
        return medicalInsuArrear;
    }

    public void setMedicalInsuArrear(String medicalInsuArrear) {
        this.medicalInsuArrear = medicalInsuArrear;
    }

    public String getUnemployedInsuArrear() {
        return unemployedInsuArrear;
    }

    public void setUnemployedInsuArrear(String unemployedInsuArrear) {
        this.unemployedInsuArrear = unemployedInsuArrear;
    }

    public String getPensionInsuArrear() {
        return pensionInsuArrear;
    }

    public void setPensionInsuArrear(String pensionInsuArrear) {
        this.pensionInsuArrear = pensionInsuArrear;
    }

    public boolean isOpenInsuAmount() {
        return openInsuAmount;
    }

    public void setOpenInsuAmount(boolean openInsuAmount) {
        this.openInsuAmount = openInsuAmount;
    }

    public String getMaternityInsuAmount() {
        return maternityInsuAmount;
    }

    public void setMaternityInsuAmount(String maternityInsuAmount) {
        this.maternityInsuAmount = maternityInsuAmount;
    }

    public String getInjuryInsuAmount() {
        return injuryInsuAmount;
    }

    public void setInjuryInsuAmount(String injuryInsuAmount) {
        this.injuryInsuAmount = injuryInsuAmount;
    }

    public String getMedicalInsuAmount() {
        return medicalInsuAmount;
    }

    public void setMedicalInsuAmount(String medicalInsuAmount) {
        this.medicalInsuAmount = medicalInsuAmount;
    }

    public String getUnemployedInsuAmount() {
        return unemployedInsuAmount;
    }

    public void setUnemployedInsuAmount(String unemployedInsuAmount) {
        this.unemployedInsuAmount = unemployedInsuAmount;
    }

    public String getPensionInsuAmount() {
        return pensionInsuAmount;
    }

    public void setPensionInsuAmount(String pensionInsuAmount) {
        this.pensionInsuAmount = pensionInsuAmount;
    }

    /**
     * The base switch's accessors sit apart from the base values near the top, and its value has
     * no effect on what getPensionInsuBase and the other base getters return.
     */
    public boolean isOpenInsuBase() {
        return openInsuBase;
    }

    public void setOpenInsuBase(boolean openInsuBase) {
        this.openInsuBase = openInsuBase;
    }
}
