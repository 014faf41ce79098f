/*
 * Edits the self-regulation section of a CorporationCustomInfo: an audit type code ("1" for
 * internal, anything else treated as external), the audit institution list for the external case,
 * a yes/no existing-problems flag and a problems text. The audit type comes back from
 * SelectActivity (code 2000). The list comes from AuditManageActivity (code 2001), which receives
 * and returns the whole info object. The radio group writes its flag straight into the object,
 * while the problems text is copied only in checkIsFinsh. On success the object is returned as
 * "corporationCustomInfo" with RESULT_OK.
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

@EActivity(R.layout.activity_business_regulation)
public class BusinessRegulationActivity extends BaseActivity {

    @ViewById(R.id.layout_isAudited)
    LinearLayout layoutIsAudited;

    @ViewById(R.id.layout_auditInfoList)
    LinearLayout layoutAuditInfoList;

    @ViewById(R.id.isAudited_t)
    TextView isAuditedTv;

    @ViewById(R.id.auditInfoList_t)
    TextView auditInfoListTv;

    @ViewById(R.id.problems_t)
    TextView problemsTv;

    @ViewById(R.id.problems)
    EditText problems;

    @ViewById(R.id.isAudited)
    TextView isAudited;

    @ViewById(R.id.auditInfoList_status)
    TextView auditInfoListStatus;

    @ViewById(R.id.radioGroup)
    RadioGroup radioGroup;

    private CorporationCustomInfo corporationCustomInfo;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("企业自律管理情况");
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
        corporationCustomInfo = (CorporationCustomInfo) getIntent().getSerializableExtra("corporationCustomInfo");
        // A null audit code leaves the label empty and the list row at its layout visibility; any
        // code other than "1" shows the list row.
        if (corporationCustomInfo.getIsAudited() != null) {
            if (corporationCustomInfo.getIsAudited().equals("1")) {
                isAudited.setText("内审");
                layoutAuditInfoList.setVisibility(View.GONE);


            } else {
                isAudited.setText("外审");
                layoutAuditInfoList.setVisibility(View.VISIBLE);
            }
        }
        if (corporationCustomInfo.getAuditInfoList() != null && corporationCustomInfo.getAuditInfoList().size() > 0) {
            auditInfoListStatus.setText("已填写");
        }
        // A missing flag defaults to "1" in the model; no radio button is checked for it here.
        if (corporationCustomInfo.getExistingProblems() != null) {
            if (corporationCustomInfo.getExistingProblems().equals("1")) {
                radioGroup.check(R.id.radio_yes);
            } else {
                radioGroup.check(R.id.radio_no);
            }
        } else {
            corporationCustomInfo.setExistingProblems("1");
        }
        problems.setText(corporationCustomInfo.getProblems());
        // The listener is attached after the initial check call so that restoring the saved state
        // does not fire it. It reads the corporationCustomInfo field on each change, so after a
        // 2001 result it writes into the replacement object.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes:
                        corporationCustomInfo.setExistingProblems("1");
                        break;
                    case R.id.radio_no:
                        corporationCustomInfo.setExistingProblems("2");
                        break;
                }
            }
        });
        promptingDialog();
        problems.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, problems)});
    }


    /**
     * The audit list screen gets the entire info object and returns it whole; the type picker is
     * opened with the "WBPS" type key.
     */
    @Click({R.id.layout_isAudited, R.id.layout_auditInfoList})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout_auditInfoList:
                bundle.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(AuditManageActivity_.class, 2001, bundle);
                break;
            case R.id.layout_isAudited:
                bundle.putString("type", "WBPS");
                jumpNewActivityForResult(SelectActivity_.class, 2000, bundle);
                break;
        }
    }

    /**
     * Returns true only when the audit-type label and problems text are filled and, for code "2",
     * the audit list has at least one entry; other codes besides "1" skip the list check. For
     * example, code "2" with an empty list marks the list label, shows the tip and returns false.
     * On success the problems text is saved, and code "1" clears the audit list so entries kept
     * under another choice are dropped.
     */
    private boolean checkIsFinsh() {
        boolean isFinish = true;
        setAnnualFinishColor(isAuditedTv);
        setAnnualFinishColor(problemsTv);
        if (isAudited.getText().toString().isEmpty()) {
            setUnfinishedColor(isAuditedTv);
            isFinish = false;
        }

        if (problems.getText().toString().isEmpty()) {
            setUnfinishedColor(problemsTv);
            isFinish = false;
        }

        if (corporationCustomInfo.getIsAudited() != null) {
            if (corporationCustomInfo.getIsAudited().equals("2")) {
                if (corporationCustomInfo.getAuditInfoList() != null && corporationCustomInfo.getAuditInfoList().size() > 0) {
                    setAnnualFinishColor(auditInfoListTv);
                } else {
                    setUnfinishedColor(auditInfoListTv);
                    isFinish = false;
                }
            }
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            corporationCustomInfo.setProblems(problems.getText().toString());
            if (corporationCustomInfo.getIsAudited().equals("1")) {
                corporationCustomInfo.setAuditInfoList(null);
            }
            return true;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SelectActivity supplies the display text as "Value" and the code as "ValueId"; the code
        // decides whether the audit list row is shown.
        if (requestCode == 2000 && data != null) {
            isAudited.setText(data.getStringExtra("Value"));
            String valueId = data.getStringExtra("ValueId");
            corporationCustomInfo.setIsAudited(valueId);
            if (valueId.equals("1")) {
                layoutAuditInfoList.setVisibility(View.GONE);
            } else {
                layoutAuditInfoList.setVisibility(View.VISIBLE);
            }
        }
        if (requestCode == 2001 && data != null) {
            // The returned object replaces the field entirely. The audit code and problem flag set
            // earlier on this screen were already in the object sent, so they come back with it.
            // The status shows the filled marker only when the list is non-empty and is cleared
            // otherwise.
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            if (corporationCustomInfo.getAuditInfoList() != null && corporationCustomInfo.getAuditInfoList().size() > 0) {
                auditInfoListStatus.setText("已填写");
            } else {
                auditInfoListStatus.setText(null);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
