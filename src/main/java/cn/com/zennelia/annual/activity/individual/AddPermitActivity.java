/*
 * Lets the user enter or edit a permit name and an end date, and returns the values to the caller.
 * When a `detail` extra is given, the form is prefilled from it. The right title button runs
 * `checkIsEmpty`. Only if both fields are filled does it copy them into `audit` and finish with
 * `RESULT_OK`, putting `audit` in the result as "new_audit". The end date is not typed: tapping
 * its field opens a `PopupWindows` that writes into it.
 */
package cn.com.zennelia.annual.activity.individual;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Audit;
import cn.com.zennelia.annual.view.PopupWindows;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_permit)
public class AddPermitActivity extends BaseActivity {
	// 到期日
	@ViewById(R.id.VALID_END_DATE)
	TextView VALID_END_DATE;
	// 到期日T
	@ViewById(R.id.VALID_END_DATE_T)
	TextView VALID_END_DATE_T;
	// 许可证名称
	@ViewById(R.id.AUDIT_NAME)
	EditText AUDIT_NAME;
	// 许可证名称T
	@ViewById(R.id.AUDIT_NAME_T)
	TextView AUDIT_NAME_T;

	/**
	 * A non-null value means an existing entry is being edited. In that case the form is prefilled
	 * from it, and `postion` is put back into the result.
	 */
	@Extra("detail")
	Audit detail;
	@Extra("postion")
	int postion;

	/**
	 * The result is always this new object, not `detail`. The edited values are copied into it, so
	 * the passed-in `detail` itself is never changed.
	 */
	private Audit audit = new Audit();

	@AfterViews
	void createiview() {
		setLeft(0, R.drawable.back);
		setTitleText(R.string.permit_detail_title);
		setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either field is empty, nothing is returned and the screen stays open with the
                // missing labels marked.
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_audit", audit);
                    if (detail != null) {
                        intent.putExtra("postion", postion);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
		if (detail != null) {
			VALID_END_DATE.setText(detail.getVALID_END_DATE());
			AUDIT_NAME.setText(detail.getAUDIT_NAME());
		}
	}

	private boolean checkIsEmpty() {
		boolean result = false;
		boolean isFinish = true;
		// Both labels are reset first, so a field that has been filled since the last attempt
		// loses its unfinished colour.
		setFinishColor(AUDIT_NAME_T);
		setFinishColor(VALID_END_DATE_T);
		if (AUDIT_NAME.getText().toString().isEmpty()) {
			setUnfinishedColor(AUDIT_NAME_T);
			isFinish = false;
		}
		if (VALID_END_DATE.getText().toString().isEmpty()) {
			setUnfinishedColor(VALID_END_DATE_T);
			isFinish = false;
		}
		if (!isFinish) {
			tip(R.string.input_empty);
		} else {
			audit.setAUDIT_NAME(AUDIT_NAME.getText().toString());
			audit.setVALID_END_DATE(VALID_END_DATE.getText().toString());
			result = true;
		}
		return result;
	}

    @Click(R.id.VALID_END_DATE)
	void clickAction(View v) {
		switch (v.getId()) {
		case R.id.VALID_END_DATE:
			// The popup is given the target view and its id.
			new PopupWindows(context, VALID_END_DATE, R.id.VALID_END_DATE);
			break;
		}
	}

}
