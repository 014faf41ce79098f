/*
 * Shows and edits the list of outward investments held in the shared annual report. When the
 * report's corporation already has a list, this screen uses that same List object. Adds and edits
 * go through AddForeignInvestActivity_ and come back through onActivityResult with request codes
 * 8001 and 8002. Swipe removals go through the adapter's remove listener. After each change,
 * sendNotification writes the list back onto the report, saves the report locally and broadcasts
 * "check_annualreportinfo". When the report's status is set and is not "01", a removal also calls
 * the server's delete endpoint.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.InvestAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Investment;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 对外投资设立
 */

@EActivity(R.layout.activity_foregin_invest)
public class ForeignInvestActivity extends BaseActivity {

    /**
     * This container serves as the list's empty view, and the click handler also treats a tap on
     * it as a request to add an investment.
     */
    @ViewById(R.id.layout_list)
    LinearLayout empty;
    @ViewById(R.id.silideList)
    AnnualListSlideView list;
    InvestAdapter adapter;
    /**
     * Starts as an empty list so the adapter always has one, even when the report holds none.
     * createview may replace it with the report's own list, which later edits then change in
     * place.
     */
    private List<Investment> invests = new ArrayList<>();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.foreign_invest_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNotification();
                finish();
            }
        });
        // Sharing the report's list means the adapter, this field and the report all see the same
        // objects. Otherwise the empty list is only attached to the report by the first
        // sendNotification.
        if (annualReportInfo != null && annualReportInfo.getCorporation().getInvestments() != null) {
            invests = annualReportInfo.getCorporation().getInvestments();
        }
        adapter = new InvestAdapter(context, invests);
        list.setAdapter(adapter);
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The item is read before it is removed so that its id is still available for the
                // server call below.
                Investment investment = (Investment) list.getItemAtPosition(position);
                invests.remove(position);
                adapter.notifyDataSetChanged();
                list.slideBack();
                sendNotification();
                // A null status or a status of "01" skips the server delete, so the item is
                // dropped only from the local copy.
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    deleteInvestment(investment.getId().toString());
                }
                // Saves the report again after the delete request is sent; sendNotification above
                // has already saved the shortened list once.
                SharedPredUtil.save(context, annualReportInfo);
            }
        });
        ((TextView) empty.findViewById(R.id.empty)).setText(R.string.foreign_invest_add);
        list.setEmptyView(empty);


    }
    /**
     * Sets the current list on the report's corporation before saving, so a freshly created list
     * gets attached too. It then broadcasts the fixed action for any receiver that rechecks the
     * report.
     */
    void sendNotification(){
        Intent intent=new Intent();
        annualReportInfo.getCorporation().setInvestments(invests);
        SharedPredUtil.save(context,annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }
    @Click({R.id.layout_add,R.id.addWebsite,R.id.layout_list})
    void clickAction(View view) {
        // Every listed view opens the same add screen with request code 8001, which
        // onActivityResult treats as an append.
        switch (view.getId()) {
            case R.id.layout_add:
                jumpNewActivityForResult(AddForeignInvestActivity_.class, 8001);
                break;
            case R.id.addWebsite:
                jumpNewActivityForResult(AddForeignInvestActivity_.class, 8001);
                break;
            case R.id.layout_list:
                jumpNewActivityForResult(AddForeignInvestActivity_.class, 8001);
                break;
        }
    }

    @ItemClick(R.id.silideList)
    void itemClick(Investment invest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", invest);
        // The position travels with the item so the edit result can be written back into the same
        // slot; indexOf returns -1 when the item is not in the list.
        int postion = invests.indexOf(invest);
        bundle.putInt("postion", postion);
        jumpNewActivityForResult(AddForeignInvestActivity_.class, 8002, bundle);
    }

    private void deleteInvestment(String investMentId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature is computed while the map holds only access_token. investment_id is added
        // afterwards, so it is sent but not covered by the signature.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign", sign);
        maps.put("investment_id", investMentId);
        OkHttpRequest.Builder build = new OkHttpRequest.Builder().
                url("https://annual-report.example:8081/api/corps/reports/delete_investment");
        ResultCallback<ResponseDetail<String>> callback = new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("ForeignInvestActivity", "onError", e);
                errorDialog(e.toString());
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response is ignored, and code 1 with a successful body is only logged.
                // Code 1 with a failed body shows the body's error mapped through
                // AnnualErrorcodeUtil, and any other code shows the message for that code.
                if (response == null) {
                    return;
                }
                if (response.getCode() == 1) {
                    if (response.getBody().getSuccess()) {
                        Log.d("ForeignInvestActivity", "onResponse");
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on any result whose Intent is non-null, whatever resultCode is, and reads the
        // returned investment under "new_invest".
        if (data != null) {
            Investment invest = (Investment) data.getSerializableExtra("new_invest");
            if (requestCode == 8001) {
                invests.add(invest);
                adapter.notifyDataSetChanged();
                sendNotification();
            }
            if (requestCode == 8002 && data != null) {
                // A missing "postion" extra defaults to 0, so the first item is edited. Only the
                // name and credit code are copied, which keeps the existing object and all its
                // other fields.
                int postion = data.getIntExtra("postion", 0);
                Investment old_invest = invests.get(postion);
                old_invest.setInvestedCorpName(invest.getInvestedCorpName());
                old_invest.setInvestedCorpCreditCode(invest.getInvestedCorpCreditCode());
                adapter.notifyDataSetChanged();
                sendNotification();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
