/*
 * Mutable bean of one guarantee record: the creditor and debtor, the debt's type and amount, its
 * start and end dates, period, method and an open flag. Every value except open is kept as the
 * String it arrived as, so nothing here parses, orders or validates it.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * 对外提供保证担保信息
 */
public class Debt implements Serializable {
    private String id;
    private String creditor;
    private String debtor;
    private String debtType;
    /**
     * Kept as text, not a number, so any sum or comparison must parse it first, and a blank or
     * malformed amount fails only at that point.
     */
    private String debtAmount;
    /**
     * startDate and endDate are separate strings, and nothing checks that the start comes before
     * the end.
     */
    private String startDate;
    private String endDate;
    private String period;
    private String method;
    /**
     * Primitive flag, so it reads false until setOpen(true) is called or a deserializer sets it.
     */
    private boolean open;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreditor() {
        return creditor;
    }

    public void setCreditor(String creditor) {
        this.creditor = creditor;
    }

    public String getDebtor() {
        return debtor;
    }

    public void setDebtor(String debtor) {
        this.debtor = debtor;
    }

    public String getDebtType() {
        return debtType;
    }

    public void setDebtType(String debtType) {
        this.debtType = debtType;
    }

    public String getDebtAmount() {
        return debtAmount;
    }

    public void setDebtAmount(String debtAmount) {
        this.debtAmount = debtAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
