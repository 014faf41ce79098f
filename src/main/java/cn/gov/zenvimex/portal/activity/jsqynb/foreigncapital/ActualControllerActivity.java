/*
 * Edits the final actual controllers of one investor entry, split into a natural list and a
 * non-natural list. The entry arrives as the "detail" extra, and the "type" extra chooses the
 * title. Adding and editing go through AddActualControllerActivity_ with request codes 1001 to
 * 1004, and removal only changes the local lists. Nothing is saved here: Complete merges both
 * lists, natural entries first, into a "controllerList" result and finishes with RESULT_OK.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.ActualInverstorAdapter;
import cn.gov.zenvimex.portal.adapter.jsqynb.ForeignAnnualReportActualController;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestorsAnnualReport;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.widget.ReportListSlideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 最终实际控制人
 */
@EActivity(R.layout.activity_actual_controller)
public class ActualControllerActivity extends BaseActivity {

    //自然人
    List<ForeignAnnualReportActualController> naturalInvestorList = new ArrayList<>();
    //非自然人
    List<ForeignAnnualReportActualController> unnaturalInvestorList = new ArrayList<>();
    /**
     * Each adapter wraps the matching list field itself, so every change to a list needs
     * notifyDataSetChanged on its own adapter.
     */
    private ActualInverstorAdapter naturalInverstorAdapter, unnaturalInverstorAdapter;

    @ViewById(R.id.slide_list_natural)
    ReportListSlideView naturalSlideListView;

    @ViewById(R.id.slide_list_unnatural)
    ReportListSlideView unnaturalSlideListView;

    @ViewById(R.id.tv_natural_none)
    TextView tvNaturalNone;

    @ViewById(R.id.tv_unnatural_none)
    TextView tvUnnaturalNone;

    /**
     * Without this extra both lists start empty and no hint label is updated during setup.
     */
    @Extra("detail")
    ForeignInvestorsAnnualReport detail;

    /**
     * "investor", "partner" and "area" each set a title. Any other value leaves the title unset.
     * The value is also forwarded to the add screen.
     */
    @Extra("type")
    String type;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        if (type.equals("investor")) {
            setTitleText("投资者最终实际控制人信息");
        } else if (type.equals("partner")) {
            setTitleText("合伙人最终实际控制人信息");
        } else if (type.equals("area")) {
            setTitleText("最终实际控制人信息");
        }
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is a new list built from both lists, and there is no minimum count.
                // For example, 2 natural and 1 non-natural controller give a 3-item result with
                // the natural ones at indices 0 and 1.
                Intent intent = new Intent();
                List<ForeignAnnualReportActualController> controllerList = new ArrayList<>();
                controllerList.addAll(naturalInvestorList);
                controllerList.addAll(unnaturalInvestorList);
                intent.putExtra("controllerList", (Serializable) controllerList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        if (detail != null) {
            // Both lists are cleared before the split, so they hold only the controllers of this
            // detail.
            naturalInvestorList.clear();
            unnaturalInvestorList.clear();
            if (detail.getActualController() != null) {
                List<ForeignAnnualReportActualController> controllerList = detail.getActualController();
                for (int i = 0; i < controllerList.size(); i++) {
                    // A kzrType of "1" goes to the natural list and any other value to the
                    // non-natural list. For example, types "1","2","1" give 2 natural entries and
                    // 1 non-natural entry, each in original order.
                    if (controllerList.get(i).getKzrType().equals("1")) {
                        naturalInvestorList.add(controllerList.get(i));
                    } else {
                        unnaturalInvestorList.add(controllerList.get(i));
                    }
                }
            }
            // Runs even when the controller list is null, so both "none" labels become visible for
            // a detail without controllers.
            updateNaturalInterface(naturalInvestorList);
            updateUnnaturalInterface(unnaturalInvestorList);
        }
        naturalInverstorAdapter = new ActualInverstorAdapter(this, naturalInvestorList);
        unnaturalInverstorAdapter = new ActualInverstorAdapter(this, unnaturalInvestorList);
        // Removal here never contacts a server. The row is dropped from its list, the hint is
        // refreshed and the swiped row is slid back.
        naturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                naturalInvestorList.remove(position);
                updateNaturalInterface(naturalInvestorList);
                naturalInverstorAdapter.notifyDataSetChanged();
                naturalSlideListView.slideBack();
            }
        });
        unnaturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                unnaturalInvestorList.remove(position);
                updateUnnaturalInterface(unnaturalInvestorList);
                unnaturalInverstorAdapter.notifyDataSetChanged();
                unnaturalSlideListView.slideBack();
            }
        });
        naturalSlideListView.setAdapter(naturalInverstorAdapter);
        unnaturalSlideListView.setAdapter(unnaturalInverstorAdapter);
    }

    /**
     * The parameter shadows the field. The hint is shown when the passed list is null or empty and
     * hidden otherwise.
     */
    public void updateNaturalInterface(List<ForeignAnnualReportActualController> naturalInvestorList) {
        if (naturalInvestorList != null && naturalInvestorList.size() > 0) {
            tvNaturalNone.setVisibility(View.GONE);
        } else {
            tvNaturalNone.setVisibility(View.VISIBLE);
        }
    }

    public void updateUnnaturalInterface(List<ForeignAnnualReportActualController> unnaturalInvestorList) {
        if (unnaturalInvestorList != null && unnaturalInvestorList.size() > 0) {
            tvUnnaturalNone.setVisibility(View.GONE);
        } else {
            tvUnnaturalNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add screen receives every current controller from both lists, together with type. tzzxx
     * and the request code then decide which list the new entry joins.
     */
    @Click({R.id.tv_natural, R.id.tv_unnatural})
    void clickAction(View view) {
        List<ForeignAnnualReportActualController> controllerList = new ArrayList<>();
        controllerList.addAll(naturalInvestorList);
        controllerList.addAll(unnaturalInvestorList);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putSerializable("controllerList", (Serializable) controllerList);
        switch (view.getId()) {
            case R.id.tv_natural:
                bundle.putString("tzzxx", "1");
                jumpNewActivityForResult(AddActualControllerActivity_.class, 1001, bundle);
                break;
            case R.id.tv_unnatural:
                bundle.putString("tzzxx", "2");
                jumpNewActivityForResult(AddActualControllerActivity_.class, 1002, bundle);
                break;
        }
    }

    /**
     * The row last tapped for editing, shared by both lists and used when result 1003 or 1004
     * returns.
     */
    private int selectPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 and 1002 append to the natural and non-natural lists. 1003 and 1004 replace the
        // entry at selectPosition, which keeps the size, so the labels are not refreshed for them.
        if (resultCode == Activity.RESULT_OK && null != data) {
            ForeignAnnualReportActualController result = (ForeignAnnualReportActualController) data.getSerializableExtra("actual_controller");
            if (requestCode == 1001) {
                naturalInvestorList.add(result);
                updateNaturalInterface(naturalInvestorList);
                naturalInverstorAdapter.notifyDataSetChanged();
            }
            if (requestCode == 1002) {
                unnaturalInvestorList.add(result);
                updateUnnaturalInterface(unnaturalInvestorList);
                unnaturalInverstorAdapter.notifyDataSetChanged();
            }
            if (requestCode == 1003) {
                naturalInvestorList.set(selectPosition, result);
                naturalInverstorAdapter.notifyDataSetChanged();
            }
            if (requestCode == 1004) {
                unnaturalInvestorList.set(selectPosition, result);
                unnaturalInverstorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The merged list sent along still contains the entry being edited, which is also passed as
     * "detail".
     */
    @ItemClick(R.id.slide_list_natural)
    void onNaturalClick(int position) {
        selectPosition = position;
        List<ForeignAnnualReportActualController> controllerList = new ArrayList<>();
        controllerList.addAll(naturalInvestorList);
        controllerList.addAll(unnaturalInvestorList);
        Bundle bundle = new Bundle();
        bundle.putString("tzzxx", "1");
        bundle.putString("type", type);
        bundle.putSerializable("controllerList", (Serializable) controllerList);
        bundle.putSerializable("detail", naturalInvestorList.get(position));
        jumpNewActivityForResult(AddActualControllerActivity_.class, 1003, bundle);
    }

    /**
     * Same as the natural case, but with tzzxx "2" and request code 1004, so the result replaces
     * the entry in the non-natural list.
     */
    @ItemClick(R.id.slide_list_unnatural)
    void onUnnaturalClick(int position) {
        selectPosition = position;
        List<ForeignAnnualReportActualController> controllerList = new ArrayList<>();
        controllerList.addAll(naturalInvestorList);
        controllerList.addAll(unnaturalInvestorList);
        Bundle bundle = new Bundle();
        bundle.putString("tzzxx", "2");
        bundle.putString("type", type);
        bundle.putSerializable("controllerList", (Serializable) controllerList);
        bundle.putSerializable("detail", unnaturalInvestorList.get(position));
        jumpNewActivityForResult(AddActualControllerActivity_.class, 1004, bundle);
    }
}
