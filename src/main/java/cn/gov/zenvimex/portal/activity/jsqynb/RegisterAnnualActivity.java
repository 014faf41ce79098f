/*
 * Registers a liaison for an enterprise. The user enters the registration number, the legal
 * representative's name and ID, and the liaison's name, certificate number and phone; the
 * certificate type is chosen in `SelectActivity_` under request code 3001. When the registration
 * field loses focus with text in it, `jointVenture` asks the server about the entered number and
 * may show a warning. Submit runs `checkIsEmpty`, then `addCorpUser` posts a signed form. On
 * success, the registration number is saved and the other stored profile keys are passed null
 * before the login screen opens.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.IdCardUtils;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.RegexUtils;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 注册.
 */
@EActivity(R.layout.activity_register_annual)
public class RegisterAnnualActivity extends BaseActivity {

    @ViewById(R.id.regNo)
    EditText regNo;
    @ViewById(R.id.oper_man_name)
    EditText operManName;
    @ViewById(R.id.oper_man_ident_no)
    EditText operManIdentNo;
    @ViewById(R.id.liaison_man)
    EditText liaisonMan;
    @ViewById(R.id.liaison_cert_no)
    EditText liaisonCertNo;
    @ViewById(R.id.liaison_cert_type)
    TextView liaisonCertType;
    /**
     * Starts as "1" and is replaced by the selector's "ValueId" in `onActivityResult`.
     */
    private String liaisonCertTypeValue = "1";
    @ViewById(R.id.liaison_phone)
    EditText liaisonPhone;

    @ViewById(R.id.regNo_t)
    TextView regNoTv;
    @ViewById(R.id.oper_man_name_t)
    TextView operManNameTv;
    @ViewById(R.id.oper_man_ident_no_t)
    TextView operManIdentNoTv;

    @ViewById(R.id.liaison_man_t)
    TextView liaisonManTv;
    @ViewById(R.id.liaison_cert_no_t)
    TextView liaisonCertNoTv;
    @ViewById(R.id.liaison_phone_t)
    TextView liaisonPhoneTv;



    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("注册联络员");
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    addCorpUser();
                }
            }
        });
        // Each time focus leaves the field with non-empty text, `jointVenture` sends another
        // request. An empty field never triggers the check.
        regNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    if(!regNo.getText().toString().isEmpty()){
                        jointVenture();
                    }
                }
            }
        });
        // Limits the registration number to 30 characters through the project's filter.
        regNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(30, regNo)});

    }


    private boolean checkIsEmpty() {
        setAnnualFinishColor(regNoTv);
        setAnnualFinishColor(operManNameTv);
        setAnnualFinishColor(operManIdentNoTv);
        setAnnualFinishColor(liaisonManTv);
        setAnnualFinishColor(liaisonCertNoTv);
        setAnnualFinishColor(liaisonPhoneTv);

        // Every field is checked before returning, so all empty fields are marked at once and one
        // tip is shown.
        boolean isFinish = true;
        if (regNo.getText().toString().isEmpty()) {
            setUnfinishedColor(regNoTv);
            isFinish = false;
        }

        if (operManName.getText().toString().isEmpty()) {
            setUnfinishedColor(operManNameTv);
            isFinish = false;
        }

        if (operManIdentNo.getText().toString().isEmpty()) {
            setUnfinishedColor(operManIdentNoTv);
            isFinish = false;
        }

        if (liaisonMan.getText().toString().isEmpty()) {
            setUnfinishedColor(liaisonManTv);
            isFinish = false;
        }

        if (liaisonCertNo.getText().toString().isEmpty()) {
            setUnfinishedColor(liaisonCertNoTv);
            isFinish = false;
        }

        if (liaisonPhone.getText().toString().isEmpty()) {
            setUnfinishedColor(liaisonPhoneTv);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        }

        boolean check1 = true;
        String tipInfo = "";

        // ID-card validation runs only when the displayed type equals that literal; other types go
        // straight to the phone check. A result of "YES" passes, and any other returned text is
        // shown as the tip.
        if (liaisonCertType.getText().toString().equals("身份证")) {
            tipInfo = IdCardUtils.idCardValidate(liaisonCertNo.getText().toString());
            check1 = tipInfo.equals("YES") ? true : false;
        }


        if (!check1) {
            tip(tipInfo);
            return false;
        } else {
            // The phone must pass `RegexUtils.checkMobile`; only then does submit proceed.
            if (!RegexUtils.checkMobile(liaisonPhone.getText().toString())) {
                tip(R.string.register_phone_error);
                return false;
            } else {
                return true;
            }
        }


    }

    @Click({R.id.layout_zjlx})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout_zjlx:
                Bundle bundle = new Bundle();
                bundle.putString("type", "ZJLX");
                jumpNewActivityForResult(SelectActivity_.class, 3001, bundle);
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // `resultCode` is not checked: any returned data for request 3001 updates both the shown
        // type and the stored value.
        if (requestCode == 3001 && data != null) {
            liaisonCertType.setText(data.getStringExtra("Value"));
            liaisonCertTypeValue = data.getStringExtra("ValueId");

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    void jointVenture() {
        Map<String, String> map = new HashMap<>();
        map.put("corp_identifier", regNo.getText().toString());
        // The signature covers only `corp_identifier`, and is computed before "sign" is added to
        // the map.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corp/joint_venture")
                .params(map)
                .post(new ResultCallback<ResponseDetail<Boolean>>() {
                    // Network failures here are ignored without any message.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<Boolean> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // A true data value shows the notice about the legal
                                    // representative; false shows nothing.
                                    if(response.getBody().getData()){
                                        errorDialog("法定代表人需与企业营业执照上的执行事务合伙人保持一致");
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

    void addCorpUser() {
        Map<String, String> map = new HashMap<>();
        // All fields, the literal flag and the access token go into the map before signing, so the
        // signature covers every sent parameter except "sign" itself.
        map.put("addCorpUser", "true");
        map.put("corp_identifier", regNo.getText().toString());
        map.put("legal_rep_name", operManName.getText().toString());
        map.put("legal_rep_identifier", operManIdentNo.getText().toString());
        map.put("agent_name", liaisonMan.getText().toString());
        map.put("agent_id_number", liaisonCertNo.getText().toString());
        map.put("agent_phone_number", liaisonPhone.getText().toString());
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/agents/register")
                .params(map)
                .post(new ResultCallback<ResponseDetail>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Unlike `jointVenture`, a network failure here shows a retry tip.
                        tip("网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    tip(R.string.register_success);
                                    // Only the registration number is kept. The other profile keys
                                    // are passed null, so screens reading them do not show the
                                    // previous account's values.
                                    SharedPredUtil.updateInfo(context, "regNo", regNo.getText().toString());
                                    SharedPredUtil.updateInfo(context, "liaisonCertNo", null);
                                    SharedPredUtil.updateInfo(context, "CORP_NAME", null);
                                    SharedPredUtil.updateInfo(context, "LIAISON_MAN", null);
                                    SharedPredUtil.updateInfo(context, "LIAISON_PHONE", null);
                                    // Login is opened before this screen finishes, so the user
                                    // lands on it with the saved registration number.
                                    jumpNewActivity(LoginAnnualActivity_.class);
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



}
