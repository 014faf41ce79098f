/*
 * Builds JSON request strings with a message_header that holds a buss_id and a message_content
 * body. For example, LoginOksend("0") gives
 * {"message_header":{"buss_id":"01"},"message_content":{"status_code":"0"}}. Key order in the
 * output is not fixed.
 */
package com.quavovia.businessmodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器交互的Json编辑类
 * 
 */
public class SendtToService {
	
	private static String Loginsend (String login){
		JSONObject json=new JSONObject();
		JSONObject jsonh=new JSONObject();
		JSONObject jsonc=new JSONObject();
		try {
			jsonh.put("buss_id", "31");
			json.put("message_header", jsonh);
			json.put("message_content", jsonc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String reqJson = json.toString();
		return reqJson;
	}
	/**
	 * 提交登录结果的函数
	 * @param Status 状态码
	 * @return reqJson
	 */
	public static String LoginOksend (String Status){
		JSONObject json=new JSONObject();
		JSONObject jsonh=new JSONObject();
		JSONObject jsonc=new JSONObject();
		try {
			jsonh.put("buss_id", "01");
			jsonc.put("status_code", Status);
			json.put("message_header", jsonh);
			json.put("message_content", jsonc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String reqJson = json.toString();
		return reqJson;
	}



}
