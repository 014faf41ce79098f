/*
 * Drives the hub screen of one annual report: it shows which sections are filled in and how public
 * each one is, opens each section's editor, and offers publishing only when every required section
 * is complete. On start it either saves a new basic report to obtain an ID or queries the existing
 * report, passing this activity as the listener whose onFinish reveals license rows and, for two
 * foreign-invested enterprise types, the foreign sections. Completion lives in the finish flags,
 * which checkAllStatus recomputes from the report cached through SharedPredUtil, while
 * checkAllPublish sets the visibility icons from the same cache. Both run on a
 * check_annualreportinfo broadcast, and an annualreportinfo_detail broadcast runs checkCustoms,
 * which sends that check broadcast itself once the customs flags are known. The publish button
 * reads the flags through checkIsFinsh, which names the first unfinished section.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonotherprivate;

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
import cn.gov.zenvimex.portal.activity.jsqynb.SocialSecurityActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.DeclareCustomsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.BasicInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ClaimsLiabilitiesActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ForeignInvestorActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.InvestmentOperationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreignpartnership.BasicPartnershipActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreignpartnership.ForeignPartnerActivity_;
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

@EActivity(R.layout.activity_non_ohter_private_fill_information)
public class NonOtherPrivateUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {

    /**
     * Status icon of the vaccine license row. Like the filling-unit and special-equipment license
     * rows below, it is only shown once a license list exists for the company.
     */
    @ViewById(R.id.vaccine_status)
    ImageView vaccine_status;
    @ViewById(R.id.fillingUnit_status)
    ImageView fillingUnit_status;
    @ViewById(R.id.special_equipment_info_status)
    ImageView special_equipment_info_status;
    @ViewById(R.id.layout_vaccine)
    LinearLayout layout_vaccine;
    @ViewById(R.id.layout_fillingUnit)
    LinearLayout layout_fillingUnit;
    @ViewById(R.id.layout_special_equipment_info)
    LinearLayout layout_special_equipment_info;
    /**
     * License lists fetched by getCorpLicense, each entry tagged with its type code by setType.
     * They are the choices offered in the selection dialog the first time a license row is tapped.
     */
    private List<AppReportLicence> vaccineLicenses;
    private List<AppReportLicence> fillingUnitPermitLicenses;
    private List<AppReportLicence> specialEquipmentLicense;

    @ViewById(R.id.layout_special_equipment)
    LinearLayout layout_special_equipment;
    @ViewById(R.id.special_equipment_status)
    ImageView special_equipment_status;

    //判断是否填写完
    private boolean finish1 = false;
    /**
     * Each finish flag is true when its section counts as filled in. checkAllStatus recomputes
     * them and checkIsFinsh reads them.
     */
    private boolean finish3 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private final boolean finish7 = false;
    private boolean finish9 = false;
    private boolean finish10 = false;
    private boolean finish11 = false;
    /**
     * Raised by checkLicenseStatus when the cached report holds at least one license of the
     * matching kind.
     */
    private boolean finishVaccine = false;

    private boolean finishFillingUnit = false;
    /**
     * Starts true so that reports before 2019, which have no special-equipment row, pass
     * checkIsFinsh. createview lowers it for 2019 and later, and checkAllStatus then recomputes
     * it.
     */
    private boolean finishspecial = true;
    private boolean finishspecialInfo = false;

    /**
     * The foreign-section flags start true so that enterprises without those sections pass
     * checkIsFinsh. checkAllStatus only recomputes them when isForeign holds for one of the two
     * foreign-invested enterprise types.
     */
    private boolean finishBasicInfo = true;
    private boolean finishPartnerInfo = true;
    private boolean finishInvestment = true;
    private boolean finishClaim = true;
    private boolean finishImported = true;
    private boolean finishAssets = true;

    //右侧一行的状态设置和控件定义
    @ViewById(R.id.layout1_status)
    ImageView layout1Status;
    @ViewById(R.id.layout3_status)
    ImageView layout3Status;

    @ViewById(R.id.layout5_status)
    ImageView layout5Status;

    @ViewById(R.id.layout6_status)
    ImageView layout6Status;

    @ViewById(R.id.layout7_status)
    ImageView layout7Status;

    /**
     * Social security row and its divider line, both hidden for report years before 2016.
     */
    @ViewById(R.id.layout9)
    LinearLayout layout9;
    @ViewById(R.id.layout9_status)
    ImageView layout9Status;
    @ViewById
    View line9;
    @ViewById
    View line10;
    @ViewById
    View line11;

    //发布状态设置
    @ViewById(R.id.layout1_publish)
    ImageView layout1Publish;

    @ViewById(R.id.layout6_publish)
    ImageView layout6Publish;

    @ViewById(R.id.layout9_publish)
    ImageView layout9Publish;

    @ViewById(R.id.layout7_publish)
    ImageView layout7Publish;
    @ViewById(R.id.layout8_publish)
    ImageView layout8Publish;

    /**
     * Status icons and rows of the two customs sections. checkCustoms decides whether the rows are
     * visible.
     */
    @ViewById(R.id.layout10_status)
    ImageView layout10Status;
    @ViewById(R.id.layout11_status)
    ImageView layout11Status;

    @ViewById(R.id.layout10)
    LinearLayout layout10;
    @ViewById(R.id.layout11)
    LinearLayout layout11;

    @ViewById(R.id.layout10_publish)
    ImageView layout10Publish;
    @ViewById(R.id.layout11_publish)
    ImageView layout11Publish;

    /**
     * Only the header refresh is enabled, and it reloads the report through onHeaderRefresh.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;

    @ViewById(R.id.report_tip)
    LinearLayout reportTip;

    @ViewById(R.id.report_year)
    TextView reportYear;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    /**
     * Intent extras shown in the header. year is parsed with Integer.parseInt in several methods,
     * so it must hold a decimal year.
     */
    @Extra("corpName")
    String corpname;

    @Extra("registerNumber")
    String registerNumber;
    @Extra("year")
    String year;

    @Extra("type")
    String type;

    //年报编号
    @Extra("ID")
    String inforId;
    /**
     * The value "01" selects the update title and shows the update tip in createview; the same
     * value is also passed to the basic-information screen and to promptDialog.
     */
    @Extra("status")
    String status;

    /**
     * Icon and row for each of the six foreign-investment sections. They are made visible only
     * when getForeignShow reports true.
     */
    @ViewById(R.id.foreign_basic_info_status)
    ImageView foreign_basic_info_status;//外商投资基本情况
    @ViewById(R.id.partner_info_status)
    ImageView partner_info_status;
    @ViewById(R.id.investment_operation_status)
    ImageView investment_operation_status;
    @ViewById(R.id.claims_liabilities_status)
    ImageView claims_liabilities_status;
    @ViewById(R.id.imported_equipment_status)
    ImageView imported_equipment_status;
    @ViewById(R.id.assets_liabilities_status)
    ImageView assets_liabilities_status;
    @ViewById(R.id.partner_info_tv)
    TextView partner_info_tv;//合伙人信息或投资者信息

    @ViewById(R.id.layout_foreign_basic_info)
    LinearLayout layout_foreign_basic_info;
    @ViewById(R.id.layout_partner_info)
    LinearLayout layout_partner_info;
    @ViewById(R.id.layout_investment_operation)
    LinearLayout layout_investment_operation;
    @ViewById(R.id.layout_claims_liabilities)
    LinearLayout layout_claims_liabilities;
    @ViewById(R.id.layout_imported_equipment)
    LinearLayout layout_imported_equipment;
    @ViewById(R.id.layout_assets_liabilities)
    LinearLayout layout_assets_liabilities;

    //下面是海关权限的判断
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;

    /**
     * True once the matching license row has been made visible. It makes that license information
     * required in checkIsFinsh and lets checkLicenseStatus update the row's icon.
     */
    private boolean vaccineFinish = false;
    private boolean fillingUnitFinish = false;
    private boolean specialEquipmentInfoFinish = false;

    /**
     * When true, tapping the license row first opens the license selection dialog. The flag is
     * cleared when the report already holds licenses of that kind, or once a selection has been
     * saved.
     */
    private boolean isFirstVaccine = true;
    private boolean isFirstFillingUnit = false;
    private boolean isFirstSpecialEquipment = false;

    /**
     * Read from preferences in createview. It is compared against two foreign-invested enterprise
     * type strings to decide whether the foreign sections show and which editor a row opens.
     */
    private String enterpriseType;

    /**
     * Set by the getForeignShow callback in onFinish, and checked again by checkAllStatus.
     */
    private boolean isForeign = false;

    /**
     * Runs once the views are injected. It sets up the title bar, refresh and publish button,
     * starts the report load, and adjusts rows by report year.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        // The status extra "01" puts the screen in update mode, with a different title and a
        // visible tip.
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            reportTip.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.annual_report_title);
        }
        // Defaults to an empty string, so the equals calls in onFinish, checkAllStatus and
        // clickAction do not hit null.
        enterpriseType = preferences.getString("EnterpriseType","");
        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);

        // Publish button on the right of the title bar. promptDialog is only reached when
        // checkIsFinsh passes; otherwise its tip names the first unfinished section.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }
        });

        reportYear.setText("报告年度：" + year);
        corpName.setText("主体名称：" + corpname);
        regNo.setText("社会信用代码：" + registerNumber);
        // Clears any report held from earlier, so that saveBasicReport builds a fresh report from
        // preferences instead of resaving an old one.
        annualReportInfo = null;
        // With no ID yet, the report is first saved to obtain one, and that save then queries the
        // detail. With an ID, the detail is queried directly, without a refresh view to update.
        if (inforId == null || inforId.isEmpty()) {
            saveBasicReport(this);
        } else {
            queryAnnualReportDetail(inforId, null, this);
        }
        // For example, year "2015" hides the social security row and marks it finished, while
        // "2020" keeps that row and adds the special-equipment row, which then must be completed.
        if (year != null) {
            int cur_year = Integer.parseInt(year);
            // Years before 2016 have no social security section. Setting finish9 here is what lets
            // checkIsFinsh pass, because checkAllStatus only touches finish9 for 2016 and later.
            if (cur_year < 2016) {
                layout9.setVisibility(View.GONE);
                line9.setVisibility(View.GONE);
                finish9 = true;
            }
            // From 2019 the special-equipment section appears and is required until checkAllStatus
            // finds its data.
            if (cur_year >= 2019) {
                layout_special_equipment.setVisibility(View.VISIBLE);
                finishspecial = false;

            }
        }
    }

    /**
     * Called with the loaded report. For 2019 and later it decides which license rows and foreign
     * sections to show, using license lists already in the report or fetching them from the
     * server. Nothing happens for a null report, a report without a corporation, or an earlier
     * year.
     */
    @Override
    public void onFinish(boolean flag, AnnualReportInfo object) {
        if (object != null && object.getCorporation() != null) {
            if (year != null && Integer.parseInt(year) >= 2019) {
                // Licenses already stored in the report mean the row needs no selection dialog. An
                // empty or missing list falls through to fetching candidates with type code "1".
                if (object.getCorporation().getVaccineLicenses() != null && object.getCorporation().getVaccineLicenses().size() != 0) {/*判断疫苗类生产许可证信息，有则直接显示，没有则通过接口获取*/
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
                                // The listener's flag decides whether the dialog is needed. When
                                // the flag is false, the row's status is rechecked at once against
                                // the cached report, provided a corporation is present.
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
                // Same pattern for special-equipment licenses, fetched with type code "2". A
                // fetched list marks the row as needing the selection dialog on its first tap.
                if (object.getCorporation().getSpecialEquipmentLicense() != null && object.getCorporation().getSpecialEquipmentLicense().size() != 0) {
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

                // Same pattern for filling-unit licenses, fetched with type code "3". A non-empty
                // result shows the row and arms the selection dialog.
                if (object.getCorporation().getFillingUnitPermitLicenses() != null && object.getCorporation().getFillingUnitPermitLicenses().size() != 0) {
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
                // The foreign sections are only considered inside the 2019-and-later branch, and
                // only for the two foreign-invested enterprise types. getForeignShow decides from
                // the corporation's org and ID.
                if (enterpriseType.equals("外商投资合伙企业") || (enterpriseType.equals("非公司外商投资企业"))) {
                    getForeignShow(object.getCorporation().getOrg(), object.getCorporation().getId(), new IoListerner<Boolean>() {
                        @Override
                        public void onFinish(boolean flag, Boolean object) {
                            // The callback's Boolean is unboxed here, and the six rows are shown
                            // only when it is true.
                            isForeign = object;
                            if (isForeign) {
                                layout_foreign_basic_info.setVisibility(View.VISIBLE);
                                layout_partner_info.setVisibility(View.VISIBLE);
                                layout_investment_operation.setVisibility(View.VISIBLE);
                                layout_claims_liabilities.setVisibility(View.VISIBLE);
                                layout_imported_equipment.setVisibility(View.VISIBLE);
                                layout_assets_liabilities.setVisibility(View.VISIBLE);
                                // The label reads investor information for the non-company type
                                // and partner information otherwise. checkIsFinsh reuses this
                                // label text in its tip.
                                if (enterpriseType.equals("非公司外商投资企业")) {
                                    partner_info_tv.setText("投资者信息");
                                } else {
                                    partner_info_tv.setText("合伙人信息");
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Writes the given type code into every entry and returns the same list, changed in place. A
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
     * Asks the server whether the company has the two customs sections and shows or hides their
     * rows. It runs only when year is null or 2017 and later; the null test comes first, so
     * parseInt never sees null.
     */
    void checkCustoms() {
        if (year == null || Integer.parseInt(year) >= 2017) {
            Map<String, String> map = new HashMap<>();
            map.put("reg_no", registerNumber);
            map.put("report_year", year);
            map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
            // The SHA-1 signature covers reg_no, report_year and access_token. It is added to the
            // map afterwards, so the sign entry is not part of its own digest.
            String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
            map.put("sign", sign);
            new OkHttpRequest.Builder().url("https://reports-portal.example:8081/api/corps/reports/judge_customs").params(map).post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    errorDialog("网络连接失败，请下拉刷新重试");
                }

                @Override
                public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                    // A null response is ignored silently. A non-1 code or an unsuccessful body
                    // shows a translated error message instead.
                    if (response != null) {
                        if (response.getCode() == 1) {
                            if (response.getBody().getSuccess()) {
                                Map<String, Boolean> result = response.getBody().getData();
                                if (result != null) {
                                    // These two flags make the customs rows required in
                                    // checkIsFinsh and rechecked in checkAllStatus.
                                    haiguanCustom = result.get("haiguanCustom");
                                    haiguanGoods = result.get("haiguanGoods");
                                    if (result.get("haiguanCustom")) {
                                        layout10.setVisibility(View.VISIBLE);
                                    } else {
                                        layout10.setVisibility(View.GONE);
                                    }

                                    if (result.get("haiguanGoods")) {
                                        layout11.setVisibility(View.VISIBLE);
                                    } else {
                                        layout11.setVisibility(View.GONE);
                                    }

                                    // The check broadcast comes back through broadcastReceiver, so
                                    // statuses and visibility icons are recomputed now that the
                                    // customs flags are known.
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
     * Returns true only when every required section is finished; otherwise it shows a tip for the
     * first unfinished section. The order of the checks decides which tip appears: for example,
     * with basic information done but asset status missing, only the asset status tip shows.
     */
    private boolean checkIsFinsh() {
        boolean result = false;
        if (!finish1) {
            tip("请完成基本信息");
        } else if (!finish6) {
            tip("请完成对资产状况信息");
        } else if (!finish9) {
            tip("请完成社保信息");
        } else if (haiguanCustom && !finish10) {
            tip("请完成报关信息");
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
        } else if (!finishBasicInfo) {
            tip("请完成外商投资基本情况");
        } else if (!finishPartnerInfo) {
            // The tip uses the partner or investor label set in onFinish.
            tip("请完成" + partner_info_tv.getText().toString());
        } else if (!finishInvestment) {
            tip("请完成外商投资经营情况");
        } else if (!finishClaim) {
            tip("请完成债权、债务情况");
        } else if (!finishImported) {
            tip("请完成进口设备减免税情况");
        } else if (!finishAssets) {
            tip("请完成资产负债情况");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Opens the editor screen for the tapped section. Only the basic information row and the
     * license rows put values in the bundle; the other rows pass it empty or start without one.
     */
    @Click({R.id.layout1, R.id.layout3, R.id.layout5, R.id.layout6, R.id.layout10, R.id.layout11, R.id.layout7, R.id.partner_info_status, R.id.layout9, R.id.layout_vaccine, R.id.layout_fillingUnit, R.id.layout_special_equipment_info, R.id.layout_special_equipment, R.id.layout_foreign_basic_info, R.id.layout_partner_info, R.id.layout_investment_operation, R.id.layout_claims_liabilities, R.id.layout_imported_equipment, R.id.layout_assets_liabilities})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // The basic information editor receives the report year, status and type extras.
            case R.id.layout1:
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("type", type);

                jumpNewActivity(NewNonPrivateEssentialInformationActivity_.class, bundle);

                break;
            case R.id.layout3:
                jumpNewActivity(WebsiteManageActivity_.class, bundle);

                break;

            case R.id.layout5:
                jumpNewActivity(ForeignInvestActivity_.class, bundle);
                break;
            case R.id.layout6:
                jumpNewActivity(AssetStatusActivity_.class, bundle);
                break;

            case R.id.layout10:
                jumpNewActivity(DeclareCustomsActivity_.class);
                break;
            case R.id.layout11:
                jumpNewActivity(CustomsGoodsActivity_.class);
                break;
            // On the first tap, the selection dialog lists the fetched vaccine licenses. On later
            // taps the license list screen opens directly.
            case R.id.layout_vaccine:
                if (isFirstVaccine) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            // The chosen licenses are written into the cached report and saved
                            // through SharedPredUtil. checkLicenseStatus reads that cache, so the
                            // row counts as filled after the next status check.
                            annualReportInfo.getCorporation().setVaccineLicenses(object);
                            SharedPredUtil.save(context,annualReportInfo);
                            isFirstVaccine = false;
                            // The list screen learns which license kind to show from the bundle's
                            // type key, here "vaccine".
                            bundle.putString("type", "vaccine");
                            jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                        }
                    }, vaccineLicenses);

                } else {
                    bundle.putString("type", "vaccine");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_fillingUnit:/*充装单位许可证信息*/
                // Same dialog flow as the vaccine row, storing the selection as filling-unit
                // permit licenses and opening the list with type "fillingUnit".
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
                    }, fillingUnitPermitLicenses);

                } else {
                    bundle.putString("type", "fillingUnit");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_special_equipment_info:/*特种设备生产许可证信息*/
                // Same dialog flow again, storing special-equipment licenses and opening the list
                // with type "special_equipment_info".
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
                    }, specialEquipmentLicense);

                } else {
                    bundle.putString("type", "special_equipment_info");
                    jumpNewActivity(LicenceProductionListActivity_.class, bundle);
                }
                break;
            case R.id.layout_special_equipment:
                jumpNewActivity(SpecialEquipmentInfoActivity_.class);
                break;

            // The editor depends on the enterprise type. Any other type makes the tap do nothing.
            case R.id.layout_foreign_basic_info:
                if (enterpriseType.equals("非公司外商投资企业")){
                    jumpNewActivity(BasicInformationActivity_.class);
                }else if (enterpriseType.equals("外商投资合伙企业")){
                    jumpNewActivity(BasicPartnershipActivity_.class);
                }
                break;
            case R.id.layout_investment_operation:
                jumpNewActivity(InvestmentOperationActivity_.class);
                break;
            case R.id.layout_claims_liabilities:
                jumpNewActivity(ClaimsLiabilitiesActivity_.class);
                break;
            case R.id.layout_assets_liabilities:
                jumpNewActivity(AssetsLiabilitiesActivity_.class);
                break;

            case R.id.layout7:
                jumpNewActivity(GuaranteeActivity_.class, bundle);
                break;
            case R.id.layout9:
                jumpNewActivity(SocialSecurityActivity_.class, bundle);
                break;
            // Investor editor for the non-company type, partner editor for the partnership type,
            // and nothing for any other type.
            case R.id.layout_partner_info:
                if (enterpriseType.equals("非公司外商投资企业")){
                    jumpNewActivity(ForeignInvestorActivity_.class);
                }else if (enterpriseType.equals("外商投资合伙企业")){
                    jumpNewActivity(ForeignPartnerActivity_.class);
                }
                break;
            case R.id.layout_imported_equipment:
                jumpNewActivity(ImportEquipmentTaxInfoActivity_.class);
                break;

            default:
                break;

        }
    }

    /**
     * 检查每个页面的状态
     * 无返回值
     */
    void checkAllStatus() {
        // Takes the cached report when one is stored, so statuses reflect edits saved by the
        // section screens. Otherwise the report already held by the activity is kept.
        Object objcet = SharedPredUtil.get(context);
        if(objcet != null){
            annualReportInfo = (AnnualReportInfo) objcet;
        }
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            // The basic section counts as finished when both contact email and phone number are
            // filled in.
            finish1 = checkBaseInfo(corporation);
            if (finish1) {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // A website section with at least one entry shows as checked; with none, the icon is
            // unchecked and finish3 keeps its earlier value.
            if (corporation.getWebsites() != null && corporation.getWebsites().size() > 0) {
                finish3 = true;
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // finish5 and finish6 are true when BeanUtils.checkFieldValueNull returns false for
            // the outward investment and property data.
            finish5 = !BeanUtils.checkFieldValueNull(corporation.getInvestments());
            if (finish5) {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            finish6 = !BeanUtils.checkFieldValueNull(corporation.getPropertyInfo());
            if (finish6) {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // With no guarantee entries the row is unchecked and its visibility icon is also set
            // to not public. checkAllPublish only sets that icon when entries exist.
            if (corporation.getDebts() != null && corporation.getDebts().size() > 0) {
                layout7Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout7Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            }

            // Social security is only checked from 2016 and only when the report holds that data.
            // Otherwise finish9 keeps the value createview gave it.
            if (Integer.parseInt(year) >= 2016 && corporation.getSocialEnsurance() != null) {/*2016年后才显示*/
                finish9 = !BeanUtils.checkFieldValueNull(corporation.getSocialEnsurance());
                if (finish9) {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            // The customs sections are evaluated only after checkCustoms has set their flags.
            // Until then finish10 and finish11 stay false, but checkIsFinsh does not require them.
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
            // Rechecks the license rows before the 2019-and-later sections below.
            checkLicenseStatus(corporation);
            if (Integer.parseInt(year) >= 2019) {
                finishspecial = !BeanUtils.checkFieldValueNull(corporation.getSpecialEquipment());
                if (finishspecial) {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }

                // The foreign flags are recomputed only for the two foreign-invested types and
                // only after getForeignShow returned true. In every other case they keep their
                // initial true.
                if ((enterpriseType.equals("外商投资合伙企业") || (enterpriseType.equals("非公司外商投资企业"))) && isForeign) {
                    // The basic-information section counts as finished when its enentName value is
                    // non-null.
                    if (corporation.getForeignBasicInfo() != null && corporation.getForeignBasicInfo().getEnentName() != null) {
                        finishBasicInfo = true;
                    } else {
                        finishBasicInfo = false;
                    }

                    if (finishBasicInfo) {
                        foreign_basic_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        foreign_basic_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }

                    // The partner or investor section is finished when either the natural-person
                    // or the non-natural-person list has at least one entry.
                    if (corporation.getInvestorInformation() != null) {
                        if ((corporation.getInvestorInformation().getNaturalPersons() != null && corporation.getInvestorInformation().getNaturalPersons().size() > 0) ||
                                (corporation.getInvestorInformation().getNonNaturalPersons() != null && corporation.getInvestorInformation().getNonNaturalPersons().size() > 0)) {
                            finishPartnerInfo = true;
                        } else {
                            finishPartnerInfo = false;
                        }
                    } else {
                        finishPartnerInfo = false;
                    }
                    if (finishPartnerInfo) {
                        partner_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        partner_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }

                    // Each remaining foreign section is judged by one value being a non-empty
                    // string: transothent, forLowanrePayment, imEqDuty and currentAssets, in that
                    // order.
                    if (corporation.getForeignInvestmentOperation() != null && corporation.getForeignInvestmentOperation().getTransothent() != null && !corporation.getForeignInvestmentOperation().getTransothent().isEmpty()) {
                        finishInvestment = true;
                    } else {
                        finishInvestment = false;
                    }

                    if (finishInvestment) {
                        investment_operation_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        investment_operation_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }

                    if (corporation.getDebtObligation() != null && corporation.getDebtObligation().getForLowanrePayment() != null && !corporation.getDebtObligation().getForLowanrePayment().isEmpty()) {
                        finishClaim = true;
                    } else {
                        finishClaim = false;
                    }

                    if (finishClaim) {
                        claims_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        claims_liabilities_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }

                    if (corporation.getImportedEquipmentTaxRelief() != null && corporation.getImportedEquipmentTaxRelief().getImEqDuty() != null && !corporation.getImportedEquipmentTaxRelief().getImEqDuty().isEmpty()) {
                        finishImported = true;
                    } else {
                        finishImported = false;
                    }

                    if (finishImported) {
                        imported_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                    } else {
                        imported_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                    }

                    if (corporation.getAssetLiability() != null && corporation.getAssetLiability().getCurrentAssets() != null && !corporation.getAssetLiability().getCurrentAssets().isEmpty()) {
                        finishAssets = true;
                    } else {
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
     * Updates the three license row icons from 2019. Only rows revealed in onFinish are touched,
     * and a non-empty license list in the corporation raises the matching finish flag; an empty
     * list only sets the unchecked icon.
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
     * 检查基本信息
     */
    private boolean checkBaseInfo(Corporation object) {
        // True when both contact email and phone number are non-null and non-empty, and also when
        // the corporation itself is null. For example, an email with an empty phone number gives
        // false.
        return object == null || !((object.getContact().getEmail() == null || object.getContact().getEmail().equals("")) || (object.getContact().getPhoneNumber() == null
                || object.getContact().getPhoneNumber().equals("")));
    }

    /**
     * 检查每个页面的保密状态
     * 无返回值
     */
    void checkAllPublish() {
        // Reloads the cached report the same way as checkAllStatus, so the visibility icons use
        // the latest saved edits.
        Object objcet = SharedPredUtil.get(context);
        if(objcet != null){
            annualReportInfo = (AnnualReportInfo) objcet;
        }
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            // From 2016 the basic section has three public switches: holding type, total employees
            // and female employees. All on shows fully public, all off shows not public, and any
            // mix shows partial.
            if (Integer.parseInt(year) >= 2016) {
                if (corporation.isOpenHoldingType() && corporation.getEmployeeStats().isOpenTotal() && corporation.getEmployeeStats().isOpenFemale()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (!corporation.isOpenHoldingType() && !corporation.getEmployeeStats().isOpenTotal() && !corporation.getEmployeeStats().isOpenFemale()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            } else {
                // Before 2016 only the total-employee switch decides between public and not
                // public.
                if (corporation.getEmployeeStats().isOpenTotal()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                }
            }

            // The broadcast receiver runs this method after checkAllStatus, so this list-size test
            // decides the final layout5 icon.
            if (corporation.getInvestments() != null && corporation.getInvestments().size() > 0) {
                finish5 = true;

                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // All eight asset switches on shows fully public, all eight off shows not public, and
            // any other combination shows partial.
            if (corporation.getPropertyInfo().isOpenTotalEquity()
                    && corporation.getPropertyInfo().isOpenTotalRatal()
                    && corporation.getPropertyInfo().isOpenTotalDebt()
                    && corporation.getPropertyInfo().isOpenNetProfit()
                    && corporation.getPropertyInfo().isOpenMainSale()
                    && corporation.getPropertyInfo().isOpenTotalAssets()
                    && corporation.getPropertyInfo().isOpenTotalProfit()
                    && corporation.getPropertyInfo().isOpenTotalSale()) {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else if (!corporation.getPropertyInfo().isOpenTotalEquity()
                    && !corporation.getPropertyInfo().isOpenTotalRatal()
                    && !corporation.getPropertyInfo().isOpenTotalDebt()
                    && !corporation.getPropertyInfo().isOpenNetProfit()
                    && !corporation.getPropertyInfo().isOpenMainSale()
                    && !corporation.getPropertyInfo().isOpenTotalAssets()
                    && !corporation.getPropertyInfo().isOpenTotalProfit()
                    && !corporation.getPropertyInfo().isOpenTotalSale()) {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            } else {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
            }

            // Social security visibility uses three switches with the same all, none or partial
            // rule, from 2016 and only when that data exists.
            if (Integer.parseInt(year) >= 2016 && corporation.getSocialEnsurance() != null) {
                if (corporation.getSocialEnsurance().isOpenInsuArrear()
                        && corporation.getSocialEnsurance().isOpenInsuAmount()
                        && corporation.getSocialEnsurance().isOpenInsuBase()) {
                    layout9Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (!corporation.getSocialEnsurance().isOpenInsuArrear()
                        && !corporation.getSocialEnsurance().isOpenInsuAmount()
                        && !corporation.getSocialEnsurance().isOpenInsuBase()) {
                    layout9Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout9Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            }
            // Counts the open guarantee entries. For example, with three entries of which two are
            // open, count is 2, neither 3 nor 0, so the icon shows partial.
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
        }
    }

    /**
     * 保存年报基本信息
     */
    private void saveBasicReport(final IoListerner<AnnualReportInfo> listerner) {
        // Saves the report and then loads its detail. The listener is null when called from
        // onBackPressed, which silences network errors.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // Only the access token is signed, because the report itself travels as the JSON body.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        // With no report held, a new one is built from the company data in preferences, with
        // corporation status "0101", report status "02" and the screen's year.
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
        // The signature and token travel in the query string, and the serialized report is posted
        // as JSON.
        new OkHttpRequest.Builder().url("https://reports-portal.example:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "")).json(reportInfo).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The network error dialog is shown only when a listener was given.
                if (listerner != null) {
                    errorDialog("保存失败，请检查网络后重试");
                }
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The returned data is the new report ID, which stops later back
                            // presses from saving again.
                            inforId = response.getBody().getData();
                            // Tells report list screens to refresh, then loads the saved report's
                            // detail with the refresh view and the same listener.
                            Intent intentList = new Intent();
                            intentList.setAction("REPORT_LIST");
                            sendBroadcast(intentList);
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
     * A report that was never saved is saved in the background before leaving. finish does not
     * wait for that request to complete.
     */
    @Override
    public void onBackPressed() {
        if (inforId == null || inforId.equals("")) {
            saveBasicReport(null);
        }
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Unregisters the receiver registered in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(broadcastReceiver);

    }

    /**
     * Listens for the status-check and detail broadcasts while the activity exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("check_annualreportinfo");
        filter.addAction("annualreportinfo_detail");
        // onResume runs on every return to the screen, and the flag keeps the receiver from being
        // registered twice.
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
    }

    private boolean receiverRegistered = false;

    /**
     * Handles the two broadcasts that drive this screen's refresh: the status check recomputes
     * icons, and the detail broadcast asks the server about the customs sections.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getAction().equals("check_annualreportinfo")) {/*检查填完状态*/
                // The status and visibility checks touch views, so they are posted to the main
                // looper. Statuses run first, and the visibility pass then sets the final layout5
                // icon.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkAllStatus();
                        checkAllPublish();

                    }
                });
            }
            // checkCustoms sends check_annualreportinfo once its flags are set, so this broadcast
            // leads to a status recheck that includes the customs rows.
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }
        }
    };

    /**
     * Pull-down reloads the report detail for the current ID, passing the refresh view along with
     * this activity as listener.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail(inforId, view, this);
    }

}
