/*
 * Builds the JSON reply for transaction 313, which lists the locally stored business licence as a
 * message_header (buss_id, errorCode, errorInfo) plus a message_content holding licence_list.
 * Checks run in a fixed order: the licence file must exist, the security module must enumerate its
 * "company" containers, and one container name must equal the code taken from the file. Each
 * failed check returns early with code 001, 002 or 003 and an empty list. The code reads
 * eblPara.name and eblPara.societyCode only after handing the file text to TemplateHelper.
 */
package com.quavovia.businessmodule.main.downloadlicense.downloadInit;

import android.content.Context;

import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.FileHelper;
import com.quavovia.businessmodule.utils.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalLicenceList {
	
	/**
	 * 获取本地执照列表方法，返回JSON格式 成功例子： {"message_header":
	 * {"buss_id":"313",
	 * "errorCode":"0",
	 * "errorInfo":"获取本地执照列表成功"},
	 * "message_content":{"licence_list":
	 * [{"companyName":"企业名称",
	 * "companyCode":"统一社会信用代码"}]}} 失败例子： {"message_header":
	 * {"buss_id":"313",
	 * "errorCode":"001",
	 * "errorInfo":"无电子营业执照"},
	 * "message_content":{"licence_list":[]}}
	 */
	public String getList(Context context) {
		// 封装消息头和消息体两个json对象返回
		JSONObject json = new JSONObject();
		JSONObject jsonH = new JSONObject();
		JSONObject jsonC = new JSONObject();
		// json数组装载对象
		JSONArray jsonArr = new JSONArray();

		FileHelper fh = new FileHelper(context);
		// 检查执照是否存在，不存在
		boolean flag = fh.existsFile("license.txt");
		// A missing file returns 001 before the security module is contacted at all.
		if (!flag) {
			try {
				jsonH.put("buss_id", "313");// 交易代码
				jsonH.put("errorCode", "001");// 返回码
				jsonH.put("errorInfo", "无电子营业执照");// 返回信息
				jsonC.put("licence_list", jsonArr);// 执照列表
				json.put("message_header", jsonH);
				json.put("message_content", jsonC);
			} catch (Exception e) {
				Log.e("------错误信息---------", "获取执照列表json出错");
			}
			return json.toString();
		}
		// 读取执照
		String Template = fh.readZZ("license.txt");
		// This call must come before eblPara.societyCode and eblPara.name are read below.
		eblPara.TemplateHelper(Template);

		LicenseSafeServer safeServer = new LicenseSafeServer();

		// 列出证书
		Map<String, String> enumContainerMap = safeServer.enumContainer(
				context, "company");
		String errorCode = enumContainerMap.get("errorCode");
		// Any errorCode other than "0" becomes 002, and the module's own errorInfo is only logged,
		// not returned.
		if (!errorCode.equals("0")) {

			String errorInfo = enumContainerMap.get("errorInfo");
			// 封装错误数
			try {
				jsonH.put("buss_id", "313");// 交易代码
				jsonH.put("errorCode", "002");// 返回码
				jsonH.put("errorInfo", "安全模块执照被删除");// 返回信息
				jsonC.put("licence_list", jsonArr);// 执照列表
				json.put("message_header", jsonH);
				json.put("message_content", jsonC);
			} catch (Exception e) {
				Log.e("------错误信息---------", "获取执照列表出错" + errorInfo);
			}
			return json.toString();
		}
		// 读取证书容器列表
		List<String> containerList = safeServer.getEnumContainerList();
		// 判断容器列表中是否有此执照

		boolean flags = false;
		// The loop keeps going after a match, so duplicate container names change nothing; flags
		// only records whether any match exists.
		for (int i = 0; i < containerList.size(); i++) {
			String container_enum = containerList.get(i);
			if (container_enum.equals(eblPara.societyCode)) {
				flags = true;
			}
		}
		// An empty container list also ends here with 003.
		if (!flags) {
			try {
				jsonH.put("buss_id", "313");// 交易代码
				jsonH.put("errorCode", "003");// 返回码
				jsonH.put("errorInfo", "安全模块没执照");// 返回信息
				jsonC.put("licence_list", jsonArr);// 执照列表
				json.put("message_header", jsonH);
				json.put("message_content", jsonC);
			} catch (Exception e) {
				Log.e("------错误信息---------", "获取执照列表出错,安全模块没有执照");
			}
			return json.toString();
		}

		// 拼装json字符串
		String companyName = eblPara.name;
		String registrNumber = eblPara.societyCode;
		// On success the list holds exactly one entry; if a put throws, the catch only logs and
		// the partly built JSON is still returned.
		try {
			JSONObject jsonLicence = new JSONObject();
			jsonLicence.put("companyName", companyName);
			jsonLicence.put("companyCode", registrNumber);

			jsonH.put("buss_id", "313");// 交易代码
			jsonH.put("errorCode", "0");// 返回码
			jsonH.put("errorInfo", "获取本地执照列表成功");// 返回信息
			jsonArr.put(jsonLicence);
			jsonC.put("licence_list", jsonArr);// 执照列表
			json.put("message_header", jsonH);
			json.put("message_content", jsonC);
		} catch (Exception e) {
			Log.e("------错误信息---------", "拼装执照JSON列表出错");
		}
		Log.d("----------本地执照列表-------------", json.toString());
		return json.toString();
	}
}
