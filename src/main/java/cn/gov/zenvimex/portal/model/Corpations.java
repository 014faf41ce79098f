/*
 * Serializable holder for a corporation's id, identifier and name, three Strings stored as set
 * with no checks, each null until assigned.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

public class Corpations implements Serializable {
	private String corpId;
	private String corpIdentifier;
	private String name;

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getCorpIdentifier() {
		return corpIdentifier;
	}

	public void setCorpIdentifier(String corpIdentifier) {
		this.corpIdentifier = corpIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
