/*
 * Runs the home screen of a non-private enterprise's annual report. It shows one row per report
 * section, each with a completion icon and sometimes a publicity icon, and tapping a row opens
 * that section's editor. createview either creates the report through saveBasicReport or loads it
 * by id, and either way the detail comes back to onFinish. For 2019 and later, onFinish decides
 * which licence rows and foreign-investment rows appear. A receiver registered in onResume chains
 * the detail broadcast into checkCustoms, then into checkAllStatus and checkAllPublish, which read
 * the cached report and set the finish flags. The publicity button calls promptDialog only after
 * checkIsFinsh accepts those flags.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonprivate;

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
import cn.gov.zenvimex.portal.activity.jsqynb.AssetsLiabilities.AssetsLiabilitiesActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.ForeignInvestActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.GuaranteeActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.ImportEquipment.ImportEquipmentTaxInfoActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.ShareholderContributioInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SocialSecurityActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.StockRightActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.DeclareCustomsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.BasicInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ClaimsLiabilitiesActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ForeignInvestorActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.InvestmentOperationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.licence.LicenceProductionListActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.nonotherprivate.NewNonPrivateEssentialInformationActivity_;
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
 *
 * 非私营年报首页
 */


@EActivity(R.layout.activity_non_private_fill_information)
public class NonPrivateUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {


    /**
     * Pull-to-refresh works from the header only: createview turns load-more off, and a header
     * pull re-queries the current report through onHeaderRefresh.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.report_year)
    TextView reportYear;
    @ViewById(R.id.report_tip)
    LinearLayout reportTip;
    @ViewById(R.id.layout1_status)
    ImageView layout1Status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1Publish;
    @ViewById(R.id.layout2_status)
    ImageView layout2Status;
    @ViewById(R.id.layout3_status)
    ImageView layout3Status;
    @ViewById(R.id.layout4_status)
    ImageView layout4Status;
    @ViewById(R.id.layout5_status)
    ImageView layout5Status;
    @ViewById(R.id.layout6_status)
    ImageView layout6Status;
    @ViewById(R.id.layout7_status)
    ImageView layout7Status;
    @ViewById(R.id.layout7_publish)
    ImageView layout7Publish;

    @ViewById(R.id.layout6_publish)
    ImageView layout6Publish;
    @ViewById(R.id.layout9_status)
    ImageView layout9Status;

    /**
     * Row 9 and its divider line9 are hidden for report years before 2016. For those years
     * createview also forces finish9 to true, so the social-security check in checkIsFinsh cannot
     * block submission.
     */
    @ViewById(R.id.layout9)
    LinearLayout layout9;

    @ViewById(R.id.layout9_publish)
    ImageView layout9Publish;

    /**
     * Rows 10 and 11 (and their dividers) are shown or hidden only in checkCustoms, from the
     * haiguanCustom and haiguanGoods values the server returns.
     */
    @ViewById(R.id.layout10)
    LinearLayout layout10;
    @ViewById(R.id.layout10_status)
    ImageView layout10Status;
    @ViewById(R.id.layout10_publish)
    ImageView layout10Publish;

    @ViewById(R.id.layout11)
    LinearLayout layout11;
    @ViewById(R.id.layout11_status)
    ImageView layout11Status;
    @ViewById(R.id.layout11_publish)
    ImageView layout11Publish;


    @ViewById(R.id.line10)
    View line10;
    @ViewById(R.id.line11)
    View line11;
    @ViewById(R.id.line9)
    View line9;

//    报关、 特种设备行业等 数据完整性判断
    @ViewById(R.id.layout_vaccine)
    LinearLayout layout_vaccine;

    /**
     * Read in createview from the preferences key EnterpriseType, defaulting to an empty string.
     * It is compared with a fixed literal to decide whether the foreign-investment lookup in
     * onFinish and the foreign checks in checkAllStatus run at all.
     */
    private String enterpriseType;

    @ViewById(R.id.layout_fillingUnit)
    LinearLayout layout_fillingUnit;

//   特种设备生产经营许可证：有已保存或已办理的证照时显示，否则默认不显示
    @ViewById(R.id.layout_special_equipment_info)
    LinearLayout layout_special_equipment_info;

// 附件四特种设备
    @ViewById(R.id.layout_special_equipment)
    LinearLayout layout_special_equipment;

    // 外商投资
    @ViewById(R.id.layout_foreign_basic_info)
    LinearLayout layout_foreign_basic_info;

    @ViewById(R.id.layout_investor_info)
    LinearLayout layout_investor_info;

    @ViewById(R.id.layout_investment_operation)
    LinearLayout layout_investment_operation;


    @ViewById(R.id.layout_claims_liabilities)
    LinearLayout layout_claims_liabilities;

    @ViewById(R.id.layout_imported_equipment)
    LinearLayout layout_imported_equipment;


    @ViewById(R.id.layout_assets_liabilities)
    LinearLayout layout_assets_liabilities;


//    状态
    @ViewById(R.id.vaccine_status)
    ImageView vaccine_status;
    @ViewById(R.id.fillingUnit_status)
    ImageView fillingUnit_status;
    @ViewById(R.id.special_equipment_status)
    ImageView special_equipment_status;
    @ViewById(R.id.special_equipment_info_status)
    ImageView special_equipment_info_status;

    @ViewById(R.id.foreign_basic_info_status)
    ImageView foreign_basic_info_status;
    @ViewById(R.id.investor_info_status)
    ImageView investor_info_status;
    @ViewById(R.id.investment_operation_status)
    ImageView investment_operation_status;
    @ViewById(R.id.claims_liabilities_status)
    ImageView claims_liabilities_status;
    @ViewById(R.id.imported_equipment_status)
    ImageView imported_equipment_status;
    @ViewById(R.id.assets_liabilities_status)
    ImageView assets_liabilities_status;


    /**
     * The value "01" switches the title to the update variant, shows the reportTip banner and
     * removes the shareholder requirement in checkIsFinsh. The raw value is also passed to
     * promptDialog and forwarded to the basic-information editor.
     */
    @Extra("status")
    String status;

    @Extra("type")
    String type;



    /**
     * When this is null or empty, createview creates a report through saveBasicReport, whose
     * success handler overwrites this field with the id the server returns. Header refreshes and
     * the back-press check both read the current value.
     */
    @Extra("ID")
    String inforId;

    /**
     * Kept as a string and parsed with Integer.parseInt wherever a year gate applies, so a
     * non-numeric extra raises NumberFormatException. The thresholds are 2016 (row 9 and extra
     * base-info fields), 2017 (customs) and 2019 (licence, special-equipment and foreign rows).
     */
    @Extra("year")
    String year;

    @Extra("corpName")
    String corpname;

    @Extra("registerNumber")
    String registerNumber;

    /**
     * The finish flags are written by checkAllStatus and checkLicenseStatus and read by
     * checkIsFinsh. finish3 to finish5, finish7, finishVaccine, finishFillingUnit and
     * finishspecialInfo are only ever set to true here, so once true they stay true for the life
     * of the activity.
     */
    private boolean finish1 = false;
    private boolean finish2 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private boolean finish7 = false;
    private boolean finish9 = false;
    private boolean finish10 = false;
    private boolean finish11 = false;
    //  生物制品
    private boolean finishVaccine = false;
    // 液化石油气钢瓶 充装单位
    private boolean finishFillingUnit = false;
    // 特种设备
    private boolean finishspecial = true;

//   特种设备行业生产经营许可证信息
    private boolean finishspecialInfo = false;

//    外商投资企业基本情况
    private boolean finishBasicInfo = true;

//    投资者基本情况
    private boolean finishInvestorInfo = true;

//    外商投资企业经营情况
    private boolean finishInvestment = true;

//    外商投资企业债权债务情况
    private boolean finishClaim = true;

    //    外商投资企业进口设备减免税情况
    private boolean finishImported = true;


    //    资产负债状况情况
    private boolean finishAssets = true;


    /**
     * Both customs flags are written only by checkCustoms. While a flag is false, its row is
     * neither recomputed in checkAllStatus nor required by checkIsFinsh.
     */
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;

//    生物制品
    private boolean vaccineFinish = false;
    //   液化石油气钢瓶 充装单位
    private boolean fillingUnitFinish = false;
//    特种设备
    private boolean specialEquipmentInfoFinish = false;

//    判断是否是第一次操作信息，第一次时弹框确认保存

    private boolean isFirstVaccine = true;
    /**
     * isFirstVaccine starts true and the other two start false, but each flag matters only once
     * its row is shown. onFinish sets a flag false when the corporation already carries licences
     * of that kind, and clickAction clears it after the confirmation dialog returns.
     */
    private boolean isFirstFillingUnit = false;
    private boolean isFirstSpecialEquipment = false;
    // 外商投资
    private boolean isForeign = false;

    /**
     * Filled by the getCorpLicense callbacks in onFinish and tagged with their kind by setType.
     * They seed showLicenseDialog in clickAction and stay null when the corporation already had
     * licences of that kind.
     */
    private List<AppReportLicence> vaccineLicenses;
    private List<AppReportLicence> fillingUnitPermitLicenses;
    private List<AppReportLicence> specialEquipmentLicense;

    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        // Only the exact status "01" selects the update title and the tip banner. Null or any
        // other value gets the plain title and leaves the banner as the layout defines it.
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            reportTip.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.annual_report_title);
        }
        enterpriseType = preferences.getString("EnterpriseType", "");


        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);
        // The right-hand publicity button is the submission gate. promptDialog runs only when
        // checkIsFinsh finds every applicable section complete; otherwise the tip for the first
        // missing section is shown.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkIsFinsh())
                            promptDialog(status);
                    }

                }
        );
        reportYear.setText("报告年度：" + year);
        corpName.setText("主体名称：" + corpname);
        regNo.setText("社会信用代码：" + registerNumber);

        // Clearing the inherited report object matters for the create path: saveBasicReport builds
        // a fresh default report only when annualReportInfo is null, and otherwise it would send
        // whatever object was left over.
        annualReportInfo = null;

        // An empty id means no report exists yet, so one is created first and its detail is
        // fetched afterwards. Otherwise the existing report is queried directly, with a null
        // refresh view.
        if (inforId == null || inforId.isEmpty()) {

            saveBasicReport(this);
        } else {
            queryAnnualReportDetail(inforId, null, this);
        }


        // For example, a 2015 report hides row 9 and marks finish9 complete. A 2019 or later
        // report shows the special-equipment row and sets finishspecial false, which blocks
        // submission until checkAllStatus finds special-equipment data. Years 2016 to 2018 change
        // neither.
        if (year != null) {
            int cur_year = Integer.parseInt(year);
            if (cur_year < 2016) {
                layout9.setVisibility(View.GONE);
                line9.setVisibility(View.GONE);
                finish9 = true;
            }
            // 2019 点击特种设备作业情况   层级显示
            if (cur_year >= 2019){
                layout_special_equipment.setVisibility(View.VISIBLE);
                finishspecial = false;
            }

        }


    }

    /**
     * Receives the loaded report detail. Nothing happens when the object or its corporation is
     * null, or when the year is before 2019. In that case every licence and foreign row stays
     * hidden and the three row-shown flags stay false, so checkIsFinsh never asks for them.
     */
    @Override
    public void onFinish(boolean flag,AnnualReportInfo object) {
        if (object != null && object.getCorporation() != null) {
            if (year != null && Integer.parseInt(year)>=2019){
                // 若已经之前输入生产经营信息（即corporation对象有数据），继续执行判断显示逻辑；若未输入，先查询是否有已办理的行许可证照；无证照时不展示，有证则
                if (object.getCorporation().getVaccineLicenses() != null && object.getCorporation().getVaccineLicenses().size() !=0){
//                    生物制品
                    layout_vaccine.setVisibility(View.VISIBLE);
                    // vaccineFinish marks the row as shown. That is what later lets
                    // checkLicenseStatus recompute the vaccine icon and lets checkIsFinsh require
                    // finishVaccine.
                    vaccineFinish = true;
//                    证照信息已输入，无需弹框确认
                    isFirstVaccine = false;
                }else {
                    //     未填写过生产经营许可证信息,弹框展示已办理的许可证基础信息
                    getCorpLicense(registerNumber,year,"1",new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> list) {
                            // The row appears only when the lookup for kind "1" returns at least
                            // one licence. A null or empty list keeps the row hidden and not
                            // required.
                            if (list != null && list.size()>0){
                                layout_vaccine.setVisibility(View.VISIBLE);
                                vaccineFinish = true;
//                                证照信息未填写，首次填写，弹框确认后进入新页面
                                isFirstVaccine = flag;
                                // The type "1" is written into each fetched licence in place
                                // before the list is kept for the confirmation dialog.
                                vaccineLicenses = setType(list,"1");

                                /**
                                 * 非首次填写时校验证照数据
                                 */
                                if (!isFirstVaccine&&annualReportInfo!=null&&annualReportInfo.getCorporation()!=null){
                                    // When the callback flag is false, the licences count as
                                    // already handled, so the vaccine icon is checked at once. The
                                    // check uses the current annualReportInfo rather than the
                                    // object passed to this onFinish.
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                                }

                            }
                        }
                    });

                }

                // Kind "2" feeds the special-equipment-info row with the same three cases: already
                // filled, fetched, or nothing found. The difference is that a non-empty lookup
                // always sets isFirstSpecialEquipment to true, whatever the callback flag says.
                if (object.getCorporation().getSpecialEquipmentLicense() !=null && object.getCorporation().getSpecialEquipmentLicense().size() !=0){
//                    特种设备生产经营情况
                    layout_special_equipment_info.setVisibility(View.VISIBLE);

                    specialEquipmentInfoFinish = true;
//                    证照信息已输入，无需弹框确认
                    isFirstSpecialEquipment = false;
                }else {
                    //     未填写过生产经营许可证信息,弹框展示已办理的许可证基础信息
                    getCorpLicense(registerNumber,year,"2",new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> list) {
                            if (list != null && list.size()>0){
                                layout_special_equipment_info.setVisibility(View.VISIBLE);
                                specialEquipmentInfoFinish = true;
//                                证照信息未填写，首次填写，弹框确认后进入新页面
                                isFirstSpecialEquipment = true;
                                specialEquipmentLicense = setType(list,"2");
                                /**
                                 * 非首次填写时校验证照数据
                                 */
                                if (!isFirstSpecialEquipment&&annualReportInfo!=null&&annualReportInfo.getCorporation()!=null){
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                                }
                            }
                        }
                    });

                }

                // Kind "3" feeds the filling-unit row the same way, and a non-empty lookup
                // likewise forces isFirstFillingUnit to true.
                if (object.getCorporation().getFillingUnitPermitLicenses() !=null && object.getCorporation().getFillingUnitPermitLicenses().size() !=0){
//                液化石油气钢瓶充装单位
                    layout_fillingUnit.setVisibility(View.VISIBLE);
                    fillingUnitFinish = true;
//                    证照信息已输入，无需弹框确认
                    isFirstFillingUnit = false;
                }else {
                    //     未填写过生产经营许可证信息,弹框展示已办理的许可证基础信息
                    getCorpLicense(registerNumber,year,"3",new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> list) {
                            if (list != null && list.size()>0){
                                layout_fillingUnit.setVisibility(View.VISIBLE);
                                fillingUnitFinish = true;
//                                证照信息未填写，首次填写，弹框确认后进入新页面
                                isFirstFillingUnit = true;

                                fillingUnitPermitLicenses = setType(list,"3");
                                /**
                                 * 非首次填写时校验证照数据
                                 */
                                if (!isFirstFillingUnit&&annualReportInfo!=null&&annualReportInfo.getCorporation()!=null){
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                                }
                            }
                        }
                    });

                }

                //外商投资企业显示 投资者信息-基本信息 等选项

                if (enterpriseType.equals("外商投资企业")){

//                    判断当前企业是否外商投资
                    getForeignShow(object.getCorporation().getOrg(), object.getCorporation().getId(), new IoListerner<Boolean>() {
                        @Override
                        public void onFinish(boolean flag, Boolean object) {

                            // isForeign gates the whole foreign block in checkAllStatus. The six
                            // foreign rows are only ever made visible here and are never hidden
                            // again when a later answer is false.
                            isForeign = object;
                            /**
                             * 外商投资企业企业所属类型判断
                             */
                            if (isForeign){
                                // Showing these rows does not by itself make them required. The
                                // six foreign finish flags start true and only become false once
                                // checkAllStatus runs with isForeign set and finds the matching
                                // section empty.
                                layout_foreign_basic_info.setVisibility(View.VISIBLE);

                                layout_investor_info.setVisibility(View.VISIBLE);

                                layout_investment_operation.setVisibility(View.VISIBLE);

                                layout_claims_liabilities.setVisibility(View.VISIBLE);

                                layout_imported_equipment.setVisibility(View.VISIBLE);

                                layout_assets_liabilities.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

        }
    }


    //    为证照添加所属类型字段，方便向下传递
    private List<AppReportLicence> setType(List<AppReportLicence> appReportLicenceList,String type){

        // The list is changed in place and the same reference is returned, so vaccineLicenses and
        // the other lists share objects with the callback's list. A null list is returned as null,
        // and an empty list is returned unchanged.
        if (appReportLicenceList != null){
            for (int i=0;i<appReportLicenceList.size();i++){
                appReportLicenceList.get(i).setType(type);
            }
        }
        return  appReportLicenceList;
    }

    /**
     * Customs checks apply only from 2017 onward. A null year is not filtered out here and still
     * sends the request. A network error shows a message, and both customs flags keep their
     * previous values.
     */
    void checkCustoms(){

        if (year != null && Integer.parseInt(year) < 2017)
            return;

        // The parameters are the registration number, the year and the stored access token. The
        // sign is the SHA-1 digest of ShA1Util.signRequestParameters over those three, and it is
        // put into the map only after it is computed, so it never signs itself.
        Map<String, String> map = new HashMap<>();
        map.put("reg_no", registerNumber);
        map.put("report_year", year);
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url("https://annual-report.example:8081/api/corps/reports/judge_customs")
                .params(map);

        ResultCallback<ResponseDetail<Map<String, Boolean>>> callback = new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog("网络连接失败，请下拉刷新重试");
            }

            @Override
            public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                // A null response is dropped with no message, which leaves both flags and both
                // rows as they were.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            Map<String, Boolean> result = response.getBody().getData();
                            if (result != null) {
                                // The flags are stored before the rows are toggled. The broadcast
                                // at the end then makes this activity's receiver rerun
                                // checkAllStatus and checkAllPublish, so rows 10 and 11 get icons
                                // computed with the new flags.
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

                                Intent i = new Intent();
                                i.setAction("check_annualreportinfo");
                                sendBroadcast(i);
                            }
                        } else {
                            // success false shows the error text mapped from the body's error,
                            // while a code other than 1 is mapped from the code itself. In neither
                            // case are the flags touched.
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        };

        builder.post(callback, this, null);

    }

    /**
     * Gives the publicity icons of rows 1, 6, 7 and 9 one of three drawables. visible_yes means
     * every relevant open flag is true, visible_no means every one is false, and visible_partial
     * means a mix.
     */
    void checkAllPublish() {

        // A report found in the SharedPredUtil cache replaces the in-memory annualReportInfo, so
        // what was last cached is what gets displayed. If the cache is empty, the current object
        // is kept.
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            // From 2016, row 1 looks at three flags: holding type, total employees and female
            // employees. Earlier years look only at the total-employees flag, which yields just
            // yes or no and never partial.
            if (Integer.parseInt(year) >= 2016) {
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

            // Row 6 combines eight property-info open flags. For example, seven open and one
            // closed gives visible_partial; all eight open gives visible_yes.
            if (corporation.getPropertyInfo().isOpenTotalEquity() && corporation.getPropertyInfo().isOpenTotalRatal() && corporation.getPropertyInfo().isOpenTotalDebt() && corporation.getPropertyInfo().isOpenNetProfit() && corporation.getPropertyInfo().isOpenMainSale() && corporation.getPropertyInfo().isOpenTotalAssets() && corporation.getPropertyInfo().isOpenTotalProfit() && corporation.getPropertyInfo().isOpenTotalSale()) {

                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else if (!corporation.getPropertyInfo().isOpenTotalEquity() && !corporation.getPropertyInfo().isOpenTotalRatal() && !corporation.getPropertyInfo().isOpenTotalDebt() && !corporation.getPropertyInfo().isOpenNetProfit() && !corporation.getPropertyInfo().isOpenMainSale() && !corporation.getPropertyInfo().isOpenTotalAssets() && !corporation.getPropertyInfo().isOpenTotalProfit() && !corporation.getPropertyInfo().isOpenTotalSale()) {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            } else {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
            }


            // Row 7 counts the open debts. With 3 debts, 2 open gives partial, 3 open gives yes
            // and 0 open gives no. A null or empty debt list leaves the icon unchanged.
            if (corporation.getDebts() != null && corporation.getDebts().size() > 0) {
                int count = 0;
                for (Debt guarantee : corporation.getDebts()) {
                    if (guarantee.isOpen()) {
                        count++;
                    }
                }


                if (count == corporation.getDebts().size()) {
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (count == 0) {

                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            }


            // Row 9's icon is set only for 2016 onward and only when a social-insurance object
            // exists; in every other case it is left untouched.
            if (Integer.parseInt(year) >= 2016 && corporation.getSocialEnsurance() != null) {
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
     * Recomputes each row's completion icon and its finish flag from the cached report, loading it
     * the same way checkAllPublish does. It runs when the receiver gets check_annualreportinfo,
     * and checkIsFinsh works only from the flags it leaves behind.
     */
    void checkAllStatus() {
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();


            finish1 = checkBaseInfo(corporation);
            if (finish1) {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // Of the list-based flags, finish2 is the one that is set back to false when its list
            // becomes empty. That matters because shareholders are required outside status "01".
            if (corporation.getShareholders() != null && corporation.getShareholders().size() > 0) {
                finish2 = true;
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_check));

            } else {
                finish2 = false;
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            if (corporation.getWebsites() != null && corporation.getWebsites().size() > 0) {
                finish3 = true;
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_check));

            } else {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

            }

            if (corporation.getStockChanges() != null && corporation.getStockChanges().size() > 0) {
                finish4 = true;
                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_check));

            } else {
                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

            }
            if (corporation.getInvestments() != null && corporation.getInvestments().size() > 0) {
                finish5 = true;
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));

            } else {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

            }

            // finish6 and the later section flags (9, 10, 11 and special equipment) are the
            // negation of BeanUtils.checkFieldValueNull applied to the matching object.
            finish6 = !BeanUtils.checkFieldValueNull(corporation.getPropertyInfo());
            if (finish6) {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }


            if (corporation.getDebts() != null && corporation.getDebts().size() > 0) {
                layout7Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                finish7 = true;
            } else {
                layout7Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // When the year is before 2016 or no social-insurance object exists, finish9 keeps its
            // previous value. That is true for pre-2016 years because of createview, and otherwise
            // the false default or an earlier result.
            if (Integer.parseInt(year) >= 2016 && corporation.getSocialEnsurance() != null) {
                finish9 = !BeanUtils.checkFieldValueNull(corporation.getSocialEnsurance());

                if (finish9) {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

            // Customs rows are evaluated under the same flags that make checkIsFinsh require them.
            // Their finish flags therefore keep their old values while the lookup has not yet
            // reported the row as applicable.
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
            // The licence rows are handled by a separate method so the same logic can also run
            // from onFinish when a licence lookup returns after this pass.
            checkLicenseStatus(corporation);

//            特种设备作业情况， 2019年展示
            if (Integer.parseInt(year) >= 2019){
                // From 2019, finishspecial is replaced on every pass, so it can turn false again
                // if the special-equipment data comes back empty.
                finishspecial = !BeanUtils.checkFieldValueNull(corporation.getSpecialEquipment());

                if (finishspecial) {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }

            // 外商投资企业判断逻辑， 如果有且证内数据完整则显示填写完成
                if (enterpriseType.equals("外商投资企业")&&isForeign==true) {
//                    外商投资企业基本情况
                    if ((corporation.getForeignBasicInfo() != null)&&(corporation.getForeignBasicInfo().getEnentName() != null)){
                        // Each foreign section counts as complete on a single test. Basic info
                        // needs an enterprise name. Investor info needs a non-empty natural or
                        // non-natural person list. Operation, claims, imported equipment and
                        // assets each need one specific string field to be non-empty.
                        finishBasicInfo = true;
                    }else {
                        finishBasicInfo = false;
                    }
                    if (finishBasicInfo) {
                        foreign_basic_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        foreign_basic_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
//                    投资者信息
                    if (corporation.getInvestorInformation() != null &&
                            ((corporation.getInvestorInformation().getNaturalPersons() != null && corporation.getInvestorInformation().getNaturalPersons().size()>0)
                                    || (corporation.getInvestorInformation().getNonNaturalPersons() != null && corporation.getInvestorInformation().getNonNaturalPersons().size() >0))){
                        finishInvestorInfo = true;
                    }else {
                        finishInvestorInfo = false;
                    }
                    if (finishInvestorInfo) {
                        investor_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        investor_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }

//                    经营情况
                    if (corporation.getForeignInvestmentOperation()!=null && corporation.getForeignInvestmentOperation().getTransothent()!=null && !corporation.getForeignInvestmentOperation().getTransothent().isEmpty()){
                        finishInvestment = true;
                    }else {
                        finishInvestment = false;
                    }
                    if (finishInvestment) {
                        investment_operation_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        investment_operation_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
//                     债权债务
                    if (corporation.getDebtObligation()!=null && corporation.getDebtObligation().getForLowanrePayment()!=null && !corporation.getDebtObligation().getForLowanrePayment().isEmpty()){
                        finishClaim = true;
                    }else {
                        finishClaim = false;
                    }
                    if (finishClaim) {
                        claims_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        claims_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
//                     进口情况
                    if (corporation.getImportedEquipmentTaxRelief()!=null && corporation.getImportedEquipmentTaxRelief().getImEqDuty() !=null && !corporation.getImportedEquipmentTaxRelief().getImEqDuty().isEmpty()){
                        finishImported = true;
                    }else {
                        finishImported = false;
                    }
                    if (finishImported) {
                        imported_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        imported_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
//                     资产情况
                    if (corporation.getAssetLiability()!=null && corporation.getAssetLiability().getCurrentAssets()!=null && !corporation.getAssetLiability().getCurrentAssets().isEmpty()){
                        finishAssets = true;
                    }else{
                        finishAssets = false;
                    }
                    if (finishAssets) {
                        assets_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        assets_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }


                }
            }
        }
    }

    /**
     生物制品、 液化石油气、 特种设备生产经营情况 在存时显示状态
     **/
    private void  checkLicenseStatus(Corporation corporation){
        // Only rows that onFinish has shown are checked. A non-empty licence list sets the finish
        // flag and the checked icon; an empty one shows the unchecked icon but does not clear a
        // flag set earlier.
        if (Integer.parseInt(year) >= 2019){
//            生物制品
            if (vaccineFinish){
                if (corporation.getVaccineLicenses() != null && corporation.getVaccineLicenses().size() > 0) {
                    finishVaccine = true;
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

//            液化石油气钢瓶充装单位
            if(fillingUnitFinish){
                if (corporation.getFillingUnitPermitLicenses() != null && corporation.getFillingUnitPermitLicenses().size() > 0) {
                    finishFillingUnit = true;
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

//            2019特种设备生产经营情况
            if (specialEquipmentInfoFinish){
                if (corporation.getSpecialEquipmentLicense() != null && corporation.getSpecialEquipmentLicense().size() > 0) {
                    finishspecialInfo = true;
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
        }
    }

    private boolean checkBaseInfo(Corporation corporation) {
        // A null corporation counts as complete, so finish1 becomes true in that case.
        if (corporation == null)
            return true;

        // Because && binds tighter than ||, the second condition reads: year is null, or before
        // 2016, or female count and main business are both filled. So a 2015 report passes with an
        // empty female count, while a 2018 report with empty main business fails. Email, address,
        // phone, zip code and total employees are required in every year.
        if (corporation.getContact().getEmail() != null && !corporation.getContact().getEmail().equals("") && corporation.getContact().getAddress() != null && !corporation.getContact().getAddress().equals("") && corporation.getContact().getPhoneNumber() != null && !corporation.getContact().getPhoneNumber().equals("") && corporation.getContact().getZipCode() != null && !corporation.getContact().getZipCode().equals("") && corporation.getEmployeeStats().getTotal() != null && !corporation.getEmployeeStats().getTotal().equals("")
                && (year == null || Integer.parseInt(year) < 2016 || corporation.getEmployeeStats().getFemale() != null && !corporation.getEmployeeStats().getFemale().equals("") && corporation.getMainBusiness() != null && !corporation.getMainBusiness().equals(""))
                ) {

            return true;
        } else {
            return false;
        }
    }



    /**
     * Checks the sections in a fixed order and stops at the first incomplete one, showing only its
     * tip, so the user learns of one gap at a time. Optional sections are required only where they
     * apply: shareholders outside status "01", customs rows when the server flags are set, and
     * licence rows once shown.
     */
    private boolean checkIsFinsh() {
        if (!finish1) {
            tip("请完成基本信息");
            return false;
        } else if (status != null && !status.equals("01") && !finish2) {
            tip("请完成股东及出资信息");
            return false;
        } else if (!finish6) {
            tip("请完成对资产状况信息");
            return false;
        } else if (!finish9) {
            tip("请完成社保信息");
            return false;
        } else if (haiguanCustom && !finish10) {
            tip("请完成报关信息");
            return false;
        }
        else if (haiguanGoods && !finish11) {
            tip("海关减免税监管货物信息");
            return false;
        } else if (haiguanGoods && !finish11) {
            tip("海关减免税监管货物信息");
            return false;
        } else if (vaccineFinish && !finishVaccine){
            tip("请完成疫苗生产许可证信息");
            return false;
        }else if (fillingUnitFinish&&!finishFillingUnit){
            tip("请完成充装单位许可证信息");
            return false;
        }
        else if (specialEquipmentInfoFinish&&!finishspecialInfo){
            tip("请完成特种设备生产许可证信息");
            return false;
        }
        else if ( !finishspecial){
            tip("请完成特种设备情况");
            return  false;
        }
        else if ( !finishBasicInfo){
            tip("请完成外商投资基本情况");
            return  false;
        }
        else if ( !finishInvestorInfo){
            tip("请完成投资者信息");
            return  false;
        }
        else if ( !finishInvestment){
            tip("请完成外商投资经营情况");
            return  false;
        }
        else if ( !finishClaim){
            tip("请完成债权、债务情况");
            return  false;
        }
        else if ( !finishImported){
            tip("请完成进口设备减免税情况");
            return  false;
        }
        else if ( !finishAssets){
            tip("请完成资产负债情况");
            return  false;
        }

        return true;
    }


    /**
     * Every listed row id has a case below that opens the matching editor. Only row 1 and the
     * three licence rows pass a bundle; the rest open their screen with no extras.
     */
    @Click({R.id.layout1, //基本信息
            R.id.layout2,    //股东及发起人
            R.id.layout3,
            R.id.layout4,  //股权变更信息
            R.id.layout5,
            R.id.layout6,
            R.id.layout7,
            R.id.layout9,
            R.id.layout10, //报关信息
            R.id.layout11,
            R.id.layout_vaccine,//生物制品
            R.id.layout_fillingUnit,//液化石油气充装单位
            R.id.layout_special_equipment,//附件四 特种设备
            R.id.layout_special_equipment_info,//特种设备行业生产经营许可证
            R.id.layout_foreign_basic_info,//外商投资企业基本情况
            R.id.layout_investor_info,//投资者信息
            R.id.layout_investment_operation,//外商投资经营情况
            R.id.layout_claims_liabilities,//债权债务情况
            R.id.layout_imported_equipment,//进口设备减免税
            R.id.layout_assets_liabilities,//资产负债情况


    })
    void clickAction(View view) {
        // A fresh bundle is made per click. The dialog callbacks below capture it, so it must stay
        // effectively final.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout1:
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("type", type);
                jumpNewActivity(NewNonPrivateEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2:
                jumpNewActivity(ShareholderContributioInformationActivity_.class);
                break;
            case R.id.layout3:
                jumpNewActivity(WebsiteManageActivity_.class);

                break;
            case R.id.layout4:
                jumpNewActivity(StockRightActivity_.class);

                break;
            case R.id.layout5:
                jumpNewActivity(ForeignInvestActivity_.class);
                break;
            case R.id.layout6:
                jumpNewActivity(AssetStatusActivity_.class);
                break;
            case R.id.layout10:
                jumpNewActivity(DeclareCustomsActivity_.class);
                break;
            case R.id.layout11:
                jumpNewActivity(CustomsGoodsActivity_.class);
                break;
//            疫苗生产
            case R.id.layout_vaccine:
                // On a first visit, the licences fetched in onFinish are offered in a dialog
                // first. The list the dialog returns is written into the report's corporation and
                // cached through SharedPredUtil before the list screen opens. This needs
                // annualReportInfo and its corporation to be non-null by then.
                if (isFirstVaccine) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setVaccineLicenses(object);
//                            保存当前信息
                            SharedPredUtil.save(context,annualReportInfo);
                            isFirstVaccine = false;
                            // The type value is what tells the shared
                            // LicenceProductionListActivity which of the three licence kinds it
                            // was opened for.
                            bundle.putString("type", "vaccine");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);

                        }
                    },vaccineLicenses);
                }else {
                    bundle.putString("type", "vaccine");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }

                break;
//            液化石油气钢瓶填充单位
            case R.id.layout_fillingUnit:
                // The filling-unit licences follow the same first-visit dialog flow and open the
                // list screen with the type "fillingUnit".
                if (isFirstFillingUnit) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setFillingUnitPermitLicenses(object);
//                            保存当前信息
                            SharedPredUtil.save(context,annualReportInfo);
                            isFirstFillingUnit = false;
                            bundle.putString("type", "fillingUnit");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);

                        }
                    },fillingUnitPermitLicenses);
                }else {
                    bundle.putString("type", "fillingUnit");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
//            特种设备生产经营情况
            case R.id.layout_special_equipment_info:
                // The special-equipment licences follow the same flow and open the list screen
                // with the type "special_equipment_info".
                if (isFirstSpecialEquipment) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                           annualReportInfo.getCorporation().setSpecialEquipmentLicense(object);
//                            保存当前信息
                            SharedPredUtil.save(context,annualReportInfo);
                            isFirstSpecialEquipment = false;
                            bundle.putString("type", "special_equipment_info");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);

                        }
                    },specialEquipmentLicense);
                }else {
                    bundle.putString("type", "special_equipment_info");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }

                break;

//            附件四特种设备
            case R.id.layout_special_equipment:
                jumpNewActivity(SpecialEquipmentInfoActivity_.class);
                break;

//            外商投资企业基本情况
            case R.id.layout_foreign_basic_info:
                jumpNewActivity(BasicInformationActivity_.class);
                break;
//             外商投资企业 投资者信息
            case R.id.layout_investor_info:
                jumpNewActivity(ForeignInvestorActivity_.class);
                break;
//            外商投资企业 经营情况信息
            case R.id.layout_investment_operation:
                jumpNewActivity(InvestmentOperationActivity_.class);
                break;
//            外商投资企业 债权债务情况信息
            case R.id.layout_claims_liabilities:
                jumpNewActivity(ClaimsLiabilitiesActivity_.class);
                break;
//            外商投资企业 资产负债情况
            case R.id.layout_assets_liabilities:
                jumpNewActivity(AssetsLiabilitiesActivity_.class);
                break;
            case R.id.layout7:
                jumpNewActivity(GuaranteeActivity_.class);
                break;
            case R.id.layout9:
                jumpNewActivity(SocialSecurityActivity_.class);
                break;
//            外商投资企业  进口设备减免税情况
            case R.id.layout_imported_equipment:
                jumpNewActivity(ImportEquipmentTaxInfoActivity_.class);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the report on the server. The sign covers only the access token, which is sent again
     * in the query string, and the report itself goes as a JSON body.
     */
    private void saveBasicReport(final IoListerner<AnnualReportInfo> listerner) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));

        // A null report is replaced by a default one whose corporation comes from stored
        // preferences, with corporation status "0101", report status "02" and the current year. A
        // non-null report is sent as it is.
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


        String reportInfo = new Gson().toJson(annualReportInfo).toString();
        String url = "https://annual-report.example:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url(url)
                .json(reportInfo);

        ResultCallback<ResponseDetail<String>> callback = new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The failure dialog is shown only when a listener was given, so the save started
                // from onBackPressed with null fails without any message.
                if (listerner != null) {
                    errorDialog("网络异常，年报创建失败，请稍后重试");
                }
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The returned id replaces inforId before the detail query, so later
                            // refreshes use the new report. REPORT_LIST is broadcast first for any
                            // receiver of that action.
                            inforId = response.getBody().getData();
                            Intent i = new Intent();
                            i.setAction("REPORT_LIST");
                            sendBroadcast(i);
                            // The detail query gets the pull view and the same listener. When
                            // createview started the save, this ends in onFinish just like the
                            // direct load path.
                            queryAnnualReportDetail(inforId, mtPullToRefreshView, listerner);
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        };

        builder.postJson(callback, this, null);
    }

    @Override
    public void onBackPressed() {
        // A save is triggered only when the id is null or empty, and it runs with no listener.
        // finish follows at once without waiting for the response.
        if (inforId == null || inforId.equals("")) {
            saveBasicReport(null);
        }
        finish();
        // Plays a slide-in-left, slide-out-right animation when the screen closes.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in onResume, which is tracked by
        // receiverRegistered.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("check_annualreportinfo");
        intentFilter.addAction("annualreportinfo_detail");
        // receiverRegistered is never reset, so the receiver is registered at most once per
        // activity instance even though onResume runs on every return from a section screen. It
        // keeps listening while the activity is paused.
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull re-fetches the current report by inforId, passing the pulled view and this
        // activity, so onFinish runs again with the fresh detail.
        queryAnnualReportDetail(inforId, view, this);

    }

    private boolean receiverRegistered = false;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {

            if (intent.getAction().equals("check_annualreportinfo")) {
                // Posting to the main looper runs the status and publicity recomputation as a
                // later main-thread message, keeping the view updates on the UI thread. Status
                // runs before publicity.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            // A detail broadcast starts the customs lookup, and a successful lookup sends
            // check_annualreportinfo back here. The chain is therefore detail, then customs, then
            // status and publicity.
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }

        }
    };
}
