/*
 * Lists the branches of the annual report held in annualReportInfo and lets the user add, edit and
 * remove them. Adding and editing open AddBranchActivity_ with request codes 8001 and 8002, and
 * onActivityResult applies the returned branch to the branches list. Each change goes through
 * sendNotification, which writes the list back into the report, stores it with SharedPredUtil and
 * broadcasts "check_annualreportinfo". A removal is also sent to the server through deleteBranch,
 * but only when the report status is set and not "01".
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.BranchAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorpBranch;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_branch_manage)
public class BranchManageActivity extends BaseActivity {

    @ViewById(R.id.layout_list)
    LinearLayout empty;
    @ViewById(R.id.silideList)
    AnnualListSlideView list;
    @Extra("status")
    String status;
    @Extra("MAIN_ID")
    String mainId;
    BranchAdapter adapter;
    /**
     * Starts empty. When the report already has a branch list, that same list object is used, so
     * changes here act on the report's list directly.
     */
    private List<CorpBranch> branches = new ArrayList<>();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.branch_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no report or no branch list, the empty list is kept. sendNotification later sets it
        // into the report.
        if (annualReportInfo != null)
            if (annualReportInfo.getCorporation().getBranches() != null)
                branches = annualReportInfo.getCorporation().getBranches();

        adapter = new BranchAdapter(context, branches);
        list.setAdapter(adapter);
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The item is read before removal so its id is still available for the server
                // delete.
                CorpBranch corpBranch = (CorpBranch)list.getItemAtPosition(position);
                branches.remove(position);
                adapter.notifyDataSetChanged();
                list.slideBack();
                sendNotification();
                // Same status rule as in AddBranchActivity. The local removal happens first and is
                // not undone if the server call fails.
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")){
                    deleteBranch(corpBranch.getId().toString());
                }
                SharedPredUtil.save(context, annualReportInfo);
            }
        });
        ((TextView) empty.findViewById(R.id.empty)).setText(R.string.branch_add);
        list.setEmptyView(empty);
    }

    /**
     * Only the access token is signed. branch_id is added after the signature is computed, so it
     * is not part of the signed parameters. The values are posted as form parameters.
     */
    private void deleteBranch(String branchId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign", sign);
        maps.put("branch_id", branchId);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/delete_branch").params(maps)
                .post(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(e.toString());
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // Success only logs, since the list was already updated
                                    // locally.
                                    Log.d("BranchManageActivity","onResponse");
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
     * The list is written into the report before saving, so the stored copy and the broadcast
     * reflect the change.
     */
    private void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setBranches(branches);
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }

    /**
     * All three views open the add screen with code 8001. layout_list is also the list's empty
     * view, so tapping the empty placeholder adds a branch.
     */
    @Click({R.id.layout_add, R.id.addWebsite, R.id.layout_list})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_add:
                jumpNewActivityForResult(AddBranchActivity_.class, 8001);
                break;
            case R.id.addWebsite:
                jumpNewActivityForResult(AddBranchActivity_.class, 8001);
                break;
            case R.id.layout_list:
                jumpNewActivityForResult(AddBranchActivity_.class, 8001);
                break;
        }
    }

    @ItemClick(R.id.silideList)
    void itemClick(CorpBranch detail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("branchDetail", detail);
        // The index is found with indexOf, which relies on CorpBranch equality. It travels to
        // AddBranchActivity and back as postion to locate the entry to update.
        int postion = branches.indexOf(detail);
        bundle.putInt("postion", postion);
        jumpNewActivityForResult(AddBranchActivity_.class, 8002, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked, not resultCode. A screen closed without setting a
        // result delivers null data and is ignored.
        if (data != null) {
            CorpBranch detail = (CorpBranch) data.getSerializableExtra("new_branch");
            if (requestCode == 8001) {
                // The branch is appended as returned. When it was saved to the server first, it
                // already carries the server id.
                branches.add(detail);
                adapter.notifyDataSetChanged();
                sendNotification();
            }
            if (requestCode == 8002) {
                // Defaults to 0 when the extra is missing.
                int postion = data.getIntExtra("postion", 0);
                // Only the name and credit code are copied into the existing object, which keeps
                // its place in the list and its other fields, including its id.
                CorpBranch old_branch = branches.get(postion);
                old_branch.setName(detail.getName());
                old_branch.setCreditCode(detail.getCreditCode());
                adapter.notifyDataSetChanged();
                sendNotification();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
