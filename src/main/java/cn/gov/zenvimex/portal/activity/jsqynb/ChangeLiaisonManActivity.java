/*
 * Submits a liaison change in which the user types only the legal representative and the new
 * liaison. The registration number is shown read-only from preferences, and the current liaison's
 * name, ID number and phone are read from preferences at send time. Submit runs the local checks,
 * then a signed POST. Success overwrites those preference keys, clears the activity stack and
 * opens the login screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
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
@EActivity(R.layout.activity_change_liasion_man)
public class ChangeLiaisonManActivity extends BaseActivity {

    /**
     * Display-only here; it is filled from preferences and never validated, so an empty stored
     * value is sent as an empty corp_identifier.
     */
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.oper_man_name)
    EditText operManName;
    @ViewById(R.id.oper_man_name_t)
    TextView operManNameTv;
    @ViewById(R.id.oper_man_ident_no)
    EditText operManIdentNo;
    @ViewById(R.id.oper_man_ident_no_t)
    TextView operManIdentNoTv;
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
     * Set from the "ValueId" extra when the certificate picker returns; "1" before any selection.
     */
    private String liaisonCertTypeValue = "1";
    private final boolean check = false;
    private boolean check2 = false;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.change_liasion_man_title);
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsEmpty()) {
                    agentChange();
                }
            }
        });
        // Missing key gives an empty string.
        regNo.setText(preferences.getString("regNo", ""));
    }


    /**
     * Checks the five editable fields and marks every empty one; the registration number is left
     * out because the user cannot edit it.
     */
    private boolean checkIsEmpty() {
        setAnnualFinishColor(operManNameTv);
        setAnnualFinishColor(operManIdentNoTv);
        setAnnualFinishColor(liaisonManTv);
        setAnnualFinishColor(liaisonCertNoTv);
        setAnnualFinishColor(liaisonPhoneTv);
        boolean check = true;
        if (operManName.getText().toString().isEmpty()) {
            setUnfinishedColor(operManNameTv);
            check = false;

        }
        if (operManIdentNo.getText().toString().isEmpty()) {
            setUnfinishedColor(operManIdentNoTv);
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
        if (!check) {
            tip(R.string.annual_input_empty);
        } else {


            // A failed ID check shows the validator's message and returns false at once, so the
            // phone check is skipped on that attempt.
            if (liaisonCertType.getText().toString().equals("身份证")) {
                String resultInfo = IdCardUtils.idCardValidate(liaisonCertNo.getText().toString());
                if (!resultInfo.equals("YES")) {
                    check2 = false;
                    tip(resultInfo);
                    return false;
                }
            }
            // The empty branch means a valid phone leaves check true.
            if (RegexUtils.checkMobile(liaisonPhone.getText().toString())) {

            } else {
                tip(R.string.phone_waring);
                check = false;
            }
        }
        return check;
    }

    @Click({R.id.layout_zjlx})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_zjlx:
                Bundle bundle = new Bundle();
                bundle.putString("type", "ZJLX");
                // Uses the same request code 3001 that onActivityResult matches.
                this.jumpNewActivityForResult(SelectActivity_.class, 3001, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; only non-null data replaces the shown type and its id.
        if (requestCode == 3001) {
            if (data != null) {
                liaisonCertType.setText(data.getStringExtra("Value"));
                liaisonCertTypeValue = data.getStringExtra("ValueId");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void agentChange() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("corp_identifier", regNo.getText().toString());
        paramsMap.put("legal_rep_name", operManName.getText().toString());
        paramsMap.put("legal_rep_identifier", operManIdentNo.getText().toString());
        paramsMap.put("new_agent_name", liaisonMan.getText().toString());
        paramsMap.put("new_agent_id_number", liaisonCertNo.getText().toString());
        paramsMap.put("new_agent_phone_number", liaisonPhone.getText().toString());
        // The current agent comes from the keys a previous successful change stored; if none were
        // ever stored these three values go out as empty strings.
        paramsMap.put("agent_name", preferences.getString("LIAISON_MAN", ""));
        paramsMap.put("agent_id_number", preferences.getString("liaisonCertNo", ""));
        paramsMap.put("agent_phone_number", preferences.getString("LIAISON_PHONE", ""));
        // Signed before "sign" is put, so the signature covers only the nine fields above.
        String sortParam = ShA1Util.signRequestParameters(paramsMap);

        String sign = ShA1Util.shA1Digest(sortParam);

        paramsMap.put("sign", sign);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/agents/change").params(paramsMap);
        builder.post(new ResultCallback<ResponseDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(e.toString());
            }

            @Override
            public void onResponse(ResponseDetail response) {
                if (response != null) {
                    // Code 1 with a successful body is the only path that saves data and leaves
                    // this screen; other outcomes show an error dialog and keep the form as typed.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            tip(R.string.change_success);
                            // Writing these keys means the next change reports this new person as
                            // the current agent.
                            SharedPredUtil.updateInfo(context, "LIAISON_MAN", liaisonMan.getText().toString());
                            SharedPredUtil.updateInfo(context, "LIAISON_PHONE", liaisonPhone.getText().toString());
                            SharedPredUtil.updateInfo(context, "liaisonCertNo", liaisonCertNo.getText().toString());
                            // Clearing the stack before starting login leaves the login screen as
                            // the only open activity.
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
