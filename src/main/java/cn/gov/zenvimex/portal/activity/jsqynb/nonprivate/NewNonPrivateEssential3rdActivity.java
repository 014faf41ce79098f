/*
 * Collects the employee total and, for report years 2016 and later, the female employee count of a
 * Corporation passed in as an extra, plus a publish or don't-publish flag for each. createview
 * puts the saved values back into the inputs and toggles, then attaches listeners that write the
 * toggles straight into the Corporation's EmployeeStats. Pressing the right title button validates
 * the form, copies the inputs into that EmployeeStats and finishes with the edited Corporation as
 * RESULT_OK data. A text watcher on the total field warns on large values and strips a leading
 * zero.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonprivate;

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

@EActivity(R.layout.activity_non_private_essential_information_3rd)
public class NewNonPrivateEssential3rdActivity extends BaseActivity {
    /**
     * Report year as a decimal string that every check parses with Integer.parseInt; null skips
     * all year checks, so the female row stays visible but is neither loaded, required nor saved.
     */
    @Extra("year")
    String year;
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    @ViewById(R.id.total)
    EditText total;
    @ViewById(R.id.female)
    CustomEditText female;
    @ViewById(R.id.total_T)
    TextView totalTv;
    @ViewById(R.id.female_T)
    TextView femaleTv;
    @ViewById(R.id.openTotal)
    CheckBox openTotal;
    @ViewById(R.id.openFemale)
    CheckBox openFemale;
    /**
     * Edited in place and returned whole by sendNotification; createview makes sure its
     * EmployeeStats is non-null before any listener or getReportValue writes into it.
     */
    @Extra("Corporation")
    Corporation detail;
    @AfterViews
    void createview() {
        // 设置顶端标题栏
        this.setLeft(0, R.drawable.back);
        this.setTitleText("人员分类统计");
        this.setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkIsEmpty passes it has already copied the inputs in through
                // getReportValue, so the returned Corporation carries the typed values.
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });

        total.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Removing before adding keeps exactly one watcher registered however often
                    // the field regains focus; the watcher is not attached until the field is
                    // first focused.
                    total.removeTextChangedListener(textWatcher);
                    total.addTextChangedListener(textWatcher);
                }
            }
        });
        //2016年之前没有女性员工数字段
        if (year != null && Integer.parseInt(year) < 2016) {
            // Before 2016 the female row is hidden, and initVale, checkIsEmpty and getReportValue
            // skip the female value for the same years.
            layout2.setVisibility(View.GONE);

        }
        /*
        回显
         */
        initVale();
        initPublish();
        // initVale and initPublish null-check EmployeeStats themselves; creating an empty one
        // here, after them, gives the listeners below and getReportValue an object to write into.
        if (detail.getEmployeeStats() == null) {
            detail.setEmployeeStats(new EmployeeStats());
        }
        // The listeners are attached after initPublish, so its setChecked calls only show the
        // saved state and do not fire these callbacks.
        openTotal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isChecked) {
                if (isChecked) {
                    openTotal.setText("公示");
                    detail.getEmployeeStats().setOpenTotal(true);
                } else {
                    openTotal.setText("不公示");
                    detail.getEmployeeStats().setOpenTotal(false);
                }
            }
        });

        openFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isChecked) {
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
     * Restores saved counts into the inputs; with no EmployeeStats both fields keep their layout
     * text, and the female value is loaded only for years 2016 onward.
     */
    void initVale() {
        EmployeeStats e = detail.getEmployeeStats();
        if (year != null && Integer.parseInt(year) >= 2016 && e != null) {
            female.setText(detail.getEmployeeStats().getFemale());
        }
        if (e != null) {
            total.setText(e.getTotal());
        }
    }

    /**
     * Sets each toggle's checked state and label from the saved flags; with no EmployeeStats the
     * toggles keep their layout state.
     */
    void initPublish() {
        EmployeeStats e = detail.getEmployeeStats();
        if (e != null) {
            if (e.isOpenTotal()) {
                openTotal.setChecked(true);
                openTotal.setText("公示");
            } else {
                openTotal.setChecked(false);
                openTotal.setText("不公示");
            }
            if (e.isOpenFemale()) {
                openFemale.setChecked(true);
                openFemale.setText("公示");

            } else {
                openFemale.setChecked(false);
                openFemale.setText("不公示");
            }
        }
    }

    /*
     * 发送完成信号
     */
    void sendNotification() {
        // The Corporation goes back under the same "Corporation" key it arrived with.
        Intent data = new Intent();
        data.putExtra("Corporation", detail);
        setResult(RESULT_OK, data);
        finish();
    }


    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Warns only while the user is typing in this field; empty or non-numeric text
                // fails to parse and is just logged. For example typing 5, 0, 0 warns once the
                // text reads 500, and again on every later change that stays at or above 500.
                if (total.isFocused()) {
                    if (Integer.parseInt(total.getText().toString()) >= 500)
                        tip(R.string.wom_emp_num);
                }
            } catch (Exception e) {
                Log.d("TAG", "onTextChanged" + e.getMessage().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strips a leading zero only when more text follows, so a lone 0 stays. Editing s runs
            // this watcher again, so 007 becomes 07 and then 7.
            if (s.toString().isEmpty() || s.length() <= 1) {
            } else if (s.toString().substring(0, 1).equals("0")) {
                s.delete(0, 1);
            }
        }
    };

    /**
     * 检查表单完整性
     *
     * @return 表单正确完整
     */
    private boolean checkIsEmpty() {
        // Each required label is marked finished first and then repainted if still empty, so
        // labels filled since the last attempt lose the unfinished color.
        boolean isFinish = true;
        setAnnualFinishColor(totalTv);
        // 员工人数
        if (total.getText().toString().isEmpty()) {
            setUnfinishedColor(totalTv);
            isFinish = false;
        }
        // The female count is required only for years 2016 onward.
        if (year != null && Integer.parseInt(year) >= 2016) {
            setAnnualFinishColor(femaleTv);
            if (female.getText().toString().isEmpty()) {
                setUnfinishedColor(femaleTv);
                isFinish = false;
            }
            if (isFinish == false) {
                tip(R.string.annual_input_empty);
                return false;
            }
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        }

        // Rejects a total below the party member count in the inherited annualReportInfo, e.g. 12
        // members with a total of 10 fails; both strings go through Integer.parseInt.
        if (annualReportInfo.getCorporation() != null && annualReportInfo.getCorporation().getPartyInfo() != null) {
            String partyNums = annualReportInfo.getCorporation().getPartyInfo().getPartyMemberCount();
            if (partyNums != null)
                if (Integer.parseInt(partyNums) > Integer.parseInt(total.getText().toString())) {
                    tip(R.string.total_number_waring);
                    return false;
                }
        }

        // Values are saved only after every check passes, so a rejected form leaves EmployeeStats
        // unchanged.
        getReportValue();
        return true;
    }

    void getReportValue() {
        // Stores the raw text, so counts stay strings inside EmployeeStats.
        detail.getEmployeeStats().setTotal(total.getText().toString());      //员工数量
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.getEmployeeStats().setFemale(female.getText().toString());                    //女性员工数量
        }

    }

}
