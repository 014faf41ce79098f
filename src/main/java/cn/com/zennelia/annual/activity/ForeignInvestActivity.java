/*
 * Lists an enterprise's foreign investment entries and lets the user add, edit and remove them,
 * with two storage modes chosen by the status extra. With status "01", the list comes from the
 * "invests" intent extra, and every change broadcasts the whole list as REFRESH_UPDATE_INVEST.
 * Otherwise the list is fetched from the server by MAIN_ID, and every change is posted back
 * through saveForeign, which then broadcasts REFRESH_INVEST. Adding and editing both open
 * AddForeignInvestActivity_, told apart by request codes 8001 and 8002.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.InvestAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Invest;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;
import cn.com.zennelia.annual.widget.ListSlideView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 境外投资信息
 */

@EActivity(R.layout.activity_foregin_invest)
public class ForeignInvestActivity extends BaseActivity {

    @ViewById(R.id.silideList)
    ListSlideView list;

    /**
     * Serves as the list's empty view, and clicking it also starts an add.
     */
    @ViewById(R.id.layout_list)
    LinearLayout empty;

    @Extra("status")
    String status;

    @Extra("MAIN_ID")
    String MAIN_ID;

    InvestAdapter adapter;

    /**
     * The list shared by the adapter, the remove listeners and the result handling. It is replaced
     * by the intent extra or the server reply, and the adapter is built over that same reference,
     * so in-place edits appear after notifyDataSetChanged.
     */
    private List<Invest> invests = new ArrayList<Invest>();

    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText(R.string.foreign_invest_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForeignInvestActivity.this.finish();
            }
        });

        // The status extra must be supplied, since equals is called on it directly.
        if (status.equals("01")) {
            invests = (List<Invest>) getIntent().getSerializableExtra("invests");
            adapter = new InvestAdapter(context, invests);
            list.setAdapter(adapter);
            adapter.setRemoveListener(new InvestAdapter.OnRemoveListener() {

                @Override
                public void onRemoveItem(int position) {
                    invests.remove(position);
                    adapter.notifyDataSetChanged();
                    // In local mode a removal is reported by broadcast rather than saved to the
                    // server.
                    sendNotification();
                }
            });
            ((TextView) empty.findViewById(R.id.empty)).setText(R.string.foreign_invest_add);
            list.setEmptyView(empty);
        } else {
            queryForeign();
        }

    }

    /**
     * Sends the entire current list, not just the changed entry. The broadcast is limited to this
     * app's package.
     */
    void sendNotification() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("invests", (Serializable) invests);
        i.putExtras(b);
        i.setAction("REFRESH_UPDATE_INVEST");
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    void queryForeign() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryForeign", "true");
        map.put("MAIN_ID", MAIN_ID);
        // The current time is added so that each request's parameters differ.
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
                .post(new ResultCallback<List<Invest>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ForeignInvestActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(List<Invest> response) {
                        // A null reply leaves the adapter unset, so the 8001 path in
                        // onActivityResult then skips adding.
                        if (response != null) {
                            invests = response;
                            adapter = new InvestAdapter(ForeignInvestActivity.this.context, invests);
                            list.setAdapter(adapter);
                            adapter.setRemoveListener(new InvestAdapter.OnRemoveListener() {

                                @Override
                                public void onRemoveItem(int position) {
                                    invests.remove(position);
                                    adapter.notifyDataSetChanged();
                                    // In server mode each removal immediately re-saves the full
                                    // list.
                                    saveForeign();
                                }
                            });
                            ((TextView) empty.findViewById(R.id.empty)).setText(R.string.foreign_invest_add);
                            list.setEmptyView(empty);
                        }
                    }
                }, this, null);
    }

    /**
     * All three views start the same add flow with request code 8001.
     */
    @Click({R.id.layout_add, R.id.addWebsite, R.id.layout_list})
    void clickAction(View view) {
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
    void itemClick(Invest entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", entity);
        // The entry's index travels with it so that the edit result can find the original object.
        // indexOf relies on Invest's equals.
        int postion = invests.indexOf(entity);
        bundle.putInt("postion", postion);
        jumpNewActivityForResult(AddForeignInvestActivity_.class, 8002, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no data are ignored entirely.
        if (data != null) {
            Invest entity = (Invest) data.getSerializableExtra("new_invest");
            if (requestCode == 8001 && adapter != null) {
                invests.add(entity);
                adapter.notifyDataSetChanged();
                if (status.equals("01")) {
                    sendNotification();
                } else {
                    saveForeign();
                }
            }

            if (requestCode == 8002 && data != null) {
                int postion = data.getIntExtra("postion", 0);
                // Only the name and registration number are copied onto the existing object, so
                // its other fields are kept. A missing "postion" extra defaults to the first
                // entry.
                Invest old_invest = invests.get(postion);// 列表的原有对象
                old_invest.setINVEST_NAME(entity.getINVEST_NAME());
                old_invest.setINVEST_REG_NO(entity.getINVEST_REG_NO());
                adapter.notifyDataSetChanged();
                if (status.equals("01")) {
                    sendNotification();
                } else {
                    saveForeign();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serializes the whole list to JSON, Base64-encodes it, and posts it as PARAMS_FOREIGN, so
     * every save sends all entries.
     */
    void saveForeign() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("saveForeign", "true");
        map.put("MAIN_ID", MAIN_ID);
        String value = Base64Util.encodeData(new Gson().toJson(invests));
        map.put("PARAMS_FOREIGN", value);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ForeignInvestActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Intent i = new Intent();
                        // Sends "2" when the list is now empty and "1" otherwise, so receivers can
                        // tell whether any entries remain.
                        if (invests.size() == 0) {
                            i.putExtra("REFRESH_INVEST", "2");
                        } else {
                            i.putExtra("REFRESH_INVEST", "1");
                        }
                        i.setAction("REFRESH_INVEST");
                        sendBroadcast(i);
                    }
                }, null, null);
    }
}
