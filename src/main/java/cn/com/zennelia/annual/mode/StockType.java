package cn.com.zennelia.annual.mode;

import java.io.Serializable;

/**
 * Shareholder type of the server's dictionary tree: ID, parent ID and name.
 */
public class StockType implements Serializable {
    private String ID;
    private String PID;
    private String NAME;

    public String getID() {
        return ID;
    }

    public String getPID() {
        return PID;
    }

    public String getNAME() {
        return NAME;
    }
}
