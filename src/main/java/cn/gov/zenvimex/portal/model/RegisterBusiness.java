package cn.gov.zenvimex.portal.model;

import cn.gov.zenvimex.portal.mode.BusinessOnline;
import cn.gov.zenvimex.portal.mode.GthMember;
import cn.gov.zenvimex.portal.mode.Region;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One business of the user (/api/businesses/gth/{id}): its state, entity and operator.
 * createTime and lastSyncTime are in milliseconds.
 */
public class RegisterBusiness implements Serializable {
    private String statusCode;
    private String statusName;
    private String entityName;
    private String entityIdentifier;
    private BigDecimal registeredCapital;
    private String corpAddress;
    private boolean isOnline;
    private List<BusinessOnline> businessOnlineList;
    private GthMember operator;
    private Option registeredAuthority;
    private Region region;
    private String createTime;
    private String lastSyncTime;
    private String opinion;
    private String notice;
    private String closeReason;
    private String taxSettleNumber;
    private boolean canDownloadLicense;
    private boolean locked;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityIdentifier() {
        return entityIdentifier;
    }

    public void setEntityIdentifier(String entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }

    public BigDecimal getRegisteredCapital() {
        return registeredCapital;
    }

    public void setRegisteredCapital(BigDecimal registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public String getCorpAddress() {
        return corpAddress;
    }

    public void setCorpAddress(String corpAddress) {
        this.corpAddress = corpAddress;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public List<BusinessOnline> getBusinessOnlineList() {
        return businessOnlineList;
    }

    public void setBusinessOnlineList(List<BusinessOnline> businessOnlineList) {
        this.businessOnlineList = businessOnlineList;
    }

    public GthMember getOperator() {
        return operator;
    }

    public void setOperator(GthMember operator) {
        this.operator = operator;
    }

    public Option getRegisteredAuthority() {
        return registeredAuthority;
    }

    public void setRegisteredAuthority(Option registeredAuthority) {
        this.registeredAuthority = registeredAuthority;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getTaxSettleNumber() {
        return taxSettleNumber;
    }

    public void setTaxSettleNumber(String taxSettleNumber) {
        this.taxSettleNumber = taxSettleNumber;
    }

    public boolean isCanDownloadLicense() {
        return canDownloadLicense;
    }

    public void setCanDownloadLicense(boolean canDownloadLicense) {
        this.canDownloadLicense = canDownloadLicense;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
