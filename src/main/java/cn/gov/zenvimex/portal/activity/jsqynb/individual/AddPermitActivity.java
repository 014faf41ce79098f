/*
 * Shows a form for adding or editing one license entry (name and expiry date) of an annual report;
 * the optional "detail" and "postion" extras mark an edit. The complete button runs checkIsEmpty,
 * which also copies the inputs into the audit License. When the report status is not "01", the
 * license is posted as JSON to save_license and the returned id is stored before returning;
 * otherwise it is returned at once. Either way the result carries "new_audit" and, when editing,
 * "postion". The date field is filled by a time picker set up through PickTimeUtil.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.License;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.pickerview.PopBirthHelper;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.PickTimeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.TimeUtil;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_permit)
public class AddPermitActivity extends BaseActivity {

    private TimePickerView pvTime;
    private PopBirthHelper popBirthHelper;
    /**
     * The one License object sent back. When editing, it takes the id of detail; after a server
     * save, that id is replaced with the one in the response.
     */
    private final License audit = new License();

    @ViewById(R.id.AUDIT_NAME_T)
    TextView auditNameTv;
    @ViewById(R.id.AUDIT_NAME)
    EditText auditName;
    @ViewById(R.id.VALID_END_DATE_T)
    TextView validEndDateTv;
    @ViewById(R.id.VALID_END_DATE)
    TextView validEndDate;

    @Extra("detail")
    License detail;
    /**
     * Extra name used as spelled; it is only echoed back in the result when detail is present.
     */
    @Extra("postion")
    int postion;

    @AfterViews
    void createiview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.permit_detail_title);

        popBirthHelper = new PopBirthHelper(this);
        // 保存
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until both fields are filled; checkIsEmpty marks the missing
                // ones and shows a tip.
                if (checkIsEmpty()) {
                    if (!annualReportInfo.getStatus().equals("01")) {
                        saveLicenseItem();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("new_audit", audit);
                        if (detail != null) {
                            intent.putExtra("postion", postion);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });

        if (detail != null) {
            // changeFormat later parses this displayed text by its 年, 月 and 日 characters.
            validEndDate.setText(TimeUtil.typeTime(detail.getExpiryDate()));
            auditName.setText(detail.getName());
            audit.setId(detail.getId());
        }

    }

    /**
     * 保存许可信息
     */
    private void saveLicenseItem() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // Signed over access_token alone. report_id, sign and token go in the query string, and
        // the License goes in the JSON body.
        final String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        // 将许可信息对象转成JSON
        final String auditJson = new Gson().toJson(audit).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier()
                + "&sign=" + sign
                + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_license" + params)
                .json(auditJson)
                .postJson(new ResultCallback<ResponseDetail<String>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error shows the exception text in a dialog and keeps the form
                        // open.
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                // success
                                if (response.getBody().getSuccess()) {
                                    // The response data holds the license id, which is set on
                                    // audit before it is returned.
                                    String licenseId = response.getBody().getData();
                                    audit.setId(licenseId);
                                    Intent intent = new Intent();
                                    intent.putExtra("new_audit", audit);
                                    if (detail != null) {
                                        intent.putExtra("postion", postion);
                                    }
                                    setResult(RESULT_OK, intent);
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
     * 检查必填项是否填写
     */
    private boolean checkIsEmpty() {
        // Both labels are reset to the finished color first, so a field fixed since the last
        // attempt loses its unfinished mark.
        setAnnualFinishColor(auditNameTv);
        setAnnualFinishColor(validEndDateTv);
        boolean isFinish = true;

        if (auditName.getText().toString().isEmpty()) {
            setUnfinishedColor(auditNameTv);
            isFinish = false;
        }
        if (validEndDate.getText().toString().isEmpty()) {
            setUnfinishedColor(validEndDateTv);
            isFinish = false;
        }


        boolean valid;
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            valid = false;
        } else {
            // audit is only updated when both fields are filled, so a failed check leaves it
            // unchanged.
            audit.setName(auditName.getText().toString());
            String expiryDate = changeFormat(validEndDate.getText().toString());
            audit.setExpiryDate(expiryDate);
            valid = true;
        }
        return valid;
    }

    /**
     * Cuts the text at the 年, 月 and 日 markers and joins the parts with dashes. For example,
     * markers at indexes 4, 6 and 8 give characters 0–3, 5 and 7 as "xxxx-x-x", with no zero
     * padding. Empty input returns null.
     */
    public String changeFormat(String dateChinese) {
        String date = null;
        if (!dateChinese.isEmpty()) {
            int oneIndex = dateChinese.indexOf("年");
            int twoIndex = dateChinese.indexOf("月");
            int thrIndex = dateChinese.indexOf("日");
            date = dateChinese.substring(0, oneIndex) + "-" + dateChinese.substring(oneIndex + 1, twoIndex) + "-" +
                    dateChinese.substring(twoIndex + 1, thrIndex);

        }
        return date;

    }

    /**
     * 点击监听
     */
    @Click(R.id.VALID_END_DATE)
    void clickAction(final View view) {
        switch (view.getId()) {
            // 失效时间
            case R.id.VALID_END_DATE:
                // Opens the picker that writes the chosen date into validEndDate, which
                // checkIsEmpty then reads.
                PickTimeUtil.initTimePicker(pvTime, this, validEndDate);
                break;
            default:
                break;
        }
    }
}
