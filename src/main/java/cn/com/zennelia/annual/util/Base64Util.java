/*
 * Converts strings to and from Base64 through their UTF-8 bytes with commons-codec; null input
 * gives null, and an encoding error is logged and also yields null.
 */
package cn.com.zennelia.annual.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

	/**
	 * <b>函数名</b>：decodeData<br/>
	 * <b>函数描述</b>：解密经过BASE64加密的字符串
	 * @param inputData 密文
	 * @return 明文
	 */
	public static String decodeData(String inputData) {
		String outputData = null;
		if (inputData != null) {
			try {
				outputData = new String(Base64.decodeBase64(inputData.getBytes("utf-8")),"utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(inputData, e.toString());

			}
		} 
		return outputData;
	}

	/**
	 * <b>函数名</b>：encodeData<br/>
	 * <b>函数描述</b>：将字符串BASE64加密，并将对“=”编码
	 * @param inputData 明文
	 * @return 密文
	 */
	public static String encodeData(String inputData) {
		String outputData = null;
		if (inputData != null) {
			try {
				// String.replace is literal, so each '=' pad becomes the text $1: "a" encodes to
				// YQ== and is returned as YQ$1$1.
				outputData = new String(Base64.encodeBase64(inputData.getBytes("utf-8")),"utf-8").replace("=", "$1");
			} catch (UnsupportedEncodingException e) {
				Log.e(inputData, e.toString());
			}
		}
		return outputData;
	}
}
