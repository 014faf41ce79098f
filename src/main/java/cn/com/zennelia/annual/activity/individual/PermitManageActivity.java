/*
 * Lets the user keep a list of Audit records in one of two modes, chosen by the status extra. With
 * "01", the list comes in as an intent extra, and each add, edit or removal is broadcast inside
 * the app as REFRESH_AUDIT with the whole list. Otherwise the list is loaded from the server by
 * MAIN_ID, and each change posts the whole list back through saveAudit. Adds and edits are done in
 * AddPermitActivity_, whose record comes back through onActivityResult under request code 1001 or
 * 1002.
 */
package cn.com.zennelia.annual.activity.individual;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.PermitAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Audit;
import cn.com.zennelia.annual.mode.SaveResult;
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

@EActivity(R.layout.activity_permit)
public class PermitManageActivity extends BaseActivity {

    @ViewById(R.id.silideList)
    ListSlideView list;

    @ViewById(R.id.layout_list)
    LinearLayout empty;

    /**
     * The adapter is built over the very list object auditList refers to, so changes made through
     * auditList show after notifyDataSetChanged. It stays null until a list has been set.
     */
    PermitAdapter adapter;

    /**
     * This list is replaced by the intent extra or by the server response, and each time it is
     * handed to a new adapter as that same object, so positions in the adapter and here agree.
     */
    private List<Audit> auditList = new ArrayList<>();

    /**
     * This value is compared with equals in several places: "01" means work on the passed-in list
     * and report by broadcast, and any other value means load from and save to the server.
     */
    @Extra("status")
    String status;

    @Extra("MAIN_ID")
    String MAIN_ID;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.permit_title);
        // The right-hand button only closes the screen; each change has already been broadcast or
        // saved at the moment it was made.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (status.equals("01")) {
            auditList = (List) getIntent().getSerializableExtra("auditList");
            adapter = new PermitAdapter(context, auditList);
            list.setAdapter(adapter);
            adapter.setRemoveListener(new PermitAdapter.OnRemoveListener() {
                @Override
                public void onRemoveItem(int position) {
                    auditList.remove(position);
                    sendNotification();
                    adapter.notifyDataSetChanged();
                }
            });
            TextView emptyText = (TextView) empty.findViewById(R.id.empty);
            emptyText.setText(R.string.permit_add);

            // With no rows, the list shows the empty layout, whose text invites adding a permit;
            // that layout is also one of the targets handled by clickAction.
            list.setEmptyView(empty);
        } else {
            queryAudit();
        }
    }

    /**
     * Puts the whole current list as a Serializable under the auditList key into a broadcast with
     * action REFRESH_AUDIT; setPackage keeps delivery within this app's package.
     */
    void sendNotification() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("auditList", (Serializable) auditList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_AUDIT");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Asks the server for the records of MAIN_ID; tmp holds the current time as text, so each
     * request's parameters differ. A non-null response replaces auditList and gets a fresh
     * adapter, while a null response leaves the screen untouched.
     */
    void queryAudit() {
        Map<String, String> map = new HashMap<>();
        map.put("queryAudit", "true");
        map.put("MAIN_ID", MAIN_ID);
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Audit>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(List<Audit> response) {
                        if (response != null) {
                            auditList = response;

                            if (auditList != null && auditList.size() > 0) {
                                for (Audit audits : auditList) {
                                    // Each end date is split on hyphens and rejoined with the
                                    // year, month and day characters, so "Y-M-D" becomes "Y年M月D日".
                                    // This happens once on load, so later saves send this display
                                    // form.
                                    String[] dates = audits.getVALID_END_DATE().split("-");
                                    audits.setVALID_END_DATE(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                                }
                            }

                            adapter = new PermitAdapter(context, auditList);
                            list.setAdapter(adapter);
                            adapter.setRemoveListener(new PermitAdapter.OnRemoveListener() {
                                @Override
                                public void onRemoveItem(int position) {
                                    auditList.remove(position);
                                    adapter.notifyDataSetChanged();
                                    saveAudit(auditList);
                                }
                            });
                            TextView empty_View = (TextView) empty.findViewById(R.id.empty);
                            empty_View.setText(R.string.permit_add);
                            list.setEmptyView(empty);
                        }
                    }
                }, this, null);
    }


    @Click({R.id.addWebsite, R.id.layout_list, R.id.layout_add})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.addWebsite:
            case R.id.layout_list:
            case R.id.layout_add:
                jumpNewActivityForResult(AddPermitActivity_.class, 1001);
                break;
            default:
                break;
        }
    }

    @ItemClick(R.id.silideList)
    void listClick(Audit website) {
        Bundle bundle = new Bundle();

        // The position goes to the edit screen and is expected back under the same postion key;
        // indexOf gives -1 when the item is not in the list.
        int postion = auditList.indexOf(website);

        bundle.putInt("postion", postion);
        bundle.putSerializable("detail", website);
        jumpNewActivityForResult(AddPermitActivity_.class, 1002, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The added or edited record comes back in the new_audit extra, and stays null when no
        // data intent is returned.
        Audit reslut = null;
        if (data != null) {
            reslut = (Audit) data.getSerializableExtra("new_audit");
        }
        // An add is kept only when a record came back and an adapter exists; in server mode the
        // adapter is null until queryAudit has answered.
        if (requestCode == 1001 && reslut != null && adapter != null) {
            auditList.add(reslut);
            adapter.notifyDataSetChanged();
            if (status.equals("01")) {
                sendNotification();
            } else {
                saveAudit(auditList);
            }
        }
        if (requestCode == 1002 && data != null) {

            int postion = data.getIntExtra("postion", 0);

            // Only the end date and name are copied onto the record already in the list, so its
            // other fields, such as a DATE_SOURCE number assigned earlier, are kept.
            Audit old_audit = auditList.get(postion);

            old_audit.setVALID_END_DATE(reslut.getVALID_END_DATE());
            old_audit.setAUDIT_NAME(reslut.getAUDIT_NAME());

            adapter.notifyDataSetChanged();

            if (status.equals("01")) {
                sendNotification();
            } else {
                saveAudit(auditList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the full list rather than a change: each item's DATE_SOURCE is set to its 1-based
     * position, so three records get "1", "2" and "3". The list is then serialized to JSON with
     * Gson and Base64-encoded into PARAMS_AUDIT. The loop and the encoding read the auditList
     * field; every caller shown passes that same list.
     */
    void saveAudit(List<Audit> list) {
        Map<String, String> map = new HashMap<>();
        map.put("saveAudit", "true");
        map.put("DATE_SOURCE", "1");
        map.put("MAIN_ID", MAIN_ID);

        for (int i = 0; i < auditList.size(); i++) {
            auditList.get(i).setDATE_SOURCE((i + 1) + "");
        }

        String value = Base64Util.encodeData(new Gson().toJson(auditList));
        map.put("PARAMS_AUDIT", value);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // A null response is ignored, success shows nothing, and only a response
                        // whose isResult is false shows the failure toast.
                        if (response != null) {
                            if (response.isResult()) {
                            } else {
                                Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, null, null);
    }
}
