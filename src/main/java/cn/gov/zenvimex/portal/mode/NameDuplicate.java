/*
 * Identifies one company found with a clashing name by its identifier and name. It is the element
 * type of NameCheckInfo's duplicate list.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * 重名的属性信息表
 *
 */
public class NameDuplicate implements Serializable {
	// 注册统一代码/身份证号
	private String corpIdentifier;
	//企业名称
	private String corpName;

	public String getCorpIdentifier() {
		return corpIdentifier;
	}

	public void setCorpIdentifier(String corpIdentifier) {
		this.corpIdentifier = corpIdentifier;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
}
