/*
 * Carries the outcome of a name check as three lists: companies whose names duplicate the one
 * checked, matched sensitive words and matched well-known trademarks. Each accessor reads or
 * writes its field directly. Every list therefore starts null, and callers share the stored list
 * rather than a copy.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 核准权下放查重信息
 * 
 *
 */
public class NameCheckInfo implements Serializable{

	// 内资企业名称
	private List<NameDuplicate> nameDuplicates;

	// 匹配到的敏感词
	private List<String> matchedForbiddenWords;

	// 匹配到驰名商标

	private List<String> matchedTrademark;

	public List<NameDuplicate> getNameDuplicates() {
		return nameDuplicates;
	}

	public void setNameDuplicates(List<NameDuplicate> nameDuplicates) {
		this.nameDuplicates = nameDuplicates;
	}

	public List<String> getMatchedForbiddenWords() {
		return matchedForbiddenWords;
	}

	public void setMatchedForbiddenWords(List<String> matchedForbiddenWords) {
		this.matchedForbiddenWords = matchedForbiddenWords;
	}

	public List<String> getMatchedTrademark() {
		return matchedTrademark;
	}

	public void setMatchedTrademark(List<String> matchedTrademark) {
		this.matchedTrademark = matchedTrademark;
	}

	
}
