/*
 * Shows the foreign-investment operation form of an annual report as fifteen amount fields, each
 * paired with a label, and saves it. initData rewords four profit labels by the enterprise type
 * held in preferences, then fills the fields from the report's stored ForeignInvestmentOperation
 * or creates an empty one. Tapping complete runs checkIfEmpty, which marks empty fields and, only
 * when none is empty, copies every field into that shared model object. Depending on the report
 * status, the model is either posted to the server by saveDebtObligation, whose success leads to
 * updateLocal, or handed to updateLocal directly. updateLocal attaches the model to the report,
 * saves the report, broadcasts and closes the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestmentOperation;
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
 * 外商投资经营情况表
 *
 */
@EActivity(R.layout.activity_investment_operation)
public class InvestmentOperationActivity extends BaseActivity {
    /* 外商投资经营情况表 */
    @ViewById
    EditText opCost;
    /**
     * Each EditText is paired with the TextView of the same name plus Tv; checkIfEmpty styles that
     * label by whether its field is empty, and initData rewords the labels of the four profit
     * rows.
     */
    @ViewById
    TextView opCostTv;
    @ViewById
    EditText opexp;
    @ViewById
    TextView opexpTv;
    @ViewById
    EditText rdspending;
    @ViewById
    TextView rdspendingTv;
    @ViewById
    EditText vat;
    @ViewById
    TextView vatTv;
    @ViewById
    EditText busiTax;
    @ViewById
    TextView busiTaxTv;
    @ViewById
    EditText conSumTax;
    @ViewById
    TextView conSumTaxTv;
    @ViewById
    EditText entinComeTax;
    @ViewById
    TextView entinComeTaxTv;
    @ViewById
    EditText indinComeTax;
    @ViewById
    TextView indinComeTaxTv;
    @ViewById
    EditText traiffs;
    @ViewById
    TextView traiffsTv;
    @ViewById
    EditText fornetprofit;
    @ViewById
    TextView fornetprofitTv;
    @ViewById
    EditText allotForprofits;
    @ViewById
    TextView allotForprofitsTv;
    @ViewById
    EditText remitforprofits;
    @ViewById
    TextView remitforprofitsTv;
    @ViewById
    EditText forproftionv;
    @ViewById
    TextView forproftionvTv;
    @ViewById
    EditText increseregcap;
    @ViewById
    TextView increseregcapTv;
    @ViewById
    EditText transothent;
    @ViewById
    TextView transothentTv;

    /**
     * Model shared by the methods: set in initData and never left null there, filled by
     * checkIfEmpty, serialized by saveDebtObligation and attached to the report by updateLocal.
     */
    private ForeignInvestmentOperation foreignInvestmentOperation;
    /**
     * Enterprise type read from preferences; it only decides the wording of the four profit
     * labels.
     */
    private String enterpriseType;

    /**
     * Runs after the views are injected, so the fields are usable here; it sets up the title bar
     * and the complete button, then loads the data.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("外商投资经营情况");
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkIfEmpty must pass first because it is also what copies the fields into
                // foreignInvestmentOperation, so both branches below work on the values just
                // typed.
                if (checkIfEmpty()) {
                    // A non-null status other than "01" sends the data to the server first; a null
                    // status or "01" only updates the local copy. Example: status "02" uploads,
                    // status null goes straight to updateLocal.
                    if (annualReportInfo
                            .getStatus() != null && !annualReportInfo.getStatus().equals("01")) {

                        saveDebtObligation();
                    } else {
                        updateLocal();
                    }
                }
            }
        });

        initData();
    }

    // 初始化数据
    private void initData() {
        // The default "" matches no branch below, so a missing preference, like any unmatched
        // type, keeps the labels as laid out.
        enterpriseType = preferences.getString("EnterpriseType", "");
        //根据公司性质加载字段
        if (enterpriseType.equals("外商投资企业") || enterpriseType.equals("非公司外商投资企业")) {
            // Companies and non-company foreign-invested enterprises share this wording; the next
            // two branches use partners or foreign (regional) enterprises instead.
            fornetprofitTv.setText("外方股东享有的净利润");
            allotForprofitsTv.setText("分配外方股东的利润");
            remitforprofitsTv.setText("汇往外方股东的利润");
            forproftionvTv.setText("外方股东利润转投资");
        } else if (enterpriseType.equals("外商投资合伙企业")) {
            fornetprofitTv.setText("外方合伙人享有的净利润");
            allotForprofitsTv.setText("分配外方合伙人的利润");
            remitforprofitsTv.setText("汇往外方合伙人的利润");
            forproftionvTv.setText("外方合伙人利润转投资");
        } else if (enterpriseType.equals("外国企业经营活动")) {
            fornetprofitTv.setText("外国(地区)企业享有的净利润");
            allotForprofitsTv.setText("分配外国(地区)企业的利润");
            remitforprofitsTv.setText("汇往外国(地区)企业的利润");
            forproftionvTv.setText("外国(地区)企业利润转投资");
        }

        // 经营情况表
        checkCharacterLength(opCost, 12, 6, false);
        // Every amount field, opCost included, gets the same checkCharacterLength arguments 12, 6
        // and false from the base class.
        checkCharacterLength(opexp, 12, 6, false);
        checkCharacterLength(rdspending, 12, 6, false);
        checkCharacterLength(vat, 12, 6, false);
        checkCharacterLength(busiTax, 12, 6, false);
        checkCharacterLength(conSumTax, 12, 6, false);
        checkCharacterLength(entinComeTax, 12, 6, false);
        checkCharacterLength(indinComeTax, 12, 6, false);
        checkCharacterLength(traiffs, 12, 6, false);
        checkCharacterLength(fornetprofit, 12, 6, false);
        checkCharacterLength(allotForprofits, 12, 6, false);
        checkCharacterLength(remitforprofits, 12, 6, false);
        checkCharacterLength(forproftionv, 12, 6, false);
        checkCharacterLength(increseregcap, 12, 6, false);
        checkCharacterLength(transothent, 12, 6, false);

        // The stored model is taken only when the report exists and its corporation already holds
        // one; otherwise the field stays null and the else branch below creates an empty model.
        if (annualReportInfo != null && annualReportInfo.getCorporation().getForeignInvestmentOperation() != null) {
            foreignInvestmentOperation = annualReportInfo.
                    getCorporation().getForeignInvestmentOperation();
        }
        if (foreignInvestmentOperation != null) {
            // Each field is filled only when its stored value is non-null, otherwise the layout's
            // text stays; setSelection with the text length puts the cursor after the loaded
            // value, e.g. a stored "1200.5" leaves it at index 6.
            if (foreignInvestmentOperation.getOpCost() != null) {
                opCost.setText(foreignInvestmentOperation.getOpCost());
                opCost.setSelection(opCost.getText().length());
            }
            if (foreignInvestmentOperation.getOpexp() != null) {
                opexp.setText(foreignInvestmentOperation.getOpexp());
                opexp.setSelection(opexp.getText().length());
            }
            if (foreignInvestmentOperation.getRdspending() != null) {
                rdspending.setText(foreignInvestmentOperation.getRdspending());
                rdspending.setSelection(rdspending.getText().length());
            }
            if (foreignInvestmentOperation.getVat() != null) {
                vat.setText(foreignInvestmentOperation.getVat());
                vat.setSelection(vat.getText().length());
            }
            if (foreignInvestmentOperation.getBusiTax() != null) {
                busiTax.setText(foreignInvestmentOperation.getBusiTax());
                busiTax.setSelection(busiTax.getText().length());
            }
            if (foreignInvestmentOperation.getConSumTax() != null) {
                conSumTax.setText(foreignInvestmentOperation.getConSumTax());
                conSumTax.setSelection(conSumTax.getText().length());
            }
            if (foreignInvestmentOperation.getEntinComeTax() != null) {
                entinComeTax.setText(foreignInvestmentOperation.getEntinComeTax());
                entinComeTax.setSelection(entinComeTax.getText().length());
            }
            if (foreignInvestmentOperation.getIndinComeTax() != null) {
                indinComeTax.setText(foreignInvestmentOperation.getIndinComeTax());
                indinComeTax.setSelection(indinComeTax.getText().length());
            }
            if (foreignInvestmentOperation.getTraiffs() != null) {
                traiffs.setText(foreignInvestmentOperation.getTraiffs());
                traiffs.setSelection(traiffs.getText().length());
            }
            if (foreignInvestmentOperation.getFornetprofit() != null) {
                fornetprofit.setText(foreignInvestmentOperation.getFornetprofit());
                fornetprofit.setSelection(fornetprofit.getText().length());

            }
            if (foreignInvestmentOperation.getAllotForprofits() != null) {
                allotForprofits
                        .setText(foreignInvestmentOperation.getAllotForprofits());
                allotForprofits.setSelection(allotForprofits.getText().length());
            }
            if (foreignInvestmentOperation.getRemitforprofits() != null) {
                remitforprofits.setText(foreignInvestmentOperation
                        .getRemitforprofits());
                remitforprofits.setSelection(remitforprofits.getText().length());
            }
            if (foreignInvestmentOperation.getForproftionv() != null) {
                forproftionv.setText(foreignInvestmentOperation.getForproftionv());
                forproftionv.setSelection(forproftionv.getText().length());
            }
            if (foreignInvestmentOperation.getIncreseregcap() != null) {
                increseregcap.setText(foreignInvestmentOperation.getIncreseregcap());
                increseregcap.setSelection(increseregcap.getText().length());
            }
            if (foreignInvestmentOperation.getTransothent() != null) {
                transothent.setText(foreignInvestmentOperation.getTransothent());
                transothent.setSelection(transothent.getText().length());
            }

        } else {
            // An empty model means checkIfEmpty always has an object to write into and
            // saveDebtObligation always has one to serialize.
            foreignInvestmentOperation = new ForeignInvestmentOperation();
        }

    }

    /**
     * 更新本地数据
     */
    private void updateLocal() {
        // Replaces the corporation's model with this screen's object, which checkIfEmpty has just
        // filled.
        annualReportInfo.getCorporation().setForeignInvestmentOperation(
                foreignInvestmentOperation);

        Intent intent = new Intent();
        // The whole report is persisted before the check_annualreportinfo broadcast goes out, and
        // finish then closes this screen.
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
        finish();
    }

    /**
     * 上传到服务期
     */
    private void saveDebtObligation() {
        // Only access_token goes into the signed map; report_id is added to the URL but is not
        // part of the signed input.
        Map<String, String> maps = new HashMap<>();
        String accessToken = preferences.getString("ACCESS_TOKEN", "");
        maps.put("access_token", accessToken);
        // The map is turned into one string by signRequestParameters, and that string, hashed by
        // shA1Digest, becomes the sign parameter.
        String signMaps = ShA1Util
                .signRequestParameters(maps);
        String sign = ShA1Util.shA1Digest(signMaps);
        // The query string carries report_id, sign and access_token; the model itself goes in the
        // JSON body below.
        String params = "?report_id=" + annualReportInfo.getIdentifier()
                + "&sign=" + sign + "&access_token="
                + preferences.getString("ACCESS_TOKEN", "");

        // Posts the Gson JSON of foreignInvestmentOperation, which checkIfEmpty filled just before
        // this call.
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_foreign_investment_operation" + params)
                .json(new Gson().toJson(foreignInvestmentOperation))
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure only shows a dialog; the local report is not touched
                        // and the screen stays open for another try.
                        errorDialog("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response is dropped with no message and the screen stays open.
                        if (response != null) {
                            // Code 1 means the request was processed and the body's success flag
                            // decides: true saves locally and closes, false shows the message
                            // mapped from the body's error; any other code shows the message
                            // mapped from that code.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    updateLocal();
                                } else {
                                    String msg = AnnualErrorcodeUtil
                                            .getErrorMsg(
                                                    response.getBody().getError(),
                                                    context);
                                    errorDialog(msg);
                                }
                            } else {
                                String errorMsg = AnnualErrorcodeUtil
                                        .getErrorCodeMsg(response.getCode(),
                                                context);
                                errorDialog(errorMsg);
                            }
                        }
                    }
                }, this, null);

    }

    /**
     * Returns true only when all fifteen fields are non-empty, and only then copies them and the
     * report id into foreignInvestmentOperation; on false the model is left as it was.
     */
    private boolean checkIfEmpty() {
        boolean isFinish = true;

        // All labels are reset first, so a label marked on an earlier failed tap is restyled once
        // its field is filled.
        setAnnualFinishColor(opCostTv);
        setAnnualFinishColor(opexpTv);
        setAnnualFinishColor(rdspendingTv);
        setAnnualFinishColor(vatTv);
        setAnnualFinishColor(busiTaxTv);
        setAnnualFinishColor(conSumTaxTv);
        setAnnualFinishColor(entinComeTaxTv);
        setAnnualFinishColor(indinComeTaxTv);
        setAnnualFinishColor(traiffsTv);
        setAnnualFinishColor(fornetprofitTv);
        setAnnualFinishColor(allotForprofitsTv);
        setAnnualFinishColor(remitforprofitsTv);
        setAnnualFinishColor(forproftionvTv);
        setAnnualFinishColor(increseregcapTv);
        setAnnualFinishColor(transothentTv);


        // Every field is checked, without stopping at the first empty one, so all missing labels
        // are marked in one pass; emptiness is tested on the untrimmed text, so a field holding
        // only spaces passes and is stored as typed.
        if (opCost.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(opCostTv);
        }
        if (opexp.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(opexpTv);
        }
        if (rdspending.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(rdspendingTv);
        }
        if (vat.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(vatTv);
        }
        if (busiTax.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(busiTaxTv);
        }
        if (conSumTax.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(conSumTaxTv);
        }
        if (entinComeTax.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(entinComeTaxTv);
        }
        if (indinComeTax.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(indinComeTaxTv);
        }
        if (traiffs.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(traiffsTv);
        }
        if (fornetprofit.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(fornetprofitTv);
        }
        if (allotForprofits.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(allotForprofitsTv);
        }
        if (remitforprofits.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(remitforprofitsTv);
        }
        if (forproftionv.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(forproftionvTv);
        }
        if (increseregcap.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(increseregcapTv);
        }
        if (transothent.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(transothentTv);
        }

        if (!isFinish) {
            // One tip covers all empty fields; the marked labels show which ones.
            tip(R.string.annual_input_empty);
        } else {
            // The report id is set here so both the uploaded JSON and the locally stored copy
            // carry it.
            foreignInvestmentOperation.setReportId(annualReportInfo.getIdentifier());

            foreignInvestmentOperation.setOpCost(opCost.getText().toString());
            foreignInvestmentOperation.setOpexp(opexp.getText().toString());
            foreignInvestmentOperation.setRdspending(rdspending.getText().toString());
            foreignInvestmentOperation.setVat(vat.getText().toString());
            foreignInvestmentOperation.setBusiTax(busiTax.getText().toString());
            foreignInvestmentOperation.setConSumTax(conSumTax.getText().toString());
            foreignInvestmentOperation.setEntinComeTax(entinComeTax.getText().toString());
            foreignInvestmentOperation.setIndinComeTax(indinComeTax.getText().toString());
            foreignInvestmentOperation.setTraiffs(traiffs.getText().toString());
            foreignInvestmentOperation.setFornetprofit(fornetprofit.getText().toString());
            foreignInvestmentOperation.setAllotForprofits(allotForprofits.getText().toString());
            foreignInvestmentOperation.setRemitforprofits(remitforprofits.getText().toString());
            foreignInvestmentOperation.setForproftionv(forproftionv.getText().toString());
            foreignInvestmentOperation.setIncreseregcap(increseregcap.getText().toString());
            foreignInvestmentOperation.setTransothent(transothent.getText().toString());

        }
        return isFinish;
    }
}
