/*
 * Serializable record of one item in the work list: the applicant entity's details, review status
 * and opinion, receipt, and the business type that WorkStateFragment uses to pick a detail screen.
 * WorkStateFragment passes the whole instance to that screen in a Bundle under "msg_result", so
 * each non-null nested object (Region, GthMember, Option) must be serializable too.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.Option;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed stream id
 * and older serialized copies can no longer be read.
 */
public class MsgResults implements Serializable {

	/**
	 * 是否可以生成回执
	 */
	private Boolean success;

	/**
	 * 回执
	 */
	private String receipt;

	/**
	 * 行政区划
	 */
	private Region region;

	/**
	 * 是否可以申请注销
	 */

	private boolean cancellable;

	/**
	 * 业务号
	 */
	private String entityIdentifier;
	/**
	 * 企业的识别码
	 */
	private String identifier;
	/**
	 * 企业类型
	 */
	private String entityTypeCode;
	/**
	 * 企业名字
	 */
	private String entityName;
	/**
	 * 企业的业务类型
	 */
	private String businessName;
	/**
	 * 企业注册资本
	 */
	private String registeredCapital;
    private GthMember operator;
    private String corpAddress;

	private String notice;

	/**
	 * 企业所处的审核状态
	 */
    private String statusName;
    private Option registeredAuthority;

	/**
	 * 审核人意见
	 */
    private String opinion;

	/**
	 * 该业务状态下的编码值
	 */
	private String statusCode;
	/**
	 * 创建时间
	 */
	private String createTime;

	/**
	 * 申请业务类型
	 */
	private String businessType;


	/**
	 * May return null; WorkStateFragment treats null as true when it builds the detail Bundle.
	 */
	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	/**
	 * @return cancellable
	 */
	public boolean isCancellable() {
		// The field is primitive, so an item that never had it set reads as false.
		return cancellable;
	}

	/**
	 * @param cancellable
	 *            要设置的 cancellable
	 */
	public void setCancellable(boolean cancellable) {
		this.cancellable = cancellable;
	}

	/**
	 * @param entityIdentifier
	 *            要设置的 entityIdentifier
	 */
	public void setEntityIdentifier(String entityIdentifier) {
		this.entityIdentifier = entityIdentifier;
	}

	/**
	 * @return entityIdentifier
	 */
	public String getEntityIdentifier() {
		return entityIdentifier;
	}

	/**
	 * @return identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            要设置的 identifier
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return entityTypeCode
	 */
	public String getEntityTypeCode() {
		return entityTypeCode;
	}

	/**
	 * @param entityTypeCode
	 *            要设置的 entityTypeCode
	 */
	public void setEntityTypeCode(String entityTypeCode) {
		this.entityTypeCode = entityTypeCode;
	}

	/**
	 * @return entityName
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * @param entityName
	 *            要设置的 entityName
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * @return businessName
	 */
	public String getBusinessName() {
		return businessName;
	}

	/**
	 * @param businessName
	 *            要设置的 businessName
	 */
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	/**
	 * @return registeredCapital
	 */
	public String getRegisteredCapital() {
		// Capital is kept as a string here, unlike the BigDecimal in EntityInfo, so this class
		// does no arithmetic or numeric comparison on it.
		return registeredCapital;
	}

	/**
	 * @param registeredCapital
	 *            要设置的 registeredCapital
	 */
	public void setRegisteredCapital(String registeredCapital) {
		this.registeredCapital = registeredCapital;
	}

	/**
	 * @return operator
	 */
	public GthMember getOperator() {
		return operator;
	}

	/**
	 * @param operator
	 *            要设置的 operator
	 */
	public void setOperator(GthMember operator) {
		this.operator = operator;
	}

	/**
	 * @return corpAddress
	 */
	public String getCorpAddress() {
		return corpAddress;
	}

	/**
	 * @param corpAddress
	 *            要设置的 corpAddress
	 */
	public void setCorpAddress(String corpAddress) {
		this.corpAddress = corpAddress;
	}

	/**
	 * @return registeredAuthority
	 */
	public Option getRegisteredAuthority() {
		return registeredAuthority;
	}

	/**
	 * @param registeredAuthority
	 *            要设置的 registeredAuthority
	 */
	public void setRegisteredAuthority(Option registeredAuthority) {
		this.registeredAuthority = registeredAuthority;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * @return createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            要设置的 createTime
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * WorkStateFragment compares this with equals against "01", "02" and "04"; any other value
	 * opens no screen.
	 */
	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * statusCode and statusName are separate fields, and nothing in this class keeps them
	 * consistent.
	 */
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

}
