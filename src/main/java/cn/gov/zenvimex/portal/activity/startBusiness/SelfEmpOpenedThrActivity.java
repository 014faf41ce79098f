/*
 * Shows a result screen with the current time, a result image and, when a type extra is present, a
 * delayed-processing notice naming the preferred region taken from preferences. Both the title
 * bar's right button and the complate_btn button open the home screen and close this one.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.util.KeyBoardUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_self_emp_open_trd)
public class SelfEmpOpenedThrActivity extends BaseActivity {

	@ViewById(R.id.review_time)
	TextView reviewTime ; //审核时间
	@ViewById(R.id.remarks)
	TextView remarks ; //remarks 备注
	@ViewById(R.id.imageView9)
	ImageView imageView ; //结果图片
	@Extra("type")
    String type;

	@AfterViews
	void afterCreateView (){
		setTitleText(getResources().getString(R.string.gthky));
		setLeft(0, R.drawable.back);
		setRight(R.string.complate, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpNewActivity(HomeActivity_.class);
				finish();
			}
		});

        // The time shown is the device clock at the moment the views are bound, not a time from
        // any server response.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		reviewTime.setText(format.format(new Date()));

        // Any non-null type, even an empty string, selects the error image and the notice; the
        // region name falls back to its default when the preference is unset.
        if (type!= null){//办理结果
            imageView.setBackgroundResource(R.drawable.review_result_error);
            remarks.setText("由于"+preferences.getString("preferredRegion_name","南京")+"市场监督管理局系统繁忙，暂时无法处理您的个体户开业申请。系统稍后会自动将您的申请再次报送至"+preferences.getString("preferredRegion_name","南京")+"市场监督管理局，报送成功后，申请将在1个工作日内受理，审核结果将在受理后1个工作日内给出。要关注申请的处理情况，您可以在 “办事” 功能中查看进度");
        }else{
            imageView.setBackgroundResource(R.drawable.review_result);
        }

	}

	@Click(R.id.complate_btn)
	public void clickAction(View view) {
		// 防连续点击
		KeyBoardUtils.confiltClick(view);
		// Only complate_btn is handled; any other id does nothing after the click guard.
		switch (view.getId()) {
			case R.id.complate_btn:
				jumpNewActivity(HomeActivity_.class);
				finish();
				break;
		}
	}

}
