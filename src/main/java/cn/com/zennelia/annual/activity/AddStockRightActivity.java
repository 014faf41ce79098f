/*
 * Form for adding or editing one equity change, holding the shareholder name, the change date and
 * the before and after values. An edit prefills from the "detail" extra, while a new entry
 * defaults the date to today. The Complete button validates all four fields and the numeric limit.
 * On success it returns a StockRight under "new_stockRight" with RESULT_OK, adding "postion" only
 * for edits.
 */
package cn.com.zennelia.annual.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.StockRight;
import cn.com.zennelia.annual.view.PopupWindows;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 增加股东会权信息
 */
@EActivity(R.layout.activity_add_stock_right)
public class AddStockRightActivity extends BaseActivity {

    @ViewById(R.id.STOCK_NAME)
    EditText STOCK_NAME;
    @ViewById(R.id.STOCK_NAME_T)
    TextView STOCK_NAME_T;

    @ViewById(R.id.CHANGE_DATE)
    TextView CHANGE_DATE;
    @ViewById(R.id.CHANGE_DATE_T)
    TextView CHANGE_DATE_T;

    @ViewById(R.id.CHANGE_BEFORE)
    EditText CHANGE_BEFORE;
    @ViewById(R.id.CHANGE_BEFORE_T)
    TextView CHANGE_BEFORE_T;

    @ViewById(R.id.CHANGE_AFTER)
    EditText CHANGE_AFTER;
    @ViewById(R.id.CHANGE_AFTER_T)
    TextView CHANGE_AFTER_T;

    @Extra("detail")
    StockRight detail;
    @Extra("postion")
    int postion;
    /**
     * A fresh object filled only from the form fields in checkIsEmpty.
     */
    private StockRight stockRight = new StockRight();

    @AfterViews
    void createiview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.stockright_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_stockRight", stockRight);
                    if (detail != null) {
                        intent.putExtra("postion", postion);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The default date is built from the device calendar as year 年 month 月 day 日.
        // Calendar.MONTH is zero-based, hence the +1, and month and day are not zero-padded.
        if (detail != null) {
            STOCK_NAME.setText(detail.getSTOCK_NAME());
            CHANGE_DATE.setText(detail.getCHANGE_DATE());
            CHANGE_BEFORE.setText(detail.getCHANGE_BEFORE());
            CHANGE_AFTER.setText(detail.getCHANGE_AFTER());
        }else{
            //自动加载日期
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            CHANGE_DATE.setText(year + "年" + month + "月" + day + "日");
        }
    }

    /**
     * Resets all four labels, then marks every empty field so that all gaps show at once. The
     * numeric check runs only after every field is filled.
     */
    private boolean checkIsEmpty() {
        setFinishColor(STOCK_NAME_T);
        setFinishColor(CHANGE_DATE_T);
        setFinishColor(CHANGE_BEFORE_T);
        setFinishColor(CHANGE_AFTER_T);
        Boolean isFinish = true;
        if (STOCK_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(STOCK_NAME_T);
            isFinish = false;
        }
        if (CHANGE_DATE.getText().toString().isEmpty()) {
            setUnfinishedColor(CHANGE_DATE_T);
            isFinish = false;
        }
        if (CHANGE_BEFORE.getText().toString().isEmpty()) {
            setUnfinishedColor(CHANGE_BEFORE_T);
            isFinish = false;
        }
        if (CHANGE_AFTER.getText().toString().isEmpty()) {
            setUnfinishedColor(CHANGE_AFTER_T);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_empty);
            return false;
        } else {
            // Before and after values are read as numbers and must not exceed 100; exactly 100
            // passes. Non-numeric text is rejected with the same tip.
            try {
                if((Double.parseDouble(CHANGE_BEFORE.getText().toString()) > 100) ||
                        (Double.parseDouble(CHANGE_AFTER.getText().toString()) > 100) ){
                    tip(R.string.add_stock_right);
                    return false;
                }
            } catch (NumberFormatException e) {
                tip(R.string.add_stock_right);
                return false;
            }
            // The raw text is stored, not the parsed number. For example, "050" is saved as typed.
            // Only the upper limit is enforced, so negative values pass.
            stockRight.setSTOCK_NAME(STOCK_NAME.getText().toString());
            stockRight.setCHANGE_DATE(CHANGE_DATE.getText().toString());
            stockRight.setCHANGE_AFTER(CHANGE_AFTER.getText().toString());
            stockRight.setCHANGE_BEFORE(CHANGE_BEFORE.getText().toString());
            return true;
        }
    }

    /**
     * Only the date field is handled. It hands the TextView and its id to PopupWindows.
     */
    @Click({R.id.CHANGE_DATE})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.CHANGE_DATE:
                new PopupWindows(context, CHANGE_DATE, R.id.CHANGE_DATE);
                break;
            default:
                break;
        }

    }
}
