/*
 * A serializable bean for the financial figures of a report. Each of ten amounts is a String
 * paired with a primitive boolean open flag that states whether that amount is publicly shown.
 * Amounts and flags are independent fields, so setting an amount never changes its flag, and the
 * reverse holds too. Boolean getters follow the isX bean form, so bean-based mapping sees
 * properties named openTotalAssets, openTotalEquity and so on.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

// 中外合作企业年报-资产信息
public class PropertyInfo implements Serializable {
    /**
     * Amounts are kept as text, so callers must parse them before any arithmetic or comparison,
     * and empty or non-numeric text is stored without error.
     */
    private String totalAssets; // 年末资产总额
    /**
     * The open flags default to false, so a new instance has every amount flagged as not shown
     * until a setter sets it to true.
     */
    private boolean openTotalAssets; // 是否公示年末资产总额
    private String totalEquity; // 所有者权益合计
    private boolean openTotalEquity; // 是否公示所有者权益合计
    private String totalDebt; // 负债总额
    private boolean openTotalDebt; // 是否公示负债总额
    private String totalSale; // 营业总收入
    private boolean openTotalSale; // 是否公示营业总收入
    private String mainSale; // 主营业务收入
    private boolean openMainSale; // 是否公示主营业务收入
    private String totalRatal; // 纳税总额
    private boolean openTotalRatal; // 是否公示纳税总额
    private String netProfit; // 净利润
    private boolean openNetProfit; // 是否公示净利润
    /**
     * totalProfit and netProfit are separate inputs; no relation between them, such as net not
     * exceeding total, is computed or checked.
     */
    private String totalProfit; // 利润总额
    private boolean openTotalProfit; // 是否公示利润总额
    private String totalSubsidy; // 获得的各项政府补助金额合计
    private boolean openTotalSubsidy; // 是否公示获得的各项政府补助金额合计
    private String totalLoan; // 贷款总额
    private boolean openTotalLoan; // 是否公示贷款总额

    public String getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    /**
     * The is prefix on a primitive boolean getter makes the bean property name openTotalAssets,
     * not isOpenTotalAssets.
     */
    public boolean isOpenTotalAssets() {
        return openTotalAssets;
    }

    public void setOpenTotalAssets(boolean openTotalAssets) {
        this.openTotalAssets = openTotalAssets;
    }

    public String getTotalEquity() {
        return totalEquity;
    }

    public void setTotalEquity(String totalEquity) {
        this.totalEquity = totalEquity;
    }

    public boolean isOpenTotalEquity() {
        return openTotalEquity;
    }

    public void setOpenTotalEquity(boolean openTotalEquity) {
        this.openTotalEquity = openTotalEquity;
    }

    public String getTotalDebt() {
        return totalDebt;
    }

    public void setTotalDebt(String totalDebt) {
        this.totalDebt = totalDebt;
    }

    public boolean isOpenTotalDebt() {
        return openTotalDebt;
    }

    public void setOpenTotalDebt(boolean openTotalDebt) {
        this.openTotalDebt = openTotalDebt;
    }

    public String getTotalSale() {
        return totalSale;
    }

    public void setTotalSale(String totalSale) {
        this.totalSale = totalSale;
    }

    public boolean isOpenTotalSale() {
        return openTotalSale;
    }

    public void setOpenTotalSale(boolean openTotalSale) {
        this.openTotalSale = openTotalSale;
    }

    public boolean isOpenTotalLoan() {
        return openTotalLoan;
    }

    public void setOpenTotalLoan(boolean openTotalLoan) {
        this.openTotalLoan = openTotalLoan;
    }

    public String getTotalLoan() {
        return totalLoan;
    }

    public void setTotalLoan(String totalLoan) {
        this.totalLoan = totalLoan;
    }

    public boolean isOpenTotalSubsidy() {
        return openTotalSubsidy;
    }

    public void setOpenTotalSubsidy(boolean openTotalSubsidy) {
        this.openTotalSubsidy = openTotalSubsidy;
    }

    public String getTotalSubsidy() {
        return totalSubsidy;
    }

    public void setTotalSubsidy(String totalSubsidy) {
        this.totalSubsidy = totalSubsidy;
    }

    public boolean isOpenTotalRatal() {
        return openTotalRatal;
    }

    public void setOpenTotalRatal(boolean openTotalRatal) {
        this.openTotalRatal = openTotalRatal;
    }

    public String getTotalRatal() {
        return totalRatal;
    }

    public void setTotalRatal(String totalRatal) {
        this.totalRatal = totalRatal;
    }

    public boolean isOpenNetProfit() {
        return openNetProfit;
    }

    public void setOpenNetProfit(boolean openNetProfit) {
        this.openNetProfit = openNetProfit;
    }

    public String getNetProfit() {
        return netProfit;
    }

    public void setNetProfit(String netProfit) {
        this.netProfit = netProfit;
    }

    public boolean isOpenTotalProfit() {
        return openTotalProfit;
    }

    public void setOpenTotalProfit(boolean openTotalProfit) {
        this.openTotalProfit = openTotalProfit;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public boolean isOpenMainSale() {
        return openMainSale;
    }

    public void setOpenMainSale(boolean openMainSale) {
        this.openMainSale = openMainSale;
    }

    public String getMainSale() {
        return mainSale;
    }

    public void setMainSale(String mainSale) {
        this.mainSale = mainSale;
    }
}
