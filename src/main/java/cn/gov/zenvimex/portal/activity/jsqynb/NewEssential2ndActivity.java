/*
 * Edits the contact section of a Corporation passed in through the intent, plus its status and
 * holding type, each picked on SelectActivity_. The picks are written into the Corporation as soon
 * as the selector returns. The contact fields are written only after the "complete" button passes
 * every check in checkIsEmpty. sendNotification then returns the same Corporation with RESULT_OK.
 * The fields are prefilled from any existing Contact when the screen opens.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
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
 * @des 基本信息2
 */
@EActivity(R.layout.activity_essential_information_2nd)
public class NewEssential2ndActivity extends BaseActivity {
    @ViewById(R.id.zipCode)
    EditText zipCode;
    @ViewById(R.id.address)
    EditText address;
    @ViewById(R.id.email)
    EditText email;
    @ViewById(R.id.phoneNumber)
    EditText phoneNumber;
    @ViewById(R.id.phoneNumber_T)
    TextView phoneNumberTv;
    @ViewById(R.id.email_T)
    TextView emailTv;
    @ViewById(R.id.address_T)
    TextView addressTv;
    @ViewById(R.id.zipCode_T)
    TextView zipCodeTv;
    @ViewById(R.id.status)
    TextView status;
    @ViewById(R.id.holdingType)
    TextView holdingType;
    /**
     * The object received under "Corporation" is changed in place and handed back under the same
     * key.
     */
    @Extra("Corporation")
    Corporation detail;
    @Extra("year")
    String year;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("联系方式");
        // The "complete" button finishes the screen only after validation passes. A failed check
        // shows a tip and leaves the user on the screen.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });

        initVale();
        // Applies MaxTextLengthFilter with a limit of 100 to the email field.
        email.setFilters(new InputFilter[]{new MaxTextLengthFilter(100, email)});  //最大输入长度为100
    }

    void initVale() {
        // When the Corporation has no Contact yet, the fields stay empty; getReportValue creates
        // the Contact on save.
        Contact contact = detail.getContact();
        if(contact!=null){

            phoneNumber.requestFocus();
            phoneNumber.setText(contact.getPhoneNumber());
            email.setText(contact.getEmail());
            address.setText(contact.getAddress());
            zipCode.setText(contact.getZipCode());

        }
    }

    /**
     * Hands back the same Corporation under "Corporation" with RESULT_OK. Contact values were
     * already written into it by getReportValue, the status and holding type picked here by
     * onActivityResult.
     */
    void sendNotification() {
        Intent detail2ndIntent = new Intent();
        detail2ndIntent.putExtra("Corporation", detail);
        setResult(RESULT_OK, detail2ndIntent);
        finish();
    }


    @Click({R.id.status, R.id.holdingType})
    void clickAction(View v) {
        // Request code 3001 asks SelectActivity_ for type "JYZT" and 3002 for "QYKGQK".
        // onActivityResult tells the two replies apart by these codes.
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.status:
                b.putString("type", "JYZT");
                jumpNewActivityForResult(SelectActivity_.class, 3001, b);
                break;
            case R.id.holdingType:
                b.putString("type", "QYKGQK");
                jumpNewActivityForResult(SelectActivity_.class, 3002, b);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null data is applied. The "Value" text is shown on
        // screen, and "ValueId" is what gets stored on the Corporation.
        if (requestCode == 3001 && data != null) {
            status.setText(data.getStringExtra("Value"));
            detail.setStatus(data.getStringExtra("ValueId"));
        }
        if (requestCode == 3002 && data != null) {
            holdingType.setText(data.getStringExtra("Value"));
            detail.setHoldingType(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 检查 是否有未填的数据
     */
    private boolean checkIsEmpty() {
        boolean flag = true;
        boolean validated = false;
        // All four labels are reset first, so a field filled in since the last attempt loses its
        // unfinished colour.
        setAnnualFinishColor(phoneNumberTv);
        setAnnualFinishColor(emailTv);
        setAnnualFinishColor(addressTv);
        setAnnualFinishColor(zipCodeTv);

        // Every empty field is checked and marked, not just the first one, so the user sees all
        // the missing fields at once.
        if (phoneNumber.getText().toString().isEmpty()) {
            setUnfinishedColor(phoneNumberTv);
            flag = false;
        }
        if (email.getText().toString().isEmpty()) {
            setUnfinishedColor(emailTv);
            flag = false;
        }
        if (address.getText().toString().isEmpty()) {
            setUnfinishedColor(addressTv);
            flag = false;
        }
        if (zipCode.getText().toString().isEmpty()) {
            setUnfinishedColor(zipCodeTv);
            flag = false;
        }

        // Only the first failing check shows a tip, in this order: empties, phone, postcode,
        // email. A phone number passes if it satisfies either checkMobile or checkphone. The email
        // is trimmed before it is checked.
        if (!flag) {
            tip(R.string.annual_input_empty);
        } else if (!RegexUtils.checkMobile(phoneNumber.getText().toString()) && !RegexUtils.checkphone(phoneNumber.getText().toString())) {
            tip(R.string.phone_waring);
        } else if (!RegexUtils.checkPostcode(zipCode.getText().toString())) {
            tip(R.string.zipcode_waring);
        } else if (!RegexUtils.checkEmail(email.getText().toString().trim())) {
            tip(R.string.annual_email_waring);
        } else {
            // The values are copied into the Corporation only once every check has passed.
            getReportValue();
            validated = true;
        }
        return validated;
    }

    /**
     * 将填写的字段的值赋给 Coporation
     * #如果新加的字段在 Coporation 没有对应 对象 请在 Coporation 添加对象
     */
    void getReportValue() {
        // A Contact is created when missing so the setters have a target. The email is stored
        // trimmed, to match the check, while the other three fields are stored exactly as typed.
        if (detail.getContact() == null) {
            detail.setContact(new Contact());
        }
        detail.getContact().setEmail(email.getText().toString().trim());
        detail.getContact().setAddress(address.getText().toString());
        detail.getContact().setPhoneNumber(phoneNumber.getText().toString());
        detail.getContact().setZipCode(zipCode.getText().toString());
    }

}
