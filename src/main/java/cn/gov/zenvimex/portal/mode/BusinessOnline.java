/*
 * Serializable pair of an internet name and address, kept as a list in GthRegisterInfo.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

public class BusinessOnline implements Serializable {
	/**
	 * 网络名称
	 */
	private String internetName;
	/**
	 * 网络地址
	 */
	private String internetAddress;

	public String getInternetName() {
		return internetName;
	}

	public void setInternetName(String internetName) {
		this.internetName = internetName;
	}

	public String getInternetAddress() {
		return internetAddress;
	}

	public void setInternetAddress(String internetAddress) {
		this.internetAddress = internetAddress;
	}
}
