/*
 * Runs the form screen for the foreign-investment basic-information section of an annual report,
 * built with AndroidAnnotations so views are injected before createview runs. Saved values are
 * copied from annualReportInfo's corporation into the widgets and into the shared foreignBasicInfo
 * object. Picker screens opened by clickAction report back through onActivityResult, which fills
 * labels, option lists, the subCom* strings and the type code. On the title-bar complete button,
 * checkIsEmpty validates the visible branch of each yes/no question, setForeignBasicInfo copies
 * the form into foreignBasicInfo, and the record is either posted to the server and then stored
 * locally, or stored locally only.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 外商投资基本信息
 */
@EActivity(R.layout.activity_basic_information)
public class BasicInformationActivity extends BaseActivity {
    /**
     * Injected from the layout: the et* widgets hold typed input or picker summaries, and the tv*
     * widgets further down are their captions, which checkIsEmpty recolours.
     */
    @ViewById(R.id.et_enent_name)
    EditText etEnentName;
    /**
     * Not typed into: a tap opens the business-scope screen, and onActivityResult or initValue
     * then set a filled-in marker text. checkIsEmpty only tests whether this text is non-empty.
     */
    @ViewById(R.id.et_ops_cope)
    TextView etOpsCope;          // 经营范围

    /**
     * radioGroup1 to radioGroup7 are yes/no pairs. Their checked id drives section visibility in
     * initRadioGroup and the "1"/"0" flags written in setForeignBasicInfo. A group with neither
     * button checked counts as unanswered.
     */
    @ViewById(R.id.radio_group_1)
    RadioGroup radioGroup1;
    /**
     * Shows the chosen option names joined by "|", taken either from the picker's dataValue or
     * from getListData. listType keeps the matching id string.
     */
    @ViewById(R.id.et_list_type)
    TextView etListType;         // 上市公司类型
    @ViewById(R.id.radio_group_2)
    RadioGroup radioGroup2;
    @ViewById(R.id.radio_group_3)
    RadioGroup radioGroup3;
    @ViewById(R.id.et_funins_type)
    TextView etFuninsType;       // 职能部门类型

    @ViewById(R.id.radio_group_4)
    RadioGroup radioGroup4;
    @ViewById(R.id.radio_group_5)
    RadioGroup radioGroup5;
    @ViewById(R.id.radio_group_6)
    RadioGroup radioGroup6;
    /**
     * Must hold a whole number above 0 when radioGroup6 is yes, because checkIsEmpty parses it
     * with Integer.parseInt before allowing a save.
     */
    @ViewById(R.id.et_subcomrdcent_num)
    TextView etSubcomrdcentNum;   // 研发中心的个数
    @ViewById(R.id.radio_group_7)
    RadioGroup radioGroup7;
    @ViewById(R.id.et_rddiv_num)
    TextView etRddivNum;          // 独立的研发部门的个数

    /**
     * Its label text, not a code, is compared with "外商投资的投资性公司" in the TextWatcher, in
     * checkIsEmpty and in setForeignBasicInfo. So the label alone decides whether the
     * subsidiary-capital section applies. The matching code is stored in foreignBasicInfo.
     */
    @ViewById(R.id.et_foreigninv_type)
    TextView etForeigninvType;   // 外商投资企业类型
    @ViewById(R.id.et_sub_company)
    TextView etSubCompany;        // 投资性公司从境外投资者获得下列资本投于子公司

    @ViewById(R.id.et_foreem_num)
    EditText etForeemNum;         // 外方雇员数
    @ViewById(R.id.et_uniaboemp_num)
    EditText etUniaboempNum;      // 联合体雇员数

    @ViewById(R.id.et_cur_year_salary)
    EditText etCurYearSalary;     // 当年工资总额，包括
    @ViewById(R.id.et_demdepauth_num)
    TextView etDemdepauthNum;     // 国家统计部门授权的调查队开展的外商投资统计资料居住登记人数
    @ViewById(R.id.et_outdepauth_num)
    TextView etOutdepauthNum;     // 境外住户登记登记人数

    /**
     * Captions checked by checkIsEmpty, one for each input above, in the same order.
     */
    @ViewById(R.id.tv_enent_name)
    TextView tvEnentName;
    @ViewById(R.id.tv_ops_cope)
    TextView tvOpsCope;                  // 经营范围
    @ViewById(R.id.tv_listent)
    TextView tvListent;                  //  是否上市公司
    @ViewById(R.id.tv_list_type)
    TextView tvListType;                 // 上市公司类型
    @ViewById(R.id.tv_public_company)
    TextView tvPublicCompany;            // 是否为公众公司
    @ViewById(R.id.tv_funinstitutions)
    TextView tvFuninstitutions;          // 是否具有职能部门/职能机构
    @ViewById(R.id.tv_funins_type)
    TextView tvFuninsType;               // 职能部门/职能机构类型
    @ViewById(R.id.tv_rdcent)
    TextView tvRdcent;                   // 是否有研发中心
    @ViewById(R.id.tv_leindependentrd)
    TextView tvLeindependentrd;
    @ViewById(R.id.tv_subcomrdcent)
    TextView tvSubcomrdcent;             // 是否从其投资的子公司在中国投资设立研发中心
    @ViewById(R.id.tv_subcomrdcent_num)
    TextView tvSubcomrdcentNum;          // 研发中心的个数
    @ViewById(R.id.tv_indeprd_div)
    TextView tvIndeprdDiv;               // 是否有独立的研发部门
    @ViewById(R.id.tv_rddiv_num)
    TextView tvRddivNum;                 // 独立的研发部门的个数
    @ViewById(R.id.tv_foreigninv_type)
    TextView tvForeigninvType;           // 外商投资企业类型
    @ViewById(R.id.tv_sub_company)
    TextView tvSubCompany;               // 投资性公司从境外投资者获得下列资本投于子公司
    @ViewById(R.id.tv_foreem_num)
    TextView tvForeemNum;                // 外方雇员数
    @ViewById(R.id.tv_uniaboemp_num)
    TextView tvUniaboempNum;             // 联合体雇员数
    @ViewById(R.id.tv_cur_year_salary)
    TextView tvCurYearSalary;            // 当年工资总额，包括
    @ViewById(R.id.tv_demdepauth_num)
    TextView tvDemdepauthNum;            // 国家统计部门授权的调查队开展的外商投资统计资料居住登记人
    @ViewById(R.id.tv_outdepauth_num)
    TextView tvOutdepauthNum;            // 境外住户登记登记人数


    // 是否上市类型
    private String listType;
    /**
     * Options picked for the listed-company type. The list is refilled in place with clear and
     * addAll, from the 1001 result or from the saved record, and is handed to foreignBasicInfo
     * when a save runs.
     */
    private List<ForeignOption> listTypeList = new ArrayList<>();
    // 职能部门类型
    private String funinsType;
    private List<ForeignOption> funinsTypeList = new ArrayList<>();

    // 投资性公司从境外投资者获得下列资本投于子公司
    private String subComForDividend;  // 取得分红
    /**
     * This field and the other subCom* strings are filled by the subsidiary screen (request 1005)
     * or by initValue. They are sent back to that screen when it is reopened, and reach
     * foreignBasicInfo only when the type label reads the investment-company text.
     */
    private String subCominvsEquity;  // 股权转让
    private String subComForReccap;  // 企业清算
    private String subComForCapre;  // 资产重组
    private String subComForsurpres;  // 利润转增资本
    private String subComForUndisprofit;  // 未分配利润和公积金转增资本
    private String subComForOther;  // 其他

    /**
     * The record this screen builds. Picker results and initValue put the business-scope fields
     * and the investment-type code into it, and setForeignBasicInfo then writes the form-backed
     * fields just before saving. setForeignBasicInfo sets no value for the dependent fields of a
     * "no" branch.
     */
    private ForeignBasicInfo foreignBasicInfo = new ForeignBasicInfo();

    /**
     * Sections shown or hidden by the listeners in initRadioGroup. checkIsEmpty reads only checked
     * ids, never these visibilities.
     */
    @ViewById(R.id.ll_company_type)
    LinearLayout llCompanyType;
    @ViewById(R.id.ll_organization_type)
    LinearLayout llOrganizationType;
    @ViewById(R.id.ll_subsidiary)
    LinearLayout llSubsidiary;
    @ViewById(R.id.ll_independent_legal_person)
    LinearLayout llIndependentLegalPerson;
    @ViewById(R.id.ll_branch_office)
    LinearLayout llBranchOffice;
    @ViewById(R.id.ll_branch_office_count)
    LinearLayout llBranchOfficeCount;
    @ViewById(R.id.ll_independent_office_count)
    LinearLayout llIndependentOfficeCount;

    /**
     * Saved record from annualReportInfo. Only createview and initValue read it, and it stays null
     * when no record was saved.
     */
    ForeignBasicInfo detail;

    /**
     * Sets up the title bar, then wires the radio listeners before restoring saved values, so that
     * the checks made in initValue also open the matching sections. The type-label watcher is
     * attached last.
     */
    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText("外商投资基本情况");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written unless every visible question is answered and any required
                // count is above 0.
                if (checkIsEmpty()) {
                    setForeignBasicInfo();
                    // A null status or "01" keeps the change on the device only. Any other status
                    // posts to the server first and stores locally only after a successful reply.
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                        saveForeignBasicInfo();
                    } else {
                        updateLocal();
                    }
                }
            }
        });

        // Must run before initValue, because the radio checks made there fire these listeners.
        initRadioGroup();
        // 加载已保存的信息
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null && annualReportInfo.getCorporation().getForeignBasicInfo() != null) {
            detail = annualReportInfo.getCorporation().getForeignBasicInfo();
            // Restoring is skipped entirely when the saved record has no business scope, so such a
            // record leaves the whole form empty.
            if (detail.getOpsCope() != null){
                initValue();
            }
        }

        // 投资性公司从境外投资者获得下列资本投于子公司
        etForeigninvType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every label change, including the 1003 picker result. initValue runs
                // before this watcher is attached, so it shows the subsidiary row itself.
                if (etForeigninvType.getText().toString().trim().equals("外商投资的投资性公司")) {
                    llSubsidiary.setVisibility(View.VISIBLE);

                } else {
                    llSubsidiary.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 保存基本信息到本地
     */
    private void updateLocal() {
        // Puts the built record into the shared report, stores the whole report with
        // SharedPredUtil, broadcasts the "check_annualreportinfo" action and closes the screen.
        // The local path calls it directly, and the server path calls it after a successful reply.
        annualReportInfo.getCorporation().setForeignBasicInfo(foreignBasicInfo);
        SharedPredUtil.save(context, annualReportInfo);
        Intent intent = new Intent();
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Builds the label text shown for a picked option list. The list must hold at least one
     * option, since the trailing separator is removed by deleting the last character.
     */
    public String getListData(List<ForeignOption> foreignOptionList){
        StringBuffer dataValue = new StringBuffer();
        for (int i = 0; i < foreignOptionList.size(); i++) {
            dataValue.append(foreignOptionList.get(i).getName() + "|");
        }
        // Example: names "A" and "B" are appended as "A|B|", and removing the last character gives
        // "A|B".
        return dataValue.deleteCharAt(dataValue.length() - 1).toString();
    }

    /**
     * 设置之前的初始值
     */
    private void initValue() {
        // 名称
        etEnentName.setText(detail.getEnentName());
        // 经营范围
        if (detail.getOpsCope()!=null){
            // Only a marker goes into the label. The real scope and its related fields are copied
            // into foreignBasicInfo so that a later save still carries them, and the
            // business-scope screen receives them as "detail".
            etOpsCope.setText("已填写");
            foreignBasicInfo.setSpecManagement(detail.getSpecManagement());
            foreignBasicInfo.setSpecMameasures(detail.getSpecMameasures());
            foreignBasicInfo.setSpecMameasuresList(detail.getSpecMameasuresList());
            foreignBasicInfo.setListAreas(detail.getListAreas());
            foreignBasicInfo.setOpsCope(detail.getOpsCope());
            foreignBasicInfo.setIndustryLicenses(detail.getIndustryLicenses());
        }
        // Only the exact string "1" counts as yes. A null or any other value checks "no", which
        // also hides the dependent section through the listener.
        if (detail.getListent()!=null&&detail.getListent().equals("1")) {
            radioGroup1.check(R.id.radio_yes_1);
            // Rebuilds the label from the saved option list and copies both the ids and the
            // options, so a save without reopening the picker still has them.
            etListType.setText(getListData(detail.getListTypeList()));
            listType = detail.getListType();
            listTypeList.clear();
            listTypeList.addAll(detail.getListTypeList());
        } else {
            radioGroup1.check(R.id.radio_no_1);
        }

        // 公众公司
        if (detail.getPublicCompany() != null&&detail.getPublicCompany().equals("1")) {
            radioGroup2.check(R.id.radio_yes_2);
        } else {
            radioGroup2.check(R.id.radio_no_2);// 默认
        }

        // 职能部门类型
        if (detail.getFuninstitutions().equals("1")) {
            radioGroup3.check(R.id.radio_yes_3);
            etFuninsType.setText(getListData(detail.getFuninsTypeList()));
            funinsType = detail.getFuninsType();
            funinsTypeList.clear();
            funinsTypeList.addAll(detail.getFuninsTypeList());
        } else {
            radioGroup3.check(R.id.radio_no_3);// 默认
        }

        // 研发中心
        if (detail.getRdcent().equals("1")) {
            radioGroup4.check(R.id.radio_yes_4);
            // The sub-questions about subsidiary research centres and independent research
            // departments are restored only when Leindependentrd is not "1". This matches the
            // radioGroup5 listener, which shows llBranchOffice only for "no".
            if (detail.getLeindependentrd().equals("1")) {
                radioGroup5.check(R.id.radio_yes_5);
            } else {
                radioGroup5.check(R.id.radio_no_5);
                if (detail.getSubcomrdcent().equals("1")) {
                    radioGroup6.check(R.id.radio_yes_6);
                    etSubcomrdcentNum.setText(detail.getSubcomrdcentNum());
                } else {
                    radioGroup6.check(R.id.radio_no_6);// 默认
                }
                if (detail.getIndeprdDiv().equals("1")) {
                    radioGroup7.check(R.id.radio_yes_7);
                    etRddivNum.setText(detail.getRddivNum());
                } else {
                    radioGroup7.check(R.id.radio_no_7);// 默认
                }
            }
        } else {
            radioGroup4.check(R.id.radio_no_4);// 默认
        }

        // 外资投资企业类型
        foreignBasicInfo.setForeigninvType(detail.getForeigninvType());
        // Code "1" selects the investment-company label, restores the seven subsidiary-capital
        // strings and shows their row. Code "2" selects the venture-capital label, and any other
        // value falls through to the partnership label.
        if (detail.getForeigninvType().equals("1")) {
            etForeigninvType.setText("外商投资的投资性公司");
            // Marks the subsidiary section as answered, so checkIsEmpty accepts it without the
            // screen being reopened.
            etSubCompany.setText("已填写");// 默认
            llSubsidiary.setVisibility(View.VISIBLE);

            subComForDividend = detail.getSubComForDividend();
            subCominvsEquity = detail.getSubCominvsEquity();
            subComForReccap = detail.getSubComForReccap();
            subComForCapre = detail.getSubComForCapre();
            subComForsurpres = detail.getSubComForsurpres();
            subComForUndisprofit = detail.getSubComForUndisprofit();
            subComForOther = detail.getSubComForOther();

        } else if (detail.getForeigninvType().equals("2")) {
            etForeigninvType.setText("外商投资的创业投资公司");
        } else {
            etForeigninvType.setText("外商投资的以投资为主要业务的合伙企业");
        }

        // 外方雇员数
        etForeemNum.setText(detail.getForeemNum());

        // These counts and the salary are restored as the saved strings, without parsing.
        etUniaboempNum.setText(detail.getUniaboempNum());
        etCurYearSalary.setText(detail.getCurYearSalary());
        etDemdepauthNum.setText(detail.getDemdepAuthNum());
        etOutdepauthNum.setText(detail.getOutdepauthNum());
    }

    /**
     * 验证数据是否合法
     */
    private boolean checkIsEmpty() {
        // result stays false unless every check passes. isFinish collects all gaps, so every
        // missing answer is marked in one pass instead of stopping at the first.
        boolean result = false;
        boolean isFinish = true;
        // 判断所有到输入筐是否都已填写,如果未填写并标红
        setAnnualFinishColor(tvEnentName);
        setAnnualFinishColor(tvOpsCope);
        setAnnualFinishColor(tvListent);
        // Pattern used for each yes/no group: if neither id is checked, the question caption is
        // marked. A "yes" answer also requires the dependent picker or count text.
        if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1 || radioGroup1.getCheckedRadioButtonId() == R.id.radio_no_1) {
            if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
                setAnnualFinishColor(tvListType);
                if (etListType.getText().toString().trim().isEmpty()) {
                    setUnfinishedColor(tvListType);
                    isFinish = false;
                }
            }
        } else {
            setUnfinishedColor(tvListent);
            isFinish = false;
        }

        // radioGroup2 has no dependent field, so only an answer is required.
        setAnnualFinishColor(tvPublicCompany);
        if (radioGroup2.getCheckedRadioButtonId() != R.id.radio_yes_2 &&
                radioGroup2.getCheckedRadioButtonId() != R.id.radio_no_2) {
            setUnfinishedColor(tvPublicCompany);
            isFinish = false;
        }

        setAnnualFinishColor(tvFuninstitutions);
        if (radioGroup3.getCheckedRadioButtonId() == R.id.radio_yes_3 ||
                radioGroup3.getCheckedRadioButtonId() == R.id.radio_no_3) {
            if (radioGroup3.getCheckedRadioButtonId() == R.id.radio_yes_3) {
                setAnnualFinishColor(tvFuninsType);
                if (etFuninsType.getText().toString().trim().isEmpty()) {
                    setUnfinishedColor(tvFuninsType);
                    isFinish = false;
                }
            }
        } else {
            setUnfinishedColor(tvFuninstitutions);
            isFinish = false;
        }

        setAnnualFinishColor(tvRdcent);
        if (radioGroup4.getCheckedRadioButtonId() == R.id.radio_yes_4 ||
                radioGroup4.getCheckedRadioButtonId() == R.id.radio_no_4) {
            // The nesting follows the visible sections. radioGroup5 matters only when radioGroup4
            // is yes, and radioGroup6 and radioGroup7 only when radioGroup5 is no. Answers inside
            // hidden sections are ignored even if still checked.
            if (radioGroup4.getCheckedRadioButtonId() == R.id.radio_yes_4) {
                setAnnualFinishColor(tvLeindependentrd);
                if (radioGroup5.getCheckedRadioButtonId() == R.id.radio_yes_5 ||
                        radioGroup5.getCheckedRadioButtonId() == R.id.radio_no_5) {
                    if (radioGroup5.getCheckedRadioButtonId() == R.id.radio_no_5) {
                        setAnnualFinishColor(tvSubcomrdcent);
                        setAnnualFinishColor(tvIndeprdDiv);
                        if (radioGroup6.getCheckedRadioButtonId() == R.id.radio_yes_6 ||
                                radioGroup6.getCheckedRadioButtonId() == R.id.radio_no_6) {
                            if (radioGroup6.getCheckedRadioButtonId() == R.id.radio_yes_6) {
                                setAnnualFinishColor(tvSubcomrdcentNum);
                                if (etSubcomrdcentNum.getText().toString().trim().isEmpty()) {
                                    setUnfinishedColor(tvSubcomrdcentNum);
                                    isFinish = false;
                                }
                            }
                        } else {
                            setUnfinishedColor(tvSubcomrdcent);
                            isFinish = false;
                        }

                        // Checked after radioGroup6 even when that group failed, so both captions
                        // can be marked together.
                        if (radioGroup7.getCheckedRadioButtonId() == R.id.radio_yes_7 ||
                                radioGroup7.getCheckedRadioButtonId() == R.id.radio_no_7) {
                            if (radioGroup7.getCheckedRadioButtonId() == R.id.radio_yes_7) {
                                setAnnualFinishColor(tvRddivNum);
                                if (etRddivNum.getText().toString().trim().isEmpty()) {
                                    setUnfinishedColor(tvRddivNum);
                                    isFinish = false;
                                }
                            }
                        } else {
                            setUnfinishedColor(tvIndeprdDiv);
                            isFinish = false;
                        }
                    }
                } else {
                    setUnfinishedColor(tvLeindependentrd);
                    isFinish = false;
                }
            }
        } else {
            setUnfinishedColor(tvRdcent);
            isFinish = false;
        }

        setAnnualFinishColor(tvForeigninvType);
        // An empty type label is flagged further down. Here only the investment-company label adds
        // the requirement that the subsidiary section be filled.
        if (etForeigninvType.getText().toString().isEmpty()) {
            // 外商投资企业类型
        } else {
            // 外商投资的投资性公司
            if (etForeigninvType.getText().toString().equals("外商投资的投资性公司")) {
                setAnnualFinishColor(tvSubCompany);
                if (etSubCompany.getText().toString().trim().isEmpty()) {
                    setUnfinishedColor(tvSubCompany);
                    isFinish = false;
                }
            }
        }

        // These captions are reset here, and their fields are checked in the flat list below
        // without regard to any group.
        setAnnualFinishColor(tvForeemNum);
        setAnnualFinishColor(tvUniaboempNum);
        setAnnualFinishColor(tvCurYearSalary);
        setAnnualFinishColor(tvDemdepauthNum);
        setAnnualFinishColor(tvOutdepauthNum);
        // The name and scope captions were reset at the top of the method and are only marked
        // here.
        if (etEnentName.getText().toString().trim().isEmpty()) {
            //企业名称
            setUnfinishedColor(tvEnentName);
            isFinish = false;
        }
        if (etOpsCope.getText().toString().trim().isEmpty()) {
            //经营范围
            setUnfinishedColor(tvOpsCope);
            isFinish = false;
        }

        if (etForeigninvType.getText().toString().trim().isEmpty()) {
            //外商投资企业类型
            setUnfinishedColor(tvForeigninvType);
            isFinish = false;
        }

        if (etForeemNum.getText().toString().trim().isEmpty()) {
            //外方雇员数
            setUnfinishedColor(tvForeemNum);
            isFinish = false;
        }
        if (etUniaboempNum.getText().toString().trim().isEmpty()) {
            //联合体雇员数
            setUnfinishedColor(tvUniaboempNum);
            isFinish = false;
        }
        if (etCurYearSalary.getText().toString().trim().isEmpty()) {
            //当年工资总额，包括
            setUnfinishedColor(tvCurYearSalary);
            isFinish = false;
        }
        if (etDemdepauthNum.getText().toString().trim().isEmpty()) {
            //国家统计部门授权的调查队开展的外商投资统计资料居住登记人数
            setUnfinishedColor(tvDemdepauthNum);
            isFinish = false;
        }
        if (etOutdepauthNum.getText().toString().trim().isEmpty()) {
            //境外住户登记登记人数
            setUnfinishedColor(tvOutdepauthNum);
            isFinish = false;
        }

        // Counts are parsed only once every field is filled, so parseInt never sees blank text. A
        // count of 0 or less shows its own tip and returns false. For example, "0" fails and "3"
        // passes.
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else {
            // The same condition as the nested checks: the counts apply only under research centre
            // yes and Leindependentrd no.
            if (radioGroup4.getCheckedRadioButtonId() == R.id.radio_yes_4
                    && radioGroup5.getCheckedRadioButtonId() == R.id.radio_no_5) {
                if (radioGroup6.getCheckedRadioButtonId() == R.id.radio_yes_6) {
                    String value = etSubcomrdcentNum.getText().toString();
                    if (Integer.parseInt(value) <= 0) {
                        tip("请输入研发中心的个数必须大于0");
                        return result;
                    }
                }
                if (radioGroup7.getCheckedRadioButtonId() == R.id.radio_yes_7) {
                    String value = etRddivNum.getText().toString();
                    if (Integer.parseInt(value) <= 0) {
                        tip("请输入研发部门的个数必须大于0");
                        return result;
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 设置对象
     */
    private void setForeignBasicInfo() {
        // Copies the widget state into foreignBasicInfo as "1"/"0" flags. Any group not checked
        // yes is written as "0", and by the time this runs checkIsEmpty has already required an
        // answer.
        foreignBasicInfo.setEnentName(etEnentName.getText().toString().trim());

        if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
            // 上市公司
            foreignBasicInfo.setListent("1");
            // listType and listTypeList come from the picker or from initValue, not from the label
            // text.
            foreignBasicInfo.setListType(listType);
            foreignBasicInfo.setListTypeList(listTypeList);
        } else {
            // 非上市公司
            foreignBasicInfo.setListent("0");
        }

        if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_yes_2) {
            // 公众公司
            foreignBasicInfo.setPublicCompany("1");
        } else {
            // 非公众公司
            foreignBasicInfo.setPublicCompany("0");
        }

        // 职能部门/职能机构
        if (radioGroup3.getCheckedRadioButtonId() == R.id.radio_yes_3) {
            foreignBasicInfo.setFuninstitutions("1");
            foreignBasicInfo.setFuninsType(funinsType);
            foreignBasicInfo.setFuninsTypeList(funinsTypeList);
        } else {
            // 非职能机构
            foreignBasicInfo.setFuninstitutions("0");
        }

        // 研发中心
        if (radioGroup4.getCheckedRadioButtonId() == R.id.radio_yes_4) {
            foreignBasicInfo.setRdcent("1");
            // The subsidiary-centre and department answers are written only when Leindependentrd
            // is "0", matching the branch that checkIsEmpty validates.
            if (radioGroup5.getCheckedRadioButtonId() == R.id.radio_yes_5) {
                foreignBasicInfo.setLeindependentrd("1");
            } else {
                foreignBasicInfo.setLeindependentrd("0");

                if (radioGroup6.getCheckedRadioButtonId() == R.id.radio_yes_6) {
                    //子公司研发中心
                    foreignBasicInfo.setSubcomrdcent("1");
                    foreignBasicInfo.setSubcomrdcentNum(etSubcomrdcentNum.getText().toString().trim());
                } else {
                    foreignBasicInfo.setSubcomrdcent("0");
                }

                if (radioGroup7.getCheckedRadioButtonId() == R.id.radio_yes_7) {
                    //独立研发部门
                    foreignBasicInfo.setIndeprdDiv("1");
                    foreignBasicInfo.setRddivNum(etRddivNum.getText().toString().trim());
                } else {
                    foreignBasicInfo.setIndeprdDiv("0");
                }
            }
        } else {
            // 非研发中心
            foreignBasicInfo.setRdcent("0");
        }

        // 外商投资企业类型
        if (etForeigninvType.getText().toString().equals("外商投资的投资性公司")) {
            // The seven subsidiary-capital strings are attached only for the investment-company
            // label.
            foreignBasicInfo.setSubComForDividend(subComForDividend);
            foreignBasicInfo.setSubCominvsEquity(subCominvsEquity);
            foreignBasicInfo.setSubComForReccap(subComForReccap);
            foreignBasicInfo.setSubComForCapre(subComForCapre);
            foreignBasicInfo.setSubComForsurpres(subComForsurpres);
            foreignBasicInfo.setSubComForUndisprofit(subComForUndisprofit);
            foreignBasicInfo.setSubComForOther(subComForOther);
        }

        // 外方雇员数
        foreignBasicInfo.setForeemNum(etForeemNum.getText().toString().trim());

        // 联合体雇员数
        foreignBasicInfo.setUniaboempNum(etUniaboempNum.getText().toString().trim());
        // 当年工资总额，包括
        foreignBasicInfo.setCurYearSalary(etCurYearSalary.getText().toString().trim());
        // 国家统计部门授权的调查队开展外商投资统计资料居住登记人
        foreignBasicInfo.setDemdepAuthNum(etDemdepauthNum.getText().toString().trim());
        // 境外住户登记人数
        foreignBasicInfo.setOutdepauthNum(etOutdepauthNum.getText().toString().trim());
    }

    /**
     * One handler serves all five picker rows. Each opens a screen for a result under its own
     * request code, 1001 to 1005, and onActivityResult switches on the same codes, so the two
     * places must stay paired.
     */
    @Click({R.id.et_ops_cope, R.id.et_list_type, R.id.et_funins_type, R.id.et_foreigninv_type, R.id.et_sub_company})
    void clickAction(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.et_ops_cope:   // 经营范围
                bundle = new Bundle();
                // Passes the whole record, so the business-scope screen receives the current scope
                // fields under "detail".
                bundle.putSerializable("detail", foreignBasicInfo);
                jumpNewActivityForResult(BusinessScopeActivity_.class, 1004, bundle);
                break;
            case R.id.et_list_type: // 上市公司类型
                bundle = new Bundle();
                // The current label text goes as "data", and "type" is companyType here and
                // functionMechanismType for the other list picker. Both are served by
                // ForeignOptionActivity_.
                bundle.putString("data", etListType.getText().toString().trim());
                bundle.putString("type", "companyType");
                jumpNewActivityForResult(ForeignOptionActivity_.class, 1001, bundle);
                break;
            case R.id.et_funins_type: // 职能部门类型
                bundle = new Bundle();
                bundle.putString("data", etFuninsType.getText().toString().trim());
                bundle.putString("type", "functionMechanismType");
                jumpNewActivityForResult(ForeignOptionActivity_.class, 1002, bundle);
                break;
            case R.id.et_foreigninv_type: // 外商投资企业类型
                bundle = new Bundle();
                bundle.putString("type", "WSTZ");  // 外商投资企业类型
                // The chosen item comes back as "Value" and "ValueId" under request code 1003.
                jumpNewActivityForResult(SelectActivity_.class, 1003, bundle);
                break;
            case R.id.et_sub_company: // 投资性单位
                bundle = new Bundle();
                // The seven current strings are sent under their own field names and read back
                // under the same keys in the 1005 result.
                bundle.putString("subComForDividend", subComForDividend);
                bundle.putString("subCominvsEquity", subCominvsEquity);
                bundle.putString("subComForReccap", subComForReccap);
                bundle.putString("subComForCapre", subComForCapre);
                bundle.putString("subComForsurpres", subComForsurpres);
                bundle.putString("subComForUndisprofit", subComForUndisprofit);
                bundle.putString("subComForOther", subComForOther);
                jumpNewActivityForResult(SubsidiaryActivity_.class, 1005, bundle);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing. Each case reads extras under keys the
        // called screen has to use.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001://  上市公司类型
                    if (data != null) {
                        // dataValue is the display text, dataValueId the id string and dataArray
                        // the serializable option list. The list is then refilled in place.
                        etListType.setText(data.getStringExtra("dataValue"));
                        listType = data.getStringExtra("dataValueId");

                        listTypeList.clear();
                        listTypeList.addAll((List<ForeignOption>) data.getSerializableExtra("dataArray"));

                    }
                    break;
                case 1002: // 职能部门类型
                    if (data != null) {
                        etFuninsType.setText(data.getStringExtra("dataValue"));
                        funinsType = data.getStringExtra("dataValueId");

                        funinsTypeList.clear();
                        funinsTypeList.addAll((List<ForeignOption>) data.getSerializableExtra("dataArray"));
                    }
                    break;
                case 1003: // 外商投资企业类型
                    if (data != null) {
                        // Setting the label fires the TextWatcher, which may show the subsidiary
                        // row. ValueId is stored as the type code.
                        etForeigninvType.setText(data.getStringExtra("Value"));
                        foreignBasicInfo.setForeigninvType(data.getStringExtra("ValueId"));
                    }
                    break;
                case 1004: // 经营范围
                    if (data != null) {
                        // The label gets only the fill-in string resource. The returned scope
                        // fields replace those held in foreignBasicInfo.
                        etOpsCope.setText(R.string.fill_in_tip);
                        String specManagement = data.getStringExtra("specManagement");
                        String specMameasures = data.getStringExtra("specMameasures");
                        String listAreas = data.getStringExtra("listAreas");
                        String opsCope = data.getStringExtra("opsCope");

                        List<ForeignOption> specMameasuresList = (List<ForeignOption>) data.getSerializableExtra("specMameasuresList");
                        List<IndustryLicense> industryLicenseList = (List<IndustryLicense>) data.getSerializableExtra("industryLicenseList");
                        foreignBasicInfo.setSpecManagement(specManagement);
                        foreignBasicInfo.setSpecMameasures(specMameasures);
                        foreignBasicInfo.setSpecMameasuresList(specMameasuresList);
                        foreignBasicInfo.setIndustryLicenses(industryLicenseList);
                        foreignBasicInfo.setIndustryLicenses(industryLicenseList);
                        foreignBasicInfo.setListAreas(listAreas);
                        foreignBasicInfo.setOpsCope(opsCope);
                    }
                    break;
                case 1005:  // 投资性公司
                    // Marks the section as answered and replaces all seven strings with the
                    // returned extras.
                    etSubCompany.setText("已填写");// 默认
                    subComForDividend = data.getStringExtra("subComForDividend");
                    subCominvsEquity = data.getStringExtra("subCominvsEquity");
                    subComForReccap = data.getStringExtra("subComForReccap");
                    subComForCapre = data.getStringExtra("subComForCapre");
                    subComForsurpres = data.getStringExtra("subComForsurpres");
                    subComForUndisprofit = data.getStringExtra("subComForUndisprofit");
                    subComForOther = data.getStringExtra("subComForOther");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The signature covers only access_token. The map holding it is passed to
     * ShA1Util.signRequestParameters, and that result is digested with ShA1Util.shA1Digest.
     */
    private void saveForeignBasicInfo() {
        // 计算签名
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        // Gson turns the whole record into the JSON body. Adding "sign" to the map after the
        // digest does not change the signature.
        String json = new Gson().toJson(foreignBasicInfo);
        // The query string carries report_id from annualReportInfo's identifier, then the same
        // sign and token. The token defaults to "" when nothing is stored.
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_foreign_basicInfo" + params)
                .json(json).postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure only shows a tip, and the screen stays open with the
                        // edits intact.
                        tip("保存失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            // Code 1 with a successful body stores locally and closes the screen.
                            // Code 1 with an unsuccessful body shows the mapped body error, and
                            // any other code shows the message mapped from that code. A null
                            // response does nothing.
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
                }, this, null);
    }

    /**
     * Wires visibility only; checked values are read later by checkIsEmpty and
     * setForeignBasicInfo. radioGroup2 gets no listener because it has no dependent section.
     */
    private void initRadioGroup() {
        checkCharacterLength(etCurYearSalary, 12, 6, false);

        // Each listener switches only on its own yes and no ids; any other id leaves visibility
        // unchanged.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_yes_1://是上市公司
                        llCompanyType.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_no_1://不是上市公司
                        llCompanyType.setVisibility(View.GONE);
                        break;
                }
            }
        });
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_yes_3://是职能部门机构
                        llOrganizationType.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_no_3://不是职能部门机构
                        llOrganizationType.setVisibility(View.GONE);
                        break;
                }
            }
        });

        radioGroup4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_yes_4://有研发中心
                        llIndependentLegalPerson.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_no_4://没有研发中心
                        llIndependentLegalPerson.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Reversed sense: yes hides llBranchOffice and no shows it, matching the checkIsEmpty
        // branch that asks the sub-questions only for radio_no_5.
        radioGroup5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_yes_5:
                        llBranchOffice.setVisibility(View.GONE);
                        break;
                    case R.id.radio_no_5:
                        llBranchOffice.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        radioGroup6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_yes_6://显示研发中心个数
                        llBranchOfficeCount.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_no_6://隐藏研发中心个数
                        llBranchOfficeCount.setVisibility(View.GONE);
                        break;
                }
            }
        });
        radioGroup7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_yes_7://有独立的研发部门
                        llIndependentOfficeCount.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_no_7://没有独立的研发部门
                        llIndependentOfficeCount.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }
}
