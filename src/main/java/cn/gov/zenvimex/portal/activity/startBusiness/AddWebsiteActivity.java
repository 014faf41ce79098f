/*
 * Form for entering or editing one online business entry: a platform name and a website address.
 * Extras and views are injected through AndroidAnnotations, and createView pre-fills the fields
 * when a BusinessOnline was passed in. The "complete" button on the right checks that both fields
 * are filled, writes them into the BusinessOnline, creating one if none was passed, and returns it
 * with RESULT_OK and the same position before finishing.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.BusinessOnline;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_website)
public class AddWebsiteActivity extends BaseActivity {

    /**
     * Only echoed back in the result intent, so the caller knows which list entry to replace.
     */
    @Extra("position")
    int position;

    @Extra("businessOnline")
    BusinessOnline businessOnline;

    @ViewById(R.id.et_platform)
    EditText etPlatform;

    @ViewById(R.id.et_website)
    EditText etWebsite;
    @ViewById(R.id.tv_website)
    TextView tvWebsite;
    @ViewById(R.id.tv_platform)
    TextView tvPlatform;
    @AfterViews
    void createView() {
        setLeft(0, R.drawable.back);
        setTitleText("经营场所信息录入");
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkIsEmpty())
                    return;
                // No object was passed in when adding a new entry, so one is created here.
                if (businessOnline == null)
                    businessOnline = new BusinessOnline();
                businessOnline.setInternetName(etPlatform.getText().toString());
                businessOnline.setInternetAddress(etWebsite.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("businessOnline", businessOnline);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Edit mode: show the values already stored.
        if(businessOnline != null) {
            etPlatform.setText(businessOnline.getInternetName());
            etWebsite.setText(businessOnline.getInternetAddress());
        }
    }

    /**
     * Returns true only when both fields are non-empty. Both labels are first reset to the
     * finished color, and both fields are checked without stopping early, so every empty field is
     * marked in one pass. Example: empty platform with a filled website marks only the platform
     * label and returns false.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;
        setFinishColor(tvPlatform);
        setFinishColor(tvWebsite);
        if (etPlatform.getText().toString().isEmpty()) {
            setUnfinishedColor(tvPlatform);
            isFinish = false;
        }
        if (etWebsite.getText().toString().isEmpty()) {
            setUnfinishedColor(tvWebsite);
            isFinish = false;
        }
        return isFinish;
    }
}
