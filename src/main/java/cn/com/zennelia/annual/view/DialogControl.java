package cn.com.zennelia.annual.view;

import com.squareup.okhttp.Request;

public interface DialogControl {
	/**
	 * 显示加载数据Dialog
	 * @param title 信息
	 * @param request 请求
	 * @return
	 */
	WaitDialog showWaitDialog(String title, Request request);

	void hideWaitDialog(Request request);
}
