/*
 * Read-only snapshot of one business that combines status, entity identity, capital and address,
 * its operator, authority and region, timestamps and flags. With no setters or constructor, only
 * reflection or deserialization fills it. Unset references read null and unset booleans read
 * false.
 */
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
    /**
     * BigDecimal keeps the capital exact, so an amount such as 10.05 is not rounded the way a
     * double would be. Compare with compareTo, since equals also checks scale (10.0 vs 10.00).
     */
    private BigDecimal registeredCapital;
    private String corpAddress;
    /**
     * The getter is getIsOnline, so bean-style tools see a property named isOnline, not online.
     */
    private boolean isOnline;
    private List<BusinessOnline> businessOnlineList;
    private GthMember operator;
    private Option registeredAuthority;
    private Region region;
    /**
     * Both times are Strings, so turning them into dates needs an explicit parse first, e.g.
     * Long.parseLong on the millisecond value.
     */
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

    public String getStatusName() {
        return statusName;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityIdentifier() {
        return entityIdentifier;
    }

    public BigDecimal getRegisteredCapital() {
        return registeredCapital;
    }

    public String getCorpAddress() {
        return corpAddress;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public List<BusinessOnline> getBusinessOnlineList() {
        return businessOnlineList;
    }

    public GthMember getOperator() {
        return operator;
    }

    public Option getRegisteredAuthority() {
        return registeredAuthority;
    }

    public Region getRegion() {
        return region;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getNotice() {
        return notice;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public String getTaxSettleNumber() {
        return taxSettleNumber;
    }

    public boolean isCanDownloadLicense() {
        return canDownloadLicense;
    }

    public boolean isLocked() {
        return locked;
    }
}
