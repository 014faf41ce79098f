/*
 * Shows and edits a list of shareholder contribution records in one of two modes, chosen by the
 * STATUS extra. When STATUS is 01, the list arrives in the launching intent and every change is
 * broadcast back inside the app through sendNotification. Otherwise queryTZCZ loads the list from
 * the server and every change is pushed with save_tzcz. Adds and edits happen in
 * AddShareholderContributionActivity_, launched with request code 7002 for a new record and 7001
 * for an existing one. onActivityResult applies the returned record to gdczdDetails, notifies the
 * adapter, then broadcasts or saves.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.GDCZAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.GDCZDDetail;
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
 * 股东、发起人出资信息
 */
@EActivity(R.layout.activity_gdczxx)
public class ShareholderContributioInformationActivity extends BaseActivity {
    /**
     * Null until a list is available. onActivityResult skips an add while it is null, so an add
     * that returns before the server list has loaded is dropped.
     */
    GDCZAdapter adapter;
    @ViewById(R.id.layout_list)
    LinearLayout empty;
    @ViewById(R.id.silideList)
    ListSlideView list;
    /**
     * Sent to the server as MAIN_ID for both loading and saving.
     */
    @Extra("MAIN_ID")
    String MAIN_ID;
    /**
     * Compared against 01 to choose between broadcasting changes and saving them to the server; it
     * is also passed on to the add screen and sent with each save.
     */
    @Extra("STATUS")
    String STATUS;
    /**
     * Shared by the adapter and every handler. Removals and edits change this list in place, and
     * both sendNotification and save_tzcz send all of it, not only the changed row.
     */
    private List<GDCZDDetail> gdczdDetails = new ArrayList<GDCZDDetail>();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.shareholder_contribution_title);
        // Complete only closes the screen, because each change was already broadcast or saved when
        // it happened.
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (STATUS.equals("01")) {
            // Unchecked cast of the caller's list. The adapter is built on this same list object,
            // so later add and remove calls on gdczdDetails appear after notifyDataSetChanged.
            gdczdDetails = (List<GDCZDDetail>) getIntent().getSerializableExtra("gdczdDetails");
            adapter = new GDCZAdapter(context, gdczdDetails);
            list.setAdapter(adapter);
            adapter.setRemoveListener(new GDCZAdapter.OnRemoveListener() {
                @Override
                public void onRemoveItem(int position) {
                    // position is an index into gdczdDetails. It matches the adapter's rows
                    // because both use the same list.
                    gdczdDetails.remove(position);
                    adapter.notifyDataSetChanged();
                    sendNotification();
                }
            });
            ((TextView) empty.findViewById(R.id.empty)).setText(R.string.shareholder_contribution_add);
            list.setEmptyView(empty);
            list.setEmptyView(empty);
        } else {
            queryTZCZ();
        }
    }

    /**
     * Puts the whole current list under gdczdDetails with action REFRESH_UPDATE_GDJCZ. setPackage
     * limits delivery to receivers inside this app.
     */
    void sendNotification() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("gdczdDetails", (Serializable) gdczdDetails);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_GDJCZ");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Posts query_tzcz with MAIN_ID. On success the response replaces gdczdDetails and gets the
     * same remove handling as the local mode, except that removals are saved to the server instead
     * of broadcast.
     */
    void queryTZCZ() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("query_tzcz", "true");
        map.put("MAIN_ID", MAIN_ID);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.registry-portal.example:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<GDCZDDetail>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ShareholderContributioInformationActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(List<GDCZDDetail> result) {
                // A null result creates no adapter, which also blocks later adds because
                // onActivityResult needs a non-null adapter.
                if (result != null) {
                    gdczdDetails = result;
                    adapter = new GDCZAdapter(context, gdczdDetails);
                    list.setAdapter(adapter);
                    adapter.setRemoveListener(new GDCZAdapter.OnRemoveListener() {
                        @Override
                        public void onRemoveItem(int position) {
                            gdczdDetails.remove(position);
                            adapter.notifyDataSetChanged();
                            save_tzcz();
                        }
                    });
                    ((TextView) empty.findViewById(R.id.empty)).setText(R.string.shareholder_contribution_add);
                    list.setEmptyView(empty);
                }
            }

        }, this, null);
    }

    /**
     * The add button, the addWebsite view and the empty-list view all open the same add screen
     * with request 7002 and pass STATUS on.
     */
    @Click({R.id.layout_add, R.id.addWebsite, R.id.layout_list})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout_add:
                Bundle add_bundle = new Bundle();
                add_bundle.putString("STATUS", STATUS);
                jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7002, add_bundle);
                break;

            case R.id.addWebsite:
                Bundle add_bundle2 = new Bundle();
                add_bundle2.putString("STATUS", STATUS);
                jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7002, add_bundle2);
                break;

            case R.id.layout_list:
                Bundle add_bundle3 = new Bundle();
                add_bundle3.putString("STATUS", STATUS);
                jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7002, add_bundle3);
                break;

        }
    }

    @ItemClick(R.id.silideList)
    void listClick(GDCZDDetail gdczddetail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", gdczddetail);
        // indexOf relies on the record's equals. The index travels to the editor as postion, and
        // onActivityResult reads the same key back to find the row to update.
        int postion = gdczdDetails.indexOf(gdczddetail);
        bundle.putInt("postion", postion);
        jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7001, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned record is read before the request code is checked, so both branches use the
        // same value.
        GDCZDDetail gdczddetail = null;
        if (data != null) {
            gdczddetail = (GDCZDDetail) data.getSerializableExtra("new_gdczdDetail");
        }
        // resultCode is not checked here: the presence of a returned record is what marks a
        // completed add.
        if (requestCode == 7002 && gdczddetail != null && adapter != null) {
            gdczdDetails.add(gdczddetail);
            adapter.notifyDataSetChanged();
            if (STATUS.equals("01")) {
                sendNotification();
            } else {
                save_tzcz();
            }
        }

        if (requestCode == 7001 && data != null) {
            // A missing postion extra falls back to 0, the first row.
            int postion = data.getIntExtra("postion", 0);
            GDCZDDetail old_detail = gdczdDetails.get(postion);
            // Fields are copied onto the existing object instead of replacing it, so the adapter,
            // which shares the list, shows the edit after notifyDataSetChanged.
            old_detail.setSTOCK_NAME(gdczddetail.getSTOCK_NAME());
            old_detail.setSTOCK_TYPE_NAME(gdczddetail.getSTOCK_TYPE_NAME());
            old_detail.setSTOCK_TYPE(gdczddetail.getSTOCK_TYPE());
            old_detail.setSHOULD_CAPI(gdczddetail.getSHOULD_CAPI());
            old_detail.setSHOULD_CAPI_DATE(gdczddetail.getSHOULD_CAPI_DATE());
            old_detail.setSHOULD_CAPI_TYPE(gdczddetail.getSHOULD_CAPI_TYPE());
            old_detail.setSHOULD_CAPI_TYPE_NAME(gdczddetail.getSHOULD_CAPI_TYPE_NAME());
            old_detail.setREAL_CAPI(gdczddetail.getREAL_CAPI());
            old_detail.setREAL_CAPI_DATE(gdczddetail.getREAL_CAPI_DATE());
            old_detail.setREAL_CAPI_TYPE(gdczddetail.getREAL_CAPI_TYPE());
            old_detail.setREAL_CAPI_TYPE_NAME(gdczddetail.getREAL_CAPI_TYPE_NAME());
            // The foreign-capital and exchange-rate fields are copied only when the stored
            // EnterpriseType preference equals that exact text.
            if (preferences.getString("EnterpriseType", "").equals("外商投资企业")) {
                old_detail.setFOREIGN_CAPI_RMB(gdczddetail.getFOREIGN_CAPI_RMB());
                old_detail.setFOREIGN_CAPI_DOLLAR(gdczddetail.getFOREIGN_CAPI_DOLLAR());
                old_detail.setCURTYPE(gdczddetail.getCURTYPE());
                old_detail.setRATE_RMB(gdczddetail.getRATE_RMB());
                old_detail.setRATE_DOLLAR(gdczddetail.getRATE_DOLLAR());
            }
            adapter.notifyDataSetChanged();
            if (STATUS.equals("01")) {
                sendNotification();
            } else {
                save_tzcz();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serializes the full list to JSON with Gson, encodes it with Base64Util and sends it as STOCK
     * together with MAIN_ID and STATUS, so every save carries all records.
     */
    void save_tzcz() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("save_tzcz", "true");
        map.put("MAIN_ID", MAIN_ID);
        map.put("STATUS", STATUS);
        // Only STATUS 02 sends DATE_SOURCE 1; 01 and any other value send 2.
        if (STATUS.equals("02")) {
            map.put("DATE_SOURCE", "1");
        } else {
            map.put("DATE_SOURCE", "2");
        }
        String value = Base64Util.encodeData(new Gson().toJson(gdczdDetails));
        map.put("STOCK", value);
        map.put("tmp", new Date().toString());
        // The response is ignored and an error only shows a message, so the on-screen list is
        // not rolled back if the save fails.
        new OkHttpRequest.Builder().url("https://www.registry-portal.example:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ShareholderContributioInformationActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) {
            }

        }, null, null);
    }
}
