/*
 * Collects the new phone number for the change-phone flow and passes it on. The screen registers
 * itself with ActivityStack. A tap on the start layout runs checkIsEmpty, and only when that
 * returns true is the trimmed number put under "newMobile" and ChangePhone2rdActivity_ opened,
 * which reads that key back as its extra.
 */
package cn.gov.zenvimex.portal.activity.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.util.ActivityStack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_phone1st)
public class ChangePhone1stActivity extends BaseActivity {

    @ViewById(R.id.edit_phone)
    EditText etNumber;

    @AfterViews
    void createView() {
        setTitleText(getString(R.string.change_phone_number));
        setLeft(0, R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
    }

    @Click(R.id.layout_start)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.layout_start:
                if (checkIsEmpty())
                {
                    Bundle bundle=new Bundle();
                    // The key must match the @Extra("newMobile") name in the next screen, and
                    // trimming here keeps surrounding spaces out of every later request.
                    bundle.putString("newMobile",etNumber.getText().toString().trim());
                    jumpNewActivity(ChangePhone2rdActivity_.class,bundle);
                }
                break;
        }
    }

    /**
     * Returns true only when the trimmed text is exactly 11 characters long. The empty test runs
     * on the raw text, so "   " passes it and then fails the length test with a trimmed length of
     * 0.
     */
    private boolean checkIsEmpty()
    {
        boolean bRtn=false;
        if (etNumber.getText().toString().isEmpty())
        {
            tip(R.string.input_phone);
        }
        else
        {
            if (etNumber.getText().toString().trim().length() != 11)
            {
                tip(R.string.input_phone_length);
            }
            else
            {
                bRtn=true;
            }
        }

        return bRtn;
    }
}
