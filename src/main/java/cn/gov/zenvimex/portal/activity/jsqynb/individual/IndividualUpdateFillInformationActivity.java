/*
 * Shows an annual-report checklist for an individual business and decides when the report can be
 * published. On start it either loads an existing report by ID or first saves a basic report, gets
 * an ID back, and then loads it; the loaded report is handed to onFinish, which fetches licence
 * lists for years from 2019 on. Broadcasts drive the rest: "annualreportinfo_detail" runs
 * checkCustoms, which broadcasts "check_annualreportinfo" once customs flags are set, and that
 * triggers checkAllStatus and checkAllPublish to recompute the finish flags and icons. The
 * publicity button publishes only when checkIsFinsh finds every required section done.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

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
import cn.gov.zenvimex.portal.activity.jsqynb.PartyBuildingActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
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
 * Screen of clickable report sections, each with a status icon; it also acts as the
 * pull-to-refresh listener and as the listener that receives the loaded report in onFinish.
 */
@EActivity(R.layout.activity_individual_fill_information)
public class IndividualUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {
    @Extra("corpName")
    String corpname;
    @Extra("registerNumber")
    String registerNumber;
    /**
     * Report year as a string; it is parsed with Integer.parseInt and compared with 2017 (customs
     * check) and 2019 (special equipment and licence sections).
     */
    @Extra("year")
    String year;
    /**
     * When this equals "01", the update title and the report tip are shown; any other value, null
     * included, gets the plain title.
     */
    @Extra("status")
    String status;
    @ViewById(R.id.report_year)
    TextView reportYear;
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
    @ViewById(R.id.layout10_status)
    ImageView layout10Status;
    @ViewById(R.id.layout11_status)
    ImageView layout11Status;
    @ViewById(R.id.vaccine_status)
    ImageView vaccine_status;
    @ViewById(R.id.fillingUnit_status)
    ImageView fillingUnit_status;
    @ViewById(R.id.special_equipment_status)
    ImageView special_equipment_status;
    @ViewById(R.id.special_equipment_info_status)
    ImageView special_equipment_info_status;

    @ViewById(R.id.layout3_publish)
    ImageView layout3Publish;
    @ViewById(R.id.layout4_publish)
    ImageView layout4Publish;
    @ViewById(R.id.layout10_publish)
    ImageView layout10Publish;
    @ViewById(R.id.layout11_publish)
    ImageView layout11Publish;
    @ViewById(R.id.layout1_publish)
    ImageView layout1Publish;

    @ViewById(R.id.layout10)
    LinearLayout layout10;
    @ViewById(R.id.layout11)
    LinearLayout layout11;
    @ViewById(R.id.report_tip)
    LinearLayout reportTip;

    @ViewById(R.id.layout_vaccine)
    LinearLayout layout_vaccine;
    @ViewById(R.id.layout_special_equipment)
    LinearLayout layout_special_equipment;
    @ViewById(R.id.layout_fillingUnit)
    LinearLayout layout_fillingUnit;
    @ViewById(R.id.layout_special_equipment_info)
    LinearLayout layout_special_equipment_info;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;

    @ViewById
    View line11;
    @ViewById
    View line10;

    @Extra("type")
    String type;
    /**
     * Report ID; null or empty means no report has been saved yet, which makes createview and
     * onBackPressed call saveBasicReport instead of loading a report.
     */
    @Extra("ID")
    String inforId;
    /**
     * Licence lists fetched in onFinish and stamped with their type code; they are what the
     * first-time licence dialog offers in clickAction.
     */
    private List<AppReportLicence> vaccineLicenses;
    private List<AppReportLicence> fillingUnitPermitLicenses;
    private List<AppReportLicence> specialEquipmentLicense;

    /**
     * Completion flags for the numbered sections, recomputed in checkAllStatus from the stored
     * report; finish2 and finish4 are only ever set to true, and checkIsFinsh ignores both.
     */
    private boolean finish1 = false;
    private boolean finish2 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish5 = false;
    private boolean finish10 = false;
    private boolean finish11 = false;
    /**
     * Set by checkCustoms from the server reply; when true, the matching customs section is shown
     * and becomes required in checkIsFinsh.
     */
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;
    /**
     * True once the corporation holds at least one licence of that kind, set in
     * checkLicenseStatus.
     */
    private boolean finishVaccine = false;
    private boolean finishFillingUnit = false;
    /**
     * Starts true so the special equipment section is not required; createview sets it false for
     * years from 2019, and checkAllStatus then recomputes it from the stored data.
     */
    private boolean finishspecial = true;
    private boolean finishspecialInfo = false;
    /**
     * True when the licence section is visible and therefore required; set in onFinish when
     * licences are found on the server or already in the report.
     */
    private boolean vaccineFinish = false;
    private boolean fillingUnitFinish = false;
    private boolean specialEquipmentInfoFinish = false;
    /**
     * When true, tapping the licence section first shows the licence dialog instead of going
     * straight to the list.
     */
    private boolean isFirstVaccine = true;
    private boolean isFirstFillingUnit = false;
    private boolean isFirstSpecialEquipment = false;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            reportTip.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.annual_report_title);
        }

        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);

        // Publishing is guarded by checkIsFinsh, which shows a tip naming the first unfinished
        // section and returns false.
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

        annualReportInfo = null;
        if (inforId != null && !inforId.isEmpty()) {
            queryAnnualReportDetail(inforId, null, this);
        } else {
            saveBasicReport(this);
        }

        if (year != null && Integer.parseInt(year) >= 2019) {
            layout_special_equipment.setVisibility(View.VISIBLE);
            finishspecial = false;
        }
    }


    @Override
    public void onFinish(boolean flag, AnnualReportInfo object) {
        if (object != null && object.getCorporation() != null) {
            if (year != null && Integer.parseInt(year) >= 2019) {
                // licence type codes: "1" vaccine, "2" special equipment, "3" filling unit
                if (object.getCorporation().getVaccineLicenses() == null || object.getCorporation().getVaccineLicenses().size() == 0) {
                    getCorpLicense(registerNumber, year, "1", new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                            if (licenseList != null && licenseList.size() > 0) {
                                layout_vaccine.setVisibility(View.VISIBLE);
                                vaccineFinish = true;
                                // For vaccines the first-time flag follows the flag the request
                                // returns; the other two kinds set it to true outright.
                                isFirstVaccine = flag;
                                vaccineLicenses = setType(licenseList, "1");
                                if (!isFirstVaccine && annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                                }
                            }
                        }
                    });
                } else {
                    layout_vaccine.setVisibility(View.VISIBLE);
                    vaccineFinish = true;
                    isFirstVaccine = false;
                }

                if (object.getCorporation().getSpecialEquipmentLicense() == null || object.getCorporation().getSpecialEquipmentLicense().size() == 0) {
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
                } else {
                    layout_special_equipment_info.setVisibility(View.VISIBLE);
                    specialEquipmentInfoFinish = true;
                    isFirstSpecialEquipment = false;
                }


                if (object.getCorporation().getFillingUnitPermitLicenses() == null || object.getCorporation().getFillingUnitPermitLicenses().size() == 0) {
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
                } else {
                    layout_fillingUnit.setVisibility(View.VISIBLE);
                    fillingUnitFinish = true;
                    isFirstFillingUnit = false;
                }
            }
        }
    }

    /**
     * Writes the given type code into every element in place and returns the same list. Example: a
     * list of two licences with type "3" gives both entries type "3". A null list is returned as
     * null.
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
     * Asks the server whether customs and customs-goods sections apply, for year null or from 2017
     * on; for year "2016" no request is made, so both flags stay false and those sections stay out
     * of checkIsFinsh.
     */
    void checkCustoms() {
        if (year == null || Integer.parseInt(year) >= 2017) {
            Map<String, String> map = new HashMap<>();
            map.put("reg_no", registerNumber);
            map.put("report_year", year);
            map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
            // The signature is computed over reg_no, report_year and access_token, then added to
            // the same map that is posted.
            String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
            map.put("sign", sign);

            new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/judge_customs")
                    .params(map).post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    errorDialog("网络连接失败，请下拉刷新重试");
                }

                @Override
                public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                    if (response != null) {
                        if (response.getCode() == 1) {
                            if (response.getBody().getSuccess()) {
                                Map<String, Boolean> result = response.getBody().getData();
                                if (result != null) {
                                    // The flags must be set before the broadcast below, because
                                    // checkAllStatus only evaluates the customs sections when
                                    // these flags are true.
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
                                    // This broadcast reaches this activity's own receiver and
                                    // causes all status and publish icons to be recomputed.
                                    Intent intent = new Intent();
                                    intent.setAction("check_annualreportinfo");
                                    sendBroadcast(intent);
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                            }
                        } else {
                            // A non-1 code is mapped to a message; a success code with an
                            // unsuccessful body uses the body's error instead. A null response
                            // does nothing.
                            errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                        }
                    }
                }
            }, this, null);
        }
    }


    /**
     * Only the assets section gets a three-way publish icon. Example: total-ratal open and
     * total-sale closed gives the partial icon; both open gives visible_yes; both closed gives
     * visible_no.
     */
    void checkAllPublish() {
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            if (corporation.getPropertyInfo().isOpenTotalRatal() && corporation.getPropertyInfo().isOpenTotalSale()) {
                layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else if (!corporation.getPropertyInfo().isOpenTotalRatal() && !corporation.getPropertyInfo().isOpenTotalSale()) {
                layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            } else {
                layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
            }
        }
    }

    /**
     * The checks run in a fixed order and stop at the first unfinished required section, so only
     * one tip shows at a time. Customs and licence sections count only when their visibility flags
     * are set; websites and permits are never required here.
     */
    private boolean checkIsFinsh() {
        boolean can = false;
        if (!finish1) {
            tip("请完成基本信息");
        } else if (!finish3) {
            tip("请完成资产状况信息");
        } else if (!finish5) {
            tip("请完成党建信息");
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
            can = true;
        }
        return can;
    }

    @Click({R.id.layout1, R.id.layout4, R.id.layout3, R.id.layout2, R.id.layout_vaccine, R.id.layout10, R.id.layout11, R.id.layout5, R.id.layout_special_equipment, R.id.layout_special_equipment_info, R.id.layout_fillingUnit})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout1:
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("type", type);
                jumpNewActivity(NewIndividualEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout4:
                jumpNewActivity(PermitManageActivity_.class, new Bundle());
                break;
            case R.id.layout3:
                jumpNewActivity(IndividualAssetsActivity_.class, new Bundle());
                break;
            case R.id.layout2:
                jumpNewActivity(WebsiteManageActivity_.class, new Bundle());
                break;
            case R.id.layout5:
                jumpNewActivity(PartyBuildingActivity_.class, new Bundle());
                break;
            case R.id.layout10:
                jumpNewActivity(IndividualDeclareCustomsActivity_.class);
                break;
            case R.id.layout11:
                jumpNewActivity(CustomsGoodsActivity_.class);
                break;
            case R.id.layout_vaccine:
                // On the first visit the fetched licences are offered in a dialog. The chosen list
                // is written into the corporation and saved locally before the list screen opens,
                // and the first flag is cleared, so later taps skip the dialog. This needs
                // annualReportInfo and its corporation to be non-null when the callback runs.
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
            case R.id.layout_fillingUnit:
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

        }
    }

    /**
     * Reloads the report from local storage when one is stored, replacing the copy in memory, then
     * sets each finish flag and its check or uncheck icon. With no report or corporation, only the
     * basic and party icons are reset to unchecked; the flags keep their earlier values.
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

            // A section counts as finished when BeanUtils.checkFieldValueNull reports the
            // sub-object as not null-valued.
            finish3 = !BeanUtils.checkFieldValueNull(corporation.getPropertyInfo());
            if (finish3) {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            finish5 = !BeanUtils.checkFieldValueNull(corporation.getPartyInfo());
            if (finish5) {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            if (corporation.getWebsites() != null && corporation.getWebsites().size() > 0) {
                finish2 = true;
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // Permits set both the status icon and the publish icon; having any permit marks the
            // section public.
            if (corporation.getLicenses() != null && corporation.getLicenses().size() > 0) {
                finish4 = true;
                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else {
                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            }

            // The customs sections are evaluated only after checkCustoms has set the flags; before
            // that their icons and finish flags are left unchanged.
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

            checkLicenseStatus(corporation);

            if (Integer.parseInt(year) >= 2019) {
                finishspecial = !BeanUtils.checkFieldValueNull(corporation.getSpecialEquipment());
                if (finishspecial) {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
        } else {
            layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
        }
    }

    /**
     * Used both from checkAllStatus and from the licence callbacks in onFinish. Each kind is
     * checked only if its section was made visible, so licences of a kind the server never
     * returned do not change its flag or icon.
     */
    private void checkLicenseStatus(Corporation corporation) {
        if (Integer.parseInt(year) >= 2019) {
            if (vaccineFinish == true) {
                if (corporation.getVaccineLicenses() != null && corporation.getVaccineLicenses().size() > 0) {
                    finishVaccine = true;
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            if (fillingUnitFinish == true) {
                if (corporation.getFillingUnitPermitLicenses() != null && corporation.getFillingUnitPermitLicenses().size() > 0) {
                    finishFillingUnit = true;
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            if (specialEquipmentInfoFinish == true) {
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
     * Basic info is finished when employee total, registered capital and operator are all non-null
     * and non-empty. A null corporation is treated as finished.
     */
    private boolean checkBaseInfo(Corporation corporation) {
        return corporation == null || (corporation.getEmployeeStats().getTotal() != null
                && !corporation.getEmployeeStats().getTotal().equals("")
                && corporation.getRegCapi() != null
                && !corporation.getRegCapi().equals("")
                && corporation.getOperator() != null
                && !corporation.getOperator().equals(""));
    }

    /**
     * Creates the report on the server. With no report in memory it builds a new one from stored
     * preferences, using fixed status codes and the current year. On success it stores the
     * returned ID, broadcasts "REPORT_LIST", and loads the detail with the same listener.
     */
    private void saveBasicReport(final IoListerner<AnnualReportInfo> listerner) {
        Map<String, String> map = new HashMap<>();
        // The sign is taken from the map before any entry is added; it and the access token go in
        // the URL, while the report JSON is sent as the body.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));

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
        map.put("json", reportInfo);

        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_basic?sign=" + sign
                        + "&access_token=" + preferences.getString("ACCESS_TOKEN", "")
                ).json(reportInfo).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A null listener, as passed from onBackPressed, saves silently: no error dialog
                // is shown on failure.
                if (listerner != null) {
                    errorDialog("保存失败，请检查网络后重试");
                }
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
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
        // Leaving before any save still creates the report on the server; the activity finishes
        // right away without waiting for the reply.
        if (inforId == null || inforId.equals("")) {
            saveBasicReport(null);
        }
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("check_annualreportinfo");
        intentFilter.addAction("annualreportinfo_detail");
        // Registered on the first resume only; paired with the unregister in onDestroy.
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private boolean receiverRegistered = false;

    /**
     * Handles the two broadcasts this screen listens for. The status refresh is posted to the main
     * looper, so it runs as a separate message after the current one finishes.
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
            // This action starts the customs check, and that check sends "check_annualreportinfo"
            // once it succeeds.
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail(inforId, view, this);
    }
}
