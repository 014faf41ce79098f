/*
 * Builds WaitDialog instances for network waits. Construction errors are logged and null is
 * returned, so callers must check for null before showing the dialog. The first variant uses a
 * custom theme and ignores outside taps. The second uses the default constructor and allows
 * cancelling.
 */
package cn.gov.zenvimex.portal.util;

import android.app.Activity;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.view.WaitDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogHelper {
	private static final Logger logger = LoggerFactory.getLogger(DialogHelper.class);
	/**
	 * 网络请求对话框
	 */
	public static WaitDialog getWaidDialog(Activity activity, String message) {
		WaitDialog dialog = null;
		try {
			// For a null or finishing activity, no dialog is built and null is returned.
			if (activity != null && !activity.isFinishing()) {
				dialog = new WaitDialog(activity, R.style.myDialogTheme);
				dialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception e) {
			logger.error("new wait dialog error!");
		}
		return dialog;
	}

	/**
	 * 可取消的等待对话框
	 */
	public static WaitDialog getCancelableWaitDialog(Activity activity, String message) {
		WaitDialog dialog = null;
		try {
			dialog = new WaitDialog(activity);
			dialog.setCancelable(true);
		} catch (Exception e) {
			logger.error("new cancelable wait dialog error!");
		}
		return dialog;
	}

}
