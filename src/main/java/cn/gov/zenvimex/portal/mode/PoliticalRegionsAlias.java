/*
 * Holds one region short-name entry as five strings: a choice name, a code and three flags, each
 * with a plain getter and setter.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * 区域简称
 *
 */
public class PoliticalRegionsAlias implements Serializable
{
	private String choiceName;
	private String code;
	/**
	 * The flags are Strings, not booleans, so nothing here limits their values; compare them as
	 * text and expect null when unset.
	 */
	private String ifQiYe;
	private String ifNongZhuan;
	private String ifGeTi;
	
	public String getChoiceName() {
		return choiceName;
	}
	public void setChoiceName(String choiceName) {
		this.choiceName = choiceName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getIfQiYe() {
		return ifQiYe;
	}
	public void setIfQiYe(String ifQiYe) {
		this.ifQiYe = ifQiYe;
	}
	public String getIfNongZhuan() {
		return ifNongZhuan;
	}
	public void setIfNongZhuan(String ifNongZhuan) {
		this.ifNongZhuan = ifNongZhuan;
	}
	public String getIfGeTi() {
		return ifGeTi;
	}
	public void setIfGeTi(String ifGeTi) {
		this.ifGeTi = ifGeTi;
	}
	
	
}
