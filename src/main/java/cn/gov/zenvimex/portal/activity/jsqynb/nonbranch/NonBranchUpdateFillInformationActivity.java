/*
 * Drives the checklist screen for filling in one year's annual report for a non-branch enterprise.
 * It creates or loads the report, shows one row per report section with a done/undone icon and,
 * for some rows, a publicity icon, and opens that section's editing screen when a row is tapped.
 * On start, createview either saves a new basic report or queries an existing one by id, passing
 * this activity as the listener whose onFinish decides which licence and foreign-investment rows
 * to reveal. checkCustoms asks the server whether the two customs rows apply, then sends a
 * broadcast that this activity's own receiver turns into checkAllStatus and checkAllPublish on the
 * main thread. Those two methods read the report cached through SharedPredUtil and set the finish
 * flags that checkIsFinsh tests before the publicity button opens its dialog.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonbranch;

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
import cn.gov.zenvimex.portal.activity.jsqynb.AssetsLiabilities.AssetsLiabilitiesActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.GuaranteeActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.PartyBuildingActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SocialSecurityActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.branch.BranchDeclareCustomsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.branch.ProductionManagementActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreignarea.ForeignAreaActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ClaimsLiabilitiesActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.InvestmentOperationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreignpartnership.BasicPartnershipActivity_;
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

@EActivity(R.layout.activity_non_branch_fill_information)
public class NonBranchUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.layout1_status)
    ImageView layout1Status;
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
    @ViewById(R.id.layout1_publish)
    ImageView layout1Publish;
    @ViewById(R.id.layout3_publish)
    ImageView layout3Publish;
    @ViewById(R.id.layout4_publish)
    ImageView layout4Publish;
    @ViewById(R.id.layout10_publish)
    ImageView layout10Publish;
    @ViewById(R.id.layout11_publish)
    ImageView layout11Publish;
    @ViewById(R.id.layout6_publish)
    ImageView layout6Publish;
    @ViewById(R.id.layout10_status)
    ImageView layout10Status;
    @ViewById(R.id.layout_vaccine)
    LinearLayout layout_vaccine;
    @ViewById(R.id.vaccine_status)
    ImageView vaccine_status;
    @ViewById(R.id.layout11_status)
    ImageView layout11Status;
    /**
     * The year arrives as a string and is parsed with Integer.parseInt in several places, so it
     * must hold a plain integer whenever those branches run; it decides rows at the 2016, 2017 and
     * 2019 thresholds.
     */
    @Extra("year")
    String year;
    /**
     * Only the value "01" selects the update title and shows the report tip; any other value,
     * including a missing extra, uses the normal title.
     */
    @Extra("status")
    String status;
    @Extra("type")
    String type;
    /**
     * Server id of the report. Null or empty means no report exists yet; saveBasicReport fills it
     * from the save response, and onBackPressed and onHeaderRefresh both rely on it.
     */
    @Extra("ID")
    String inforId;
    @Extra("corpName")
    String corpname;
    @Extra("registerNumber")
    String registerNumber;
    @ViewById(R.id.report_tip)
    LinearLayout reportTip;
    @ViewById(R.id.report_year)
    TextView reportYear;

    @ViewById(R.id.line6)
    View line6;
    @ViewById(R.id.line11)
    View line11;
    @ViewById(R.id.layout6)
    LinearLayout layout6;
    @ViewById(R.id.layout10)
    LinearLayout layout10;
    @ViewById(R.id.layout11)
    LinearLayout layout11;
    @ViewById(R.id.line10)
    View line10;
    @ViewById(R.id.claims_liabilities_status)
    ImageView claims_liabilities_status;
    @ViewById(R.id.special_equipment_info_status)
    ImageView special_equipment_info_status;
    @ViewById(R.id.foreign_basic_info_status)
    ImageView foreign_basic_info_status;
    @ViewById(R.id.foreign_regional_status)
    ImageView foreign_regional_status;
    @ViewById(R.id.layout_claims_liabilities)
    LinearLayout layout_claims_liabilities;
    @ViewById(R.id.investment_operation_status)
    ImageView investment_operation_status;
    @ViewById(R.id.layout_foreign_regional)
    LinearLayout layout_foreign_regional;
    @ViewById(R.id.assets_liabilities_status)
    ImageView assets_liabilities_status;
    @ViewById(R.id.special_equipment_status)
    ImageView special_equipment_status;
    @ViewById(R.id.layout_foreign_basic_info)
    LinearLayout layout_foreign_basic_info;
    @ViewById(R.id.layout_assets_liabilities)
    LinearLayout layout_assets_liabilities;
    @ViewById(R.id.layout_investment_operation)
    LinearLayout layout_investment_operation;
    @ViewById(R.id.layout_fillingUnit)
    LinearLayout layout_fillingUnit;
    @ViewById(R.id.fillingUnit_status)
    ImageView fillingUnit_status;
    @ViewById(R.id.layout_special_equipment)
    LinearLayout layout_special_equipment;
    @ViewById(R.id.layout_special_equipment_info)
    LinearLayout layout_special_equipment_info;

    /**
     * Completion flags set by checkAllStatus and checkLicenseStatus and read by checkIsFinsh;
     * finish2 and finish4 are computed but checkIsFinsh does not test them, so the website and
     * guarantee sections do not block publicity.
     */
    private boolean finish1 = false;
    private boolean finish2 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish6 = false;
    private boolean finish10 = false;
    private boolean finish11 = false;
    private boolean finishVaccine = false;
    private boolean finishFillingUnit = false;
    /**
     * Starts true so the special-equipment section does not block anything; createview sets it to
     * false for 2019 and later, when that row is shown and must be filled.
     */
    private boolean finishspecial = true;
    private boolean finishspecialInfo = false;
    /**
     * The five foreign-investment flags start true so they pass checkIsFinsh by default;
     * checkAllStatus recomputes them only for 2019 and later, when enterpriseType matches the
     * foreign label and isForeign is true.
     */
    private boolean finishBasicInfo = true;
    private boolean finishRegional = true;
    private boolean finishInvestment = true;
    private boolean finishClaim = true;
    private boolean finishAssets= true;
    /**
     * Filled from the customs check response. While false, checkIsFinsh skips the matching customs
     * section and checkAllStatus leaves finish10 or finish11 as it was.
     */
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;
    /**
     * These three record that a licence row was revealed and is therefore required;
     * checkLicenseStatus and checkIsFinsh consider a licence section only when its flag is true.
     */
    private boolean vaccineFinish = false;
    private boolean fillingUnitFinish = false;
    private boolean specialEquipmentInfoFinish = false;
    /**
     * While true, tapping the matching licence row opens the licence selection dialog first
     * instead of going straight to the list; onFinish sets it to false when the report already
     * holds licences of that kind.
     */
    private boolean isFirstVaccine = true;
    private boolean isFirstFillingUnit = false;
    private boolean isFirstSpecialEquipment = false;

    /**
     * Licences fetched from the server for the first-tap selection dialog, each tagged with its
     * kind by setType.
     */
    private List<AppReportLicence> vaccineLicenses;
    private List<AppReportLicence> fillingUnitPermitLicenses;
    private List<AppReportLicence> specialEquipmentLicense;
    private boolean isForeign = false;
    private String enterpriseType;
    /**
     * Keeps broadcastReceiver from being registered twice, since onResume runs every time this
     * screen comes back to the front.
     */
    private boolean receiverRegistered = false;

    /**
     * Handles the two actions added to the filter in onResume. The status refresh is posted to the
     * main looper so that the icon updates run on the UI thread.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("check_annualreportinfo")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkAllStatus();
                        checkAllPublish();
                    }
                });

            }
            // Re-runs the customs check; its success path broadcasts check_annualreportinfo in
            // turn, so the status icons are refreshed after the customs flags change.
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }
        }
    };

    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        // The null check comes first because status is an optional extra; without it, equals would
        // be called on null.
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            reportTip.setVisibility(View.VISIBLE);
        } else
            setTitleText(R.string.annual_report_title);
        // Read once here; onFinish and checkAllStatus compare it with the foreign-enterprise
        // label, so the empty default keeps the foreign rows hidden and ungraded.
        enterpriseType=preferences.getString("EnterpriseType","");
        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);
        // The publicity dialog opens only when checkIsFinsh passes; otherwise checkIsFinsh has
        // already shown a tip naming the first missing section.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }

        });
        // Cleared so that saveBasicReport builds a fresh default report rather than sending one
        // left in memory from an earlier screen.
        annualReportInfo = null;
        reportYear.setText("报告年度：" + year);
        corpName.setText("主体名称：" + corpname);
        regNo.setText("社会信用代码：" + registerNumber);
        // No id means the report is new: saveBasicReport creates it on the server and then loads
        // it by the returned id. Otherwise the existing report is queried directly, with no pull
        // view to update.
        if (inforId == null || inforId.isEmpty()) {
            saveBasicReport(this);
        } else {
            queryAnnualReportDetail(inforId, null, this);
        }

        // Year gates: before 2016 the social-security row is hidden and marked done so it cannot
        // block publicity; from 2019 the special-equipment row appears and becomes required. For
        // example, "2015" hides the row and sets finish6, while "2020" shows special equipment and
        // sets finishspecial to false.
        if (year != null) {
            int cur_year = Integer.parseInt(year);
            if (cur_year < 2016) {
                layout6.setVisibility(View.GONE);
                finish6 = true;
                line6.setVisibility(View.GONE);
            }
            if (cur_year >= 2019) {
                layout_special_equipment.setVisibility(View.VISIBLE);
                finishspecial = false;
            }
        }

    }

    /**
     * Receives the loaded report and reveals optional rows, but only for 2019 and later; earlier
     * years, a null report or a report without a corporation leave those rows as laid out.
     */
    @Override
    public void onFinish(boolean flag, AnnualReportInfo object) {
        if (object != null && object.getCorporation() != null&&year!=null) {
            if (Integer.parseInt(year) >= 2019) {
                // If the report already lists vaccine licences, the row is shown and the selection
                // dialog is skipped. Otherwise licences of kind "1" are fetched, and the row
                // appears only when at least one exists.
                if (object.getCorporation().getVaccineLicenses() != null&&object.getCorporation().getVaccineLicenses().size()!=0) {
                    layout_vaccine.setVisibility(View.VISIBLE);
                    vaccineFinish = true;
                    isFirstVaccine = false;
                } else {
                    getCorpLicense(registerNumber, year, "1", new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            if (object != null && object.size() > 0) {
                                layout_vaccine.setVisibility(View.VISIBLE);
                                vaccineFinish = true;
                                // The first-tap dialog state follows the flag passed back by
                                // getCorpLicense; when that flag is false, the licence status is
                                // graded at once against the current report.
                                isFirstVaccine = flag;
                                vaccineLicenses = setType(object, "1");
                                if (!isFirstVaccine && annualReportInfo != null && annualReportInfo.getCorporation() != null)
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                            }
                        }
                    });
                }
                // Same pattern for special-equipment production licences, fetched as kind "2";
                // here any fetched licences set the first-tap flag to true, so the selection
                // dialog opens on the first tap.
                if (object.getCorporation().getSpecialEquipmentLicense() != null&&object.getCorporation().getSpecialEquipmentLicense().size()!=0) {
                    layout_special_equipment_info.setVisibility(View.VISIBLE);
                    specialEquipmentInfoFinish = true;
                    isFirstSpecialEquipment = false;
                } else {
                    getCorpLicense(registerNumber, year, "2", new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            if (object != null && object.size() > 0) {
                                layout_special_equipment_info.setVisibility(View.VISIBLE);
                                specialEquipmentInfoFinish = true;
                                isFirstSpecialEquipment = true;
                                specialEquipmentLicense = setType(object, "2");
                                if (!isFirstSpecialEquipment && annualReportInfo != null && annualReportInfo.getCorporation() != null)
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                            }
                        }
                    });
                }
                // Same pattern for filling-unit permits, fetched as kind "3"; as with kind "2",
                // fetched permits set the first-tap flag to true.
                if (object.getCorporation().getFillingUnitPermitLicenses() != null&&object.getCorporation().getFillingUnitPermitLicenses().size()!=0) {
                    layout_fillingUnit.setVisibility(View.VISIBLE);
                    fillingUnitFinish = true;
                    isFirstFillingUnit = false;
                } else {
                    getCorpLicense(registerNumber, year, "3", new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            if (object != null && object.size() > 0) {
                                layout_fillingUnit.setVisibility(View.VISIBLE);
                                fillingUnitFinish = true;
                                isFirstFillingUnit = true;
                                fillingUnitPermitLicenses = setType(object, "3");
                                if (!isFirstFillingUnit && annualReportInfo != null && annualReportInfo.getCorporation() != null)
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                            }
                        }
                    });
                }
                // The foreign-investment rows are considered only for the matching enterprise
                // type. getForeignShow supplies isForeign, which decides whether the five rows are
                // shown and whether checkAllStatus later grades them.
                if(enterpriseType.equals("外国企业经营活动")){
                    getForeignShow(object.getCorporation().getOrg(), object.getCorporation().getId(), new IoListerner<Boolean>() {
                        @Override
                        public void onFinish(boolean flag, Boolean o) {
                            isForeign = o;
                            if(isForeign){
                                layout_foreign_basic_info.setVisibility(View.VISIBLE);
                                layout_investment_operation.setVisibility(View.VISIBLE);
                                layout_claims_liabilities.setVisibility(View.VISIBLE);
                                layout_foreign_regional.setVisibility(View.VISIBLE);
                                layout_assets_liabilities.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Tags each licence with its kind in place and returns the same list object, so the caller's
     * list is changed as well; a null list comes back as null.
     */
    private List<AppReportLicence> setType(List<AppReportLicence> appReportLicenceList,String type){
        if(appReportLicenceList!=null){
            for(int i=0;i<appReportLicenceList.size();i++){
                appReportLicenceList.get(i).setType(type);
            }
        }
        return appReportLicenceList;
    }

    /**
     * Asks the server whether the customs declaration and customs goods sections apply. Years
     * before 2017 return early and leave both flags false; a null year skips that gate and still
     * sends the request.
     */
    void checkCustoms() {
        if (year != null) {
            int cur_year = Integer.parseInt(year);
            if (cur_year < 2017) {
                return;
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("reg_no", registerNumber);
        params.put("report_year", year);
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature is computed over reg_no, report_year and access_token only, and is put
        // into the map after signing.
        String signRequestParameters = ShA1Util.signRequestParameters(params);
        String sign = ShA1Util.shA1Digest(signRequestParameters);
        params.put("sign", sign);
        new OkHttpRequest.Builder().url("https://annual-report.example:8081/api/corps/reports/judge_customs").params(params).post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {


            // A failed request changes no flags or rows and shows a message.
            @Override
            public void onError(Request request, Exception e) {
                errorDialog("网络连接失败，请下拉刷新重试");
            }

            @Override
            public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                // Only response code 1 with a successful body updates the flags. Other codes and
                // unsuccessful bodies show an error text mapped by AnnualErrorcodeUtil, and a null
                // response or null data changes nothing.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            Map<String, Boolean> result = response.getBody().getData();
                            if (result != null) {
                                // Both flags are stored before the status refresh runs, because
                                // checkAllStatus and checkIsFinsh use them to decide whether
                                // finish10 and finish11 are required.
                                haiguanCustom = result.get("haiguanCustom");
                                haiguanGoods = result.get("haiguanGoods");

                                // Each customs row is shown or hidden together with its divider
                                // line, so a hidden section leaves no stray separator.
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
                                // Goes to this activity's own receiver, which re-runs
                                // checkAllStatus and checkAllPublish with the new customs flags.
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
     * Tests the sections in a fixed order and stops at the first incomplete one, showing a single
     * tip and returning false; true means every required section passed. For example, with finish1
     * true and both finish3 and finish6 false, only the production-management tip appears. Customs
     * and licence sections count only when their row flags are set.
     */
    private boolean checkIsFinsh() {
        if (!finish1) {
            tip("请完成基本信息");
        } else if (!finish3) {
            tip("请完成生产经营信息");
        } else if (!finish6) {
            tip("请完成社保信息");
        } else if (haiguanCustom && !finish10) {
            tip("请完成报关信息");
        } else if (haiguanGoods && !finish11) {
            tip("海关减免税监管货物信息");
        } else if (vaccineFinish&&!finishVaccine) {
            tip("请完成疫苗生产许可证信息");
        } else if (fillingUnitFinish&&!finishFillingUnit) {
            tip("请完成充装单位许可证信息");
        } else if (specialEquipmentInfoFinish&&!finishspecialInfo) {
            tip("请完成特种设备生产许可证信息");
        } else if (!finishspecial) {
            tip("请完成特种设备情况");
        } else if(!finishBasicInfo){
            tip("请完成外商投资基本情况");
        } else if(!finishRegional){
            tip("请完成外国(地区)企业情况");
        }else if(!finishInvestment){
            tip("请完成外商投资经营情况");
        }else if(!finishClaim){
            tip("请完成债权、债务情况");
        }else if(!finishAssets){
            tip("请完成资产负债情况");
        }else {
            return true;
        }
        return false;
    }

    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4
            ,R.id.layout5
            ,R.id.layout6
            ,R.id.layout10
            ,R.id.layout11
            ,R.id.layout_vaccine
            ,R.id.layout_fillingUnit
            ,R.id.layout_special_equipment_info
            ,R.id.layout_special_equipment
            ,R.id.layout_foreign_basic_info//外商投资基本情况
            ,R.id.layout_foreign_regional//外国(地区)企业情况
            ,R.id.layout_investment_operation//外商投资经营情况
            ,R.id.layout_claims_liabilities//债权、债务情况
            ,R.id.layout_assets_liabilities//资产负债情况
           })
    void clickAction(View view) {
        // One handler serves every tappable row; each case opens the editing screen for that
        // section.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Only the basic-information screen receives year, status and type. Sections 2 to 6
            // get an empty bundle, and the remaining sections other than the licence rows get
            // none.
            case R.id.layout1:
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("type", type);
                jumpNewActivity(NewNonBranchEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2:
                jumpNewActivity(WebsiteManageActivity_.class, bundle);
                break;
            case R.id.layout3:
                jumpNewActivity(ProductionManagementActivity_.class, bundle);
                break;
            case R.id.layout4:
                jumpNewActivity(GuaranteeActivity_.class, bundle);
                break;
            case R.id.layout5://党组织
                jumpNewActivity(PartyBuildingActivity_.class, bundle);
                break;
            case R.id.layout6://社保
                jumpNewActivity(SocialSecurityActivity_.class, bundle);
                break;
            case R.id.layout10://报关信息
                jumpNewActivity(BranchDeclareCustomsActivity_.class);
                break;
            case R.id.layout11://海关减免税监管货物信息
                jumpNewActivity(CustomsGoodsActivity_.class);
                break;
            case R.id.layout_vaccine://疫苗生产许可证
                // On the first tap, the selection dialog is shown over the fetched licences. The
                // chosen list is written into the report and cached with SharedPredUtil before the
                // list screen opens, so that screen and checkAllStatus see it. The flag is then
                // cleared so later taps go straight to the list.
                if (isFirstVaccine) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setVaccineLicenses(object);
                            SharedPredUtil.save(context,annualReportInfo);
                            isFirstVaccine = false;
                            bundle.putString("type", "vaccine");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                        }
                    },vaccineLicenses);
                } else {
                    bundle.putString("type", "vaccine");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_fillingUnit://充装单位许可证
                // Same flow as the vaccine row, with the choice stored as the filling-unit permit
                // list and the list screen opened with type fillingUnit.
                if (isFirstFillingUnit) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setFillingUnitPermitLicenses(object);
                            SharedPredUtil.save(context,annualReportInfo);
                            isFirstFillingUnit = false;
                            bundle.putString("type", "fillingUnit");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                        }
                    },fillingUnitPermitLicenses);
                } else {
                    bundle.putString("type", "fillingUnit");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_special_equipment_info://特种设备生产许可证
                // Same flow again, with the choice stored as the special-equipment licence list
                // and the list screen opened with type special_equipment_info.
                if (isFirstSpecialEquipment) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            annualReportInfo.getCorporation().setSpecialEquipmentLicense(object);
                            SharedPredUtil.save(context,annualReportInfo);
                            isFirstSpecialEquipment = false;
                            bundle.putString("type", "special_equipment_info");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                        }
                    },specialEquipmentLicense);
                } else {
                    bundle.putString("type", "special_equipment_info");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_special_equipment://特种设备情况
                jumpNewActivity(SpecialEquipmentInfoActivity_.class);
                break;
            case R.id.layout_foreign_basic_info://外商投资基本情况
                jumpNewActivity(BasicPartnershipActivity_.class);
                break;
            case R.id.layout_foreign_regional://外国(地区)企业情况
                jumpNewActivity(ForeignAreaActivity_.class);
                break;
            case R.id.layout_investment_operation://外商投资经营情况
                jumpNewActivity(InvestmentOperationActivity_.class);
                break;
            case R.id.layout_claims_liabilities://债权、债务情况
                jumpNewActivity(ClaimsLiabilitiesActivity_.class);

                break;
            case R.id.layout_assets_liabilities://资产负债情况
                jumpNewActivity(AssetsLiabilitiesActivity_.class);
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes the completion flags and check icons from the report cached by SharedPredUtil,
     * and keeps the in-memory report when nothing is cached.
     */
    void checkAllStatus() {
        Object object = SharedPredUtil.get(context);
        if (object != null)
            annualReportInfo = (AnnualReportInfo) object;
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            // Basic information needs both the contact's email and phone number to be filled in;
            // see checkBaseInfo.
            finish1 = checkBaseInfo(corporation);
            if (finish1) {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

            }
            // The website section counts as done when at least one website exists; finish2 is set
            // only to true here and is not reset when the list is empty.
            if (corporation.getWebsites() != null && corporation.getWebsites().size() > 0) {
                finish2 = true;
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

            }
            // A section backed by a single object counts as done when
            // BeanUtils.checkFieldValueNull returns false for it; the same test is used for social
            // security, customs, customs goods and special equipment.
            finish3 = !BeanUtils.checkFieldValueNull(corporation.getPropertyInfo());
            if (finish3) {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

            }
            if (corporation.getDebts() != null && corporation.getDebts().size() > 0) {
                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                finish4 = true;
            } else {
                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

            }
            // Social security is graded only from 2016 and only when its object exists; for
            // earlier years finish6 keeps the true value set in createview.
            if (Integer.parseInt(year) >= 2016 && corporation.getSocialEnsurance() != null) {
                finish6 = !BeanUtils.checkFieldValueNull(corporation.getSocialEnsurance());
                if (finish6) {
                    layout6Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout6Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

                }
            }

            // The customs sections are graded only after checkCustoms has marked them as applying.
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

            // Licence rows are graded first, using the row flags set in onFinish; the
            // special-equipment section that follows is required only from 2019.
            checkLicenseStatus(corporation);
            if (Integer.parseInt(year) >= 2019) {
                // 特种设备情况：specialEquipment 不为空
                finishspecial = !BeanUtils.checkFieldValueNull(corporation.getSpecialEquipment());
                if (finishspecial) {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

                }
                // Outside this branch the five foreign flags keep their default true, so they do
                // not block checkIsFinsh for other enterprise types or when getForeignShow
                // returned false.
                if(enterpriseType.equals("外国企业经营活动")&&isForeign){
                    // 外商投资基本情况（foreignBasicInfo）：企业名称 enentName 必填
                    if(corporation.getForeignBasicInfo()!=null&&corporation.getForeignBasicInfo().getEnentName()!=null){
                        finishBasicInfo=true;
                    }else {
                        finishBasicInfo=false;
                    }
                    if (finishBasicInfo) {
                        foreign_basic_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        foreign_basic_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
                    // 外国(地区)企业情况（investorInformation）：至少有一个自然人或非自然人投资者
                    if(corporation.getInvestorInformation()!=null){
                        if((corporation.getInvestorInformation().getNaturalPersons()!=null&&corporation.getInvestorInformation().getNaturalPersons().size()>0)
                                ||(corporation.getInvestorInformation().getNonNaturalPersons()!=null&&corporation.getInvestorInformation().getNonNaturalPersons().size()>0)
                        ){
                            finishRegional=true;
                        }else {
                            finishRegional=false;
                        }
                    }else {
                        finishRegional=false;
                    }
                    if (finishRegional) {
                        foreign_regional_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        foreign_regional_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
                    // 外商投资经营情况（foreignInvestmentOperation）：transothent 不为空
                    if(corporation.getForeignInvestmentOperation()!=null&&corporation.getForeignInvestmentOperation().getTransothent()!=null&&!corporation.getForeignInvestmentOperation().getTransothent().isEmpty()){
                        finishInvestment=true;
                    }else {
                        finishInvestment=false;
                    }
                    if (finishInvestment) {
                        investment_operation_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        investment_operation_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
                    // 债权、债务情况（debtObligation）：forLowanrePayment 向外国和地区企业偿付到期借款本息情况
                    if(corporation.getDebtObligation()!=null&&corporation.getDebtObligation().getForLowanrePayment()!=null&&!corporation.getDebtObligation().getForLowanrePayment().isEmpty()){
                        finishClaim=true;
                    }else {
                        finishClaim=false;
                    }
                    if (finishClaim) {
                        claims_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        claims_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
                    // 资产负债情况（assetLiability）：currentAssets 不为空
                    if(corporation.getAssetLiability()!=null&&corporation.getAssetLiability().getCurrentAssets()!=null&&!corporation.getAssetLiability().getCurrentAssets().isEmpty()){
                        finishAssets=true;
                    }else {
                        finishAssets=false;
                    }
                    if (finishAssets) {
                        assets_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        assets_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }
                }
            }
        } else {
            // With no report or corporation, only the basic-information icon is reset to
            // unchecked, and every flag keeps its previous value.
            layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
        }
    }

    /**
     * Grades only the licence rows that onFinish revealed, and only for 2019 and later. A row
     * counts as done when the report holds at least one licence of its kind.
     */
    private void checkLicenseStatus(Corporation corporation) {
        if (Integer.parseInt(year) >= 2019) {
            if (vaccineFinish) {
                if (corporation.getVaccineLicenses() != null && corporation.getVaccineLicenses().size() > 0) {
                    finishVaccine = true;
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            if (fillingUnitFinish) {
                if (corporation.getFillingUnitPermitLicenses() != null && corporation.getFillingUnitPermitLicenses().size() > 0) {
                    finishFillingUnit = true;
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            if (specialEquipmentInfoFinish) {
                if (corporation.getSpecialEquipmentLicense() != null && corporation.getSpecialEquipmentLicense().size() > 0) {
                    finishspecialInfo = true;
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

                }
            }
        }
    }

    /**
     * Complete when the contact's email and phone number are both non-null and non-empty; a null
     * corporation also counts as complete.
     */
    private boolean checkBaseInfo(Corporation corporation) {
        if (corporation == null) {
            return true;
        } else if ((corporation.getContact().getEmail() == null || corporation.getContact().getEmail().equals(""))
                || (corporation.getContact().getPhoneNumber() == null || corporation.getContact().getPhoneNumber().equals(""))) {
            return false;
        }
        return true;
    }

    /**
     * Sets the publicity icons from the report's disclosure switches: all relevant switches on
     * gives visible_yes, all off gives visible_no, and any mix gives visible_partial.
     */
    void checkAllPublish() {
        Object object = SharedPredUtil.get(context);
        if (object != null)
            annualReportInfo = (AnnualReportInfo) object;
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            // From 2016 the employee row uses both the total and the female-count switches; before
            // 2016 only the total switch decides between yes and no.
            if (Integer.parseInt(year) >= 2016) {
                if (corporation.getEmployeeStats().isOpenTotal() && corporation.getEmployeeStats().isOpenFemale()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (!corporation.getEmployeeStats().isOpenTotal() && !corporation.getEmployeeStats().isOpenFemale()) {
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

            // Counts the open debt entries. For example, three debts with two open gives partial,
            // three open gives yes and none open gives no; with no debts the icon is left as it
            // was.
            if (corporation.getDebts() != null && corporation.getDebts().size() > 0) {
                int count = 0;
                for (Debt guarantee : corporation.getDebts()) {
                    if (guarantee.isOpen())
                        count++;
                }
                if (count == corporation.getDebts().size())
                    layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                else if (count == 0) {
                    layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));

                } else {
                    layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));

                }
            }
            // Social insurance uses three switches and is shown only from 2016 and only when its
            // object exists.
            if (Integer.parseInt(year) >= 2016) {
                if (corporation.getSocialEnsurance() != null) {

                    if (corporation.getSocialEnsurance().isOpenInsuBase() && corporation.getSocialEnsurance().isOpenInsuAmount() && corporation.getSocialEnsurance().isOpenInsuArrear()) {
                        layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                    } else if (!corporation.getSocialEnsurance().isOpenInsuBase() && !corporation.getSocialEnsurance().isOpenInsuAmount()
                            && !corporation.getSocialEnsurance().isOpenInsuArrear()) {
                        layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                    } else {
                        layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                    }
                }
            }
            // Property information uses its three switches in every year, with no year gate.
            if (corporation.getPropertyInfo().isOpenTotalRatal() && corporation.getPropertyInfo().isOpenNetProfit() && corporation.getPropertyInfo().isOpenTotalSale()) {
                layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else if (!corporation.getPropertyInfo().isOpenTotalRatal() && !corporation.getPropertyInfo().isOpenNetProfit() && !corporation.getPropertyInfo().isOpenTotalSale()) {
                layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            } else {
                layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
            }
        }
    }

    /**
     * Creates the report on the server. The signature covers only the access token and travels
     * with it in the query string, while the report itself goes as the JSON body.
     */
    private void saveBasicReport(final IoListerner<AnnualReportInfo> listerner) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signRequestParameters = ShA1Util.signRequestParameters(params);
        String sign = ShA1Util.shA1Digest(signRequestParameters);
        // When no report is in memory, a default one is built from the stored login preferences
        // and the current year, with fixed status codes for the corporation and the report.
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
        new OkHttpRequest.Builder().url("https://annual-report.example:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "")).json(reportInfo).postJson(new ResultCallback<ResponseDetail<String>>() {


            @Override
            public void onError(Request request, Exception e) {
                // The error dialog appears only when a listener was given, so the save started
                // from onBackPressed, which passes null, shows nothing on a network failure.
                if (listerner != null) {
                    errorDialog("保存失败，请检查网络后重试");
                }
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The returned id becomes inforId, a REPORT_LIST broadcast is sent,
                            // and the new report is then queried with the pull view and the same
                            // listener passed on.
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
        // A report that was never saved is created with no listener. The screen then finishes
        // without waiting for that request to return.
        if (inforId == null || inforId.equals("")) {
            saveBasicReport(null);
        }
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onResume. Because the receiver is removed only
        // here, it stays registered while section screens cover this one, so broadcasts sent
        // during that time are still handled.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter is rebuilt on every resume, but receiverRegistered lets registration happen
        // only once for this activity instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("check_annualreportinfo");
        intentFilter.addAction("annualreportinfo_detail");
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-to-refresh reloads the report by its current id, with this activity as the
        // listener, so onFinish runs again with the fresh data.
        queryAnnualReportDetail(inforId, view, this);
    }
}
