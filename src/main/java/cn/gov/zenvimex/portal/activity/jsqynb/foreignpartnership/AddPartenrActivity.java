/*
 * Collects one partner's details for a foreign-investment annual report, either starting blank or
 * prefilled from a passed-in record. Text fields are read on submit, while code-valued fields
 * (country, certificate type, capital source, investor type, enterprise list, actual controllers)
 * are filled by separate picker screens whose results land in onActivityResult. Radio listeners
 * keep section visibility and two flags on the shared report object in step with the user's
 * choices. On the Complete button the form is validated, copied into that object, and then either
 * posted to the server or handed straight back to the caller as an activity result.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreignpartnership;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.ImportEquipment.GeneralInfoListActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ActualControllerActivity_;
import cn.gov.zenvimex.portal.adapter.jsqynb.ForeignAnnualReportActualController;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestorsAnnualReport;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.google.gson.Gson;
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

/**
 * Screen holding one ForeignInvestorsAnnualReport that pickers, listeners and setInverstors all
 * write into; preferences, annualReportInfo, tip, errorDialog and the colour helpers come from
 * BaseActivity.
 */
@EActivity(R.layout.activity_add_partner)
public class AddPartenrActivity extends BaseActivity {
    /**
     * Pipe-joined ids of the checked enterprises, rebuilt by delData after each picker result;
     * copied onto the report only when the first radio group is on yes.
     */
    private String entname;//所属世界500强选中项的编号，以|分隔

    /**
     * Copied onto the report; when the certificate-type field is tapped, "1" selects the ZRZJLX
     * list and any other value selects FZRZJLX2, so it must be present by then.
     */
    @Extra("tzzxx")
    String tzzxx;

    /**
     * Existing record being edited; when non-null, initValue copies it into both the views and
     * investorsAnnualReport.
     */
    @Extra("detail")
    ForeignInvestorsAnnualReport detail;

    /**
     * The single object returned under "investors_annual_report" or serialized for upload; pickers
     * store codes and names here as they return, so it holds more than the visible text fields.
     */
    ForeignInvestorsAnnualReport investorsAnnualReport = new ForeignInvestorsAnnualReport();
    // 投资者信息
    @ViewById(R.id.et_investor)
    EditText etInvestor;
    @ViewById(R.id.tv_investor)
    TextView tvInvestor;
    @ViewById(R.id.et_eninvestor)
    EditText etEninvestor;
    @ViewById(R.id.tv_eninvestor)
    TextView tvEninvestor;
    /**
     * Shown as text but only filled through a picker (see clickAction); the same holds for
     * certificate type, capital source, enterprise list, investor type and actual controller.
     */
    @ViewById(R.id.et_country)
    TextView etCountry;
    @ViewById(R.id.tv_country)
    TextView tvCountry;
    @ViewById(R.id.et_certype)
    TextView etCertype;
    @ViewById(R.id.tv_certype)
    TextView tvCertype;
    @ViewById(R.id.et_cerno)
    EditText etCerno;
    @ViewById(R.id.tv_cerno)
    TextView tvCerno;
    @ViewById(R.id.et_capsoul)
    TextView etCapsoul;
    @ViewById(R.id.tv_capsoul)
    TextView tvCapsoul;
    @ViewById(R.id.tv_worldentinv)
    TextView tvWorldentinv;
    @ViewById(R.id.radio_group_1)
    RadioGroup radioGroup1;//是否为世界500强
    @ViewById(R.id.ll_top_enterprises)
    LinearLayout llTopEnterprises;
    @ViewById(R.id.et_entname)
    TextView etEntname;
    @ViewById(R.id.tv_entname)
    TextView tvEntname;//所属世界500强
    @ViewById(R.id.radio_group_2)
    RadioGroup radioGroup2;//合伙人性质
    @ViewById(R.id.ll_overseas_investor)
    LinearLayout llOverseasInverstor;
    @ViewById(R.id.tv_invnature)
    TextView tvInvnature;
    @ViewById(R.id.et_contequam)
    EditText etContequam;//出资额
    @ViewById(R.id.tv_contequam)
    TextView tvContequam;
    @ViewById(R.id.et_contequrratio)
    EditText etContequrratio;//出资比例
    @ViewById(R.id.tv_contequrratio)
    TextView tvContequrratio;
    @ViewById(R.id.radio_group_3)
    RadioGroup radioGroup3;
    @ViewById(R.id.tv_mcserprovider)
    TextView tvMcserprovider;
    @ViewById(R.id.radio_group_4)
    RadioGroup radioGroup4;
    @ViewById(R.id.tv_mcinvestor)
    TextView tvMcinvestor;
    @ViewById(R.id.radio_group_5)
    RadioGroup radioGroup5;
    @ViewById(R.id.tv_invoverseachinese)
    TextView tvInvoverseachinese;
    @ViewById(R.id.et_invtype)
    TextView etInvtype;//境外投资者类型说明
    @ViewById(R.id.tv_invtype)
    TextView tvInvtype;
    @ViewById(R.id.ll_invtype)
    LinearLayout llInvtype;
    //实际控制人
    @ViewById(R.id.et_actual_controller)
    TextView etActualController;
    @ViewById(R.id.tv_actual_controller)
    TextView tvActualController;

    /**
     * Enterprise options sent to and returned from the list picker; it is cleared and refilled
     * rather than replaced, so any reference already handed to the report through setEnterprises
     * sees the new contents.
     */
    List<ForeignOption> enterprises = new ArrayList<>();

    /**
     * Runs once the views are bound; installs the Complete handler, the input limits and the radio
     * listeners before any prefill.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("合伙人信息详情");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkIsEmpty highlights problems and shows a tip itself, so a false result just
                // leaves the user on the screen.
                if (checkIsEmpty()) {
                    setInverstors();
                    // A non-null status other than "01" saves to the server first; a null status
                    // or "01" returns the object to the caller with no network call.
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                        addInverstor();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("investors_annual_report", investorsAnnualReport);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        checkCharacterLength(etContequam, 12, 6, false);
        checkCharacterLength(etContequrratio, 3, 4, false);

        // Listeners must exist before initValue checks radio buttons, because those checks fire
        // them, which shows the matching sections and stores worldentinv and invnature on the
        // report.
        initRadioGroup();

        //初始化值
        if (detail != null) {
            initValue();
        }
    }

    /**
     * 初始化值，编辑年报企业时页面对象的赋值
     */
    private void initValue() {
        // Code fields take the code from detail into the report and the display name into the
        // view, mirroring what a picker result would do.
        investorsAnnualReport.setTzzxx(tzzxx);
        if (detail != null) {
            // Keeps the existing id so the returned object still refers to the same record; a
            // server save later replaces it with the id the server returns.
            investorsAnnualReport.setInvid(detail.getInvid());
            etInvestor.setText(detail.getInvestor());
            etEninvestor.setText(detail.getEninvestor());
            investorsAnnualReport.setCountry(detail.getCountry());
            etCountry.setText(detail.getCountryName());
            investorsAnnualReport.setCountryName(detail.getCountryName());
            investorsAnnualReport.setCertype(detail.getCertype());
            etCertype.setText(detail.getCertypeName());
            investorsAnnualReport.setCertypeName(detail.getCertypeName());
            etCerno.setText(detail.getCerno());
            investorsAnnualReport.setCapsoul(detail.getCapsoul());
            etCapsoul.setText(detail.getCapsoulName());
            investorsAnnualReport.setCapsoulName(detail.getCapsoulName());
            // "1" picks yes and restores the enterprise list and entname; any other non-null value
            // picks no; null leaves the group unchecked, which checkIsEmpty then reports.
            if (detail.getWorldentinv() != null) {
                if (detail.getWorldentinv().equals("1")) {
                    radioGroup1.check(R.id.radio_yes_1);
                    llTopEnterprises.setVisibility(View.VISIBLE);
                    enterprises.clear();
                    enterprises.addAll(detail.getEnterprises());
                    // The marker text is shown only for a non-empty list, since checkIsEmpty
                    // treats a blank field as missing.
                    if (enterprises.size() > 0) {
                        etEntname.setText("已填写");
                    }
                    entname = detail.getEntname();
                } else {
                    radioGroup1.check(R.id.radio_no_1);
                }
            }
            // Amount, ratio and the three yes/no sub-answers are restored only for "1", because
            // their section is shown only for that choice.
            if (detail.getInvnature() != null) {

                if (detail.getInvnature().equals("1")) {
                    radioGroup2.check(R.id.radio_yes_2);
                    llOverseasInverstor.setVisibility(View.VISIBLE);
                    llInvtype.setVisibility(View.VISIBLE);
                    etContequam.setText(detail.getContequam());
                    etContequrratio.setText(detail.getContequrratio());
                    if (detail.getMcserprovider() != null) {
                        if (detail.getMcserprovider().equals("1")) {
                            radioGroup3.check(R.id.radio_yes_3);
                        } else {
                            radioGroup3.check(R.id.radio_no_3);
                        }
                    }
                    if (detail.getMcinvestor() != null) {
                        if (detail.getMcinvestor().equals("1")) {
                            radioGroup4.check(R.id.radio_yes_4);
                        } else {
                            radioGroup4.check(R.id.radio_no_4);
                        }
                    }
                    if (detail.getInvoverseachinese() != null) {
                        if (detail.getInvoverseachinese().equals("1")) {
                            radioGroup5.check(R.id.radio_yes_5);
                        } else {
                            radioGroup5.check(R.id.radio_no_5);
                        }
                    }
                } else {
                    radioGroup2.check(R.id.radio_no_2);
                    llInvtype.setVisibility(View.VISIBLE);
                }
            }
            // The type label is rebuilt here from fixed code tables rather than read from detail;
            // this must come after the radioGroup2 check, whose listener blanks etInvtype.
            investorsAnnualReport.setInvtype(detail.getInvtype());
            // Invnature "1" uses the overseas table (codes 1, 2, 4, 5) and anything else the
            // domestic one (D, E); a code missing from the table gives a null label, leaving the
            // field blank so validation asks for it again.
            if ("1".equals(detail.getInvnature())) {
                //境内境外投资类型
                Map<String, String> map = new HashMap<String, String>();
                map.put("5", "境内设立的外商投资的以投资为主要业务的合伙企业");
                map.put("2", "境内设立的外商投资的创业投资企业");
                map.put("1", "境内设立的外商投资的投资性公司");
                map.put("4", "境外合伙人（不属于以下投资类企业）");
                investorsAnnualReport.setInvtypeName(map.get(detail.getInvtype()));
                etInvtype.setText(map.get(detail.getInvtype()));
            } else {
                //非境内境外投资类型
                Map<String, String> map = new HashMap<String, String>();
                map.put("E", "境内合伙人为外商投资企业或外商投资企业境内投资的企业（含多层次投资）");
                map.put("D", "不存在前述情况");
                investorsAnnualReport.setInvtypeName(map.get(detail.getInvtype()));
                etInvtype.setText(map.get(detail.getInvtype()));
            }


            // Shows the marker only when controllers exist; the list itself is kept on the report
            // so the controller screen can reopen with it.
            if (detail.getActualController().size() > 0) {
                etActualController.setText("已填写");
            }
            investorsAnnualReport.setActualController(detail.getActualController());
        }
    }


    /**
     * 设置参数
     */
    private void setInverstors() {
        // Copies the free-text fields at submit time; picker-backed fields are already on the
        // report, so only trimmed text and radio answers are written here.
        investorsAnnualReport.setTzzxx(tzzxx);

        investorsAnnualReport.setInvestor(etInvestor.getText().toString().trim());
        investorsAnnualReport.setEninvestor(etEninvestor.getText().toString().trim());
        investorsAnnualReport.setCerno(etCerno.getText().toString().trim());
        // If the answer is no, any entname and enterprises already on the report are left as they
        // were rather than cleared.
        if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
            investorsAnnualReport.setEntname(entname);
            investorsAnnualReport.setEnterprises(enterprises);
        }
        // Yes stores invnature "1" plus amount, ratio and the three sub-answers, each "1" for its
        // yes button and "0" otherwise.
        if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
            investorsAnnualReport.setInvnature("1");
            if (radioGroup3.getCheckedRadioButtonId() == R.id.radio_yes_3) {
                investorsAnnualReport.setMcserprovider("1");
            } else {
                investorsAnnualReport.setMcserprovider("0");
            }
            if (radioGroup4.getCheckedRadioButtonId() == R.id.radio_yes_4) {
                investorsAnnualReport.setMcinvestor("1");
            } else {
                investorsAnnualReport.setMcinvestor("0");
            }
            if (radioGroup5.getCheckedRadioButtonId() == R.id.radio_yes_5) {
                investorsAnnualReport.setInvoverseachinese("1");
            } else {
                investorsAnnualReport.setInvoverseachinese("0");
            }
            investorsAnnualReport.setContequam(etContequam.getText().toString().trim());
            investorsAnnualReport.setContequrratio(etContequrratio.getText().toString().trim());
        } else {
            // Overrides the "0" the radio listener stored, so a submitted record without yes
            // always carries "2".
            investorsAnnualReport.setInvnature("2");
        }
    }

    /**
     * 添加投资者信息
     */
    private void addInverstor() {
        // The signature is the SHA-1 digest of the signed parameter string built from the access
        // token alone; the token and report identifier also go in the query string.
        Map<String, String> sign_map = new HashMap<>();
        sign_map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(sign_map));

        // The whole report object, display names and nested lists included, becomes the JSON body.
        String json = new Gson().toJson(investorsAnnualReport);
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://api.example:8081/api/corps/reports/save_foreign_investors_report" + params).json(json)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("保存失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // Code 1 with a successful body stores the returned id as invid and
                        // finishes exactly like the local path; a failed body maps its error to a
                        // message, any other code maps the code itself, and a null response does
                        // nothing.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    investorsAnnualReport.setInvid(response.getBody().getData());
                                    Intent intent = new Intent();
                                    intent.putExtra("investors_annual_report", investorsAnnualReport);
                                    setResult(Activity.RESULT_OK, intent);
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


    /**
     * 校验是否未填和合法填写
     */
    private boolean checkIsEmpty() {
        // Every label is first reset to the finished colour so highlights from an earlier attempt
        // disappear; each check then marks its own label and clears isFinish instead of returning,
        // so all gaps show in one pass.
        boolean isFinish = true;
        // 投资者信息
        setAnnualFinishColor(tvInvestor);
        setAnnualFinishColor(tvEninvestor);
        setAnnualFinishColor(tvCountry);
        setAnnualFinishColor(tvCertype);
        setAnnualFinishColor(tvCerno);
        setAnnualFinishColor(tvCapsoul);


        setAnnualFinishColor(tvWorldentinv);
        setAnnualFinishColor(tvInvnature);

        setAnnualFinishColor(tvInvtype);
        setAnnualFinishColor(tvActualController);
        // An unanswered group is flagged; yes additionally needs the enterprise marker, which is
        // set only when at least one enterprise was checked.
        if (!(radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1 || radioGroup1.getCheckedRadioButtonId() == R.id.radio_no_1)) {
            setUnfinishedColor(tvWorldentinv);
            isFinish = false;
        } else if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
            setAnnualFinishColor(tvEntname);
            if (etEntname.getText().toString().isEmpty()) {
                setUnfinishedColor(tvEntname);
                isFinish = false;
            }
        }

        // Yes requires amount, ratio and all three sub-answers; no adds no extra requirements.
        if (!(radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2 || radioGroup2.getCheckedRadioButtonId() == R.id.radio_no_2)) {
            setUnfinishedColor(tvInvnature);
            isFinish = false;
        } else if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
            setAnnualFinishColor(tvContequam);
            setAnnualFinishColor(tvContequrratio);
            setAnnualFinishColor(tvMcserprovider);
            setAnnualFinishColor(tvMcinvestor);
            setAnnualFinishColor(tvInvoverseachinese);

            if (etContequam.getText().toString().isEmpty()) {
                setUnfinishedColor(tvContequam);
                isFinish = false;
            }
            if (etContequrratio.getText().toString().isEmpty()) {
                setUnfinishedColor(tvContequrratio);
                isFinish = false;
            }
            if (!(radioGroup3.getCheckedRadioButtonId() == R.id.radio_yes_3
                    || radioGroup3.getCheckedRadioButtonId() == R.id.radio_no_3)) {
                setUnfinishedColor(tvMcserprovider);
                isFinish = false;
            }
            if (!(radioGroup4.getCheckedRadioButtonId() == R.id.radio_yes_4
                    || radioGroup4.getCheckedRadioButtonId() == R.id.radio_no_4)) {
                setUnfinishedColor(tvMcinvestor);
                isFinish = false;
            }
            if (!(radioGroup5.getCheckedRadioButtonId() == R.id.radio_yes_5
                    || radioGroup5.getCheckedRadioButtonId() == R.id.radio_no_5)) {
                setUnfinishedColor(tvInvoverseachinese);
                isFinish = false;
            }
        }

        // Investor type is required for both answers, and the radio listener blanks it whenever
        // the answer changes.
        if (etInvtype.getText().toString().isEmpty()) {
            setUnfinishedColor(tvInvtype);
            isFinish = false;
        }

        // 投资者信息
        if (etInvestor.getText().toString().isEmpty()) {
            setUnfinishedColor(tvInvestor);
            isFinish = false;
        }

        if (etEninvestor.getText().toString().isEmpty()) {
            setUnfinishedColor(tvEninvestor);
            isFinish = false;
        }

        if (etCountry.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCountry);
            isFinish = false;
        }

        if (etCertype.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCertype);
            isFinish = false;
        }

        if (etCerno.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCerno);
            isFinish = false;
        }

        if (etCapsoul.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCapsoul);
            isFinish = false;
        }

        // Uses the marker text, so an empty controller list returned from its picker counts as
        // missing.
        if (etActualController.getText().toString().isEmpty()) {
            setUnfinishedColor(tvActualController);
            isFinish = false;
        }


        // The ratio range is checked only after every field is present, so a missing-field tip
        // always takes precedence.
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
                String value = etContequrratio.getText().toString().trim();//出资比例的值
                if (!TextUtils.isEmpty(value)) {
                    // The minus sign is removed before comparing, so "-50" becomes "50" and
                    // passes, "-150" becomes "150" and fails, and a bare "-" becomes empty and
                    // fails.
                    if (value.contains("-")) {
                        value = value.replace("-", "");
                    }
                    if (value.isEmpty() || Double.parseDouble(value) > 100) {
                        tip("反向投资股权比例请输入-100至100之间的数据");
                        return false;
                    }
                }
            }
            return true;
        }

    }

    /**
     * 点击选择项
     */
    @Click({R.id.et_country, R.id.et_certype, R.id.et_capsoul, R.id.et_entname, R.id.et_actual_controller, R.id.et_invtype})
    void clickAction(View view) {
        // Each picker uses its own request code, which onActivityResult uses to tell which field
        // the returned value belongs to.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.et_country:
                bundle.putString("type", "GB");
                jumpNewActivityForResult(SelectActivity_.class, 1002, bundle);
                break;
            case R.id.et_certype:
                // Both certificate lists write the same fields on return; only the list type and
                // request code differ.
                if (tzzxx.equals("1")) {
                    bundle.putString("type", "ZRZJLX");
                    jumpNewActivityForResult(SelectActivity_.class, 1003, bundle);
                } else {
                    bundle.putString("type", "FZRZJLX2");
                    jumpNewActivityForResult(SelectActivity_.class, 1005, bundle);
                }

                break;
            case R.id.et_capsoul:
                bundle.putString("type", "ZJLYD");
                jumpNewActivityForResult(SelectActivity_.class, 1004, bundle);
                break;
            case R.id.et_entname:
                // The current enterprise list is sent so the picker can show earlier choices; it
                // comes back with updated checked flags under request 1008.
                bundle.putString("type", "entname");
                bundle.putSerializable("data", (Serializable) enterprises);
                jumpNewActivityForResult(GeneralInfoListActivity_.class, 1008, bundle);
                break;
            case R.id.et_actual_controller://实际控制人
                // 是填写合伙人时
                bundle.putString("type", "partner");
                // The live report object is passed so the controller screen starts from whatever
                // was entered or loaded.
                bundle.putSerializable("detail", investorsAnnualReport);
                jumpNewActivityForResult(ActualControllerActivity_.class, 1001, bundle);
                break;
            case R.id.et_invtype://境外投资者类型说明
                // Investor type depends on partner nature: no opens JNHHR (1006), yes opens JWHHR
                // (1007), and with neither chosen only a tip is shown.
                if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2 || radioGroup2.getCheckedRadioButtonId() == R.id.radio_no_2) {
                    if (radioGroup2.getCheckedRadioButtonId() != R.id.radio_yes_2) {
                        bundle.putString("type", "JNHHR");
                        jumpNewActivityForResult(SelectActivity_.class, 1006, bundle);
                    } else {
                        bundle.putString("type", "JWHHR");
                        jumpNewActivityForResult(SelectActivity_.class, 1007, bundle);
                    }
                } else {
                    tip("请先选择合伙人性质");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; single-choice pickers return the display text as
        // "Value" and the code as "ValueId".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    etCountry.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCountry(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCountryName(data.getStringExtra("Value"));
                    break;
                case 1003:
                    etCertype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCertype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCertypeName(data.getStringExtra("Value"));
                    break;
                case 1004:
                    etCapsoul.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCapsoul(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCapsoulName(data.getStringExtra("Value"));
                    break;
                case 1005:
                    etCertype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCertype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCertypeName(data.getStringExtra("Value"));
                    break;
                case 1006://境内投资者类型说明
                    etInvtype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setInvtype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setInvtypeName(data.getStringExtra("Value"));
                    break;
                case 1007://境外投资者类型说明
                    etInvtype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setInvtype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setInvtypeName(data.getStringExtra("Value"));
                    break;
                case 1008: //所属世界500强

                    // The list is refilled in place and entname rebuilt from its checked items;
                    // the marker is shown only when at least one item is checked, otherwise the
                    // field is blanked so validation flags it.
                    List<ForeignOption> returnDate = (List<ForeignOption>) data.getSerializableExtra("dataArray");
                    enterprises.clear();
                    enterprises.addAll(returnDate);
                    entname = delData(returnDate);
                    if (!entname.isEmpty()) {
                        etEntname.setText("已填写");
                    } else {
                        etEntname.setText("");
                    }
                    break;
                case 1001://实际控制人
                    // The returned list replaces the report's controllers even when empty, and the
                    // marker follows its size.
                    List<ForeignAnnualReportActualController> controllerList = (List<ForeignAnnualReportActualController>) data.getSerializableExtra("controllerList");
                    if (controllerList.size() > 0) {
                        etActualController.setText("已填写");
                    } else {
                        etActualController.setText("");
                    }
                    investorsAnnualReport.setActualController(controllerList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins the ids of checked options with "|" and drops the trailing separator; for options 3
     * checked, 5 unchecked and 7 checked it returns "3|7", and with none checked it returns "".
     */
    public String delData(List<ForeignOption> returnDate) {
        StringBuffer dataValue = new StringBuffer();
        for (int i = 0; i < returnDate.size(); i++) {
            if (returnDate.get(i).isChecked()) {
                dataValue.append(returnDate.get(i).getId());
                dataValue.append("|");
            }
        }
        // 去掉末尾的分隔符
        if (dataValue.length() > 0) {
            dataValue.deleteCharAt(dataValue.length() - 1);
        }
        return dataValue.toString();
    }

    /**
     * 设置单选框的点击事件
     */
    private void initRadioGroup() {
        // Yes shows the enterprise section and stores worldentinv "1"; no hides it and stores "0".
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes_1:
                        llTopEnterprises.setVisibility(View.VISIBLE);
                        investorsAnnualReport.setWorldentinv("1");
                        break;
                    case R.id.radio_no_1:
                        llTopEnterprises.setVisibility(View.GONE);
                        investorsAnnualReport.setWorldentinv("0");
                        break;
                    default:
                        break;
                }
            }
        });
        // Either answer shows the investor-type row but blanks its text, since the two answers use
        // different type lists and an earlier choice no longer applies; only yes shows the
        // overseas section.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes_2:
                        llOverseasInverstor.setVisibility(View.VISIBLE);
                        llInvtype.setVisibility(View.VISIBLE);
                        investorsAnnualReport.setInvnature("1");
                        etInvtype.setText("");
                        break;
                    case R.id.radio_no_2:
                        llOverseasInverstor.setVisibility(View.GONE);
                        llInvtype.setVisibility(View.VISIBLE);
                        investorsAnnualReport.setInvnature("0");
                        etInvtype.setText("");
                        break;
                }
            }
        });
    }
}
