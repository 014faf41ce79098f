/*
 * Edits one industry licence entry (name, number and expiry date) and returns it as
 * "industry_license" once the complete button passes validation. A detail extra prefills the form
 * and keeps its licId. The date is shown as text and converted back with TimeUtil.getTime and
 * DatePattern only at submit.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.IndustryLicense;
import cn.gov.zenvimex.portal.util.PickTimeUtil;
import cn.gov.zenvimex.portal.util.TimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 行业许可信息
 */

@EActivity(R.layout.activity_add_industry_license)
public class AddIndustryLicenseActivity extends BaseActivity {

    @Extra("detail")
    IndustryLicense detail;

    @ViewById(R.id.et_license_name)
    EditText etLicenseName;

    @ViewById(R.id.et_license_number)
    EditText etLicenseNumber;

    @ViewById(R.id.et_license_time)
    TextView etLicenseTime;

    @ViewById(R.id.tv_license_name)
    TextView tvLicenseName; // 许可项目名称

    @ViewById(R.id.tv_license_number)
    TextView tvLicenseNumber;// 许可证编号

    @ViewById(R.id.tv_license_time)
    TextView tvLicenseTime;// 许可有效期至

    /**
     * Object returned to the caller. Only licId is set during prefill; the other fields are
     * written by setLicense at submit.
     */
    private IndustryLicense industryLicense = new IndustryLicense();

    @AfterViews
    void createiview() {
        setLeft(0, R.drawable.back);
        setTitleText("行业许可信息");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    setLicense();
                    Intent intent = new Intent();
                    intent.putExtra("industry_license", industryLicense);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Without a detail the result carries no licId, so the caller gets a new entry.
        if (detail != null) {
            industryLicense.setLicId(detail.getLicId());
            etLicenseName.setText(detail.getLicName());
            etLicenseNumber.setText(detail.getLicNo());
            // Stored times containing "-" go through TimeUtil.typeTime, and any other form is
            // converted with TimeUtil.getStrTime and DatePattern, so the view can be filled from
            // either stored form.
            if (detail.getLicTime().contains("-")) {
                etLicenseTime.setText(TimeUtil.typeTime(detail.getLicTime()));
            } else {
                etLicenseTime.setText(TimeUtil.getStrTime(detail.getLicTime(), TimeUtil.DatePattern));
            }
        }
    }

    @Click({R.id.et_license_time})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.et_license_time:
                // The picked date is written straight into etLicenseTime, the only place
                // setLicense reads the date from.
                PickTimeUtil.initTimePicker(null, this, etLicenseTime);
                break;
        }
    }

    private void setLicense() {
        industryLicense.setLicName(etLicenseName.getText().toString().trim());
        industryLicense.setLicNo(etLicenseNumber.getText().toString().trim());
        // Converts the shown text back with the same DatePattern used by getStrTime on display.
        industryLicense.setLicTime(TimeUtil.getTime(etLicenseTime.getText().toString(), TimeUtil.DatePattern));
    }

    /**
     * Every field is checked with no early return, so each empty one is marked. With only the
     * number empty, one label is marked, one tip is shown and false is returned.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;

        setAnnualFinishColor(tvLicenseName);
        setAnnualFinishColor(tvLicenseNumber);
        setAnnualFinishColor(tvLicenseTime);

        if (etLicenseName.getText().toString().isEmpty()) {
            setUnfinishedColor(tvLicenseName);
            isFinish = false;
        }

        if (etLicenseNumber.getText().toString().isEmpty()) {
            setUnfinishedColor(tvLicenseNumber);
            isFinish = false;
        }

        if (etLicenseTime.getText().toString().isEmpty()) {
            setUnfinishedColor(tvLicenseTime);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
        }
        return isFinish;
    }
}
