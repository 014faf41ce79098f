/*
 * Edits one audit-executing-institution entry: an audit period set through PickTimeUtil and an
 * institution name capped at 100 characters. When the caller passes a "detail" AuditInfo, the
 * fields are prefilled from it and that same object is updated; otherwise a fresh AuditInfo is
 * created. Pressing complete runs checkIsEmpty, which writes both fields into detail. Only after
 * that succeeds is detail returned as the "new_website" extra with RESULT_OK, along with the
 * "postion" extra that the list screen uses to find the edited row.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AuditInfo;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.PickTimeUtil;

import com.bigkoo.pickerview.view.TimePickerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_audit)
public class AddAuditActivity extends BaseActivity {

    @ViewById(R.id.auditPeriod)
    TextView auditPeriod;

    @ViewById(R.id.auditinstitution)
    EditText auditinstitution;

    @ViewById(R.id.auditPeriod_t)
    TextView auditPeriodTv;

    @ViewById(R.id.auditinstitution_t)
    TextView auditinstitutionTv;

    @Extra("detail")
    AuditInfo detail;

    /**
     * Index of the edited entry in the caller's list; it is passed back unchanged so the caller
     * can update that row.
     */
    @Extra("postion")
    int postion;

    private TimePickerView pvTime;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("增加审计执行机构");

        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_website", detail);
                    if (detail != null) {
                        intent.putExtra("postion", postion);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        if (detail != null) {
            auditPeriod.setText(detail.getAuditPeriod());
            auditinstitution.setText(detail.getAuditinstitution());
        } else {
            // An empty AuditInfo here lets checkIsEmpty call its setters without a null check when
            // a new entry is being added.
            detail = new AuditInfo();
        }

        promptingDialog();
        auditinstitution.setFilters(new InputFilter[]{new MaxTextLengthFilter(100, auditinstitution)});
    }


    @Click(R.id.auditPeriod)
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.auditPeriod:
                // The picker field and the period TextView are handed to PickTimeUtil, which fills
                // auditPeriod that checkIsEmpty later validates.
                PickTimeUtil.initTimePicker2(pvTime,this,auditPeriod);
                break;
        }
    }

    /**
     * Returns true only when both fields are filled, despite the name. Labels are reset to the
     * finished colour first so marks from an earlier failed attempt clear. For example, with the
     * period set and the institution empty, only the institution label is marked, the tip shows,
     * false is returned and detail keeps its old values.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;
        setAnnualFinishColor(auditPeriodTv);
        setAnnualFinishColor(auditinstitutionTv);
        if (auditPeriod.getText().toString().isEmpty()) {
            setUnfinishedColor(auditPeriodTv);
            isFinish = false;
        }
        if (auditinstitution.getText().toString().isEmpty()) {
            setUnfinishedColor(auditinstitutionTv);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            detail.setAuditPeriod(auditPeriod.getText().toString());
            detail.setAuditinstitution(auditinstitution.getText().toString());
            return true;
        }
    }
}
