/*
 * Bundles three option lists of PersonnelType, CompositionForm and DictCorpType entries, passing
 * each through its getter and setter without copying.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.CompositionForm;
import cn.gov.zenvimex.portal.model.DictCorpType;
import cn.gov.zenvimex.portal.model.PersonnelType;

import java.io.Serializable;
import java.util.List;

/**
 * 选择企业类别，SelectOperateTypes
 * @des 获取行业类别，登记机关，组织形式
 */
public class SelectOperateTypes implements Serializable {

	/**
	 * Each field has the same name as its element type. In the setters that simple name resolves
	 * to the field, while bean mappers see lower-camel properties such as personnelType.
	 */
	private List<PersonnelType> PersonnelType;
	private List<CompositionForm> CompositionForm;
	private List<DictCorpType> DictCorpType;
	
	public List<PersonnelType> getPersonnelType() {
		return PersonnelType;
	}
	public void setPersonnelType(List<PersonnelType> personnelType) {
		PersonnelType = personnelType;
	}
	public List<CompositionForm> getCompositionForm() {
		return CompositionForm;
	}
	public void setCompositionForm(List<CompositionForm> compositionForm) {
		CompositionForm = compositionForm;
	}
	public List<DictCorpType> getDictCorpType() {
		return DictCorpType;
	}
	public void setDictCorpType(List<DictCorpType> dictCorpType) {
		DictCorpType = dictCorpType;
	}
	
}
