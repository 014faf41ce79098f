/*
 * Contact step of the branch form. createview sets the title bar, fills phone and email from the
 * passed Corporation's Contact and caps email at 100 characters. Tapping status or holding type
 * opens SelectActivity_ with a type code, and the reply writes the label to the view and the id
 * into detail. The complete button runs checkIsEmpty; only when every check passes are phone and
 * email copied into detail and the screen finished with it as the result.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Contact;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.RegexUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The contact step edits phone and email, and the status and holding type picked here, on the
 * passed Corporation and returns it as the "Corporation" result.
 */
@EActivity(R.layout.activity_nzbranch_information_2nd)
public class NewNzEssential2ndActivity extends BaseActivity {

    /**
     * Must be non-null: initVale calls getContact on it without a check.
     */
    @Extra("Corporation")
    Corporation detail ;
    @Extra("year")
    String year;

    @ViewById(R.id.email)
    EditText email ;
    @ViewById(R.id.phoneNumber)
    EditText phoneNumber ;
    @ViewById(R.id.email_T)
    TextView emailTv ;
    @ViewById(R.id.phoneNumber_T)
    TextView phoneNumberTv ;
    @ViewById(R.id.status)
    TextView status ;
    @ViewById(R.id.holdingType)
    TextView holdingType ;


    @AfterViews
    void createview(){
        setLeft(0,R.drawable.back);
        setTitleText("联系方式");
        // Finishing only happens when checkIsEmpty returns true; otherwise a tip is shown and the
        // screen stays open.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()){
                    sendNotification();
                }
            }
        });
        initVale();
        // Longer input is limited to 100 characters by MaxTextLengthFilter.
        email.setFilters(new InputFilter[]{new MaxTextLengthFilter(100, email)});
    }

    void initVale(){
        Contact contact = detail.getContact();
        // With no Contact both fields stay empty and focus is not moved to the phone field.
        if(contact==null)return;
        phoneNumber.requestFocus();
        phoneNumber.setText(contact.getPhoneNumber());
        email.setText(contact.getEmail());

    }

    void sendNotification(){
        Intent intent = new Intent();
        // Returns the same detail object, already updated by getReportValue, under the key it
        // arrived with.
        intent.putExtra("Corporation",detail);
        setResult(RESULT_OK,intent);

        finish();
    }



    @Click({R.id.status,R.id.holdingType})
    void clickAction(View view){
        Bundle bundle= null;
        switch (view.getId()){
            case R.id.status:
                bundle=new Bundle();
                // The type code tells SelectActivity_ which list to show; request code 3001 is
                // matched in onActivityResult.
                bundle.putString("type", "JYZT");
                jumpNewActivityForResult(SelectActivity_.class,3001,bundle);
                break;
            case R.id.holdingType:
                bundle=new Bundle();
                bundle.putString("type","QYKGQK");
                jumpNewActivityForResult(SelectActivity_.class,3002,bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned data with this request code is applied:
        // "Value" is shown and "ValueId" is stored.
        if (requestCode == 3001 && data != null) {
            status.setText(data.getStringExtra("Value"));
            detail.setStatus(data.getStringExtra("ValueId"));
        }
        if (requestCode == 3002 && data != null) {
            holdingType.setText(data.getStringExtra("Value"));
            detail.setHoldingType(data.getStringExtra("ValueId"));
        }
        // Passed on last so the superclass sees every result, including 3001 and 3002.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkIsEmpty(){
        boolean httpStatus=false;
        // Both labels are reset first so marks from an earlier failed attempt are cleared before
        // checking again.
        setAnnualFinishColor(phoneNumberTv);
        setAnnualFinishColor(emailTv);
        boolean isFillFinish = true;
        if (phoneNumber.getText().toString().isEmpty()){
            setUnfinishedColor(phoneNumberTv);
            isFillFinish=false;
        }
        if (email.getText().toString().isEmpty()){
            setUnfinishedColor(emailTv);
            isFillFinish=false;
        }
        if (!isFillFinish){
            tip(R.string.annual_input_empty);
        }
        else if(!RegexUtils.checkMobile(phoneNumber.getText().toString())
                &&!RegexUtils.checkphone(phoneNumber.getText().toString())){//联系人电话
            tip(R.string.phone_waring);
        }else if(!RegexUtils.checkEmail(email.getText().toString().trim())){
            tip(R.string.annual_email_waring);
        }
        else {
            // detail is modified only here, so any failed check leaves the Corporation untouched.
            getReportValue();
            httpStatus=true;
        }
        return httpStatus;
    }

    void getReportValue(){
        if (detail.getContact()==null){
            // A new Contact is created when none exists, so the setters below always have a
            // target.
            detail.setContact(new Contact());
        }
        detail.getContact().setEmail(email.getText().toString().trim());
        detail.getContact().setPhoneNumber(phoneNumber.getText().toString());

    }

}
