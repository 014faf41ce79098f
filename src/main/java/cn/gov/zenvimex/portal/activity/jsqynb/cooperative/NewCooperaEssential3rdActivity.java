/*
 * Edits the employee counts of the Corporation passed in under "Corporation": total, farmers,
 * additions, quits and, for report years from 2016 on, female and member counts, plus two publish
 * toggles. createview loads existing EmployeeStats through initVale and initPublish, creates empty
 * stats when there are none, and then attaches listeners. The toggles write straight into detail.
 * The counts are copied only when Complete passes checkIsEmpty, after which sendNotification
 * returns detail with RESULT_OK. A watcher on the total field warns at 500 or more and drops
 * leading zeros.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats;
import cn.gov.zenvimex.portal.view.CustomEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coopera_information_3rd)
public class NewCooperaEssential3rdActivity extends BaseActivity {

    @ViewById(R.id.PRAC_PERSON_NUM)
    CustomEditText pracPersonNum;

    @ViewById(R.id.FARMER_NUM)
    CustomEditText farmerNum;

    @ViewById(R.id.ADD_NUM)
    CustomEditText addNum;

    @ViewById(R.id.EXIT_NUM)
    CustomEditText exitNum;

    @ViewById(R.id.WOM_EMP_NUM)
    CustomEditText womEmpNum;

    @ViewById(R.id.NZ_EMP_NUM)
    EditText nzEmpNum;

    @ViewById(R.id.PRAC_PERSON_NUM_T)
    TextView pracPersonNumTv;

    @ViewById(R.id.FARMER_NUM_T)
    TextView farmerNumTv;

    @ViewById(R.id.ADD_NUM_T)
    TextView addNumTv;

    @ViewById(R.id.EXIT_NUM_T)
    TextView exitNumTv;

    @ViewById(R.id.WOM_EMP_NUM_T)
    TextView womEmpNumTv;

    @ViewById(R.id.NZ_EMP_NUM_T)
    TextView nzEmpNumTv;

    @ViewById(R.id.openTotal)
    CheckBox openTotal;

    @ViewById(R.id.openFemale)
    CheckBox openFemale;

    @ViewById(R.id.layout2)
    LinearLayout layout2;

    /**
     * With a null year, layout2 stays visible. initVale, checkIsEmpty and getReportValue handle
     * its two fields only for a parsed year of 2016 or later.
     */
    @Extra("year")
    String year;

    /**
     * Corporation being edited in place and returned whole, so other sections come back as they
     * arrived.
     */
    @Extra("Corporation")
    Corporation detail;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("人员分类统计");
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });

        if (year != null && Integer.parseInt(year) < 2016) {
            layout2.setVisibility(View.GONE);
        }

        initVale();
        initPublish();
        // A corporation without employee stats gets an empty one for the toggles and Complete to
        // fill.
        if (detail.getEmployeeStats() == null) {
            detail.setEmployeeStats(new EmployeeStats());
        }

        // These listeners are attached after initPublish has set the checked states, so loading
        // does not fire them. They rely on the EmployeeStats created just above.
        openTotal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openTotal.setText("公示");
                    detail.getEmployeeStats().setOpenMember(true);
                } else {
                    openTotal.setText("不公示");
                    detail.getEmployeeStats().setOpenMember(false);
                }
            }
        });

        openFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openFemale.setText("公示");
                    detail.getEmployeeStats().setOpenFemale(true);
                } else {
                    openFemale.setText("不公示");
                    detail.getEmployeeStats().setOpenFemale(false);
                }
            }
        });


        // The watcher is attached on focus rather than at setup, so the setText in initVale
        // neither triggers the 500 tip nor strips zeros. Removing it before adding keeps exactly
        // one registration across repeated focus gains.
        pracPersonNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pracPersonNum.removeTextChangedListener(textWatcher);
                    pracPersonNum.addTextChangedListener(textWatcher);
                }
            }
        });

    }


    void initVale() {
        if (year != null && Integer.parseInt(year) >= 2016 && detail.getEmployeeStats() != null) {
            womEmpNum.setText(detail.getEmployeeStats().getFemale());
            nzEmpNum.setText(detail.getEmployeeStats().getMember());
        }

        if (detail.getEmployeeStats() != null) {
            pracPersonNum.setText(detail.getEmployeeStats().getTotal());
            farmerNum.setText(detail.getEmployeeStats().getFarmers());
            addNum.setText(detail.getEmployeeStats().getAdditions());
            exitNum.setText(detail.getEmployeeStats().getQuits());
        }
    }

    /**
     * The checkbox text is set here as well as the checked state, because the listeners that would
     * set it are not attached yet.
     */
    void initPublish() {
        EmployeeStats employeeStats = detail.getEmployeeStats();
        if (employeeStats != null) {
            if (employeeStats.isOpenMember()) {
                openTotal.setChecked(true);
                openTotal.setText("公示");
            } else {
                openTotal.setChecked(false);
                openTotal.setText("不公示");
            }

            if (employeeStats.isOpenFemale()) {
                openFemale.setChecked(true);
                openFemale.setText("公示");
            } else {
                openFemale.setChecked(false);
                openFemale.setText("不公示");
            }
        }
    }

    void sendNotification() {
        Intent intent = new Intent();
        intent.putExtra("Corporation", detail);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true only when all required counts are filled and no party member count exceeds the
     * total; on true the counts are already copied into detail. Labels are reset to the finished
     * colour first, so earlier warnings clear.
     */
    private boolean checkIsEmpty() {
        boolean ishow = false;
        boolean isFinish = true;

        setAnnualFinishColor(pracPersonNumTv);
        setAnnualFinishColor(farmerNumTv);
        setAnnualFinishColor(addNumTv);
        setAnnualFinishColor(exitNumTv);

        if (pracPersonNum.getText().toString().isEmpty()) {
            setUnfinishedColor(pracPersonNumTv);
            isFinish = false;
        }

        if (farmerNum.getText().toString().isEmpty()) {
            setUnfinishedColor(farmerNumTv);
            isFinish = false;
        }

        if (addNum.getText().toString().isEmpty()) {
            setUnfinishedColor(addNumTv);
            isFinish = false;

        }

        if (exitNum.getText().toString().isEmpty()) {
            setUnfinishedColor(exitNumTv);
            isFinish = false;
        }
        if (year != null && Integer.parseInt(year) >= 2016) {
            setAnnualFinishColor(nzEmpNumTv);
            setAnnualFinishColor(womEmpNumTv);

            if (nzEmpNum.getText().toString().isEmpty()) {
                setUnfinishedColor(nzEmpNumTv);
                isFinish = false;

            }

            if (womEmpNum.getText().toString().isEmpty()) {
                setUnfinishedColor(womEmpNumTv);
                isFinish = false;

            }

        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else if (annualReportInfo.getCorporation() != null && annualReportInfo.getCorporation().getPartyInfo() != null) {
            String PARTY_MEMBER_NUM = annualReportInfo.getCorporation().getPartyInfo().getPartyMemberCount();
            if (PARTY_MEMBER_NUM != null && Integer.parseInt(PARTY_MEMBER_NUM) > Integer.parseInt(pracPersonNum.getText().toString())) {
                tip(R.string.total_number_waring);
            } else {
                getReportValue();
                ishow = true;
            }

        } else {
            getReportValue();
            ishow = true;
        }
        return ishow;

    }

    /**
     * Counts are stored as the typed text, not as numbers. Female and member are written only for
     * 2016 on, so for earlier years detail keeps whatever it held.
     */
    void getReportValue() {
        detail.getEmployeeStats().setTotal(pracPersonNum.getText().toString());
        detail.getEmployeeStats().setFarmers(farmerNum.getText().toString());
        detail.getEmployeeStats().setAdditions(addNum.getText().toString());
        detail.getEmployeeStats().setQuits(exitNum.getText().toString());
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.getEmployeeStats().setFemale(womEmpNum.getText().toString());
            detail.getEmployeeStats().setMember(nzEmpNum.getText().toString());
        }
    }

    /**
     * Used only on the total field. onTextChanged parses the whole field each time. A value of 500
     * or more shows the wom_emp_num tip on every change while it stays that high. Empty or
     * non-numeric text is only logged.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int NUM = Integer.parseInt(pracPersonNum.getText().toString());
                if (NUM >= 500) {
                    tip(R.string.wom_emp_num);
                }

            } catch (Exception e) {
                Log.d("TAG", "onTextChanged" + e.getMessage().toString());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strip a leading zero from multi-digit input
            if (!s.toString().isEmpty() && s.length() > 1 && s.toString().substring(0, 1).equals("0")) {
                // The delete edits s, which runs this watcher again, so "007" loses one zero per
                // pass and ends as "7". A lone "0" is kept.
                s.delete(0, 1);
            }
        }
    };

}
