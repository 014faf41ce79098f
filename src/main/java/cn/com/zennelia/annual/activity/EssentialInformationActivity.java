/*
 * Shows and edits the basic-information section of one year's annual report, together with
 * per-field visibility flags. When status is "01" the data comes from intent extras; otherwise two
 * chained server queries load the report detail first and then the flags keyed by that detail's ID
 * and operate type. The first entries of the two lists are held as detail and publish and edited
 * in place, so serializing the lists carries the edits. The complete button runs checkIsEmpty,
 * which validates the form and copies it into detail. Status "01" then broadcasts both lists
 * within the app and closes, while other statuses post them to the server as Base64-encoded JSON.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.Publish;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;
import cn.com.zennelia.annual.util.RegexUtils;
import cn.com.zennelia.annual.widget.CustomEditText;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 基本信息
 */
@EActivity(R.layout.activity_essential_information)
public class EssentialInformationActivity extends BaseActivity {


	/**
	 * status, type and year are dereferenced or parsed without a guard in several places, so
	 * callers must supply them. year must be a decimal year string, since Integer.parseInt throws
	 * otherwise.
	 */
	@Extra("status")
	String status;
	@Extra("ID")
	String ID;
	@Extra("type")
    String type;
    @Extra("year")
    String year;

	@ViewById(R.id.TEL)
	EditText TEL;
	@ViewById(R.id.E_MAIL)
	EditText E_MAIL;
	@ViewById(R.id.ADDR)
	EditText ADDR;
	@ViewById(R.id.ZIP)
	EditText ZIP;
	@ViewById(R.id.PRAC_PERSON_NUM)
	EditText PRAC_PERSON_NUM;
	@ViewById(R.id.PRAC_PERSON_NUM_TYPE)
	ImageView PRAC_PERSON_NUM_TYPE;
	@ViewById(R.id.PRODUCE_STATUS)
	TextView PRODUCE_STATUS;
	@ViewById(R.id.HOLDINGS_MSG)
	TextView HOLDINGS_MSG;
	@ViewById(R.id.MAIN_BUSIACT)
	EditText MAIN_BUSIACT;
	@ViewById(R.id.WOM_EMP_NUM)
	CustomEditText WOM_EMP_NUM;
	@ViewById(R.id.WOM_EMP_NUM_TYPE)
	ImageView WOM_EMP_NUM_TYPE;

	@ViewById(R.id.COLLEGES_OPER_NUM)
	CustomEditText COLLEGES_OPER_NUM;
	@ViewById(R.id.COLLEGES_EMP_NUM)
	CustomEditText COLLEGES_EMP_NUM;
	@ViewById(R.id.SOLDIER_OPER_NUM)
	CustomEditText SOLDIER_OPER_NUM;
	@ViewById(R.id.SOLDIER_EMP_NUM)
	CustomEditText SOLDIER_EMP_NUM;
	@ViewById(R.id.DISABLED_OPER_NUM)
	CustomEditText DISABLED_OPER_NUM;
	@ViewById(R.id.DISABLED_EMP_NUM)
	CustomEditText DISABLED_EMP_NUM;
	@ViewById(R.id.XG_OPER_NUM)
	CustomEditText XG_OPER_NUM;
	@ViewById(R.id.XG_EMP_NUM)
	CustomEditText XG_EMP_NUM;

	@ViewById(R.id.corpName)
	TextView corpName;
	@ViewById(R.id.regNo)
	TextView regNo;

	@ViewById(R.id.TEL_T)
	TextView TEL_T;
	@ViewById(R.id.E_MAIL_T)
	TextView E_MAIL_T;
	@ViewById(R.id.ADDR_T)
	TextView ADDR_T;
	@ViewById(R.id.ZIP_T)
	TextView ZIP_T;
	@ViewById(R.id.PRAC_PERSON_NUM_T)
	TextView PRAC_PERSON_NUM_T;
	@ViewById(R.id.PRODUCE_STATUS_T)
	TextView PRODUCE_STATUS_T;

	@ViewById(R.id.WOM_EMP_NUM_T)
	TextView WOM_EMP_NUM_T;
	@ViewById(R.id.MAIN_BUSIACT_T)
	TextView MAIN_BUSIACT_T;

	@ViewById(R.id.layout_v)
	LinearLayout layout_v;
	@ViewById(R.id.layout_v2)
	LinearLayout layout_v2;
	@ViewById(R.id.layout_v3)
	LinearLayout layout_v3;

	@ViewById(R.id.layout1)
	LinearLayout layout1;
	@ViewById(R.id.layout2)
	LinearLayout layout2;

	@ViewById(R.id.HOLDINGS_MSG_ALL)
	ImageView HOLDINGS_MSG_ALL;
	@ViewById(R.id.COLLEGES_OPER_NUM_T)
	TextView COLLEGES_OPER_NUM_T;
	@ViewById(R.id.COLLEGES_EMP_NUM_T)
	TextView COLLEGES_EMP_NUM_T;
	@ViewById(R.id.SOLDIER_OPER_NUM_T)
	TextView SOLDIER_OPER_NUM_T;
	@ViewById(R.id.SOLDIER_EMP_NUM_T)
	TextView SOLDIER_EMP_NUM_T;
	@ViewById(R.id.DISABLED_OPER_NUM_T)
	TextView DISABLED_OPER_NUM_T;
	@ViewById(R.id.DISABLED_EMP_NUM_T)
	TextView DISABLED_EMP_NUM_T;
	@ViewById(R.id.XG_OPER_NUM_T)
	TextView XG_OPER_NUM_T;
	@ViewById(R.id.XG_EMP_NUM_T)
	TextView XG_EMP_NUM_T;
	/**
	 * Starts as an empty object so onActivityResult can store a picked code before any load
	 * finishes. Once a load succeeds it is replaced by the first element of
	 * annualReportDetailList.
	 */
	private AnnualReportDetail detail = new AnnualReportDetail();
	private List<AnnualReportDetail> annualReportDetailList = new ArrayList<AnnualReportDetail>();
	private List<Publish> publishList = new ArrayList<Publish>();
	/**
	 * Stays null until flags are loaded, and every visibility toggle does nothing while it is
	 * null.
	 */
	private Publish publish = null;

	@AfterViews
	void createview() {

        setLeft(0, R.drawable.back);
		setTitleText(R.string.information_titile);
        // Saving happens only when checkIsEmpty returns true, and by then getReportValue has
        // already written the form into detail.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIsEmpty()){
                    // With status "01" nothing is sent to the server here; the edited lists go
                    // back by broadcast and the screen closes at once.
                    if (status.equals("01")) {
                        sendNotification();
                        finish();
                    }else {
                        saveAnnualReportDetail();
                    }
                }
            }
        });

		// The intent must carry a non-empty annualReportDetailList, because get(0) throws on an
		// empty list. publishList may be absent or empty, which leaves publish null.
		if (status.equals("01")) {
			annualReportDetailList = (List<AnnualReportDetail>) getIntent()
					.getSerializableExtra("annualReportDetailList");
			publishList = (List<Publish>) getIntent().getSerializableExtra(
					"publishList");
			detail = annualReportDetailList.get(0);
			initVale();
			if (publishList != null && publishList.size() > 0) {
				publish = publishList.get(0);
				initPublish();
			}
		} else {
			queryAnnualReportDetail();

		}
		// The icon and its row (layout_v) flip the same PRAC_PERSON_NUM flag, just as
		// WOM_EMP_NUM_TYPE and layout_v2 share WOM_EMP_NUM. For example, "Y" becomes "N" and the
		// icon switches to visible_no, while any other value, including null, becomes "Y".
		PRAC_PERSON_NUM_TYPE.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				if (publish != null) {
					if ("Y".equals(publish.getPRAC_PERSON_NUM())) {
						publish.setPRAC_PERSON_NUM("N");
						PRAC_PERSON_NUM_TYPE
								.setImageResource(R.drawable.visible_no);
					} else {
						publish.setPRAC_PERSON_NUM("Y");
						PRAC_PERSON_NUM_TYPE
								.setImageResource(R.drawable.visible_yes);
					}
				}
			}
		});
		WOM_EMP_NUM_TYPE.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				if (publish != null) {
					if ("Y".equals(publish.getWOM_EMP_NUM())) {
						publish.setWOM_EMP_NUM("N");
						WOM_EMP_NUM_TYPE
								.setImageResource(R.drawable.visible_no);
					} else {
						publish.setWOM_EMP_NUM("Y");
						WOM_EMP_NUM_TYPE
								.setImageResource(R.drawable.visible_yes);
					}
				}
			}
		});
		layout_v2.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				if (publish != null) {
					if ("Y".equals(publish.getWOM_EMP_NUM())) {
						publish.setWOM_EMP_NUM("N");
						WOM_EMP_NUM_TYPE
								.setImageResource(R.drawable.visible_no);
					} else {
						publish.setWOM_EMP_NUM("Y");
						WOM_EMP_NUM_TYPE
								.setImageResource(R.drawable.visible_yes);
					}
				}
			}
		});
		layout_v.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				if (publish != null) {
					if ("Y".equals(publish.getPRAC_PERSON_NUM())) {
						publish.setPRAC_PERSON_NUM("N");
						PRAC_PERSON_NUM_TYPE
								.setImageResource(R.drawable.visible_no);
					} else {
						publish.setPRAC_PERSON_NUM("Y");
						PRAC_PERSON_NUM_TYPE
								.setImageResource(R.drawable.visible_yes);
					}
				}
			}
		});
		// Only the row toggles HOLDINGS_MSG; the HOLDINGS_MSG_ALL icon merely reflects the flag.
		layout_v3.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				if (publish != null) {
					if ("Y".equals(publish.getHOLDINGS_MSG())) {
						publish.setHOLDINGS_MSG("N");
						HOLDINGS_MSG_ALL
								.setImageResource(R.drawable.visible_no);
					} else {
						publish.setHOLDINGS_MSG("Y");
						HOLDINGS_MSG_ALL
								.setImageResource(R.drawable.visible_yes);
					}
				}
			}
		});
		PRAC_PERSON_NUM.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
            public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					// Removing before adding keeps a single copy of the watcher attached however
					// often the field regains focus.
					PRAC_PERSON_NUM.removeTextChangedListener(textWatcher);
					PRAC_PERSON_NUM.addTextChangedListener(textWatcher);
				}
			}
		});

        // Report years before 2016 hide layout1 and layout2. The 2016 test recurs in initVale,
        // initPublish, checkIsEmpty, getReportValue and saveAnnualReportDetail.
        if(year != null && Integer.parseInt(year) < 2016){
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
	}
	/**
	 * Copies detail into the form. For years from 2016 on, getHOLDINGS_MSG must be non-null. Codes
	 * 1 to 5 and 9 get labels, and any other code leaves the previous text in place.
	 */
	void initVale() {
        if (year != null && Integer.parseInt(year) >= 2016) {

            WOM_EMP_NUM.setText(detail.getWOM_EMP_NUM());

            MAIN_BUSIACT.setText(detail.getMAIN_BUSIACT());
            if (detail.getHOLDINGS_MSG().equals("1")) {
                HOLDINGS_MSG.setText("国有控股");
            } else if (detail.getHOLDINGS_MSG().equals("2")) {
                HOLDINGS_MSG.setText("集体控股");
            } else if (detail.getHOLDINGS_MSG().equals("3")) {
                HOLDINGS_MSG.setText("私人控股");
            } else if (detail.getHOLDINGS_MSG().equals("4")) {
                HOLDINGS_MSG.setText("港澳台商控股");
            } else if (detail.getHOLDINGS_MSG().equals("5")) {
                HOLDINGS_MSG.setText("外商控股");
            } else if (detail.getHOLDINGS_MSG().equals("9")) {
                HOLDINGS_MSG.setText("其他");
            }
        }


		// These two fields are filled for every year, including years before 2016.
		WOM_EMP_NUM.setText(detail.getWOM_EMP_NUM());

		MAIN_BUSIACT.setText(detail.getMAIN_BUSIACT());

        corpName.setText(detail.getCORP_NAME());
        regNo.setText(detail.getREG_NO());


		TEL.setText(detail.getTEL());
		E_MAIL.setText(detail.getE_MAIL());
		ADDR.setText(detail.getADDR());
		ZIP.setText(detail.getZIP());
		PRAC_PERSON_NUM.setText(detail.getPRAC_PERSON_NUM());

		COLLEGES_OPER_NUM.setText(detail.getCOLLEGES_OPER_NUM());
		COLLEGES_EMP_NUM.setText(detail.getCOLLEGES_EMP_NUM());
		SOLDIER_OPER_NUM.setText(detail.getSOLDIER_OPER_NUM());
		SOLDIER_EMP_NUM.setText(detail.getSOLDIER_EMP_NUM());
		DISABLED_OPER_NUM.setText(detail.getDISABLED_OPER_NUM());
		DISABLED_EMP_NUM.setText(detail.getDISABLED_EMP_NUM());
		XG_OPER_NUM.setText(detail.getXG_OPER_NUM());
		XG_EMP_NUM.setText(detail.getXG_EMP_NUM());
		// getPRODUCE_STATUS must be non-null. Any code other than "0101", "0102" or "0103" shows
		// the last label, so an unknown code such as "0199" displays the same as that one.
		if (detail.getPRODUCE_STATUS().equals("0101")) {
			PRODUCE_STATUS.setText("开业/正常经营");
		} else if (detail.getPRODUCE_STATUS().equals("0102")) {
			PRODUCE_STATUS.setText("清算");
		} else if (detail.getPRODUCE_STATUS().equals("0103")) {
			PRODUCE_STATUS.setText("筹建");
		} else {
			PRODUCE_STATUS.setText("停业");
		}
	}

	/**
	 * Turns flags into icons, where only an exact "Y" counts as visible. It reads year without a
	 * null check, so year must be set.
	 */
	void initPublish() {
		if(publish.getPRAC_PERSON_NUM().equals("Y"))
		{
			PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_yes);
		}
		else
		{
			PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_no);
		}
		
		if(publish.getWOM_EMP_NUM().equals("Y"))
		{
			WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_yes);
		}
		else
		{
			WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_no);
		}

        if (Integer.parseInt(year)>= 2016) {
            if (publish.getHOLDINGS_MSG().equals("Y")) {
                HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_yes);
            } else {
                // Normalizes a missing or non-"Y" holdings flag to "N" in publish, so the later
                // save sends "N" rather than null.
                publish.setHOLDINGS_MSG("N");
                HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_no);
            }
        }
	}

	/**
	 * setPackage limits delivery to receivers in this app. Because detail and publish are the
	 * lists' own first elements, the broadcast carries the edits.
	 */
	void sendNotification() {
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("publishList", (Serializable) publishList);
		bundle.putSerializable("annualReportDetailList",(Serializable) annualReportDetailList);
		intent.putExtras(bundle);
		intent.setAction("REFRESH_UPDATE_ESSENTIAL");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	/**
	 * Only called when status is not "01". A non-empty reply replaces the list and then triggers
	 * queryIfPublish, so flags always load after the detail.
	 */
	void queryAnnualReportDetail() {
		Map<String, String> params = new HashMap<>();
		params.put("queryAnnualReportDetail", "true");
		params.put("REPORT_YEAR", year);
		// The current time makes each request's parameters differ.
		params.put("tmp", new Date().toString());
		String urlString = "https://www.zenvimex.gov.cn:58889/province";
        // The correction servlet path, together with the ID parameter, is chosen only when type is
        // not "create" and status is "01". Every other combination uses the company servlet path.
        if (!type.equals("create")) {
            if (status.equals("01"))
            {
                params.put("ID", ID + "");
                urlString += "/InformationCorrectionServlet.json";
            } else {
                urlString += "/DomesticCompanyServlet.json";
            }
        } else {
            urlString += "/DomesticCompanyServlet.json";
        }

		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url(urlString)
				.params(params)
				.post(new ResultCallback<List<AnnualReportDetail>>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(EssentialInformationActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(List<AnnualReportDetail> response) {

						// An empty or null reply leaves the form blank and skips the flag query,
						// so publish stays null.
						if (response != null && response.size() > 0) {
							annualReportDetailList = response;
							detail = annualReportDetailList.get(0);
							initVale();
							queryIfPublish(detail.getID() + "",
									detail.getOPERATE_TYPE());
						}
					}
				}, this, null);

	}

	/**
	 * Each picker request code has a matching branch in onActivityResult: 3001 for production
	 * status and 3002 for holdings.
	 */
	@Click({ R.id.PRODUCE_STATUS, R.id.HOLDINGS_MSG })
	void clickAction(View view) {
		switch (view.getId()) {
			case R.id.PRODUCE_STATUS:
				Bundle bundle = new Bundle();
				bundle.putString("type", "JYZT");
				jumpNewActivityForResult(SelectTypeActivity_.class, 3001, bundle);
				break;
			case R.id.HOLDINGS_MSG:
				Bundle bundle2 = new Bundle();
				bundle2.putString("type", "QYKGQK");
				jumpNewActivityForResult(SelectTypeActivity_.class, 3002, bundle2);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned data is applied. The readable label goes to
		// the TextView, while the code in "ValueId" is what gets saved in detail.
		if (requestCode == 3001 && data != null) {
			PRODUCE_STATUS.setText(data.getStringExtra("Value"));
			detail.setPRODUCE_STATUS(data.getStringExtra("ValueId"));
		}
		if (requestCode == 3002 && data != null) {
			HOLDINGS_MSG.setText(data.getStringExtra("Value"));
			detail.setHOLDINGS_MSG(data.getStringExtra("ValueId"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the visibility flags for the given detail. No context is passed to the request
	 * builder, unlike the other two requests.
	 */
	void queryIfPublish(String ID, String OPERATE_TYPE) {
		Map<String, String> params = new HashMap<>();
		params.put("queryIfPublish", "true");
		params.put("ID", ID);
		params.put("OPERATE_TYPE", OPERATE_TYPE);
		params.put("tmp", new Date().toString());
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
				.params(params)
				.post(new ResultCallback<List<Publish>>() {

					// A failure is silent and leaves publish null, which blocks saving for years
					// from 2016 on.
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(List<Publish> response) {
						// The server's first entry becomes publish, and the icons are refreshed
						// from it.
						if (response != null && response.size() > 0) {
							publishList = response;
							publish = publishList.get(0);
							initPublish();

						} else {
							// The server holds no flags for the report: publish has none, so none
							// are sent with the save.
							publish = new Publish();
						}
					}
				}, null, null);
	}

	// Warns when PRAC_PERSON_NUM reaches 500 and strips a leading zero
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// The 500 check applies only while the field has focus, so filling it in from
				// initVale never triggers the tip.
				if (PRAC_PERSON_NUM.isFocused()
						&& Integer.parseInt(PRAC_PERSON_NUM.getText()
						.toString()) >= 500) {
					tip(R.string.wom_emp_num);
				}
			} catch (Exception e) {
				// non-numeric input is ignored
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		// Removes one leading zero when more text follows, so "05" becomes "5" while a lone "0"
		// stays. Android calls this method again after the Editable changes, so "007" shrinks to
		// "07" and then "7".
		@Override
		public void afterTextChanged(Editable s) {
			if (!s.toString().isEmpty()) {
				if (s.length() > 1
						&& s.toString().substring(0, 1).equals("0")) {
					s.delete(0, 1);
				}

			}
		}
	};

	/**
	 * Returns true only if every required field is filled and the phone, postcode and email
	 * formats pass. In that case it also copies the form into detail as a side effect.
	 */
	private boolean checkIsEmpty() {
		boolean b = true;
        // Resetting every label first clears marks left by an earlier attempt, before the empty
        // fields below are marked again.
        setFinishColor(TEL_T);
        setFinishColor(E_MAIL_T);
        setFinishColor(ADDR_T);
        setFinishColor(ZIP_T);
        setFinishColor(PRODUCE_STATUS_T);
        setFinishColor(PRAC_PERSON_NUM_T);
        setFinishColor(COLLEGES_OPER_NUM_T);
        setFinishColor(COLLEGES_EMP_NUM_T);
        setFinishColor(SOLDIER_OPER_NUM_T);
        setFinishColor(SOLDIER_EMP_NUM_T);
        setFinishColor(DISABLED_OPER_NUM_T);
        setFinishColor(DISABLED_EMP_NUM_T);
        setFinishColor(XG_OPER_NUM_T);
        setFinishColor(XG_EMP_NUM_T);

		// Each field is checked on its own without stopping early, so all empty fields are marked
		// in one pass.
		if (TEL.getText().toString().isEmpty()){
            setUnfinishedColor(TEL_T);
            b = false;
        }

        if (E_MAIL.getText().toString().isEmpty()){
            setUnfinishedColor(E_MAIL_T);
            b = false;
        }

        if (ADDR.getText().toString().isEmpty()){
            setUnfinishedColor(ADDR_T);
            b = false;
        }

        if (ZIP.getText().toString().isEmpty()){
            setUnfinishedColor(ZIP_T);
            b = false;
        }

        if (PRODUCE_STATUS.getText().toString().isEmpty()){
            setUnfinishedColor(PRODUCE_STATUS_T);
            b = false;
        }

        if (PRAC_PERSON_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(PRAC_PERSON_NUM_T);
            b = false;
        }

        if (COLLEGES_OPER_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(COLLEGES_OPER_NUM_T);
            b = false;
        }
        if (COLLEGES_EMP_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(COLLEGES_EMP_NUM_T);
            b = false;
        }
        if (SOLDIER_OPER_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(SOLDIER_OPER_NUM_T);
            b = false;
        }
        if (SOLDIER_EMP_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(SOLDIER_EMP_NUM_T);
            b = false;
        }
        if (DISABLED_OPER_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(DISABLED_OPER_NUM_T);
            b = false;
        }
        if (DISABLED_EMP_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(DISABLED_EMP_NUM_T);
            b = false;
        }
        if (XG_OPER_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(XG_OPER_NUM_T);
            b = false;
        }
        if (XG_EMP_NUM.getText().toString().isEmpty()){
            setUnfinishedColor(XG_EMP_NUM_T);
            b = false;
        }

        if(year != null && Integer.parseInt(year) >= 2016){

            setFinishColor(MAIN_BUSIACT_T);
            setFinishColor(WOM_EMP_NUM_T);
            
            if (MAIN_BUSIACT.getText().toString().isEmpty()){
                setUnfinishedColor(MAIN_BUSIACT_T);
                b = false;
            }
            if (WOM_EMP_NUM.getText().toString().isEmpty()){
                setUnfinishedColor(WOM_EMP_NUM_T);
                b = false;
        }

            // For years from 2016 on, an empty field returns here, with the same tip the outer
            // branch would show.
            if(!b){
                tip(R.string.input_empty);
                return false;
            }
           }

        if (!b) {
            tip(R.string.input_empty);
        } else if (!RegexUtils.checkMobile(TEL.getText().toString()) && !RegexUtils.checkphone(TEL.getText().toString())) {
            tip(R.string.phone_waring);
            b = false;
        } else if (!RegexUtils.checkPostcode(ZIP.getText().toString())) {
            tip(R.string.zipcode_waring);
            b = false;
        } else if (!RegexUtils.checkEmail(E_MAIL.getText().toString().trim())) {
            tip(R.string.email_waring);
            b = false;
        }else {
            // Only reached when all checks pass, so detail is never partly filled from an invalid
            // form.
            getReportValue();
        }
        return b;
	}

	/**
	 * Production status and holdings are not read from their TextViews here, because those show
	 * labels; their codes were already stored by onActivityResult.
	 */
	void getReportValue() {

		detail.setTEL(TEL.getText().toString());
		detail.setE_MAIL(E_MAIL.getText().toString());
		detail.setADDR(ADDR.getText().toString());
		detail.setZIP(ZIP.getText().toString());
		detail.setPRAC_PERSON_NUM(PRAC_PERSON_NUM.getText().toString());
		detail.setCOLLEGES_OPER_NUM(COLLEGES_OPER_NUM.getText().toString());
		detail.setCOLLEGES_EMP_NUM(COLLEGES_EMP_NUM.getText().toString());
		detail.setSOLDIER_OPER_NUM(SOLDIER_OPER_NUM.getText().toString());
		detail.setSOLDIER_EMP_NUM(SOLDIER_EMP_NUM.getText().toString());
		detail.setDISABLED_OPER_NUM(DISABLED_OPER_NUM.getText().toString());
		detail.setDISABLED_EMP_NUM(DISABLED_EMP_NUM.getText().toString());
		detail.setXG_OPER_NUM(XG_OPER_NUM.getText().toString());
		detail.setXG_EMP_NUM(XG_EMP_NUM.getText().toString());

		if(year != null && Integer.parseInt(year) >= 2016){
			detail.setWOM_EMP_NUM(WOM_EMP_NUM.getText().toString());
			detail.setMAIN_BUSIACT(MAIN_BUSIACT.getText().toString());
		}
	}

	/**
	 * Sends the whole report list and flag list as Base64-encoded JSON. Since detail and publish
	 * are those lists' first elements, the form edits and toggles are included.
	 */
	void saveAnnualReportDetail() {
		Map<String, String> params = new HashMap<>();
		params.put("saveAnnualReportDetail", "true");
		params.put("ID", detail.getID() + "");
		String REPORT_VALUE = Base64Util.encodeData(new Gson()
				.toJson(annualReportDetailList));
		params.put("REPORT_VALUE", REPORT_VALUE);
		String IFPUBLISH_VALUE = Base64Util.encodeData(new Gson()
				.toJson(publishList));
		params.put("IFPUBLISH_VALUE", IFPUBLISH_VALUE);
		params.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");

		// Years from 2016 on also send these fields as separate parameters; the "_all" keys carry
		// publish's flags.
		if(year != null && Integer.parseInt(year) >= 2016){
			params.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
			params.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
			// From 2016 on, the save stops here while publish is null. It is set only once the
			// visibility query has answered.
			if (publish == null) {
				Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			params.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
			params.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
			params.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
			params.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
		}
		params.put("tmp", new Date().toString());
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
				.params(params)
				.post(new ResultCallback<SaveResult>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(EssentialInformationActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(SaveResult response) {

						// A reply whose result is false gives no message and keeps the screen
						// open, so the user can try again.
						if (response != null && response.isResult()) {
							tip(R.string.save_success);
							finish();
						}
					}
				}, this, null);
	}
}
