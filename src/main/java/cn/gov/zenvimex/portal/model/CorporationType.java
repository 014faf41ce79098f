/*
 * Single-constant enum that maps the code "20" to IndividualBiz; fromString returns null for any
 * other code, including null.
 */
package cn.gov.zenvimex.portal.model;

public enum CorporationType {
	IndividualBiz("20");
	public static CorporationType fromString(String v) {
		return IndividualBiz.value.equals(v) ? IndividualBiz : null;
	}
	private final String value;

	private CorporationType(String value) {
		this.value = value;
	}
	public String value() {
		return value;
	}

}
