/*
 * Edits the contact part of the Corporation passed in under "Corporation": phone, email and, for
 * report years from 2016 on or with no year, the address, plus a status and a holding type picked
 * on SelectActivity_. createview wires the Complete button, hides the address block for earlier
 * years and loads existing values through initVale. Complete runs checkIsEmpty, which marks empty
 * fields, validates phone and email and only then copies the inputs into detail through
 * getReportValue. sendNotification then returns detail with RESULT_OK. Status and holding type go
 * into detail as soon as a pick comes back in onActivityResult, before Complete is pressed.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

@EActivity(R.layout.activity_coopera_information_2nd)
public class NewCooperaEssential2ndActivity extends BaseActivity {


    @ViewById(R.id.layout_address)
    LinearLayout layoutAddress;

    @ViewById(R.id.phoneNumber)
    EditText phoneNumber;

    @ViewById(R.id.email)
    EditText email;

    @ViewById(R.id.address)
    EditText address;

    @ViewById(R.id.phoneNumber_T)
    TextView phoneNumberTv;

    @ViewById(R.id.email_T)
    TextView emailTv;

    @ViewById(R.id.zipCode_T)
    TextView zipCodeTv;

    @ViewById(R.id.address_T)
    TextView addressTv;

    @ViewById(R.id.status)
    TextView status;

    @ViewById(R.id.holdingType)
    TextView holdingType;

    /**
     * Report year as a decimal string, or null. Null is treated like 2016 or later, so the address
     * is shown, required and saved.
     */
    @Extra("year")
    String year;

    /**
     * Corporation being edited. It is changed in place and sent back whole, so fields this screen
     * does not touch return as they came.
     */
    @Extra("Corporation")
    Corporation detail;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("联系方式");
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }

            }
        });

        // Years before 2016 hide the address. checkIsEmpty and getReportValue use the opposite
        // test, so a hidden address is neither required nor written: "2015" hides it, while "2016"
        // or null keeps it.
        if (year != null && Integer.parseInt(year) < 2016) {
            layoutAddress.setVisibility(View.GONE);
        }
        initVale();
        email.setFilters(new InputFilter[]{new MaxTextLengthFilter(100, email)});
    }

    void initVale() {
        // The Corporation extra must be set. With no contact yet, the three fields stay empty for
        // a first entry.
        Contact contact = detail.getContact();
        if (contact != null) {
            phoneNumber.requestFocus();
            phoneNumber.setText(contact.getPhoneNumber());
            email.setText(contact.getEmail());
            address.setText(contact.getAddress());
        }

    }

    void sendNotification() {
        Intent intent = new Intent();
        // The same Corporation, now with the edited contact and any status or holding type picked
        // here, goes back under "Corporation". The caller reads it for request 3003.
        intent.putExtra("Corporation", detail);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each row opens SelectActivity_ with a "type" key that chooses the list. The request code
     * tells onActivityResult which row the answer belongs to: 3001 for status, 3002 for holding
     * type.
     */
    @Click({R.id.status, R.id.holdingType})
    void clickAction(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.status:
                bundle.putString("type", "JYZT");
                jumpNewActivityForResult(SelectActivity_.class, 3001, bundle);
                break;
            case R.id.holdingType:
                bundle.putString("type", "QYKGQK");
                jumpNewActivityForResult(SelectActivity_.class, 3002, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns display text under "Value", which is shown on the row, and an id
        // under "ValueId", which is stored on detail. resultCode is not checked. Only the presence
        // of data counts, so a pick that returns no data changes nothing.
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
     * Returns true only when every required field is filled and phone and email pass RegexUtils;
     * by then the inputs are already copied into detail. Labels are reset to the finished colour
     * first, so a field fixed since the last attempt loses its warning colour.
     */
    private boolean checkIsEmpty() {
        boolean ishow = false;
        boolean isFinish = true;

        setAnnualFinishColor(phoneNumberTv);
        setAnnualFinishColor(emailTv);
        if (phoneNumber.getText().toString().isEmpty()) {
            setUnfinishedColor(phoneNumberTv);
            isFinish = false;
        }
        if (email.getText().toString().isEmpty()) {
            setUnfinishedColor(emailTv);
            isFinish = false;
        }

        if (year == null || Integer.parseInt(year) >= 2016) {
            setAnnualFinishColor(addressTv);
            if (address.getText().toString().isEmpty()) {
                setUnfinishedColor(addressTv);
                isFinish = false;
            }

        }

        // Only one tip is shown, in this order: empty fields, then phone, then email.
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else if (!RegexUtils.checkMobile(phoneNumber.getText().toString())
                && !RegexUtils.checkphone(phoneNumber.getText().toString())) {
            tip(R.string.phone_waring);
        } else if (!RegexUtils.checkEmail(email.getText().toString().trim())) {
            tip(R.string.annual_email_waring);
        } else {
            getReportValue();
            ishow = true;
        }

        return ishow;
    }

    void getReportValue() {

        // A corporation without a contact gets a new one, so the setters below have a target.
        if (detail.getContact() == null) {
            detail.setContact(new Contact());
        }
        // Email is stored trimmed, matching the trimmed value checkEmail validated. Phone and
        // address are stored as typed.
        detail.getContact().setEmail(email.getText().toString().trim());
        // For years before 2016, any address already on the contact is left as loaded.
        if (year == null || Integer.parseInt(year) >= 2016) {
            detail.getContact().setAddress(address.getText().toString());
        }
        detail.getContact().setPhoneNumber(phoneNumber.getText().toString());


    }

}
