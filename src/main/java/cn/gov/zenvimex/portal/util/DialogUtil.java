/*
 * Shows a one-button message dialog built with CustomDialog's builder. The message is used as the
 * title, the text input is hidden, and the button only dismisses the dialog. cancel decides
 * whether the Back key closes it.
 */
package cn.gov.zenvimex.portal.util;

import android.app.Activity;
import android.content.DialogInterface;

public class DialogUtil {

	public static void showDialog(Activity activity,String message,Boolean cancel)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(message);
		builder.edtshow(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		CustomDialog dialog = builder.create("one");
		dialog.setCancelable(cancel);//是否可按返回键取消
		// The dialog is always built, but it is shown only while the activity exists and is not
		// finishing.
		if (activity != null && !activity.isFinishing())
		{
			dialog.show();
		}
	}
}
