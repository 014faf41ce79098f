package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

/**
 * The documents of a business, whether the user may sign them, and an error code when
 * they could not be made.
 */
public class SignFileResult implements Serializable {
    private List<BusinessDocument> documents;
    private boolean canSign;
    private String errCode;

    public List<BusinessDocument> getDocuments() {
        return documents;
    }

    public boolean isCanSign() {
        return canSign;
    }

    public String getErrCode() {
        return errCode;
    }
}
