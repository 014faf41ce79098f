/*
 * Edits the employee head counts of the Corporation handed in as the "Corporation" extra, then
 * hands it back as the activity result. createview fills the inputs from its EmployeeStats,
 * creates that object if it is missing, and wires the two publish checkboxes so they write their
 * flags straight into it. The complete button runs checkIsEmpty, which validates the inputs and
 * copies the text into EmployeeStats through getReportValue only when validation passes.
 * sendNotification then returns the whole Corporation with RESULT_OK. Years before 2016 hide the
 * second layout and leave the female count out of validation and copying.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 企业用工人数
 */
@EActivity(R.layout.activity_essential_information_3rd)
public class NewEssential3rdActivity extends BaseActivity {
	/**
	 * This screen's working object: every edit lands in its EmployeeStats, and sendNotification
	 * returns this same object.
	 */
	@Extra("Corporation")
	Corporation detail;
	@ViewById(R.id.total_T)
	TextView totalTv;
	@ViewById(R.id.universityOperators_T)
	TextView universityOperatorsTv;
	@ViewById(R.id.universityEmployees_T)
	TextView universityEmployeesTv;
	@ViewById(R.id.retiredSoldierOperators_T)
	TextView retiredSoldierOperatorsTv;
	@ViewById(R.id.retiredSoldierEmployees_T)
	TextView retiredSoldierEmployeesTv;
	@ViewById(R.id.disabledOperators_T)
	TextView disabledOperatorsTv;
	@ViewById(R.id.disabledEmployees_T)
	TextView disabledEmployeesTv;
	@ViewById(R.id.rehiredOperators_T)
	TextView rehiredOperatorsTv;
	@ViewById(R.id.rehiredEmployees_T)
	TextView rehiredEmployeesTv;
	@ViewById(R.id.female_T)
	TextView femaleTv;

	@ViewById(R.id.total)
	EditText total;
	@ViewById(R.id.universityOperators)
	EditText universityOperators;
	@ViewById(R.id.universityEmployees)
	EditText universityEmployees;
	@ViewById(R.id.retiredSoldierOperators)
	EditText retiredSoldierOperators;
	@ViewById(R.id.retiredSoldierEmployees)
	EditText retiredSoldierEmployees;
	@ViewById(R.id.disabledOperators)
	EditText disabledOperators;
	@ViewById(R.id.disabledEmployees)
	EditText disabledEmployees;
	@ViewById(R.id.rehiredOperators)
	EditText rehiredOperators;
	@ViewById(R.id.rehiredEmployees)
	EditText rehiredEmployees;

	@ViewById(R.id.female)
	CustomEditText female;

	@ViewById(R.id.openTotal)
	CheckBox openTotal;
	@ViewById(R.id.openFemale)
	CheckBox openFemale;
	@ViewById(R.id.layout1)
	LinearLayout layout1;
	@ViewById(R.id.layout2)
	LinearLayout layout2;
	/**
	 * Report year as a decimal string. Below 2016 the female section is hidden and ignored; a null
	 * year skips the year checks in createview, checkIsEmpty and getReportValue.
	 */
	@Extra("year")
	String year;

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText("人员分类统计");
		setRight(R.string.complete, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When validation fails the activity stays open, and nothing has been copied into
				// detail, because the copy happens only on checkIsEmpty's success path.
				if (checkIsEmpty())
					sendNotification();
			}
		});
		// Only years below 2016 hide the female section: "2015" hides layout2, while "2016" or a
		// null year keeps it.
		if(year!=null&&Integer.parseInt(year) < 2016){
			layout2.setVisibility(View.GONE);
		}
		// Both fill methods handle a missing EmployeeStats, so they can run before the empty
		// object is created below.
		initVale();
		initPublish();
		// Must happen before the listeners are attached, because the listeners and getReportValue
		// call setters on getEmployeeStats() without a null check.
		if (detail.getEmployeeStats() == null) {
			detail.setEmployeeStats(new EmployeeStats());
		}
		// Attached after initPublish, so the setChecked calls made there while restoring state do
		// not fire this listener.
		openTotal
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							openTotal.setText("公示");
							detail.getEmployeeStats().setOpenTotal(true);
						} else {
							openTotal.setText("不公示");
							detail.getEmployeeStats().setOpenTotal(false);
						}
					}
				});
		openFemale
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							openFemale.setText("公示");
							detail.getEmployeeStats().setOpenFemale(true);
						} else {
							openFemale.setText("不公示");
							detail.getEmployeeStats().setOpenFemale(false);
						}
					}
				});
	}

	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try{
				if(total.isFocused()&&Integer.parseInt(total.getText().toString())>=500){
					tip(R.string.wom_emp_num);
				}
			}catch (Exception e){
				Log.d("NewEssential3rdActivity", "onTextChanged" + e.getMessage().toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			//去掉开头的0
			if (s.toString().isEmpty()!=true&&s.length()>1) {
				if(s.toString().substring(0,1).equals("0")){
					s.delete(0,1);
				}
			}
		}
	};

	/**
	 * Copies the stored counts into the inputs. The female count is filled only for 2016 or later,
	 * and nothing is filled when EmployeeStats is null.
	 */
	void initVale() {
		EmployeeStats employeeStats = detail.getEmployeeStats();
		if(Integer.parseInt(year) >= 2016){//2016年以后才有数据
			if (employeeStats != null)
				female.setText(detail.getEmployeeStats().getFemale());
		}


		if (employeeStats != null) {//2015、2016年都有数据
			total.setText(employeeStats.getTotal());
			universityOperators.setText(employeeStats.getUniversityOperators());
			universityEmployees.setText(employeeStats.getUniversityEmployees());
			retiredSoldierOperators.setText(employeeStats
					.getRetiredSoldierOperators());
			retiredSoldierEmployees.setText(employeeStats
					.getRetiredSoldierEmployees());
			disabledOperators.setText(employeeStats.getDisabledOperators());
			disabledEmployees.setText(employeeStats.getDisabledEmployees());
			rehiredOperators.setText(employeeStats.getRehiredOperators());
			rehiredEmployees.setText(employeeStats.getRehiredEmployees());

		}
	}

	/**
	 * Restores each checkbox and its 公示/不公示 label from the stored flags. With no EmployeeStats the
	 * checkboxes keep their layout defaults.
	 */
	void initPublish() {
		EmployeeStats employeeStats = detail.getEmployeeStats();
		if (employeeStats != null) {
			if (employeeStats.isOpenTotal()) {
				openTotal.setChecked(true);
				openTotal.setText("公示");
			} else {
				openTotal.setChecked(false);
				openTotal.setText("不公示");
			}

			if (employeeStats.isOpenFemale()) {
				openFemale.setChecked(true);
				openFemale.setText("公示");
			} else {
				openFemale.setChecked(false);
				openFemale.setText("不公示");
			}
		}
	}

	/**
	 * The caller reads the "Corporation" extra back; NewEssentialInformationActivity replaces its
	 * own detail with it under request code 3004.
	 */
	void sendNotification() {
			Intent intent = new Intent();
			intent.putExtra("Corporation", detail);
			this.setResult(RESULT_OK, intent);
			finish();
	}


	/**
	 * Returns true only when every required input is non-empty and the party member count does not
	 * exceed the total, and only then writes the inputs into detail.
	 */
	private boolean checkIsEmpty() {
		boolean isFinish = true;
		// All labels are reset first, so a field fixed since the last attempt loses its unfinished
		// colour; the still-empty ones are then marked again.
		setAnnualFinishColor(totalTv);
		setAnnualFinishColor(universityOperatorsTv);
		setAnnualFinishColor(universityEmployeesTv);
		setAnnualFinishColor(retiredSoldierOperatorsTv);
		setAnnualFinishColor(retiredSoldierEmployeesTv);
		setAnnualFinishColor(disabledOperatorsTv);
		setAnnualFinishColor(disabledEmployeesTv);
		setAnnualFinishColor(rehiredOperatorsTv);
		setAnnualFinishColor(rehiredEmployeesTv);
		if (total.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(totalTv);
		}
		if (universityOperators.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(universityOperatorsTv);
		}
		if (universityEmployees.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(universityEmployeesTv);
		}
		if (retiredSoldierOperators.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(retiredSoldierOperatorsTv);
		}
		if (retiredSoldierEmployees.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(retiredSoldierEmployeesTv);
		}
		if (disabledOperators.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(disabledOperatorsTv);
		}
		if (disabledEmployees.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(disabledEmployeesTv);
		}
		if (rehiredOperators.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(rehiredOperatorsTv);
		}
		if (rehiredEmployees.getText().toString().isEmpty()) {
			isFinish = false;
			setUnfinishedColor(rehiredEmployeesTv);
		}
		if(year!=null&&Integer.parseInt(year) >= 2016){
			setAnnualFinishColor(femaleTv);
			if (female.getText().toString().isEmpty()) {
				isFinish = false;
				setUnfinishedColor(femaleTv);
			}
			// Returns early with the same tip as below, so from 2016 on a missing female count
			// alone is enough to stop.
			if(!isFinish) {
				tip(R.string.annual_input_empty);
				return false;
			}
		}

		if (!isFinish) {
			tip(R.string.annual_input_empty);
		} else {
			// Cross-checks against the party info held in the inherited annualReportInfo. With 12
			// party members and a total of 10, it shows the warning and returns false without
			// copying anything; 10 and 10 passes. The check is skipped when the corporation, its
			// party info or the count is null.
			if (annualReportInfo.getCorporation() != null && annualReportInfo.getCorporation().getPartyInfo() != null) {
				String partyNums = annualReportInfo.getCorporation().getPartyInfo().getPartyMemberCount();
				if (partyNums != null && Long.parseLong(partyNums) > Long.parseLong(total.getText().toString())) {
					tip(R.string.total_number_waring);
					return false;
				}
			}
			getReportValue();
			return true;
		}
		return isFinish;
	}

	/**
	 * Stores the inputs as strings exactly as typed, relying on createview having created
	 * EmployeeStats.
	 */
	void getReportValue() {
		detail.getEmployeeStats().setTotal(total.getText().toString());
		detail.getEmployeeStats().setUniversityOperators(universityOperators.getText().toString());
		detail.getEmployeeStats().setUniversityEmployees(universityEmployees.getText().toString());
		detail.getEmployeeStats().setRetiredSoldierOperators(retiredSoldierOperators.getText().toString());
		detail.getEmployeeStats().setRetiredSoldierEmployees(retiredSoldierEmployees.getText().toString());
		detail.getEmployeeStats().setDisabledOperators(disabledOperators.getText().toString());
		detail.getEmployeeStats().setDisabledEmployees(disabledEmployees.getText().toString());
		detail.getEmployeeStats().setRehiredOperators(rehiredOperators.getText().toString());
		detail.getEmployeeStats().setRehiredEmployees(rehiredEmployees.getText().toString());
		if(year!=null&&Integer.parseInt(year) >= 2016){
			detail.getEmployeeStats().setFemale(female.getText().toString());
		}
	}
}
