/*
 * Describes one sign task as the server sends it. Every field is read-only except wsdj, the only
 * value the app changes on a held task. region and signer are nested objects and are null when the
 * reply leaves them out. The documents are BusinessDocument items whose download flags change on
 * the device.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

/**
 * A sign task (/api/user/sign_tasks): the business, its documents and its signer.
 * createDate is in milliseconds; source "2" is an online registration; wsdj is set on the phone.
 */
public class SignResult implements Serializable {
    private String businessId;
    private String businessType;
    private String businessName;
    private String entityName;
    /**
     * A string of epoch milliseconds; parse it to a long before building a date from it.
     */
    private String createDate;
    private String source;
    private Region region;
    private Signer signer;
    private List<BusinessDocument> documents;
    /**
     * Read-only flag from the server; it is false when the reply leaves it out.
     */
    private boolean needSign;
    /**
     * Set locally through setWsdj, never taken from the server.
     */
    private boolean wsdj;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getSource() {
        return source;
    }

    public Region getRegion() {
        return region;
    }

    public Signer getSigner() {
        return signer;
    }

    public List<BusinessDocument> getDocuments() {
        return documents;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public boolean isWsdj() {
        return wsdj;
    }

    public void setWsdj(boolean wsdj) {
        this.wsdj = wsdj;
    }
}
