/*
 * Lists the licenses of the report's corporation and lets the user add, edit and swipe-remove
 * them. createview takes the list from annualReportInfo, turns timestamp expiry values into dates
 * and binds the list to a PermitAdapter. Adding and editing go through AddPermitActivity_ with
 * request codes 1001 and 1002. Every change passes through sendNotification, which writes the list
 * back into the report, saves the report locally and broadcasts "check_annualreportinfo". A
 * removal also calls the server when the report status is not "01".
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.PermitAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.License;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_permit)
public class PermitManageActivity extends BaseActivity {
    @ViewById(R.id.silideList)
    AnnualListSlideView list;

    @ViewById(R.id.layout_list)
    LinearLayout empty;
    PermitAdapter adapter;
    private List<License> auditList = new ArrayList<License>();
    @Extra("status")
    String status;
    @Extra("MAIN_ID")
    String mainId;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.permit_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // auditList refers to the report's own list, so this loop rewrites the stored License
        // objects in place: a millisecond value becomes a "yyyy-MM-dd" string in the device time
        // zone.
        if (annualReportInfo!=null&&annualReportInfo.getCorporation().getLicenses() != null) {
            auditList = annualReportInfo.getCorporation().getLicenses();
            for (int i = 0; i < auditList.size(); i++) {
                auditList.get(i).setExpiryDate(stampToDate(auditList.get(i).getExpiryDate()));
            }
        }
        adapter = new PermitAdapter(context, auditList);
        list.setAdapter(adapter);
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int postion) {
                // The item is read before the removal so that its id is still available for the
                // server delete.
                License license = (License) list.getItemAtPosition(postion);

                auditList.remove(postion);
                adapter.notifyDataSetChanged();
                list.slideBack();
                sendNotification();
                // As on the basic information screen, only a status other than null or "01"
                // reaches the server, and the report is then saved locally again.
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {

                    deleteLicense(license.getId());
                }
                SharedPredUtil.save(context, annualReportInfo);
            }
        });

        ((TextView) empty.findViewById(R.id.empty))
                .setText(R.string.permit_add);
        list.setEmptyView(empty);

    }

    private void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setLicenses(auditList);
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }


    /**
     * All three views open the add screen with the same request code, 1001.
     */
    @Click({R.id.layout_add, R.id.addWebsite, R.id.layout_list})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_add:
                jumpNewActivityForResult(AddPermitActivity_.class, 1001);
                break;
            case R.id.addWebsite:
                jumpNewActivityForResult(AddPermitActivity_.class, 1001);
                break;
            case R.id.layout_list:
                jumpNewActivityForResult(AddPermitActivity_.class, 1001);
                break;
        }
    }

    /*
  * 将时间戳转换为时间
  */
    public static String stampToDate(String s) {
        String res = s;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (s.indexOf("-") < 0) {
            long lt = new Long(s);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        }
        return res;
    }

    /**
     * The position is found with indexOf and sent as "postion", and onActivityResult uses the
     * returned position to find the item to update.
     */
    @ItemClick(R.id.silideList)
    void listClick(License license) {

        Bundle bundle = new Bundle();
        int postion = auditList.indexOf(license);
        bundle.putInt("postion", postion);
        bundle.putSerializable("detail", license);

        jumpNewActivityForResult(AddPermitActivity_.class, 1002, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        License reslut = null;
        if (data != null) {
            reslut = (License) data.getSerializableExtra("new_audit");
        }
        // A new license is appended only when the add screen returned one under "new_audit".
        if (requestCode == 1001 && reslut != null) {
            auditList.add(reslut);
            adapter.notifyDataSetChanged();
            sendNotification();
        }
        if (requestCode == 1002 && data != null) {
            int postion = data.getIntExtra("postion", 0);
            // Only the expiry date and name are copied onto the existing object, so its other
            // fields, including the id used by deleteLicense, are kept.
            License old_audit = auditList.get(postion);
            old_audit.setExpiryDate(reslut.getExpiryDate());
            old_audit.setName(reslut.getName());
            adapter.notifyDataSetChanged();
            sendNotification();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //删除审批
    private void deleteLicense(String id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign", sign);
        maps.put("license_id", id);
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8081/api/corps/reports/delete_license")
                .params(maps)
                .post(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {

                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    Log.d("PermitManageActivity", "onResponse");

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
}
