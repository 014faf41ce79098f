/*
 * Describes one web entry as a serializable bean: two int keys, ID and MAIN_ID, plus REG_NO, a
 * type code with its display name, a site name and a URL as Strings. Accessors store and return
 * values unchanged; the type code and type name are set independently, so nothing keeps them
 * consistent, and the URL is not checked for format.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;

public class Website implements Serializable {
    private int ID;
    /**
     * A primitive int, so when it is never set it reads 0, which cannot be told apart from an
     * explicit 0.
     */
    private int MAIN_ID;
    private String REG_NO;
    private String WEB_TYPE;
    private String WEB_TYPE_NAME;
    private String WEB_NAME;
    private String WEB_URL;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getMAIN_ID() {
        return MAIN_ID;
    }

    public void setMAIN_ID(int MAIN_ID) {
        this.MAIN_ID = MAIN_ID;
    }

    public String getREG_NO() {
        return REG_NO;
    }

    public void setREG_NO(String REG_NO) {
        this.REG_NO = REG_NO;
    }

    public String getWEB_TYPE() {
        return WEB_TYPE;
    }

    public void setWEB_TYPE(String WEB_TYPE) {
        this.WEB_TYPE = WEB_TYPE;
    }

    public String getWEB_TYPE_NAME() {
        return WEB_TYPE_NAME;
    }

    public void setWEB_TYPE_NAME(String WEB_TYPE_NAME) {
        this.WEB_TYPE_NAME = WEB_TYPE_NAME;
    }

    public String getWEB_NAME() {
        return WEB_NAME;
    }

    public void setWEB_NAME(String WEB_NAME) {
        this.WEB_NAME = WEB_NAME;
    }

    public String getWEB_URL() {
        return WEB_URL;
    }

    public void setWEB_URL(String WEB_URL) {
        this.WEB_URL = WEB_URL;
    }
}
