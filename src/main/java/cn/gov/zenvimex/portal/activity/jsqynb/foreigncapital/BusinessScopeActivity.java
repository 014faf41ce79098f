/*
 * Collects the business-scope section of the foreign-capital report and returns it to the caller
 * through setResult. createview sets up the title bar and the radio listener, requests the
 * registered scope text from the server, prefills the form from the detail extra when it has an
 * opsCope, and registers a receiver for licence updates. Special-management items and industry
 * licences are edited in child screens started with request codes 1001 and 1002. Their results, or
 * an industry_data broadcast, refill the two lists. The Complete button runs checkIsEmpty and only
 * then packs the values into the result intent and finishes.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignBasicInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;
import cn.gov.zenvimex.portal.mode.jsqynb.IndustryLicense;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_business_scope)
public class BusinessScopeActivity extends BaseActivity {
    @ViewById(R.id.radio_group_1)
    RadioGroup radioGroup1;
    @ViewById(R.id.radio_group_2)
    RadioGroup radioGroup2;

    /**经营范围*/
    @ViewById(R.id.tv_ops_cope)
    TextView tvOpsCope;
    @ViewById(R.id.et_ops_cope)
    TextView etOpsCope;

    /**是否涉及特殊经营*/
    @ViewById(R.id.tv_spec_management)
    TextView tvSpecManagement;
    /**特殊经营*/
    @ViewById(R.id.tv_spec_mameasures)
    TextView tvSpecMameasures;
    @ViewById(R.id.et_spec_mameasures)
    TextView etSpecMameasures;
    /**
     * Bound to the same view id as etSpecMameasures, so both fields refer to one view.
     */
    @ViewById(R.id.et_spec_mameasures)
    TextView tvSpecialManagement;

    /**行业经营许可证*/
    @ViewById(R.id.tv_industry_license)
    TextView tvIndustryLicense;
    @ViewById(R.id.et_industry_license)
    TextView etIndustryLicense;

    @ViewById(R.id.ll_range_business)
    LinearLayout llRangeBusiness;
    @ViewById(R.id.tv_list_areas)
    TextView tvListAreas;

    /**
     * Prefill source passed in by the caller; createview calls getOpsCope on it directly, so the
     * extra must be present.
     */
    @Extra("detail")
    ForeignBasicInfo detail;

    private String specMameasures; //特殊经营项目Id
    private String specMameasuresName; //特殊经营项目

    private List<ForeignOption> specMameasuresList = new ArrayList<ForeignOption>(); //特殊经营项目
    private List<IndustryLicense> industryLicenseList = new ArrayList<IndustryLicense>(); //行业经营许可证

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("经营范围");
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is returned unless validation passes; the user stays on the form with
                // the unfinished labels marked.
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    // The lists and listAreas are packed only when special management is "yes";
                    // for "no" the caller gets just the flag and the scope text.
                    if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
                        intent.putExtra("specManagement", "1");
                        intent.putExtra("specMameasures", specMameasures);
                        intent.putExtra("specMameasuresList", (Serializable)specMameasuresList);
                        intent.putExtra("industryLicenseList", (Serializable)industryLicenseList);
                        if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
                            intent.putExtra("listAreas", "1");
                        }else {
                            intent.putExtra("listAreas", "0");
                        }
                    }else {
                        intent.putExtra("specManagement", "0");
                    }

                    // Always returned, trimmed of surrounding whitespace, whichever radio is
                    // chosen.
                    intent.putExtra("opsCope", etOpsCope.getText().toString().trim());

                    BusinessScopeActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        initRadioGroup();

        initScope();

        // A null opsCope in the detail is taken as no saved data, so the radios and lists stay
        // unset.
        if (detail.getOpsCope() != null) {
            initValue();
        }

        // Registered here and unregistered in onDestroy; licence lists sent as industry_data
        // broadcasts update the form while it is open.
        IntentFilter intentFilter_data = new IntentFilter("industry_data");
        registerReceiver(broadcastReceiver, intentFilter_data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Signs the token and registration number, then posts them. The sign is computed before it is
     * added to the map, so it covers only those two parameters. The request is asynchronous, so
     * the scope field may be filled after initValue has run.
     */
    private void initScope() {
        Map<String, String> httpMap = new HashMap<>();
        httpMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        httpMap.put("reg_no",  preferences.getString("regNo", ""));

        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(httpMap));
        httpMap.put("sign", sign);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_business_scope").params(httpMap).post(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the saved scope from detail is shown so that the field is not left
                // empty.
                etOpsCope.setText(detail.getOpsCope());
                errorDialog("获取经营范围失败，请检查网络后重试");
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    // Code 1 means the call itself succeeded; the body's success flag then decides
                    // between showing the data and showing an error message. A null response
                    // changes nothing.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                                if (response.getBody().getData() != null && !response.getBody().getData().isEmpty()) {
                                    // Scope text from the server is locked: the field is made
                                    // unfocusable and greyed so the user cannot edit it. An empty
                                    // or null value falls back to the saved scope without locking
                                    // the field.
                                    etOpsCope.setFocusable(false);
                                    etOpsCope.setFocusableInTouchMode(false);
                                    etOpsCope.setTextColor(getResources().getColor(R.color.grey));
                                    etOpsCope.setText(response.getBody().getData());
                                }
                                else {
                                    etOpsCope.setText(detail.getOpsCope());
                                }
                        }else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    }else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        }, BusinessScopeActivity.this, null);
    }

    /**
     * Expects getSpecManagement and getListAreas to hold "1" for yes; any other value selects the
     * "no" button. Checking a radio fires the listener set in initRadioGroup, which ran earlier,
     * so the extra section appears for yes.
     */
    private void initValue() {
        if (detail.getSpecManagement().equals("1")) {
            radioGroup1.check(R.id.radio_yes_1);

            specMameasures = detail.getSpecMameasures();
            specMameasuresList.clear();
            specMameasuresList.addAll(detail.getSpecMameasuresList());
            specMameasuresName = getListData(detail.getSpecMameasuresList());
            // Placeholder text only; checkIsEmpty tests this text rather than the list, so setting
            // it marks the item as filled.
            etSpecMameasures.setText("已选择");

            if (detail.getListAreas().equals("1")) {
                radioGroup2.check(R.id.radio_yes_2);
            }else {
                radioGroup2.check(R.id.radio_no_2);
            }

            // Licences are appended without clearing first; the list is still empty here because
            // this runs once from createview, before the receiver is registered.
            if (detail.getIndustryLicenses() != null && detail.getIndustryLicenses().size() > 0) {
                industryLicenseList.addAll(detail.getIndustryLicenses());
                etIndustryLicense.setText("已填写");
            }
        }else {
            radioGroup1.check(R.id.radio_no_1);
        }
    }

    /**
     * Joins option names with "|" and drops the trailing separator: names A and B give "A|B|" and
     * then "A|B"; an empty list gives an empty string.
     */
    public String getListData(List<ForeignOption> foreignOptionList) {
        StringBuffer dataValue = new StringBuffer();
        for (int i = 0; i < foreignOptionList.size(); i++) {
            dataValue.append(foreignOptionList.get(i).getName() + "|");
        }
        if (dataValue.length() > 0) {
            dataValue.deleteCharAt(dataValue.length() - 1);
        }
        return dataValue.toString();
    }

    /**
     * Labels are first reset to the finished colour, then each missing answer recolours its own
     * label, so earlier marks clear once they are fixed. Sub-fields are checked only when "yes" is
     * selected, while the scope text is checked in every case. A single tip covers all the gaps.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;

        setAnnualFinishColor(tvSpecManagement);
        setAnnualFinishColor(tvOpsCope);

        if (!(radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1 ||
                radioGroup1.getCheckedRadioButtonId() == R.id.radio_no_1)) {
            setUnfinishedColor(tvSpecManagement);
            isFinish = false;
        }else {
            if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
                setAnnualFinishColor(tvSpecMameasures);
                setAnnualFinishColor(tvIndustryLicense);
                setAnnualFinishColor(tvListAreas);

                if (etSpecMameasures.getText().toString().isEmpty()) {
                    setUnfinishedColor(tvSpecMameasures);
                    isFinish = false;
                }

                if (etIndustryLicense.getText().toString().isEmpty()) {
                    setUnfinishedColor(tvIndustryLicense);
                    isFinish = false;
                }

                if (!(radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2 ||
                        radioGroup2.getCheckedRadioButtonId() == R.id.radio_no_2)) {
                    setUnfinishedColor(tvListAreas);
                    isFinish = false;
                }
            }
        }

        if (etOpsCope.getText().toString().isEmpty()) {
            setUnfinishedColor(tvOpsCope);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
        }

        return isFinish;
    }

    /**
     * Bound by annotation to both picker fields; the request codes used here must match those
     * handled in onActivityResult.
     */
    @Click({R.id.et_spec_mameasures,R.id.et_industry_license})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.et_spec_mameasures: //特殊经营项目
                // Passes the current name string, which is null until something has been chosen,
                // and a type key for the option screen.
                bundle.putString("data", specMameasuresName);
                bundle.putString("type", "specialManagement");
                jumpNewActivityForResult(ForeignOptionActivity_.class, 1001, bundle);
                break;
            case R.id.et_industry_license: //行业经营许可证
                bundle.putSerializable("industryLicenseList", (Serializable)industryLicenseList);
                jumpNewActivityForResult(IndustryLicenseActivity_.class, 1002, bundle);
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001 && data != null) { //特殊经营项目
                etSpecMameasures.setText("已选择");
                specMameasuresName = data.getStringExtra("dataValue");
                specMameasures = data.getStringExtra("dataValueId");
                specMameasuresList.clear();
                // dataValue, dataValueId and dataArray from the option screen replace the name
                // string, the id and the list together.
                specMameasuresList.addAll((List<ForeignOption>) data.getSerializableExtra("dataArray"));
            }
            if (requestCode == 1002) { //行业经营许可证
                industryLicenseList.clear();
                industryLicenseList.addAll((List<IndustryLicense>) data.getSerializableExtra("industryLicenseList"));
                // An empty returned list clears the text, so checkIsEmpty flags the licence field
                // again.
                if (industryLicenseList.size() > 0) {
                    etIndustryLicense.setText("已填写");
                }else {
                    etIndustryLicense.setText("");
                }
            }
        }
    }

    /**
     * Shows the special-management section only for "yes"; "no" hides it with GONE so it takes no
     * space.
     */
    private void initRadioGroup() {
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes_1:
                        llRangeBusiness.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_no_1:
                        llRangeBusiness.setVisibility(View.GONE);
                        break;
                    default:break;
                }
            }
        });
    }

    /**
     * Performs the same refresh as request code 1002, for licence lists delivered by broadcast;
     * the list is replaced, not merged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            industryLicenseList.clear();
            industryLicenseList.addAll((List<IndustryLicense>)intent.getSerializableExtra("industryLicenseList"));

            if (industryLicenseList.size() > 0) {
                etIndustryLicense.setText("已填写");
            }else {
                etIndustryLicense.setText("");
            }
        }
    };
}
