/*
 * Drives the annual report checklist screen, where each section row shows whether it is complete
 * and, for some, how much of it is public. On start it either loads an existing report by its ID
 * or first saves a skeleton report to get an ID and then loads it. Detail loads are given this
 * activity as their listener, so onFinish works out which licence rows apply for 2019 and later
 * reports, using the report itself or a server lookup. Two broadcasts tie the steps together:
 * "annualreportinfo_detail" runs checkCustoms, which sets the customs flags and then sends
 * "check_annualreportinfo". That second broadcast recomputes completion and publicity icons from
 * the cached report, and checkIsFinsh reads the resulting flags before the publicity action may
 * proceed.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.otherprivate;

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
import cn.gov.zenvimex.portal.activity.jsqynb.AssetStatusActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.ForeignInvestActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.GuaranteeActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.NewEssentialInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.PartyBuildingActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.ShareholderContributioInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SocialSecurityActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.StockRightActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.DeclareCustomsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.licence.LicenceProductionListActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.specialEquipment.SpecialEquipmentInfoActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AnnualReportInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.Debt;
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
 * Section rows are held as views plus paired icons: each XStatus icon shows round_check or
 * round_uncheck from checkAllStatus, and each XPublish icon shows visible_yes, visible_no or
 * visible_partial from checkAllPublish.
 */
@EActivity(R.layout.activity_ohter_private_fill_information)
public class OhterPrivateUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {
    /**
     * The customs declaration row; checkCustoms shows or hides it together with line10 according
     * to the server's haiguanCustom answer.
     */
    @ViewById
    LinearLayout layout10;
    @ViewById(R.id.layout10_status)
    ImageView layout10Status;
    /**
     * The customs goods row; shown or hidden together with line11 according to the server's
     * haiguanGoods answer.
     */
    @ViewById
    LinearLayout layout11;
    @ViewById(R.id.layout11_status)
    ImageView layout11Status;
    @ViewById(R.id.layout1_status)
    ImageView layout1Status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1Publish;
    @ViewById(R.id.layout3_status)
    ImageView layout3Status;
    @ViewById(R.id.layout5_status)
    ImageView layout5Status;
    @ViewById(R.id.layout6_status)
    ImageView layout6Status;
    @ViewById(R.id.layout6_publish)
    ImageView layout6Publish;
    @ViewById(R.id.layout7_status)
    ImageView layout7Status;
    @ViewById(R.id.layout7_publish)
    ImageView layout7Publish;
    @ViewById(R.id.layout8_status)
    ImageView layout8Status;
    @ViewById(R.id.layout8_publish)
    ImageView layout8Publish;
    /**
     * The social security row, hidden together with line9 by createview for report years before
     * 2016.
     */
    @ViewById
    LinearLayout layout9;
    @ViewById(R.id.layout9_status)
    ImageView layout9Status;
    @ViewById(R.id.layout9_publish)
    ImageView layout9Publish;
    @ViewById
    View line9;
    /**
     * Made visible only when the status extra is "01".
     */
    @ViewById(R.id.report_tip)
    LinearLayout reportTip;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.report_year)
    TextView reportYear;
    /**
     * Completion flags, written by checkAllStatus and checkLicenseStatus and read by checkIsFinsh;
     * finish3, finish5 and finish7 are set but checkIsFinsh does not consult them, so those
     * sections do not block publicity.
     */
    private boolean finish1 = false;
    private boolean finish3 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private boolean finish7 = false;
    private boolean finish8 = false;
    /**
     * Forced to true in createview for years before 2016, because the social security row is
     * hidden then and checkAllStatus only recomputes it from 2016 on.
     */
    private boolean finish9 = false;
    private boolean finish10 = false;
    private boolean finish11 = false;
    private boolean finish12 = false;
    private boolean finish13 = false;
    private boolean finish14 = false;
    /**
     * Starts true so the special equipment check passes by default; createview sets it false only
     * for 2019 and later, when the row is shown and must be completed.
     */
    private boolean finish15 = true;// 特种设备
    /**
     * Server answers stored by checkCustoms; while false, the matching customs row is left out of
     * checkAllStatus and of the checkIsFinsh gate.
     */
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;
    /**
     * These mark that a licence row applies and has been made visible, set in onFinish;
     * checkLicenseStatus and checkIsFinsh only consider a licence row while its flag is true.
     */
    private boolean vaccineFinish = false;
    private boolean fillingUnitFinish = false;
    private boolean specialEquipmentInfoFinish = false;
    /**
     * While true, tapping the matching licence row first shows the licence dialog with the fetched
     * list before opening the list screen; cleared once licences of that kind are on the report.
     */
    private boolean isFirstVaccine = true;
    private boolean isFirstFillingUnit = false;
    private boolean isFirstSpecialEquipment = false;
    /**
     * Licence lists fetched in onFinish, each element stamped with its type code by setType, and
     * handed to showLicenseDialog on the first tap of the row.
     */
    private List<AppReportLicence> vaccineLicenses;
    private List<AppReportLicence> fillingUnitPermitLicenses;
    private List<AppReportLicence> specialEquipmentLicense;
    /**
     * Parsed as an integer in several places to pick which rows and checks apply, with thresholds
     * at 2016, 2017 and 2019.
     */
    @Extra("year")
    String year;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;
    @ViewById
    LinearLayout layout_vaccine;
    @ViewById(R.id.vaccine_status)
    ImageView vaccine_status;
    @ViewById
    LinearLayout layout_fillingUnit;
    @ViewById
    LinearLayout layout_special_equipment;
    @ViewById
    LinearLayout layout_special_equipment_info;
    @ViewById(R.id.fillingUnit_status)
    ImageView fillingUnit_status;
    @ViewById(R.id.special_equipment_status)
    ImageView special_equipment_status;
    @ViewById
    View line10;
    @ViewById
    View line11;
    @ViewById(R.id.special_equipment_info_status)
    ImageView special_equipment_info_status;
    @ViewById(R.id.layout10_publish)
    ImageView layout10Publish;
    @ViewById(R.id.layout11_publish)
    ImageView layout11Publish;
    //企业名称
    @Extra("corpName")
    String corpname;
    //信用代码
    @Extra("registerNumber")
    String registerNumber;
    //状态
    @Extra("status")
    String status;
    //年报类型
    @Extra("type")
    String type;

    /**
     * Report ID; when null or empty, createview saves a skeleton first, and saveBasicReport
     * replaces it with the ID returned by the server.
     */
    @Extra("ID")
    String inforId;

    /**
     * Runs after the views are bound: sets up the title bar, the refresh view and the publicity
     * button, fills in the header texts, starts the report load and applies the year-based row
     * rules.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        // Status "01" selects the update title and shows the report tip; any other value,
        // including null, keeps the normal title.
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            reportTip.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.annual_report_title);
        }
        // Only pull-down refresh is used, and it reloads the report detail through
        // onHeaderRefresh.
        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);
        // The right-hand publicity button runs checkIsFinsh first, which shows a tip for the first
        // unfinished section; promptDialog is called only when every required section passes.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }
        });
        reportYear.setText("报告年度：" + year);
        corpName.setText("主体名称：" + corpname);
        regNo.setText("社会信用代码：" + registerNumber);
        // Cleared so that, when no ID was passed, saveBasicReport builds a fresh skeleton from
        // preferences instead of sending a report held earlier.
        annualReportInfo = null;
        // With an ID the detail is queried directly; without one, saveBasicReport posts a skeleton
        // and queries the detail with the returned ID, so both paths end in the same listener.
        if (inforId != null && !inforId.isEmpty()) {
            queryAnnualReportDetail(inforId, null, this);
        } else {
            saveBasicReport(this);
        }
        // Example: year 2015 hides the social security row and marks finish9 done, while year 2019
        // shows the special equipment row and makes finish15 a required check; a year that is not
        // a number makes parseInt throw NumberFormatException.
        if (year != null) {
            int cur_year = Integer.parseInt(year);
            if (cur_year < 2016) {
                layout9.setVisibility(View.GONE);
                line9.setVisibility(View.GONE);
                finish9 = true;
            }
            if (cur_year >= 2019) {
                layout_special_equipment.setVisibility(View.VISIBLE);
                finish15 = false;
            }
        }

    }

    /**
     * 业务相关许可信息回调
     *
     * @param flag
     * @param object
     */
    @Override
    public void onFinish(boolean flag, AnnualReportInfo object) {
        // 动态查询相关许可信息
        if (object != null && object.getCorporation() != null && year != null && Integer.parseInt(year) >= 2019) {
            // 疫苗生产许可证
            if (object.getCorporation().getVaccineLicenses() != null && object.getCorporation().getVaccineLicenses().size() != 0) {
                // When the loaded report already carries vaccine licences, the row is shown and
                // the first-time dialog is skipped; otherwise the server is asked with type code
                // "1", and the row appears only if at least one licence comes back.
                layout_vaccine.setVisibility(View.VISIBLE);
                vaccineFinish = true;
                this.isFirstVaccine = false;
            } else {
                getCorpLicense(registerNumber, year, "1", new IoListerner<List<AppReportLicence>>() {
                    @Override
                    public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                        if (licenseList != null && licenseList.size() > 0) {
                            layout_vaccine.setVisibility(View.VISIBLE);
                            vaccineFinish = true;
                            // The flag from the lookup decides whether the first tap shows the
                            // dialog; when it is false, the vaccine icon is refreshed at once from
                            // the cached report through checkLicenseStatus.
                            isFirstVaccine = flag;
                            // setType stamps "1" on every returned element in place and keeps the
                            // list for the first-tap dialog.
                            vaccineLicenses = setType(licenseList, "1");
                            if (!isFirstVaccine && annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                checkLicenseStatus(annualReportInfo.getCorporation());
                            }
                        }
                    }
                });
            }
            // 特种设备生产许可证
            if (object.getCorporation().getSpecialEquipmentLicense() != null && object.getCorporation().getSpecialEquipmentLicense().size() != 0) {
                // Same rule for special equipment production licences: licences already on the
                // report show the row and skip the dialog.
                layout_special_equipment_info.setVisibility(View.VISIBLE);
                specialEquipmentInfoFinish = true;
                this.isFirstSpecialEquipment = false;
            } else {
                // Lookup with type code "2"; a non-empty result shows the row and always sets
                // isFirstSpecialEquipment to true, so the first tap offers the fetched list.
                getCorpLicense(registerNumber, year, "2", new IoListerner<List<AppReportLicence>>() {
                    @Override
                    public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                        if (licenseList != null && licenseList.size() > 0) {
                            layout_special_equipment_info.setVisibility(View.VISIBLE);
                            specialEquipmentInfoFinish = true;
                            isFirstSpecialEquipment = true;
                            specialEquipmentLicense = setType(licenseList, "2");
                            if (!isFirstSpecialEquipment && annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                checkLicenseStatus(annualReportInfo.getCorporation());
                            }
                        }
                    }
                });
            }
            // 充装单位许可证
            if (object.getCorporation().getFillingUnitPermitLicenses() != null && object.getCorporation().getFillingUnitPermitLicenses().size() != 0) {
                // Same rule for filling unit permits: licences already on the report show the row
                // and skip the dialog.
                layout_fillingUnit.setVisibility(View.VISIBLE);
                fillingUnitFinish = true;
                this.isFirstFillingUnit = false;
            } else {
                // Lookup with type code "3"; a non-empty result shows the row and sets
                // isFirstFillingUnit to true, so the first tap offers the fetched list.
                getCorpLicense(registerNumber, year, "3", new IoListerner<List<AppReportLicence>>() {
                    @Override
                    public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                        if (licenseList != null && licenseList.size() > 0) {
                            layout_fillingUnit.setVisibility(View.VISIBLE);
                            fillingUnitFinish = true;
                            isFirstFillingUnit = true;
                            fillingUnitPermitLicenses = setType(licenseList, "3");
                            if (!isFirstFillingUnit && annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                checkLicenseStatus(annualReportInfo.getCorporation());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the given type code into every element in place and returns the same list object; a
     * null list is returned as null.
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
     * 判断是否包含报关数据
     */
    void checkCustoms() {
        // Only reports from 2017 on, or with no year, ask the server whether the customs rows
        // apply; earlier years leave haiguanCustom and haiguanGoods false, so those sections are
        // never required.
        if (year == null || Integer.parseInt(year) >= 2017) {
            Map<String, String> map = new HashMap<>();
            map.put("reg_no", registerNumber);
            map.put("report_year", year);
            map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
            // The sign is computed by ShA1Util over the map as built so far, so it must come after
            // reg_no, report_year and access_token are added and before sign itself is put in.
            String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
            map.put("sign", sign);
            new OkHttpRequest.Builder()
                    .url("https://zenvimex.gov.cn:8081/api/corps/reports/judge_customs")
                    .params(map)
                    .post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A network failure only shows a dialog asking for a pull-down retry;
                            // the customs flags keep their earlier values.
                            errorDialog("网络连接失败，请下拉刷新重试");
                        }

                        @Override
                        public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                            //避免空指针
                            if (response != null) {
                                // Only code 1 with a successful body updates the flags; other
                                // codes and body errors become messages through
                                // AnnualErrorcodeUtil, and a null response is ignored.
                                if (response.getCode() == 1) {
                                    if (response.getBody().getSuccess()) {
                                        Map<String, Boolean> result = response.getBody().getData();
                                        if (result != null) {
                                            // The flags are stored before the broadcast below, so
                                            // checkAllStatus reads the new answers when it decides
                                            // whether to check the customs sections.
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
                                            // Sending check_annualreportinfo makes the receiver
                                            // rerun checkAllStatus and checkAllPublish with the
                                            // customs sections included or excluded.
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
    }

    /**
     * @Fuction 检查公示状态
     **/
    void checkAllPublish() {
        //缓存对象
        Object objcet = SharedPredUtil.get(context);
        // A report cached by SharedPredUtil replaces the field whenever one is present, so the
        // latest saved copy is used, such as the one clickAction writes after the licence dialog.
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }
        // Without a corporation nothing is updated and the icons keep their current state.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            // 基本信息
            if (Integer.parseInt(year) >= 2016) {
                // From 2016 on, the basic information icon combines three flags: all open gives
                // visible_yes, none open gives visible_no, and any mix gives visible_partial;
                // before 2016 only the total employee flag counts.
                if (corporation.isOpenHoldingType() && corporation.getEmployeeStats().isOpenTotal() && corporation.getEmployeeStats().isOpenFemale()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (!corporation.isOpenHoldingType() && !corporation.getEmployeeStats().isOpenTotal() && !corporation.getEmployeeStats().isOpenFemale()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            } else {
                if (corporation.getEmployeeStats().isOpenTotal()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                }
            }
            //  资产状况

            if (corporation.getPropertyInfo().isOpenTotalEquity() &&
                    corporation.getPropertyInfo().isOpenTotalRatal() &&
                    corporation.getPropertyInfo().isOpenTotalDebt() &&
                    corporation.getPropertyInfo().isOpenNetProfit() &&
                    corporation.getPropertyInfo().isOpenMainSale() &&
                    corporation.getPropertyInfo().isOpenTotalAssets() &&
                    corporation.getPropertyInfo().isOpenTotalProfit() &&
                    corporation.getPropertyInfo().isOpenTotalSale()) {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else if (!corporation.getPropertyInfo().isOpenTotalEquity() &&
                    !corporation.getPropertyInfo().isOpenTotalRatal() &&
                    !corporation.getPropertyInfo().isOpenTotalDebt() &&
                    !corporation.getPropertyInfo().isOpenNetProfit() &&
                    !corporation.getPropertyInfo().isOpenMainSale() &&
                    !corporation.getPropertyInfo().isOpenTotalAssets() &&
                    !corporation.getPropertyInfo().isOpenTotalProfit() &&
                    !corporation.getPropertyInfo().isOpenTotalSale()) {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            } else {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
            }
            //对外担保
            if (corporation.getDebts() != null && corporation.getDebts().size() > 0) {

                // 是否全部公示
                int num = 0;
                // Counts open guarantees: with three debts of which two are open, num is 2, which
                // is neither 3 nor 0, so the icon is visible_partial; with no debts the icon is
                // left unchanged.
                for (Debt guarantee : corporation.getDebts()) {
                    if (guarantee.isOpen()) {
                        num = num + 1;
                    }
                }
                if (num == corporation.getDebts().size()) {
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (num == 0) {
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            }
            // 社保
            if (Integer.parseInt(year) >= 2016 && (corporation.getSocialEnsurance() != null)) {
                // Three-state rule over the three social insurance flags; skipped for years before
                // 2016 or when the report has no social security data.
                if (corporation.getSocialEnsurance().isOpenInsuBase() && corporation.getSocialEnsurance().isOpenInsuAmount() && corporation.getSocialEnsurance().isOpenInsuArrear()) {
                    layout9Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (!corporation.getSocialEnsurance().isOpenInsuBase() && !corporation.getSocialEnsurance().isOpenInsuAmount() && !corporation.getSocialEnsurance().isOpenInsuArrear()) {
                    layout9Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout9Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            }
        }
    }


    /**
     * @Fuction 检查完成状态
     **/
    void checkAllStatus() {
        // Reads the cached report the same way as checkAllPublish; each check then sets both a
        // finish flag and its status icon.
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;

        }
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            //开业信息
            finish1 = checkBaseInfo(corporation);
            if (finish1) {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // 网站信息
            if (corporation.getWebsites() != null && corporation.getWebsites().size() > 0) {

                finish3 = true;
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // 对外投资
            if (corporation.getInvestments() != null && corporation.getInvestments().size() > 0) {

                finish5 = true;
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // The result of BeanUtils.checkFieldValueNull is negated, so the property section
            // counts as done when that check returns false; the party and social security sections
            // follow the same rule.
            finish6 = !BeanUtils.checkFieldValueNull(corporation.getPropertyInfo());
            if (finish6) {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            //对外担保不一定完成
            if (corporation.getDebts() != null && corporation.getDebts().size() > 0) {

                layout7Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                finish7 = true;
            } else {
                layout7Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            finish8 = !BeanUtils.checkFieldValueNull(corporation.getPartyInfo());
            if (finish8) {
                layout8Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout8Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // Social security is rechecked only from 2016 on, so earlier years keep the true value
            // set by createview.
            if (Integer.parseInt(year) >= 2016 && (corporation.getSocialEnsurance() != null)) {
                finish9 = !BeanUtils.checkFieldValueNull(corporation.getSocialEnsurance());
                if (finish9) {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            // The customs sections are rechecked only when checkCustoms reported them as
            // applicable; otherwise finish10 and finish11 are never required.
            if (haiguanCustom) {
                finish10 = !BeanUtils.checkFieldValueNull(corporation.getCorpCustomInfo());
                if (finish10) {
                    layout10Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout10Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }

            }
            if (haiguanGoods) {
                finish11 = !BeanUtils.checkFieldValueNull(corporation.getCorpCustomGoodsInfo());
                if (finish11) {
                    layout11Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout11Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            // Licence rows are rechecked here too, so a completion recheck also updates the
            // licence icons.
            checkLicenseStatus(corporation);
            // 特种设备
            if (Integer.parseInt(year) >= 2019) {
                finish15 = !BeanUtils.checkFieldValueNull(corporation.getSpecialEquipment());
                if (finish15) {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
        }
    }

    /**
     * Only from 2019 on: for each licence row that applies, any licence of that kind on the
     * corporation marks it done. Rows that do not apply leave their finish flag and icon
     * untouched, and checkIsFinsh ignores them.
     */
    private void checkLicenseStatus(Corporation corporation) {
        if (Integer.parseInt(year) >= 2019) {
            // 疫苗生产许可证完成状态
            if (vaccineFinish) {
                if ((corporation.getVaccineLicenses() != null && corporation.getVaccineLicenses().size() > 0)) {
                    finish12 = true;
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            // 充装单位许可证完成状态
            if (fillingUnitFinish) {
                if ((corporation.getFillingUnitPermitLicenses() != null && corporation.getFillingUnitPermitLicenses().size() > 0)) {
                    finish13 = true;
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            // 特种设备生产许可证完成状态
            if (specialEquipmentInfoFinish) {
                if ((corporation.getSpecialEquipmentLicense() != null && corporation.getSpecialEquipmentLicense().size() > 0)) {
                    finish14 = true;
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
        }
    }

    /**
     * @param corporation
     * @return
     * @Fuction 检查开业信息是否完成
     **/
    private boolean checkBaseInfo(Corporation corporation) {
        // Returns true when email, address and phone number are all non-null and non-empty; for
        // example, an empty email returns false. A null corporation also returns true.
        return !(corporation != null
                && !(corporation.getContact().getEmail() != null
                && !corporation.getContact().getEmail().equals("")
                && corporation.getContact().getAddress() != null
                && !corporation.getContact().getAddress().equals("")
                && corporation.getContact().getPhoneNumber() != null
                && !corporation.getContact().getPhoneNumber().equals("")));
    }


    /**
     * Checks sections in a fixed priority order and shows a tip only for the first unfinished one,
     * returning true only when all pass; conditional sections count only while their applicability
     * flag is set, so finish10 is required only when haiguanCustom is true.
     */
    private boolean checkIsFinsh() {
        //判断是否完成必填项
        boolean flag = false;
        if (!finish1) {
            tip("请完成基本信息");
        } else if (!finish6) {
            tip("请完成对资产状况信息");
        } else if (!finish8) {
            tip("请完成党建信息");
        } else if (!finish9) {
            tip("请完成社保信息");
        } else if (haiguanCustom && !finish10) {
            tip("请完成报关信息");
        } else if (haiguanGoods && !finish11) {
            tip("海关减免税监管货物信息");
        } else if (vaccineFinish && !finish12) {
            tip("请完成疫苗生产许可证信息");
        } else if (fillingUnitFinish && !finish13) {
            tip("请完成充装单位许可证信息");
        } else if (specialEquipmentInfoFinish && !finish14) {
            tip("请完成特种设备生产许可证信息");
        } else if (!finish15) {
            tip("请完成特种设备情况");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Routes each row to its editor screen; only the basic information screen receives year and
     * status, and the others get an empty bundle or none.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout10, R.id.layout11, R.id.layout_special_equipment_info, R.id.layout_special_equipment,
            R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9, R.id.layout_vaccine, R.id.layout_fillingUnit
    })
    void clickAction(View view) {
        // This bundle is captured by the licence dialog callbacks below, which add the type key
        // only after the dialog returns.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout1:
                bundle.putString("year", year);
                bundle.putString("status", status);
                jumpNewActivity(NewEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2: {
                Bundle bundle2 = new Bundle();
                jumpNewActivity(ShareholderContributioInformationActivity_.class, bundle2);
            }

            break;
            case R.id.layout3: {
                Bundle bundle3 = new Bundle();
                jumpNewActivity(WebsiteManageActivity_.class, bundle3);
            }

            break;
            case R.id.layout4: {
                Bundle bundle4 = new Bundle();
                jumpNewActivity(StockRightActivity_.class, bundle4);
            }

            break;
            case R.id.layout5: {
                Bundle bundle5 = new Bundle();
                jumpNewActivity(ForeignInvestActivity_.class, bundle5);
            }

            break;
            case R.id.layout6:

                Bundle bundle6 = new Bundle();
                jumpNewActivity(AssetStatusActivity_.class, bundle6);
                break;
            case R.id.layout10:
                jumpNewActivity(DeclareCustomsActivity_.class);
                break;
            case R.id.layout11:
                jumpNewActivity(CustomsGoodsActivity_.class);
                break;
            case R.id.layout_vaccine:
                // On the first tap, the dialog is shown with the fetched licences; the list it
                // returns is put on the report and saved through SharedPredUtil so that later
                // status checks read it, and then the list screen opens. annualReportInfo and its
                // corporation must already be loaded.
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
                    // Later taps skip the dialog; the list screen is told which licence kind to
                    // show by the type key.
                    bundle.putString("type", "vaccine");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_fillingUnit:
                // Same first-tap flow for filling unit permits, storing the returned list as the
                // corporation's filling unit licences.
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
            case R.id.layout_special_equipment_info:
                // Same first-tap flow for special equipment production licences, storing the
                // returned list as the corporation's special equipment licences.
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
            case R.id.layout_special_equipment:
                jumpNewActivity(SpecialEquipmentInfoActivity_.class);
                break;
            case R.id.layout7:
                Bundle bundle7 = new Bundle();
                jumpNewActivity(GuaranteeActivity_.class, bundle7);
                break;
            case R.id.layout9:
                Bundle bundle9 = new Bundle();
                jumpNewActivity(SocialSecurityActivity_.class, bundle9);
                break;

            case R.id.layout8:
                Bundle bundle8 = new Bundle();
                jumpNewActivity(PartyBuildingActivity_.class, bundle8);
                break;
        }
    }

    /**
     * Posts the current report, or a new skeleton when none is loaded, and on success loads its
     * detail with the returned ID through the given listener.
     */
    private void saveBasicReport(final IoListerner<AnnualReportInfo> listerner) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // This sign covers only access_token, which is sent again next to it in the query string.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        // Only when no report is held: builds a minimal report from stored preferences, with fixed
        // status codes and the current year, so the server can create it.
        if (annualReportInfo == null) {
            annualReportInfo = new AnnualReportInfo();
            Corporation corporation = new Corporation();
            corporation.setName(preferences.getString("CORP_NAME", ""));
            corporation.setRegisterNumber(preferences.getString("regNo", ""));
            corporation.setStatus("0101");
            corporation.setAdminMain(preferences.getString("adminMain", ""));
            corporation.setEconKind(preferences.getString("econKind", ""));
            annualReportInfo.setCorporation(corporation);
            annualReportInfo.setStatus("02");
            annualReportInfo.setYear(year);
        }
        // The whole report, skeleton or loaded, is sent as the JSON body.
        String reportInfo = new Gson().toJson(annualReportInfo).toString();
        // 保存
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", ""))
                .json(reportInfo)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The error dialog appears only when a listener was passed, so the save
                        // started from onBackPressed with null never shows one.
                        if (listerner != null) {
                            errorDialog("保存失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        //避免空指针
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // The returned ID replaces inforId before the detail query, so
                                    // later refreshes and onBackPressed use it; REPORT_LIST is
                                    // broadcast before the detail is loaded.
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

    @Override
    public void onBackPressed() {
        // Saves a skeleton on leaving only when inforId is exactly the empty string; a null ID
        // does not match this check.
        if ("".equals(inforId)) {
            saveBasicReport(null);
        }

        finish();
        // The screen closes right after the save request starts, without waiting for its answer.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Guards onResume so the receiver is registered only once across repeated resumes.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Posted to the main looper so the icon updates in checkAllStatus and checkAllPublish
            // run on the UI thread.
            if (intent.getAction().equals("check_annualreportinfo")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            // Starts the customs lookup; when it succeeds, checkCustoms sends
            // check_annualreportinfo, which brings control back to the branch above.
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onResume.
        context.unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        //注册监听
        IntentFilter intentFilter = new IntentFilter();
        // Both actions handled by broadcastReceiver must be listed here, or their broadcasts are
        // not delivered to it.
        intentFilter.addAction("check_annualreportinfo");
        intentFilter.addAction("annualreportinfo_detail");
        // Registration happens on the first resume, and unregistration happens once in onDestroy.
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads the detail with this activity as the listener, so onFinish runs again and
        // licence rows may be added.
        queryAnnualReportDetail(inforId, view, this);
    }
}
