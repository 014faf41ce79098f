/*
 * Enum giving the two participant roles fixed integer codes, read through value().
 */
package cn.gov.zenvimex.portal.model;

public enum IndividualBizParticipantType {
	Operator(1873),
	FamilyMember(35528);
	private final int value;
	private IndividualBizParticipantType(int value) {
		this.value = value;
	}
	public int value() {
		return value;
	}
}
