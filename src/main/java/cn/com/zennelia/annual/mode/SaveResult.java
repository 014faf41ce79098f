/*
 * Bundles a result flag, an error tip, a verification-error flag, three string indicators and two
 * ints into a Serializable bean with plain accessors. Fields start at false, null or 0, so a new
 * instance reads as result false with no error tip until its setters are called.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class SaveResult implements Serializable {
    private boolean result;
    private String errorTip;
    private boolean verifyError;
    private String ifInvest;
    private String ifEquity;
    private String ifWebsite;
    private int size;
    private int ID;

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public String getIfEquity() {
        return ifEquity;
    }

    public void setIfEquity(String ifEquity) {
        this.ifEquity = ifEquity;
    }

    public String getIfInvest() {
        return ifInvest;
    }

    public void setIfInvest(String ifInvest) {
        this.ifInvest = ifInvest;
    }

    /**
     * Because the boolean getters use the is prefix, bean tools expose them as the properties
     * result and verifyError.
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isVerifyError() {
        return verifyError;
    }

    public void setVerifyError(boolean verifyError) {
        this.verifyError = verifyError;
    }

    public String getIfWebsite() {
        return ifWebsite;
    }

    public void setIfWebsite(String ifWebsite) {
        this.ifWebsite = ifWebsite;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
