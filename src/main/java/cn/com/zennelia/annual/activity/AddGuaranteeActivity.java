/*
 * Form for adding or editing one external guarantee record: creditor, debtor, claim type and
 * amount, start and end dates, guarantee type and a yes/no period choice. Type fields are filled
 * by SelectTypeActivity_ through onActivityResult, and date fields by PopupWindows. An edit
 * prefills from the "detail" extra by translating stored codes into display labels. On Complete,
 * checkIsEmpty and then CheckTime run, the labels are translated back into codes, and the
 * Guarantee is returned under "new_guarantee", with "postion" added only for edits.
 */
package cn.com.zennelia.annual.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Guarantee;
import cn.com.zennelia.annual.view.PopupWindows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 担保信息外部债权相关
 */
@EActivity(R.layout.activity_add_guarantee)
public class AddGuaranteeActivity extends BaseActivity {

    @ViewById(R.id.CRED_NAME)
    EditText CRED_NAME;
    @ViewById(R.id.CRED_NAME_T)
    TextView CRED_NAME_T;

    @ViewById(R.id.DEBT_NAME)
    EditText DEBT_NAME;
    @ViewById(R.id.DEBT_NAME_T)
    TextView DEBT_NAME_T;

    @ViewById(R.id.CRED_TYPE )
    TextView CRED_TYPE;
    @ViewById(R.id.CRED_TYPE_T)
    TextView CRED_TYPE_T;

    @ViewById(R.id.CRED_AMOUNT)
    EditText CRED_AMOUNT;
    @ViewById(R.id.CRED_AMOUNT_T)
    TextView CRED_AMOUNT_T;

    @ViewById(R.id.START_DATE)
    TextView START_DATE;
    @ViewById(R.id.START_DATE_T)
    TextView START_DATE_T;

    @ViewById(R.id.END_DATE)
    TextView END_DATE;
    @ViewById(R.id.END_DATE_T)
    TextView END_DATE_T;

    @ViewById(R.id.GUAR_TYPE)
    TextView GUAR_TYPE;
    @ViewById(R.id.GUAR_TYPE_T)
    TextView GUAR_TYPE_T;

    /**
     * The two checkboxes act as one yes/no choice. Y maps to GUAR_PERIOD "1", and anything else,
     * including neither being checked, maps to "2".
     */
    @ViewById(R.id.w_checkbox_y)
    CheckBox GUAR_PERIOD_Y;
    @ViewById(R.id.w_checkbox_n)
    CheckBox GUAR_PERIOD_N;

    @ViewById(R.id.layout_w_checkbox_y)
    LinearLayout layout_w_checkbox_y;
    @ViewById(R.id.layout_w_checkbox_n)
    LinearLayout layout_w_checkbox_n;

    @Extra("detail")
    Guarantee detail;

    @Extra("postion")
    int postion;

    /**
     * Built fresh and filled in checkIsEmpty. Only IF_PUBLIC is set up front.
     */
    private Guarantee guarantee = new Guarantee();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.guarantee_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_guarantee", guarantee);
                    if (detail != null) {
                        intent.putExtra("postion", postion);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        if (detail != null) {
            CRED_NAME.setText(detail.getCRED_NAME());
            DEBT_NAME.setText(detail.getDEBT_NAME());
            CRED_AMOUNT.setText(detail.getCRED_AMOUNT());
            START_DATE.setText(detail.getSTART_DATE());
            END_DATE.setText(detail.getEND_DATE());
            // Code-to-label mapping. CRED_TYPE "1" becomes 合同 and any other value becomes 其他.
            // GUAR_TYPE "1" and "2" become 一般保证 and 连带保证, and the rest become 未约定. checkIsEmpty
            // maps these back to "1"/"2" and "1"/"2"/"3", so a CRED_TYPE other than "1" is saved
            // as "2".
            if (detail.getCRED_TYPE().equals("1")) {
                CRED_TYPE.setText("合同");
            } else {
                CRED_TYPE.setText("其他");
            }
            if (detail.getGUAR_TYPE().equals("1")) {
                GUAR_TYPE.setText("一般保证");
            } else if (detail.getGUAR_TYPE().equals("2")) {
                GUAR_TYPE.setText("连带保证");
            } else {
                GUAR_TYPE.setText("未约定");
            }
            // Both boxes are set explicitly because the exclusivity listeners are attached only
            // further down and do not fire here.
            if (detail.getGUAR_PERIOD().equals("1")) {
                GUAR_PERIOD_Y.setChecked(true);
                GUAR_PERIOD_N.setChecked(false);
            }else {
                GUAR_PERIOD_Y.setChecked(false);
                GUAR_PERIOD_N.setChecked(true);
            }
            // No control on this screen changes IF_PUBLIC. It keeps the edited record's value, or
            // "Y" for a new record.
            guarantee.setIF_PUBLIC(detail.getIF_PUBLIC());
        } else {
            guarantee.setIF_PUBLIC("Y");
        }
        // Tapping a row selects its box when that box is clear. If it is already checked, the tap
        // checks the other box, and that box's listener clears this one, so the choice flips.
        layout_w_checkbox_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GUAR_PERIOD_Y.isChecked()) {
                    GUAR_PERIOD_N.setChecked(true);
                } else {
                    GUAR_PERIOD_Y.setChecked(true);
                }
            }
        });

        layout_w_checkbox_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GUAR_PERIOD_N.isChecked()) {
                    GUAR_PERIOD_Y.setChecked(true);
                } else {
                    GUAR_PERIOD_N.setChecked(true);
                }
            }
        });


        // Checking one box clears the other. Unchecking does not re-check the other, so both can
        // end up clear; checkIsEmpty then saves "2".
        GUAR_PERIOD_Y.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GUAR_PERIOD_N.setChecked(false);
                }
            }
        });
        GUAR_PERIOD_N.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GUAR_PERIOD_Y.setChecked(false);
                }
            }
        });

        // The watcher attaches on first focus, so the prefilled amount raises no tip. It is
        // removed before being added again because addTextChangedListener allows duplicates, and
        // without the removal each focus gain would stack another copy.
        CRED_AMOUNT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    CRED_AMOUNT.removeTextChangedListener(textWatcher);
                    CRED_AMOUNT.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    /**
     * As a field initializer, this is assigned at construction, before createview runs, so it is
     * never null when the focus listener uses it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try{
                // The amount is scaled by 10000 and compared with 100000000, so any input of 10000
                // or more warns. For example, "10000" gives 1e8 and shows the tip, while "9999.99"
                // gives 99,999,900 and does not. This only shows a tip and does not block saving.
                // Unparsable text such as "" or "." is silently ignored.
                Double number = (Double.parseDouble(CRED_AMOUNT.getText().toString())) * 10000;
                if(number >= 100000000){
                    tip(R.string.capi_error);
                }
            }catch(Exception e){

            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Drops one leading zero when a digit follows (not a decimal point), so "05" becomes "5". The delete runs
            // the watcher again, so "005" also ends as "5".
            if(!s.toString().isEmpty()) {
                if (s.length() > 1) {
                    if (s.toString().substring(0, 1).equals("0") && s.charAt(1) != '.') {
                        s.delete(0, 1);
                    }
                }
            }
        }
    };

    /**
     * Resets all seven labels, then marks every empty field so that all gaps show at once. When
     * everything is filled, CheckTime decides whether to continue; it shows its own tip on
     * failure, which is why its false path here adds none.
     */
    public boolean checkIsEmpty() {
        setFinishColor(CRED_NAME_T);
        setFinishColor(DEBT_NAME_T);
        setFinishColor(CRED_TYPE_T);
        setFinishColor(CRED_AMOUNT_T);
        setFinishColor(START_DATE_T);
        setFinishColor(END_DATE_T);
        setFinishColor(GUAR_TYPE_T);
        Boolean isFinish = true;
        if (CRED_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(CRED_NAME_T);
            isFinish = false;
        }
        if (DEBT_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(DEBT_NAME_T);
            isFinish = false;
        }
        if (CRED_TYPE.getText().toString().isEmpty()) {
            setUnfinishedColor(CRED_TYPE_T);
            isFinish = false;
        }
        if (CRED_AMOUNT.getText().toString().isEmpty()) {
            setUnfinishedColor(CRED_AMOUNT_T);
            isFinish = false;
        }
        if (START_DATE.getText().toString().isEmpty()) {
            setUnfinishedColor(START_DATE_T);
            isFinish = false;
        }
        if (END_DATE.getText().toString().isEmpty()) {
            setUnfinishedColor(END_DATE_T);
            isFinish = false;
        }
        if (GUAR_TYPE.getText().toString().isEmpty()) {
            setUnfinishedColor(GUAR_TYPE_T);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_empty);
            return false;
        } else {
            if(CheckTime()) {
                guarantee.setCRED_NAME(CRED_NAME.getText().toString());
                guarantee.setDEBT_NAME(DEBT_NAME.getText().toString());
                guarantee.setCRED_AMOUNT(CRED_AMOUNT.getText().toString());
                guarantee.setSTART_DATE(START_DATE.getText().toString());
                guarantee.setEND_DATE(END_DATE.getText().toString());
                if (GUAR_PERIOD_Y.isChecked()) {
                    guarantee.setGUAR_PERIOD("1");
                } else {
                    guarantee.setGUAR_PERIOD("2");
                }

                if (CRED_TYPE.getText().toString().equals("合同")) {
                    guarantee.setCRED_TYPE("1");
                } else {
                    guarantee.setCRED_TYPE("2");
                }
                if (GUAR_TYPE.getText().toString().equals("一般保证")) {
                    guarantee.setGUAR_TYPE("1");
                } else if (GUAR_TYPE.getText().toString().equals("连带保证")) {
                    guarantee.setGUAR_TYPE("2");
                } else {
                    guarantee.setGUAR_TYPE("3");
                }
            }else{
                return false;
            }
            return true;
        }
    }

    /**
     * Rebuilds each date from fixed positions: characters 0–3 give the year, 5–6 the month and 8–9
     * the day, with any single character between them. For example, "2021-03-09" gives
     * "2021-03-09". The text must be at least 10 characters long for the substrings. Equal dates
     * give diff 0 and pass. A ParseException is only logged and returns true, so unparsable dates
     * are accepted.
     */
    private boolean CheckTime(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String starttime = START_DATE.getText().toString();
        String time1 = starttime.substring(0,4) + "-" +starttime.substring(5,7) + "-" + starttime.substring(8,10);
        String endtime = END_DATE.getText().toString();
        String time2 = endtime.substring(0,4) + "-" +endtime.substring(5,7) + "-" + endtime.substring(8,10);
        try {
            Date date1 = format.parse(time1);
            Date date2 = format.parse(time2);
            long diff = date2.getTime() - date1.getTime();
            if(diff < 0){
                tip(R.string.time_compare);
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * The two type fields open SelectTypeActivity_ with "type" set to "BZFS" or "ZZQZL", under
     * request codes 10001 and 10002. The date fields pass the target TextView and its id to
     * PopupWindows.
     */
    @Click({R.id.CRED_TYPE, R.id.START_DATE, R.id.END_DATE, R.id.GUAR_TYPE})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.GUAR_TYPE:
                Bundle bundle=new Bundle();
                bundle.putString("type","BZFS");

                jumpNewActivityForResult(SelectTypeActivity_.class,10001,bundle);
                break;
            case R.id.CRED_TYPE:
                Bundle bundle2=new Bundle();
                bundle2.putString("type","ZZQZL");

                jumpNewActivityForResult(SelectTypeActivity_.class,10002,bundle2);
                break;
            case R.id.START_DATE:
                new PopupWindows(context, START_DATE, R.id.START_DATE);
                break;
            case R.id.END_DATE:
                new PopupWindows(context, END_DATE, R.id.END_DATE);
                break;
            default:
                break;
        }

    }
    /**
     * Matches on request code and non-null data only; resultCode is not checked. The returned
     * "Value" must be one of the labels checkIsEmpty recognises. Otherwise it falls through to
     * that method's default code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==10001 && data!=null){
            GUAR_TYPE.setText(data.getStringExtra("Value"));

        }
        if(requestCode==10002 && data!=null){
            CRED_TYPE.setText(data.getStringExtra("Value"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
