/*
 * Edits the ForeignBasicInfo part of the annual report held in the inherited annualReportInfo.
 * After the views are bound, createview sets up the title bar and, when saved basic info with an
 * opsCope exists, fills the inputs and the working foreignBasicInfo from it. The scope entry opens
 * BusinessScopeActivity_ with request code 1001, and onActivityResult stores the returned scope
 * fields in foreignBasicInfo. The right-hand button checks that all seven inputs are non-empty and
 * copies the typed values in. It then writes the result locally, or first posts it to the server,
 * depending on the report status.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreignpartnership;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.BusinessScopeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignBasicInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;
import cn.gov.zenvimex.portal.mode.jsqynb.IndustryLicense;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @类描述： 外商投资企业 -> 基本信息
 */

@EActivity(R.layout.activity_basic_partnership)
public class BasicPartnershipActivity extends BaseActivity {
    //企业名称
    @ViewById(R.id.et_enent_name)
    EditText etEnentName;
    /**
     * Each tv label pairs with an et input; checkIsEmpty recolors the label, not the input, to
     * mark a missing value.
     */
    @ViewById(R.id.tv_enent_name)
    TextView tvEnentName;


    //经营范围
    @ViewById(R.id.et_ops_cope)
    TextView etOpsCope;
    /**
     * In this class etOpsCope's text is set only by initValue or onActivityResult, and
     * checkIsEmpty treats non-empty text as proof that the scope was filled.
     */
    @ViewById(R.id.tv_ops_cope)
    TextView tvOpsCope;


    @ViewById(R.id.et_foreem_num)
    EditText etForeemNum;
    @ViewById(R.id.tv_foreem_num)
    TextView tvForeemNum;


    @ViewById(R.id.et_uniaboemp_num)
    EditText etUniaboempNum;
    @ViewById(R.id.tv_uniaboemp_num)
    TextView tvUniaboempNum;


    @ViewById(R.id.et_cur_year_salary)
    EditText etCurYearSalary;
    @ViewById(R.id.tv_cur_year_salary)
    TextView tvCurYearSalary;

    @ViewById(R.id.et_outdepauth_num)
    EditText etOutdepauthNum;
    @ViewById(R.id.tv_outdepauth_num)
    TextView tvOutdepauthNum;


    @ViewById(R.id.et_demdepauth_num)
    EditText etDemdepauthNum;
    @ViewById(R.id.tv_demdepauth_num)
    TextView tvDemdepauthNum;

    /**
     * The working copy that is built from the form and the scope results and then saved or
     * uploaded. It starts empty, so any field never set from detail or a result keeps its default.
     */
    private ForeignBasicInfo foreignBasicInfo = new ForeignBasicInfo();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("外商投资基本情况");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is copied or saved unless every input passes; a failed check leaves the
                // screen open with the labels marked.
                if (checkIsEmpty()) {
                    setForeignBasicInfo();
                    // A null status or "01" saves only locally; any other status uploads first and
                    // saves locally only after a successful reply.
                    if (BasicPartnershipActivity.this.annualReportInfo.getStatus() == null || BasicPartnershipActivity.this.annualReportInfo.getStatus().equals("01")) {
                        updateLocal();
                    } else {
                        saveForeignBasicInfo();
                    }
                }
            }
        });

        // Prefill happens only when the report, its corporation, its basic info and that info's
        // opsCope are all non-null. For example, saved info with an enterprise name but a null
        // opsCope leaves the whole form blank.
        if (BasicPartnershipActivity.this.annualReportInfo != null) {
            if (BasicPartnershipActivity.this.annualReportInfo.getCorporation() != null) {
                if (BasicPartnershipActivity.this.annualReportInfo.getCorporation().getForeignBasicInfo() != null) {
                    detail = BasicPartnershipActivity.this.annualReportInfo.getCorporation().getForeignBasicInfo();
                    if (detail.getOpsCope() != null) {
                        initValue();
                    }
                }
            }
        }

        checkCharacterLength(etCurYearSalary, 12, 6, false);

    }

    private void updateLocal() {
        // Replaces the report's basic info with foreignBasicInfo and persists the whole report.
        // The broadcast goes out before finish(), so listeners learn of the change before the
        // screen closes.
        BasicPartnershipActivity.this.annualReportInfo.getCorporation().setForeignBasicInfo(foreignBasicInfo);
        Intent intent = new Intent();
        SharedPredUtil.save(context, BasicPartnershipActivity.this.annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Copies only the six typed inputs, trimmed. The scope fields come from initValue or
     * onActivityResult and are left untouched here.
     */
    private void setForeignBasicInfo() {
        foreignBasicInfo.setEnentName(etEnentName.getText().toString().trim());
        foreignBasicInfo.setForeemNum(etForeemNum.getText().toString().trim());
        foreignBasicInfo.setUniaboempNum(etUniaboempNum.getText().toString().trim());
        foreignBasicInfo.setCurYearSalary(etCurYearSalary.getText().toString().trim());
        foreignBasicInfo.setDemdepAuthNum(etDemdepauthNum.getText().toString().trim());
        foreignBasicInfo.setOutdepauthNum(etOutdepauthNum.getText().toString().trim());
    }


    /**
     * The saved basic info is used only as the source for initValue; it is never modified or saved
     * itself.
     */
    ForeignBasicInfo detail;

    private void initValue() {
        etEnentName.setText(detail.getEnentName());
        if (detail.getOpsCope() != null) {
            etOpsCope.setText("已填写");
            // The scope fields are copied into foreignBasicInfo because the user does not retype
            // them. Without this, saving would send them empty. The typed values reach
            // foreignBasicInfo later, through setForeignBasicInfo.
            foreignBasicInfo.setSpecManagement(detail.getSpecManagement());
            foreignBasicInfo.setSpecMameasures(detail.getSpecMameasures());
            foreignBasicInfo.setSpecMameasuresList(detail.getSpecMameasuresList());
            foreignBasicInfo.setListAreas(detail.getListAreas());
            foreignBasicInfo.setOpsCope(detail.getOpsCope());
            foreignBasicInfo.setIndustryLicenses(detail.getIndustryLicenses());
        }
        etForeemNum.setText(detail.getForeemNum());
        etUniaboempNum.setText(detail.getUniaboempNum());
        etCurYearSalary.setText(detail.getCurYearSalary());
        etDemdepauthNum.setText(detail.getDemdepAuthNum());
        etOutdepauthNum.setText(detail.getOutdepauthNum());
    }

    private boolean checkIsEmpty() {
        boolean isFinish = true;
        // Every label is first reset to the finished color, so a label marked on an earlier
        // attempt clears once its input is filled.
        setAnnualFinishColor(tvEnentName);
        setAnnualFinishColor(tvOpsCope);
        setAnnualFinishColor(tvForeemNum);
        setAnnualFinishColor(tvUniaboempNum);
        setAnnualFinishColor(tvCurYearSalary);
        setAnnualFinishColor(tvDemdepauthNum);
        setAnnualFinishColor(tvOutdepauthNum);

        // All checks run without an early return, so every missing field is marked at once, and a
        // single tip follows. For example, a blank salary alone marks only tvCurYearSalary and
        // returns false.
        if (etEnentName.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(tvEnentName);
            isFinish = false;
        }
        if (etOpsCope.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(tvOpsCope);
            isFinish = false;
        }
        if (etForeemNum.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(tvForeemNum);
            isFinish = false;
        }
        if (etUniaboempNum.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(tvUniaboempNum);
            isFinish = false;
        }
        if (etCurYearSalary.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(tvCurYearSalary);
            isFinish = false;
        }
        if (etDemdepauthNum.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(tvDemdepauthNum);
            isFinish = false;
        }
        if (etOutdepauthNum.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(tvOutdepauthNum);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        }
        return isFinish;
    }

    @Click(R.id.et_ops_cope)
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.et_ops_cope:
                bundle.putSerializable("detail", foreignBasicInfo);
                jumpNewActivityForResult(BusinessScopeActivity_.class, 1001, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving with back, leaves foreignBasicInfo and
        // the scope label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (data != null) {
                        // getStringExtra returns null for a missing key, and the setters below
                        // store that null, so any field the scope screen omits is cleared.
                        etOpsCope.setText(R.string.fill_in_tip);
                        String specManagement = data.getStringExtra("specManagement");
                        String specMameasures = data.getStringExtra("specMameasures");
                        String listAreas = data.getStringExtra("listAreas");
                        String opsCope = data.getStringExtra("opsCope");
                        // These unchecked casts trust that the scope screen put lists of these
                        // element types under these keys.
                        List<ForeignOption> optionsList = (List<ForeignOption>) data.getSerializableExtra("specMameasuresList");
                        List<IndustryLicense> industryLicenseList = (List<IndustryLicense>) data.getSerializableExtra("industryLicenseList");


                        foreignBasicInfo.setSpecManagement(specManagement);
                        foreignBasicInfo.setSpecMameasures(specMameasures);
                        foreignBasicInfo.setSpecMameasuresList(optionsList);
                        foreignBasicInfo.setListAreas(listAreas);
                        foreignBasicInfo.setOpsCope(opsCope);
                        foreignBasicInfo.setIndustryLicenses(industryLicenseList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void saveForeignBasicInfo() {
        // The signature is computed from a map holding only access_token. It is then sent in the
        // query string together with report_id and the token, while the body carries
        // foreignBasicInfo as JSON.
        Map<String, String> map = new HashMap<>();
        // An absent token is read as the empty string here and again in the query string.
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        Gson gson = new Gson();
        String json = gson.toJson(foreignBasicInfo);
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_foreign_basicInfo" + params).json(json)
                .postJson(
                        new ResultCallback<ResponseDetail<String>>() {
                            @Override
                            public void onError(Request request, Exception exception) {
                                // After a network failure the screen stays open with the form
                                // intact, so the user can press the button again.
                                errorDialog("保存失败，请稍后重试");
                            }

                            @Override
                            public void onResponse(ResponseDetail<String> response) {
                                if (response != null) {
                                    // Code 1 with a successful body saves locally and closes the
                                    // screen. Code 1 with a failed body shows the message for the
                                    // body's error, and any other code shows the message mapped
                                    // from that code.
                                    if (response.getCode() == 1) {
                                        if (response.getBody().getSuccess()) {
                                            updateLocal();
                                        } else {
                                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                        }
                                    } else {
                                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                                    }

                                }
                            }
                        }, this, null
                );
    }
}
