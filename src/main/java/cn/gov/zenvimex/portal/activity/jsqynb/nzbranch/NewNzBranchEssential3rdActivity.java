/*
 * Edits three employee counts (total, additions and quits) in the EmployeeStats of the Corporation
 * passed in as an extra, and hands that Corporation back as the activity result. On open, the
 * fields are filled from any existing stats, and an empty EmployeeStats is attached if there is
 * none so that saving has a target. The complete button runs checkIsEmpty, which checks that all
 * three fields are filled and that the total is at least the party member count held by
 * annualReportInfo. Only then does it copy the texts into the stats and finish with RESULT_OK. A
 * text watcher on the total field warns at 500 or more and strips leading zeros.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

@EActivity(R.layout.activity_nzbranch_information_3rd)
public class NewNzBranchEssential3rdActivity extends BaseActivity {

	@ViewById(R.id.EXIT_NUM)
	CustomEditText exitNum;

	@ViewById(R.id.ADD_NUM)
	CustomEditText addNum;

	@ViewById(R.id.PRAC_PERSON_NUM)
	CustomEditText pracPersonNum;

	@ViewById(R.id.EXIT_NUM_T)
	TextView exitNumTv;

	@ViewById(R.id.ADD_NUM_T)
	TextView addNumTv;

	@ViewById(R.id.PRAC_PERSON_NUM_T)
	TextView pracPersonNumTv;

	@Extra("year")
	String year;

	@Extra("Corporation")
	Corporation detail;

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText("人员分类统计");
		setRight(R.string.complete, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIsEmpty()) {
					sendNotification();
				}
			}
		});

		// initVale runs before the stats object is created, so on a first visit it shows nothing.
		// The null check below matters for getReportValue, which writes into the stats.
		initVale();
		if (detail.getEmployeeStats() == null) {
			detail.setEmployeeStats(new EmployeeStats());
		}
		pracPersonNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Removing the watcher before adding it keeps repeated focus gains from stacking
				// copies of it, which would show the warning several times per keystroke.
				pracPersonNum.removeTextChangedListener(textWatcher);
				pracPersonNum.addTextChangedListener(textWatcher);
			}
			}
		});
	}

	void initVale() {
		if(detail.getEmployeeStats()!=null){
		pracPersonNum.setText(detail.getEmployeeStats().getTotal());
		addNum.setText(detail.getEmployeeStats().getAdditions());
		exitNum.setText(detail.getEmployeeStats().getQuits());}
	}

	/**
	 * The caller reads the same "Corporation" key in onActivityResult (request 3004).
	 */
	void sendNotification() {
		Intent intent = new Intent();
		intent.putExtra("Corporation", detail);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * 判断输入栏是否为空 如果为空将会显示错误提示 不可以点击完成
	 */
	private boolean checkIsEmpty() {
		// All three labels are reset first, so rows marked on an earlier attempt lose their mark
		// once they are filled.
		boolean isFinish = true;
		// 实有人员数
		setAnnualFinishColor(pracPersonNumTv);

		// 新增数
		setAnnualFinishColor(addNumTv);

		// 退出数
		setAnnualFinishColor(exitNumTv);

		if (pracPersonNum.getText().toString().isEmpty()) {
			setUnfinishedColor(pracPersonNumTv);
			isFinish = false;
		}

		if (addNum.getText().toString().isEmpty()) {
			setUnfinishedColor(addNumTv);
			isFinish = false;
		}

		if (exitNum.getText().toString().isEmpty()) {
			setUnfinishedColor(exitNumTv);
			isFinish = false;
		}

		if (!isFinish) {
			tip(R.string.annual_input_empty);
			return false;
		} else {
			if (this.annualReportInfo.getCorporation() != null && this.annualReportInfo.getCorporation().getPartyInfo() != null) {
				String partyNums = this.annualReportInfo.getCorporation().getPartyInfo().getPartyMemberCount();
				if (partyNums != null) {
					// Both strings are parsed as longs. For example, party members "12" and total
					// "10" give 12 > 10, so the warning shows and nothing is saved.
					if (Long.parseLong(partyNums) > Long.parseLong(pracPersonNum.getText().toString())) {
						tip(R.string.total_number_waring);
						return false;
					}
				}
			}
			getReportValue();
			return true;
		}
	}

	/**
	 * 实有人员数输入监听
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// This fires on every change while the value is 500 or more. Empty or non-numeric
				// text throws here and is only logged.
				if (Integer.parseInt(pracPersonNum.getText().toString()) >= 500) {
					tip(R.string.wom_emp_num);
				}
			} catch (Exception e) {
				Log.d("NewNzBranchActivity", "onTextChanged" + e.getMessage().toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 去掉开头多余的 0
			if (!s.toString().isEmpty() && s.length() > 1 && s.toString().substring(0, 1).equals("0")) {
				s.delete(0, 1);
			}
		}
	};

	/**
	 * This is reached only after validation has passed, and it relies on the EmployeeStats created
	 * in createview.
	 */
	void getReportValue() {
		detail.getEmployeeStats().setTotal(pracPersonNum.getText().toString());
		detail.getEmployeeStats().setAdditions(addNum.getText().toString());
		detail.getEmployeeStats().setQuits(exitNum.getText().toString());
	}
}
