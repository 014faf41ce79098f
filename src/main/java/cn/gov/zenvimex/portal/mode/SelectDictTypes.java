/*
 * Wraps one DictTMUnit list, seen by bean mappers as property location; getter and setter pass the
 * stored reference unchanged.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.DictTMUnit;

import java.io.Serializable;
import java.util.List;

/**
 * 选择字典类别，SelectDictTypes
 * @des 行政区域
 *
 */
public class SelectDictTypes implements Serializable
{
	private List<DictTMUnit> Location;
	
	public List<DictTMUnit> getLocation() {
		return Location;
	}
	public void setLocation(List<DictTMUnit> location) {
		Location = location;
	}
}
