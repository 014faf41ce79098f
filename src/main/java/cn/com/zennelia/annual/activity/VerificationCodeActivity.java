/*
 * Runs the SMS verification step of logging in for the account passed in the userbean extra. On
 * open, the screen shows the account name and the liaison phone, masked, and requests a code with
 * a signed post. A success reply starts a 60-second countdown that locks the resend button. The
 * complete button posts the typed code together with the account fields. On status "1" it stores
 * the user, opens FillNoticeActivity_ and closes this screen. Error replies from either request
 * appear in a one-button dialog, and transport failures appear as a short tip.
 */
package cn.com.zennelia.annual.activity;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.UserBean;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.CustomDialog;
import cn.com.zennelia.annual.util.MD5;
import cn.com.zennelia.annual.util.SharedPredUtil;

import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_verification_code)
public class VerificationCodeActivity extends BaseActivity {
	/**
	 * Set from the userbean extra in createview and read by every request, so the extra must be
	 * supplied.
	 */
	private UserBean userBean;
	@ViewById(R.id.corpName)
	TextView corpName;
	@ViewById(R.id.phone)
	TextView phone;
	@ViewById(R.id.phoneCode)
	Button phoneCode;
	/**
	 * Despite its id, this field's text is what login sends as phoneCode, which is the code the
	 * user types.
	 */
	@ViewById(R.id.liaison_cert_no)
	EditText liaison_cert_no;

	/**
	 * Countdown for the resend button. It is replaced on each successful send and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	/**
	 * Appended after the joined parameter string before hashing in signRequestParameters.
	 */
	public static final String TransferKey = "YOUR_TRANSFER_KEY";

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		userBean = (UserBean) getIntent().getSerializableExtra("userbean");
		setTitleText(R.string.security_check);
		setRight(R.string.complete, 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						login();
					}
				});
		corpName.setText("您登陆的账号对应主体为 “"+userBean.getCORP_NAME()+"”。 系统已发送短信验证码到工商联络员手机号");
		// Only an 11-character number is masked, keeping the first three and last four digits, so
		// 12345678901 shows as 123****8901. Other lengths are shown unchanged.
		if (userBean.getLIAISON_PHONE().length() == 11) {
			phone.setText(userBean.getLIAISON_PHONE().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
		} else {
			phone.setText(userBean.getLIAISON_PHONE());
		}
		// The first code is requested as soon as the screen opens, without a tap.
		sendMsgCodeForPhone();
	}

	/**
	 * 发送工商联络员登陆验证码
	 */
	void sendMsgCodeForPhone() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sendMsgCodeForPhone", "true");
		params.put("regNo", userBean.getRegNo());
		params.put("liaison_cert_no", userBean.getLiaisonCertNo());
		params.put("phoneNum", userBean.getLIAISON_PHONE());
		// The signature covers the four parameters put before this line; sign is added afterwards,
		// so it is not part of the hashed text.
		params.put("sign", signRequestParameters(params));
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json").params(params);
		requestBuilder
				.post(new ResultCallback<Map<String, String>>() {
					@Override
					public void onError(Request request, Exception e) {
						tip("服务器异常，请稍后重试！");
					}

					@Override
					public void onResponse(final Map<String, String> response) {
						if (response != null) {
							if (response.get("status").equals("success")) {
								// Any running countdown is cancelled first, so two timers never
								// write to the button at once after a resend.
								if (time != null) {
									time.cancel();
								}
								time = new TimeCount(60000, 1000);
								time.start();
							} else {
								// Any other status shows the server's tip text in a dialog.
								yearIsNullDialog(response.get("tip"));
							}
						}
					}

				}, this, null);
	}

	void yearIsNullDialog(String tip) {
		CustomDialog.Builder builder =  new CustomDialog.Builder(context);
		builder.setTitle(tip);
		builder.edtshow(false);
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create("one").show();
	}

	// 点击是事件
	@Click(R.id.phoneCode)
	void clickAction(View v) {
		switch (v.getId()) {
		case R.id.phoneCode:
			// A tap requests a new code. During a countdown, onTick keeps the button unclickable.
			sendMsgCodeForPhone();
			break;
		}
	}

	// 登陆
	void login() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userLogin", "true");
		params.put("regNo", userBean.getRegNo());
		params.put("liaison_cert_no", userBean.getLiaisonCertNo());
		params.put("corpName", userBean.getCORP_NAME());
		params.put("liaisonMan", userBean.getLIAISON_MAN());
		params.put("liaison_phone", userBean.getLIAISON_PHONE());
		params.put("phoneCode", liaison_cert_no.getText().toString());
		params.put("loginSource", "01");
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json").params(params);
		requestBuilder
				.post(new ResultCallback<Map<String, String>>() {
					@Override
					public void onError(Request request, Exception e) {
						tip("服务器异常，请稍后重试！");
					}

					@Override
					public void onResponse(final Map<String, String> response) {
						if (response != null) {
							// Login success is status "1", unlike the "success" string that the
							// send request checks.
							if (response.get("status").equals("1")) { // 成功登陆
								SharedPredUtil.setUser(context,userBean);
								jumpNewActivity(FillNoticeActivity_.class);
								// Finishing after the jump means back does not return to this
								// screen.
								finish();
							} else {
								yearIsNullDialog(response.get("errorTip"));
							}
						}
					}

				}, this, null);
	}

	/**
	 * Each tick shows the remaining whole seconds and keeps the button unclickable; for example,
	 * 59400 ms left shows "59s". When it finishes, the resend text comes back and the button
	 * becomes clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			phoneCode.setText(R.string.security_retransmission);
			phoneCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			phoneCode.setClickable(false);
			phoneCode.setText(millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that it does not touch the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Builds the sign value. Parameter names are sorted, each non-null value is URL-encoded as
	 * UTF-8, and the pairs are joined as name=value with "&". The trailing "&" is dropped,
	 * TransferKey is appended, and the result is hashed with MD5.stringMD5. For example, {b:"x y",
	 * a:"1"} gives "a=1&b=x+y" followed by the key. For a String[] value only the first element
	 * counts, and an empty array leaves that name out.
	 */
	public String signRequestParameters(Map<String, ?> parameters) {
		StringBuffer toBeSigned = new StringBuffer();           // 把排序后的参数名和参数值串在一起
		List<String> paramNames = new ArrayList<String>();
		paramNames.addAll(parameters.keySet());
		Collections.sort(paramNames);
		for (String param : paramNames) {
			Object objValue =parameters.get(param);
			String value =null;
			if (objValue instanceof String[]) {
				objValue = (String[]) objValue;
				String[] array = (String[]) objValue;
				if (array.length > 0) {
					value = ((String[]) objValue)[0];
				}
			}else{
				 value = objValue.toString();
			}
			if (value != null) {
				// 如果是传递的中文参数值，则需要URLEncode
				try {
					value = java.net.URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				toBeSigned.append(param + "=" + value + "&");
			}
		}
		// The guard keeps an empty map from deleting a character from an empty buffer.
		if (toBeSigned.length() > 0)
			toBeSigned.deleteCharAt(toBeSigned.length() - 1);
		toBeSigned.append(TransferKey);
		String expSign = MD5.stringMD5(toBeSigned.toString());
		return expSign;
	}

}
