/*
 * Collects one foreign-capital investor entry for an annual report and hands it back to the
 * calling screen. Widgets are filled either from the detail extra or by picker screens started for
 * a result. Each choice is mirrored into investorsAnnualReport, the object finally returned. Radio
 * listeners are registered before initValue runs, so restoring a saved record fires them too: they
 * show or hide dependent sections and copy the flags into the report. The complete button
 * validates with checkIsEmpty and copies typed text with setInverstors. It then returns the object
 * directly or posts it to the server first, depending on the report status.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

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
 * 添加投资者信息
 */
@EActivity(R.layout.activity_add_inverstor)
public class AddInverstorActivity extends BaseActivity {
    //投资者信息
    @ViewById(R.id.et_investor)
    EditText etInvestor;
    //英文名称
    @ViewById(R.id.et_eninvestor)
    EditText etEninvestor;
    //国别（地区）
    @ViewById(R.id.et_country)
    TextView etCountry;
    //证件类型
    @ViewById(R.id.et_certype)
    TextView etCertype;
    //证件号码
    @ViewById(R.id.et_cerno)
    EditText etCerno;
    //注册资本及币种
    @ViewById(R.id.et_capsoul)
    TextView etCapsoul;

    //是否为世界500强投资企业
    @ViewById(R.id.radio_group_1)
    RadioGroup radioGroup1;
    //是否为来源于境外（含港澳台）
    @ViewById(R.id.radio_group_2)
    RadioGroup radioGroup2;
    //是否为境外上市公司投资的外商投资企业
    @ViewById(R.id.radio_group_3)
    RadioGroup radioGroup3;
    //是否存在关联公司
    @ViewById(R.id.radio_group_4)
    RadioGroup radioGroup4;
    //是否存在返程投资
    @ViewById(R.id.radio_group_5)
    RadioGroup radioGroup5;

    //世界500强股东（含间接投资）
    @ViewById(R.id.et_entname)
    TextView etEntname;
    //来源境外投资者的经营性业务和实际控制人
    @ViewById(R.id.et_actual_controller)
    TextView etActualController;
    //经营业务（中国法律、法规释义的各类境外投资者）
    @ViewById(R.id.et_invtype)
    TextView etInvtype;
    //认缴资本股
    @ViewById(R.id.et_contequam)
    EditText etContequam;
    //认缴出资比例
    @ViewById(R.id.et_contequrratio)
    EditText etContequrratio;

    //各项标题
    @ViewById(R.id.tv_actual_controller)
    TextView tvActualController;
    @ViewById(R.id.tv_capsoul)
    TextView tvCapsoul;
    @ViewById(R.id.tv_cerno)
    TextView tvCerno;
    @ViewById(R.id.tv_certype)
    TextView tvCertype;
    @ViewById(R.id.tv_contequam)
    TextView tvContequam;
    @ViewById(R.id.tv_contequrratio)
    TextView tvContequrratio;
    @ViewById(R.id.tv_country)
    TextView tvCountry;
    @ViewById(R.id.tv_eninvestor)
    TextView tvEninvestor;
    @ViewById(R.id.tv_entname)
    TextView tvEntname;
    @ViewById(R.id.tv_investor)
    TextView tvInvestor;
    @ViewById(R.id.tv_invnature)
    TextView tvInvnature;
    @ViewById(R.id.tv_invoverseachinese)
    TextView tvInvoverseachinese;
    @ViewById(R.id.tv_invtype)
    TextView tvInvtype;
    @ViewById(R.id.tv_mcinvestor)
    TextView tvMcinvestor;
    @ViewById(R.id.tv_mcserprovider)
    TextView tvMcserprovider;
    @ViewById(R.id.tv_worldentinv)
    TextView tvWorldentinv;

    private String beforeValue;
    //世界500强股东（含间接投资）
    private String entname;

    //是否为世界500强投资企业
    @ViewById(R.id.ll_top_enterprises)
    LinearLayout llTopEnterprises;
    //是否为来源于境外（含港澳台）
    @ViewById(R.id.ll_overseas_investor)
    LinearLayout llOverseasInverstor;
    @ViewById(R.id.ll_invtype)
    LinearLayout llInvtype;

    /**
     * Record being edited, or null for a new entry; when present, initValue copies its values into
     * the widgets and into investorsAnnualReport, including its invid.
     */
    @Extra("detail")
    ForeignInvestorsAnnualReport detail;
    /**
     * Investor-type flag copied into the report by setInverstors; in clickAction the value 1
     * selects the ZRZJLX certificate list and request 1003, while any other value selects FZRZJLX2
     * and request 1005.
     */
    @Extra("tzzxx")
    String tzzxx;


    /**
     * The object returned to the caller under investors_annual_report. Picker results and radio
     * listeners update it while the user works, and setInverstors fills the typed fields just
     * before it leaves the screen.
     */
    ForeignInvestorsAnnualReport investorsAnnualReport = new ForeignInvestorsAnnualReport();
    /**
     * Option list for the top-500 shareholder picker; it is sent to GeneralInfoListActivity_ and
     * refilled in place from the 1008 result, so the same instance is the one attached to the
     * report.
     */
    List<ForeignOption> enterprises = new ArrayList<>();

    /**
     * Runs once the injected views are bound; initRadioGroup must come before initValue so that
     * the check calls made while restoring fire the listeners and set worldentinv and invnature.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("投资者信息详情");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is built or sent unless every required field is filled and the ratio
                // passes its range check.
                if (checkIsEmpty()) {
                    setInverstors();
                    // A null status or status 01 keeps the entry local, returning the object with
                    // no network call. Any other status saves it to the server first, and the
                    // result is returned only after a successful response.
                    if (annualReportInfo.getStatus() == null || annualReportInfo.getStatus().equals("01")) {
                        Intent intent = new Intent();
                        intent.putExtra("investors_annual_report", investorsAnnualReport);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        addInverstor();
                    }

                }

            }
        });
        checkCharacterLength(etContequam, 12, 6, false);
        checkCharacterLength(etContequrratio, 3, 4, false);
        initRadioGroup();
        if (detail != null) {
            initValue();
        }

    }

    private void initValue() {
        if (detail != null) {
            // The invid is carried over so the object returned later still identifies the record
            // that was opened.
            investorsAnnualReport.setInvid(detail.getInvid());
            //投资者信息
            etInvestor.setText(detail.getInvestor());
            //投资者信息英文名称
            etEninvestor.setText(detail.getEninvestor());
            //国别(地区)
            investorsAnnualReport.setCountry(detail.getCountry());
            // Code and display name are stored separately because the field only shows the name
            // while the object must carry both; the same pattern repeats for certificate type and
            // capital currency.
            etCountry.setText(detail.getCountryName());
            investorsAnnualReport.setCountryName(detail.getCountryName());
            //证件类型
            investorsAnnualReport.setCertype(detail.getCertype());
            etCertype.setText(detail.getCertypeName());
            investorsAnnualReport.setCertypeName(detail.getCertypeName());
            //证件号码
            etCerno.setText(detail.getCerno());
            //注册资本及币种
            investorsAnnualReport.setCapsoul(detail.getCapsoul());
            etCapsoul.setText(detail.getCapsoulName());
            investorsAnnualReport.setCapsoulName(detail.getCapsoulName());
            //是否为世界500强投资企业
            if (detail.getWorldentinv()!=null) {
                // Checking radio_yes_1 fires the listener from initRadioGroup, which sets
                // worldentinv to 1 on the report; initValue never copies worldentinv from detail
                // directly.
                if (detail.getWorldentinv().equals("1")) {
                    radioGroup1.check(R.id.radio_yes_1);
                    llTopEnterprises.setVisibility(View.VISIBLE);
                    enterprises.clear();
                    // addAll refills the existing list instead of replacing the reference, so
                    // enterprises stays the instance later passed to the picker and attached to
                    // the report.
                    enterprises.addAll(detail.getEnterprises());
                    if (enterprises.size() > 0) {
                        // The field shows a fixed marker instead of the names; checkIsEmpty only
                        // tests that the text is non-empty.
                        etEntname.setText("已填写");
                    }
                    entname = detail.getEntname();
                } else {
                    radioGroup1.check(R.id.radio_no_1);
                }
            }
            //来源投资者是否来源于境外（含港澳台）
            if (detail.getInvnature()!=null) {
                // Checking radio_yes_2 fires the listener, which sets invnature and clears
                // etInvtype, so the business type text has to be restored after this block, as it
                // is further down.
                if (detail.getInvnature().equals("1")) {
                    radioGroup2.check(R.id.radio_yes_2);
                    llOverseasInverstor.setVisibility(View.VISIBLE);
                    llInvtype.setVisibility(View.VISIBLE);
                    etContequam.setText(detail.getContequam());
                    etContequrratio.setText(detail.getContequrratio());
                    // A null flag leaves its group unchecked, which checkIsEmpty later reports as
                    // unfinished when the overseas branch is active.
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
                    // Any value other than 1 is treated as domestic: the overseas section stays
                    // hidden but the business type row is shown.
                    radioGroup2.check(R.id.radio_no_2);
                    llInvtype.setVisibility(View.VISIBLE);
                }
            }
            //经营业务
            investorsAnnualReport.setInvtype(detail.getInvtype());
            // The display name is rebuilt from the code with a local table chosen by invnature.
            // Example: invnature 1 with invtype 2 uses the foreign table's entry for 2, while
            // invnature 2 with invtype E uses the domestic table. A code missing from the chosen
            // table gives null, leaving both the field and the stored name empty.
            if ("1".equals(detail.getInvnature())){
                Map<String, String> foreign = new HashMap<String, String>();
                foreign.put("4", "境外投资者（不属于以下投资类企业）");
                foreign.put("1", "境内设立的外商投资的投资性公司");
                foreign.put("2", "境内设立的外商投资的创业投资企业");
                foreign.put("5", "境内设立的外商投资的以投资为主要业务的合伙企业");
                investorsAnnualReport.setInvtypeName(foreign.get(detail.getInvtype()));
                etInvtype.setText(foreign.get(detail.getInvtype()));
            } else {
                Map<String, String> back = new HashMap<String, String>();
                back.put("E", "境内投资者为外商投资企业或外商投资企业境内投资的企业（含多层次投资）");
                back.put("D", "不存在前述情况");
                investorsAnnualReport.setInvtypeName(back.get(detail.getInvtype()));
                etInvtype.setText(back.get(detail.getInvtype()));
            }
            //获取实际控制人
            if (detail.getActualController().size()>0) {
                etActualController.setText("已填写");
            }
            investorsAnnualReport.setActualController(detail.getActualController());
        }
    }

    /**
     * 设置投资者信息
     */
    private void setInverstors() {
        //判别投资者类型
        investorsAnnualReport.setTzzxx(tzzxx);
        //投资者信息
        investorsAnnualReport.setInvestor(etInvestor.getText().toString().trim());
        //投资者信息英文名称
        investorsAnnualReport.setEninvestor(etEninvestor.getText().toString().trim());
        //证件号码
        investorsAnnualReport.setCerno(etCerno.getText().toString().trim());
        //是否为世界500强投资企业
        if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
            // Top-500 details are written only when yes is chosen; on no, entname and enterprises
            // on the object keep whatever they already held.
            investorsAnnualReport.setEntname(entname);
            investorsAnnualReport.setEnterprises(enterprises);
        }
        //来源投资者是否来源于境外（含港澳台）
        if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
            // Because this method runs last before the object is returned or posted, the 1 or 2
            // written here is the value that leaves the screen, overriding the 1 or 0 set by the
            // radio listener.
            investorsAnnualReport.setInvnature("1");
            //是否为境外上市公司投资的外商投资企业
            if (radioGroup3.getCheckedRadioButtonId() == R.id.radio_yes_3) {
                // checkIsEmpty requires groups 3 to 5 to be answered whenever yes_2 is checked, so
                // each else branch here stands for an explicit no.
                investorsAnnualReport.setMcserprovider("1");
            } else {
                investorsAnnualReport.setMcserprovider("0");
            }
            //是否存在关联公司
            if (radioGroup4.getCheckedRadioButtonId() == R.id.radio_yes_4) {
                investorsAnnualReport.setMcinvestor("1");
            } else {
                investorsAnnualReport.setMcinvestor("0");
            }
            //是否存在返程投资
            if (radioGroup5.getCheckedRadioButtonId() == R.id.radio_yes_5) {
                investorsAnnualReport.setInvoverseachinese("1");
            } else {
                investorsAnnualReport.setInvoverseachinese("0");
            }
            //认缴资本股
            investorsAnnualReport.setContequam(etContequam.getText().toString().trim());
            //认缴出资比例
            investorsAnnualReport.setContequrratio(etContequrratio.getText().toString().trim());
        } else {
            // For domestic investors the capital, ratio and three sub-flags are not written, so
            // they keep any values already on the object.
            investorsAnnualReport.setInvnature("2");
        }
    }

    /**
     * 添加投资者信息
     */
    private void addInverstor() {
        // Only access_token goes into the signed parameter map; report_id and the JSON body are
        // not part of the signature input.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
        String dataJson = new Gson().toJson(investorsAnnualReport);
        // Token, report id and signature travel as query parameters, while the investor data is
        // the JSON body.
        String pathParams = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_foreign_investors_report" + pathParams).json(dataJson).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response is ignored, so the screen stays open with no message.
                if (response != null) {
                    // Code 1 means the request was handled; the body's success flag then decides
                    // between finishing and showing the mapped error message.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The server-issued id is stored before returning so the caller's copy
                            // identifies the saved entry.
                            investorsAnnualReport.setInvid(response.getBody().getData());
                            Intent intent = new Intent();
                            intent.putExtra("investors_annual_report", investorsAnnualReport);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        // Codes other than 1 are turned into message text by AnnualErrorcodeUtil.
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);

    }

    /**
     * 验证是否填写完
     *
     * @return
     */
    private boolean checkIsEmpty() {
        // res stays false on every early exit; is_finish collects the outcome of all field checks,
        // so every unfinished label is coloured in one pass rather than stopping at the first gap.
        boolean res = false;
        boolean is_finish = true;
        // Labels are reset first so a field fixed since the last attempt loses its unfinished
        // colour; labels of conditional fields are reset only inside the branch that checks them.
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
        // A group counts as answered only when one of its two buttons is checked;
        // getCheckedRadioButtonId returns -1 when none is.
        if (radioGroup1.getCheckedRadioButtonId() != R.id.radio_yes_1 && radioGroup1.getCheckedRadioButtonId() != R.id.radio_no_1) {
            setUnfinishedColor(tvWorldentinv);
            is_finish = false;
        } else {
            if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
                setAnnualFinishColor(tvEntname);
                // etEntname holds only the marker or nothing, so this tests whether any enterprise
                // was chosen in the picker.
                if (etEntname.getText().toString().isEmpty()) {
                    setUnfinishedColor(tvEntname);
                    is_finish = false;
                }
            }
        }
        if (radioGroup2.getCheckedRadioButtonId() != R.id.radio_yes_2 && radioGroup2.getCheckedRadioButtonId() != R.id.radio_no_2) {
            setUnfinishedColor(tvInvnature);
            is_finish = false;
        } else {
            if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
                setAnnualFinishColor(tvContequam);
                setAnnualFinishColor(tvContequrratio);
                setAnnualFinishColor(tvMcserprovider);
                setAnnualFinishColor(tvMcinvestor);
                setAnnualFinishColor(tvInvoverseachinese);
                if (etContequam.getText().toString().isEmpty()) {
                    setUnfinishedColor(tvContequam);
                    is_finish = false;
                }
                if (etContequrratio.getText().toString().isEmpty()) {
                    setUnfinishedColor(tvContequrratio);
                    is_finish = false;
                }
                if (radioGroup3.getCheckedRadioButtonId() != R.id.radio_yes_3 && radioGroup3.getCheckedRadioButtonId() != R.id.radio_no_3) {
                    setUnfinishedColor(tvMcserprovider);
                    is_finish = false;
                }
                if (radioGroup4.getCheckedRadioButtonId() != R.id.radio_yes_4 && radioGroup4.getCheckedRadioButtonId() != R.id.radio_no_4) {
                    setUnfinishedColor(tvMcinvestor);
                    is_finish = false;
                }
                if (radioGroup5.getCheckedRadioButtonId() != R.id.radio_yes_5 && radioGroup5.getCheckedRadioButtonId() != R.id.radio_no_5) {
                    setUnfinishedColor(tvInvoverseachinese);
                    is_finish = false;
                }
            }
        }
        // Business type is required in both branches, since choosing radio_no_2 also shows
        // llInvtype.
        if (etInvtype.getText().toString().isEmpty()) {
            setUnfinishedColor(tvInvtype);
            is_finish = false;
        }
        if (etInvestor.getText().toString().isEmpty()) {
            setUnfinishedColor(tvInvestor);
            is_finish = false;
        }
        if (etEninvestor.getText().toString().isEmpty()) {
            setUnfinishedColor(tvEninvestor);
            is_finish = false;
        }
        if (etCountry.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCountry);
            is_finish = false;
        }
        if (etCertype.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCertype);
            is_finish = false;
        }
        if (etCerno.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCerno);
            is_finish = false;
        }
        if (etCapsoul.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCapsoul);
            is_finish = false;
        }
        if (etActualController.getText().toString().isEmpty()) {
            setUnfinishedColor(tvActualController);
            is_finish = false;
        }

        //反向投资股权比例要求-100至100之间的数值
        if (is_finish) {
            if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
                // The minus sign is stripped so the check compares the absolute value with 100.
                // Example: -45 becomes 45 and passes, 120 fails, and a lone minus becomes empty
                // and fails; each failure shows the range tip and returns false.
                String contequrratio = etContequrratio.getText().toString().trim();
                if(!TextUtils.isEmpty(contequrratio)) {
                    if (contequrratio.contains("-")) {
                        contequrratio = contequrratio.replace("-","");
                    }
                    if (contequrratio.isEmpty() || Double.parseDouble(contequrratio) > 100) {
                        tip("反向投资股权比例请输入-100至100之间的数据");
                        return res;
                    }
                }
            }
            res = true;
        } else {
            tip(R.string.annual_input_empty);
        }

        return res;
    }

    /**
     * 点击事件监听
     */
    @Click({R.id.et_country, R.id.et_certype,R.id.et_capsoul,R.id.et_entname, R.id.et_actual_controller, R.id.et_invtype})
    void clickAction(View view) {
        // Each clickable field opens a picker for a result, and the request code tells
        // onActivityResult which field the answer belongs to.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.et_country://国别（地区）
                bundle.putString("type", "GB");
                jumpNewActivityForResult(SelectActivity_.class, 1002, bundle);
                break;

            case R.id.et_certype://证件类型
                // Two certificate lists share one field; results 1003 and 1005 are handled
                // identically on return.
                if (tzzxx.equals("1")) {

                    bundle.putString("type", "ZRZJLX");
                    jumpNewActivityForResult(SelectActivity_.class, 1003, bundle);
                } else {
                    bundle.putString("type", "FZRZJLX2");//非自然人证件类型
                    jumpNewActivityForResult(SelectActivity_.class, 1005, bundle);
                }

                break;
            case R.id.et_capsoul: {
                bundle.putString("type", "ZJLYD");//来源地对应的币种值
                jumpNewActivityForResult(SelectActivity_.class, 1004, bundle);
                break;
            }
            case R.id.et_entname:
                bundle.putString("type", "entname");
                // The current enterprises list goes in the bundle under data; the picker's answer
                // comes back under dataArray with request code 1008.
                bundle.putSerializable("data", (Serializable) enterprises);
                jumpNewActivityForResult(GeneralInfoListActivity_.class, 1008, bundle);
                break;

            case R.id.et_actual_controller://实际控制人

                bundle.putString("type", "investor");
                // The whole report object is passed under detail; the controller list that comes
                // back under code 1001 replaces the one on the report.
                bundle.putSerializable("detail", investorsAnnualReport);
                jumpNewActivityForResult(ActualControllerActivity_.class, 1001, bundle);
                break;
            case R.id.et_invtype://经营业务，按境内、境外分别选择
                // Business type options depend on investor nature, so nothing opens until group 2
                // is answered; yes uses the JWTZZ list with 1007, no uses the JNTZZ list with
                // 1006.
                if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2 || radioGroup2.getCheckedRadioButtonId() == R.id.radio_no_2) {

                    if (radioGroup2.getCheckedRadioButtonId() != R.id.radio_yes_2) {
                        bundle.putString("type", "JNTZZ");
                        jumpNewActivityForResult(SelectActivity_.class, 1006, bundle);
                    } else {
                        bundle.putString("type", "JWTZZ");
                        jumpNewActivityForResult(SelectActivity_.class, 1007, bundle);
                    }
                } else {
                    tip("请先选择投资者性质");
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. On RESULT_OK each picker branch reads Value as the
        // display text and ValueId as the code, writing both to the report and the text to the
        // field.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002://国别（地区）
                    etCountry.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCountry(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCountryName(data.getStringExtra("Value"));
                    break;
                case 1003://证件类型
                    etCertype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCertype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCertypeName(data.getStringExtra("Value"));
                    break;
                case 1005://证件类型

                    etCertype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCertype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCertypeName(data.getStringExtra("Value"));

                    break;
                case 1001: {//实际控制人
                    // An empty list clears the marker text, so checkIsEmpty flags the actual
                    // controller field again.
                    List<ForeignAnnualReportActualController> actualControllerList = (List<ForeignAnnualReportActualController>) data.getSerializableExtra("controllerList");
                    if (actualControllerList.size() > 0) {
                        etActualController.setText("已填写");
                    } else {
                        etActualController.setText("");
                    }
                    investorsAnnualReport.setActualController(actualControllerList);
                    break;
                }
                case 1006://境内
                    etInvtype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setInvtype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setInvtypeName(data.getStringExtra("Value"));

                    break;
                case 1007://境外
                    etInvtype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setInvtype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setInvtypeName(data.getStringExtra("Value"));

                    break;
                case 1004://注册资本币种
                    etCapsoul.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCapsoul(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCapsoulName(data.getStringExtra("Value"));

                    break;
                case 1008:
                    // The returned list replaces the contents of enterprises in place, and entname
                    // is rebuilt from its checked items; when none are checked the marker is
                    // cleared.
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
                default:
                    break;
            }
        }
    }

    /**
     * Joins the ids of checked options with a pipe. Example: items with ids 3 (checked), 5
     * (unchecked) and 7 (checked) give 3|7, and a list with nothing checked gives an empty string,
     * which clears the top-500 marker in onActivityResult.
     */
    public String delData(List<ForeignOption> returnDate) {
        StringBuffer Value = new StringBuffer();
        for (int i = 0; i < returnDate.size(); i++) {
            if (returnDate.get(i).isChecked()) {
                Value.append(returnDate.get(i).getId());
                Value.append("|");
            }
        }
        // Removes the separator appended after the last id; the length test keeps an empty buffer
        // from being trimmed.
        if (Value.length() > 0) {
            Value.deleteCharAt(Value.length() - 1);
        }
        return Value.toString();
    }

    /**
     * Keeps section visibility and the worldentinv and invnature flags in step with the radio
     * choices; these listeners are the only code here that sets worldentinv.
     */
    private void initRadioGroup() {
        //是否为世界500强投资企业
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes_1:
                        llTopEnterprises.setVisibility(View.VISIBLE);
                        investorsAnnualReport.setWorldentinv("1");
                        break;
                    case R.id.radio_no_1:
                        // Choosing no hides the top-500 section but leaves enterprises and entname
                        // as they are.
                        llTopEnterprises.setVisibility(View.GONE);
                        investorsAnnualReport.setWorldentinv("0");
                        break;
                }
            }
        });
        //来源投资者是否来源于境外（含港澳台）
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes_2:
                        llInvtype.setVisibility(View.VISIBLE);
                        llOverseasInverstor.setVisibility(View.VISIBLE);
                        investorsAnnualReport.setInvnature("1");
                        // Switching nature empties the business type text, so checkIsEmpty demands
                        // a new pick from the list matching the new nature.
                        etInvtype.setText("");
                        break;
                    case R.id.radio_no_2:
                        llInvtype.setVisibility(View.VISIBLE);
                        llOverseasInverstor.setVisibility(View.GONE);
                        investorsAnnualReport.setInvnature("0");
                        etInvtype.setText("");
                        break;
                }
            }
        });
    }


}
