/*
 * Screen for editing the financial part of a CorporationCustomInfo supplied by the caller and
 * returning the edited object as the activity result. createview loads the object from the intent,
 * fills the inputs, sets the radio groups and section visibility, and installs length limits. The
 * radio listeners and the account-type picker write the user's choices straight into that same
 * object. The complete button runs checkIsFinsh, which colours each required label by whether its
 * field is filled, using setFinsh for the agent fields. Only on success does it copy the text into
 * the object and return it with RESULT_OK.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The layout id is given here, so views are bound and createview is run after the layout is set,
 * not called directly.
 */
@EActivity(R.layout.activity_financial)
public class FinancialActivity extends BaseActivity {

    @ViewById(R.id.radioGroup)
    RadioGroup radioGroup;
    @ViewById(R.id.radioGroup2)
    RadioGroup radioGroup2;
    @ViewById(R.id.layout_1)
    LinearLayout layout1;
    @ViewById(R.id.layout_finSoft)
    LinearLayout layoutFinSoft;
    @ViewById(R.id.layout_jz)
    LinearLayout layoutJz;

    @ViewById(R.id.finSoft)
    EditText finSoft;
    @ViewById(R.id.finSoft_t)
    TextView finSoftTv;
    @ViewById(R.id.accountType)
    TextView accountType;
    @ViewById(R.id.accountType_t)
    TextView accountTypeTv;
    @ViewById(R.id.accountName)
    EditText accountName;
    @ViewById(R.id.accountName_t)
    TextView accountNameTv;
    @ViewById(R.id.accountSocialCreditCode)
    EditText accountSocialCreditCode;
    @ViewById(R.id.accountSocialCreditCode_t)
    TextView accountSocialCreditCodeTv;
    @ViewById(R.id.accountAddr)
    EditText accountAddr;
    @ViewById(R.id.accountAddr_t)
    TextView accountAddrTv;
    @ViewById(R.id.accountContact)
    EditText accountContact;
    @ViewById(R.id.accountContact_t)
    TextView accountContactTv;
    @ViewById(R.id.accountTel)
    EditText accountTel;
    @ViewById(R.id.accountTel_t)
    TextView accountTelTv;


    /**
     * Working copy received from the intent and sent back on completion. Radio listeners,
     * onActivityResult and checkIsFinsh all change it in place.
     */
    private CorporationCustomInfo corporationCustomInfo;
    /**
     * Read from preferences in createview, and used only to decide whether the market-flag section
     * is shown.
     */
    private String enterpriseType;
    /**
     * Shared between checkIsFinsh and setFinsh: checkIsFinsh sets it to true, and either method
     * may clear it when a required field is empty.
     */
    private boolean isFinish;

    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText("财务信息");
        // The complete button returns the object only when validation passes; otherwise the screen
        // stays open with the empty labels marked.
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    Intent intent = new Intent();
                    intent.putExtra("corporationCustomInfo", corporationCustomInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Defaults to an empty string when the key is absent, so the chain of equals calls below
        // does not meet null in that case.
        enterpriseType = preferences.getString("EnterpriseType", "");
        // Both listeners write into corporationCustomInfo, which is assigned further down. This
        // works because they fire only on check() calls, and those come after the assignment; any
        // check() moved above it would hit a null object.
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Market flag is stored as "1" for yes and "2" for no.
                        switch (checkedId) {
                            case R.id.radio_yes:
                                corporationCustomInfo.setMarketFlag("1");
                                break;
                            case R.id.radio_no:
                                corporationCustomInfo.setMarketFlag("2");
                                break;

                        }
                    }

                });
        radioGroup2
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Account flag follows the same "1"/"2" coding and also shows or hides the
                        // finance-software row.
                        switch (checkedId) {
                            case R.id.radio2_yes:
                                corporationCustomInfo.setAccountFlag("1");
                                layoutFinSoft.setVisibility(View.VISIBLE);
                                break;
                            case R.id.radio2_no:
                                corporationCustomInfo.setAccountFlag("2");
                                layoutFinSoft.setVisibility(View.GONE);
                                break;

                        }
                    }
                });

        // The caller must supply this extra; every line below dereferences the object without a
        // null check.
        corporationCustomInfo = (CorporationCustomInfo) getIntent().getSerializableExtra("corporationCustomInfo");
        accountName.setText(corporationCustomInfo.getAccountName());
        // Only "1" counts as self bookkeeping with the agent section hidden. Any other non-null
        // code shows the agent section, and a null type leaves both the text and the section as
        // the layout defines them.
        if (corporationCustomInfo.getAccountType() != null) {
            if (corporationCustomInfo.getAccountType().equals("1")) {
                accountType.setText("自理记账");
                layoutJz.setVisibility(View.GONE);
            } else {
                accountType.setText("委托代理记账");
                layoutJz.setVisibility(View.VISIBLE);
            }
        }
        accountSocialCreditCode.setText(corporationCustomInfo
                .getAccountSocialCreditCode());
        accountAddr.setText(corporationCustomInfo.getAccountAddr());
        accountContact.setText(corporationCustomInfo
                .getAccountContact());
        accountTel.setText(corporationCustomInfo.getAccountTel());

        // These enterprise types hide the market flag section
        if (enterpriseType.equals("私营其他企业") || enterpriseType.equals("非私营其他企业")
                || enterpriseType.equals("个体工商户") || enterpriseType.equals("私营分支机构")
                || enterpriseType.equals("非私营分支机构") || enterpriseType.equals("农民专业合作社")
                || enterpriseType.equals("非公司外商投资企业") || enterpriseType.equals("外商投资合伙企业")
                || enterpriseType.equals("外国企业经营活动")) {
            layout1.setVisibility(View.GONE);
        } else {
            layout1.setVisibility(View.VISIBLE);
            // A stored flag selects the matching button, which also fires the listener and writes
            // the same value back. A null flag becomes "1" without checking a button, so the group
            // shows no selection.
            if (corporationCustomInfo.getMarketFlag() != null) {
                if (corporationCustomInfo.getMarketFlag().equals("1"))
                    radioGroup.check(R.id.radio_yes);
                else radioGroup.check(R.id.radio_no);
            } else corporationCustomInfo.setMarketFlag("1");
        }
        // For "1", the saved software name is loaded and the row is shown by the listener. For
        // "2", the listener hides the row. A null flag becomes "1" with no button checked, so the
        // row keeps its layout visibility.
        if (corporationCustomInfo.getAccountFlag() != null) {
            if (corporationCustomInfo.getAccountFlag().equals("1")) {
                radioGroup2.check(R.id.radio2_yes);
                finSoft.setText(corporationCustomInfo.getFinSoft());
            } else
                radioGroup2.check(R.id.radio2_no);
        } else corporationCustomInfo.setAccountFlag("1");
        promptingDialog();
        // Length limits, in characters: software 100, agent name and address 255, credit code 18,
        // contact 32.
        finSoft
                .setFilters(new InputFilter[]{new MaxTextLengthFilter(100,
                        finSoft)});
        accountName.setFilters(new InputFilter[]{new MaxTextLengthFilter(255,
                accountName)});
        accountSocialCreditCode
                .setFilters(new InputFilter[]{new MaxTextLengthFilter(18,
                        accountSocialCreditCode)});
        accountAddr.setFilters(new InputFilter[]{new MaxTextLengthFilter(255,
                accountAddr)});
        accountContact.setFilters(new InputFilter[]{new MaxTextLengthFilter(32,
                accountContact)});
    }

    /**
     * Returns true only when every required field is filled; on true it has already written the
     * inputs into corporationCustomInfo.
     */
    private boolean checkIsFinsh() {
        boolean bl = false;
        // Labels are first reset to the finished colour, so a field filled since the last attempt
        // loses its warning colour.
        isFinish = true;
        setAnnualFinishColor(finSoftTv);
        setAnnualFinishColor(accountTypeTv);


        if (corporationCustomInfo.getAccountFlag().equals("1")) {
            if (finSoft.getText().toString().isEmpty()) {
                setUnfinishedColor(finSoftTv);
                isFinish = false;
            }
        }

        // An empty type text marks the type label. If no type was ever chosen, the agent fields
        // are checked too. A type of "2" (agent) checks the agent fields even when the type text
        // is filled.
        if (accountType.getText().toString().isEmpty()) {
            setUnfinishedColor(accountTypeTv);
            isFinish = false;
            if (corporationCustomInfo.getAccountType() == null) {
                setFinsh();
            }
        } else if (corporationCustomInfo.getAccountType().equals("2")) {
            setFinsh();
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else {
            // Example: flag "1", software "X", type "1". No label is marked and isFinish stays
            // true. The software name is saved, the agent fields are set to null, and the method
            // returns true.
            if (corporationCustomInfo.getAccountFlag().equals("1"))
                corporationCustomInfo.setFinSoft(finSoft.getText()
                        .toString());
            if (corporationCustomInfo.getAccountType().equals("2")) {
                corporationCustomInfo.setAccountName(accountName.getText()
                        .toString());
                corporationCustomInfo
                        .setAccountSocialCreditCode(accountSocialCreditCode
                                .getText().toString());
                corporationCustomInfo
                        .setAccountAddr(accountAddr.getText().toString());
                corporationCustomInfo.setAccountTel(accountTel.getText()
                        .toString());
                corporationCustomInfo
                        .setAccountContact(accountContact.getText().toString());
            } else {
                // For any type other than "2", the agent fields are cleared so stale agent data is
                // not returned.
                corporationCustomInfo.setAccountName(null);
                corporationCustomInfo.setAccountSocialCreditCode(null);
                corporationCustomInfo.setAccountAddr(null);
                corporationCustomInfo.setAccountTel(null);
                corporationCustomInfo.setAccountContact(null);
            }
            bl = true;
        }
        return bl;
    }

    /**
     * Checks the five agent inputs. It never sets isFinish to true, so it relies on checkIsFinsh
     * having reset it first.
     */
    private void setFinsh() {
        setAnnualFinishColor(accountNameTv);
        setAnnualFinishColor(accountSocialCreditCodeTv);
        setAnnualFinishColor(accountAddrTv);
        setAnnualFinishColor(accountTelTv);
        setAnnualFinishColor(accountContactTv);
        if (accountName.getText().toString().isEmpty()) {
            setUnfinishedColor(accountNameTv);
            isFinish = false;
        }
        if (accountSocialCreditCode.getText().toString().isEmpty()) {
            setUnfinishedColor(accountSocialCreditCodeTv);
            isFinish = false;
        }

        if (accountContact.getText().toString().isEmpty()) {
            setUnfinishedColor(accountContactTv);
            isFinish = false;
        }
        if (accountTel.getText().toString().isEmpty()) {
            setUnfinishedColor(accountTelTv);
            isFinish = false;
        }

        if (accountAddr.getText().toString().isEmpty()) {
            setUnfinishedColor(accountAddrTv);
            isFinish = false;
        }
    }

    /**
     * Only the account-type row is handled. It opens the shared picker with the "JJFS" list, and
     * onActivityResult reads its answer by request code 2000.
     */
    @Click(R.id.layout_accountType)
    void clickAction(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.layout_accountType:
                bundle = new Bundle();
                bundle.putString("type", "JJFS");
                jumpNewActivityForResult(SelectActivity_.class, 2000, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are tested, not resultCode. "Value" is the
        // display text and "ValueId" the stored code.
        if (requestCode == 2000 && data != null) {
            accountType.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setAccountType(data.getStringExtra("ValueId"));
            // A code of "2" shows the agent section and any other code hides it, matching what
            // createview does for a loaded type of "2".
            if (data.getStringExtra("ValueId").equals("2")) {
                layoutJz.setVisibility(View.VISIBLE);
            } else layoutJz.setVisibility(View.GONE);
        }
        // Passed on to the base class after handling, so BaseActivity can also see every result.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
