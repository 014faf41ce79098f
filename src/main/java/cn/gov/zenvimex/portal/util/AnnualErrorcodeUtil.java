/*
 * Maps numeric server status codes to user-facing messages through two static tables. init builds
 * each table once and must run before either lookup, because the lookups read the maps directly.
 * getErrorMsg uses the larger business-code table and falls back to a string resource.
 * getErrorCodeMsg uses the smaller API-level table and falls back to a fixed text.
 */
package cn.gov.zenvimex.portal.util;

import android.content.Context;

import cn.gov.zenvimex.portal.R;

import java.util.HashMap;

public class AnnualErrorcodeUtil {
	private static HashMap<Integer, String> map;
	private static HashMap<Integer, String> errormap;

	/**
	 * For example, status -405 returns its stored text. An unlisted code such as 7, or a null
	 * status, gets null from the map, so the R.string.fail_other_msg text is returned instead.
	 */
	public static String getErrorMsg(Integer status, Context context) {
		return StringUtil.isEmpty(map.get(status)) ? context.getString(R.string.fail_other_msg) : map.get(status);
	}
	public static String getErrorCodeMsg(Integer status, Context context) {
		return StringUtil.isEmpty(errormap.get(status)) ? "服务器异常，请稍后再试" : errormap.get(status);
	}
	
	/**
	 * A map is filled only while its field is still null, so later calls leave both tables
	 * unchanged. The context argument is not read.
	 */
	public static void init(Context context) {
		
		if (errormap == null) {
			errormap = new HashMap<Integer, String>();
			errormap.put(-2, "未知错误（联系技术)");
			errormap.put(-1, "系统内部错误");
			errormap.put(1, "成功");
			errormap.put(2, "API已禁用");
			errormap.put(3, "需要授权");
			errormap.put(4, "参数错误");
			errormap.put(5, "签名错误");
		}
		if (map == null) {
			map = new HashMap<Integer, String>();
			map.put(-1, "非法的鉴权码");
			map.put(-2, "鉴权码已过期");

			map.put(1, "账号或密码不正确");
			map.put(2, "手机号码已被注册");
			map.put(3, "数据不存在");
			map.put(4, "登录时未传入设备标识");
			map.put(5, "账号已于其他设备绑定，无法登录当前设备");
			map.put(6, "用户名或者密码错误");

			map.put(-101, "指定年报不存在");

			// Codes -401 to -404 share one message, so the text alone cannot tell these cases
			// apart.
			map.put(-401, "您输入的企业信息有误，请重新输入！");
			map.put(-402, "您输入的企业信息有误，请重新输入！");
			map.put(-403, "您输入的企业信息有误，请重新输入！");
			map.put(-404, "您输入的企业信息有误，请重新输入！");
			map.put(-405, "企业已注册，请直接登录");
			map.put(-406, "企业未注册，请注册！");
			map.put(-407, "您输入的企业注册信息/原联络员信息有误，请重新输入！");
			map.put(-408, "暂不支持该主体类型的企业年报填报");

			
			map.put(-801,"短信验证码错误");
			map.put(-802,"短信验证码已过期");
			map.put(-803,"短信验证码已超过最大次数");
			map.put(-804,"距离上一次发送验证码的时间间隔过小");
			map.put(-805,"发送短信失败");
			
			// 海关年报错误码
			map.put(-601, "指定海关信息不存在");

			//市场主体年报错误码
			map.put(-104, "该市场主体为本年度新设立登记，自下一年度起进行年报申报！");
			map.put(-105, "根据规定，从2016年度起农民专业合作社分支机构无需报送年度报告。");
			map.put(-106, "您已申报上一年度年报数据，无需再次申报！");
			
			//外商年报错误码
			map.put(-901,"外商年报不存在");
			map.put(-902,"指定年报的行业许可不存在");
			map.put(-903,"未找到年报的行业许可情况");
			map.put(-904,"未找到外商年报投资者信息");

			
		}
	}
}
