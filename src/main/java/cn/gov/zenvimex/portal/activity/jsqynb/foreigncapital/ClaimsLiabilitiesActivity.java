/*
 * Lets the user enter five debt and claim amounts for an annual report and stores them on the
 * report's corporation record. Labels are chosen from the saved enterprise type, and the fields
 * are prefilled from any existing DebtObligation. The Complete button runs checkIfEmpty before
 * anything is saved. Depending on the report status, the values either go to the server through
 * saveDebtObligation, which calls updateLocal only on success, or go straight to updateLocal.
 * updateLocal persists the whole annualReportInfo, broadcasts check_annualreportinfo and closes
 * the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.DebtObligation;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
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

/**
 * Each amount EditText has a label TextView beside it; the label is retitled by enterprise type
 * and recolored by checkIfEmpty to flag an empty field.
 */
@EActivity(R.layout.activity_claims_liabilities)
public class ClaimsLiabilitiesActivity extends BaseActivity {

    @ViewById(R.id.forLoanfloatation)
    EditText forLoanfloatation;
    @ViewById(R.id.forLoanfloatationTv)
    TextView forLoanfloatationTv;

    @ViewById(R.id.forLowanrePayment)
    EditText forLowanrePayment;
    @ViewById(R.id.forLowanrePaymentTv)
    TextView forLowanrePaymentTv;

    @ViewById(R.id.liabilitiesTotal)
    EditText liabilitiesTotal;
    @ViewById(R.id.liabilitiesTotalTv)
    TextView liabilitiesTotalTv;

    @ViewById(R.id.depositam)
    EditText depositam;
    @ViewById(R.id.depositamTv)
    TextView depositamTv;

    @ViewById(R.id.credrightTotal)
    EditText credrightTotal;
    @ViewById(R.id.credrightTotalTv)
    TextView credrightTotalTv;

    /**
     * Working copy that checkIfEmpty fills and that is then posted as JSON or attached to the
     * report; it is taken from the report when one is stored, otherwise created empty in initData.
     */
    private DebtObligation debtObligation;
    private String enterpriseType;

    /**
     * Runs once the injected views are bound, so the view fields are usable here and in initData.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("债权、债务情况");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved unless every field is filled; checkIfEmpty also copies the
                // inputs into debtObligation, so both branches below work with the current values.
                if (checkIfEmpty()) {
                    // A null status is treated like 01 and keeps the data local only; any other
                    // status, for example 02, is sent to the server first.
                    if (annualReportInfo
                            .getStatus() == null ? false:(!annualReportInfo
                            .getStatus().equals("01"))) {
                        saveDebtObligation();
                    } else {
                        updateLocal();
                    }

                }

            }
        });
        initData();

    }

    /**
     * Writes to the bound views, so it must run after view injection, as createview ensures.
     */
    private void initData() {
        enterpriseType = preferences.getString(
                "EnterpriseType", "");
        // Only these three types get custom labels; any other value, including the empty default,
        // keeps the labels from the layout.
        if(enterpriseType.equals("外商投资企业")||enterpriseType.equals("非公司外商投资企业")){
            forLoanfloatationTv.setText("本年外方股东贷款借款");
            forLowanrePaymentTv.setText("本年外方股东贷款还款");
            liabilitiesTotalTv.setText("本企业对境外投资者的债务合计");
            depositamTv.setText("本企业在境外投资者的存款合计");
            credrightTotalTv.setText("本企业对境外投资者的债权合计");
        }else if(enterpriseType.equals("外商投资合伙企业")){
            forLoanfloatationTv.setText("本年外方合伙人贷款借款");
            forLowanrePaymentTv.setText("本年外方合伙人贷款还款");
            liabilitiesTotalTv.setText("本企业对境外合伙人的债务合计");
            depositamTv.setText("本企业在境外合伙人的存款合计");
            credrightTotalTv.setText("本企业对境外合伙人的债权合计");
        }else if(enterpriseType.equals("外国企业经营活动")) {
            forLoanfloatationTv.setText("本年外国(地区)企业贷款借款");
            forLowanrePaymentTv.setText("本年外国(地区)企业贷款还款");
            liabilitiesTotalTv.setText("对外国(地区)企业的债务合计");
            depositamTv.setText("在外国(地区)企业的存款合计");
            credrightTotalTv.setText("对外国(地区)企业的债权合计");
        }

        // The base activity's length rule is applied with the same arguments to all five amount
        // fields.
        checkCharacterLength(forLoanfloatation, 12, 6, false);
        checkCharacterLength(forLowanrePayment, 12, 6, false);
        checkCharacterLength(liabilitiesTotal, 12, 6, false);
        checkCharacterLength(depositam, 12, 6, false);
        checkCharacterLength(credrightTotal, 12, 6, false);

        // Reuses the report's stored DebtObligation so existing values prefill the form.
        if (annualReportInfo != null&&annualReportInfo.getCorporation()
                .getDebtObligation()!=null) {
            debtObligation = annualReportInfo.getCorporation()
                    .getDebtObligation();

        }
        if (debtObligation != null) {

            if (debtObligation.getForLoanfloatation() != null) {
                forLoanfloatation.setText(debtObligation.getForLoanfloatation());
                // Places the cursor after the loaded text so typing appends to it.
                forLoanfloatation.setSelection(forLoanfloatation.getText().length());
            }
            if (debtObligation.getForLowanrePayment() != null) {
                forLowanrePayment.setText(debtObligation.getForLowanrePayment());
                forLowanrePayment.setSelection(forLowanrePayment.getText().length());
            }
            if (debtObligation.getLiabilitiesTotal() != null) {
                liabilitiesTotal.setText(debtObligation.getLiabilitiesTotal());
                liabilitiesTotal.setSelection(liabilitiesTotal.getText().length());
            }
            if (debtObligation.getDepositam() != null) {
                depositam.setText(debtObligation.getDepositam());
                depositam.setSelection(depositam.getText().length());
            }
            if (debtObligation.getCredrightTotal() != null) {
                credrightTotal.setText(debtObligation.getCredrightTotal());
                credrightTotal.setSelection(credrightTotal.getText().length());
            }
        } else {
            // No stored values, so start from an empty object that checkIfEmpty will fill.
            debtObligation = new DebtObligation();
        }


    }

    /**
     * Final step of both save paths; it also closes the screen.
     */
    private void updateLocal() {
        // Attaches the entered values before the report is persisted, so the saved copy includes
        // them.
        annualReportInfo.getCorporation().setDebtObligation(debtObligation);
        Intent intent = new Intent();
        SharedPredUtil.save(context, annualReportInfo);
        // Receivers registered for this action learn that the report changed; finish follows, so
        // this screen is gone after saving.
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
        finish();

    }

    /**
     * Posts the values for the current report; only a success answer leads to updateLocal, so a
     * rejected save leaves the local data unchanged.
     */
    private void saveDebtObligation() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature covers only the access token, and the signed string is hashed again with
        // shA1Digest before it goes into the query.
        String sign = ShA1Util.signRequestParameters(maps);
        sign = ShA1Util.shA1Digest(sign);
        // Report id, signature and token travel in the query string, while the body carries the
        // JSON.
        String params = "?report_id="+annualReportInfo.getIdentifier()
                + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");

        // The body is the whole debtObligation as JSON. A failed request shows an error dialog and
        // leaves the screen open with the entered values.
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_debt_obligation" + params)
                        .json(new Gson().toJson(debtObligation))
                        .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response is ignored, so no dialog appears and the screen stays
                        // open.
                        if (response != null) {
                            // Code 1 means the call went through; the body's success flag then
                            // decides the outcome.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    updateLocal();

                                } else {
                                    // Server-side rejection: the body's error is turned into a
                                    // message and the screen stays open for another attempt.
                                    errorDialog(AnnualErrorcodeUtil
                                            .getErrorMsg(response.getBody().getError(),
                                                    context));
                                }

                            } else {
                                // Any other response code is mapped to its own message.
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }

                        }

                    }
                }, ClaimsLiabilitiesActivity.this, null);


    }

    /**
     * Validates all five fields and, only when all are filled, copies them into debtObligation;
     * the return value tells the caller whether saving may proceed.
     */
    private boolean checkIfEmpty() {
        // Resets every label first, so a field filled in since the last attempt loses its
        // unfinished color.
        setAnnualFinishColor(forLoanfloatationTv);
        setAnnualFinishColor(forLowanrePaymentTv);
        setAnnualFinishColor(liabilitiesTotalTv);
        setAnnualFinishColor(depositamTv);
        setAnnualFinishColor(credrightTotalTv);
        boolean isFinish = true;

        // Each check runs on its own instead of returning early, so every empty field is marked in
        // one pass; for example, two blank fields give two highlighted labels and a single tip.
        if (forLoanfloatation.getText().toString().isEmpty()) {
            setUnfinishedColor(forLoanfloatationTv);
            isFinish = false;
        }

        if (forLowanrePayment.getText().toString().isEmpty()) {
            setUnfinishedColor(forLowanrePaymentTv);
            isFinish = false;
        }

        if (liabilitiesTotal.getText().toString().isEmpty()) {
            setUnfinishedColor(liabilitiesTotalTv);
            isFinish = false;
        }

        if (depositam.getText().toString().isEmpty()) {
            setUnfinishedColor(depositamTv);
            isFinish = false;
        }

        if (credrightTotal.getText().toString().isEmpty()) {
            setUnfinishedColor(credrightTotalTv);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);

        } else {
            // Values are stored as the raw entered text, and the report id ties the object to this
            // report.
            debtObligation.setReportId(annualReportInfo.getIdentifier());
            debtObligation.setForLoanfloatation(forLoanfloatation.getText().toString());
            debtObligation.setForLowanrePayment(forLowanrePayment.getText().toString());
            debtObligation.setLiabilitiesTotal(liabilitiesTotal.getText().toString());
            debtObligation.setDepositam(depositam.getText().toString());
            debtObligation.setCredrightTotal(credrightTotal.getText().toString());

        }

        return isFinish;

    }

}
