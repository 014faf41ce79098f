/*
 * Lists the stock-right changes of the cached annual report and keeps that cache, local storage
 * and listeners in step with every edit. createview loads the list from annualReportInfo, turns
 * numeric timestamps into yyyy-MM-dd text and hooks up a swipe-to-remove listener. Clicks open
 * AddStockRightActivity_ with request code 2001 to add or 2002 to edit, and onActivityResult
 * applies the returned entry. Each change ends in sendNotification, which writes the list back
 * into the report, saves it and broadcasts check_annualreportinfo. Removals from reports whose
 * status is set and is not 01 also call the server delete endpoint.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.StockRightAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.StockChange;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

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

@EActivity(R.layout.activity_stock_right)
public class StockRightActivity extends BaseActivity {

    /**
     * Shown by the list as its empty view; clicking it also starts an add.
     */
    @ViewById(R.id.layout_list)
    LinearLayout empty;

    @ViewById(R.id.silideList)
    AnnualListSlideView list;

    /**
     * After createview this can be the same list object as the report's stock changes, so edits
     * here change the cached report directly.
     */
    private List<StockChange> stockRightList = new ArrayList<>();
    StockRightAdapter adapter;

    @AfterViews
    void createview() {
        //set title bar
        setLeft(0, R.drawable.back);
        setTitleText(R.string.stockright_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotification();
                finish();
            }
        });

        if (annualReportInfo != null) {
            if (annualReportInfo.getCorporation().getStockChanges() != null) {
                // Dates are converted in place on the report's own entries, so from here on the
                // cached report holds formatted dates.
                stockRightList = annualReportInfo.getCorporation().getStockChanges();
                for (int i = 0; i < stockRightList.size(); i++) {
                    stockRightList.get(i).setDate(stampToDate(stockRightList.get(i).getDate()));
                }

            }

        }

        adapter = new StockRightAdapter(context, stockRightList);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The item is read before removal so that its id is still available for the server
                // call below.
                StockChange stockChange = (StockChange) list.getItemAtPosition(position);
                stockRightList.remove(position);
                adapter.notifyDataSetChanged();
                list.slideBack();
                sendNotification();
                // A null status or status 01 skips the server call; the entry is then removed only
                // locally and from saved storage.
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    deleteStockChange(stockChange.getId().toString());
                }
                SharedPredUtil.save(context, annualReportInfo);
            }
        });

        ((TextView) empty.findViewById(R.id.empty)).setText(R.string.stockright_title_add);
        list.setEmptyView(empty);
    }

    void sendNotification() {
        Intent intent = new Intent();
        // Writes the current list back before saving, so an addition or removal is persisted even
        // if stockRightList was replaced.
        annualReportInfo.getCorporation().setStockChanges(stockRightList);
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }

    private void deleteStockChange(String stockChangeId) {
        Map<String ,String> maps= new HashMap<>();
        maps.put("access_token",preferences.getString("ACCESS_TOKEN",""));
        // The signature is computed while the map holds only access_token; sign and stockchange_id
        // are added after it.
        String sign= ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign",sign);
        maps.put("stockchange_id",stockChangeId);
        String url="https://reports.example:8081/api/corps/reports/delete_stockchange";
        OkHttpRequest.Builder builder=new OkHttpRequest.Builder();
        builder.url(url)
                .params(maps)
                .post(new ResultCallback<ResponseDetail<String>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("StockRightActivity", "delete_stockchange failed", e);
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response is ignored. Code 1 with success only logs, and any other
                        // outcome shows a translated error message.
                        if (response!=null){
                            if (response.getCode()==1){
                                if (response.getBody().getSuccess()){
                                    Log.d("StockRightActivity","onResponse");
                                }else {
                                    errorDialog( AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(),context));
                                }
                            }else {
                                errorDialog( AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(),context));
                            }
                        }
                    }
                },this,null);

    }

    @ItemClick(R.id.silideList)
    void itemclick(StockChange right) {
        Bundle bundle = new Bundle();
        // indexOf relies on StockChange equality. The position travels to the edit screen and
        // comes back in the result under the same key, postion.
        int postion = stockRightList.indexOf(right);
        bundle.putInt("postion", postion);
        bundle.putSerializable("detail", right);
        jumpNewActivityForResult(AddStockRightActivity_.class, 2002, bundle);
    }

    /**
     * All three targets start the same add flow with request code 2001.
     */
    @Click({R.id.addWebsite, R.id.layout_add, R.id.layout_list})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.addWebsite:
                jumpNewActivityForResult(AddStockRightActivity_.class, 2001);
                break;
            case R.id.layout_list:
                jumpNewActivityForResult(AddStockRightActivity_.class, 2001);
                break;

            case R.id.layout_add:
                jumpNewActivityForResult(AddStockRightActivity_.class, 2001);
                break;
        }

    }

    /**
     * Strings without a dash are parsed as epoch milliseconds; for example, 86400000 becomes
     * 1970-01-02 when the default time zone is UTC. Strings containing a dash, such as an already
     * formatted date, are returned unchanged, and so is null. A non-numeric string without a dash
     * throws NumberFormatException.
     */
    public String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (s != null && s.indexOf("-") < 0) {
            long lt = new Long(s);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        } else {
            res = s;
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes read the returned entry from the extra new_stockRight.
        StockChange reslut = null;
        if (data != null) {
            reslut = (StockChange) data.getSerializableExtra("new_stockRight");
        }
        // Adds only when an entry came back, so a cancelled add changes nothing.
        if (requestCode == 2001 && reslut != null) {
            stockRightList.add(reslut);
            adapter.notifyDataSetChanged();
            sendNotification();
        }
        if (requestCode == 2002 && data != null) {
            // The edit keeps the existing object and copies four fields into it; if the position
            // extra is missing, it defaults to 0.
            int postion = data.getIntExtra("postion", 0);
            StockChange stockRight = stockRightList.get(postion);
            stockRight.setName(reslut.getName());
            stockRight.setDate(reslut.getDate());
            stockRight.setOldValue(reslut.getOldValue());
            stockRight.setNewValue(reslut.getNewValue());
            adapter.notifyDataSetChanged();
            sendNotification();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
