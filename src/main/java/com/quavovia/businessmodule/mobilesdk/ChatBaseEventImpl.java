/*
 * Receives login results and link-close events from the IM SDK and logs them. Each login result is
 * also handed once to an optional Observer set through setLoginOkForLaunchObserver.
 */
package com.quavovia.businessmodule.mobilesdk;

import android.util.Log;

import com.quavovia.businessmodule.login.enterpriselogin.safecore.SafeVerifyLogin;

import java.util.Observer;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;

/**
 * 接受上线，发送退出后的数据回调类
 */
public class ChatBaseEventImpl implements ChatBaseEvent
{
	private final static String TAG = ChatBaseEventImpl.class.getSimpleName();
	private SafeVerifyLogin mainGUI = null;
	private Observer loginOkForLaunchObserver = null;	// 登陆信息的监听者

	@Override
	public void onLoginMessage(int dwUserId, int dwErrorCode)
	{
		// 登录成功
		if (dwErrorCode == 0)
		{
			Log.i(TAG, "【DEBUG_UI】登录成功，当前分配的user_id=！" + dwUserId);

			if (mainGUI != null)
			{
				Log.i("onLoginMessage", "登录成功,id=" + dwUserId);
			}
		}
		// 登录失败
		else
		{
			Log.e(TAG, "【DEBUG_UI】登录失败，错误代码：" + dwErrorCode);
			if (mainGUI != null)
			{
				Log.i("onLoginMessage", "登录失败,code=" + dwErrorCode);
			}
		}

		// 抛出登录结果消息到观察者（只通知一次）
		if (loginOkForLaunchObserver != null)
		{
			// The error code is passed as the update argument with a null Observable; 0 means
			// success and any other value is the failure code.
			loginOkForLaunchObserver.update(null, dwErrorCode);
			// Clearing the observer makes this a one-shot notification, so a later login result
			// reaches no observer unless a new one is set.
			loginOkForLaunchObserver = null;
		}
	}

	/**
	 * 网络连接出错关闭事件触发时的回调
	 *
	 * @param dwErrorCode 错误码
	 */
	@Override
	public void onLinkCloseMessage(int dwErrorCode)
	{
		Log.e(TAG, "【DEBUG_UI】网络连接出错关闭了，error：" + dwErrorCode);
		if (mainGUI != null)
		{
			Log.i("onLoginMessage", "服务器连接已断开,error=" + dwErrorCode);
		}
	}

	public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver)
	{
		this.loginOkForLaunchObserver = loginOkForLaunchObserver;
	}

}
