/*
 * Lets the user edit the employee counts of a Corporation received as an extra and whether each
 * count is published, then hands the corporation back to the caller. createview wires the title
 * bar, attaches the total-field watcher on focus, hides the female section for years before 2016,
 * fills the views from any existing EmployeeStats, and attaches checkbox listeners that write the
 * publish flags straight into detail. On "complete", checkIsEmpty validates the fields and the
 * party-member limit, and getReportValue copies the counts into detail. Only after that does
 * sendNotification return detail with RESULT_OK and finish.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonbranch;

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

@EActivity(R.layout.activity_non_branch_essential_information_3rd)
public class NewNonBranchEssential3rdActivity extends BaseActivity {


    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    @ViewById(R.id.total)
    EditText total;//员工总数
    @ViewById(R.id.total_T)
    TextView totalTv;
    @ViewById(R.id.female)
    CustomEditText female;//女性员工数
    @ViewById(R.id.female_T)
    TextView femaleTv;
    @ViewById(R.id.openTotal)
    CheckBox openTotal;
    @ViewById(R.id.openFemale)
    CheckBox openFemale;

    @Extra("year")
    String year;
    @Extra("Corporation")
    Corporation detail;

    /**
     * Watcher for the total field only. It warns when the total is large and trims leading zeros
     * while the user types.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reacts only while total has focus. Empty or non-numeric text makes parseInt throw,
            // and the exception is caught and logged. So "" shows nothing, while "500" or "1200"
            // shows the wom_emp_num tip.
            try {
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
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // strip a leading zero from multi-digit input
            if (!s.toString().isEmpty() && s.length() > 1 && s.toString().substring(0, 1).equals("0")) {
                // Deleting here changes the Editable and notifies the watcher again, so "007"
                // becomes "07" and then "7". A lone "0" is kept because the check needs more than
                // one character.
                s.delete(0, 1);
            }

        }
    };

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("人员分类统计");
        // The corporation is returned only when checkIsEmpty passes. That check has already copied
        // the counts into detail at that point.
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(checkIsEmpty()) {
                    sendNotification();
                }
            }
        });

        total.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Removing before adding keeps a single registration of the watcher, however
                    // often total regains focus.
                    total.removeTextChangedListener(textWatcher);
                    total.addTextChangedListener(textWatcher);
                }

            }
        });
        // Years before 2016 hide layout2. The female count is also read, validated and saved only
        // for 2016 and later.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout2.setVisibility(View.GONE);
        }

        // Both helpers run before the stats object is created below, so both guard against null.
        // The checkbox listeners are attached only afterwards, so setChecked in initPublish does
        // not trigger them.
        initVale();
        initPublish();
        // Gives the checkbox listeners and getReportValue a stats object to write into.
        if (detail.getEmployeeStats() == null) {
            detail.setEmployeeStats(new EmployeeStats());
        }
        // Toggling writes the publish flag into detail at once, unlike the counts, which are
        // copied only on completion.
        openTotal
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            openTotal.setText("公示");
                            detail.getEmployeeStats().setOpenTotal(true);


                        } else {
                            openTotal.setText("不公示");
                            detail.getEmployeeStats().setOpenTotal(false);
                        }
                    }
                });

        openFemale
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            openFemale.setText("公示");

                            detail.getEmployeeStats().setOpenFemale(true);

                        } else {
                            openFemale.setText("不公示");
                            detail.getEmployeeStats().setOpenFemale(false);
                        }
                    }
                });

    }

    /**
     * Shows the stored counts. Female is shown only when year is 2016 or later.
     */
    void initVale() {
        EmployeeStats employeeStats = detail.getEmployeeStats();
        if (year != null && Integer.parseInt(year) >= 2016 && employeeStats != null) {
            female.setText(detail.getEmployeeStats()
                    .getFemale());
        }
        if (employeeStats != null) {
            total.setText(employeeStats.getTotal());
        }

    }

    /**
     * Mirrors the stored publish flags onto the checkboxes and their labels. Nothing changes when
     * there are no stats yet.
     */
    void initPublish() {
        EmployeeStats employeeStats = detail.getEmployeeStats();
        if (employeeStats != null) {

            if (employeeStats.isOpenTotal()) {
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

    /**
     * Returns detail under the same "Corporation" key it arrived with, for the calling page's
     * onActivityResult to read.
     */
    void sendNotification() {
        Intent intent = new Intent();
        intent.putExtra("Corporation", detail);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Resets each label to the finished colour, then marks every empty required field as
     * unfinished. All missing fields are therefore highlighted in one pass rather than stopping at
     * the first. The early return for 2016 and later shows the same tip as the general branch.
     */
    private boolean checkIsEmpty() {
        boolean success = true;

        setAnnualFinishColor(totalTv);

        if (total.getText().toString() == null || total.getText().toString().isEmpty()) {
            setUnfinishedColor((totalTv));
            success = false;
        }
        if (year != null && Integer.parseInt(year) >= 2016) {
            setAnnualFinishColor(femaleTv);

            if (female.getText().toString() == null || female.getText().toString().isEmpty()) {
                setUnfinishedColor(femaleTv);
                success = false;
            }
            if (!success) {
                tip(R.string.annual_input_empty);
                return false;
            }
        }
        if (!success) {
            tip(R.string.annual_input_empty);
        } else {
            // total staff may not be smaller than the number of party members
            if(null!=annualReportInfo.getCorporation()&&null!=annualReportInfo.getCorporation().getPartyInfo()){
                // The party-member count comes from annualReportInfo, not from detail. For
                // example, a count of "12" against a total of "10" shows total_number_waring and
                // returns false before getReportValue runs, so nothing is stored.
                String partyNums =  annualReportInfo.getCorporation().getPartyInfo().getPartyMemberCount();
                if((null!=partyNums)&&(Long.parseLong(partyNums)>Long.parseLong(total.getText().toString()))){
                    tip(R.string.total_number_waring);
                    return false;
                }
            }
            // Counts reach detail only after every check has passed.
            getReportValue();
            success=true;
        }
        return success;
    }

    /**
     * Copies the typed text into the stats object, which is non-null by now because createview
     * created it. Female is copied only for 2016 and later.
     */
    void getReportValue() {
        detail.getEmployeeStats().setTotal(
                total.getText().toString());
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.getEmployeeStats()
                    .setFemale(female.getText().toString());
        }
    }

}
