/*
 * Lets the user enter or edit one website entry of an annual report: a name, a URL and a type
 * picked with two radio buttons. An existing entry arrives as the "detail" extra and prefills the
 * form, keeping its id. Tapping the title's right button validates both fields and copies them
 * into the private detail object. Unless the report status is "01", that entry is then posted to
 * the server and gets the returned id; with status "01" it is handed back at once. Both paths
 * return detail under "new_website", plus "postion" when editing, with RESULT_OK.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.Website;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_websites)
public class AddWebsiteActivity extends BaseActivity{
    @ViewById(R.id.WEB_URL_T)
    TextView webUrlTv;
    @ViewById(R.id.WEB_NAME_T)
    TextView webNameTv;
    @ViewById(R.id.WEB_NAME)
    EditText webName;
    @ViewById(R.id.WEB_URL)
    EditText webUrl;

    @ViewById(R.id.rb_webSite)
    RadioButton rbWebSite;

    @ViewById(R.id.rb_onlineStore)
    RadioButton onlineStore;

    /**
     * Null when adding a new entry. When set, its fields prefill the form and its id is copied
     * into detail, so the result refers to the same entry.
     */
    @Extra("detail")
    Website website;
    /**
     * Index of the edited entry. It is only put back into the result intent when website is
     * non-null.
     */
    @Extra("postion")
    int postion;
    /**
     * Object actually returned. checkIsEmpty fills it and, after a server save, it also gets the
     * returned id.
     */
    private final Website detail = new Website();
    @AfterViews
    void createview(){
        setLeft(0, R.drawable.back);
        setTitleText(R.string.website_detail_title);

        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    // Status "01" skips the network call and returns the entry directly. Any other
                    // status saves it to the server first.
                    if (!annualReportInfo.getStatus().equals("01")) {
                        saveWebsiteItem();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("new_website", detail);
                        if (website != null) {
                            intent.putExtra("postion", postion);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        if (website != null) {
            webName.setText(website.getName());
            webUrl.setText(website.getUrl());
            detail.setId(website.getId());
            // Type "1" selects the site button. Any other value, including "2", checks the
            // online-store button.
            if (website.getType().equals("1")) {
                rbWebSite.setChecked(true);
                onlineStore.setChecked(false);
            }else{
                onlineStore.setChecked(true);
                rbWebSite.setChecked(false);
            }
        }
        // The two buttons are kept exclusive by hand: checking one unchecks the other. Unchecking
        // a button does nothing, because the isChecked test fails.
        rbWebSite.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (rbWebSite.isChecked()) {
                        rbWebSite.setChecked(true);
                        onlineStore.setChecked(false);
                    }

                }
            });
        onlineStore.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onlineStore.isChecked()) {
                    onlineStore.setChecked(true);
                    rbWebSite.setChecked(false);
                }

            }
        });
        // Caps the URL at 500 characters through MaxTextLengthFilter.
        webUrl.setFilters(new InputFilter[]{new MaxTextLengthFilter(500, webUrl)});
    }

    /**
     * Returns true only when both fields are non-empty. On success it also copies name, URL and
     * type into detail, so it must run before detail is sent or returned.
     */
    private boolean checkIsEmpty(){
        boolean label = true;
        // Both labels are reset first, so a field filled in since the last attempt loses its
        // unfinished color.
        setAnnualFinishColor(webNameTv);
        setAnnualFinishColor(webUrlTv);
        if(webName.getText().toString().isEmpty()){
            setUnfinishedColor(webNameTv);
            label = false;
        }
        if(webUrl.getText().toString().isEmpty()){
            setUnfinishedColor(webUrlTv);
            label = false;
        }
        // Both fields are checked before returning. If both are empty, both labels are marked and
        // a single tip is shown.
        if(!label){
            tip(R.string.annual_input_empty);
            return false;
        }else{
            detail.setName(webName.getText().toString());
            detail.setUrl(webUrl.getText().toString());
            // Any state other than the site button being checked gives type "2", including neither
            // button checked.
            if (rbWebSite.isChecked()) {
                detail.setType("1");
            }else{
                detail.setType("2");
            }
        }
        return true;
    }
    private void saveWebsiteItem() {
        // The signature is computed over a map holding only the access token. It goes into the
        // query string with report_id and the token, while detail travels as the JSON body.
        Map<String, String> SignParam = new HashMap<>();
        SignParam.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(SignParam));
        SignParam.put("sign", sign);
        String json = new Gson().toJson(detail).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign
                + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://api.portal.example:8081/api/corps/reports/save_website" + params).json(json)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure shows the exception text in a dialog and keeps the
                        // screen open, so the user can tap again.
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response does nothing and the screen stays open.
                        if(response != null){
                            // Code 1 is the outer success, and the body's success flag then
                            // decides between storing the id and showing a mapped error. Other
                            // codes get their message from getErrorCodeMsg.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    String id = response.getBody().getData();
                                    // The server's id replaces any id copied from website, so the
                                    // caller receives the id of the stored entry.
                                    detail.setId(id);
                                    Intent intent = new Intent();
                                    intent.putExtra("new_website", detail);
                                    if (website != null) {
                                        intent.putExtra("postion", postion);
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }else{
                                    String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                                    errorDialog(error);
                                }
                            }else{
                                String code = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                                errorDialog(code);
                            }
                        }
                    }
                }, this, null);
    }
}
