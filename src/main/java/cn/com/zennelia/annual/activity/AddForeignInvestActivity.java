/*
 * Form for adding or editing one outward investment, holding a name and a registration number.
 * When the caller passes a "detail" Invest, the fields are prefilled from it and "postion" is
 * echoed back, so the caller can tell an edit from an add. The Complete button validates both
 * fields. On success it returns a new Invest under "new_invest" with RESULT_OK and closes the
 * screen.
 */
package cn.com.zennelia.annual.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Invest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 投资对外投资信息
 */
@EActivity(R.layout.activity_add_invest)
public class AddForeignInvestActivity extends BaseActivity {

    @ViewById(R.id.INVEST_NAME)
    EditText INVEST_NAME;
    @ViewById(R.id.INVEST_NAME_T)
    TextView INVEST_NAME_T;

    @ViewById(R.id.INVEST_REG_NO)
    EditText INVEST_REG_NO;
    @ViewById(R.id.INVEST_REG_NO_T)
    TextView INVEST_REG_NO_T;

    @Extra("detail")
    Invest detail;
    @Extra("postion")
    int postion;

    /**
     * A fresh object, not the passed detail, so any detail fields besides the two edited here are
     * not carried into the result.
     */
    private Invest invest = new Invest();

    @AfterViews
    void createview() {
        setTitleText(R.string.foreign_invest_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_invest", invest);
                    if (detail != null) {
                        // "postion" is added only when editing. A result without it therefore
                        // means a new entry.
                        intent.putExtra("postion", postion);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        setLeft(0, R.drawable.back);

        if (detail != null) {
            INVEST_NAME.setText(detail.getINVEST_NAME());
            INVEST_REG_NO.setText(detail.getINVEST_REG_NO());
        }
    }

    /**
     * Resets both labels first, then marks every empty field, so all missing fields are
     * highlighted at once. The invest is filled only when both pass, and whitespace-only text
     * counts as filled because nothing is trimmed.
     */
    private boolean checkIsEmpty() {
        setFinishColor(INVEST_NAME_T);
        setFinishColor(INVEST_REG_NO_T);
        Boolean isFinish = true;
        if (INVEST_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(INVEST_NAME_T);
            isFinish = false;
        }
        if (INVEST_REG_NO.getText().toString().isEmpty()) {
            setUnfinishedColor(INVEST_REG_NO_T);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_empty);
            return false;
        } else {
            invest.setINVEST_NAME(INVEST_NAME.getText().toString());
            invest.setINVEST_REG_NO(INVEST_REG_NO.getText().toString());
            return true;
        }
    }
}
