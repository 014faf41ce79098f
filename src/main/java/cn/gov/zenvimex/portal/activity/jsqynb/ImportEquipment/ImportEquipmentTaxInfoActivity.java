/*
 * Runs the screen for the imported-equipment tax relief part of an annual report, where answers
 * are yes/no radio groups and two of them may carry lists of chosen industry codes. Stored answers
 * from the inherited annualReportInfo are loaded into the buttons, and each later button change is
 * written straight into the shared importedEquipmentTaxRelief object. Tapping an industry row
 * opens GeneralInfoListActivity_, whose result fills in that row's codes. On "complete",
 * checkIfEmpty validates the answers, then the object is saved locally or first posted as JSON to
 * the server and saved locally once the server accepts it.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.ImportEquipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;
import cn.gov.zenvimex.portal.mode.jsqynb.ImportedEquipmentTaxRelief;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A single listener instance serves all four radio groups, so onCheckedChanged tells them apart
 * only by the checked button's id.
 */
@EActivity(R.layout.activity_import_equipment_tax)
public class ImportEquipmentTaxInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewById(R.id.tv_encourage_industry)
    TextView tv_encourage_industry;
    @ViewById(R.id.tv_advantage_industry)
    TextView tv_advantage_industry;

    @ViewById(R.id.ll_tax_reduction)
    LinearLayout ll_tax_reduction;
    @ViewById(R.id.ll_encourage_industry)
    LinearLayout ll_encourage_industry;
    @ViewById(R.id.ll_advantage_industry)
    LinearLayout ll_advantage_industry;

    @ViewById(R.id.group_tax_reduction)
    RadioGroup group_tax_reduction;
    @ViewById(R.id.group_encourage_industry)
    RadioGroup group_encourage_industry;
    @ViewById(R.id.group_advantage_industry)
    RadioGroup group_advantage_industry;
    @ViewById(R.id.group_other)
    RadioGroup group_other;

    @ViewById(R.id.group_tax_reduction_tv)
    TextView group_tax_reduction_tv;
    @ViewById(R.id.group_encourage_industry_tv)
    TextView group_encourage_industry_tv;
    @ViewById(R.id.encourage_industry_tv)
    TextView encourage_industry_tv;
    @ViewById(R.id.group_advantage_industry_tv)
    TextView group_advantage_industry_tv;
    @ViewById(R.id.advantage_industry_tv)
    TextView advantage_industry_tv;
    @ViewById(R.id.group_other_tv)
    TextView group_other_tv;

    @ViewById(R.id.tax_reduction_yes)
    RadioButton tax_reduction_yes;
    @ViewById(R.id.tax_reduction_no)
    RadioButton tax_reduction_no;

    @ViewById(R.id.encourage_industry_yes)
    RadioButton encourage_industry_yes;
    @ViewById(R.id.encourage_industry_no)
    RadioButton encourage_industry_no;

    @ViewById(R.id.advantage_industry_yes)
    RadioButton advantage_industry_yes;
    @ViewById(R.id.advantage_industry_no)
    RadioButton advantage_industry_no;

    @ViewById(R.id.other_yes)
    RadioButton other_yes;
    @ViewById(R.id.other_no)
    RadioButton other_no;

    /**
     * The model being edited, shared by the listener, the picker results, validation and both save
     * paths; it is non-null after initViews, and a "no" on the top group replaces it with a fresh
     * object.
     */
    private ImportedEquipmentTaxRelief importedEquipmentTaxRelief;

    /**
     * The radio listeners are registered before initViews on purpose: the setChecked calls there
     * then fire onCheckedChanged, which shows the matching sub-layouts that restoring state alone
     * would leave hidden.
     */
    @AfterViews
    void onCreate() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.import_export_tax_info);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfEmpty()) {
                    // A report with no status or status "01" is only saved on the device; any
                    // other status is sent to the server first, and it is saved locally only if
                    // the server reports success.
                    if (annualReportInfo.getStatus() == null || annualReportInfo.getStatus().equals("01")) {
                        saveLocalData();
                    } else {
                        updateImportedEquipment();
                    }
                }
            }
        });

        group_tax_reduction.setOnCheckedChangeListener(this);
        group_encourage_industry.setOnCheckedChangeListener(this);
        group_advantage_industry.setOnCheckedChangeListener(this);
        group_other.setOnCheckedChangeListener(this);
        if (annualReportInfo != null && annualReportInfo.getCorporation().getImportedEquipmentTaxRelief() != null) {
            importedEquipmentTaxRelief = annualReportInfo.getCorporation().getImportedEquipmentTaxRelief();
        }
        initViews();
    }

    private void initViews() {
        if (importedEquipmentTaxRelief != null) {
            // Sub-answers are restored only when the duty flag is "1"; a stored value other than
            // "1" or "0" leaves both buttons of that group unchecked, and checkIfEmpty will then
            // flag the group.
            if ("1".equals(importedEquipmentTaxRelief.getImEqDuty())) {
                tax_reduction_yes.setChecked(true);
                if ("1".equals(importedEquipmentTaxRelief.getForInvinDustry())) {
                    //外商投资产业
                    encourage_industry_yes.setChecked(true);
                    tv_encourage_industry.setText("已选择");
                } else if ("0".equals(importedEquipmentTaxRelief.getForInvinDustry())) {
                    encourage_industry_no.setChecked(true);
                }
                if ("1".equals(importedEquipmentTaxRelief.getCenwesForInvind())) {
                    //中西部地区外商投资优势产业
                    advantage_industry_yes.setChecked(true);
                    tv_advantage_industry.setText("已选择");
                } else if ("0".equals(importedEquipmentTaxRelief.getCenwesForInvind())) {
                    advantage_industry_no.setChecked(true);
                }
                if ("1".equals(importedEquipmentTaxRelief.getIsOtherInd())) {
                    //符合其他鼓励类产业
                    other_yes.setChecked(true);
                } else if ("0".equals(importedEquipmentTaxRelief.getIsOtherInd())) {
                    other_no.setChecked(true);
                }

            } else if ("0".equals(importedEquipmentTaxRelief.getImEqDuty())) {
                tax_reduction_no.setChecked(true);
            }
        } else {
            // With nothing stored, an empty object is created so that later listener callbacks
            // always have something to write into.
            importedEquipmentTaxRelief = new ImportedEquipmentTaxRelief();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When a group is cleared, the callback gets a checkedId of -1, which matches no case, so
        // the clearCheck calls in the "no" branch leave the model untouched.
        switch (checkedId) {

            case R.id.tax_reduction_yes:
                ll_tax_reduction.setVisibility(View.VISIBLE);
                importedEquipmentTaxRelief.setImEqDuty("1");
                break;
            case R.id.tax_reduction_no:
                ll_tax_reduction.setVisibility(View.GONE);
                // A "no" on the top question throws away every sub-answer and selected code by
                // replacing the object, so only the duty flag "0" remains; the groups are cleared
                // afterwards so the buttons match the emptied model.
                importedEquipmentTaxRelief = null;
                importedEquipmentTaxRelief = new ImportedEquipmentTaxRelief();
                importedEquipmentTaxRelief.setImEqDuty("0");
                group_encourage_industry.clearCheck();
                group_advantage_industry.clearCheck();
                group_other.clearCheck();
                break;

            case R.id.encourage_industry_yes:
                ll_encourage_industry.setVisibility(View.VISIBLE);
                importedEquipmentTaxRelief.setForInvinDustry("1");
                break;
            case R.id.encourage_industry_no:
                ll_encourage_industry.setVisibility(View.GONE);
                importedEquipmentTaxRelief.setForInvinDustry("0");
                // Both the joined code string and the option list are cleared, because validation
                // reads the string and the picker is handed the list.
                importedEquipmentTaxRelief.setForInvindustryCode(null);
                importedEquipmentTaxRelief.setForInvindustryCodes(null);
                break;

            case R.id.advantage_industry_yes:
                ll_advantage_industry.setVisibility(View.VISIBLE);
                importedEquipmentTaxRelief.setCenwesForInvind("1");
                break;
            case R.id.advantage_industry_no:
                ll_advantage_industry.setVisibility(View.GONE);
                importedEquipmentTaxRelief.setCenwesForInvind("0");
                importedEquipmentTaxRelief.setCenwesforinvindCode(null);
                importedEquipmentTaxRelief.setCenwesforinvindCodes(null);
                break;

            // This group has no sub-layout or code list, so only the flag is recorded.
            case R.id.other_yes:
                importedEquipmentTaxRelief.setIsOtherInd("1");
                break;
            case R.id.other_no:
                importedEquipmentTaxRelief.setIsOtherInd("0");
                break;
        }
    }

    @Click({R.id.ll_encourage_industry, R.id.ll_advantage_industry})
    void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ll_encourage_industry: //外商投资产业
                bundle.putString("type", "encourage_industry");
                bundle.putSerializable("data", (Serializable) importedEquipmentTaxRelief.getForInvindustryCodes());
                jumpNewActivityForResult(GeneralInfoListActivity_.class, 1001, bundle);
                break;
            case R.id.ll_advantage_industry: //中西部地区外商投资优势产业
                bundle.putString("type", "advantage_industry");
                bundle.putSerializable("data", (Serializable) importedEquipmentTaxRelief.getCenwesforinvindCodes());
                jumpNewActivityForResult(GeneralInfoListActivity_.class, 1002, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without an Intent, leaves the earlier selection and
        // label unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1001) {
                // The returned list is kept twice: joined into a string, which validation and the
                // server use, and as the list itself, which is handed back to the picker next
                // time.
                List<ForeignOption> returnDate = (List<ForeignOption>) data.getSerializableExtra("dataArray");
                String date = delData(returnDate);
                tv_encourage_industry.setText("已选择");
                importedEquipmentTaxRelief.setForInvindustryCode(date);
                importedEquipmentTaxRelief.setForInvindustryCodes(returnDate);
            } else if (requestCode == 1002) {
                List<ForeignOption> returnDate = (List<ForeignOption>) data.getSerializableExtra("dataArray");
                String date = delData(returnDate);
                tv_advantage_industry.setText("已选择");
                importedEquipmentTaxRelief.setCenwesforinvindCode(date);
                importedEquipmentTaxRelief.setCenwesforinvindCodes(returnDate);
            }
        }
    }

    /**
     * Joins option ids with "|", for example ids A, B and C give "A|B|C|", and the trailing bar is
     * then removed to leave "A|B|C". The list must hold at least one option, because the removal
     * step indexes the buffer's length minus one.
     */
    public String delData(List<ForeignOption> returnDate) {
        StringBuffer dataValue = new StringBuffer();
        for (int i = 0; i < returnDate.size(); i++) {
            dataValue.append(returnDate.get(i).getId());
            dataValue.append("|");
        }
        dataValue.deleteCharAt(dataValue.length() - 1);
        return dataValue.toString();
    }

    private void updateImportedEquipment() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature covers a map that holds only the access token; the same token is sent
        // again in the query string with the signature.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));

        // Gson turns the whole model into the request body, including both code strings and both
        // option lists.
        String mAappReportLicence = new Gson().toJson(importedEquipmentTaxRelief).toString();
        // The report is identified by annualReportInfo's identifier, passed in the query string
        // rather than in the JSON body.
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_imported_equipment_tax_relief" + params)
                .json(mAappReportLicence)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    // Network errors show an error dialog, and the screen stays open.
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // Only a response code of 1 together with a successful body saves locally
                        // and closes the screen; any other code or an unsuccessful body shows an
                        // error dialog and keeps the screen open, and a null response does
                        // nothing.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    saveLocalData();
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

    /**
     * finish() only asks for the activity to close, so the steps after it still run in this call:
     * the model is put on the report, the report is saved through SharedPredUtil, and a
     * "check_annualreportinfo" broadcast is sent to any receiver registered for it.
     */
    private void saveLocalData() {
        finish();
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setImportedEquipmentTaxRelief(importedEquipmentTaxRelief);
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }

    /**
     * Every label is first reset to the finished color, so highlights from an earlier failed
     * attempt disappear before the missing answers are marked again.
     */
    private Boolean checkIfEmpty() {
        Boolean isFinish = true;
        setAnnualFinishColor(group_tax_reduction_tv);
        setAnnualFinishColor(group_encourage_industry_tv);
        setAnnualFinishColor(encourage_industry_tv);
        setAnnualFinishColor(group_advantage_industry_tv);
        setAnnualFinishColor(advantage_industry_tv);
        setAnnualFinishColor(group_other_tv);
        // For example, if the top answer is yes, encourage is yes with no codes picked, advantage
        // is no and the other group is unanswered, then encourage_industry_tv and group_other_tv
        // are marked and the method returns false.
        if (tax_reduction_yes.isChecked()) { //选择了是(以下选项缺一不可)
            if(encourage_industry_yes.isChecked()) {
                // A "yes" counts as answered only once the picker has returned codes, because this
                // checks the joined string, not the radio button alone.
                if (importedEquipmentTaxRelief.getForInvindustryCode() == null
                        || importedEquipmentTaxRelief.getForInvindustryCode().isEmpty()) {
                    setUnfinishedColor(encourage_industry_tv);
                    isFinish = false;
                }
            }else if(!encourage_industry_no.isChecked()){
                setUnfinishedColor(group_encourage_industry_tv);
                isFinish = false;
            }
            if(advantage_industry_yes.isChecked()) {
                if (importedEquipmentTaxRelief.getCenwesforinvindCode() == null
                        || importedEquipmentTaxRelief.getCenwesforinvindCode().isEmpty()) {
                    setUnfinishedColor(advantage_industry_tv);
                    isFinish = false;
                }
            }else if(!advantage_industry_no.isChecked()){
                setUnfinishedColor(group_advantage_industry_tv);
                isFinish = false;
            }
            if (!other_yes.isChecked() && !other_no.isChecked()) {
                setUnfinishedColor(group_other_tv);
                isFinish = false;
            }
        }else if(!tax_reduction_no.isChecked()){
            setUnfinishedColor(group_tax_reduction_tv);
            isFinish = false;
        }

        // A single tip is shown no matter how many fields are missing; the marked labels show
        // which ones.
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        }
        return isFinish;
    }
}
