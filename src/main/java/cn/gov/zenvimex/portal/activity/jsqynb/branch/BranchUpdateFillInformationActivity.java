/*
 * Runs the branch annual-report checklist screen. It shows one row per report section and marks
 * each row complete or not. Some rows also show whether their data is published. The publicity
 * button goes on to promptDialog only when every required row is complete. On start it either
 * saves a fresh basic report to get an ID or loads the existing one, and onFinish then decides
 * which licence rows to show for years from 2019. Completion lives in the finish flags and the
 * shared annualReportInfo, which checkAllStatus and checkAllPublish reload from SharedPredUtil
 * each time a check_annualreportinfo broadcast arrives.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.branch;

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
import cn.gov.zenvimex.portal.activity.jsqynb.GuaranteeActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.PartyBuildingActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SocialSecurityActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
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
 * AndroidAnnotations generates the BranchUpdateFillInformationActivity_ subclass, which injects
 * the extras and views below and calls createview once the views are bound; other screens are
 * opened through their generated underscore classes in the same way.
 */
@EActivity(R.layout.activity_branch_fill_information)
public class BranchUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IoListerner<AnnualReportInfo> {
	
	/**
	 * year is parsed with Integer.parseInt for the 2016, 2017 and 2019 thresholds throughout, so a
	 * non-numeric year throws NumberFormatException in those checks.
	 */
	@Extra("corpName") String corpname;
	@Extra("registerNumber") String registerNumber;
	@Extra("year") String year;
	@Extra("status") String status;
	@Extra("type") String type;
	/**
	 * A null or empty inforId means no report has been saved yet; saveBasicReport fills it from
	 * the server's reply.
	 */
	@Extra("ID") String inforId;

	/**
	 * These lists are filled in onFinish only when the stored report lacks that licence kind. Each
	 * is tagged by setType with its kind code and later offered to showLicenseDialog on the first
	 * tap of the matching row.
	 */
	private List<AppReportLicence> vaccineLicenses,  fillingUnitPermitLicenses, specialEquipmentLicense;

	@ViewById(R.id.pull_refresh_view) PullToRefreshView mtPullToRefreshView;
	
	@ViewById(R.id.report_year) TextView reportYear;
	@ViewById(R.id.corpName) TextView corpName;
	@ViewById(R.id.regNo) TextView regNo;
	
	// 基本信息
	@ViewById(R.id.layout1_status) ImageView layout1Status;
	@ViewById(R.id.layout1_publish) ImageView layout1Publish;//发布状态
	// 网站、生产经营、担保信息
	@ViewById(R.id.layout2_status) ImageView layout2Status;
	@ViewById(R.id.layout3_status) ImageView layout3Status;
	@ViewById(R.id.layout3_publish) ImageView layout3Publish;//发布状态
	@ViewById(R.id.layout4_status) ImageView layout4Status;
	@ViewById(R.id.layout4_publish) ImageView layout4Publish;//发布状态
	// 党建信息
	@ViewById(R.id.layout5_status) ImageView layout5Status;
	// 社会保障信息
	@ViewById(R.id.layout6) LinearLayout layout6;
	@ViewById(R.id.layout6_status) ImageView layout6Status;
	@ViewById(R.id.layout6_publish) ImageView layout6Publish;
	@ViewById(R.id.line6) View line6;
	//海关信息
	@ViewById(R.id.layout10) LinearLayout layout10;
	@ViewById(R.id.layout10_status) ImageView layout10Status;
	@ViewById(R.id.layout10_publish) ImageView layout10Publish;
	@ViewById(R.id.layout11) LinearLayout layout11;
	@ViewById(R.id.layout11_status) ImageView layout11Status;
	@ViewById(R.id.layout11_publish) ImageView layout11Publish;
	@ViewById(R.id.line10) View line10;
	@ViewById(R.id.line11) View line11;

	@ViewById(R.id.layout_vaccine) LinearLayout layout_vaccine;
	@ViewById(R.id.vaccine_status) ImageView vaccine_status;
	@ViewById(R.id.layout_fillingUnit) LinearLayout layout_fillingUnit;
	@ViewById(R.id.fillingUnit_status) ImageView fillingUnit_status;
	@ViewById(R.id.layout_special_equipment_info) LinearLayout layout_special_equipment_info;
	@ViewById(R.id.special_equipment_info_status) ImageView special_equipment_info_status;

	@ViewById(R.id.report_tip) LinearLayout reportTip;
	//特种设备备案信息
	@ViewById(R.id.layout_special_equipment) LinearLayout layout_special_equipment;
	@ViewById(R.id.special_equipment_status) ImageView special_equipment_status;

	
	/**
	 * Completion flags per row, tested by checkIsFinsh. finish2 and finish4 are tracked but not
	 * required there.
	 */
	private boolean finish1 = false;
	private boolean finish2 = false;
	private boolean finish3 = false;
	private boolean finish4 = false;
	private boolean finish5 = false;
	private boolean finish6 = false;
	private boolean finish10 = false;
	private boolean finish11 = false;
	/**
	 * finish12 to finish15 start true, so licence and special-equipment rows that never appear
	 * cannot block publishing. createview clears finish15 for years from 2019, and
	 * checkLicenseStatus sets 12 to 14 from the data of visible rows.
	 */
	private boolean finish12 = true;
	private boolean finish13 = true;
	private boolean finish14 = true;
	private boolean finish15 = true;

	/**
	 * haiguanCustom and haiguanGoods are set by checkCustoms and make the customs rows both
	 * visible and required. The three ...Finish flags below mark licence rows made visible by
	 * onFinish, and they likewise make those rows required.
	 */
	private boolean haiguanCustom = false;
	private boolean haiguanGoods = false;
	private boolean vaccineFinish = false;
	private boolean fillingUnitFinish = false;
	private boolean specialEquipmentInfoFinish = false;
	/**
	 * While an isFirst flag is true, tapping its licence row opens showLicenseDialog before the
	 * list screen. The flag drops to false once the dialog result is stored, or at once when the
	 * report already holds that licence kind.
	 */
	private boolean isFirstVaccine = true, isFirstFillingUnit = false, isFirstSpecialEquipment = false;

	@AfterViews
	void createview() {
		
		setLeft(0, R.drawable.back);

		// Status "01" selects the update title and shows the report tip; any other value, null
		// included, uses the plain title.
		if(status!=null && status.equals("01")){
			setTitleText(R.string.annual_report_update_title);
			reportTip.setVisibility(View.VISIBLE);
		}else{
			setTitleText(R.string.annual_report_title);

		}
		
		// Only pull-down refresh is used here; it reloads the report through onHeaderRefresh.
		mtPullToRefreshView.setLoadMoreEnable(false);
		mtPullToRefreshView.setOnHeaderRefreshListener(this);
		setRight(R.string.publicity, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkIsFinsh()){
					promptDialog(status);
				}
			}
		});
		
		reportYear.setText("报告年度：" + year);
		corpName.setText("主体名称：" + corpname);
		regNo.setText("社会信用代码：" + registerNumber);

		// Cleared so that saveBasicReport builds a fresh default report rather than reusing one
		// left in the inherited field. Both branches pass this activity as listener, so onFinish
		// runs once the details arrive.
		annualReportInfo = null;
		if (inforId == null || inforId.isEmpty()){
			saveBasicReport(this);
		}else {
			queryAnnualReportDetail(inforId, null, this);
		}

		//选择年报年度
		if (year != null) {
			// Example: year "2015" hides social security and presets finish6, so that row cannot
			// block publishing. Year "2019" shows the special-equipment row and makes it required
			// by clearing finish15. Year "2018" changes neither.
			int cur_year = Integer.parseInt(year);
			if (cur_year < 2016) {
				//2016年以前的年报，社保信息不显示
				layout6.setVisibility(View.GONE);
				finish6 = true;
				line6.setVisibility(View.GONE);
			}
			if (cur_year >= 2019) {
				//2019年及以后的年报，特种设备备案信息显示
				layout_special_equipment.setVisibility(View.VISIBLE);
				finish15 = false;
			}
		}


	}

	/**
	 * Receives the loaded report. For years from 2019 it resolves each licence kind on its own. If
	 * the report already holds licences of that kind, the row shows and no dialog is needed.
	 * Otherwise getCorpLicense is queried with kind code "1" vaccine, "2" special equipment or "3"
	 * filling unit, and the row appears only when the reply holds at least one licence. Years
	 * before 2019, or a report without a corporation, leave every licence row hidden.
	 */
	@Override
	public void onFinish(boolean success, AnnualReportInfo result) {
		if (result != null && result.getCorporation() != null) {
			//2019年及以后年报的许可证信息
			if (year != null && Integer.parseInt(year) >= 2019){
				if (result.getCorporation().getVaccineLicenses() == null || result.getCorporation().getVaccineLicenses().size() == 0) {
					//疫苗生产许可证信息 查询企业生产许可证信息
					getCorpLicense(registerNumber, year, "1", new IoListerner<List<AppReportLicence>>() {
						@Override
						public void onFinish(boolean success, List<AppReportLicence> result) {
							if (result != null && result.size() > 0) {
								layout_vaccine.setVisibility(View.VISIBLE);
								vaccineFinish = true;
								// isFirstVaccine takes the query's success flag. After a failed
								// query that still returned licences, the row shows without the
								// dialog and its icon is refreshed at once through
								// checkLicenseStatus.
								isFirstVaccine = success;
								vaccineLicenses = setType(result, "1");
								if (!isFirstVaccine && annualReportInfo != null && annualReportInfo.getCorporation() != null) {
									checkLicenseStatus(annualReportInfo.getCorporation());
								}
							}
						}
					});
				}else {
					// The report already carries vaccine licences, so the row is shown and
					// required, and the first-tap dialog is skipped.
					layout_vaccine.setVisibility(View.VISIBLE);
					vaccineFinish = true;
					isFirstVaccine = false;
				}

				//特种设备生产许可证信息 查询企业特种设备生产许可证信息
				if (result.getCorporation().getSpecialEquipmentLicense() == null || result.getCorporation().getSpecialEquipmentLicense().size() == 0) {
					getCorpLicense(registerNumber, year, "2", new IoListerner<List<AppReportLicence>>() {
						@Override
						public void onFinish(boolean success, List<AppReportLicence> result) {
							if (result != null && result.size() > 0) {
								layout_special_equipment_info.setVisibility(View.VISIBLE);
								specialEquipmentInfoFinish = true;
								isFirstSpecialEquipment = true;
								specialEquipmentLicense = setType(result, "2");
								if (!isFirstSpecialEquipment && annualReportInfo != null && annualReportInfo.getCorporation() != null) {
									checkLicenseStatus(annualReportInfo.getCorporation());
								}
							}
						}
					});

				}else {
					layout_special_equipment_info.setVisibility(View.VISIBLE);
					specialEquipmentInfoFinish = true;
					isFirstSpecialEquipment = false;
				}

				//充装单位许可证信息  查询企业充装单位许可证信息
				if (result.getCorporation().getFillingUnitPermitLicenses() == null || result.getCorporation().getFillingUnitPermitLicenses().size() == 0) {
					getCorpLicense(registerNumber, year, "3", new IoListerner<List<AppReportLicence>>() {
						@Override
						public void onFinish(boolean success, List<AppReportLicence> result) {
							if (result != null && result.size() > 0) {
								layout_fillingUnit.setVisibility(View.VISIBLE);
								fillingUnitFinish = true;
								isFirstFillingUnit = true;
								fillingUnitPermitLicenses = setType(result, "3");
								if (!isFirstFillingUnit && annualReportInfo != null && annualReportInfo.getCorporation() != null) {
									checkLicenseStatus(annualReportInfo.getCorporation());
								}
							}
						}
					});

				}else {
					layout_fillingUnit.setVisibility(View.VISIBLE);
					fillingUnitFinish = true;
					isFirstFillingUnit = false;
				}

			}
		}
	}

	/**
	 * Tags every element in place with the kind code and returns the same list object, so the
	 * caller's list and the stored field are one list. A null list is returned as null.
	 */
	private List<AppReportLicence> setType(List<AppReportLicence>  appReportLicenceList, String type){
		if (appReportLicenceList != null) {
			for (int i = 0; i < appReportLicenceList.size(); i++) {
				appReportLicenceList.get(i).setType(type);
			}
		}

		return appReportLicenceList;
	}


	/**
	 * Asks the server whether the corporation has customs-declaration and customs-goods data for
	 * this report. Years before 2017 send no request, leaving haiguanCustom and haiguanGoods
	 * false, so neither customs row is required. A null year skips parsing thanks to the
	 * short-circuit and still sends the request.
	 */
	void checkCustoms(){
		if (year == null || Integer.parseInt(year) >= 2017) {

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("reg_no", registerNumber);
			parameters.put("report_year", year);
			parameters.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
			// The signature is the SHA-1 digest of the parameter map as prepared by
			// signRequestParameters. It is computed before "sign" is added, so it never covers
			// itself.
			String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(parameters));
			parameters.put("sign", sign);
			new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8081/api/corps/reports/judge_customs").params(parameters).post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
				@Override
				public void onError(Request request, Exception e) {
					// The screen may have been closed meanwhile: no dialog then.
					if (!isFinishing()) {
						errorDialog("网络连接失败，请下拉刷新重试");
					}
				}

				@Override
				public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
					// Success needs response code 1 and a successful body. A failing body shows
					// its error through getErrorMsg, any other code shows through getErrorCodeMsg,
					// and a null response is ignored.
					if (response != null) {
						if (response.getCode() == 1) {
							if (response.getBody().getSuccess()) {
								Map<String, Boolean> result = response.getBody().getData();
								if (result != null) {
									// Each flag both toggles its row with the row's divider and
									// feeds checkIsFinsh, so a customs row shown here must be
									// filled before publishing.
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
									// This activity's receiver handles this action by rerunning
									// checkAllStatus and checkAllPublish, now that the customs
									// flags are known.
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
	 * Posts the current report as JSON to get a report ID. When none is loaded, it first builds a
	 * default one from preferences, with corporation status "0101", report status "02" and this
	 * year. On success it stores the ID in inforId, caches the report through SharedPredUtil,
	 * broadcasts REPORT_LIST and loads the saved report's details with the caller's listener.
	 */
	private void saveBasicReport(IoListerner<AnnualReportInfo> listerner){

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
		// Here the signature covers only access_token. Token and signature travel in the query
		// string, and the report goes as the JSON body.
		String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(parameters));

		if(annualReportInfo==null) {
			annualReportInfo = new AnnualReportInfo();
			Corporation corp =  new Corporation();
			corp.setName(preferences.getString("CORP_NAME", ""));
			corp.setRegisterNumber(preferences.getString("regNo", ""));
			corp.setStatus("0101");
			corp.setAdminMain(preferences.getString("adminMain", ""));
			corp.setEconKind(preferences.getString("econKind", ""));
			annualReportInfo.setCorporation(corp);
			annualReportInfo.setStatus("02");
			annualReportInfo.setYear(year);
		}
		String json = new Gson().toJson(annualReportInfo).toString();
		new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8081/api/corps/reports/save_basic?sign="
				+ sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", ""))
				.json(json).postJson(new ResultCallback<ResponseDetail<String>>(){

			@Override
			public void onError(Request request, Exception e) {
				// A back press saves and closes the screen at once: no dialog then.
				if (!isFinishing()) {
					errorDialog("网络异常，请稍后重试");
				}
			}

			@Override
			public void onResponse(ResponseDetail<String> response) {
				if(response!=null){
					if (response.getCode() == 1) {
						if (response.getBody().getSuccess()) {
							inforId = response.getBody().getData();
							SharedPredUtil.save(BranchUpdateFillInformationActivity.this.context, annualReportInfo);
							Intent intent = new Intent();
							intent.setAction("REPORT_LIST");
							sendBroadcast(intent);
							// The caller's listener is passed on, so when called from createview
							// the new report reaches onFinish just as a loaded one would.
							queryAnnualReportDetail(inforId,
									mtPullToRefreshView, listerner);
						}else {
							errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
						}
					}else{
						errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
					}
				}
			}
			
		}, this, null);
	}
		
	/**
	 * Walks the rows in screen order and stops at the first unfinished required one, showing its
	 * tip. Website and guarantee rows are never required. Customs and licence rows are required
	 * only when their flags made them visible, and special equipment only once finish15 was
	 * cleared. Example: finish1 true and finish3 false shows only the production-management tip
	 * and returns false.
	 */
	private boolean checkIsFinsh(){
		if(!finish1){
			tip("请完成基本信息");
			return false;
		}
		if(!finish3){
			tip("请完成生产经营信息");
			return false;
		}
		if(!finish5){
			tip("请完成党建信息");
			return false;
		}

		if(!finish6){
			tip("请完成社保信息");
			return false;
		}

		if(haiguanCustom) {
			if(!finish10){
				tip("请完成报关信息");
				return false;
			}
		}
		if(haiguanGoods){
			if(!finish11){
				tip("海关减免税监管货物信息");
				return false;
			}
		}

		if(vaccineFinish){
			if(!finish12){
				tip("请完成疫苗生产许可证信息");
				return false;
			}
		}
		if(fillingUnitFinish){
			if(!finish13){
				tip("请完成充装单位许可证信息");
				return false;
			}
		}
		if(specialEquipmentInfoFinish){
			if (!finish14) {
				tip("请完成特种设备生产许可证信息");
				return false;
			}
		}

		if(!finish15){
		tip("请完成特种设备情况");
		return false;
		}
		
		return true;
	}

	/**
	 * Treats a null corporation as complete. Otherwise it requires non-empty email, address, phone
	 * number and zip code in the contact, plus a female employee count and main business from
	 * 2016. It expects getContact() and, for those years, getEmployeeStats() to be non-null.
	 */
	private boolean checkBaseInfo(Corporation corporation) {
		Corporation corp = corporation;
		if (corp != null) {
			if (corp.getContact().getEmail() == null || corp.getContact().getEmail().equals("")) {
				return false;
			}
			if (corp.getContact().getAddress() == null || corp.getContact().getAddress().equals("")) {
				return false;
			}
			if (corp.getContact().getPhoneNumber() == null || corp.getContact().getPhoneNumber().equals("")) {
				return false;
			}
			if (corp.getContact().getZipCode() == null || corp.getContact().getZipCode().equals("")) {
				return false;
			}
			if (year != null && Integer.parseInt(year) >= 2016) {
				if (corp.getEmployeeStats().getFemale() == null || corp.getEmployeeStats().getFemale().equals("")) {
					return false;
				}
				if (corp.getMainBusiness() == null || corp.getMainBusiness().equals("")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Routes a row tap to its editor screen. Only the basic-information row passes year, status
	 * and type; the guarantee, production, website, party and social-security rows get an empty
	 * bundle, and the customs and special-equipment rows none.
	 */
	@Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout6,
			R.id.layout5, R.id.layout10, R.id.layout11, R.id.layout_vaccine, R.id.layout_fillingUnit,
			R.id.layout_special_equipment_info, R.id.layout_special_equipment})
	void clickAction(View v) {

		Bundle bundle = new Bundle();
		
		switch (v.getId()) {
		case R.id.layout1:
			bundle.putString("year", year);
			bundle.putString("status", status);
			bundle.putString("type", type);

			jumpNewActivity(NewBranchEssentialInformationActivity_.class, bundle);
			break;
		case R.id.layout4:
			jumpNewActivity(GuaranteeActivity_.class, bundle);
			break;
		case R.id.layout3:
			jumpNewActivity(ProductionManagementActivity_.class, bundle);
			break;
		case R.id.layout2:
			jumpNewActivity(WebsiteManageActivity_.class, bundle);
			break;
		case R.id.layout5:
			jumpNewActivity(PartyBuildingActivity_.class, bundle);
			break;
		case R.id.layout6:
			jumpNewActivity(SocialSecurityActivity_.class, bundle);
			break;
			case R.id.layout10:
				jumpNewActivity(BranchDeclareCustomsActivity_.class);
				break;
			case R.id.layout11:
				jumpNewActivity(CustomsGoodsActivity_.class);
				break;
			case R.id.layout_vaccine:
				if (isFirstVaccine) {
					// The callback captures bundle, so bundle must stay effectively final. The
					// chosen licences are written into the corporation and cached before the list
					// screen opens. isFirstVaccine is then cleared, so later taps go straight to
					// the list.
					showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
						@Override
						public void onFinish(boolean success, List<AppReportLicence> result) {
							annualReportInfo.getCorporation().setVaccineLicenses(result);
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
					// Same flow as the vaccine row, storing the chosen list as filling-unit permit
					// licences and opening the list with type "fillingUnit".
					showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
						@Override
						public void onFinish(boolean success, List<AppReportLicence> result) {
							annualReportInfo.getCorporation().setFillingUnitPermitLicenses(result);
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
					// Same flow again, storing the chosen list as special-equipment licences and
					// opening the list with type "special_equipment_info".
					showLicenseDialog(new IoListerner<List<AppReportLicence>>() {
						@Override
						public void onFinish(boolean success, List<AppReportLicence> result) {
							annualReportInfo.getCorporation().setSpecialEquipmentLicense(result);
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
	 * Recomputes each row's completion flag and icon from the report cached by SharedPredUtil. A
	 * cached report replaces annualReportInfo, so the last cached copy is the one checked. With no
	 * report or no corporation, nothing changes.
	 */
	void checkAllStatus(){

		Object objcet = SharedPredUtil.get(context);
		if(objcet!=null) {
			annualReportInfo = (AnnualReportInfo) objcet;
		}

		if(annualReportInfo!=null && annualReportInfo.getCorporation()!=null){
			Corporation corp = annualReportInfo.getCorporation();

			finish1 = checkBaseInfo(corp);
			if(finish1){
				layout1Status.setBackground(getResources().getDrawable(R.drawable.round_check));
			}else{
				layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
			}
			
			// finish2 and finish4 are only ever set true here, so once a website or guarantee has
			// been seen they stay complete for the life of this screen.
			if(corp.getWebsites()!=null && corp.getWebsites().size()>0){
				finish2 = true;
				layout2Status.setBackground(getResources().getDrawable(R.drawable.round_check));
			}else{
				layout2Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
			}
			
			// checkFieldValueNull on the section object decides completion, and the flag is its
			// negation; party info below works the same way.
			finish3 = !BeanUtils.checkFieldValueNull(corp.getPropertyInfo());
			if(finish3){
				layout3Status.setBackground(getResources().getDrawable(R.drawable.round_check));
			}else{
				layout3Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
			}
			
			if(corp.getDebts()!=null && corp.getDebts().size()>0){
				layout4Status.setBackground(getResources().getDrawable(R.drawable.round_check));
				finish4 = true;
			}else{
				layout4Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
			}
			
			finish5 = !BeanUtils.checkFieldValueNull(corp.getPartyInfo());
			if(finish5){
				layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));
			}else{
				layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
			}

			// Social security is checked only from 2016 and only when the section exists.
			// Otherwise finish6 keeps its earlier value, which createview set true for years
			// before 2016.
			if (Integer.parseInt(year) >= 2016) {
				if (corp.getSocialEnsurance() != null) {
					finish6 = !BeanUtils.checkFieldValueNull(corp.getSocialEnsurance());
					if (finish6) {
						layout6Status.setBackground(getResources().getDrawable(R.drawable.round_check));
					} else {
						layout6Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
					}
				}
			}

				// Customs sections are checked only after checkCustoms has set the matching flag.
				// Until then finish10 and finish11 keep their value and are not required by
				// checkIsFinsh.
				if (haiguanCustom) {
			finish10 = !BeanUtils.checkFieldValueNull(corp.getCorpCustomInfo());
			if (finish10) {
				layout10Status.setBackground(getResources().getDrawable(R.drawable.round_check));
			} else {
				layout10Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
			}
		}
			if (haiguanGoods) {
		finish11 = !BeanUtils.checkFieldValueNull(corp.getCorpCustomGoodsInfo());
		if (finish11) {
				layout11Status.setBackground(getResources().getDrawable(R.drawable.round_check));
		} else {
			layout11Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
		}
			}
			// Licence icons are refreshed only for rows that onFinish has already made visible.
			checkLicenseStatus(corp);



			// Special equipment is checked only from 2019 and only when present, so finish15 stays
			// false until that section has data.
			if (Integer.parseInt(year) >= 2019){
				if (corp.getSpecialEquipment() != null) {
					finish15 = !BeanUtils.checkFieldValueNull(corp.getSpecialEquipment());
					if (finish15) {
						special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_check));
					} else {
						special_equipment_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
					}
				}
			}
		}


	}

	/**
	 * finish12 to finish14 are set here only for rows already made visible: true for a non-empty
	 * licence list, false for an empty one, together with the icon.
	 */
	private void checkLicenseStatus(Corporation corp) {
		// Before 2019 nothing changes here, so finish12 to finish14 keep their default true.
		if (Integer.parseInt(year) >= 2019) {
			if (vaccineFinish) {
				if (corp.getVaccineLicenses() != null && corp.getVaccineLicenses().size()>0) {
					finish12 = true;
					vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_check));
				} else {
					finish12 = false;
					vaccine_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
				}
			}
			if (fillingUnitFinish) {
				if (corp.getFillingUnitPermitLicenses() != null && corp.getFillingUnitPermitLicenses().size()>0) {
					finish13 = true;
					fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_check));
				} else {
					finish13 = false;
					fillingUnit_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
				}

			}
			if (specialEquipmentInfoFinish) {
				if (corp.getSpecialEquipmentLicense() != null && corp.getSpecialEquipmentLicense().size()>0){
					finish14 = true;
					special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_check));
				} else {
					finish14 = false;
					special_equipment_info_status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
				}
			}
		}
	}

	/**
	 * Sets each publish icon to visible_yes when every open flag of a section is set, visible_no
	 * when none is, and visible_partial otherwise. It uses the same cached report as
	 * checkAllStatus.
	 */
	void checkAllPublish() {

		Object objcet = SharedPredUtil.get(context);
		if (objcet != null) {
			annualReportInfo = (AnnualReportInfo) objcet;
		}

		if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
			Corporation corp = annualReportInfo.getCorporation();

			// 2016年及以后的年报同时公示从业人数和女性从业人数
			if (Integer.parseInt(year) >= 2016) {
				if (corp.getEmployeeStats().isOpenTotal() && corp.getEmployeeStats().isOpenFemale()) {
					layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
				} else if (!corp.getEmployeeStats().isOpenTotal() && !corp.getEmployeeStats().isOpenFemale()) {
					layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
				} else {
					layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
				}
			}else if (corp.getEmployeeStats().isOpenTotal()) {
				layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
			}else {
				layout1Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
			}



			// Example: three debts with two open give count 2, which is neither 3 nor 0, so the
			// guarantee icon is partial. An empty or missing debt list leaves the icon untouched.
			if (corp.getDebts() != null && corp.getDebts().size() > 0) {
				int count = 0;
				for (Debt guarantee : corp.getDebts()) {
					if (guarantee.isOpen()) {
						count++;
					}
				}
				if (count == corp.getDebts().size()) {
					layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
				}else if(count == 0){
					layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
				}else{
					layout4Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
				}
			}


			// The production section's three open flags decide its icon; getPropertyInfo() is read
			// without a null test, so the cached corporation is expected to carry one.
			if (corp.getPropertyInfo().isOpenTotalRatal() && corp.getPropertyInfo().isOpenNetProfit() && corp.getPropertyInfo().isOpenTotalSale()) {
				layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
			} else if (!corp.getPropertyInfo().isOpenTotalRatal() && !corp.getPropertyInfo().isOpenNetProfit() && !corp.getPropertyInfo().isOpenTotalSale()) {
				layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
			} else {
				layout3Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
			}

			// The social-security publish icon follows the same year and presence rules as its
			// completion icon in checkAllStatus.
			if (Integer.parseInt(year) >= 2016) {
				if (corp.getSocialEnsurance() != null) {
					if (corp.getSocialEnsurance().isOpenInsuBase() && corp.getSocialEnsurance().isOpenInsuAmount()
							&& corp.getSocialEnsurance().isOpenInsuArrear()) {
						layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));
					} else if (!corp.getSocialEnsurance().isOpenInsuBase() && !corp.getSocialEnsurance().isOpenInsuAmount()
							&& !corp.getSocialEnsurance().isOpenInsuArrear()) {
						layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));
					} else {
						layout6Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));
					}
				}
			}

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Guards against registering the same receiver on every resume. It is never reset, so the
	 * receiver stays registered from the first resume until onDestroy unregisters it.
	 */
	private boolean receiverRegistered = false;

	@Override
	public void onResume(){
		super.onResume();
		if (receiverRegistered) {
			return;
		}
		IntentFilter sIntentFilter = new IntentFilter();
		sIntentFilter.addAction("check_annualreportinfo");
		sIntentFilter.addAction("annualreportinfo_detail");
		context.registerReceiver(broadcastReceiver, sIntentFilter);
		receiverRegistered = true;
	}
	
	/**
	 * check_annualreportinfo recomputes completion and publish icons, with both calls posted to
	 * the main looper so the view updates run there. annualreportinfo_detail starts checkCustoms.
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
			if (intent.getAction().equals("annualreportinfo_detail")) {
				checkCustoms();
			}
		}
	};
	
	@Override
    public void onBackPressed(){
		// Without a report ID, the default basic report is saved first. finish() follows at once,
		// so no save result is awaited before the screen closes.
		if(inforId == null || inforId.equals("")){
			saveBasicReport(this);
		}
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads the current report with the pull view but no listener, unlike the calls made on
		// start and after saving. inforId can still be empty here if the first save has not
		// returned.
		queryAnnualReportDetail(inforId, mtPullToRefreshView, null);
	}
}
