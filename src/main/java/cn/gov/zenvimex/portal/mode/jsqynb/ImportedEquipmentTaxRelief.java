/*
 * A serializable bean for the imported-equipment tax-relief section of a report. It holds the duty
 * flag and the industry statistics as strings and reportId as a Long, and it pairs each of two
 * selected codes with a list of ForeignOption candidates. It has plain accessors only.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.List;

// 中外合作企业年报-进口设备减免税
public class ImportedEquipmentTaxRelief implements Serializable {
    /**
     * Kept as a String rather than a boolean, and no fixed set of values is enforced, so any text
     * passes through.
     */
    private String imEqDuty; // 企业上年度进口设备是否免(减)关税
    /**
     * The wrapper Long is null until set, and a primitive unboxing of an unset value throws
     * NullPointerException.
     */
    private Long reportId; // 企业年报ID
    private String forInvinDustry; // 上年度按照外商投资行业统计分类的单位个数
    private String cenwesForInvind; // 上年度按照外商投资行业统计分类的资产总额
    private String isOtherInd; // 其他行业投资金额
    /**
     * forInvindustryCode holds the chosen code and forInvindustryCodes the candidate list, but
     * nothing checks that the code appears in the list.
     */
    private String forInvindustryCode;
    /**
     * cenwesforinvindCode relates to cenwesforinvindCodes the same way, with no membership check.
     */
    private String cenwesforinvindCode;
    /**
     * Both option lists are null until set, and their setters store the caller's list reference
     * without copying.
     */
    private List<ForeignOption> forInvindustryCodes;
    private List<ForeignOption> cenwesforinvindCodes;

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getImEqDuty() {
        return imEqDuty;
    }

    public void setImEqDuty(String imEqDuty) {
        this.imEqDuty = imEqDuty;
    }

    public String getForInvinDustry() {
        return forInvinDustry;
    }

    public void setForInvinDustry(String forInvinDustry) {
        this.forInvinDustry = forInvinDustry;
    }

    public String getCenwesForInvind() {
        return cenwesForInvind;
    }

    public void setCenwesForInvind(String cenwesForInvind) {
        this.cenwesForInvind = cenwesForInvind;
    }

    public String getIsOtherInd() {
        return isOtherInd;
    }

    public void setIsOtherInd(String isOtherInd) {
        this.isOtherInd = isOtherInd;
    }

    public String getForInvindustryCode() {
        return forInvindustryCode;
    }

    public void setForInvindustryCode(String forInvindustryCode) {
        this.forInvindustryCode = forInvindustryCode;
    }

    public String getCenwesforinvindCode() {
        return cenwesforinvindCode;
    }

    public void setCenwesforinvindCode(String cenwesforinvindCode) {
        this.cenwesforinvindCode = cenwesforinvindCode;
    }

    public List<ForeignOption> getForInvindustryCodes() {
        return forInvindustryCodes;
    }

    public void setForInvindustryCodes(List<ForeignOption> forInvindustryCodes) {
        this.forInvindustryCodes = forInvindustryCodes;
    }

    public List<ForeignOption> getCenwesforinvindCodes() {
        return cenwesforinvindCodes;
    }

    public void setCenwesforinvindCodes(List<ForeignOption> cenwesforinvindCodes) {
        this.cenwesforinvindCodes = cenwesforinvindCodes;
    }
}
