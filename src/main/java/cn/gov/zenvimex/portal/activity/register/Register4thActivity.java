/*
 * Collects identity-card details (name, ID number, address and validity dates) in the form, fills
 * sex and birthday from the ID number, and stores the values in the shared Register object before
 * starting the liveness screen. When a local "broadcast_detection" broadcast arrives, the next
 * step depends on whether a liveness image is held. If an image is held, the activity uploads the
 * card photos and face image, keeps the returned ids and then runs either an external card check
 * or a province check. If no image is held, it dispatches on register.getType(). Every server call
 * signs its parameter map with SHA1.signRequestParameters before adding "sign". Results go to
 * success screens, error screens or a dialog.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.LoginActivity_;
import cn.gov.zenvimex.portal.activity.ProvinceVerifyResultHandler;
import cn.gov.zenvimex.portal.activity.silentliveness.LivenessMainActivity;
import cn.gov.zenvimex.portal.activity.silentliveness.SilentLivenessImageHolder;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.RealNameResult;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.Base64BitmapUtil;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.PopDateHelper;
import cn.gov.zenvimex.portal.util.PopExpiryDateHelper;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.entity.User;
import com.quavovia.businessmodule.main.downloadcert.lineVerify.IDVerification;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_card_message)
public class Register4thActivity extends BaseActivity
{
	/**
	 * These three type codes are compared with register.getType() by string equality, in the
	 * receiver's switch and in verificationSuccess and uploadFile.
	 */
	private static final String ON_LINE = "0";
	private static final String UNDER_LINE = "1";	//核验型
	private static final String REMOTE_VERIFICATION = "2";
	private static final Logger logger = LoggerFactory.getLogger(Register4thActivity.class);
	/**
	 * The Register object carries every step's data, and each later screen gets it again in a
	 * Bundle. setMessage fills it from the form, and uploadFile adds the face ids.
	 */
	@Extra("Register")
	Register register;
	@ViewById(R.id.et_name)
	EditText etName;
	@ViewById(R.id.et_id_num)
	EditText etIdNum;
	@ViewById(R.id.et_sex)
	TextView etSex;
	@ViewById(R.id.et_birthday)
	TextView etBirthday;
	@ViewById(R.id.et_address)
	EditText etAddress;
	@ViewById(R.id.tv_start_date)
	TextView tvStartDate;
	@ViewById(R.id.tv_end_date)
	TextView tvEndDate;

	@ViewById(R.id.tv_name)
	TextView tvName;
	@ViewById(R.id.tv_id_num)
	TextView tvIdNum;
	@ViewById(R.id.tv_sex)
	TextView tvSex;
	@ViewById(R.id.tv_birthday)
	TextView tvBirthday;
	@ViewById(R.id.tv_validity)
	TextView tvValidity;
	@ViewById(R.id.ll_fixed)
	LinearLayout llFixed;

	/**
	 * Parses the "yyyy-MM-dd" strings that the date pickers return before compareTime checks them.
	 */
	private SimpleDateFormat formatter;
	private PopDateHelper popDateHelper;
	/**
	 * A new instance is built on each end-date click, while popDateHelper is built once in
	 * afterView and reused.
	 */
	private PopExpiryDateHelper popExpiryDateHelper;
	/**
	 * Both dialog builders store their dialog here. A button handler dismisses whatever dialog was
	 * stored last.
	 */
	private CustomDialog customDialog;
	private LocalBroadcastManager localBroadcastManager;

	@AfterViews
	void afterView()
	{
		setLeft(0, R.drawable.back);
		setTitleText(register.getTitle());
		popDateHelper = new PopDateHelper(this);
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		ActivityStack.getInstance().addActivityList(this);
		// The next-step button moves on only if checkIsEmpty passes. setMessage must run first so
		// that the Register in the bundle holds the form values.
		setRight(R.string.next_step, 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (checkIsEmpty()) {
					setMessage();
					Bundle bundle=new Bundle();
					bundle.putSerializable("Register",register);
					jumpNewActivity(LivenessMainActivity.class,bundle);
				}
			}
		});
		etName.requestFocus();

		// Sex and birthday are never typed in. This watcher derives them from the ID number on
		// every change and clears them when the length is neither 15 nor 18.
		etIdNum.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// For a 15-digit number, "123456900307123" gives substring(6,12) "900307", which
				// becomes birth "19900307" and displays as "1990-03-07". A number containing "X"
				// is skipped here and the fields are cleared.
				if (etIdNum.getText().toString().trim().length() == 15 && !etIdNum.getText().toString().trim().contains("X")) {
					birth = "19" + etIdNum.getText().toString().trim().substring(6, 12);
					String year = birth.substring(0, 4);
					String month = birth.substring(4, 6);
					String day = birth.substring(6, 8);
					etBirthday.setText(year + "-" + month + "-" + day);
					// The last digit (index 14) decides sex. For '3', which is odd, the field
					// shows 男; an even digit shows 女.
					int sexDigit = Integer.parseInt(etIdNum.getText().toString().trim().substring(14, 15));
					if (sexDigit % 2 == 0) {
						etSex.setText("女");
					} else {
						etSex.setText("男");
					}
				} else if (etIdNum.getText().toString().trim().length() == 18) {
					// For an 18-digit number, "123456199003071234" has '3' at index 16, which is
					// odd, so the field shows 男. Indices 6 to 14 give birth "19900307", shown as
					// "1990-03-07".
					int sexDigit = Integer.parseInt(etIdNum.getText().toString().trim().substring(16, 17));
					if (sexDigit % 2 == 0) {
						etSex.setText("女");
					} else {
						etSex.setText("男");
					}
					birth = etIdNum.getText().toString().trim().substring(6, 14);
					String year = birth.substring(0, 4);
					String month = birth.substring(4, 6);
					String day = birth.substring(6, 8);
					etBirthday.setText(year + "-" + month + "-" + day);

				} else {
					// The fields are cleared only when they hold text, so setText is not called
					// with an empty string on every keystroke.
					if (!etSex.getText().toString().isEmpty()) {
						etSex.setText("");
					}
					if (!etBirthday.getText().toString().isEmpty()) {
						etBirthday.setText("");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// The receiver is registered here and unregistered in onDestroy. Detection broadcasts are
		// therefore handled for as long as this activity lives.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_detection");
		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}




	/**
	 * Signs name and id_number, then posts them. On success it opens the liveness screen;
	 * otherwise it shows the server or code-based error text.
	 */
	private void verification()
	{
		Map<String,String> map =new HashMap<String,String>();
		map.put("name",register.getRealName());
		map.put("id_number",register.getIdNumber());
		// The sign is computed over the map before "sign" is added, so the sign does not cover
		// itself. Every request in this class uses this order.
		String sign=SHA1.signRequestParameters(map);
		map.put("sign",sign);

		new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/public_security")
				.params(map)
				.post(new ResultCallback<Response< String>>()
				{
					@Override
					public void onError(Request request, Exception e)
					{
					}

					@Override
					public void onResponse(Response<String> response)
					{
						if (response != null) {
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()) {
									Bundle bundle=new Bundle();
									bundle.putSerializable("Register",register);
									jumpNewActivity(LivenessMainActivity.class,bundle);
								} else {
									tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(),context));
								}
							} else {
								tip(ErrorcodeUtil.getErrorMsg(response.getCode(),context));
							}
						} else {
							tip(R.string.fail_other_msg);
						}
					}
				},this,null);


	}



	/**
	 * The start-date picker accepts a date only when compareTime allows it. The end-date picker
	 * also offers 长期, which skips the comparison.
	 */
	@Click({R.id.tv_start_date, R.id.tv_end_date})
	public void clickAction(View v)
	{
		switch (v.getId()) {
			case R.id.tv_start_date:
				popDateHelper.setOnClickOkListener(new PopDateHelper.OnClickOkListener()
				{
					@Override
					public void onClickOk(String str)
					{
						Date date = null;
						try {
							date = formatter.parse(str);
							// When compareTime returns false it has already shown the tip, and the
							// previous start date stays on screen.
							if (compareTime("KSSJ", date)) {
								tvStartDate.setText(str);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				popDateHelper.show(tvStartDate);
				break;
			case R.id.tv_end_date:
				popExpiryDateHelper = new PopExpiryDateHelper(this);
				popExpiryDateHelper.setOnClickOkListener(new PopExpiryDateHelper.OnClickOkListener()
				{
					@Override
					public void onClickOk(String str)
					{
						// 长期 is stored as literal text. setMessage and compareTime look for this
						// exact string.
						if (str.equals("长期")) {
							tvEndDate.setText("长期");
						} else {
							Date date = null;
							try {
								date = formatter.parse(str);
								if (compareTime("JSSJ",date)) {
									tvEndDate.setText(str);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				});
				popExpiryDateHelper.show(tvEndDate);
				break;

		}


	}

	/**
	 * Copies the form into Register. Sex 男 maps to gender code "1", and anything else maps to "2".
	 * Birthday comes from the birth field set by the watcher, not from the displayed text.
	 */
	private void setMessage()
	{
		register.setRealName(etName.getText().toString().trim());
		register.setIdNumber(etIdNum.getText().toString().trim());
		if (etSex.getText().toString().equals("男")) {
			register.setGenderCode("1");
		} else {
			register.setGenderCode("2");
		}
		register.setBirthday(birth);
		register.setAddress(etAddress.getText().toString().trim());
		// Dates turn into eight digits by splitting on "-", so "2020-01-05" becomes "20200105". A
		// long-term end date is stored as the fixed string "00000000" instead.
		if (tvEndDate.getText().toString().equals("长期")) {
			String[] start = tvStartDate.getText().toString().split("-");
			String start_time = start[0] + start[1] + start[2];
			register.setSignDate(start_time);
			register.setExpiryDate("00000000");
		} else {
			String[] start = tvStartDate.getText().toString().split("-");
			String start_time = start[0] + start[1] + start[2];
			String[] end = tvEndDate.getText().toString().split("-");
			String end_time = end[0] + end[1] + end[2];
			register.setSignDate(start_time);
			register.setExpiryDate(end_time);
		}
	}

	/**
	 * Returns false only when the end date would fall strictly before the start date; equal dates
	 * pass. Empty fields, a start date picked against a long-term end date or an unparsable stored
	 * date all give true.
	 */
	private Boolean compareTime(String type, Date setDateObj)
	{
		String endtime = tvEndDate.getText().toString();
		String starttime = tvStartDate.getText().toString();
		// With a long-term end date there is nothing to compare against, so any start date is
		// accepted. A newly picked end date is always compared with the start date.
		if (!endtime.equals("长期") || type.equals("JSSJ")) {
			// With both dates empty there is nothing to compare, so the picked date is accepted.
			if (endtime.isEmpty() && starttime.isEmpty()) {
				return true;
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					long mil1;
					// KSSJ means a new start date is checked against the stored end date. Any
					// other type checks a new end date against the stored start date.
					if (type.equals("KSSJ")) {
						if (endtime.isEmpty()) {
							return true;
						} else {
							Date date2 = format.parse(endtime);
							mil1 = setDateObj.getTime() - date2.getTime();
						}
					} else {
						if (starttime.isEmpty()) {
							return true;
						} else {
							Date date1 = format.parse(starttime);
							mil1 = date1.getTime() - setDateObj.getTime();
						}
					}
					// A positive difference means the end falls before the start. For example,
					// with start 2020-05-10 stored and end 2020-05-01 picked, start minus end is
					// positive, so the tip shows and the date is rejected.
					if (mil1 > 0) {
						tip("截至日期不能小于开始日期");
						return false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Holds the eight-digit birth date set by the ID watcher; setMessage copies it into Register.
	 */
	private String birth;

	/**
	 * Returns true only when name, ID, sex, birthday and both dates are filled and the ID is 15 or
	 * 18 characters long. Each missing field has its label recolored, and one tip is shown for all
	 * of them.
	 */
	private boolean checkIsEmpty()
	{
		boolean valid = false;
		boolean isFinish = true;
		// All labels are first reset to the finished color, so marks from an earlier failed
		// attempt are cleared before checking again.
		setFinishColor(tvName);
		setFinishColor(tvIdNum);
		setFinishColor(tvSex);
		setFinishColor(tvBirthday);
		setFinishColor(tvValidity);
		if (etName.getText().toString().isEmpty()) {
			setUnfinishedColor(tvName);
			isFinish = false;
		}
		if (etIdNum.getText().toString().isEmpty()) {
			setUnfinishedColor(tvIdNum);
			isFinish = false;
		}
		if (etSex.getText().toString().isEmpty()) {
			setUnfinishedColor(tvSex);
			isFinish = false;
		}
		if (etBirthday.getText().toString().isEmpty()) {
			setUnfinishedColor(tvBirthday);
			isFinish = false;
		}
		if (tvStartDate.getText().toString().isEmpty() || tvEndDate.getText().toString().isEmpty()) {
			setUnfinishedColor(tvValidity);
			isFinish = false;
		}
		if (!isFinish) {
			tip(R.string.input_empty);
		} else {
			// Length is checked only after every field is filled, so the length tip never shows
			// together with the empty-field tip.
			if (etIdNum.getText().toString().trim().length() != 15 && etIdNum.getText().toString().trim().length() != 18) {
				setUnfinishedColor(tvIdNum);
				tip(R.string.idcode_waring);
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Handles the detection broadcast sent after the liveness step. If an image is held,
	 * uploadFile runs for every type; with no image, the flow branches on the Register type.
	 */
	private final BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("broadcast_detection")){
				// With no image, ON_LINE goes to realNameAuth when logged in and to the next
				// register page otherwise. REMOTE_VERIFICATION registers directly, and UNDER_LINE
				// starts the card-reading activity.
				if(SilentLivenessImageHolder.getImageData()==null){
					switch (register.getType()) {
						case ON_LINE:
							if (checkLogin()) {
								realNameAuth();
							} else {
								Bundle bundle = new Bundle();
								bundle.putSerializable("Register", register);
								jumpNewActivity(Register5thActivity_.class, bundle);
							}

							break;
						case REMOTE_VERIFICATION:
							registerUser();
							break;
						// The card-reading activity receives backCode 1003. onActivityResult
						// handles the result that comes back.
						case UNDER_LINE:   //线下的
							Intent intentLicenseList = new Intent();
							Bundle bundleLicenseList = new Bundle();
							bundleLicenseList.putInt("backCode", 1003);
							intentLicenseList.putExtra("bundle", bundleLicenseList);
							intentLicenseList.setClass(getApplication(), IDVerification.class);
							startActivityForResult(intentLicenseList, 1003);
							break;
					}
				}else{
					uploadFile();
				}
			}
		}

	};


	/**
	 * Holds the Base64 face image set by uploadFile. checkVerify sends it as face_photo, so
	 * uploadFile must run first.
	 */
	private String base64String;


	/**
	 * Uploads the front and back card images and the face image as three parts, all under the key
	 * "files". The returned comma-separated ids are stored, then the flow goes to card reading for
	 * UNDER_LINE and to checkVerify for every other type.
	 */
	void uploadFile()
	{
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("JSGS", Context.MODE_PRIVATE);
		map.put("access_token", preferences.getString("access_token", ""));
		String[] files = new String[3];
		String[] fileKeys = new String[3];

		 // Converts the liveness bitmap held by SilentLivenessImageHolder into Base64. The same
		 // string is uploaded and later reused by checkVerify.
		 base64String = Base64BitmapUtil.bitmapToBase64(SilentLivenessImageHolder.getImageData());
		try {
			files[0] = preferences.getString("front_IDCard_path", "");
			files[1] = preferences.getString("back_IDCard_path", "");
			files[2] =base64String;
			fileKeys[0] = "files";
			fileKeys[1] = "files";
			fileKeys[2] = "files";
		} catch (Exception e) {
			logger.error("upload file error!");
		}
		// This map is used only to compute the sign. The request sends access_token and sign in
		// the query string and sends the files through postAsyn.
		map.put("files", Arrays.toString(files));
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		// Empty-string defaults from preferences still go into the query as empty values.
		final String param = "?access_token=" + preferences.getString("access_token", "") + "&sign=" + sign;
		final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
		waitDialog.show();
		try {
			String url = "https://portal.example:8002/api/upload_file" + param;
			OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback2<Response>()
			{
				@Override
				public void onError(Request request, Exception e)
				{
					waitDialog.dismiss();
					tip(R.string.fail_other_msg);
				}

				@Override
				public void onResponse(Response response)
				{
					waitDialog.dismiss();
					if (response != null) {
						if (response.getCode() == 1) {
							if (response.getBody().getSuccess()) {
								// The response data is the comma-separated id string. registerUser
								// and authentication later split it into front, back and face ids.
								String faceIds = (String) response.getBody().getData();
								if (faceIds != null) {
									register.setFaceIds(faceIds);
									preferences.edit().putString("faceIds", faceIds).commit();
									// Nothing happens when faceIds is null, and the wait dialog
									// has already been dismissed.
									if (register.getType().equals(UNDER_LINE)) {  //线下
										Intent intentLicenseList = new Intent();
										Bundle bundleLicenseList = new Bundle();
										bundleLicenseList.putInt("backCode", 1003);
										intentLicenseList.putExtra("bundle", bundleLicenseList);
										intentLicenseList.setClass(getApplication(), IDVerification.class);
										startActivityForResult(intentLicenseList, 1003);
									} else {
										checkVerify();
									}
								}
							} else {
								regErrorDialog(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), Register4thActivity.this));
							}
						} else {
							regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), Register4thActivity.this));
						}
					}
				}
			}, files, fileKeys);
		} catch (IOException e) {
			e.printStackTrace();
			waitDialog.dismiss();
			tip(R.string.fail_other_msg);
		}
	}

	/**
	 * Sends the card details and the Base64 face image to provinceVerify. A true result goes to
	 * verificationSuccess and false goes to verificationFail.
	 */
	void checkVerify()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", register.getRealName());
		map.put("id_number", register.getIdNumber());
		map.put("sign_date", register.getSignDate());
		map.put("expiry_date", register.getExpiryDate());
		map.put("face_photo", base64String);
		provinceVerify(map, new ProvinceVerifyResultHandler()
		{
			@Override
			public void handleResult(boolean result)
			{
				if (result) {
					verificationSuccess();
				} else {
					verificationFail();
				}
			}
		});
	}

	/**
	 * Posts SMS, personal and card data for remote verification. StatService.onEventStart pairs
	 * with onEventEnd, which both callbacks call.
	 */
	void registerUser()
	{
		StatService.onEventStart(this, "auth.remote.check", "远程核验");
		final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
		waitDialog.show();
		SharedPreferences preferences = getSharedPreferences("JSGS", Context.MODE_PRIVATE);
		String device_token = preferences.getString("device_token", "");
		// ANDROID_ID is read from Settings.Secure and sent as device_id. realNameAuth sends it the
		// same way.
		String android_id = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", register.getPhone());
		map.put("sms_code", register.getCode());
		map.put("sms_type", register.getSmsType());
		map.put("name", register.getRealName());
		map.put("gender", register.getGenderCode());
		map.put("address", register.getAddress());
		map.put("id_number", register.getIdNumber());
		map.put("device_id", android_id);
		map.put("device_token", device_token);
		// Reads the ids stored by uploadFile in front, back, face order. If fewer than three
		// exist, the exception is logged and the missing keys are simply not sent.
		String[] ids = preferences.getString("faceIds", "").split(",");
		try {
			map.put("id_card_front", ids[0]);
			map.put("id_card_back", ids[1]);
			map.put("face_photo", ids[2]);
		} catch (Exception e) {
			logger.error("register user error!");
		}
		map.put("birthday", register.getBirthday());
		map.put("sign_date", register.getSignDate());
		map.put("expiry_date", register.getExpiryDate());
		map.put("issue_authority", register.getIssueAuthority());
		final String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/remote_verification")
				.params(map)
				.post(new ResultCallback<Response<RealNameResult>>()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						waitDialog.dismiss();
						StatService.onEventEnd(Register4thActivity.this, "auth.remote.check", "远程核验");
					}

					@Override
					public void onResponse(Response<RealNameResult> response)
					{
						StatService.onEventEnd(Register4thActivity.this, "auth.remote.check", "远程核验");
						waitDialog.dismiss();
						if (response != null) {
							// On success it saves the mobile number, opens the success screen and
							// finishes every activity kept in ActivityStack.
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()) {
									preferences.edit().putString("mobile", register.getPhone()).commit();
									Intent intentCert = new Intent();
									intentCert.putExtra("phone", register.getPhone());
									intentCert.setClass(getApplication(), RemoteVerificationSuccessActivity_.class);
									startActivity(intentCert);
									ActivityStack.getInstance().finishActivities();
								} else {
									// Error -108 with a message opens registerDialog, which can
									// send the user to log in again. Every other failure goes to
									// the remote-verification error screen.
									if (response.getBody().getError() == -108 && response.getBody().getMessage() != null) {
										registerDialog(response.getBody().getMessage());
									} else {
										jumpNewActivity(RemoteVerficationErrorActivity_.class);
									}
								}
							} else {
								regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), Register4thActivity.this));
							}
						}

					}
				}, null, null);
	}



	/**
	 * Two-button dialog. Confirm clears access_token and expiry, finishes the stacked activities
	 * and opens login; cancel only dismisses. setCancelable(false) means only these buttons can
	 * close it.
	 */
	void registerDialog(String message)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(message);
		builder.edtshow(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				customDialog.dismiss();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("access_token", "");
				editor.putString("expiry", "");
				editor.commit();
				ActivityStack.getInstance().finishActivities();
				jumpNewActivity(LoginActivity_.class);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				customDialog.dismiss();
			}
		});
		customDialog = builder.create("two");
		customDialog.setCancelable(false);
		customDialog.show();
	}

	/**
	 * Called after a passed province check. REMOTE_VERIFICATION registers the user. ON_LINE
	 * authenticates when logged in and goes to the next register page otherwise. UNDER_LINE does
	 * nothing here.
	 */
	void verificationSuccess()
	{
		if (register.getType().equals(REMOTE_VERIFICATION)) {
			registerUser();
		}
		if (register.getType().equals(ON_LINE)) {
			if (checkLogin()) {
				realNameAuth();
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("Register", register);
				jumpNewActivity(Register5thActivity_.class, bundle);
			}
		}
	}

	/**
	 * Posts real-name data with the stored card image paths and a face photo from preferences. On
	 * success it marks the account certified and starts certificate download.
	 */
	void realNameAuth()
	{
		final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
		waitDialog.show();
		SharedPreferences preferences = getSharedPreferences("JSGS", Context.MODE_PRIVATE);
		String device_token = preferences.getString("device_token", "");
		String android_id = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", register.getRealName());
		map.put("id_number", register.getIdNumber());
		map.put("mobile", preferences.getString("mobile", ""));
		map.put("device_id", android_id);
		map.put("device_token", device_token);
		map.put("mobile", preferences.getString("mobile", ""));
		map.put("address", register.getAddress());
		map.put("gender", register.getGenderCode());
		try {
			map.put("id_card_front", preferences.getString("front_IDCard_path", ""));
			map.put("id_card_back", preferences.getString("back_IDCard_path", ""));
		} catch (Exception e) {
			logger.error("realNameAuth error!");
		}
		// The face photo comes from a preference key here, not from base64String.
		String baiduFacePhpto = preferences.getString("baiduFacePhoto", "");
		map.put("face_photo", baiduFacePhpto);
		map.put("birthday", register.getBirthday());
		map.put("sign_date", register.getSignDate());
		map.put("expiry_date", register.getExpiryDate());
		map.put("issue_authority", register.getIssueAuthority());
		final String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/real_name_auth")
				.params(map)
				.post(new ResultCallback<Response<RealNameResult>>()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						waitDialog.dismiss();
						tip(R.string.fail_other_msg);
					}

					@Override
					public void onResponse(Response<RealNameResult> response)
					{
						waitDialog.dismiss();
						if (response != null) {
							// Errors are sorted three ways: a code other than 1 uses getErrorMsg,
							// code 1 without success uses the body's error code, and a null
							// response shows the generic failure text.
							if (response.getCode() == 1 && response.getBody().getSuccess()) {
								ActivityStack.getInstance().finishActivities();
								preferences.edit().putBoolean("certified", true).commit();
								preferences.edit().putString("address", register.getAddress()).commit();
								preferences.edit().putString("gender_code", register.getGenderCode()).commit();
								preferences.edit().putString("idNumber", register.getIdNumber()).commit();
								//下载证书
								User.setUser("CERT_USER_PLACEHOLDER", "CERT_PASSWORD_PLACEHOLDER");
								// The bundle gives the download activity the user's name, ID and
								// phone, a fixed area code, a download type and a return path
								// class name.
								Intent intentCert = new Intent();
								Bundle bundleCert = new Bundle();
								bundleCert.putString("userName", register.getRealName());
								bundleCert.putString("idCard", register.getIdNumber());
								bundleCert.putString("phoneNum", preferences.getString("mobile", ""));
								bundleCert.putString("areaCode", "410001");
								bundleCert.putString("downloadType", "directDownload");
								bundleCert.putString("returnPath", "cn.gov.zenvimex.portal.activity.face.FaceCompleteActivity_");
								intentCert.putExtra("bundle", bundleCert);
								intentCert.setClass(getApplication(), DownloadCertActivity.class);
								startActivity(intentCert);

							} else if (response.getCode() != 1) {
								regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), Register4thActivity.this));
							} else {
								regErrorDialog(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), Register4thActivity.this));
							}
						} else {
							regErrorDialog(Register4thActivity.this.getString(R.string.fail_other_msg));
						}
					}
				}, null, null);
	}

	/**
	 * Only a result code of 1003 is handled, which is the code the card-reading activity uses when
	 * it returns. The content JSON is read as a map of strings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode) {
			case 1003:  //核验结束，返回
				Bundle bundle = data.getBundleExtra("ResultBundle");
				String code = bundle.getString("code");
				bundle.getString("info");
				String content = bundle.getString("content");
				// A missing code, or any code other than "0", counts as a failed verification.
				if (code == null || !code.equals("0")) {
					verificationFail();
				} else {
					Map<String, String> map = new Gson().fromJson(content, new TypeToken<HashMap<String, String>>()
					{
					}.getType());
					if (map != null) {
						String name = map.get("name");
						String idCard = map.get("idCard");
						// The name and idCard read from the card must equal the Register values
						// exactly. A mismatch shows an error dialog that finishes this screen when
						// closed. A null map does nothing.
						if (name == null || !name.equals(register.getRealName()) || idCard == null || !idCard.equals(register.getIdNumber())) {
							regErrorDialog(getString(R.string.identity_authentication_error));
						} else {
							if (checkLogin()) {
								authentication();
							} else {
								Bundle bundle1 = new Bundle();
								bundle1.putSerializable("Register", register);
								jumpNewActivity(Register5thActivity_.class, bundle1);
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Sends the card data with the uploaded ids. On success it finishes the stack, stores the
	 * certified flag and profile fields, and opens the face-success screen. Failures show an error
	 * dialog.
	 */
	void authentication()
	{
		final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
		waitDialog.show();
		SharedPreferences preferences = getSharedPreferences("JSGS", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", register.getRealName());
		map.put("id_number", register.getIdNumber());
		map.put("address", register.getAddress());
		map.put("gender", register.getGenderCode());
		String[] ids = preferences.getString("faceIds", "").split(",");
		try {
			map.put("id_card_front", ids[0]);
			map.put("id_card_back", ids[1]);
			map.put("face_photo", ids[2]);
		} catch (Exception e) {
			logger.error("authentication error!");
		}
		map.put("birthday", register.getBirthday());
		map.put("sign_date", register.getSignDate());
		map.put("expiry_date", register.getExpiryDate());
		map.put("issue_authority", register.getIssueAuthority());
		final String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);

		new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/collect_real_name_info")
				.params(map)
				.post(new ResultCallback<Response<RealNameResult>>()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						waitDialog.dismiss();
					}

					@Override
					public void onResponse(Response<RealNameResult> response)
					{
						waitDialog.dismiss();
						if (response != null) {
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()) {
									ActivityStack.getInstance().finishActivities();
									preferences.edit().putBoolean("certified", true).commit();
									preferences.edit().putString("address", register.getAddress()).commit();
									preferences.edit().putString("gender_code", register.getGenderCode()).commit();
									preferences.edit().putString("idNumber", register.getIdNumber()).commit();

									Intent intentCert = new Intent();
									intentCert.setClass(Register4thActivity.this, RegisterFaceSuccessActivity_.class);
									startActivity(intentCert);
								} else {
									regErrorDialog(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), Register4thActivity.this));
								}
							} else {
								regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), Register4thActivity.this));
							}
						}


					}
				}, null, null);
	}


	/**
	 * Opens the error screen and passes Register along so that it can show or reuse the entered
	 * data.
	 */
	void verificationFail()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("Register", register);
		jumpNewActivity(RegisterErrorActivity_.class, bundle);
	}


	/**
	 * Single-button dialog; confirm dismisses it and finishes this activity. Non-cancelable, so
	 * back cannot dismiss it.
	 */
	public void regErrorDialog(String message)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(message);
		builder.edtshow(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				customDialog.dismiss();
				finish();
			}
		});
		customDialog = builder.create("one");
		customDialog.setCancelable(false);
		customDialog.show();
	}
	/**
	 * Unregisters the receiver added in afterView so that later broadcasts no longer reach this
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterReceiver(broadcastReceiver);
	}
}
