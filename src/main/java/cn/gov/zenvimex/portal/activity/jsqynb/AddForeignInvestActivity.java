/*
 * Edits one outbound investment entry of an annual report, either new or prefilled from the
 * "detail" extra, and hands it back to the calling screen. The "complete" button runs
 * checkIsEmpty, which highlights blank fields and copies both inputs into the shared invest
 * object. If the report status is not "01", saveInvestMentItem posts that object and finishes only
 * after a successful reply supplies the id. Otherwise the object is returned at once. The result
 * intent carries the item under "new_invest" and, when editing, the original position under
 * "postion".
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Investment;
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

@EActivity(R.layout.activity_add_invest)
public class AddForeignInvestActivity extends BaseActivity {


    @ViewById(R.id.INVEST_NAME)
    EditText investName;
    @ViewById(R.id.INVEST_REG_NO)
    EditText investRegNo;
    @ViewById(R.id.INVEST_NAME_T)
    TextView investNameTv;
    @ViewById(R.id.INVEST_REG_NO_T)
    TextView investRegNoTv;

    /**
     * Existing entry passed in when editing; null means a new entry is being added, and then no
     * position is sent back.
     */
    @Extra("detail")
    Investment detail;
    @Extra("postion")
    int postion;

    /**
     * A single object reused on every submit; it keeps the id of an edited entry and is what gets
     * serialized and returned.
     */
    private final Investment invest = new Investment();

    @AfterViews
    void createview() {
        setTitleText(R.string.foreign_invest_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless both fields are filled; status "01" skips the network
                // save and returns the item directly.
                if (checkIsEmpty())
                    if (!annualReportInfo.getStatus().equals("01")) {
                        saveInvestMentItem();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("new_invest", invest);
                        if (detail != null) {
                            intent.putExtra("postion", postion);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
            }
        });
        setLeft(0, R.drawable.back);
        if (detail != null) {
            investName.setText(detail.getInvestedCorpName());
            investRegNo.setText(detail.getInvestedCorpCreditCode());
            // Copying the existing id means the object that is saved and returned carries the
            // original entry's id rather than none.
            invest.setId(detail.getId());
        }

        // Caps the name at 100 characters and the code at 30, through MaxTextLengthFilter.
        investName.setFilters(new InputFilter[]{new MaxTextLengthFilter(100, investName)});
        investRegNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(30, investRegNo)});


    }


    /**
     * Every label is first reset to the finished colour, so fields filled since the last try lose
     * their highlight; the object is written only when both inputs are non-empty.
     */
    private boolean checkIsEmpty() {
        boolean isFinsh = true;
        setAnnualFinishColor(investNameTv);
        setAnnualFinishColor(investRegNoTv);
        if (investName.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(investNameTv);
        }
        if (investRegNo.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(investRegNoTv);
        }
        if (!isFinsh) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            invest.setInvestedCorpName(investName.getText().toString());
            invest.setInvestedCorpCreditCode(investRegNo.getText().toString());
            return true;
        }
    }

    private void saveInvestMentItem() {
        Map<String, String> dataParams = new HashMap<>();
        // The sign is computed from a map holding only the access token from preferences; that
        // token and sign also go in the query string, along with the report identifier.
        dataParams.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(dataParams));
        dataParams.put("sign", sign);
        String jsonBody = new Gson().toJson(invest).toString();
        String url = "https://annual-portal.example:8081/api/corps/reports/save_investment" + "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url(url).json(jsonBody).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response does nothing. Code 1 with success in the body takes the returned
                // data as the item's id and finishes with RESULT_OK; a body failure or any other
                // code shows the message mapped by AnnualErrorcodeUtil and keeps the screen open.
                if (response != null)
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            invest.setId(response.getBody().getData());
                            Intent intent = new Intent();
                            intent.putExtra("new_invest", invest);
                            if (detail != null)
                                intent.putExtra("postion", postion);
                            setResult(RESULT_OK, intent);
                            AddForeignInvestActivity.this.finish();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError() ,AddForeignInvestActivity.this.context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(),AddForeignInvestActivity.this.context));
                    }
            }
        }, this, null);
    }


}
