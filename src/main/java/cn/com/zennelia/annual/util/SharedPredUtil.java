/*
 * Writes string values into the single preferences file named by SP_NAME. Each method opens an
 * editor and saves with commit, which writes synchronously; its boolean result is ignored. A new
 * value overwrites any earlier one under the same key.
 */
package cn.com.zennelia.annual.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.zennelia.annual.mode.UserBean;

public class SharedPredUtil {
	/**
	 * Preferences的名称
	 */
	public static final  String SP_NAME = "REPORT";
	  /**
     * 更新单个值
     * @param context
     * @param key
     * @param value
     */
    public static void updateInfo(Context context,String key,String value){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = share.edit();
        et.putString(key, value);
        et.commit();
    }
    
    /**
	 * 保存用户登录信息
	 * @param context
	 * @param user
	 */
	public static void setUser(Context context,UserBean user){
		// Opens the same file in MODE_MULTI_PROCESS, unlike the other methods. user must not be
		// null, and a null getter result passed to putString removes that key.
		SharedPreferences share = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor et = share.edit();
		et.putString("CORP_NAME", user.getCORP_NAME());
		et.putString("LIAISON_MAN", user.getLIAISON_MAN());
		et.putString("LIAISON_PHONE", user.getLIAISON_PHONE());
		et.putString("regNo", user.getRegNo());
		et.putString("liaisonCertNo", user.getLiaisonCertNo());
		et.commit();
	}
	
	/**
	 * 保存企业类型信息
	 * @param context
	 * @param type
	 */
	public static void setEnterpriseType(Context context,String type){
		SharedPreferences share = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = share.edit();
		et.putString("EnterpriseType", type);
		et.commit();
	}
}
