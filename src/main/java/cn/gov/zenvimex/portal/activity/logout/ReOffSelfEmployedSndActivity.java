/*
 * Shows the outcome of an individual-business cancellation submission: the current time as the
 * review time, plus either a success image or, when a type extra is present, an error image with a
 * notice that the request will be resent. The complete button opens the home screen and closes
 * this one.
 */
package cn.gov.zenvimex.portal.activity.logout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reoffself_employed_trd)
public class ReOffSelfEmployedSndActivity extends BaseActivity {

    @ViewById(R.id.review_time)
    TextView reviewTime;

    @ViewById(R.id.remarks)
    TextView remarks;

    @ViewById(R.id.imageView9)
    ImageView imageView;

    @Extra("type")
    String type;

    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.gthzx_title));
        setLeft(0, R.drawable.back);
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpNewActivity(HomeActivity_.class);
                finish();
            }
        });
        // The time shown is when this screen opens, not a time returned by the server.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        reviewTime.setText(formatter.format(curDate));
        // Any non-null type selects the busy notice; the first step passes "2" for error -510. The
        // region name defaults to "南京" when none is saved.
        if(type!=null){
            imageView.setBackgroundResource(R.drawable.review_result_error);
            remarks.setText("由于" + preferences.getString("preferredRegion_name", "南京") + "市场监督管理局系统繁忙，暂时无法处理您的个体户注销申请。系统稍后会自动将您的申请再次报送至" + preferences.getString("preferredRegion_name", "南京") + "市场监督管理局，报送成功后，申请将在1个工作日内受理，审核结果将在受理后1个工作日内给出。要关注申请的处理情况，您可以在 “办事” 功能中查看进度。");

        }else{
            imageView.setBackgroundResource(R.drawable.review_result);
        }
    }
}
