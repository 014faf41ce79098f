/*
 * Lets the user answer one yes/no question about sustained losses for a CorporationCustomInfo
 * record taken from the launching intent, then returns the updated record as the activity result.
 * createview sets up the title bar and wires the radio group to write "1" or "2" into the record.
 * It then loads the record and checks the button that matches the stored value. The complete
 * button returns RESULT_OK with the record only once a button is checked.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.branch;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_branch_operation_supplement)
public class BranchOperationSupplementActivity extends BaseActivity {

	@ViewById(R.id.radioGroup)
	RadioGroup radioGroup;
	private CorporationCustomInfo corporationCustomInfo;

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText("经营补充信息");
		setRight(R.string.complete, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkIsFinsh()) {
					Intent intent = new Intent();
					intent.putExtra("corporationCustomInfo",
							corporationCustomInfo);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

		// The listener is attached before the record is read, but it first fires on
		// radioGroup.check below, after the record has been assigned.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_yes:
					corporationCustomInfo.setSustainedLosses("1");
					break;
				case R.id.radio_no:
					corporationCustomInfo.setSustainedLosses("2");
					break;
				}
			}
		});

		corporationCustomInfo = (CorporationCustomInfo) getIntent()
				.getSerializableExtra("corporationCustomInfo");
		// Any stored value other than "1", including "2" or unknown text, selects the no button.
		if (corporationCustomInfo.getSustainedLosses() != null) {
			if (corporationCustomInfo.getSustainedLosses().equals("1")) {
				radioGroup.check(R.id.radio_yes);
			} else
				radioGroup.check(R.id.radio_no);
		} else {
			// A missing value defaults to "1", and no radio button is checked in that case, so
			// complete asks for a choice first.
			corporationCustomInfo.setSustainedLosses("1");
		}

	}

	private boolean checkIsFinsh() {
		// View.NO_ID means no button is selected yet.
		if (radioGroup.getCheckedRadioButtonId() == View.NO_ID) {
			tip("请选择是否持续亏损");
			return false;
		}
		return true;
	}

}
