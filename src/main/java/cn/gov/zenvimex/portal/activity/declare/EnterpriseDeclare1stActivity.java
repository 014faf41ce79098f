/*
 * Lets the user assemble a business name and declare it. The declaration object from the starting
 * intent is the state every step shares: each pick-list screen, opened for a numbered result,
 * writes its chosen id and name into that object, and every result or typed change recomposes the
 * displayed name. Submitting runs checkIsEmpty, which flags missing fields and otherwise copies
 * the typed values into the object. It then runs checkName, which asks the server about conflicts,
 * and only a name with none goes on to declare. declare posts the object as signed JSON.
 */
package cn.gov.zenvimex.portal.activity.declare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.CheckWeightActivfity_;
import cn.gov.zenvimex.portal.activity.SelectTypeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.NameCheckInfo;
import cn.gov.zenvimex.portal.mode.NameDeclarationInfo;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 名称自主申报, first step, for an enterprise (adminMain "03"); the co-op ("02") and individual
 * ("01") forms are its subclasses on the same layout, without branch and currency. The user picks
 * 冠名 (regionalism), types the 字号, picks 行业 and 组织形式, the place and the investors; the name
 * is their concatenation. 提交 checks the name (duplicates and forbidden words show
 * CheckWeightActivfity) and sends the declaration, which then stands in the 办事 list.
 */
@EActivity(R.layout.activity_enterprise_declare_1st)
public class EnterpriseDeclare1stActivity extends BaseActivity {

    /**
     * Fields are bound from the layout by the annotation processor before createview runs. A view
     * named with _t, such as chinaName_t, is the label of its field and is recoloured by
     * checkIsEmpty.
     */
    @ViewById(R.id.radio_group)
    RadioGroup radio_group;
    @ViewById(R.id.radio1)
    RadioButton radio1;
    @ViewById(R.id.radio2)
    RadioButton radio2;
    @ViewById(R.id.layout_branch)
    LinearLayout layout_branch;
    @ViewById(R.id.adminMain)
    TextView adminMain;
    @ViewById(R.id.adminMain_t)
    TextView adminMain_t;
    @ViewById(R.id.addr)
    TextView addr;
    @ViewById(R.id.addr_t)
    TextView addr_t;
    @ViewById(R.id.nameCapi)
    EditText nameCapi;
    @ViewById(R.id.nameCapi_t)
    TextView nameCapi_t;
    @ViewById(R.id.nameInvestCapi)
    EditText nameInvestCapi;
    @ViewById(R.id.nameInvestCapi_t)
    TextView nameInvestCapi_t;
    @ViewById(R.id.layout_parentName)
    LinearLayout layout_parentName;
    @ViewById(R.id.parentName)
    EditText parentName;
    @ViewById(R.id.parentName_t)
    TextView parentName_t;
    @ViewById(R.id.parentName_input)
    TextView parentName_input;
    @ViewById(R.id.tradeDiction)
    TextView tradeDiction;
    @ViewById(R.id.tradeDiction_t)
    TextView tradeDiction_t;
    @ViewById(R.id.regionalism)
    TextView regionalism;
    @ViewById(R.id.regionalism_t)
    TextView regionalism_t;
    @ViewById(R.id.ifUseInvestName)
    CheckBox ifUseInvestName;
    @ViewById(R.id.organizeMode)
    TextView organizeMode;
    @ViewById(R.id.organizeMode_t)
    TextView organizeMode_t;
    @ViewById(R.id.chinaName)
    EditText chinaName;
    @ViewById(R.id.chinaName_t)
    TextView chinaName_t;
    @ViewById(R.id.corp_name_input)
    TextView corp_name_input;
    @ViewById(R.id.select_corp)
    TextView select_corp;
    @ViewById(R.id.img1)
    ImageView img1;
    @ViewById(R.id.img2)
    ImageView img2;
    @ViewById(R.id.img3)
    ImageView img3;
    @ViewById(R.id.img4)
    ImageView img4;
    @ViewById(R.id.company_t)
    TextView company_t;
    @ViewById(R.id.layout_nameInvestCapi)
    LinearLayout layout_nameInvestCapi;
    @ViewById(R.id.currency_1)
    TextView currency_1;
    @ViewById(R.id.currency_2)
    TextView currency_2;

    /**
     * Replaced wholesale when the investor screen returns. Everything else sets single fields on
     * it, and declare serialises all of it.
     */
    NameDeclarationInfo nameDeclarationInfo;

    /**
     * Runs once, after the views are bound, so every view field above is non-null here.
     */
    @AfterViews
    void createview() {
        ActivityStack.getInstance().addActivityList(this);
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.name_declaration_title));
        // Submit first validates locally. The server name check, and through it declare, runs only
        // when every required field is present.
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    checkName(true);
                }
            }
        });
        // Precondition: the starting intent must carry this extra, since the next line calls a
        // method on it without a null check.
        nameDeclarationInfo = (NameDeclarationInfo) getIntent().getSerializableExtra("nameDeclarationInfo");
        adminMain.setText(nameDeclarationInfo.getAdminMainName());
        boolean enterprise = "03".equals(nameDeclarationInfo.getAdminMain());
        // Only an enterprise may declare a branch, and only it states a currency and a total
        // investment; the co-op states 出资总额, the individual 资金数额.
        radio_group.setVisibility(enterprise ? View.VISIBLE : View.GONE);
        layout_nameInvestCapi.setVisibility(enterprise ? View.VISIBLE : View.GONE);
        currency_1.setVisibility(enterprise ? View.VISIBLE : View.GONE);
        // The branch section starts hidden and appears only when radio2 is checked, through the
        // listener below.
        layout_branch.setVisibility(View.GONE);
        // Admin type 01 gets one capital label, 02 another, and any other value, 03 included, the
        // registered-capital label.
        nameCapi_t.setText("01".equals(nameDeclarationInfo.getAdminMain()) ? "资金数额(万元)"
                : "02".equals(nameDeclarationInfo.getAdminMain()) ? "出资总额(万元)" : "注册资本(万元)");
        company_t.setText("01".equals(nameDeclarationInfo.getAdminMain()) ? R.string.declare_operator
                : "02".equals(nameDeclarationInfo.getAdminMain()) ? R.string.declare_founder : R.string.declare_investor);
        // Switching between head office and branch changes which parts make up the name, so the
        // name is recomposed.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                layout_branch.setVisibility(checkedId == R.id.radio2 ? View.VISIBLE : View.GONE);
                showName();
            }
        });
        // Only the two typed fields are watched; picked parts refresh the name from
        // onActivityResult instead.
        android.text.TextWatcher watcher = new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                showName();
            }
        };
        chinaName.addTextChangedListener(watcher);
        parentName.addTextChangedListener(watcher);
    }

    /** The organization-form dictionary of each kind of entity: 01 个体, 02 农专, 03 企业. */
    private String organizeModeType() {
        // Maps the admin type to the dictionary the organisation-form picker should load. "01"
        // gives "1", "02" gives "2", and any other value gives "3".
        return "01".equals(nameDeclarationInfo.getAdminMain()) ? "1" : "02".equals(nameDeclarationInfo.getAdminMain()) ? "2" : "3";
    }

    private boolean isBranch() {
        // radio2 counts only for an enterprise. For other types the radio group is hidden, so
        // nothing can be a branch.
        return radio2.isChecked() && "03".equals(nameDeclarationInfo.getAdminMain());
    }

    /** The name: 冠名 + 字号 + 行业 + 组织形式; a branch is named after its parent. */
    String fullName() {
        // A branch name is parent + 字号 + "分公司", and the regional, trade and organisation parts are
        // left out.
        if (isBranch()) {
            return parentName.getText().toString().trim() + chinaName.getText().toString().trim() + "分公司";
        }
        // Parts not yet picked are empty text, so before any pick the displayed name is just the
        // typed 字号.
        return regionalism.getText().toString() + chinaName.getText().toString().trim() + tradeDiction.getText().toString()
                + organizeMode.getText().toString();
    }

    private void showName() {
        corp_name_input.setText(fullName());
    }

    @Click({R.id.layout_company_type, R.id.layout_place, R.id.layout_tradeDiction, R.id.layout_regionalism,
            R.id.layout_organizeMode, R.id.currency_1, R.id.corp_name_input})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout_company_type:
                bundle.putSerializable("nameDeclarationInfo", nameDeclarationInfo);
                // Request codes 10 to 15 identify which picker answered; onActivityResult switches
                // on the same numbers.
                jumpNewActivityForResult(InvestorManageActivity_.class, 10, bundle);
                break;
            case R.id.layout_regionalism:
                // The region list is narrowed by the admin type and by the declaration's setOrg
                // value.
                bundle.putString("type", "3");
                bundle.putString("adminMain", nameDeclarationInfo.getAdminMain());
                bundle.putString("org_id", nameDeclarationInfo.getSetOrg());
                jumpNewActivityForResult(SelectIndustryActivity_.class, 11, bundle);
                break;
            case R.id.layout_tradeDiction:
                bundle.putString("type", "1");
                jumpNewActivityForResult(SelectIndustryActivity_.class, 12, bundle);
                break;
            case R.id.layout_organizeMode:
                bundle.putString("type", "2");
                bundle.putString("OrganizeModeType", organizeModeType());
                jumpNewActivityForResult(SelectIndustryActivity_.class, 13, bundle);
                break;
            case R.id.layout_place:
                bundle.putString("type", "4");
                jumpNewActivityForResult(SelectIndustryActivity_.class, 14, bundle);
                break;
            case R.id.currency_1:
                bundle.putString("type", "currency");
                // The current currency goes along as select_name so the picker knows the present
                // choice.
                bundle.putString("select_name", currency_1.getText().toString());
                jumpNewActivityForResult(SelectTypeActivity_.class, 15, bundle);
                break;
            case R.id.corp_name_input:
                // Checks the name as it stands, without sending the declaration.
                if (!chinaName.getText().toString().trim().isEmpty()) {
                    checkName(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no data, leaves the form and the declaration
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String name = data.getStringExtra("name");
        String id = data.getStringExtra("id");
        switch (requestCode) {
            case 10:
                // The investor screen returns a whole declaration object, which replaces this one,
                // so any field set before must come back in that copy.
                nameDeclarationInfo = (NameDeclarationInfo) data.getSerializableExtra("nameDeclarationInfo");
                int size = nameDeclarationInfo.getNameStocks() == null ? 0 : nameDeclarationInfo.getNameStocks().size();
                // Three investors show as "3人". None shows an empty text, and checkIsEmpty flags
                // the investor row.
                select_corp.setText(size == 0 ? "" : size + "人");
                break;
            case 11:
                regionalism.setText(name);
                nameDeclarationInfo.setRegionalism(id);
                nameDeclarationInfo.setRegionalismName(name);
                break;
            case 12:
                tradeDiction.setText(name);
                nameDeclarationInfo.setTradeDiction(id);
                nameDeclarationInfo.setTradeDictionName(name);
                break;
            case 13:
                organizeMode.setText(name);
                nameDeclarationInfo.setOrganizeMode(id);
                nameDeclarationInfo.setOrganizeModeName(name);
                break;
            case 14:
                addr.setText(name);
                nameDeclarationInfo.setDistrict(id);
                nameDeclarationInfo.setDistrictName(name);
                break;
            case 15:
                currency_1.setText(name);
                // One currency pick is shown in both currency views.
                currency_2.setText(name);
                nameDeclarationInfo.setNameCapiType(id);
                nameDeclarationInfo.setNameCapiTypeName(name);
                break;
        }
        // Every accepted result recomposes the displayed name, even when the changed part is not
        // in it.
        showName();
    }

    /**
     * Marks every missing field at once; when all are there, fills nameDeclarationInfo.
     */
    boolean checkIsEmpty() {
        boolean isFinish = true;
        // All labels are reset first, so flags from an earlier failed submit clear once those
        // fields are filled.
        TextView[] labels = {regionalism_t, chinaName_t, tradeDiction_t, organizeMode_t, addr_t, nameCapi_t, company_t, parentName_t};
        for (TextView label : labels) {
            setFinishColor(label);
        }
        // A branch skips the three name parts that its name does not use.
        if (!isBranch() && regionalism.getText().toString().isEmpty()) {
            setUnfinishedColor(regionalism_t);
            isFinish = false;
        }
        if (chinaName.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(chinaName_t);
            isFinish = false;
        }
        if (!isBranch() && tradeDiction.getText().toString().isEmpty()) {
            setUnfinishedColor(tradeDiction_t);
            isFinish = false;
        }
        if (!isBranch() && organizeMode.getText().toString().isEmpty()) {
            setUnfinishedColor(organizeMode_t);
            isFinish = false;
        }
        if (addr.getText().toString().isEmpty()) {
            setUnfinishedColor(addr_t);
            isFinish = false;
        }
        // Capital must be a positive decimal. Blank, "0", negative or non-numeric text flags the
        // field.
        if (!isNumber(nameCapi.getText().toString().trim())) {
            setUnfinishedColor(nameCapi_t);
            isFinish = false;
        }
        if (nameDeclarationInfo.getNameStocks() == null || nameDeclarationInfo.getNameStocks().isEmpty()) {
            setUnfinishedColor(company_t);
            isFinish = false;
        }
        if (isBranch() && parentName.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(parentName_t);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_error);
            return false;
        }
        // The object is written only after every check passes, so a failed submit changes nothing
        // in it.
        nameDeclarationInfo.setChinaName(chinaName.getText().toString().trim());
        nameDeclarationInfo.setCorpName(fullName());
        nameDeclarationInfo.setNameCapi(new BigDecimal(nameCapi.getText().toString().trim()));
        String investCapi = nameInvestCapi.getText().toString().trim();
        // Investment capital is optional. Blank, zero or invalid text is stored as null, not as an
        // error.
        nameDeclarationInfo.setNameInvestCapi(isNumber(investCapi) ? new BigDecimal(investCapi) : null);
        nameDeclarationInfo.setIfFenZhi(isBranch());
        nameDeclarationInfo.setParentName(isBranch() ? parentName.getText().toString().trim() : null);
        nameDeclarationInfo.setIfUseInvestName(ifUseInvestName.isChecked());
        nameDeclarationInfo.setAddr(addr.getText().toString());
        // The applicant's name, identity number and mobile come from stored preferences and fall
        // back to empty strings.
        nameDeclarationInfo.setApplyName(preferences.getString("name", ""));
        nameDeclarationInfo.setApplyIdentNo(preferences.getString("idNumber", ""));
        nameDeclarationInfo.setApplyMobile(preferences.getString("mobile", ""));
        return true;
    }

    private static boolean isNumber(String s) {
        try {
            // BigDecimal throws NumberFormatException for blank or non-numeric text. "-5" has
            // signum −1 and fails, while "1e2" parses as 100 and passes.
            return new BigDecimal(s).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks the name against existing names, forbidden words and trademarks; a hit shows them,
     * a clean name is declared when submit is set, else only told.
     */
    private void checkName(final boolean submit) {
        // The sign is computed over the name and region_id before access_token is added, so the
        // token is not part of what gets signed.
        Map<String, String> params = new HashMap<>();
        params.put("name", fullName());
        // Without a preferred region stored, "2" is sent.
        params.put("region_id", preferences.getString("preferredRegion_id", "2"));
        params.put("sign", SHA1.signRequestParameters(params));
        params.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/name_check").params(params)
                .post(new ResultCallback<Response<NameCheckInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip(R.string.fail_other_msg);
                    }

                    @Override
                    public void onResponse(Response<NameCheckInfo> response) {
                        if (response != null) {
                            // Errors are told at three levels: a transport code other than 1, a
                            // body whose success is false, and a null response.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    NameCheckInfo checkInfo = response.getBody().getData();
                                    // A hit in any of the three lists opens the conflict screen
                                    // instead. In that case nothing is declared, even on submit,
                                    // and the user stays on this form.
                                    if (isEmpty(checkInfo.getNameDuplicates()) && isEmpty(checkInfo.getMatchedForbiddenWords())
                                            && isEmpty(checkInfo.getMatchedTrademark())) {
                                        if (submit) {
                                            declare();
                                        } else {
                                            tip(R.string.name_check_pass);
                                        }
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("checkInfo", checkInfo);
                                        jumpNewActivity(CheckWeightActivfity_.class, bundle);
                                    }
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }

    private static boolean isEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }

    private void declare() {
        // The same JSON text is both the request body and the input of the sign, so it must be
        // sent exactly as produced here.
        String declaration = new Gson().toJson(nameDeclarationInfo);
        // The sign is the SHA-1 digest of the JSON followed by a fixed suffix.
        String sign = SHA1.SHA1Digest(declaration + "YOUR_SIGN_SECRET");
        // The token, sign and region travel in the query string because the body carries the JSON.
        String params = "?&access_token=" + preferences.getString("access_token", "") + "&sign=" + sign
                + "&region_id=" + preferences.getString("preferredRegion_id", "2");
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8002/api/businesses/name_declare" + params)
                .json(declaration)
                .postJson(new ResultCallback<Response<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip(R.string.fail_other_msg);
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // The data is the name's pre-approval number (名称预选号).
                                    tip(getString(R.string.declare_success) + response.getBody().getData());
                                    // The local broadcast lets any registered screen reload its
                                    // list. The activity stack is then told to finish activities,
                                    // and this screen finishes itself.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_work"));
                                    ActivityStack.getInstance().finishActivities();
                                    finish();
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }
}
