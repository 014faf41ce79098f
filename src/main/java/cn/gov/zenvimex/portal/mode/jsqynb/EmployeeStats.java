/*
 * Holds head counts for one period as strings, five of them paired with a primitive boolean open
 * flag: total, member, female, additions and quits. The other nine counts have no flag. Accessors
 * only store and return values, and nothing sums counts or checks that a flag matches its count. A
 * new instance starts with every string null and every flag false.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class EmployeeStats implements Serializable {
    private String total;
    /**
     * A primitive boolean cannot be null. A source that omits the value therefore leaves false,
     * which cannot be told apart from an explicit false.
     */
    private boolean openTotal;
    private String member;
    private boolean openMember;
    private String female;
    private boolean openFemale;
    /**
     * Counts are strings, so values such as 12, empty text or non-numeric input are kept
     * unchanged. Nothing here checks additions or quits against total.
     */
    private String additions; //	本期增加
    private boolean openAdditions;
    private String quits; //本期减少/合计
    private boolean openQuits;
    /**
     * From farmers onward, the counts have no matching open flag.
     */
    private String farmers; //农民工
    /**
     * Each category comes as a pair of separate strings, Employees and Operators. Neither is
     * derived from the other, and no category total is kept.
     */
    private String rehiredEmployees; //	复员退伍军人（外聘人数）
    private String rehiredOperators;//		复员退伍军人（回站人数
    private String disabledEmployees; //残疾人（外聘人数）
    private String disabledOperators;// 残疾人（回聘人数）
    private String retiredSoldierEmployees; //自主择业军人（外聘人数）
    private String retiredSoldierOperators; // 自主择业军人（回聘人数）
    private String universityEmployees; // 大学生村官（外聘人数）
    private String universityOperators;//  大学生村官（回聘人数）

    /**
     * Boolean accessors use the is prefix, so bean-based mappers expose this property as
     * openMember, not isOpenMember.
     */
    public boolean isOpenMember() {
        return openMember;
    }

    public void setOpenMember(boolean openMember) {
        this.openMember = openMember;
    }

    public boolean isOpenAdditions() {
        return openAdditions;
    }

    public void setOpenAdditions(boolean openAdditions) {
        this.openAdditions = openAdditions;
    }

    public boolean isOpenQuits() {
        return openQuits;
    }

    public void setOpenQuits(boolean openQuits) {
        this.openQuits = openQuits;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isOpenTotal() {
        return openTotal;
    }

    public void setOpenTotal(boolean openTotal) {
        this.openTotal = openTotal;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getFemale() {
        return female;
    }

    public void setFemale(String female) {
        this.female = female;
    }

    public boolean isOpenFemale() {
        return openFemale;
    }

    public void setOpenFemale(boolean openFemale) {
        this.openFemale = openFemale;
    }

    /**
     * These getters are declared in reverse order of the fields, which has no effect on behavior
     * or on the keys mappers derive.
     */
    public String getUniversityOperators() {
        return universityOperators;
    }

    public void setUniversityOperators(String universityOperators) {
        this.universityOperators = universityOperators;
    }

    public String getUniversityEmployees() {
        return universityEmployees;
    }

    public void setUniversityEmployees(String universityEmployees) {
        this.universityEmployees = universityEmployees;
    }

    public String getRetiredSoldierOperators() {
        return retiredSoldierOperators;
    }

    public void setRetiredSoldierOperators(String retiredSoldierOperators) {
        this.retiredSoldierOperators = retiredSoldierOperators;
    }

    public String getRetiredSoldierEmployees() {
        return retiredSoldierEmployees;
    }

    public void setRetiredSoldierEmployees(String retiredSoldierEmployees) {
        this.retiredSoldierEmployees = retiredSoldierEmployees;
    }

    public String getDisabledOperators() {
        return disabledOperators;
    }

    public void setDisabledOperators(String disabledOperators) {
        this.disabledOperators = disabledOperators;
    }

    public String getDisabledEmployees() {
        return disabledEmployees;
    }

    public void setDisabledEmployees(String disabledEmployees) {
        this.disabledEmployees = disabledEmployees;
    }

    public String getRehiredOperators() {
        return rehiredOperators;
    }

    public void setRehiredOperators(String rehiredOperators) {
        this.rehiredOperators = rehiredOperators;
    }

    public String getRehiredEmployees() {
        return rehiredEmployees;
    }

    public void setRehiredEmployees(String rehiredEmployees) {
        this.rehiredEmployees = rehiredEmployees;
    }

    public String getFarmers() {
        return farmers;
    }

    public void setFarmers(String farmers) {
        this.farmers = farmers;
    }

    public String getAdditions() {
        return additions;
    }

    public void setAdditions(String additions) {
        this.additions = additions;
    }

    /**
     * Like every count getter, this returns the stored text or null. A caller parsing it as a
     * number must handle both, and new BigDecimal("") throws NumberFormatException.
     */
    public String getQuits() {
        return quits;
    }

    public void setQuits(String quits) {
        this.quits = quits;
    }

}
