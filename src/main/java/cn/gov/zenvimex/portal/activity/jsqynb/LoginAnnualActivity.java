/*
 * Runs the annual-report login screen: the user enters a registration number and a liaison
 * certificate number, and the screen posts both, with a signature, to the corp agent details
 * endpoint. On a successful reply it derives an enterprise type label from the returned adminMain
 * and econKind codes via getEnterpriseType, then stores that label and both codes. It then opens
 * VerificationCodeActivity_ with the returned detail. The two text watchers and initLogoBg keep
 * each field's icon in step with whether the field is empty. The saved "regNo" preference is
 * written back into the first field on creation and on every restart.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorpAagentDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login_annual)
public class LoginAnnualActivity extends BaseActivity {

    @ViewById(R.id.regNo)
    EditText regNo;
    @ViewById(R.id.liaison_cert_no)
    EditText liaisonCertNo;
    @ViewById(R.id.username_logo)
    ImageView usernameLogo;
    @ViewById(R.id.id_card_logo)
    ImageView idCardLogo;

    /**
     * Runs once the injected views are bound, so regNo, liaisonCertNo and the two icons are
     * non-null here.
     */
    @AfterViews
    void createview() {
        setTitleText(R.string.login_title);
        ActivityStack.getInstance().addActivityList(this);

        // The saved number is restored before the watchers are attached, so this setText neither
        // clears the certificate field nor goes through the watcher; initLogoBg on the next line
        // sets the icons instead.
        regNo.setText(preferences.getString("regNo", ""));
        initLogoBg();
        regNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the registration number empties the certificate field, so the
                // certificate must be typed again for the new number. That setText(null) also
                // fires the certificate watcher, which calls initLogoBg a second time.
                initLogoBg();
                liaisonCertNo.setText(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        liaisonCertNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initLogoBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Pressing the keyboard's Done key submits exactly as the login button does. Only
        // IME_ACTION_DONE returns true; other actions return false and keep their default
        // handling.
        liaisonCertNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    findCorpNameAndLiaison();
                    handled = true;
                }
                return handled;
            }
        });
        // Applies MaxTextLengthFilter with a limit of 30 to regNo.
        regNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(30, regNo)});
    }

    /**
     * Each icon shows the _1 drawable while its field is empty and the _2 drawable once it has
     * text, e.g. typing one character into regNo switches usernameLogo to annual_user_2.
     */
    void initLogoBg() {
        if (regNo.getText().toString().isEmpty()) {
            usernameLogo.setImageResource(R.drawable.annual_user_1);
        } else {
            usernameLogo.setImageResource(R.drawable.annual_user_2);
        }
        if (liaisonCertNo.getText().toString().isEmpty()) {
            idCardLogo.setImageResource(R.drawable.annual_id_card_1);
        } else {
            idCardLogo.setImageResource(R.drawable.annual_id_card_2);
        }
    }


    @Click({R.id.login_button, R.id.change_liaison, R.id.register_button})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                findCorpNameAndLiaison();
                break;
            case R.id.change_liaison:
                jumpNewActivity(ChangeLiaisonActivity_.class);
                break;
            case R.id.register_button:
                jumpNewActivity(RegisterAnnualActivity_.class);
                break;
        }
    }

    /**
     * Sends the lookup only when both fields are non-empty; otherwise it just shows a tip and
     * makes no request.
     */
    void findCorpNameAndLiaison() {
        if (!regNo.getText().toString().isEmpty() && !liaisonCertNo.getText().toString().isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("corp_identifier", regNo.getText().toString());
            params.put("agent_id_number", liaisonCertNo.getText().toString());
            // The signature is computed over the two parameters before "sign" is added, so the
            // sign value is not part of its own input.
            String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
            params.put("sign", sign);
            new OkHttpRequest.Builder()
                    .url("https://api.example:8081/api/corps/agents/details")
                    .params(params)
                    .post(new ResultCallback<ResponseDetail<CorpAagentDetail>>() {


                        @Override
                        public void onError(Request request, Exception e) {
                            // When the exception is null, String.valueOf receives a null reference
                            // and the dialog shows the text "null".
                            errorDialog(String.valueOf(e != null ? e.getMessage() : null));
                        }

                        @Override
                        public void onResponse(ResponseDetail<CorpAagentDetail> response) {
                            // A null response is dropped without any message to the user.
                            if (response != null) {
                                // There are two levels of status: getCode() == 1 means the request
                                // itself succeeded, and only then is body success checked. Each
                                // failure level maps to its own message through
                                // AnnualErrorcodeUtil.
                                if (response.getCode() == 1) {//网络请求状态
                                    if (response.getBody().getSuccess()) {//接口返回状态
                                        String enteprisetype = getEnterpriseType(response.getBody().getData().getAdminMain(), response.getBody().getData().getEconKind());
                                        try {
                                            // commit() writes the preferences synchronously. Any
                                            // exception here is only logged, so the flow still
                                            // continues to the verification screen.
                                            preferences.edit()
                                                    .putString("econKind", response.getBody().getData().getEconKind())
                                                    .putString("adminMain", response.getBody().getData().getAdminMain())
                                                    .commit();
                                        } catch (Exception e) {
                                            Log.d("LoginActivity", "onResponse" + e.getMessage().toString());
                                        }
                                        // The derived label is stored through SharedPredUtil. The
                                        // whole detail object is then passed as a Serializable
                                        // under "userbean" to the next screen.
                                        SharedPredUtil.setEnterpriseType(LoginAnnualActivity.this.context, enteprisetype);
                                        CorpAagentDetail obj = response.getBody().getData();
                                        Bundle ss = new Bundle();
                                        ss.putSerializable("userbean", obj);
                                        jumpNewActivity(VerificationCodeActivity_.class, ss);
                                    } else {
                                        errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), LoginAnnualActivity.this.context));
                                    }
                                } else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), LoginAnnualActivity.this.context));
                                }
                            }
                        }
                    }, this, null);
        } else {
            tip(R.string.login_input_empty);
        }
    }

    /**
     * Maps the two code strings to a label by testing the branches in order. The first branch that
     * matches wins, and the result stays the empty string when none matches, e.g. adminMain "99".
     * Trace: adminMain "08" with econKind "17" gives 非私营公司, and with "20" gives 私营公司.
     */
    private String getEnterpriseType(String adminMain, String econKind) {
        String enteprisetype = "";
        if (adminMain.equals("08")) {
            if (econKind.equals("11") || econKind.equals("17") || econKind.equals("49") || econKind.equals("50") || econKind.equals("181")) {//非私营公司
                enteprisetype = "非私营公司";
            } else {//私营公司
                enteprisetype = "私营公司";
            }
        } else if (adminMain.equals("06") || adminMain.equals("14") || (adminMain.equals("10") && (econKind.equals("209")
                || econKind.equals("169") || econKind.equals("119") || econKind.equals("222") || econKind.equals("223") || econKind.equals("224")))) {
            // Reached for adminMain "06" or "14", or for "10" paired with econKind 209, 169, 119,
            // 222, 223 or 224. For example, "10" with "169" gives 非公司外商投资企业, and "06" falls
            // through to 非私营其他企业.
            if (adminMain.equals("14")) {//外商投资合伙企业
                enteprisetype = "外商投资合伙企业";
            } else if (adminMain.equals("10") && (econKind.equals("209") || econKind.equals("169") || econKind.equals("119") || econKind.equals("222") || econKind.equals("223") || econKind.equals("224"))) {//非公司外商投资企业
                enteprisetype = "非公司外商投资企业";
            } else {//非私营其他企业
                enteprisetype = "非私营其他企业";
            }
        } else if (adminMain.equals("10") && (!econKind.equals("209") && !econKind.equals("169") && !econKind.equals("119") && !econKind.equals("222") && !econKind.equals("223") && !econKind.equals("224"))) {
            // Reached for adminMain "10" with any econKind outside that six-value list, e.g. "10"
            // with "11".
            enteprisetype = "外商投资企业"; //公司外商投资企业
        } else if (adminMain.equals("03") || adminMain.equals("05") || adminMain.equals("07") || adminMain.equals("09") || adminMain.equals("11") || adminMain.equals("13") || adminMain.equals("15") || adminMain.equals("18")) {
            // Splits the branch codes into groups: "13" gets its own label, "07", "11", "15" and
            // "18" are non-private, "09" depends on econKind, and "03" and "05" are private.
            if (adminMain.equals("07") || adminMain.equals("11") || adminMain.equals("13") || adminMain.equals("15") || adminMain.equals("18")) {
                if (adminMain.equals("13")) {//外国企业经营活动
                    enteprisetype = "外国企业经营活动";
                } else {//非私营分支机构
                    enteprisetype = "非私营分支机构";
                }
            } else if (adminMain.equals("09")) {
                // Uses the same five econKind codes as the adminMain "08" branch to separate
                // non-private from private.
                if (econKind.equals("11") || econKind.equals("17") || econKind.equals("49") || econKind.equals("50") || econKind.equals("181")) {//非私营分支机构
                    enteprisetype = "非私营分支机构";
                } else {
                    enteprisetype = "私营分支机构";//私营分支机构
                }
            } else {
                enteprisetype = "私营分支机构";//私营分支机构
            }
        } else if (adminMain.equals("02") || adminMain.equals("04")) {
            enteprisetype = "私营其他企业";

        } else if (adminMain.equals("12")) {//常驻代表机构
            enteprisetype = "常驻代表机构";
        } else if (adminMain.equals("01")) {//个体工商户
            enteprisetype = "个体工商户";
        } else if (adminMain.equals("30")) {//农民专业合作社
            enteprisetype = "农民专业合作社";
        } else if (adminMain.equals("31")) {//农民专业合作社分支机构
            enteprisetype = "农民专业合作社分支机构";
        }

        return enteprisetype;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The watcher is attached by now, so restoring the saved number here also clears whatever
        // certificate number was in the field.
        regNo.setText(preferences.getString("regNo", ""));
    }
}
