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
    private String createDate;
    private String source;
    private Region region;
    private Signer signer;
    private List<BusinessDocument> documents;
    private boolean needSign;
    private boolean wsdj;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Signer getSigner() {
        return signer;
    }

    public void setSigner(Signer signer) {
        this.signer = signer;
    }

    public List<BusinessDocument> getDocuments() {
        return documents;
    }

    public void setDocuments(List<BusinessDocument> documents) {
        this.documents = documents;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public boolean isWsdj() {
        return wsdj;
    }

    public void setWsdj(boolean wsdj) {
        this.wsdj = wsdj;
    }
}
