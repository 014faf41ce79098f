/*
 * Builds WaitDialog instances in two variants; any exception during construction is printed and
 * null is returned, so callers must check for null.
 */
package cn.com.zennelia.annual.util;

import android.app.Activity;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.view.WaitDialog;

public class DialogHelper {

	/**
	 * 获取WaitDialog类的实例。
	 * @param context
	 * @param title
	 * @return
	 */
	public static WaitDialog getWaidDialog(Activity context, String title){
		WaitDialog waitDialog = null;
		try {
			// Uses the myDialogTheme style and blocks dismissal by touching outside.
			waitDialog = new WaitDialog(context, R.style.myDialogTheme);
			waitDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return waitDialog;
	}

	public static WaitDialog getCancelableWaitDialog(Activity context, String title){
		WaitDialog waitDialog = null;
		try {
			// Default theme; setCancelable(true) lets the back key dismiss it.
			waitDialog = new WaitDialog(context);
			waitDialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return waitDialog;
	}
}
