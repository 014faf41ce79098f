/*
 * Creates or edits one branch record (a name and a credit code) and hands it back to the calling
 * screen as the activity result. When a branchDetail extra is passed in, the fields are prefilled,
 * its id is kept and postion is sent back so the caller can find the entry. On the complete
 * button, checkIsEmpty validates both fields and copies them into branchDetail. The activity then
 * either returns at once or first posts the record through saveBranchItem and returns it with the
 * id the server gives back.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorpBranch;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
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

@EActivity(R.layout.activity_add_branch)
public class AddBranchActivity extends BaseActivity{

    @ViewById(R.id.BRANCH_NAME)
    EditText branchName;
    @ViewById(R.id.BRANCH_NAME_T)
    TextView branchNameTv;
    @ViewById(R.id.BRANCH_REG_NO)
    EditText branchRegNo;
    @ViewById(R.id.BRANCH_REG_NO_T)
    TextView branchRegNoTv;
    /**
     * Null when adding a new branch. Its presence alone decides whether postion is put into the
     * result.
     */
    @Extra("branchDetail")
    CorpBranch detail;
    /**
     * Only meaningful when detail is set, and passed back unchanged.
     */
    @Extra("postion")
    int postion;
    /**
     * The record actually returned. Edits are written here rather than into detail. It gets its id
     * from detail, its name and code from checkIsEmpty, and possibly a new id from the server.
     */
    private final CorpBranch branchDetail = new CorpBranch();

    @AfterViews
    void createview() {
        setTitleText(R.string.branch_detail_title);
        setLeft(0, R.drawable.back);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When status is "01" or not set yet the branch goes straight back to the caller with no server
                // call. Otherwise it is saved first and returned only after the server accepts it.
                if (checkIsEmpty())
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                        // The activity finishes only if the server reports success. On any error
                        // it stays open behind an error dialog, so the user can retry.
                        saveBranchItem();
                    } else {

                        Intent intent = new Intent();
                        intent.putExtra("new_branch", branchDetail);
                        if (detail != null)
                            intent.putExtra("postion", postion);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
            }
        });
        if (detail != null) {
            branchName.setText(detail.getName());
            branchRegNo.setText(detail.getCreditCode());
            // The existing id is carried over so that a saved edit refers to the same branch on
            // the server. Name and code are taken from the fields later, at validation time.
            branchDetail.setId(detail.getId());
        }
        //限制文本长度为30
        branchRegNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(30, branchRegNo)});
    }

    /**
     * The signature covers only the access token. Token, sign and report identifier go in the
     * query string, and the branch itself goes in the JSON body.
     */
    private void saveBranchItem() {

        final Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        final String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        // For a new branch the serialized id is whatever CorpBranch holds by default. For an edit
        // it is the id copied from detail.
        String data = new Gson().toJson(branchDetail).toString();

        final String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_branch" + params)
                .json(data)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Falls back to toString when the exception has no message.
                        errorDialog(e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response shows nothing and leaves the screen open.
                        if (response != null) {
                            // Code 1 is checked first, then the body's success flag. Any other
                            // code, or a failed body, is mapped to a message by
                            // AnnualErrorcodeUtil.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // The data field of the body is taken as the branch id and
                                    // replaces any id copied from detail.
                                    String branchId = response.getBody().getData();
                                    branchDetail.setId(branchId);
                                    Intent intent = new Intent();
                                    intent.putExtra("new_branch", branchDetail);
                                    if (detail != null)
                                        intent.putExtra("postion", postion);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }
                    }
                }, this, null);
    }

    /**
     * Returns true when both fields are filled. Both labels are reset first so that a label marked
     * earlier clears once its field is filled. Both fields are checked, not just the first empty
     * one, so every empty field's label is marked. Example: name filled and reg no empty marks
     * only the reg no label, shows the tip, returns false and leaves branchDetail untouched.
     */
    private boolean checkIsEmpty() {
        setAnnualFinishColor(branchNameTv);
        setAnnualFinishColor(branchRegNoTv);
        boolean isFinish = true;
        if (branchName.getText().toString().isEmpty()) {
            setUnfinishedColor(branchNameTv);
            isFinish = false;
        }

        if (branchRegNo.getText().toString().isEmpty()) {
            setUnfinishedColor(branchRegNoTv);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            branchDetail.setName(branchName.getText().toString());
            branchDetail.setCreditCode(branchRegNo.getText().toString());
            return true;
        }
    }
}
