/*
 * Shows and edits the list of external guarantees (Debt items) held in the shared annual report.
 * When the report has a debt list, createview takes it, rewrites each start and end date as
 * yyyy-MM-dd text, and hands the list to GuaranteeAdapter. Adds and edits go through
 * AddGuaranteeActivity_ with request codes 9001 and 9002 and are merged in onActivityResult. Swipe
 * removals go through the adapter's remove listener, and they also call the server's delete
 * endpoint when the report's status is set and is not "01". Each change ends in sendNotification,
 * which writes the list back onto the report, saves it locally and broadcasts
 * "check_annualreportinfo".
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.GuaranteeAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Debt;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 对外担保
 */

@EActivity(R.layout.activity_external_guarantee)
public class GuaranteeActivity extends BaseActivity {

    @ViewById(R.id.layout_list)
    LinearLayout empty;
    @ViewById(R.id.silideList)
    AnnualListSlideView list;

    /**
     * Replaced in createview by the report's own list when one exists, so edits made here change
     * the report's Debt objects directly.
     */
    private List<Debt> gdczdDetails = new ArrayList<>();

    private GuaranteeAdapter adapter;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.guarantee_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNotification();
                finish();
            }
        });
        if (annualReportInfo != null && annualReportInfo.getCorporation().getDebts() != null) {
            gdczdDetails = annualReportInfo.getCorporation().getDebts();
            // Dates are converted in place on the shared objects, so the report keeps the
            // formatted dates from here on. stampToDate leaves values that are already formatted
            // alone, so reopening the screen does not convert them twice.
            for (int i = 0; i < gdczdDetails.size(); i++) {
                gdczdDetails.get(i).setStartDate(stampToDate(gdczdDetails.get(i).getStartDate()));
                gdczdDetails.get(i).setEndDate(stampToDate(gdczdDetails.get(i).getEndDate()));
            }
        }
        adapter = new GuaranteeAdapter(context, gdczdDetails);
        list.setAdapter(adapter);
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The item is read before it is removed so that its id is still there for
                // deleteDebt.
                Debt debt = (Debt) list.getItemAtPosition(position);
                gdczdDetails.remove(position);
                adapter.notifyDataSetChanged();
                list.slideBack();
                sendNotification();
                // A null status or a status of "01" keeps the removal local; either way the report
                // is saved again afterwards.
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    deleteDebt(debt.getId());
                }
                SharedPredUtil.save(context, annualReportInfo);
            }
        });
        ((TextView) empty.findViewById(R.id.empty)).setText(R.string.guarantee_add);
        list.setEmptyView(empty);
    }
    /**
     * Attaches the list to the report's corporation and saves the report. It then broadcasts the
     * fixed action so that any listener can recheck the report.
     */
    void sendNotification(){
        Intent intent=new Intent();
        annualReportInfo.getCorporation().setDebts(gdczdDetails);
        SharedPredUtil.save(context,annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }
    // Formats a millisecond timestamp as yyyy-MM-dd; values already containing "-" are returned unchanged.
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Any "-" marks a date that is already formatted, so for example "2018-03-01" is returned
        // as is. Otherwise the whole string must parse as a long, or new Long throws
        // NumberFormatException.
        if (s.indexOf("-") < 0) {
            long lt = new Long(s);
            Date date = new Date(lt);
            // Formatting uses the device's default time zone; for example, "86400000" gives
            // "1970-01-02" when that zone is UTC.
            res = simpleDateFormat.format(date);
        } else {
            res = s;
        }
        return res;
    }

    @Click({R.id.layout_add,R.id.addWebsite,R.id.layout_list})
    void clickAction(View view) {
        // All three views open a new, empty add screen with request code 9001. The empty Bundle
        // carries no item, unlike the edit path.
        switch (view.getId()) {
            case R.id.layout_add:
                jumpNewActivityForResult(AddGuaranteeActivity_.class,9001,new Bundle());
                break;
            case R.id.addWebsite:
                jumpNewActivityForResult(AddGuaranteeActivity_.class,9001,new Bundle());
                break;
            case R.id.layout_list:
                jumpNewActivityForResult(AddGuaranteeActivity_.class,9001,new Bundle());
                break;
        }
    }

    @ItemClick(R.id.silideList)
    void itemClick(Debt detail) {
        Bundle bundle = new Bundle();
        // The position is found before the item is sent so that the result can be written back
        // into the same slot; indexOf returns -1 if the item is not present.
        int postion = gdczdDetails.indexOf(detail);
        bundle.putSerializable("detail", detail);
        bundle.putInt("postion", postion);
        jumpNewActivityForResult(AddGuaranteeActivity_.class, 9002, bundle);
    }

    private void deleteDebt(String debtId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The request is signed while only access_token is in the map, and debt_id is added after
        // signing.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign", sign);
        maps.put("debt_id", debtId);
        OkHttpRequest.Builder build = new OkHttpRequest.Builder().
                url("https://annual-report.example:8081/api/corps/reports/delete_debt");
        ResultCallback<ResponseDetail<String>> callback = new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Shows the exception's message, or the exception's string if it has no message; a
                // null exception shows the text "null".
                errorDialog(String.valueOf(e != null && e.getMessage() != null ? e.getMessage() : e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response is ignored, and code 1 with success is only logged. Code 1
                // without success shows the body's error, and any other code shows the message for
                // that code.
                if (response == null) {
                    return;
                }
                if (response.getCode() == 1) {
                    if (response.getBody().getSuccess()) {
                        Log.d("GuaranteeActivity", "onResponse");
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                    }
                } else {
                    errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                }
            }
        };
        build.params(maps).post(callback, this, null);
    }

    private void saveDebtItem(Debt guarantee) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // Here the signature and token go in the URL query together with report_id, taken from the
        // report's identifier. The Debt is sent as a Gson JSON body instead of as form parameters.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        Gson gson = new Gson();
        String guaranteeInfo = gson.toJson(guarantee).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url("https://annual-report.example:8081/api/corps/reports/save_debt" + params).json(guaranteeInfo);
        ResultCallback<ResponseDetail<String>> callback = new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response == null) {
                    return;
                }
                if (response.getCode() == 1) {
                    if (response.getBody().getSuccess()) {
                        Log.d("GuaranteeActivity", "onResponse");
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                    }
                } else {
                    errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                }
            }
        };
        builder.postJson(callback, this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null when no Intent comes back; the returned Debt is read under "new_guarantee",
        // and resultCode is not checked.
        Debt reslut =null;
        if (data !=null){
            reslut = (Debt) data.getSerializableExtra("new_guarantee");
        }
        // Appends only when a Debt actually came back, so a missing Intent or extra adds nothing.
        if (requestCode==9001 && reslut!=null) {
                gdczdDetails.add(reslut);
                adapter.notifyDataSetChanged();
                sendNotification();
        }
        if (requestCode == 9002 && data != null) {
                // A missing "postion" extra defaults to 0, the first item. Fields are copied onto
                // the existing object rather than replacing it, so its id and its place in the
                // list stay the same.
                int postion = data.getIntExtra("postion", 0);
                Debt old_guarantee = gdczdDetails.get(postion);
                old_guarantee.setCreditor(reslut.getCreditor());
                old_guarantee.setDebtor(reslut.getDebtor());
                old_guarantee.setDebtType(reslut.getDebtType());
                old_guarantee.setDebtAmount(reslut.getDebtAmount());
                old_guarantee.setStartDate(reslut.getStartDate());
                old_guarantee.setEndDate(reslut.getEndDate());
                old_guarantee.setMethod(reslut.getMethod());
                old_guarantee.setPeriod(reslut.getPeriod());
                old_guarantee.setOpen(reslut.isOpen());
                adapter.notifyDataSetChanged();
                sendNotification();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
