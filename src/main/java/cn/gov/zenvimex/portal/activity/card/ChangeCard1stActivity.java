/*
 * First step of replacing a user's ID card photos. Tapping either placeholder image, once storage
 * read permission is granted, opens the camera screen with a content type of IDCardFront or
 * IDCardBack and an output file path from FileUtil. onActivityResult loads that file,
 * center-cropped to the placeholder drawable's size, into the tapped image, and stores the
 * bitmap's Base64 JPEG text both in a field and in a private preferences file. The next-step
 * button moves on to ChangeCard2ndActivity_ with a Register of type "3" only after both fields are
 * non-empty.
 */
package cn.gov.zenvimex.portal.activity.card;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.face.FileUtil;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.widget.RoundImageView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 更换证件第一步
 */
@EActivity(R.layout.activity_change_card_1st)
public class ChangeCard1stActivity extends BaseActivity {

	private AlertDialog.Builder alertDialog;
	// 身份证正面点击上传
	@ViewById(R.id.img_card_front_button)
	RoundImageView img_card_front;
	// 身份证反面点击上传
	@ViewById(R.id.img_card_back_button)
	RoundImageView img_card_back;

	/**
	 * Despite the names, these hold Base64 JPEG text set in onResourceReady, not file paths; an
	 * empty string means that side has not been captured yet.
	 */
	private String front_IDCard_path = "";// 身份证正面地址
	private String back_IDCard_path = ""; // 身份证反面地址

	@AfterViews
	void createview() {
		// 设置标题栏
		setLeft(0, R.drawable.back);
		setTitleText("更换证件");
		// 点击下一步
		setRight(R.string.next_step, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 证件图片为空
				if (front_IDCard_path.isEmpty() || back_IDCard_path.isEmpty()) {
					tip("请上传身份证照片!");
					// 证件图片不为空
				} else {
					// 进入下一步
					Bundle bundle = new Bundle();
					// Only the type "3" is set on Register; the images are not put in this bundle
					// but remain in the fields and in the preferences written in onActivityResult.
					Register register = new Register();
					bundle.putSerializable("Register", register);
					register.setType("3");
					jumpNewActivity(ChangeCard2ndActivity_.class, bundle);
				}
			}
		});

		// Registering here lets ActivityStack.finishAllActivity, as called after a password
		// change, close this screen too.
		ActivityStack.getInstance().addActivityList(this);
		alertDialog = new AlertDialog.Builder(this);

		// 身份证正面
		img_card_front.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 权限检测
				if (checkGalleryPermission()) {
					Intent intent = new Intent(ChangeCard1stActivity.this, CameraActivity.class);
					// Both sides get their path from FileUtil.getSaveFile, and onActivityResult
					// asks FileUtil again, so the returned contentType is what tells front from
					// back.
					intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
					intent.putExtra("contentType", "IDCardFront");
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			}
		});
		// 身份证反面
		img_card_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 权限检测
				if (checkGalleryPermission()) {
					Intent intent = new Intent(ChangeCard1stActivity.this, CameraActivity.class);
					intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
					intent.putExtra("contentType", "IDCardBack");
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			}
		});

	}

	/**
	 * 检测读取存储权限
	 */
	private boolean checkGalleryPermission() {
		// 定义一个局部变量为 isCheckGP 默认为false(未授权)
		boolean isCheckGP = false;
		// When not granted, this requests the permission with code 1000 and returns false, so the
		// tap opens nothing and the user has to tap again once granted.
		int ret = ActivityCompat.checkSelfPermission(ChangeCard1stActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (ret != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1000);
		} else {
			isCheckGP = true;
		}
		return isCheckGP;
	}

	/**
	 * Request code shared by both camera launches; the content type tells them apart.
	 */
	private static final int REQUEST_CODE_CAMERA = 102;

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled or other results are ignored, leaving the previous image and Base64 text
		// untouched.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String contentType = data.getStringExtra("contentType");
				// Only contentType is read from the returned intent; the image path comes from
				// FileUtil again.
				String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
				if (!TextUtils.isEmpty(contentType)) {
					// 身份证正面 Front
					if ("IDCardFront".equals(contentType)) {

						Drawable dr = this.getResources().getDrawable(R.drawable.img_card_front);

						// Disk and memory caching are off so each capture is decoded fresh from
						// the file at that path; the target size is the placeholder drawable's
						// intrinsic size, so the photo fills the box the placeholder used.
						Glide.with(this).load(new File(filePath)).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE) // 此处不缓存
								.skipMemoryCache(true).centerCrop().override(dr.getIntrinsicWidth(), dr.getIntrinsicHeight()).into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
										img_card_front.setImageBitmap(resource);
										// 将正面base64图片赋值
										front_IDCard_path = bitmapToBase64(resource);
										// The Base64 text is also committed synchronously to
										// preferences under front_IDCard_path, so it outlives this
										// activity.
										SharedPreferences sharedPreferences = getSharedPreferences("JSGS", Context.MODE_PRIVATE);
										sharedPreferences.edit().putString("front_IDCard_path", front_IDCard_path).commit();
									}
								});

						// 用户身份证反面 Back
					} else if ("IDCardBack".equals(contentType)) {
						Drawable dr = this.getResources().getDrawable(R.drawable.img_card_front);

						Glide.with(this).load(new File(filePath)).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE) // 此处不缓存
								.skipMemoryCache(true).centerCrop().override(dr.getIntrinsicWidth(), dr.getIntrinsicHeight()).into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
										img_card_back.setImageBitmap(resource);
										// 将反面base64图片赋值
										back_IDCard_path = bitmapToBase64(resource);
										SharedPreferences sharedPreferences = getSharedPreferences("JSGS", Context.MODE_PRIVATE);
										sharedPreferences.edit().putString("back_IDCard_path", back_IDCard_path).commit();
									}
								});
					}
				}
			}
		}
	}

	/**
	 * bitmap转为base64
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		// Returns null for a null bitmap; otherwise JPEG at quality 50, encoded with
		// Base64.DEFAULT, which inserts line breaks into the output.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

				// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
				// still returns the compressed bytes and the second close in finally is harmless.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
