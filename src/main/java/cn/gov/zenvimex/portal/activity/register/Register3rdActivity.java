/*
 * Collects photos of both sides of an identity card for a registration flow. Each card image opens
 * a camera screen with a side tag and a shared output file. When a capture returns, the tag picks
 * the side, and Glide decodes the file into a bitmap for that ImageView. The bitmap is then
 * JPEG-compressed to a Base64 string, held in a field and saved to shared preferences. The
 * next-step button forwards the Register extra only after both strings are set.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.face.FileUtil;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.util.ActivityStack;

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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Descption:上传身份证照片
 */
@EActivity(R.layout.activity_register_3nd)
public class Register3rdActivity extends BaseActivity {
    @ViewById(R.id.img_card_front_button)
    ImageView imgCardFront;
    @ViewById(R.id.img_card_back_button)
    ImageView imgCardBack;
    /**
     * Passed in by the previous step; its title is shown here and the same object is forwarded
     * unchanged to the next step.
     */
    @Extra("Register")
    Register register;

    //上传身份证正反面照片
    private String frontCardPath = "";
    /**
     * Both fields hold Base64 JPEG data, not file paths; the empty string means that side has not
     * been captured yet, which is what the next-step check tests.
     */
    private String backCardPath = "";
    //调用拍照页面的请求码
    private static final int REQUEST_CODE_CAMERA = 102;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(register.getTitle());
        setRight(R.string.next_step, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sides must be captured; a cancelled capture leaves the field empty, so the
                // user stays here and sees a tip.
                if (!frontCardPath.isEmpty() && !backCardPath.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Register", register);
                    jumpNewActivity(Register4thActivity_.class, bundle);
                } else {
                    tip("请上传身份证照片!");
                }
            }
        });
        // Registers this screen in ActivityStack's list; the later registration steps call
        // finishActivities and finishAllActivity on that same stack.
        ActivityStack.getInstance().addActivityList(this);

        //身份证正面上传
        imgCardFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is not yet granted, checkGalleryPermission fires an asynchronous
                // request and this tap launches nothing; the user has to tap again after granting.
                if (checkGalleryPermission()) {
                    Intent taker = new Intent(Register3rdActivity.this, CameraActivity.class);
                    // Both sides write to the same save file, so each capture replaces the
                    // previous one on disk; the two sides are told apart only by the contentType
                    // extra.
                    taker.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    taker.putExtra("contentType", "IDCardFront");
                    startActivityForResult(taker, REQUEST_CODE_CAMERA);

                }
            }
        });

        //上传身份证反面
        imgCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the front image, differing only in the contentType tag sent to the
                // camera screen.
                if (checkGalleryPermission()) {
                    Intent taker = new Intent(Register3rdActivity.this, CameraActivity.class);
                    taker.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    taker.putExtra("contentType", "IDCardBack");
                    startActivityForResult(taker, REQUEST_CODE_CAMERA);

                }
            }
        });
    }

    //验证权限
    private boolean checkGalleryPermission() {
        // Returns true only when READ_EXTERNAL_STORAGE is already granted; otherwise it asks for
        // it under request code 1000 and returns false at once without waiting for the answer.
        int ret = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
            return false;
        }
        return true;
    }

    //获取图片bitmap
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both sides share request code 102, so the side is recovered from the contentType extra
        // in the result; cancelled results or a null intent are ignored and leave earlier captures
        // in place.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                // The path is rebuilt here rather than read from the result, so it depends on
                // getSaveFile yielding the same file as at launch.
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    //正面
                    if ("IDCardFront".equals(contentType)) {
                        Drawable dr = getResources().getDrawable(R.drawable.img_card_front);
                        // Caching is off in both memory and disk, so a new capture at the reused
                        // path is decoded anew instead of being served from cache; the bitmap is
                        // center-cropped to the intrinsic width and height of the img_card_front
                        // drawable.
                        Glide.with(Register3rdActivity.this)
                                .load(new File(filePath))
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .centerCrop()
                                .override(dr.getIntrinsicWidth(), dr.getIntrinsicHeight())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        //将图片显示到控件
                                        imgCardFront.setImageBitmap(resource);
                                        //将图片转为base64
                                        frontCardPath = bitmapToBase64(resource);
                                        // Stored under front_IDCard_path in the private JSGS file;
                                        // commit writes synchronously before returning.
                                        SharedPreferences sprefe = getSharedPreferences("JSGS", MODE_PRIVATE);
                                        sprefe.edit().putString("front_IDCard_path", frontCardPath).commit();
                                    }
                                });
                    }
                    //上传身份证反面
                    else if ("IDCardBack".equals(contentType)) {

                        // The back image is sized by the same img_card_front drawable as the
                        // front.
                        Drawable dr = getResources().getDrawable(R.drawable.img_card_front);
                        Glide.with(Register3rdActivity.this)
                                .load(new File(filePath))
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .centerCrop()
                                .override(dr.getIntrinsicWidth(), dr.getIntrinsicHeight())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        //将图片显示到控件
                                        imgCardBack.setImageBitmap(resource);
                                        //将图片转为base64
                                        backCardPath = bitmapToBase64(resource);
                                        // Mirrors the front branch, storing the string under
                                        // back_IDCard_path.
                                        SharedPreferences sprefe = getSharedPreferences("JSGS", MODE_PRIVATE);
                                        sprefe.edit().putString("back_IDCard_path", backCardPath).commit();
                                    }
                                });
                    }

                }
            }
        }
    }

    //将Bitmap转换为base64
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or when an IOException is caught, so callers can receive
        // null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 50 trades detail for size; Base64.DEFAULT also inserts line
                // breaks, so the encoded string spans several lines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                baos.close();
                // toByteArray still works after close because closing a ByteArrayOutputStream has
                // no effect; the repeated flush and close in finally likewise change nothing.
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
