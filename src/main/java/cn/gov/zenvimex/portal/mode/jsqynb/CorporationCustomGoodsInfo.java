/*
 * Holds seven String fields, such as install location and handling situation, each set and read
 * through plain accessors with no validation and no default beyond null.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class CorporationCustomGoodsInfo implements Serializable {
    private String installLocation;
    private String handlingSituation;
    /**
     * illegalUsed, theSameAsDeclare, recapitalise and isFixedAssets are Strings, not booleans, so
     * any text is stored and callers must agree on the values.
     */
    private String illegalUsed;
    private String theSameAsDeclare;
    private String recapitalise;
    private String isFixedAssets;
    private String otherMatters;

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public String getHandlingSituation() {
        return handlingSituation;
    }

    public void setHandlingSituation(String handlingSituation) {
        this.handlingSituation = handlingSituation;
    }

    public String getIllegalUsed() {
        return illegalUsed;
    }

    public void setIllegalUsed(String illegalUsed) {
        this.illegalUsed = illegalUsed;
    }

    public String getTheSameAsDeclare() {
        return theSameAsDeclare;
    }

    public void setTheSameAsDeclare(String theSameAsDeclare) {
        this.theSameAsDeclare = theSameAsDeclare;
    }

    public String getRecapitalise() {
        return recapitalise;
    }

    public void setRecapitalise(String recapitalise) {
        this.recapitalise = recapitalise;
    }

    /**
     * Because the field is a String, the getter uses a get prefix, and the bean property is named
     * isFixedAssets with the "is" kept in the name.
     */
    public String getIsFixedAssets() {
        return isFixedAssets;
    }

    public void setIsFixedAssets(String isFixedAssets) {
        this.isFixedAssets = isFixedAssets;
    }

    public String getOtherMatters() {
        return otherMatters;
    }

    /**
     * Overwrites otherMatters, and null clears it.
     */
    public void setOtherMatters(String otherMatters) {
        this.otherMatters = otherMatters;
    }
}
