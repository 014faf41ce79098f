/*
 * Takes a phone number, asks the server whether it belongs to a certified user, and branches on
 * the answer. For a certified number a dialog closes the screen. Otherwise a Register marked with
 * type 2 and SMS type 7 goes to Register2ndActivity_ for the next step. checkIsEmpty gates the
 * request, and the field is prefilled with the stored mobile when the user is logged in.
 */
package cn.gov.zenvimex.portal.activity.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.register.Register2ndActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Check;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 远程核验输入手机号
 */

@EActivity(R.layout.activity_remote_verification)
public class RemoteVerificationActivity extends BaseActivity {

	@ViewById(R.id.et_number)
	EditText etNumber;

	@AfterViews
	void createview() {
		ActivityStack.getInstance().addActivityList(this);
		setLeft(0, R.drawable.back);
		setTitleText("远程核验");
		setRight(R.string.next_step, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkIsEmpty()) {
					check(etNumber.getText().toString());
				}
			}
		});
		etNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		// Prefill happens only when logged in. The stored value defaults to null, which leaves the
		// field blank.
		if (checkLogin()){
			etNumber.setText(preferences.getString("mobile",null));
		}
	}

	private void check(final String mobile) {
		String url = "https://zenvimex.gov.cn:8002/api/user/mobile";
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mobile", mobile);
		// Only the mobile number is signed, and no access token is attached to this request.
		final String sign = SHA1.signRequestParameters(parameters);
		parameters.put("sign", sign);
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(url);
		builder.params(parameters).post(new ResultCallback<Response<cn.gov.zenvimex.portal.mode.Check>>() {
			@Override
			public void onError(Request request, Exception e) {
				tip("网络请求失败，请稍后重试");
			}

			@Override
			public void onResponse(Response<cn.gov.zenvimex.portal.mode.Check> response) {
				if (response != null) {
					if (response.getCode() == 1) {
						if (response.getBody().getSuccess()) {
							if (response.getBody().getSuccess()) {
								final Check check = response.getBody().getData();
								// certified is compared as the exact string "true". Any other
								// value takes the registration branch.
								if (check.getCertified().equals("true")) {
									popDialog();
								} else {
									Bundle bundle = new Bundle();
									Register register = new Register();
									register.setTitle("远程核验");
									register.setPhone(mobile);
									register.setType("2");
									register.setSmsType("7");
									// The number is passed twice: as the plain string phone_number
									// and inside the serialized Register.
									bundle.putString("phone_number", mobile);
									bundle.putSerializable("Register",register);
									jumpNewActivity(Register2ndActivity_.class, bundle);
								}
							}
						} else {
							// Error -534 that carries a server message is shown in a dialog with
							// the server's own text. Every other error goes through the error-code
							// lookup.
							if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
								DialogUtil.showDialog(RemoteVerificationActivity.this, response.getBody().getMessage(), true);
							} else {
								tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
							}
						}
					} else {
						tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
					}
				}
			}
		}, this, null);

	}

	private void popDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("您已通过实名认证，无需进行远程核验");
		builder.edtshow(false);
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing also finishes the activity, because a certified user has
						// nothing to verify here.
						dialog.dismiss();
						RemoteVerificationActivity.this.finish();
					}
				});
		builder.create("one").show();
	}

	/**
	 * Returns true only when the text is exactly 11 characters long. An empty field fails the
	 * length test first and shows input_phone_length.
	 */
	private boolean checkIsEmpty() {
		boolean valid = false;
		boolean flag = true;
		if (etNumber.getText().toString().isEmpty()) {
			flag = false;
		}
		if (etNumber.getText().toString().length() != 11) {
			tip(R.string.input_phone_length);
		} else if (!flag) {
			tip(R.string.input_phone);
		} else {
			valid = true;
		}
        return valid;
	}
}
