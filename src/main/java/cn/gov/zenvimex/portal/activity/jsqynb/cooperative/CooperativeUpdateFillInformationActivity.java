/*
 * Drives the annual-report checklist screen for a cooperative: each row opens an editor for one
 * section, and icons show whether that section is filled and how much of it is public. On open it
 * either loads an existing report by id, or first saves a new basic report and then loads the id
 * it gets back. The detail callback, onFinish, decides which licence rows apply for years from
 * 2019. A broadcast chain keeps the icons current: the detail-loaded event runs the customs check,
 * which shows or hides the two customs rows and then sends the recheck event, whose handler
 * re-reads the report from SharedPredUtil and recomputes every finish flag and icon. The publicity
 * button in the title bar calls promptDialog only when checkIsFinsh finds every required section
 * done.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SocialSecurityActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.individual.PermitManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.licence.LicenceProductionListActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.specialEquipment.SpecialEquipmentInfoActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AnnualReportInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.BeanUtils;
import cn.gov.zenvimex.portal.util.IoListerner;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the underscored subclass from this class. The activity is its own
 * pull-to-refresh listener and is also passed as the listener to queryAnnualReportDetail, so
 * onFinish receives the loaded report.
 */
@EActivity(R.layout.activity_cooperative_fill_information)
public class CooperativeUpdateFillInformationActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {

    /**
     * Report year as a decimal string, parsed with Integer.parseInt to choose sections: below 2016
     * there is no social-security row, below 2017 no customs check, and from 2019 the
     * special-equipment and licence rows are added.
     */
    @Extra("year")
    String year;
    @Extra("corpName")
    String corpname;
    /**
     * Sent as reg_no in the customs check and used to look up licences through getCorpLicense; it
     * is also shown in the header.
     */
    @Extra("registerNumber")
    String registerNumber;

    /**
     * Id of the saved report. Null or empty means none exists yet, so createview and onBackPressed
     * save a basic report first, and saveBasicReport fills this field from the server reply.
     */
    @Extra("ID")
    String inforId;

    /**
     * Forwarded to the basic-information editor and to promptDialog; the value "01" switches the
     * title to the update title and shows report_tip.
     */
    @Extra("status")
    String status;
    /**
     * Only forwarded to the basic-information editor in its bundle.
     */
    @Extra("type")
    String type;

    @ViewById(R.id.report_tip)
    LinearLayout report_tip;
    @ViewById(R.id.report_year)
    TextView report_year;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;

    /**
     * Publicity icons. checkAllPublish sets each one to visible_yes, visible_no or visible_partial
     * according to how many of the section's open flags are set.
     */
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;
    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;
    /**
     * Completion icons, switched between round_check and round_uncheck by checkAllStatus.
     */
    @ViewById(R.id.layout1_status)
    ImageView layout1_status;
    @ViewById(R.id.layout2_status)
    ImageView layout2_status;
    @ViewById(R.id.layout2_publish)
    ImageView layout2_publish;
    @ViewById(R.id.layout3_status)
    ImageView layout3_status;
    @ViewById(R.id.layout3_publish)
    ImageView layout3_publish;
    @ViewById(R.id.layout4_status)
    ImageView layout4_status;
    @ViewById(R.id.layout4_publish)
    ImageView layout4_publish;
    @ViewById(R.id.layout5_status)
    ImageView layout5_status;
    @ViewById(R.id.layout5_publish)
    ImageView layout5_publish;

    /**
     * Completion icons for the three licence sections and the special-equipment section, set by
     * checkLicenseStatus and checkAllStatus.
     */
    @ViewById(R.id.vaccine_status)
    ImageView vaccine_status;
    @ViewById(R.id.fillingUnit_status)
    ImageView fillingUnit_status;
    @ViewById(R.id.special_equipment_status)
    ImageView special_equipment_status;
    @ViewById(R.id.special_equipment_info_status)
    ImageView special_equipment_info_status;

    /**
     * Social-security row, hidden for years before 2016.
     */
    @ViewById(R.id.layout6)
    LinearLayout layout6;
    @ViewById(R.id.layout6_status)
    ImageView layout6_status;

    /**
     * Customs-declaration row and its divider; checkCustoms shows or hides both from the
     * haiguanCustom result.
     */
    @ViewById(R.id.layout10)
    LinearLayout layout10;
    @ViewById(R.id.layout10_status)
    ImageView layout10_status;
    @ViewById(R.id.line10)
    View line10;

    /**
     * Customs-goods row and its divider, shown or hidden from the haiguanGoods result.
     */
    @ViewById(R.id.layout11)
    LinearLayout layout11;
    @ViewById(R.id.layout11_status)
    ImageView layout11_status;
    @ViewById(R.id.layout10_publish)
    ImageView layout10_publish;
    @ViewById(R.id.layout11_publish)
    ImageView layout11_publish;
    @ViewById(R.id.line11)
    View line11;

    /**
     * Only header refresh is used; load-more is turned off in createview.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;

    /**
     * Completion flags per section, recomputed by checkAllStatus. checkIsFinsh requires finish1,
     * finish5 and finish6, and requires finish10 or finish11 only when the matching customs flag
     * is set.
     */
    private boolean finish1 = false;

    /**
     * Raised when the section's list is non-empty; checkIsFinsh does not read these three.
     */
    private boolean finish2 = false;
    private boolean finish4 = false;
    private boolean finish3 = false;
    private boolean finish5 = false;

    /**
     * finish6 is forced to true for years before 2016, so the missing social-security section does
     * not block publishing.
     */
    private boolean finish6 = false;
    private boolean finish10 = false;
    private boolean finish11 = false;

    // 疫苗生产许可
    @ViewById(R.id.layout_vaccine)
    LinearLayout layout_vaccine;
    // 充装单位许可
    @ViewById(R.id.layout_fillingUnit)
    LinearLayout layout_fillingUnit;
    // 特种设备情况
    @ViewById(R.id.layout_special_equipment)
    LinearLayout layout_special_equipment;
    // 特种设备生产许可
    @ViewById(R.id.layout_special_equipment_info)
    LinearLayout layout_special_equipment_info;

    // 疫苗生产许可
    private boolean finishVaccine = false;
    // 充装单位许可
    private boolean finishFillingUnit = false;
    // 特种设备情况
    private boolean finishspecial = true;
    // 特种设备生产许可
    private boolean finishspecialInfo = false;

    /**
     * Results of the customs check. Each one makes its row required in checkIsFinsh and makes
     * checkAllStatus evaluate that row.
     */
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;

    /**
     * Raised once a licence row is shown because licences exist for it. Only then do
     * checkLicenseStatus and checkIsFinsh consider that licence section.
     */
    private boolean vaccineFinish = false;
    private boolean fillingUnitFinish = false;
    private boolean specialEquipmentInfoFinish = false;

    /**
     * When true, tapping the licence row first opens showLicenseDialog with the fetched list,
     * stores the choice in the report, then opens the list screen. The vaccine flag starts true;
     * the other two start false.
     */
    private boolean isFirstVaccine = true;
    private boolean isFirstFillingUnit = false;
    private boolean isFirstSpecialEquipment = false;

    /**
     * Licence lists fetched by getCorpLicense, each entry tagged by setType with "1", "2" or "3";
     * they are what showLicenseDialog offers.
     */
    private List<AppReportLicence> specialEquipmentLicense;
    private List<AppReportLicence> vaccineLicenses;
    private List<AppReportLicence> fillingUnitPermitLicenses;


    @ViewById(R.id.line6)
    View line6;

    /**
     * Runs once the views are injected. It sets up the title bar and refresh view, starts loading
     * or creating the report, fills the header texts and applies the year rules for the optional
     * sections.
     */
    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            report_tip.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.annual_report_title);
        }
        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);
        // Until checkIsFinsh passes, the publicity button only shows a tip for the first
        // unfinished section.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }
        });

        // Clearing the report here means saveBasicReport below builds a fresh one from the stored
        // preferences instead of reusing any earlier object.
        annualReportInfo = null;

        // An existing id loads the report directly, with no refresh view. Otherwise a basic report
        // is saved first and the id it returns is loaded.
        if (inforId != null && !inforId.isEmpty()) {
            queryAnnualReportDetail(inforId, null, this);
        } else {
            saveBasicReport(this);
        }

        report_year.setText("报告年度：" + year);
        corpName.setText("主体名称：" + corpname);
        regNo.setText("社会信用代码：" + registerNumber);

        // Worked example: year "2015" hides the social-security row and marks it finished. Year
        // "2019" shows the special-equipment row and marks it unfinished, so publishing waits for
        // it.
        if (year != null) {
            //社保信息
            int cur_year = Integer.parseInt(year);
            if (cur_year < 2016) {
                layout6.setVisibility(View.GONE);
                finish6 = true;
            }

            if (cur_year >= 2019) {
                layout_special_equipment.setVisibility(View.VISIBLE);
                finishspecial = false;
            }

        }
    }

    /**
     * Receives the loaded report. From 2019, for each licence kind (vaccine, special equipment,
     * filling unit) the row is shown at once if the report already holds licences of that kind.
     * Otherwise getCorpLicense is called with kind code "1", "2" or "3", and the row appears only
     * if that returns a non-empty list. Reports before 2019, or without a corporation, change
     * nothing here.
     */
    @Override
    public void onFinish(boolean flag, AnnualReportInfo object) {
        if (object != null) {
            if (object.getCorporation() != null) {
                if (year != null && Integer.parseInt(year) >= 2019) {
                    // 疫苗生产许可
                    if (object.getCorporation().getVaccineLicenses() != null
                            && object.getCorporation().getVaccineLicenses().size() != 0) {
                        layout_vaccine.setVisibility(View.VISIBLE);
                        vaccineFinish = true;
                        isFirstVaccine = false;
                    } else {
                        getCorpLicense(registerNumber, year, "1", new IoListerner<List<AppReportLicence>>() {
                            @Override
                            public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                                if (licenseList != null && licenseList.size() > 0) {
                                    layout_vaccine.setVisibility(View.VISIBLE);
                                    vaccineFinish = true;
                                    // The reply flag becomes isFirstVaccine. When it is false, the
                                    // stored report is rechecked at once so the vaccine icon
                                    // reflects any licences already saved.
                                    isFirstVaccine = flag;
                                    vaccineLicenses = setType(licenseList, "1");
                                    if (!isFirstVaccine) {
                                        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                            checkLicenseStatus(annualReportInfo.getCorporation());
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // 特种设备生产许可
                    if (object.getCorporation().getSpecialEquipmentLicense() != null
                            && object.getCorporation().getSpecialEquipmentLicense().size() != 0) {
                        layout_special_equipment_info.setVisibility(View.VISIBLE);
                        specialEquipmentInfoFinish = true;
                        isFirstSpecialEquipment = false;
                    } else {
                        getCorpLicense(registerNumber, year, "2", new IoListerner<List<AppReportLicence>>() {
                            @Override
                            public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                                if (licenseList != null && licenseList.size() > 0) {
                                    layout_special_equipment_info.setVisibility(View.VISIBLE);
                                    specialEquipmentInfoFinish = true;
                                    // Here the first-tap flag is set to true whatever the reply
                                    // flag is, so the first tap on this row opens the selection
                                    // dialog.
                                    isFirstSpecialEquipment = true;
                                    specialEquipmentLicense = setType(licenseList, "2");
                                    if (!isFirstSpecialEquipment) {
                                        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                            checkLicenseStatus(annualReportInfo.getCorporation());
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // 充装单位许可
                    if (object.getCorporation().getFillingUnitPermitLicenses() != null
                            && object.getCorporation().getFillingUnitPermitLicenses().size() != 0) {
                        layout_fillingUnit.setVisibility(View.VISIBLE);
                        fillingUnitFinish = true;
                        isFirstFillingUnit = false;
                    } else {
                        getCorpLicense(registerNumber, year, "3", new IoListerner<List<AppReportLicence>>() {
                            @Override
                            public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                                if (licenseList != null && licenseList.size() > 0) {
                                    layout_fillingUnit.setVisibility(View.VISIBLE);
                                    fillingUnitFinish = true;
                                    // As with special equipment, the first-tap flag is set to true
                                    // regardless of the reply flag.
                                    isFirstFillingUnit = true;
                                    fillingUnitPermitLicenses = setType(licenseList, "3");
                                    if (!isFirstFillingUnit) {
                                        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                            checkLicenseStatus(annualReportInfo.getCorporation());
                                        }
                                    }
                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Tags every entry in place with the kind code and returns the same list, or null when given
     * null, so each entry carries its licence kind.
     */
    private List<AppReportLicence> setType(List<AppReportLicence> appReportLicenceList, String type) {
        if (appReportLicenceList != null) {
            for (int i = 0; i < appReportLicenceList.size(); i++) {
                appReportLicenceList.get(i).setType(type);
            }
        }
        return appReportLicenceList;
    }

    /**
     * Asks the server whether the two customs sections apply to this corporation and year, then
     * shows or hides rows 10 and 11 and triggers a recheck. Years before 2017 skip the request and
     * leave both customs flags false, so neither customs section is required.
     */
    void checkCustoms() {

        if (year != null && Integer.parseInt(year) < 2017) {// 2017年报才有
            return;
        }

        // The signature is computed over reg_no, report_year and access_token before sign itself
        // is added, so sign is not among the values it covers.
        Map<String, String> map = new HashMap<>();
        map.put("reg_no", registerNumber);
        map.put("report_year", year);
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signmap;
        String sign;
        signmap = ShA1Util.signRequestParameters(map);
        sign = ShA1Util.shA1Digest(signmap);
        map.put("sign", sign);

        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/judge_customs")
                .params(map)
                .post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
                    // On a network error the customs rows keep their current visibility and flags,
                    // and a dialog asks for a pull-to-refresh retry while the screen is open.
                    @Override
                    public void onError(Request request, Exception e) {
                        if (!isFinishing()) {
                            errorDialog("网络连接失败，请下拉刷新重试");
                        }
                    }

                    @Override
                    public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                        // Only a code of 1 with a successful body is used. Other codes and body
                        // errors become error dialogs through AnnualErrorcodeUtil, and a null
                        // response is ignored.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    Map<String, Boolean> result = response.getBody().getData();
                                    if (result != null) {
                                        // The flags are stored before the broadcast below, so the
                                        // recheck it triggers evaluates the customs sections that
                                        // now apply.
                                        haiguanCustom = result.get("haiguanCustom");
                                        haiguanGoods = result.get("haiguanGoods");
                                        if (result.get("haiguanCustom")) {
                                            layout10.setVisibility(View.VISIBLE);
                                            line10.setVisibility(View.VISIBLE);
                                        } else {
                                            layout10.setVisibility(View.GONE);
                                            line10.setVisibility(View.GONE);
                                        }
                                        if (result.get("haiguanGoods")) {
                                            layout11.setVisibility(View.VISIBLE);
                                            line11.setVisibility(View.VISIBLE);
                                        } else {
                                            layout11.setVisibility(View.GONE);
                                            line11.setVisibility(View.GONE);
                                        }
                                        // Sends the recheck event to the receiver registered in
                                        // onResume, which recomputes all status and publicity
                                        // icons.
                                        Intent intent = new Intent();
                                        intent.setAction("check_annualreportinfo");
                                        sendBroadcast(intent);
                                    }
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
     * Checks sections in a fixed order and stops at the first unfinished one, showing its tip; it
     * returns true only when all of them pass. Customs and licence sections count only when their
     * row applies. Special equipment counts on its own flag, which starts true and is lowered only
     * from 2019 on. For example, with haiguanCustom false an unfilled customs row never blocks
     * publishing.
     */
    private boolean checkIsFinsh() {
        boolean is_finsh = false;
        if (!finish1) {
            tip("请完成基本信息");
        } else if (!finish5) {
            tip("请完成资产状况信息");
        } else if (!finish6) {
            tip("请完成社保信息");
        } else if (haiguanCustom && !finish10) {
            tip("请完成报关信息");
        } else if (haiguanGoods && !finish11) {
            tip("海关减免税监管货物信息");
        } else if (vaccineFinish && !finishVaccine) {
            tip("请完成疫苗生产许可证信息");
        } else if (fillingUnitFinish && !finishFillingUnit) {
            tip("请完成充装单位许可证信息");
        } else if (specialEquipmentInfoFinish && !finishspecialInfo) {
            tip("请完成特种设备生产许可证信息");
        } else if (!finishspecial) {
            tip("请完成特种设备情况");
        } else {
            is_finsh = true;
        }
        return is_finsh;
    }

    /**
     * Opens the editor for the tapped row. Only the basic-information row passes year, status and
     * type. The three licence rows share LicenceProductionListActivity_ and differ by the type
     * string "vaccine", "fillingUnit" or "special_equipment_info".
     */
    @Click({R.id.layout1, R.id.layout4, R.id.layout3, R.id.layout2, R.id.layout5,
            R.id.layout6, R.id.layout10, R.id.layout11,
            R.id.layout_vaccine, R.id.layout_fillingUnit, R.id.layout_special_equipment_info, R.id.layout_special_equipment})
    void clickAction(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.layout1:
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("type", type);
                jumpNewActivity(NewCooperaEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2:
                jumpNewActivity(PermitManageActivity_.class, bundle);
                break;
            case R.id.layout3:
                jumpNewActivity(WebsiteManageActivity_.class, bundle);
                break;
            case R.id.layout4:
                jumpNewActivity(BranchManageActivity_.class, bundle);
                break;
            case R.id.layout5:
                jumpNewActivity(CooperativeAssetStatusActivity_.class, bundle);
                break;
            case R.id.layout6:
                jumpNewActivity(SocialSecurityActivity_.class, bundle);
                break;
            case R.id.layout10://报关信息
                jumpNewActivity(CooperativeDeclareCustomsActivity_.class);
                break;
            case R.id.layout11://海关监管货物
                jumpNewActivity(CustomsGoodsActivity_.class);
                break;
            case R.id.layout_vaccine:// 疫苗生产许可
                // On the first tap the fetched licences are offered in a dialog. The choice is
                // written into the report and saved through SharedPredUtil, where checkAllStatus
                // reads it back. The first-tap flag is then cleared, so later taps go straight to
                // the list.
                if (isFirstVaccine) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setVaccineLicenses(object);
                            SharedPredUtil.save(context, annualReportInfo);
                            isFirstVaccine = false;
                            bundle.putString("type", "vaccine");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                        }
                    }, vaccineLicenses);
                } else {
                    bundle.putString("type", "vaccine");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_fillingUnit:// 充装单位许可
                // Same first-tap flow as the vaccine row, storing the choice as filling-unit
                // permit licences.
                if (isFirstFillingUnit) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setFillingUnitPermitLicenses(object);
                            SharedPredUtil.save(context, annualReportInfo);
                            isFirstFillingUnit = false;
                            bundle.putString("type", "fillingUnit");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                        }
                    }, fillingUnitPermitLicenses);
                } else {
                    bundle.putString("type", "fillingUnit");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_special_equipment_info:// 特种设备生产许可
                // Same first-tap flow, storing the choice as special-equipment licences.
                if (isFirstSpecialEquipment) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setSpecialEquipmentLicense(object);
                            SharedPredUtil.save(context, annualReportInfo);
                            isFirstSpecialEquipment = false;
                            bundle.putString("type", "special_equipment_info");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                        }
                    }, specialEquipmentLicense);
                } else {
                    bundle.putString("type", "special_equipment_info");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            // The special-equipment situation row opens its own screen without a bundle.
            case R.id.layout_special_equipment:
                jumpNewActivity(SpecialEquipmentInfoActivity_.class);
                break;
            default:
                break;
        }
    }


    /**
     * Reloads the report from SharedPredUtil when one is stored, then recomputes each section's
     * finish flag and check icon from the corporation data. List sections count as done when
     * non-empty; object sections count as done when BeanUtils.checkFieldValueNull returns false
     * for them. Without a corporation only the basic-information icon is reset, and every flag
     * keeps its value.
     */
    void checkAllStatus() {
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }

        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corpInfo = annualReportInfo.getCorporation();

            finish1 = checkBaseInfo(corpInfo);
            if (finish1) {
                layout1_status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout1_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            if (corpInfo.getLicenses() != null && corpInfo.getLicenses().size() > 0) {
                finish2 = true;
                layout2_status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout2_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // The licence section's publicity icon is always set to visible_yes.
            layout2_publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));

            if (corpInfo.getWebsites() != null && corpInfo.getWebsites().size() > 0) {
                finish3 = true;
                layout3_status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout3_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            if (corpInfo.getBranches() != null && corpInfo.getBranches().size() > 0) {
                finish4 = true;
                layout4_status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout4_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // For example, a property object for which checkFieldValueNull returns true leaves
            // finish5 false, and checkIsFinsh then stops at the asset tip.
            finish5 = !BeanUtils.checkFieldValueNull(corpInfo.getPropertyInfo());
            if (finish5) {
                layout5_status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout5_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // When the social-security data is null, the flag and icon keep their previous values.
            // From 2016 the flag starts false, so the section then stays unfinished.
            if (Integer.parseInt(year) >= 2016) {
                if (corpInfo.getSocialEnsurance() != null) {
                    finish6 = !BeanUtils.checkFieldValueNull(corpInfo.getSocialEnsurance());
                    if (finish6) {
                        layout6_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        layout6_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
                }
            }

            // Customs sections are evaluated only when the customs check enabled them; otherwise
            // their flags and icons are left as they are.
            if (haiguanCustom) {
                finish10 = !BeanUtils.checkFieldValueNull(corpInfo.getCorpCustomInfo());
                if (finish10) {
                    layout10_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout10_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

            if (haiguanGoods) {
                finish11 = !BeanUtils.checkFieldValueNull(corpInfo.getCorpCustomGoodsInfo());
                if (finish11) {
                    layout11_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout11_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

            // The licence rows are rechecked against the same corporation object.
            checkLicenseStatus(corpInfo);

            if (Integer.parseInt(year) >= 2019) {
                // 特种设备
                finishspecial = !BeanUtils.checkFieldValueNull(corpInfo.getSpecialEquipment());
                if (finishspecial) {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
        } else {
            layout1_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
        }
    }

    /**
     * Recomputes the filled flag and icon of each licence row that applies: a row counts as filled
     * when the corporation holds a non-empty list of that kind. Rows that do not apply, and years
     * before 2019, are left untouched. These flags are lowered again whenever the list is empty.
     */
    private void checkLicenseStatus(Corporation corpInfo) {
        if (Integer.parseInt(year) >= 2019) {
            if (vaccineFinish) {
                if (corpInfo.getVaccineLicenses() != null && corpInfo.getVaccineLicenses().size() > 0) {
                    finishVaccine = true;
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    finishVaccine = false;
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

            if (fillingUnitFinish) {
                if (corpInfo.getFillingUnitPermitLicenses() != null
                        && corpInfo.getFillingUnitPermitLicenses().size() > 0) {
                    finishFillingUnit = true;
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    finishFillingUnit = false;
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

            if (specialEquipmentInfoFinish) {
                if (corpInfo.getSpecialEquipmentLicense() != null
                        && corpInfo.getSpecialEquipmentLicense().size() > 0) {
                    finishspecialInfo = true;
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    finishspecialInfo = false;
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
        }
    }

    /**
     * Basic information counts as done when the contact has both a non-empty email and a non-empty
     * phone number; a null corporation also counts as done. For example, an email with a phone of
     * "" returns false.
     */
    private boolean checkBaseInfo(Corporation corpInfo) {

        if (corpInfo == null) {
            return true;
        }

        if (corpInfo.getContact().getEmail() == null || corpInfo.getContact().getEmail().equals("")) {
            return false;
        }

        if (corpInfo.getContact().getPhoneNumber() == null
                || corpInfo.getContact().getPhoneNumber().equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Sets each publicity icon from the section's open flags: all set gives visible_yes, none set
     * gives visible_no, and any mix gives visible_partial. For example, social security with base
     * and amount open but arrears closed shows visible_partial. Before 2016 the basic-information
     * icon depends on the member flag alone, and the social-security icon is not touched.
     */
    void checkAllPublish() {
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }

        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corpInfo = annualReportInfo.getCorporation();

            if (Integer.parseInt(year) >= 2016) {
                if (corpInfo.getEmployeeStats().isOpenMember()
                        && corpInfo.getEmployeeStats().isOpenFemale()) {
                    layout1_publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (!corpInfo.getEmployeeStats().isOpenMember()
                        && !corpInfo.getEmployeeStats().isOpenFemale()) {
                    layout1_publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout1_publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            } else {
                if (corpInfo.getEmployeeStats().isOpenMember()) {
                    layout1_publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else {
                    layout1_publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                }
            }

            if (Integer.parseInt(year) >= 2016) {
                if (corpInfo.getSocialEnsurance() != null) {
                    if (corpInfo.getSocialEnsurance().isOpenInsuBase()
                            && corpInfo.getSocialEnsurance().isOpenInsuAmount()
                            && corpInfo.getSocialEnsurance().isOpenInsuArrear()) {
                        layout6_publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                    } else if (!corpInfo.getSocialEnsurance().isOpenInsuBase()
                            && !corpInfo.getSocialEnsurance().isOpenInsuAmount()
                            && !corpInfo.getSocialEnsurance().isOpenInsuArrear()) {
                        layout6_publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                    } else {
                        layout6_publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                    }
                }
            }

            // This repeats the licence status update from checkAllStatus, so that icon is set in
            // either pass.
            if (corpInfo.getLicenses() != null && corpInfo.getLicenses().size() > 0) {
                finish2 = true;
                layout2_status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout2_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // Both branches test the same five asset flags, with && for all open and with negated
            // && for all closed; only their order differs.
            if (corpInfo.getPropertyInfo().isOpenTotalSubsidy()
                    && corpInfo.getPropertyInfo().isOpenTotalLoan()
                    && corpInfo.getPropertyInfo().isOpenTotalProfit()
                    && corpInfo.getPropertyInfo().isOpenTotalRatal()
                    && corpInfo.getPropertyInfo().isOpenTotalSale()) {
                layout5_publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else if (!corpInfo.getPropertyInfo().isOpenTotalSubsidy()
                    && !corpInfo.getPropertyInfo().isOpenTotalRatal()
                    && !corpInfo.getPropertyInfo().isOpenTotalLoan()
                    && !corpInfo.getPropertyInfo().isOpenTotalProfit()
                    && !corpInfo.getPropertyInfo().isOpenTotalSale()) {
                layout5_publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            } else {
                layout5_publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
            }
        }
    }

    /**
     * Creates the report on the server and then loads it. When no report object exists, a new one
     * is built from the preferences, with corporation status "0101", report status "02" and the
     * screen's year. It is sent as Gson JSON, with the signature and access token in the query
     * string. On success the reply's data becomes the report id, a "REPORT_LIST" broadcast is
     * sent, and the detail is queried with the refresh view and the given listener, which may be
     * null.
     */
    private void saveBasicReport(final IoListerner<AnnualReportInfo> listerner) {
        String signmap;
        String sign;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature covers only the access token; the JSON body is not part of it.
        signmap = ShA1Util.signRequestParameters(map);
        sign = ShA1Util.shA1Digest(signmap);
        if (annualReportInfo == null) {
            annualReportInfo = new AnnualReportInfo();

            Corporation corpInfo = new Corporation();
            corpInfo.setName(preferences.getString("CORP_NAME", ""));
            corpInfo.setRegisterNumber(preferences.getString("regNo", ""));
            corpInfo.setAdminMain(preferences.getString("adminMain", ""));
            corpInfo.setEconKind(preferences.getString("econKind", ""));
            corpInfo.setStatus("0101");
            annualReportInfo.setCorporation(corpInfo);
            annualReportInfo.setStatus("02");
            annualReportInfo.setYear(year);
        }
        Gson gson = new Gson();
        String jstring = gson.toJson(annualReportInfo).toString();
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", ""))
                .json(jstring)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // Storing the id here makes onBackPressed and pull-to-refresh
                                    // use the saved report instead of creating another.
                                    inforId = response.getBody().getData();
                                    Intent intent = new Intent();
                                    intent.setAction("REPORT_LIST");
                                    sendBroadcast(intent);
                                    queryAnnualReportDetail(inforId, mtPullToRefreshView, listerner);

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
     * If the report was never saved, a save without a listener is started and not awaited before
     * the activity closes. Back finishes the activity directly, with slide animations, instead of
     * calling the superclass.
     */
    @Override
    public void onBackPressed() {
        if (inforId == null || inforId.isEmpty()) {
            saveBasicReport(null);
        }
        this.finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * Unregisters the receiver registered in onResume and clears the report object.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(broadcastReceiver);
        annualReportInfo = null;
    }

    /**
     * Guards against registering the same receiver again on every resume.
     */
    private boolean receiverRegistered = false;

    /**
     * The receiver is registered on the first resume and kept until onDestroy. It listens for
     * status rechecks and for the detail-loaded event that starts the customs check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("check_annualreportinfo");
            filter.addAction("annualreportinfo_detail");
            context.registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Handles two events. The recheck event recomputes all status and publicity icons, posted to
     * the main looper so the work runs as a separate main-thread message. The detail event starts
     * checkCustoms, whose success sends the recheck event in turn.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("check_annualreportinfo")) {
                //查询结果信息
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }
        }
    };

    /**
     * Pull to refresh reloads the detail for the current id with this activity as the listener, so
     * onFinish runs again.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail(inforId, view, this);
    }

}
