/*
 * Shows and maintains the list for one kind of licence, chosen by the "type" extra, inside the
 * annual report held by the base activity. On start, the matching list is copied out of the
 * report's corporation into LicenseList, which backs the adapter. Adding or tapping an entry opens
 * AddLicenceProductionActivity, and its result is either appended or put back in place. Entries
 * are removed locally or through a server request, depending on the report status. Leaving is
 * blocked while the list is empty, and onDestroy writes the list back into the report, saves it
 * with SharedPredUtil and sends the "check_annualreportinfo" broadcast.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.licence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.LicenceAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence;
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

/**
 * 疫苗生产/填装单位/特殊设备生产许可证
 */
@EActivity(R.layout.activity_licence_list)
public class LicenceProductionListActivity extends BaseActivity {

    @Extra("type")
    String type;

    @ViewById(R.id.vaccineList)
    AnnualListSlideView vaccineList;
    @ViewById(R.id.tv_add)
    TextView tv_add;
    @ViewById(R.id.layout_list)
    LinearLayout emptyView;
    @ViewById(R.id.empty)
    TextView empty;

    LicenceAdapter licenceAdapter;
    /**
     * The single source for the adapter and for what onDestroy writes back; every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<AppReportLicence> LicenseList = new ArrayList<>();

    /**
     * Position of the entry opened for editing, used when its 1001 result arrives.
     */
    private int selectPosition;

    @AfterViews
    void onCreateView() {
        // The back arrow, "complete" and the system back key all follow one rule: with no entries,
        // the tip is shown and the screen stays open.
        setLeft(0, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LicenseList.size() == 0) {
                    showTip();
                } else {
                    finish();
                }
            }
        });

        if (type != null) {
            if (type.equals("vaccine")) {
                setTitleText(R.string.vaccine_info_list);
                empty.setText(R.string.vaccine_info_add);
                tv_add.setText(R.string.vaccine_info_add);
                // A null list for this type leaves LicenseList empty, so the empty view is shown
                // instead.
                if (annualReportInfo != null && annualReportInfo.getCorporation().getVaccineLicenses() != null) {
                    LicenseList.addAll(annualReportInfo.getCorporation().getVaccineLicenses());
                }
            } else if (type.equals("fillingUnit")) {
                setTitleText(R.string.fillingUnit_info_list);
                empty.setText(R.string.fillingUnit_info_add);
                tv_add.setText(R.string.fillingUnit_info_add);
                if (annualReportInfo != null && annualReportInfo.getCorporation().getFillingUnitPermitLicenses() != null) {
                    LicenseList.addAll(annualReportInfo.getCorporation().getFillingUnitPermitLicenses());
                }

            } else if (type.equals("special_equipment_info")) {
                setTitleText(R.string.special_equipment_info_list);
                empty.setText(R.string.special_equipment_info_add);
                tv_add.setText(R.string.special_equipment_info_add);
                if (annualReportInfo != null && annualReportInfo.getCorporation().getSpecialEquipmentLicense() != null) {
                    LicenseList.addAll(annualReportInfo.getCorporation().getSpecialEquipmentLicense());
                }

            }
        }

        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LicenseList.size() == 0) {
                    showTip();
                } else {
                    finish();
                }
            }
        });

        licenceAdapter = new LicenceAdapter(context, LicenseList);
        vaccineList.setAdapter(licenceAdapter);
        licenceAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The last remaining entry cannot be removed: the row slides back and the tip says
                // at least one entry is needed, so removal never empties the list.
                if (LicenseList.size() == 1) {
                    vaccineList.slideBack();
                    showTip();
                } else {
                    // This follows the same status rule as the edit screen. A non-null status
                    // other than "01" deletes the entry on the server by its licence id; otherwise
                    // the entry is dropped only from the local list.
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                        deleteLicense(LicenseList.get(position).getLicId(), position);
                    } else {
                        deleteLicense(position);
                    }

                }
            }
        });

        // emptyView is the layout_list container, which clickAction also treats as an add button.
        vaccineList.setEmptyView(emptyView);

    }


    /**
     * Removes the entry locally, refreshes the adapter and closes the slid-open row.
     */
    private void deleteLicense(int position) {
        LicenseList.remove(position);
        licenceAdapter.notifyDataSetChanged();
        vaccineList.slideBack();
    }

    /**
     * The position is captured when the request is sent. The local entry is removed only after the
     * server reports success; on any error, the list stays as it was.
     */
    private void deleteLicense(String licId, final int position) {
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));

        // As on the edit screen, the signature is computed over access_token alone, before sign
        // and Lic_id are added to the posted form.
        String paraStr = ShA1Util.signRequestParameters(maps);
        String sign = ShA1Util.shA1Digest(paraStr);
        maps.put("sign", sign);
        maps.put("Lic_id", licId);

        new OkHttpRequest.Builder().url("https://gateway.example:8081/api/corps/reports/delete_vaccine_license").params(maps).post(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            deleteLicense(position);
                            tip("删除成功");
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

    @Click({R.id.layout_add, R.id.layout_list})
    void clickAction(View view) {
        // Both the add row and the empty view open the edit screen without a detail, so it builds
        // a new record; request code 1002 marks the result as an addition.
        switch (view.getId()) {
            case R.id.layout_add:
            case R.id.layout_list:
                Bundle mBundle = new Bundle();
                mBundle.putString("type", type);
                jumpNewActivityForResult(AddLicenceProductionActivity_.class, 1002, mBundle);
                break;
        }
    }

    /**
     * 修改
     */
    @ItemClick(R.id.vaccineList)
    void onClick(int position) {
        // Remembered so that the 1001 result replaces this same slot; the entry object itself is
        // passed as "detail".
        selectPosition = position;
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("detail", LicenseList.get(position));
        mBundle.putString("type", type);
        jumpNewActivityForResult(AddLicenceProductionActivity_.class, 1001, mBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. A return without a result intent, such as backing out of the
        // edit screen, gives null data and changes nothing.
        if (data != null) {
            AppReportLicence appReportLicence = (AppReportLicence) data.getSerializableExtra("detail");
            if (appReportLicence != null) {
                if (requestCode == 1001) {
                    // Replaces the entry at selectPosition. For online saves, the returned record
                    // carries the licence id set from the server response.
                    LicenseList.set(selectPosition, appReportLicence);
                    licenceAdapter.notifyDataSetChanged();

                } else if (requestCode == 1002) {
                    LicenseList.add(appReportLicence);
                    licenceAdapter.notifyDataSetChanged();
                }

            }

        }
    }

    @Override
    public void onBackPressed() {
        if (LicenseList.size() == 0) {
            showTip();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the message by type; an unrecognised type shows an empty tip.
     */
    private void showTip() {
        String msg = "";
        if (type.equals("vaccine")) {
            msg = "至少填报一条疫苗生产许可证信息";
        } else if (type.equals("fillingUnit")) {
            msg = "至少填报一条充装单位许可证信息";
        } else if (type.equals("special_equipment_info")) {
            msg = "至少填报一条特种设备生产许可证信息";
        }
        tip(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so edits and removals reach the stored report even without
        // tapping "complete". The corporation's list for this type becomes LicenseList itself.
        if (type.equals("vaccine")) {
            annualReportInfo.getCorporation().setVaccineLicenses(LicenseList);
        } else if (type.equals("fillingUnit")) {
            annualReportInfo.getCorporation().setFillingUnitPermitLicenses(LicenseList);
        } else if (type.equals("special_equipment_info")) {
            annualReportInfo.getCorporation().setSpecialEquipmentLicense(LicenseList);
        }
        Intent it = new Intent();
        // Saving comes before the broadcast, so the stored report already holds this list when the
        // broadcast is sent.
        SharedPredUtil.save(context, annualReportInfo);
        it.setAction("check_annualreportinfo");
        sendBroadcast(it);
    }

}
