/*
 * Main form for a branch's annual-report basic information, built around one Corporation held in
 * detail. When the report already has a corporation, the form is prefilled from it. Tapping a row
 * opens a sub-screen, and onActivityResult writes each returned result into detail and the row's
 * label. The complete button checks that all eight rows are non-empty and copies the three edited
 * texts into detail. sendNotification then stores detail in annualReportInfo and either posts the
 * whole report to the server or saves it locally. A server save ends like a local save only on
 * success: saving through SharedPredUtil, broadcasting "save_annualreportinf" and finishing.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_nzbranch_essential_information)
public class NewNzBranchEssentialInformationActivity extends BaseActivity {

	@ViewById(R.id.corpName)
	TextView corpName;

	@ViewById(R.id.registerNumber)
	TextView registerNumber;

	// 单位联系信息
	@ViewById(R.id.contact)
	TextView contact;
	// 人员信息
	@ViewById(R.id.personnel)
	TextView personnel;
	// 登记注册
	@ViewById(R.id.layout_register)
	LinearLayout layoutRegister;
	// 认证信息
	@ViewById(R.id.layout_authentication)
	LinearLayout layoutAuthentication;

	@ViewById(R.id.levelInfo)
	TextView levelInfo;

	@ViewById(R.id.identInfo)
	TextView identInfo;

	@ViewById(R.id.oldCorpName)
	TextView oldCorpName;

	@ViewById(R.id.oldAddress)
	TextView oldAddress;

	@ViewById(R.id.oldlegalRep)
	TextView oldlegalRep;

	@ViewById(R.id.oldFareScope)
	TextView oldFareScope;

	@ViewById(R.id.newCorpName)
	EditText newCorpName;

	@ViewById(R.id.newAddress)
	EditText newAddress;

	@ViewById(R.id.newlegalRep)
	EditText newlegalRep;

	@ViewById(R.id.newFareScope)
	TextView newFareScope;

	@ViewById(R.id.levelInfo_t)
	TextView levelInfoTv;

	@ViewById(R.id.identInfo_T)
	TextView identInfoTv;

	@ViewById(R.id.contact_T)
	TextView contactTv;

	@ViewById(R.id.personnel_T)
	TextView personnelTv;

	@ViewById(R.id.holdingType_T)
	TextView holdingTypeTv;

	@ViewById(R.id.mainBusiness_T)
	TextView mainBusinessTv;

	@ViewById(R.id.newFareScope_T)
	TextView newFareScopeTv;

	@ViewById(R.id.newAddress_T)
	TextView newAddressTv;

	@ViewById(R.id.newlegalRep_T)
	TextView newlegalRepTv;

	@ViewById(R.id.newCorpName_T)
	TextView newCorpNameTv;

	@Extra("year")
	String year;

	/**
	 * This is replaced by the report's own corporation in createview, and replaced wholesale again
	 * when the contact or personnel screens return.
	 */
	private Corporation detail = new Corporation();

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText(R.string.information_titile);
		setRight(R.string.complete, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIsEmpty()) {
					sendNotification();
				}
			}
		});
		// If year is not numeric, parseInt throws here.
		if (year != null && Integer.parseInt(year) < 2016) {
			Log.d("NewNzInforActivity", "createview");
		}
		// Without a corporation, detail stays a new empty one and nothing is prefilled.
		if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
			detail = annualReportInfo.getCorporation();
			initVale();
			initPublish();
		}
		// These filters are set after initVale, so text filled in by initVale is not passed
		// through them; only later input is limited to 100, 512 and 160 characters.
		newCorpName.setFilters(new InputFilter[] { new MaxTextLengthFilter(100, newCorpName) });
		newAddress.setFilters(new InputFilter[] { new MaxTextLengthFilter(512, newAddress) });
		newlegalRep.setFilters(new InputFilter[] { new MaxTextLengthFilter(160, newlegalRep) });
	}

	/**
	 * The legal representative must also be non-null, because its name is read below.
	 */
	void initVale() {
		// 名称
		corpName.setText(detail.getName());
		// 注册号
		registerNumber.setText(detail.getRegisterNumber());

		// Contact must be non-null here. "已填写" makes the row non-empty so
		// checkIsEmpty passes.
		if (detail.getContact().getPhoneNumber() != null) {
			contact.setText("已填写");
		}

		// The personnel row counts as filled only when a total exists, and checkIsEmpty relies on
		// that text.
		if (detail.getEmployeeStats() != null && detail.getEmployeeStats().getTotal() != null) {
			personnel.setText("已填写");
		}

		levelInfo.setText(getStrForType("1", detail.getLevelInfo()));
		identInfo.setText(getStrForType("2", detail.getIdentInfo()));

		oldAddress.setText(detail.getOldAddress());
		oldCorpName.setText(detail.getName());
		oldlegalRep.setText(detail.getLegalRep().getName());
		oldFareScope.setText(detail.getOldFareScope());

		newCorpName.setText(detail.getActualCorpName());
		newAddress.setText(detail.getContact().getAddress());
		newlegalRep.setText(detail.getOperator());
		newFareScope.setText(getStrForType("3", detail.getFareScope()));

	}
	
	/**
	 * Splits comma-separated codes and maps each one through the table chosen by type; unknown
	 * codes and unknown types add nothing. For example, type "1" with "01,99" builds "国家级," and
	 * returns "国家级". Null or empty ids give "".
	 */
	public  String getStrForType(String type,String ids){
		if(ids == null||ids.isEmpty()){
			return "";
		}
		
		String[] names = ids.split(",");
		StringBuffer strBf = new StringBuffer("");
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if(type.equals("1")){
				if(name.equals("01")){
					strBf.append("国家级,");
				}else if(name.equals("02")){
					strBf.append("省级,");
				}else if(name.equals("03")){
					strBf.append("市级,");
				}else if(name.equals("04")){
					strBf.append("县级,");
				}else if(name.equals("05")){
					strBf.append("其他,");
				}
			}else if(type.equals("2")){
				if (name.equals("01")) {
					strBf.append("无公害产品,");
				} else if (name.equals("02")) {
					strBf.append("绿色产品,");
				} else if (name.equals("03")) {
					strBf.append("有机农产品,");
				} else if (name.equals("04")) {
					strBf.append("农产品地理标志,");
				} else if (name.equals("05")) {
					strBf.append("其他认证,");
				}
			}else if(type.equals("3")){
				if (name.equals("01")) {
					strBf.append("农业生产资料购买,");
				} else if (name.equals("02")) {
					strBf.append("农产品销售,");
				} else if (name.equals("03")) {
					strBf.append("农产品加工,");
				} else if (name.equals("04")) {
					strBf.append("农产品运输,");
				} else if (name.equals("05")) {
					strBf.append("农产品贮藏,");
				} else if (name.equals("06")) {
					strBf.append("种植业,");
				} else if (name.equals("07")) {
					strBf.append("畜牧业,");
				} else if (name.equals("08")) {
					strBf.append("渔业,");
				} else if (name.equals("09")) {
					strBf.append("林业,");
				} else if (name.equals("10")) {
					strBf.append("农业服务,");
				} else if (name.equals("11")) {
					strBf.append("其他,");
				}
			}
		}
		// 去掉末尾的逗号；没有匹配项时返回 null
		String str = null;
		if (strBf.toString().length() > 0) {
			str = strBf.toString().substring(0, strBf.toString().length() - 1);
		}
		return str;
	}

	/**
	 * year must parse as an int here, or NumberFormatException is thrown.
	 */
	void initPublish() {
		EmployeeStats employeeStats = detail.getEmployeeStats();
		if (employeeStats != null) {
			Log.d("NeBranchEialActivity", "initPublish");
		}
		if (Integer.parseInt(year) >= 2016) {
			Log.d("NeBranchEialActivity", "initPublish");
		}
	}

	/**
	 * Setting the corporation first means both branches carry the edits. A missing status or "01"
	 * saves only locally, and any other status uploads.
	 */
	void sendNotification() {
		Intent intent = new Intent();
		annualReportInfo.setCorporation(detail);
		if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
			saveBasicReport();
		} else {
			SharedPredUtil.save(context, annualReportInfo);
			intent.setAction("save_annualreportinf");
			sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * The request codes 3003 to 3007 pair with the branches in onActivityResult. The contact and
	 * personnel screens receive the whole detail, while the picker screens receive a type and the
	 * label text currently shown.
	 */
	@Click({ R.id.contact, R.id.personnel, R.id.layout_register, R.id.layout_authentication, R.id.layout_business })
	void clickAction(View view) {
		switch (view.getId()) {
		case R.id.contact: {
			// 单位联系信息
			Bundle bundle = new Bundle();
			bundle.putString("year", year);
			bundle.putSerializable("Corporation", detail);
			jumpNewActivityForResult(NewNzEssential2ndActivity_.class, 3003, bundle);
			break;
		}
		case R.id.personnel: {
			// 实有人员数量
			Bundle bundle = new Bundle();
			bundle.putString("year", year);
			bundle.putSerializable("Corporation", detail);
			jumpNewActivityForResult(NewNzBranchEssential3rdActivity_.class, 3004, bundle);
			break;
		}
		case R.id.layout_register:
			// 登记注册
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			// This passes the displayed names rather than the stored codes.
			bundle.putString("data", levelInfo.getText().toString());
			jumpNewActivityForResult(RegistrationActivity_.class, 3005, bundle);
			break;

		case R.id.layout_authentication:
			// 认证信息
			Bundle bundle2 = new Bundle();
			bundle2.putString("type", "2");
			bundle2.putString("data", identInfo.getText().toString());
			jumpNewActivityForResult(RegistrationActivity_.class, 3006, bundle2);
			break;
		case R.id.layout_business:
			// 经营范围
			Bundle bundle3 = new Bundle();
			bundle3.putString("type", "3");
			bundle3.putString("data", newFareScope.getText().toString());
			jumpNewActivityForResult(RegistrationActivity_.class, 3007, bundle3);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断输入栏是否为空 如果为空将会显示错误提示 不可以点击完成
	 */
	private boolean checkIsEmpty() {
		// Every row is checked rather than stopping at the first gap, so all missing rows are
		// highlighted at once. The contact and personnel rows pass only when they show "已填写".
		boolean isFinish = true;
		setAnnualFinishColor(levelInfoTv);

		setAnnualFinishColor(identInfoTv);

		setAnnualFinishColor(contactTv);

		setAnnualFinishColor(personnelTv);

		setAnnualFinishColor(newFareScopeTv);

		setAnnualFinishColor(newAddressTv);

		setAnnualFinishColor(newlegalRepTv);

		setAnnualFinishColor(newCorpNameTv);

		if (levelInfo.getText().toString().isEmpty()) {
			setUnfinishedColor(levelInfoTv);
			isFinish = false;
		}

		if (identInfo.getText().toString().isEmpty()) {
			setUnfinishedColor(identInfoTv);
			isFinish = false;
		}

		if (contact.getText().toString().isEmpty()) {
			setUnfinishedColor(contactTv);
			isFinish = false;
		}

		if (personnel.getText().toString().isEmpty()) {
			setUnfinishedColor(personnelTv);
			isFinish = false;
		}

		if (newCorpName.getText().toString().isEmpty()) {
			setUnfinishedColor(newCorpNameTv);
			isFinish = false;
		}

		if (newAddress.getText().toString().isEmpty()) {
			setUnfinishedColor(newAddressTv);
			isFinish = false;
		}

		if (newlegalRep.getText().toString().isEmpty()) {
			setUnfinishedColor(newlegalRepTv);
			isFinish = false;
		}

		if (newFareScope.getText().toString().isEmpty()) {
			setUnfinishedColor(newFareScopeTv);
			isFinish = false;
		}

		if (!isFinish) {
			tip(R.string.annual_input_empty);
			return false;
		} else {
			// The three edited texts reach detail only once every row is filled.
			getReportValue();
			return true;
		}

	}

	/**
	 * 保存信息提交
	 */
	private void saveBasicReport() {
		// The signature covers only access_token, which is also sent in the query. A missing token
		// is sent as "".
		Map<String, String> authParams = new HashMap<>();
		authParams.put("access_token", preferences.getString("ACCESS_TOKEN", ""));// 用户登陆之后的令牌
		String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(authParams));

		// The body is the whole report, including the detail set just before in sendNotification.
		String body = new Gson().toJson(annualReportInfo).toString();
		// save_basic
		new OkHttpRequest.Builder().url("https://annual-report.example:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "")).json(body).postJson(new ResultCallback<ResponseDetail<String>>() {
			@Override
			public void onError(Request request, Exception e) {
				errorDialog(String.valueOf(e));
			}

			@Override
			public void onResponse(ResponseDetail<String> response) {
				// A null response does nothing, and the screen stays open. Code 1 with success
				// saves and closes, code 1 without success shows the body's error, and any other
				// code shows a message for that code.
				if (response != null) {
					if (response.getCode() == 1) {
						if (response.getBody().getSuccess()) {
							SharedPredUtil.save(context, annualReportInfo);

							Intent intent = new Intent();
							intent.setAction("save_annualreportinf");
							sendBroadcast(intent);
							finish();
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
	 * Contact must be non-null, because its address is written here.
	 */
	void getReportValue() {
		detail.setOperator(newlegalRep.getText().toString());
		detail.getContact().setAddress(newAddress.getText().toString());
		detail.setActualCorpName(newCorpName.getText().toString());
	}

	// 从其他页面返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of data decides each branch; a return without data leaves detail and
		// the labels untouched. Requests 3003 and 3004 swap in the returned Corporation, so any
		// edits made earlier on this screen that are not in it are dropped.
		if (requestCode == 3003 && data != null) {
			// 单位联系信息
			Corporation corporation = (Corporation) data.getSerializableExtra("Corporation");
			detail = corporation;
			contact.setText("已填写");

		}
		if (requestCode == 3004 && data != null) {
			// 从业信息
			Corporation corporation = (Corporation) data.getSerializableExtra("Corporation");
			detail = corporation;
			personnel.setText("已填写");
		}

		// Each picker result sets the label to the returned names and stores the returned codes in
		// detail, and these codes are what initVale later decodes through getStrForType.
		if (requestCode == 3005 && data != null) {
			// 登记注册
			String tempName = data.getStringExtra("dictValue");
			String tempId = data.getStringExtra("dictValueId");
			levelInfo.setText(tempName);
			detail.setLevelInfo(tempId);
		}

		if (requestCode == 3006 && data != null) {
			// 认证信息
			String tempName = data.getStringExtra("dictValue");
			String tempId = data.getStringExtra("dictValueId");
			identInfo.setText(tempName);
			detail.setIdentInfo(tempId);
		}

		if (requestCode == 3007 && data != null) {
			// 经营范围
			String tempName = data.getStringExtra("dictValue");
			String tempId = data.getStringExtra("dictValueId");
			newFareScope.setText(tempName);
			detail.setFareScope(tempId);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
