/*
 * Wraps a list of SetOrg entries passed through uncopied. The field shares its type's name, and in
 * the setter that name resolves to the field.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.SetOrg;

import java.io.Serializable;
import java.util.List;

/**
 * 选择机构类别，SelectDepertsTypes
 * @des  获取业务办理机构，设立机关，登记机关
 */
public class SelectDepertsTypes implements Serializable
{
	private List<SetOrg> SetOrg;

	public List<SetOrg> getSetOrg() {
		return SetOrg;
	}

	public void setSetOrg(List<SetOrg> setOrg) {
		SetOrg = setOrg;
	}
	
}
