/*
 * Runtime-permission helper for camera, external storage and phone state, plus a device-id lookup
 * whose result goes to CommConstant.phone_id. getPermission is meant to run twice: with request
 * true it asks for the whole list as soon as one is missing and returns; after the activity gets
 * the result it runs with request false, which only checks and shows a dialog that finishes the
 * activity when one is still denied. With everything granted, or below API 23, it stores the
 * device id.
 */
package com.quavovia.businessmodule.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quavovia.businessmodule.utils.CommConstant;

import java.util.ArrayList;

public class Permission {

	public static ArrayList array ;
    static{
        array = new ArrayList<String>();
        array.add("PLACEHOLDER_ENTRY");

    }

	/**
	 * Builds a new list on each call, so a caller can change it without touching the static array.
	 */
	public static ArrayList getArryList() {
		ArrayList array = new ArrayList<String>();
		array.add("PLACEHOLDER_ENTRY");
		return array;
	}
	
	/**
	 * 获取设备信息
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId(Context context) {
		TelephonyManager mTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String id;
		// Prefers the telephony device id and falls back to the secure ANDROID_ID when that
		// returns null; getDeviceId is queried twice.
		if (mTelephony.getDeviceId() != null) {
			id = mTelephony.getDeviceId();
		} else {
			id = Settings.Secure.getString(context.getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** getPermission 申请权限所用的请求码，申请结果在 onRequestPermissionsResult 中按它识别 */
	public static final int REQUEST_CODE_CONTACT = 101;

	/**
	 * 获取权限
	 *
	 * @param activity
	 * @param request 为 true 时缺少权限即申请并返回（结果返回后再以 false 调用，只做检查）
	 */
	public static void getPermission(Activity activity, boolean request) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //如果 API level 是大于等于 23(Android 6.0) 时
			//判断是否具有权限
			//申请权限
			String[] permissions = {
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE
			};

			for (String str : permissions) {
				// With request false this loop never requests; with true, one missing entry is
				// enough to request all three.
				if (request && activity.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
					//请求权限，用户的选择异步返回，到时再检查
					activity.requestPermissions(permissions, REQUEST_CODE_CONTACT);
					return;
				}
			}
			for (String str : permissions) {

				// Only the first denied permission produces a dialog; it cannot be cancelled, so
				// its button, which finishes the activity, is the only way out.
				if (activity.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
					new AlertDialog.Builder(activity).setCancelable(false)
							.setTitle("应用授权")
							.setMessage("未获取到系统相关权限，请到手机设置中打开。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									activity.finish();

								}
							}).show();
					return;
				}
			}
		}
		TelephonyManager systemService = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		// Reached only when all three are granted or on devices below API 23.
		CommConstant.phone_id = getDeviceId(activity);
		android.util.Log.i("phone_id", ">>>>>>>phone_id: " + CommConstant.phone_id);

		Log.i("version", "SDKVersion--------------->>>>>" + BasePath.SDKVersion);

	}
}
