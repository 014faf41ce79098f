/*
 * Lets the user replace a company's liaison person by entering every detail on one form:
 * registration number, legal representative, the current liaison and the new liaison. The form is
 * prefilled from preferences, checked locally, and then posted with a SHA-1 sign. A successful
 * change writes the new liaison into the same preference keys used for the prefill, closes every
 * activity and reopens the login screen. The certificate type is picked on a separate selection
 * screen and returned through onActivityResult under request code 3001.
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
import cn.gov.zenvimex.portal.util.ActivityStack;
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
 * 变更联络员
 */
@EActivity(R.layout.activity_change_liasion)
public class ChangeLiaisonActivity extends BaseActivity {

    @ViewById(R.id.regNo)
    EditText regNo;
    @ViewById(R.id.regNo_t)
    TextView regNoTv;
    @ViewById(R.id.oper_man_name)
    EditText operManName;
    @ViewById(R.id.oper_man_name_t)
    TextView operManNameTv;
    @ViewById(R.id.oper_man_ident_no)
    EditText operManIdentNo;
    @ViewById(R.id.oper_man_ident_no_t)
    TextView operManIdentNoTv;
    @ViewById(R.id.old_liaison_man)
    EditText oldLiaisonMan;
    @ViewById(R.id.old_liaison_man_t)
    TextView oldLiaisonManTv;
    @ViewById(R.id.old_liaison_cert_no)
    EditText oldLiaisonCertNo;
    @ViewById(R.id.old_liaison_cert_no_t)
    TextView oldLiaisonCertNoTv;
    @ViewById(R.id.old_liaison_phone)
    EditText oldLiaisonPhone;
    @ViewById(R.id.old_liaison_phone_t)
    TextView oldLiaisonPhoneTv;
    @ViewById(R.id.liaison_man)
    EditText liaisonMan;
    @ViewById(R.id.liaison_man_t)
    TextView liaisonManTv;
    @ViewById(R.id.liaison_cert_type)
    TextView liaisonCertType;
    @ViewById(R.id.liaison_cert_no)
    EditText liaisonCertNo;
    @ViewById(R.id.liaison_cert_no_t)
    TextView liaisonCertNoTv;
    @ViewById(R.id.liaison_phone)
    EditText liaisonPhone;
    @ViewById(R.id.liaison_phone_t)
    TextView liaisonPhoneTv;

    /**
     * Id of the chosen certificate type, "1" until the selection screen returns a "ValueId" extra;
     * the label shown to the user is kept separately in liaisonCertType.
     */
    private String liaisonCertTypeValue = "1";

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.change_liasion_man_title);
        // The submit button posts only when checkIsEmpty returns true, so a form that fails any
        // local check never reaches the network.
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsEmpty()) {
                    agentChange();
                }
            }
        });
        regNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !regNo.getText().toString().isEmpty()) {

                }
            }
        });
        // Each getString falls back to an empty string when the key is absent, which leaves that
        // field blank and flagged by checkIsEmpty on submit; the old-liaison keys are the ones a
        // successful change rewrites.
        regNo.setText(preferences.getString("regNo", ""));
        oldLiaisonMan.setText(preferences.getString("LIAISON_MAN", ""));
        oldLiaisonCertNo.setText(preferences.getString("liaisonCertNo", ""));
        oldLiaisonPhone.setText(preferences.getString("LIAISON_PHONE", ""));
        // setFilters replaces the whole filter array, so any filters declared for this field in
        // the layout are dropped in favour of this one, built with 30 and the field itself.
        regNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(30, regNo)});
    }


    /**
     * Returns true only when all nine fields are non-empty, the ID number passes validation when
     * the displayed type is the identity card label, and the new phone passes
     * RegexUtils.checkMobile; each failing stage shows exactly one tip.
     */
    private boolean checkIsEmpty() {
        // Every label is reset first so a label flagged on an earlier attempt loses that marking
        // once its field is filled.
        setAnnualFinishColor(regNoTv);
        setAnnualFinishColor(operManNameTv);
        setAnnualFinishColor(operManIdentNoTv);
        setAnnualFinishColor(oldLiaisonManTv);
        setAnnualFinishColor(oldLiaisonCertNoTv);
        setAnnualFinishColor(oldLiaisonPhoneTv);
        setAnnualFinishColor(liaisonManTv);
        setAnnualFinishColor(liaisonCertNoTv);
        setAnnualFinishColor(liaisonPhoneTv);
        // No early exit: if, say, regNo and liaisonPhone are both empty, both labels get the
        // unfinished colour and a single empty-input tip is shown.
        boolean check = true;
        if (regNo.getText().toString().isEmpty()) {
            setUnfinishedColor(regNoTv);
            check = false;

        }
        if (operManName.getText().toString().isEmpty()) {
            setUnfinishedColor(operManNameTv);
            check = false;

        }
        if (operManIdentNo.getText().toString().isEmpty()) {
            setUnfinishedColor(operManIdentNoTv);
            check = false;

        }
        if (oldLiaisonMan.getText().toString().isEmpty()) {
            setUnfinishedColor(oldLiaisonManTv);
            check = false;

        }
        if (oldLiaisonCertNo.getText().toString().isEmpty()) {
            setUnfinishedColor(oldLiaisonCertNoTv);
            check = false;

        }
        if (oldLiaisonPhone.getText().toString().isEmpty()) {
            setUnfinishedColor(oldLiaisonPhoneTv);
            check = false;

        }
        if (liaisonMan.getText().toString().isEmpty()) {
            setUnfinishedColor(liaisonManTv);
            check = false;

        }
        if (liaisonCertNo.getText().toString().isEmpty()) {
            setUnfinishedColor(liaisonCertNoTv);
            check = false;

        }
        if (liaisonPhone.getText().toString().isEmpty()) {
            setUnfinishedColor(liaisonPhoneTv);
            check = false;

        }
        // Format checks run only after every field is filled, so an empty form never reports an ID
        // or phone error.
        if (!check) {
            tip(R.string.annual_input_empty);
        } else {
            boolean check2 = true;
            String resultInfo = "";
            // The match is on the literal label text, so any other certificate type skips ID
            // validation and goes straight to the phone check.
            if (liaisonCertType.getText().toString().equals("身份证")) {
                resultInfo = IdCardUtils.idCardValidate(liaisonCertNo.getText().toString());
                // idCardValidate returns "YES" on success and otherwise a message, which is what
                // tip shows below.
                if (!resultInfo.equals("YES")) {
                    check2 = false;
                }
            }
            if (!check2) {
                tip(resultInfo);
                check = false;
            } else {
                // Reached only when the ID check passed or was skipped, so at most one format tip
                // appears per submit.
                if (!RegexUtils.checkMobile(liaisonPhone.getText().toString())) {
                    tip(R.string.phone_waring);
                    check = false;
                }
            }
        }
        return check;
    }

    @Click({R.id.layout_zjlx})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_zjlx:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "ZJLX");
                // Request code 3001 must match the one onActivityResult tests for.
                this.jumpNewActivityForResult(SelectActivity_.class, 3001, bundle1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any non-null data under 3001 overwrites both the shown label
        // and the id, while null data keeps the previous choice.
        if (requestCode == 3001) {
            if (data != null) {
                liaisonCertType.setText(data.getStringExtra("Value"));
                liaisonCertTypeValue = data.getStringExtra("ValueId");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every value, including the current liaison's details, is taken from the form here, so the
     * user can correct what the preferences prefilled.
     */
    void agentChange() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("corp_identifier", regNo.getText().toString());
        paramsMap.put("legal_rep_name", operManName.getText().toString());
        paramsMap.put("legal_rep_identifier", operManIdentNo.getText().toString());
        paramsMap.put("agent_name", oldLiaisonMan.getText().toString());
        paramsMap.put("agent_id_number", oldLiaisonCertNo.getText().toString());
        paramsMap.put("agent_phone_number", oldLiaisonPhone.getText().toString());
        paramsMap.put("new_agent_name", liaisonMan.getText().toString());
        paramsMap.put("new_agent_id_number", liaisonCertNo.getText().toString());
        paramsMap.put("new_agent_phone_number", liaisonPhone.getText().toString());
        // The sign is computed over the map before "sign" is added, so it does not cover itself;
        // any key put after this point is left out of the signature.
        String sortParam = ShA1Util.signRequestParameters(paramsMap);
        String sign = ShA1Util.shA1Digest(sortParam);
        paramsMap.put("sign", sign);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/agents/change").params(paramsMap);
        builder.post(new ResultCallback<ResponseDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                // Falls back to String.valueOf, which shows "null" when there is no exception or
                // message.
                tip(e != null && e.getMessage() != null ? e.getMessage() : String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail response) {
                // A null response is ignored with no feedback to the user.
                if (response != null) {
                    // Two failure layers: a non-1 code is mapped by getErrorCodeMsg, while code 1
                    // with an unsuccessful body is mapped from the body's error by getErrorMsg.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            tip(R.string.change_success);
                            // These keys are read back as the current liaison by createview here
                            // and by agentChange in ChangeLiaisonManActivity, so the next change
                            // starts from the new person.
                            SharedPredUtil.updateInfo(context, "LIAISON_MAN", liaisonMan.getText().toString());
                            SharedPredUtil.updateInfo(context, "LIAISON_PHONE", liaisonPhone.getText().toString());
                            SharedPredUtil.updateInfo(context, "liaisonCertNo", liaisonCertNo.getText().toString());
                            // The stack is cleared before the login screen is started, so the new
                            // screen is not closed along with the others.
                            ActivityStack.getInstance().finishAllActivity();
                            jumpNewActivity(LoginAnnualActivity_.class);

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
