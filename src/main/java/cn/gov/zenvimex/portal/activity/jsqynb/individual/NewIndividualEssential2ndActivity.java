/*
 * Lets the user enter nine employee counts for the Corporation passed in as an extra, and returns
 * the updated Corporation to the caller as the activity result. Once the views are ready,
 * createview fills the fields from the corporation's EmployeeStats, makes sure a stats object
 * exists, and attaches a watcher to the total field. The right title button runs checkIsEmpty.
 * That method validates the input, copies the field text into the stats through getReportValue,
 * and only then lets sendNotification return the object under the "Corporation" key and finish.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations injects the views and extras into a generated subclass,
 * NewIndividualEssential2ndActivity_, and that subclass is the class other screens launch.
 */
@EActivity(R.layout.activity_individual_essential_information_2nd)
public class NewIndividualEssential2ndActivity extends BaseActivity {
    /**
     * Each count has an EditText for input and a label TextView with the "_T" id suffix, and
     * checkIsEmpty recolors that label.
     */
    @ViewById(R.id.total)
    EditText total;
    @ViewById(R.id.total_T)
    TextView totalTv;

    @ViewById(R.id.universityOperators)
    EditText universityOperators;
    @ViewById(R.id.universityOperators_T)
    TextView universityOperatorsTv;
    @ViewById(R.id.universityEmployees)
    EditText universityEmployees;
    @ViewById(R.id.universityEmployees_T)
    TextView universityEmployeesTv;

    @ViewById(R.id.retiredSoldierOperators)
    EditText retiredSoldierOperators;
    @ViewById(R.id.retiredSoldierOperators_T)
    TextView retiredSoldierOperatorsTv;
    @ViewById(R.id.retiredSoldierEmployees)
    EditText retiredSoldierEmployees;
    @ViewById(R.id.retiredSoldierEmployees_T)
    TextView retiredSoldierEmployeesTv;

    @ViewById(R.id.disabledOperators)
    EditText disabledOperators;
    @ViewById(R.id.disabledOperators_T)
    TextView disabledOperatorsTv;
    @ViewById(R.id.disabledEmployees)
    EditText disabledEmployees;
    @ViewById(R.id.disabledEmployees_T)
    TextView disabledEmployeesTv;

    @ViewById(R.id.rehiredOperators)
    EditText rehiredOperators;
    @ViewById(R.id.rehiredOperators_T)
    TextView rehiredOperatorsTv;
    @ViewById(R.id.rehiredEmployees)
    EditText rehiredEmployees;
    @ViewById(R.id.rehiredEmployees_T)
    TextView rehiredEmployeesTv;
    @ViewById(R.id.female_T)
    TextView femaleTv;

    @ViewById(R.id.holdingType_T)
    TextView holdingTypeTv;


    @Extra("year")
    String year;
    /**
     * Corporation handed over by the caller; its EmployeeStats is edited and the same object is
     * put back into the result intent.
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
        // initVale runs before the default stats object is created, so a corporation with no stats
        // leaves every field empty; getReportValue later relies on the non-null stats that is set
        // here.
        initVale();
        if (detail.getEmployeeStats() == null) {
            detail.setEmployeeStats(new EmployeeStats());
        }
        // The listener is added after initVale has set the text, so prefilled values are neither
        // warned about nor stripped of a leading zero.
        total.addTextChangedListener(textWatcher);

    }

    void initVale() {
        EmployeeStats employeeStats=detail.getEmployeeStats();
        if(employeeStats!=null) {
            total.setText(employeeStats.getTotal());
            universityOperators.setText(employeeStats.getUniversityOperators());
            universityEmployees.setText(employeeStats.getUniversityEmployees());
            retiredSoldierOperators.setText(employeeStats.getRetiredSoldierOperators());
            retiredSoldierEmployees.setText(employeeStats.getRetiredSoldierEmployees());
            disabledOperators.setText(employeeStats.getDisabledOperators());
            disabledEmployees.setText(employeeStats.getDisabledEmployees());
            rehiredOperators.setText(employeeStats.getRehiredOperators());
            rehiredEmployees.setText(employeeStats.getRehiredEmployees());
        }
    }

    /**
     * Warns while the user types a total; text that is empty or not a number makes parseInt throw,
     * and the exception is only logged.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // The focus check limits the warning to user edits: typing "500" calls tip, "499"
                // does not, and programmatic changes to an unfocused field are ignored.
                if (total.isFocused()) {
                    if (Integer.parseInt(total.getText().toString()) >= 500) {
                        tip(R.string.wom_emp_num);
                    }
                }
            } catch (Exception e) {
                Log.d("TAG", "onTextChanged" + e.getMessage().toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int
                after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // strip a leading zero
            if (!s.toString().isEmpty()) {
                // A lone "0" is kept and only longer text loses its first zero, e.g. "05" becomes
                // "5"; the delete fires this callback again, so "007" goes to "07" and then to
                // "7".
                if (s.length() > 1) {
                    if (s.toString().substring(0, 1).equals("0")) {
                        s.delete(0, 1);
                    }
                }
            }
        }
    };

    /**
     * The parent screen reads this result under request code 3004 and the "Corporation" key.
     */
    void sendNotification() {
        Intent intent = new Intent();
        intent.putExtra("Corporation", detail);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true only when all nine fields are filled and the report's party member count, if
     * present, does not exceed the total. Labels are first reset to the finished color so marks
     * left from an earlier failed attempt disappear. Then every empty field's label is marked, and
     * one shared tip is shown.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = false;

        setAnnualFinishColor(totalTv);
        setAnnualFinishColor(universityOperatorsTv);
        setAnnualFinishColor(universityEmployeesTv);
        setAnnualFinishColor(retiredSoldierOperatorsTv);
        setAnnualFinishColor(retiredSoldierEmployeesTv);
        setAnnualFinishColor(disabledOperatorsTv);
        setAnnualFinishColor(disabledEmployeesTv);
        setAnnualFinishColor(rehiredOperatorsTv);
        setAnnualFinishColor(rehiredEmployeesTv);
        // The flag starts true after the reset, and any empty field below clears it.
        isFinish = true;
        if (total.getText().toString().isEmpty()) {
            setUnfinishedColor(totalTv);
            isFinish = false;
        }

        if (universityOperators.getText().toString().isEmpty()) {
            setUnfinishedColor(universityOperatorsTv);
            isFinish = false;
        }
        if (universityEmployees.getText().toString().isEmpty()) {
            setUnfinishedColor(universityEmployeesTv);
            isFinish = false;
        }

        if (retiredSoldierOperators.getText().toString().isEmpty()) {
            setUnfinishedColor(retiredSoldierOperatorsTv);
            isFinish = false;
        }

        if (retiredSoldierEmployees.getText().toString().isEmpty()) {
            setUnfinishedColor(retiredSoldierEmployeesTv);
            isFinish = false;
        }
        if (disabledOperators.getText().toString().isEmpty()) {
            setUnfinishedColor(disabledOperatorsTv);
            isFinish = false;
        }

        if (disabledEmployees.getText().toString().isEmpty()) {
            setUnfinishedColor(disabledEmployeesTv);
            isFinish = false;
        }
        if (rehiredOperators.getText().toString().isEmpty()) {
            setUnfinishedColor(rehiredOperatorsTv);
            isFinish = false;
        }

        if (rehiredEmployees.getText().toString().isEmpty()) {
            setUnfinishedColor(rehiredEmployeesTv);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;

        } else if (annualReportInfo.getCorporation()!=null&&annualReportInfo.getCorporation().getPartyInfo()!=null&&
                annualReportInfo.getCorporation().getPartyInfo().getPartyMemberCount()!=null&&Long.parseLong(annualReportInfo.getCorporation().getPartyInfo().getPartyMemberCount())>Long.parseLong(total.getText().toString()) ) {
            tip(R.string.total_number_waring);
            return false;
        }
        // Values are written only after every check passes, so a rejected attempt leaves the
        // stored stats unchanged.
        getReportValue();
        return true;
    }

    /**
     * Stores each field's text as a string, unparsed, into the stats object that createview
     * guaranteed to exist.
     */
    void getReportValue() {
        detail.getEmployeeStats().setTotal(total.getText().toString());
        detail.getEmployeeStats().setUniversityOperators(universityOperators.getText().toString());
        detail.getEmployeeStats().setUniversityEmployees(universityEmployees.getText().toString());
        detail.getEmployeeStats().setRetiredSoldierOperators(retiredSoldierOperators.getText().toString());
        detail.getEmployeeStats().setRetiredSoldierEmployees(retiredSoldierEmployees.getText().toString());
        detail.getEmployeeStats().setDisabledOperators(disabledOperators.getText().toString());
        detail.getEmployeeStats().setDisabledEmployees(disabledEmployees.getText().toString());
        detail.getEmployeeStats().setRehiredOperators(rehiredOperators.getText().toString());
        detail.getEmployeeStats().setRehiredEmployees(rehiredEmployees.getText().toString());

    }
}
