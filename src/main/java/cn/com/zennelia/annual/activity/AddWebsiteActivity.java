/*
 * Screen for entering or editing one website's name, URL and type (website or shop), which hands
 * the result back to the screen that opened it. If a Website arrives in the "detail" extra, its
 * values fill the form. The two type checkboxes work as a pair, so only one is ever checked.
 * Pressing the title bar's right action runs checkIsEmpty, which validates the fields and copies
 * them into detail. Only when that succeeds is detail returned under "new_website" with RESULT_OK,
 * and the screen finishes.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Website;
import cn.com.zennelia.annual.util.RegexUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_website)
public class AddWebsiteActivity extends BaseActivity {

    /**
     * 网站名称
     */
    @ViewById(R.id.WEB_NAME)
    EditText WEB_NAME;

    @ViewById(R.id.WEB_NAME_T)
    TextView WEB_NAME_T;

    /**
     * 网站类型
     */
    @ViewById(R.id.w_checkbox_y)
    CheckBox checkboxWebsite;

    @ViewById(R.id.w_checkbox_n)
    CheckBox checkboxShop;

    @ViewById(R.id.layout_w_checkbox_y)
    LinearLayout layout_w_checkbox_y;

    @ViewById(R.id.layout_w_checkbox_n)
    LinearLayout layout_w_checkbox_n;

    /**
     * 网站URL
     */
    @ViewById(R.id.WEB_URL)
    EditText WEB_URL;

    @ViewById(R.id.WEB_URL_T)
    TextView WEB_URL_T;

    /**
     * 传过来的值
     */
    @Extra("detail")
    Website website;

    @Extra("postion")
    int postion;

    /**
     * This is the object sent back; the fields are written here and not into the incoming website.
     */
    private Website detail = new Website();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.website_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_website", detail);
                    // The position is echoed back only in edit mode; a result for a new entry
                    // carries no "postion".
                    if(website != null){
                    	intent.putExtra("postion",postion);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        if(website != null){
        	WEB_NAME.setText(website.getWEB_NAME());
        	WEB_URL.setText(website.getWEB_URL());
        	// Any type name other than "网站", such as "网店", checks the shop box. With no incoming
        	// website, neither box starts checked.
        	if(website.getWEB_TYPE_NAME().equals("网站")){
        		checkboxWebsite.setChecked(true);
        		checkboxShop.setChecked(false);
        	}else {
        		checkboxShop.setChecked(true);
        		checkboxWebsite.setChecked(false);
			}
        }
        layout_w_checkbox_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this row flips the selection. With shop checked it selects website;
                // otherwise it selects shop. The checkbox listeners then clear the other box. The
                // row below does the same in mirror image.
                if (checkboxShop.isChecked())
                    checkboxWebsite.setChecked(true);
                else
                    checkboxShop.setChecked(true);
            }
        });

        layout_w_checkbox_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxWebsite.isChecked())
                    checkboxShop.setChecked(true);
                else
                    checkboxWebsite.setChecked(true);
            }
        });

        checkboxWebsite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition clears the partner box. The partner's resulting
                // uncheck is ignored, so the two listeners don't bounce back and forth.
                if (isChecked)
                    checkboxShop.setChecked(false);
            }
        });

        checkboxShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    checkboxWebsite.setChecked(false);
            }
        });
    }

    /**
     * 先检查是否有空值
     *
     * @return 结果
     */
    private boolean checkIsEmpty() {
        boolean result = false;

        // Both labels are reset to the finished colour first, so highlights from an earlier failed
        // attempt clear once those fields are filled.
        setFinishColor(WEB_NAME_T);
        setFinishColor(WEB_URL_T);
        boolean isFinish = true;

        if (WEB_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(WEB_NAME_T);
            isFinish = false;
        }

        if (WEB_URL.getText().toString().isEmpty()) {
            setUnfinishedColor(WEB_URL_T);
            isFinish = false;
        }

        // The URL format is tested only after both fields are non-empty, so the empty-input tip
        // takes priority over the URL tip.
        if (!isFinish)
            tip(R.string.input_empty);
        else if (!RegexUtils.checkURL(WEB_URL.getText().toString()))
            tip(R.string.website_url);
        else {
            detail.setWEB_NAME(WEB_NAME.getText().toString());
            detail.setWEB_URL(WEB_URL.getText().toString());
            // An unchecked website box maps to type "2"/"网店". That includes a new entry where
            // neither box was ever ticked.
            if (checkboxWebsite.isChecked()) {
                detail.setWEB_TYPE("1");
                detail.setWEB_TYPE_NAME("网站");
            } else {
                detail.setWEB_TYPE("2");
                detail.setWEB_TYPE_NAME("网店");
            }
            result = true;
        }

        return result;
    }

}
