/*
 * Serializable view of one individual-business cancellation: its business id, progress, status,
 * opinion and notice, the corporation and operator details, the registering authority and the
 * cancellation request itself. The constructor builds businessId from three longs through
 * getBusinessId, and parseBusinessId turns such an id back into its three numbers, so the two must
 * keep the same underscore format. There is no no-argument constructor, so every instance starts
 * from those three numbers.
 */
package cn.gov.zenvimex.portal.model;

import cn.gov.zenvimex.portal.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class IndividualCancelingDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private String corpAddress;
	private String createTime;
	private String operator;
	private String operatorIdNumber;
	private String operatorTel;
	private String registeredAuthority;
	private Long registeredAuthorityId;
	private String registeredAuthorityName;
	private BigDecimal registeredCapital;
	/**
	 * The cancellation request is held by reference and returned as is by its getter.
	 */
	private IndividualBizCancellation individualBizCancellation;
	public String getRegisteredAuthorityName() {
		return registeredAuthorityName;
	}

	public void setRegisteredAuthorityName(String registeredAuthorityName) {
		this.registeredAuthorityName = registeredAuthorityName;
	}

	public String getOperatorIdNumber() {
		return operatorIdNumber;
	}

	public void setOperatorIdNumber(String operatorIdNumber) {
		this.operatorIdNumber = operatorIdNumber;
	}

	public String getOperatorTel() {
		return operatorTel;
	}

	public void setOperatorTel(String operatorTel) {
		this.operatorTel = operatorTel;
	}

	/**
	 * For example, new IndividualCancelingDetails(5, 12, 300) gets businessId "5_12_300";
	 * setBusinessId can later replace it with any string.
	 */
	public IndividualCancelingDetails(long id, long org, long seqId) {
		businessId = getBusinessId(id, org, seqId);
	}

	public static String getBusinessId(long id, long org, long seqId) {
		// %d prints negative numbers with a leading minus sign, so getBusinessId(-1, 2, 3) gives
		// "-1_2_3", which parseBusinessId still splits into three parts and parses back.
		return String.format("%d_%d_%d", id, org, seqId);
	}

	public static Long[] parseBusinessId(String businessId) {
		// Whatever StringUtil.isEmpty reports as empty skips straight to the null return.
		if (!StringUtil.isEmpty(businessId)) {
			String[] arr = businessId.split("_");
			// Exactly three parts are needed: "5_12", "5_12_300_7" and "5_12_" (split drops the
			// trailing empty part) all return null, while a part that is not a valid long, such as
			// "a_1_2", makes Long.parseLong throw NumberFormatException instead.
			if (arr != null && arr.length == 3) {
				return new Long[] { Long.parseLong(arr[0]), Long.parseLong(arr[1]), Long.parseLong(arr[2]) };
			}
		}
		return null;
	}
	public IndividualBizCancellation getIndividualBizCancellation() {
		return individualBizCancellation;
	}

	public void setIndividualBizCancellation(IndividualBizCancellation individualBizCancellation) {
		this.individualBizCancellation = individualBizCancellation;
	}
	/**
	 * Declared below the constructor but without an initializer, so the value the constructor
	 * assigns stays in place.
	 */
	private String businessId;

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	private String businessNotice;
	private String businessOpinion;
	private String businessProgress;

	private String businessStatus;

	/**
	 * canAbend is a primitive boolean, so it reads false until setCanAbend(true) is called.
	 */
	private boolean canAbend;
	private String corpName;

	public String getBusinessProgress() {
		return businessProgress;
	}
	public void setBusinessProgress(String businessProgress) {
		this.businessProgress = businessProgress;
	}
	public String getBusinessStatus() {
		return businessStatus;
	}
	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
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

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Long getRegisteredAuthorityId() {
		return registeredAuthorityId;
	}

	public void setRegisteredAuthorityId(Long registeredAuthorityId) {
		this.registeredAuthorityId = registeredAuthorityId;
	}

	public String getRegisteredAuthority() {
		return registeredAuthority;
	}

	public void setRegisteredAuthority(String registeredAuthority) {
		this.registeredAuthority = registeredAuthority;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isCanAbend() {
		return canAbend;
	}

	public void setCanAbend(boolean canAbend) {
		this.canAbend = canAbend;
	}

	public String getBusinessOpinion() {
		return businessOpinion;
	}

	public void setBusinessOpinion(String businessOpinion) {
		this.businessOpinion = businessOpinion;
	}

	public String getBusinessNotice() {
		return businessNotice;
	}

	public void setBusinessNotice(String businessNotice) {
		this.businessNotice = businessNotice;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
