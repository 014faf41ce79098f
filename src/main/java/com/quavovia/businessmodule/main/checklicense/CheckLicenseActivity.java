/*
 * Shows a licence image stored on the device. On creation it sets up the title bar, asks
 * FileHelper whether "licence.png" exists, and if it does, decodes it through readPDF into the
 * pdf_zz image view. The title-bar button and the hardware back key both just close the screen.
 */
package com.quavovia.businessmodule.main.checklicense;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.utils.FileHelper;

/**
 * 类名：CheckLicenseActivity
 * 描述：执照查看
 */
public class CheckLicenseActivity extends BaseTitleActivity {

	/** 企业名称 */
	private String companyName = "";

	/** 企业编码 */
	private String orgCode = "";

	/** 执照编码 */
	private String checkLic = "";

	/** 界面显示图片 */
	private ImageView imageView;

	/** TextView对象 */
	private TextView content;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_avtivity_checklicense);
		setRightBtnGone();
		setTitleText("执照查看", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");

		// When the file is absent the image view is never looked up or filled, so the layout's
		// default content stays on screen.
		FileHelper help = new FileHelper(this);
		boolean flag = help.existsFile("licence.png");
		if (flag) {
			Bitmap content = help.readPDF("licence.png");
			imageView = (ImageView) findViewById(R.id.pdf_zz);
			imageView.setImageBitmap(content);
		}
	}

	/**
	 * 设置左边按钮点击事件
	 */
	@Override
	protected void onLeftClick() {
		// Sends the title-bar button through the same path as the hardware back key.
		onBackPressed();
	}

	/**
	 * 重写返回键事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
