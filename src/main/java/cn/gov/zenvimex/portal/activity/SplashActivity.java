/*
 * Launch screen that gates entry to the app. onCreate runs the app-signature check; on a match it
 * runs the root check, otherwise it shows a dialog that can only finish the activity. The root
 * check posts a delayed message to the handler: a rooted device gets a toast and the activity
 * finishes after 3 s, otherwise the home activity opens after 1 s.
 */
package cn.gov.zenvimex.portal.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.base.SignCheck;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.RootUtils;

/**
 *最简单的启动页
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Message codes for the handler, each with its delay in milliseconds; the longer finish delay
	 * leaves the root toast on screen before the activity closes.
	 */
	private static final int SWITCH_LOGINACTIVITY = 1;
	private static final int SWITCH_LOGINACTIVITY_DELAY_TIME = 1000;
	private static final int FINISH_APPLICATION = 2;
	private static final int FINISH_APPLICATION_DELAY_TIME = 3000;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_LOGINACTIVITY:
				Intent mIntent = new Intent();
				mIntent.setClass(SplashActivity.this, HomeActivity_.class);
				startActivity(mIntent);
				finish(); // 自动跳转页面一定要把本页finish掉
				break;
			case FINISH_APPLICATION:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		signCheck();
	}

	/***
	 * root检查
	 */
	private void rootCheck() {
		// Each RootUtils check runs twice, once for this log line and once for the test below.
		Log.i("RootCheck", RootUtils.checkRootWhichSU() + " | " + RootUtils.CheckRootPathSU());
		if (RootUtils.checkRootWhichSU() == true || RootUtils.CheckRootPathSU() == true) {
			Toast.makeText(this,R.string.root_devices, Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(FINISH_APPLICATION, FINISH_APPLICATION_DELAY_TIME);
		} else {
			handler.sendEmptyMessageDelayed(SWITCH_LOGINACTIVITY, SWITCH_LOGINACTIVITY_DELAY_TIME);
		}
	}

	/**
	 * 签名检查
	 */
	private void signCheck() {
		String currentSignInfo = "F0:44:2A:41:7A:97:3E:29:58:69:36:4F:94:B8:8D:1B:44:4E:67:BD";//自定义签名
		// The fixed fingerprint above is handed to SignCheck, whose check() result decides the
		// path.
		SignCheck signCheck = new SignCheck(this,currentSignInfo);
		// Only a matching app signature lets the app proceed, through the root check, to the home
		// screen.
		if (signCheck.check()) {
			rootCheck();
		} else {
			// 签名错误
			signErrorDialog();
		}
	}

	private void signErrorDialog(){
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("请前往官方渠道下载正版APP");
		customBuilder.edtshow(false);
		customBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		CustomDialog customDialog = customBuilder.create("one");
		// Not cancelable, so only the confirm button closes it, and that also finishes the
		// activity.
		customDialog.setCancelable(false);
		customDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back ends the whole process, even while a delayed handler message is still pending.
		System.exit(0);
	}
}
