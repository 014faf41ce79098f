/*
 * Abstract activity base whose only addition is a long toast helper that ignores null or empty
 * text.
 */
package com.quavovia.businessmodule.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public abstract class BaseActivity extends FragmentActivity {

	protected void showToast(String content) {
		if (content != null && !content.equals("")) {
			Toast.makeText(this, content, Toast.LENGTH_LONG).show();
		}
	}
	
}
