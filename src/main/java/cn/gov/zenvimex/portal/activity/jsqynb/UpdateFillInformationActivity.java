/*
 * Drives the screen where an enterprise annual report is filled in section by section and then
 * submitted for publicity. After the views are bound, it either loads an existing report by ID or
 * first saves a new basic report to get one. For years from 2019, the detail callback then decides
 * which licence rows appear. The report is shared through the SharedPredUtil cache and the
 * inherited annualReportInfo field, and sub-screens edit it; a check_annualreportinfo broadcast
 * makes this screen reread the cache and recompute its finish flags, status icons and publicity
 * icons. The publicity button submits only when checkIsFinsh finds every required section
 * complete; which sections are required depends on year, status, customs flags and the licences
 * found.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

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
 * 更新和补充信息的填报模块主界面
 */
@EActivity(R.layout.activity_update_fill_information)
public class UpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {

    /**
     * Pulling down reloads the report detail through onHeaderRefresh; createview turns load-more
     * off, so only the header refresh is active.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;

    /**
     * The value "01" marks an update of a report: createview then shows the update title and tip
     * row, and checkIsFinsh no longer requires the shareholder section.
     */
    @Extra("status")
    String status;
    /**
     * Report ID. Null or empty means no report exists yet, so createview saves a basic report
     * first; saveBasicReport overwrites this field with the ID the server returns.
     */
    @Extra("ID")
    String inforId;
    @ViewById(R.id.corpName)
    TextView corpName;
    /**
     * Report year as a decimal string. It is parsed with Integer.parseInt in several methods, so a
     * non-numeric value throws NumberFormatException there. It gates sections at 2016, 2017 and
     * 2019.
     */
    @Extra("year")
    String year;
    @Extra("corpName")
    String corpname;
    @ViewById(R.id.regNo)
    TextView regNo;
    /**
     * Sent as reg_no to the customs check and passed to every getCorpLicense lookup;
     * saveBasicReport instead reads the number from the regNo preference.
     */
    @Extra("registerNumber")
    String registerNumber;
    @Extra("type")
    String type;
    @ViewById(R.id.report_year)
    TextView reportYear;
    @ViewById(R.id.report_tip)
    LinearLayout reportTip;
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
    @ViewById(R.id.layout7_status)
    ImageView layout7Status;
    @ViewById(R.id.layout8_status)
    ImageView layout8Status;
    @ViewById(R.id.layout9_status)
    ImageView layout9Status;
    @ViewById(R.id.layout10_status)
    ImageView layout10Status;
    @ViewById(R.id.layout11_status)
    ImageView layout11Status;
    /**
     * Publicity icons take one of three drawables (visible_yes, visible_no or visible_partial),
     * chosen in checkAllPublish from the open flags of each section.
     */
    @ViewById(R.id.layout1_publish)
    ImageView layout1Publish;
    @ViewById(R.id.layout6_publish)
    ImageView layout6Publish;
    @ViewById(R.id.layout7_publish)
    ImageView layout7Publish;
    @ViewById(R.id.layout8_publish)
    ImageView layout8Publish;
    @ViewById(R.id.layout9_publish)
    ImageView layout9Publish;
    @ViewById(R.id.layout10_publish)
    ImageView layout10Publish;
    @ViewById(R.id.layout11_publish)
    ImageView layout11Publish;

    @ViewById(R.id.vaccine_status)
    ImageView vaccine_status;

    @ViewById(R.id.fillingUnit_status)
    ImageView fillingUnit_status;


    @ViewById(R.id.special_equipment_status)
    ImageView special_equipment_status;

    @ViewById(R.id.special_equipment_info_status)
    ImageView special_equipment_info_status;

    /**
     * Rows 9 to 11 can be removed together with their divider lines: row 9 (social security)
     * before 2016, rows 10 and 11 (customs) according to checkCustoms.
     */
    @ViewById(R.id.layout9)
    LinearLayout layout9;
    @ViewById
    View line9;
    @ViewById(R.id.layout10)
    LinearLayout layout10;
    @ViewById
    View line10;
    @ViewById(R.id.layout11)
    LinearLayout layout11;
    @ViewById
    View line11;

    /**
     * The three licence rows are made visible only in onFinish, and only from 2019, when the
     * report or a getCorpLicense lookup holds licences of that kind.
     */
    @ViewById(R.id.layout_vaccine)
    LinearLayout layout_vaccine;

    @ViewById(R.id.layout_fillingUnit)
    LinearLayout layout_fillingUnit;

    @ViewById(R.id.layout_special_equipment)
    LinearLayout layout_special_equipment;

    @ViewById(R.id.layout_special_equipment_info)
    LinearLayout layout_special_equipment_info;


    /**
     * Licences fetched by getCorpLicense when the report holds none yet, each tagged by setType
     * with its kind code. They are offered in showLicenseDialog the first time the matching row is
     * opened.
     */
    private List<AppReportLicence> vaccineLicenses;
    private List<AppReportLicence> fillingUnitPermitLicenses;
    private List<AppReportLicence> specialEquipmentLicense;

    /**
     * Completion flags per section: 1 basic info, 2 shareholders, 3 websites, 4 stock changes, 5
     * investments, 6 assets, 7 guarantees, 8 party building, 9 social security, 10 and 11 customs,
     * 12 to 14 the three licences, 15 special equipment. Flags 3, 4, 5 and 7 never block
     * submission.
     */
    private boolean finish1 = false;
    private boolean finish2 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private boolean finish7 = false;
    private boolean finish8 = false;
    private boolean finish9 = false;
    private boolean finish10 = false;
    private boolean finish11 = false;
    private boolean finish12 = false;
    private boolean finish13 = false;
    private boolean finish14 = false;
    /**
     * Starts true, so the special-equipment section blocks submission only for years from 2019,
     * where createview resets it to false.
     */
    private boolean finish15 = true;

    /**
     * Set from the judge_customs response. While true, the matching customs section is checked in
     * checkAllStatus and required by checkIsFinsh.
     */
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;
    /**
     * These are set true once a licence row is shown, which makes that licence section required
     * and checked. They do not record completion; finish12 to finish14 do.
     */
    private boolean vaccineFinish = false;
    private boolean fillingUnitFinish = false;
    private boolean specialEquipmentInfoFinish = false;
    /**
     * True means the fetched licence list must first be confirmed through showLicenseDialog when
     * the row is clicked. Vaccine starts true; the other two start false and become true only when
     * getCorpLicense returns licences.
     */
    private boolean isFirstVaccine = true;
    private boolean isFirstFillingUnit = false;
    private boolean isFirstSpecialEquipment = false;
    /**
     * Guards onResume so the receiver is registered once per activity instance, even though
     * onResume runs again each time a sub-screen returns.
     */
    private boolean receiverRegistered = false;

    @AfterViews
    void createview() {
        // The title-bar back arrow closes without the basic-report save that onBackPressed
        // performs.
        setLeft(0, R.drawable.back, new OnLeftClickListener());
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            reportTip.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.annual_report_title);
        }

        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);

        // Submission runs only when checkIsFinsh passes; on failure checkIsFinsh has already shown
        // a tip naming the first incomplete section.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }

            }
        });
        // Clearing the inherited report makes saveBasicReport see null and build a fresh report
        // from preferences.
        annualReportInfo = null;
        reportYear.setText("报告年度：" + year);
        corpName.setText("主体名称：" + corpname);
        regNo.setText("社会信用代码：" + registerNumber);

        //年报ID不为空时直接查询详情，否则调用保存基本信息接口生成年报ID
        if (null != inforId && !inforId.isEmpty()) {
            // This activity is passed as the listener, so the loaded detail arrives in onFinish.
            queryAnnualReportDetail(inforId, null, this);
        } else {
            //调用保存基本信息的接口
            saveBasicReport(this);
        }

        // These year gates run synchronously, before any network result. Example: "2015" hides
        // social security and marks finish9 done; "2020" shows special equipment and makes
        // finish15 required; "2017" changes neither.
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
     * Receives the loaded report and acts only from 2019 with a corporation present. Each licence
     * kind is handled on its own, by code: "1" vaccine, "2" special equipment, "3" filling unit.
     * Licences already in the report show the row and skip the confirmation dialog. Otherwise
     * getCorpLicense is asked, and the row appears only if it returns a non-empty list; an empty
     * or null lookup leaves the row hidden and the section not required. The flag argument of this
     * method is not read.
     */
    @Override
    public void onFinish(boolean flag, AnnualReportInfo object) {
        if(null != object && null != object.getCorporation() && null != year && Integer.parseInt(year) >= 2019) {
            if(null != object.getCorporation().getVaccineLicenses() && object.getCorporation().getVaccineLicenses().size() != 0) {
                layout_vaccine.setVisibility(View.VISIBLE);
                vaccineFinish = true;
                isFirstVaccine = false;
            } else {
                getCorpLicense(registerNumber, year, "1", new IoListerner<List<AppReportLicence>>() {
                    @Override
                    public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                        if(null != licenseList && licenseList.size() > 0) {
                            layout_vaccine.setVisibility(View.VISIBLE);
                            vaccineFinish = true;
                            // The vaccine confirmation dialog follows the lookup's own flag. When
                            // that flag is false, licence status is rechecked at once against the
                            // shared report.
                            isFirstVaccine = flag;
                            vaccineLicenses = setType(licenseList, "1");
                            if(!isFirstVaccine) {
                                if(annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                                }
                            }
                        }
                    }
                });
            }

            if(null != object.getCorporation().getSpecialEquipmentLicense() && object.getCorporation().getSpecialEquipmentLicense().size() != 0) {
                layout_special_equipment_info.setVisibility(View.VISIBLE);
                specialEquipmentInfoFinish = true;
                isFirstSpecialEquipment = false;
            } else {
                getCorpLicense(registerNumber, year, "2", new IoListerner<List<AppReportLicence>>() {
                    @Override
                    public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                        if(null != licenseList && licenseList.size() > 0) {
                            layout_special_equipment_info.setVisibility(View.VISIBLE);
                            specialEquipmentInfoFinish = true;
                            // Here the first-open flag is set true whatever the lookup's flag
                            // says, so special-equipment licences are always confirmed through the
                            // dialog on the first click.
                            isFirstSpecialEquipment = true;
                            specialEquipmentLicense = setType(licenseList, "2");
                            if(!isFirstSpecialEquipment) {
                                if(annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                                }
                            }
                        }
                    }
                });
            }

            if(null != object.getCorporation().getFillingUnitPermitLicenses() && object.getCorporation().getFillingUnitPermitLicenses().size() != 0) {
                layout_fillingUnit.setVisibility(View.VISIBLE);
                fillingUnitFinish = true;
                isFirstFillingUnit = false;
            } else {
                getCorpLicense(registerNumber, year, "3", new IoListerner<List<AppReportLicence>>() {
                    @Override
                    public void onFinish(boolean flag, List<AppReportLicence> licenseList) {
                        if(null != licenseList && licenseList.size() > 0) {
                            layout_fillingUnit.setVisibility(View.VISIBLE);
                            fillingUnitFinish = true;
                            // Filling-unit permits follow the same rule as special-equipment
                            // licences: the first click always goes through the confirmation
                            // dialog.
                            isFirstFillingUnit = true;
                            fillingUnitPermitLicenses = setType(licenseList, "3");
                            if(!isFirstFillingUnit) {
                                if(annualReportInfo != null && annualReportInfo.getCorporation() != null) {
                                    checkLicenseStatus(annualReportInfo.getCorporation());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the kind code into every licence in place and returns the same list object. A null
     * list comes back as null, and an empty list comes back unchanged.
     */
    private List<AppReportLicence> setType(List<AppReportLicence> appReportLicenceList, String type){
        if(null == appReportLicenceList) {
            return appReportLicenceList;
        }
        for(int i=0; i<appReportLicenceList.size(); i++) {
            appReportLicenceList.get(i).setType(type);
        }
        return appReportLicenceList;
    }

    /**
     * Asks the server whether customs declaration and customs-goods sections apply. It runs only
     * when the year is null or at least 2017; the null check short-circuits parseInt. Earlier
     * years send nothing, so both customs rows and flags stay as they were. The
     * annualreportinfo_detail broadcast triggers it.
     */
    void checkCustoms() {
        if (year == null || Integer.parseInt(year) >= 2017) {
            Map<String, String> map = new HashMap<>();
            map.put("reg_no", registerNumber);
            map.put("report_year", year);
            map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
            // The signature covers reg_no, report_year and access_token. It is computed before
            // sign is added, so sign is never part of its own input.
            String sign = ShA1Util
                    .shA1Digest(ShA1Util.signRequestParameters(map));
            map.put("sign", sign);
            new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8081/api/corps/reports/judge_customs").params(map)
                    .post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            errorDialog("网络连接失败，请下拉刷新重试");
                        }

                        @Override
                        public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                            if (null != response) {
                                if (response.getCode() == 1) {
                                    if (response.getBody().getSuccess()) {
                                        Map<String, Boolean> result = response.getBody().getData();
                                        if (null != result) {
                                            // Both flags are stored before the rows change. That
                                            // way checkAllStatus, run from the broadcast below,
                                            // checks exactly the customs sections now required.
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
                                            // Broadcasting instead of calling directly goes
                                            // through the receiver, which reloads the cached
                                            // report and refreshes both status and publicity icons
                                            // on the main looper.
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
     * Tests sections in a fixed order and stops at the first missing one, showing a tip that names
     * it. Shareholders are required only when status is non-null and not "01". Example: status
     * "02" with basic info done and no shareholders stops at the shareholder tip; status "01" or
     * null skips that check and moves on to assets.
     */
    private boolean checkIsFinsh() {
        if (!finish1) {
            tip("请完成基本信息");
            return false;
        } else if (null != status && !status.equals("01") && !finish2) {
            tip("请完成股东及出资信息");
            return false;
        } else if (!finish6) {
            tip("请完成对资产状况信息");
            return false;
        } else if (!finish8) {
            tip("请完成党建信息");
            return false;
        } else if (!finish9) {
            tip("请完成社保信息");
            return false;
        } else if (haiguanCustom && !finish10) {
            tip("请完成报关信息");
            return false;
        } else if (haiguanGoods && !finish11) {
            tip("海关减免税监管货物信息");
            return false;
        } else if(vaccineFinish && !finish12) {
            tip("请完成疫苗生产许可证信息");
            return false;
        } else if(fillingUnitFinish && !finish13) {
            tip("请完成充装单位许可证信息");
            return false;
        } else if(specialEquipmentInfoFinish && !finish14) {
            tip("请完成特种设备生产许可证信息");
            return false;
        } else if(!finish15) {
            tip("请完成特种设备情况");
            return false;
        }

        return true;
    }

    /**
     * One click handler serves every section row. Most rows open their editing screen with no
     * extras; basic info receives the year, and the licence rows pass a type.
     */
    @Click({R.id.layout1, R.id.layout4, R.id.layout3, R.id.layout2, R.id.layout5, R.id.layout6, R.id.layout10, R.id.layout11, R.id.layout_vaccine, R.id.layout_fillingUnit, R.id.layout_special_equipment_info, R.id.layout_special_equipment, R.id.layout7, R.id.layout9, R.id.layout8})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout1:
                bundle.putString("year", year);
                jumpNewActivity(NewEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout4:
                jumpNewActivity(StockRightActivity_.class);
                break;
            case R.id.layout3:
                jumpNewActivity(WebsiteManageActivity_.class);
                break;
            case R.id.layout2:
                jumpNewActivity(ShareholderContributioInformationActivity_.class);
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
            // On first open, the fetched list is confirmed in showLicenseDialog. The result is
            // written into the report and saved with SharedPredUtil, and the first-open flag is
            // cleared so later clicks go straight to the list screen. The type extra tells apart
            // the three rows that share LicenceProductionListActivity_.
            case R.id.layout_vaccine:
                if(isFirstVaccine) {
                    showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
                        @Override
                        public void onFinish(boolean flag, List<AppReportLicence> object) {
                            // This callback dereferences annualReportInfo and its corporation, so
                            // both must be loaded by the time the dialog returns.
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

            // Filling-unit permits use the same first-open confirmation flow as vaccines, with the
            // type extra fillingUnit.
            case R.id.layout_fillingUnit:
                if(isFirstFillingUnit) {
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
            // Special-equipment licences use the same first-open flow, with the type extra
            // special_equipment_info.
            case R.id.layout_special_equipment_info:
                if(isFirstSpecialEquipment) {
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
            // The special-equipment situation row is separate from the licence row; it opens its
            // own screen with no dialog.
            case R.id.layout_special_equipment:
                jumpNewActivity(SpecialEquipmentInfoActivity_.class);
                break;
            case R.id.layout7:
                jumpNewActivity(GuaranteeActivity_.class);
                break;
            case R.id.layout9:
                jumpNewActivity(SocialSecurityActivity_.class);
                break;
            case R.id.layout8:
                jumpNewActivity(PartyBuildingActivity_.class);
                break;
        }
    }


    /**
     * Saves the report on the server to get its ID, then loads its detail with the given listener,
     * which may be null. With no report held, it builds one from preferences: name, registration
     * number, admin, economic kind, corporation status "0101", report status "02" and the current
     * year.
     */
    private void saveBasicReport(final IoListerner<AnnualReportInfo> listerner) {
        Map<String, String> map = new HashMap<>();
        // The signature is taken while the map is still empty. The report JSON goes in the request
        // body, and sign and access_token travel in the query string.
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
        // Gson serializes the whole report object, including any sections it already holds.
        String reportInfo = new Gson().toJson(annualReportInfo).toString();
        map.put("json", reportInfo);
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8081/api/corps/reports/save_basic?" + "sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "")).json(reportInfo)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // onBackPressed calls this method and then finishes, so the error dialog
                        // is skipped once the activity is finishing.
                        if (!isFinishing()) {
                            errorDialog("网络连接失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (null != response) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // Storing the returned ID means a later back press will not
                                    // save the basic report again.
                                    inforId = response.getBody().getData();//拿到报告id
                                    Intent success = new Intent();
                                    success.setAction("REPORT_LIST");
                                    sendBroadcast(success);
                                    // Unlike createview's direct query, this passes the pull view
                                    // together with the caller's listener.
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
     * 检查发布信息状态，信息发布状态图标显示
     */
    void checkAllPublish() {
        // Rereads the report that sub-screens save to the cache. If the cache is empty, the
        // current field is kept.
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corporation = annualReportInfo.getCorporation();
            // From 2016, three open flags decide the basic-info icon. Example: holding type open
            // and both employee counts open gives visible_yes; all three closed gives visible_no;
            // any mix gives visible_partial.
            if (Integer.parseInt(year) >= 2016) {
                if (corporation.isOpenHoldingType() && corporation.getEmployeeStats().isOpenTotal() && corporation.getEmployeeStats().isOpenFemale()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if (!corporation.isOpenHoldingType() && !corporation.getEmployeeStats().isOpenTotal() && !corporation.getEmployeeStats().isOpenFemale()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }
            } else {
                // Before 2016, only the total employee count matters, and there is no partial
                // state.
                if (corporation.getEmployeeStats().isOpenTotal()) {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else {
                    layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                }
            }

            // The asset icon uses the same three-state rule over eight open flags of the property
            // info.
            if (corporation.getPropertyInfo().isOpenTotalEquity() && corporation.getPropertyInfo().isOpenTotalRatal() && corporation.getPropertyInfo().isOpenTotalDebt() && corporation.getPropertyInfo().isOpenNetProfit() && corporation.getPropertyInfo().isOpenMainSale() && corporation.getPropertyInfo().isOpenTotalAssets() && corporation.getPropertyInfo().isOpenTotalProfit() && corporation.getPropertyInfo().isOpenTotalSale()) {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
            } else if (!corporation.getPropertyInfo().isOpenTotalEquity() && !corporation.getPropertyInfo().isOpenTotalRatal() && !corporation.getPropertyInfo().isOpenTotalDebt() && !corporation.getPropertyInfo().isOpenNetProfit() && !corporation.getPropertyInfo().isOpenMainSale() && !corporation.getPropertyInfo().isOpenTotalAssets() && !corporation.getPropertyInfo().isOpenTotalProfit() && !corporation.getPropertyInfo().isOpenTotalSale()) {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
            } else {
                layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
            }


            // Counts open guarantees. Example: 3 debts with 1 open gives count 1, so
            // visible_partial; 3 open gives visible_yes; 0 open gives visible_no. With no debts at
            // all, the icon is left unchanged.
            if (null != corporation.getDebts() && corporation.getDebts().size() > 0) {
                int count = 0;
                for (Debt guarantee : corporation.getDebts()) {
                    if (guarantee.isOpen()) {
                        count += 1;
                    }
                }
                if (count == corporation.getDebts().size()) {
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
                } else if(count == 0){
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
                } else {
                    layout7Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
                }

            }
            // Social-security publicity is evaluated only from 2016, and only when that section
            // exists in the report.
            if (Integer.parseInt(year) >= 2016 && null != corporation.getSocialEnsurance()) {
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
     * Basic info counts as complete when contact email, address and phone are all non-null and
     * non-empty. A null corporation also counts as complete. The contact object is dereferenced
     * without a null check.
     */
    private boolean checkBaseInfo(Corporation corporation) {
        if (null == corporation) {
            return true;
        } else {
            if (null != corporation.getContact().getEmail() && !corporation.getContact().getEmail().equals("") && null != corporation.getContact().getAddress() && !corporation.getContact().getAddress().equals("") && null != corporation.getContact().getPhoneNumber() && !corporation.getContact().getPhoneNumber().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     *  检查各项信息填写状态
     */
    void checkAllStatus() {
        // Reloading from the cache lets a return from any editor screen show that editor's saved
        // changes.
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
            // For shareholders, websites, stock changes, investments and guarantees, the flag is
            // only ever set to true here; the icon follows the current list.
            if (null != corporation.getShareholders() && corporation.getShareholders().size() > 0) {
                finish2 = true;

                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            if (null != corporation.getWebsites() && corporation.getWebsites().size() > 0) {
                finish3 = true;
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout3Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            if (null != corporation.getStockChanges() && corporation.getStockChanges().size() > 0) {
                finish4 = true;
                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {

                layout4Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            if (null != corporation.getInvestments() && corporation.getInvestments().size() > 0) {
                finish5 = true;

                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // Assets, party building, social security, both customs sections and special equipment
            // all count as finished when BeanUtils.checkFieldValueNull returns false for their
            // object.
            finish6 = !BeanUtils.checkFieldValueNull(corporation.getPropertyInfo());
            if (finish6) {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout6Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            if (null != corporation.getDebts() && corporation.getDebts().size() > 0) {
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

            // Before 2016, or when the social-insurance object is absent, finish9 keeps its value;
            // createview set it true for earlier years.
            if (Integer.parseInt(year) >= 2016 && null != corporation.getSocialEnsurance()) {
                finish9 = !BeanUtils.checkFieldValueNull(corporation.getSocialEnsurance());
                if (finish9) {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout9Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));

                }
            }

            // Until checkCustoms sets the customs flags, finish10 and finish11 stay false, and
            // checkIsFinsh does not require them.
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

            // Licence sections are checked against the same corporation.
            checkLicenseStatus(corporation);

            // finish15 is recomputed only from 2019; earlier years keep its initial true.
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
     * Acts only from 2019. Each licence section is examined only when its row was shown, and
     * counts as complete once the report holds at least one licence of that kind. Both
     * checkAllStatus and the vaccine lookup callback call it.
     */
    private void checkLicenseStatus(Corporation corporation) {
        if (Integer.parseInt(year) >= 2019) {
            if(vaccineFinish) {
                if (null != corporation.getVaccineLicenses() && corporation.getVaccineLicenses().size() > 0) {
                    finish12 = true;

                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }

            if(fillingUnitFinish) {
                if (null != corporation.getFillingUnitPermitLicenses() && corporation.getFillingUnitPermitLicenses().size() > 0) {
                    finish13 = true;

                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }

            }

            if(specialEquipmentInfoFinish) {
                if (null != corporation.getSpecialEquipmentLicense() && corporation.getSpecialEquipmentLicense().size() > 0) {
                    finish14 = true;
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }

            }
        }
    }

    /**
     * The system back key saves a basic report first if there is no ID yet. The save's callbacks,
     * including the detail query with a null listener, can arrive after finish has been called.
     */
    @Override
    public void onBackPressed() {
        if (inforId == null || inforId.isEmpty()) {
            saveBasicReport(null);
        }
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }


    /**
     * Closes the screen with the same slide animation as onBackPressed, but never saves.
     */
    public class OnLeftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
    }

    /**
     * Removes the receiver that onResume registers through the same inherited context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver()销毁动态注册的广播接收器
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Both actions handled by broadcastReceiver are added to one filter, and it is registered only
     * on the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("check_annualreportinfo");
        filter.addAction("annualreportinfo_detail");
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, filter); // 注册自定义广播接收器
            receiverRegistered = true;
        }
    }


    /**
     * Re-queries the detail for the current ID. This activity is the listener, so onFinish
     * re-evaluates the licence rows.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail(inforId, view, this);
    }

    /**
     * Reacts to the two internal actions: one refreshes statuses from the cache, the other starts
     * the customs check.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both checks update views, so they are posted to the main looper and run after
            // onReceive returns, status before publicity.
            if (intent.getAction().equals("check_annualreportinfo")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkAllStatus();
                        checkAllPublish();
                    }
                });

            }
            // When the customs check succeeds, it broadcasts check_annualreportinfo itself, so
            // this action ends with a full status refresh.
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }

        }
    };

}
