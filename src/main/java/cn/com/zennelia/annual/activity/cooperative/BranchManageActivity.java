/*
 * Lists a cooperative's branches and keeps them in sync either with the caller or with a server,
 * chosen by the "status" extra. With status "01" the list arrives as the "branchs" extra, and each
 * add, edit or removal is broadcast as "REFRESH_UPDATE_BRANCH" carrying the whole list. With any
 * other status the list is fetched by queryBranches for MAIN_ID, and each change is posted back in
 * full by saveBranches. Adds and edits open AddBranchActivity_ with request codes 8001 and 8002,
 * and onActivityResult applies the returned branch to branchDetailLiist before refreshing the
 * adapter.
 */
package cn.com.zennelia.annual.activity.cooperative;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.BranchAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.BranchDetail;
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

@EActivity(R.layout.activity_branch_manage)
public class BranchManageActivity extends BaseActivity {

    @ViewById(R.id.silideList)
    ListSlideView list;
    @ViewById(R.id.layout_list)
    LinearLayout empty;

    BranchAdapter adapter;

    @Extra("status")
    String status;
    @Extra("MAIN_ID")
    String MAIN_ID;
    /**
     * This list backs the adapter and is replaced as a whole when loaded, so each load path builds
     * a new adapter around the new reference.
     */
    private List<BranchDetail> branchDetailLiist = new ArrayList<>();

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

        // status must be non-null here, because calling equals on a null extra throws.
        if (status.equals("01")) {
            // The list from the intent becomes the adapter's data directly, so removals and
            // additions change it in place.
            branchDetailLiist = (List<BranchDetail>) getIntent().getSerializableExtra("branchs");
            adapter = new BranchAdapter(context, branchDetailLiist);
            list.setAdapter(adapter);
            adapter.setRemoveListener(new BranchAdapter.OnRemoveListener() {
                @Override
                public void onRemoveItem(int position) {
                    branchDetailLiist.remove(position);
                    adapter.notifyDataSetChanged();
                    // In local mode a removal is reported by broadcast instead of being saved to
                    // the server.
                    sendNotification();
                }
            });
            ((TextView) empty.findViewById(R.id.empty)).setText(R.string.branch_add);
            list.setEmptyView(empty);
        } else {
            queryBranches();
        }
    }

    void sendNotification() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The whole current list is sent each time, so the receiver can replace its copy rather
        // than merge changes.
        bundle.putSerializable("branchs", (Serializable) branchDetailLiist);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_BRANCH");
        // Restricting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    void queryBranches() {
        Map<String, String> map = new HashMap<>();
        // This flag selects the query action. The tmp value is the current time as a string, so
        // the parameters differ on each request.
        map.put("queryBranches", "true");
        map.put("MAIN_ID", MAIN_ID);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual.example:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<BranchDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(List<BranchDetail> response) {
                // A null response leaves adapter unset, so a later add through request code 8001
                // is skipped by the adapter check in onActivityResult.
                if (response != null) {
                    branchDetailLiist = response;
                    adapter = new BranchAdapter(context, branchDetailLiist);
                    list.setAdapter(adapter);
                    adapter.setRemoveListener(new BranchAdapter.OnRemoveListener() {
                        @Override
                        public void onRemoveItem(int position) {
                            branchDetailLiist.remove(position);
                            adapter.notifyDataSetChanged();
                            // In server mode each removal immediately posts the remaining list.
                            saveBranches();
                        }
                    });
                    ((TextView) empty.findViewById(R.id.empty)).setText(R.string.branch_add);
                    list.setEmptyView(empty);
                }
            }
        }, this, null);
    }

    @Click({R.id.layout_list, R.id.addWebsite, R.id.layout_add})
    void clickAction(View v) {
        // All three views open an empty form with code 8001, which onActivityResult treats as a
        // new branch.
        switch (v.getId()) {
            case R.id.layout_list:
            case R.id.addWebsite:
            case R.id.layout_add:
                jumpNewActivityForResult(AddBranchActivity_.class, 8001);
                break;
        }
    }

    @ItemClick(R.id.silideList)
    void itemClick(BranchDetail b) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("branchDetail", b);
        // The index is looked up in the backing list and sent along, so the edit result can be
        // written back to the same entry.
        int postion = branchDetailLiist.indexOf(b);
        bundle.putInt("postion", postion);
        jumpNewActivityForResult(AddBranchActivity_.class, 8002, bundle);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Results that carry no intent are ignored, and resultCode itself is never checked.
        if (data != null) {
            BranchDetail branch = (BranchDetail) data.getSerializableExtra("new_branch");
            if (requestCode == 8001 && adapter != null) {
                // New branches are appended to the end of the list.
                branchDetailLiist.add(branch);
                adapter.notifyDataSetChanged();
                if (status.equals("01")) {
                    sendNotification();
                } else {
                    saveBranches();
                }
            }
            if (requestCode == 8002 && data != null) {
                // An edit copies the two fields into the existing object instead of replacing it.
                // For example, editing the entry at index 2 returns postion 2, and
                // branchDetailLiist.get(2) gets the new name and registration number.
                int postion = data.getIntExtra("postion", 0);
                BranchDetail old_branch = branchDetailLiist.get(postion);
                old_branch.setBRANCH_NAME(branch.getBRANCH_NAME());
                old_branch.setBRANCH_REG_NO(branch.getBRANCH_REG_NO());
                adapter.notifyDataSetChanged();
                if (status.equals("01")) {
                    sendNotification();
                } else {
                    saveBranches();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void saveBranches() {
        Map<String, String> map = new HashMap<>();
        map.put("saveBranches", "true");
        map.put("MAIN_ID", MAIN_ID);
        // The full list, deletions already applied, is turned into JSON and then Base64-encoded
        // into PARAMS_BRANCHES, so the server receives the complete set after every change.
        String branches = new Gson().toJson(branchDetailLiist);
        branches = Base64Util.encodeData(branches);
        map.put("PARAMS_BRANCHES", branches);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual.example:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
            }
        }, null, null);
    }

}
