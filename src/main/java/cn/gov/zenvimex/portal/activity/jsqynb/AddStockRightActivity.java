/*
 * Edits one equity-change record: name, date, and before and after values. After the views are
 * bound, createiview fills the fields from the detail extra, or puts today's date in a new record,
 * and wires the "complete" button. The button runs checkIsEmpty, which validates the input and
 * copies it into stockRight. Depending on the report status, the record is either returned to the
 * caller at once or first posted to the server as JSON and returned with the id the server sends
 * back. Dates appear on screen with 年月日 markers and are converted to dash form by changeFormat.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.StockChange;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.PickTimeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_stock_right)
public class AddStockRightActivity extends BaseActivity {

    @ViewById(R.id.STOCK_NAME)
    EditText stockName;
    @ViewById(R.id.CHANGE_BEFORE)
    EditText changeBefore;
    @ViewById(R.id.CHANGE_AFTER)
    EditText changeAfter;
    @ViewById(R.id.CHANGE_DATE)
    TextView changeDate;

    @ViewById(R.id.STOCK_NAME_T)
    TextView stockNameTv;
    @ViewById(R.id.CHANGE_BEFORE_T)
    TextView changeBeforeTv;
    @ViewById(R.id.CHANGE_AFTER_T)
    TextView changeAfterTv;
    @ViewById(R.id.CHANGE_DATE_T)
    TextView changeDateTv;

    private TimePickerView pvTime;

    /**
     * This single object gathers the id from detail, the inputs from checkIsEmpty and the server's
     * id, and it is what goes back under "new_stockRight".
     */
    private final StockChange stockRight = new StockChange();

    /**
     * A null detail means a new record. A non-null detail means an edit, and postion is then
     * echoed back so the caller can find the entry.
     */
    @Extra("detail")
    StockChange detail;
    @Extra("postion")
    int postion;

    @AfterViews
    void createiview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.stockright_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    // Status "01" returns the record locally with no network call; any other
                    // status saves it to the server first.
                    if (!annualReportInfo.getStatus().equals("01")) {
                        saveStockChangeItem();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("new_stockRight", stockRight);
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
            stockName.setText(detail.getName());
            changeDate.setText(changeChinese(detail.getDate()));
            changeBefore.setText(detail.getOldValue());
            changeAfter.setText(detail.getNewValue());
            // Keeping the existing id means an edited record is sent and returned under the same
            // id.
            stockRight.setId(detail.getId());
        } else {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1; March gives 2 + 1 = 3.
            int month =cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);
            changeDate.setText(year + "年" + month + "月" + day + "日");
        }
        // 限制用户输入比例的位数
        checkCharacterLength(changeBefore, 3, 4, false);
        checkCharacterLength(changeAfter, 3, 4, false);
        stockName.setFilters(new InputFilter[] { new MaxTextLengthFilter(80, stockName) });//最大80
    }

    private boolean checkIsEmpty() {
        // result tracks empty fields and bool tracks the range check; the method returns true only
        // when both hold.
        boolean bool = true;
        boolean result = true;
        // All labels are reset first, so a field fixed since the last attempt loses its unfinished
        // colour.
        setAnnualFinishColor(stockNameTv);
        setAnnualFinishColor(changeDateTv);
        setAnnualFinishColor(changeBeforeTv);
        setAnnualFinishColor(changeAfterTv);
        // Each empty field is marked, not just the first, so the user sees every gap at once.
        if (stockName.getText().toString().isEmpty()) {
            setUnfinishedColor(stockNameTv);
            result = false;
        }
        if (changeDate.getText().toString().isEmpty()) {
            setUnfinishedColor(changeDateTv);
            result = false;
        }
        if (changeBefore.getText().toString().isEmpty()) {
            setUnfinishedColor(changeBeforeTv);
            result = false;
        }
        if (changeAfter.getText().toString().isEmpty()) {
            setUnfinishedColor(changeAfterTv);
            result = false;
        }
        if(!result){
            tip(R.string.annual_input_empty);
        }else {
            // A value above 100 in either field is rejected, so 100 passes and 100.5 fails.
            // stockRight is only updated when every check passes.
            if(Double.parseDouble(changeBefore.getText().toString())>100||Double.parseDouble(changeAfter.getText().toString())>100){
                bool=false;
                tip(R.string.add_stock_right);
            }else {
                stockRight.setName(stockName.getText().toString());
                stockRight.setDate(changeFormat(changeDate.getText().toString()));
                stockRight.setNewValue(changeAfter.getText().toString());
                stockRight.setOldValue(changeBefore.getText().toString());
            }
        }

        return result&&bool;
    }

    /**
     * Text with year Y, month 3 and day 9 becomes "Y-3-9", with no zero padding added. Empty input
     * returns null. Text missing any of the three markers makes substring throw.
     */
    public String changeFormat(String dateChinese){
        String s=null;
        if(!dateChinese.isEmpty()){
            int oneIndex=dateChinese.indexOf("年");
            int twoIndex=dateChinese.indexOf("月");
            int thrIndex=dateChinese.indexOf("日");
            s=dateChinese.substring(0,oneIndex)+"-"+dateChinese.substring(oneIndex+1,twoIndex)+"-"+dateChinese.substring(twoIndex+1,thrIndex);
        }
        return s;
    }

    private void saveStockChangeItem() {
        Map<String, String> map = new HashMap<String, String>();
        // Only the token is signed. The sign and token travel in the query string with report_id,
        // while the record itself goes as the JSON body.
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        String branch = new Gson().toJson(stockRight).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign
                + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://api.example:8081/api/corps/reports/save_stockchange" + params).json(branch).postJson(new ResultCallback<ResponseDetail<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response does nothing, and the screen stays open.
                if (response != null) {
                    // Code 1 is checked first, then the body's success flag. The first failure is
                    // mapped to a message from its code, the second from the body's error, both
                    // through AnnualErrorcodeUtil.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                        	// The id returned by the server replaces any id copied from detail
                        	// before the record is sent back.
                        	String changeId = response.getBody().getData();
                        	stockRight.setId(changeId);
                            Intent intent = new Intent();
                            intent.putExtra("new_stockRight", stockRight);

                            if (detail != null) {
                                intent.putExtra("postion", postion);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(),context));
                    }

                }
            }
        }, this,null);
    }

    /**
     * Only the date row is bound here; the picker writes the chosen date into changeDate in the
     * 年月日 form that changeFormat expects.
     */
    @Click(R.id.ll_CHANGE_DATE)
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.ll_CHANGE_DATE:
                PickTimeUtil.initTimePicker(pvTime, this, changeDate);
                break;
            default:
                break;
        }

    }
}
