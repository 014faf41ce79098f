/*
 * Shows and edits a report's social-insurance section: headcounts per insurance type, contribution
 * bases, amounts paid and arrears, plus three publish switches. On startup the form is filled from
 * the record held by the report's corporation, or a fresh record is created, and checkbox
 * listeners keep the record's three publish flags in step with the boxes. Pressing the right title
 * action checks that all nineteen inputs are non-empty and copies them into the record. It then
 * either stores the report locally or posts the record to the server, depending on the report
 * status. Both success paths save the report, broadcast "save_annualreportinf" and close the
 * screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.SocialEnsurance;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_social_security)
public class SocialSecurityActivity extends BaseActivity {

	/**
	 * Each input field below is paired with a TextView whose id adds "_T"; checkIsEmpty recolours
	 * that TextView to mark its input as empty or filled. The three CheckBoxes hold publish flags
	 * rather than values.
	 */
	@ViewById(R.id.MATERNITY_NUM_T)
	TextView maternityNumTv;

	@ViewById(R.id.PAYMENT_SY_T)
	TextView paymentSyTv;

	@ViewById(R.id.WAGES_SYBX)
	EditText wagesSybx;

	@ViewById(R.id.SOCIALINS_GSBX)
	EditText socialinsGsbx;

	@ViewById(R.id.WAGES_YLBX_T)
	TextView wagesYlbxTv;

	@ViewById(R.id.WAGES_JBYL)
	EditText wagesJbyl;

	@ViewById(R.id.WAGES_SY)
	EditText wagesSy;

	@ViewById(R.id.PAYMENT_YLBX)
	EditText paymentYlbx;

	@ViewById(R.id.MEDICARE_NUM)
	EditText medicareNum;

	@ViewById(R.id.SOCIALINS_SYBX)
	EditText socialinsSybx;

	@ViewById(R.id.SOCIALINS_JBYL_T)
	TextView socialinsJbylTv;

	@ViewById(R.id.UNEMPLOYED_NUM_T)
	TextView unemployedNumTv;

	@ViewById(R.id.SOCIALINS_SY)
	EditText socialinsSy;

	@ViewById(R.id.WAGES_SYBX_T)
	TextView wagesSybxTv;

	@ViewById(R.id.ENDOWMENT_NUM)
	EditText endowmentNum;

	@ViewById(R.id.EMPLOYMENT_INJURY_NUM_T)
	TextView employmentInjuryNumTv;

	@ViewById(R.id.TOTAL_WAGES)
	CheckBox totalWages;

	@ViewById(R.id.PAYMENT_SYBX)
	EditText paymentSybx;

	@ViewById(R.id.UNEMPLOYED_NUM)
	EditText unemployedNum;

	@ViewById(R.id.SOCIALINS_YLBX_T)
	TextView socialinsYlbxTv;

	@ViewById(R.id.UNPAID_SOCIALINS)
	CheckBox unpaidSocialins;

	@ViewById(R.id.PAYMENT_SYBX_T)
	TextView paymentSybxTv;

	@ViewById(R.id.PAYMENT_GSBX_T)
	TextView paymentGsbxTv;

	@ViewById(R.id.PAYMENT_JBYL_T)
	TextView paymentJbylTv;

	@ViewById(R.id.SOCIALINS_GSBX_T)
	TextView socialinsGsbxTv;

	@ViewById(R.id.PAYMENT_SY)
	EditText paymentSy;

	@ViewById(R.id.PAYMENT_JBYL)
	EditText paymentJbyl;

	@ViewById(R.id.WAGES_JBYL_T)
	TextView wagesJbylTv;

	@ViewById(R.id.EMPLOYMENT_INJURY_NUM)
	EditText employmentInjuryNum;

	@ViewById(R.id.SOCIALINS_SYBX_T)
	TextView socialinsSybxTv;

	@ViewById(R.id.SOCIALINS_JBYL)
	EditText socialinsJbyl;

	@ViewById(R.id.MEDICARE_NUM_T)
	TextView medicareNumTv;

	@ViewById(R.id.SOCIALINS_SY_T)
	TextView socialinsSyTv;

	@ViewById(R.id.WAGES_SY_T)
	TextView wagesSyTv;

	@ViewById(R.id.SOCIALINS_YLBX)
	EditText socialinsYlbx;

	@ViewById(R.id.TOTAL_PAYMENT)
	CheckBox totalPayment;

	@ViewById(R.id.ENDOWMENT_NUM_T)
	TextView endowmentNumTv;
	@ViewById(R.id.WAGES_YLBX)
	EditText wagesYlbx;

	@ViewById(R.id.PAYMENT_GSBX)
	EditText paymentGsbx;

	@ViewById(R.id.MATERNITY_NUM)
	EditText maternityNum;

	@ViewById(R.id.PAYMENT_YLBX_T)
	TextView paymentYlbxTv;

	/**
	 * The record the form reads from and writes to. When the corporation already has one, it is
	 * that same object; otherwise setValue makes a new one and sendNotification attaches it to the
	 * corporation. It stays null until setValue runs.
	 */
	private SocialEnsurance socialEnsurance;

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText(R.string.social_security_title);
		// The right title action is the only path to saving. Nothing is sent unless checkIsEmpty
		// returns true, which, despite its name, means every field is filled and the record has
		// already been updated from the form.
		setRight(R.string.complete, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkIsEmpty()) {
					sendNotification();
				}
			}
		});
		// setValue is called only when both the report and its corporation exist; otherwise
		// socialEnsurance stays null and the checkbox listeners are never attached.
		if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
			socialEnsurance = annualReportInfo.getCorporation()
					.getSocialEnsurance();
			setValue();
		}
		// Puts the cursor in the first headcount field once the form has been filled.
		endowmentNum.requestFocus();
		endowmentNum.requestFocusFromTouch();
        checkRules();
	}

    /**
     * Applies the same checkCharacterLength arguments to the fourteen money fields: four bases,
     * five amounts and five arrears. The five headcount fields are not passed here.
     */
    private void checkRules() {

        checkCharacterLength(wagesJbyl,12,6,false);
        checkCharacterLength(wagesSybx,12,6,false);
        checkCharacterLength(wagesYlbx,12,6,false);
        checkCharacterLength(wagesSy,12,6,false);
        checkCharacterLength(socialinsJbyl,12,6,false);
        checkCharacterLength(socialinsSybx,12,6,false);
        checkCharacterLength(socialinsYlbx,12,6,false);
        checkCharacterLength(socialinsGsbx,12,6,false);
        checkCharacterLength(socialinsSy,12,6,false);
        checkCharacterLength(paymentJbyl,12,6,false);
        checkCharacterLength(paymentSybx,12,6,false);
        checkCharacterLength(paymentYlbx,12,6,false);
        checkCharacterLength(paymentGsbx,12,6,false);
        checkCharacterLength(paymentSy,12,6,false);
    }

    /**
	 * 发送通知
	 */
	void sendNotification() {
		Intent intent = new Intent();
		// Attaching the record matters when setValue created a new one; for a loaded record it
		// reassigns the same object. This runs after checkIsEmpty has succeeded, so the record
		// already holds the form values.
		annualReportInfo.getCorporation()
				.setSocialEnsurance(socialEnsurance);
		// A non-null status other than "01" sends the record to the server, and saving and closing
		// are left to the request callback. A null status or "01" saves locally, broadcasts and
		// finishes at once.
		if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
				saveSocialInfo();
		} else {
            SharedPredUtil.save(context, annualReportInfo);
            // The server path in saveSocialInfo broadcasts this same action after a successful
            // save, so listeners are told the same way on both paths.
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }
	}

	/**
	 * 设置信息
	 */
	void setValue() {
		// When a record exists, each field is loaded from its getter. There is no base field for
		// injury insurance, so only four bases are loaded, while five amounts and five arrears
		// are.
		if (socialEnsurance != null) {
			endowmentNum.requestFocus();
			endowmentNum.setText(socialEnsurance.getPensionInsuCount());
			unemployedNum.setText(socialEnsurance.getUnemployedInsuCount());
			medicareNum.setText(socialEnsurance.getMedicalInsuCount());
			employmentInjuryNum.setText(socialEnsurance.getInjuryInsuCount());
			maternityNum.setText(socialEnsurance.getMaternityInsuCount());
			wagesJbyl.setText(socialEnsurance
					.getPensionInsuBase());
			wagesSybx.setText(socialEnsurance
					.getUnemployedInsuBase());
			wagesYlbx.setText(socialEnsurance
					.getMedicalInsuBase());
            wagesSy
                    .setText(socialEnsurance.getMaternityInsuBase());
			socialinsJbyl.setText(socialEnsurance.getPensionInsuAmount());
            socialinsSybx
                    .setText(socialEnsurance.getUnemployedInsuAmount());
            socialinsYlbx
                    .setText(socialEnsurance.getMedicalInsuAmount());
            socialinsGsbx.setText(socialEnsurance.getInjuryInsuAmount());
            socialinsSy
                    .setText(socialEnsurance.getMaternityInsuAmount());
            paymentJbyl
                    .setText(socialEnsurance.getPensionInsuArrear());
            paymentSybx.setText(socialEnsurance.getUnemployedInsuArrear());
            paymentYlbx.setText(socialEnsurance.getMedicalInsuArrear());
            paymentGsbx.setText(socialEnsurance
                    .getInjuryInsuArrear());
            paymentSy
                    .setText(socialEnsurance.getMaternityInsuArrear());
            // Checkbox state and label are set before the listeners below are attached, so this
            // loading does not call back into the record.
            if (socialEnsurance.isOpenInsuBase()) {
                totalWages.setText("公示");
                totalWages.setChecked(true);
            } else {
                totalWages.setChecked(false);
                totalWages.setText("不公示");
            }
            if (socialEnsurance.isOpenInsuAmount()) {
                unpaidSocialins.setChecked(true);
                unpaidSocialins.setText("公示");
            } else {
                unpaidSocialins.setChecked(false);
                unpaidSocialins.setText("不公示");
            }
            if (socialEnsurance.isOpenInsuArrear()) {
                totalPayment.setText("公示");
                totalPayment.setChecked(true);
            } else {
                totalPayment.setText("不公示");
                totalPayment.setChecked(false);
            }
		} else {
			// A new record starts with all three publish flags false; the text fields are left as
			// laid out.
			socialEnsurance = new SocialEnsurance();
			socialEnsurance.setOpenInsuBase(false);
			socialEnsurance.setOpenInsuAmount(false);
			socialEnsurance.setOpenInsuArrear(false);
		}

		// Each listener writes its flag straight into socialEnsurance and swaps the label, because
		// setSheBaoInfo copies only text fields. For example, ticking totalWages sets openInsuBase
		// to true and the label to "公示"; unticking sets false and "不公示".
		totalWages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				socialEnsurance.setOpenInsuBase(isChecked);
				if (isChecked) {
                    totalWages.setText("公示");
				} else {
                    totalWages.setText("不公示");
				}
			}
		});
		unpaidSocialins.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				socialEnsurance.setOpenInsuAmount(isChecked);
				if (isChecked) {
                    unpaidSocialins.setText("公示");
				} else {
                    unpaidSocialins.setText("不公示");
				}
			}
		});
		totalPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				socialEnsurance.setOpenInsuArrear(isChecked);
				if (isChecked) {
                    totalPayment.setText("公示");
				} else {
                    totalPayment.setText("不公示");
				}
			}
		});

	}

	/**
	 * 检测是否有空的信息
	 *
	 */
	private boolean checkIsEmpty() {
		// Every label is first reset to the finished colour, so a field fixed since the last
		// attempt loses its marking. After that, each empty input recolours its own label.
		setAnnualFinishColor(endowmentNumTv);
		setAnnualFinishColor(unemployedNumTv);
		setAnnualFinishColor(medicareNumTv);
		setAnnualFinishColor(employmentInjuryNumTv);
		setAnnualFinishColor(maternityNumTv);
		setAnnualFinishColor(wagesJbylTv);
		setAnnualFinishColor(wagesSybxTv);
		setAnnualFinishColor(wagesYlbxTv);
		setAnnualFinishColor(wagesSyTv);
        setAnnualFinishColor(socialinsJbylTv);
        setAnnualFinishColor(socialinsSybxTv);
        setAnnualFinishColor(socialinsYlbxTv);
        setAnnualFinishColor(socialinsGsbxTv);
        setAnnualFinishColor(socialinsSyTv);
        setAnnualFinishColor(paymentJbylTv);
        setAnnualFinishColor(paymentSybxTv);
        setAnnualFinishColor(paymentYlbxTv);
        setAnnualFinishColor(paymentGsbxTv);
        setAnnualFinishColor(paymentSyTv);
		// All nineteen checks run without stopping at the first miss, so every empty field is
		// marked in one pass. For example, if only medicareNum and paymentSy are empty, both
		// labels get the unfinished colour, isFinish ends false and a single tip is shown.
		boolean isFinish = true;
		if (endowmentNum.getText().toString().isEmpty()) {
			setUnfinishedColor(endowmentNumTv);
			isFinish = false;
		}
		if (unemployedNum.getText().toString().isEmpty()) {
			setUnfinishedColor(unemployedNumTv);
			isFinish = false;
		}
		if (medicareNum.getText().toString().isEmpty()) {
			setUnfinishedColor(medicareNumTv);
			isFinish = false;
		}
		if (employmentInjuryNum.getText().toString().isEmpty()) {
			setUnfinishedColor(employmentInjuryNumTv);
			isFinish = false;
		}
		if (maternityNum.getText().toString().isEmpty()) {
			setUnfinishedColor(maternityNumTv);
			isFinish = false;
		}
		if (wagesJbyl.getText().toString().isEmpty()) {
			setUnfinishedColor(wagesJbylTv);
			isFinish = false;
		}
		if (wagesSybx.getText().toString().isEmpty()) {
			setUnfinishedColor(wagesSybxTv);
			isFinish = false;
		}
		if (wagesYlbx.getText().toString().isEmpty()) {
			setUnfinishedColor(wagesYlbxTv);
			isFinish = false;
		}
		if (wagesSy.getText().toString().isEmpty()) {
			setUnfinishedColor(wagesSyTv);
			isFinish = false;
		}
		if (socialinsJbyl.getText().toString().isEmpty()) {
			setUnfinishedColor(socialinsJbylTv);
			isFinish = false;
		}
		if (socialinsSybx.getText().toString().isEmpty()) {
			setUnfinishedColor(socialinsSybxTv);
			isFinish = false;
		}
		if (socialinsYlbx.getText().toString().isEmpty()) {
			setUnfinishedColor(socialinsYlbxTv);
			isFinish = false;
		}
		if (socialinsGsbx.getText().toString().isEmpty()) {
			setUnfinishedColor(socialinsGsbxTv);
			isFinish = false;
		}
		if (socialinsSy.getText().toString().isEmpty()) {
			setUnfinishedColor(socialinsSyTv);
			isFinish = false;
		}
		if (paymentJbyl.getText().toString().isEmpty()) {
			setUnfinishedColor(paymentJbylTv);
			isFinish = false;
		}
		if (paymentSybx.getText().toString().isEmpty()) {
			setUnfinishedColor(paymentSybxTv);
			isFinish = false;
		}
		if (paymentYlbx.getText().toString().isEmpty()) {
			setUnfinishedColor(paymentYlbxTv);
			isFinish = false;
		}
		if (paymentGsbx.getText().toString().isEmpty()) {
			setUnfinishedColor(paymentGsbxTv);
			isFinish = false;
		}
		if (paymentSy.getText().toString().isEmpty()) {
			setUnfinishedColor(paymentSyTv);
			isFinish = false;
		}
		// The result is true only when no input is empty, and in that case setSheBaoInfo has
		// already copied the inputs into the record before returning.
		boolean isempty = false;
		if (!isFinish) {
			tip(R.string.annual_input_empty);
		} else {
			isempty = true;
			setSheBaoInfo();

		}
		return isempty;

	}

	/**
	 * Copies the raw text of all nineteen inputs into the record as strings, without parsing or
	 * trimming. The publish flags are not touched here; the checkbox listeners keep them current.
	 */
	void setSheBaoInfo() {
		socialEnsurance.setPensionInsuCount(endowmentNum.getText()
				.toString());
		socialEnsurance.setUnemployedInsuCount(unemployedNum.getText()
				.toString());
		socialEnsurance.setMedicalInsuCount(medicareNum.getText().toString());
		socialEnsurance.setInjuryInsuCount(employmentInjuryNum.getText().toString());
		socialEnsurance.setMaternityInsuCount(maternityNum.getText()
				.toString());
		socialEnsurance.setPensionInsuBase(wagesJbyl.getText()
				.toString());
		socialEnsurance.setUnemployedInsuBase(wagesSybx.getText()
				.toString());
		socialEnsurance.setMedicalInsuBase(wagesYlbx.getText().toString());
		socialEnsurance.setMaternityInsuBase(wagesSy.getText()
				.toString());
		socialEnsurance.setPensionInsuAmount(socialinsJbyl.getText()
				.toString());
		socialEnsurance.setUnemployedInsuAmount(socialinsSybx.getText()
				.toString());
		socialEnsurance.setMedicalInsuAmount(socialinsYlbx.getText()
				.toString());
		socialEnsurance.setInjuryInsuAmount(socialinsGsbx.getText().toString());
		socialEnsurance.setMaternityInsuAmount(socialinsSy.getText()
				.toString());
		socialEnsurance.setPensionInsuArrear(paymentJbyl.getText()
				.toString());
		socialEnsurance.setUnemployedInsuArrear(paymentSybx.getText()
				.toString());
		socialEnsurance.setMedicalInsuArrear(paymentYlbx.getText()
				.toString());
		socialEnsurance.setInjuryInsuArrear(paymentGsbx.getText()
				.toString());
		socialEnsurance.setMaternityInsuArrear(paymentSy.getText()
				.toString());
	}

	/**
	 * 更新社保信息
	 */
	private void saveSocialInfo() {
		// The signature covers only the access token. The map is signed by
		// ShA1Util.signRequestParameters, and the result is passed through shA1Digest. The digest
		// is then sent as sign, together with the same token and the report identifier, in the
		// query string.
		Map<String, String> sigdata = new HashMap<String, String>();
		sigdata.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
		String signature = ShA1Util.signRequestParameters(sigdata);
		String sign = ShA1Util.shA1Digest(signature);
		// The body is the corporation's record serialised with Gson, which is the same object
		// sendNotification attached just before this call.
		String json = new Gson().toJson(annualReportInfo.getCorporation().getSocialEnsurance()).toString();
		String param = "?report_id="+annualReportInfo.getIdentifier()+"&sign=" + sign + "&access_token="
				+ preferences.getString("ACCESS_TOKEN", "");
		new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_social_ensurance"+param).json(json).postJson(new ResultCallback<ResponseDetail<String>>() {
			@Override
			public void onError(Request request, Exception e) {
				// Uses the exception's toString when it has no message, so the dialog text is not
				// null.
				errorDialog(e.getMessage() != null ? e.getMessage() : e.toString());
			}

			@Override
			public void onResponse(ResponseDetail<String> result) {
				// Success needs a non-null result, code 1 and a body reporting success; only then
				// is the report saved locally and the screen closed, as on the offline path. A
				// body failure shows the message looked up from its error value, and any other
				// code shows the message for that code. A null result does nothing and leaves the
				// screen open.
				if (result != null) {
					if (result.getCode() == 1) {
						if (result.getBody().getSuccess()) {
                            SharedPredUtil.save(context, annualReportInfo);
                            Intent intent = new Intent();
                            intent.setAction("save_annualreportinf");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(result
                                    .getBody().getError(), context));
                        }
					} else {
						errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(
								result.getCode(), context));
					}
				}

			}
		},this,null);
	}

}
