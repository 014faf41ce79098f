/*
 * Maps three business kinds to two-digit string codes and back, with fromString returning null for
 * any unknown or null code.
 */
package cn.gov.zenvimex.portal.model;

public enum BusinessType {
	Open("01"),
	Change("03"),
	Cancel("02");
	public static BusinessType fromString(String v) {
		return Open.value.equals(v) ? Open : (Change.value.equals(v) ? Change : (Cancel.value.equals(v) ? Cancel : null));
	}
	private final String value;

	private BusinessType(String value) {
		this.value = value;
	}
	public String value() {
		return value;
	}

}
