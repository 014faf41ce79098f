/*
 * Edits the basic-information section of a non-private corporation's annual report. After views
 * are bound, createview loads the report's Corporation into the form, hides two sections for years
 * before 2016, and wires the title bar's complete button. Status and holding type are chosen on
 * SelectActivity_, and contact and personnel on their own screens; onActivityResult writes each
 * result back into the shared detail object. On completion checkIsEmpty validates the visible
 * labels and copies the main-business text into detail. sendNotification then either stores the
 * report locally and broadcasts, or first posts it to the server, depending on the report status.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonotherprivate;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.NewEssential2ndActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.nonprivate.NewNonPrivateEssential3rdActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_non_private_essential_information)
public class NewNonPrivateEssentialInformationActivity extends BaseActivity {

    @ViewById(R.id.layout1)
    LinearLayout layout1;

    @ViewById(R.id.corpName)
    TextView corpName;

    @ViewById(R.id.registerNumber)
    TextView registerNumber;

    @ViewById(R.id.status)
    TextView status;

    @ViewById(R.id.layout2)
    LinearLayout layout2;

    @ViewById(R.id.contact)
    TextView contact;

    @ViewById(R.id.personnel)
    TextView personnel;

    @ViewById(R.id.mainBusiness)
    EditText mainBusiness;

    @ViewById(R.id.status_T)
    TextView statusTv;
    @ViewById(R.id.contact_T)
    TextView contactTv;
    @ViewById(R.id.personnel_T)
    TextView personnelTv;
    @ViewById(R.id.mainBusiness_T)
    TextView mainBusinessTv;

    @ViewById(R.id.holdingType_T)
    TextView holdingTypeTv;
    @ViewById(R.id.holdingType)
    TextView holdingType;

    @ViewById(R.id.openHoldingType)
    CheckBox openHoldingType;


    /**
     * Report year as a decimal string. Code parses it with Integer.parseInt and uses 2016 as the
     * cutoff for holding type, main business and the publish toggle.
     */
    @Extra("year")
    String year;
    /**
     * Corporation being edited. createview replaces it with the report's own corporation, and it
     * is replaced again by the whole object returned from the contact and personnel screens.
     */
    private Corporation detail = new Corporation();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        // The button proceeds only when checkIsEmpty returns true, meaning every required label
        // has text; it then hands off to sendNotification.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });
        // For example, year "2015" parses to 2015, so both layouts are hidden; a null year leaves
        // them shown.
        if (year != null) {
            if (Integer.parseInt(year) < 2016) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
            }
        }

        // Without a corporation detail stays a new empty one, which the checkbox listener and
        // onActivityResult write into.
        if (annualReportInfo != null) {
            if (annualReportInfo.getCorporation() != null) {
                detail = annualReportInfo.getCorporation();
                initVale();
                initPublish();
            }
        }
        // The listener is registered after initPublish, so the setChecked calls there do not call
        // back into it. From here on, each toggle writes the flag into whatever object detail
        // currently refers to and updates the label.
        openHoldingType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    detail.setOpenHoldingType(true);
                    openHoldingType.setText("公示");
                } else {
                    detail.setOpenHoldingType(false);
                    openHoldingType.setText("不公示");
                }
            }
        });

        // Caps main-business input at 2000 through MaxTextLengthFilter, which also receives the
        // field itself.
        mainBusiness.setFilters(new InputFilter[]{new MaxTextLengthFilter(2000, mainBusiness)});
    }



    /**
     * Holding-type codes "1" to "5" and "9" each map to a label, and an unknown code leaves the
     * label untouched. For 2016 and later, a null code sets detail to "3" without setting label
     * text, so checkIsEmpty can still flag the holding type until one is picked.
     */
    void initVale() {
        corpName.setText(detail.getName());
        registerNumber.setText(detail.getRegisterNumber());

        if (Integer.parseInt(year) >= 2016) {
            if (detail.getHoldingType() != null) {
                if (detail.getHoldingType().equals("1")) {
                    holdingType.setText("国有控股");
                } else if (detail.getHoldingType().equals("2")) {
                    holdingType.setText("集体控股");
                } else if (detail.getHoldingType().equals("3")) {
                    holdingType.setText("私人控股");
                } else if (detail.getHoldingType().equals("4")) {
                    holdingType.setText("港澳台商控股");
                } else if (detail.getHoldingType().equals("5")) {
                    holdingType.setText("外商控股");
                } else if (detail.getHoldingType().equals("9")) {
                    holdingType.setText("其他");
                }
            } else {
                detail.setHoldingType("3");
            }
        }

        // "已填写" marks sections filled on another screen. checkIsEmpty only tests this label text,
        // not the data behind it. getContact must not return null here.
        if (detail.getContact().getPhoneNumber() != null) {
            contact.setText("已填写");
        }
        if (detail.getEmployeeStats() != null && detail.getEmployeeStats().getTotal() != null) {
            personnel.setText("已填写");
        }
        if (Integer.parseInt(year) >= 2016) {
            mainBusiness.setText(detail.getMainBusiness());
        }

        // Status codes map to labels. Null or "0101" shows the open/normal-operation label, "0102"
        // shows liquidation, and "0103" shows preparation. Any other code, including an empty one,
        // falls through to the suspended label.
        if (detail.getStatus() == null) {
            status.setText("开业/正常经营");
        } else if (detail.getStatus().equals("0101")) {
            status.setText("开业/正常经营");
        } else if (detail.getStatus().equals("0102")) {
            status.setText("清算");
        } else if (detail.getStatus().equals("0103")) {
            status.setText("筹建");
        } else {
            status.setText("停业");
        }
    }

    /**
     * For 2016 and later, sets the publish toggle's checked state and text from detail. The
     * employee-stats check only writes a debug log.
     */
    void initPublish() {
        EmployeeStats employeeStats = detail.getEmployeeStats();
        if (employeeStats != null) {
            Log.d("TAG", "initPublish");
        }
        if (Integer.parseInt(year) >= 2016) {
            if (detail.isOpenHoldingType()) {
                openHoldingType.setText("公示");
                openHoldingType.setChecked(true);
            } else {
                openHoldingType.setText("不公示");
                openHoldingType.setChecked(false);
            }
        }
    }

    /**
     * Attaches detail to the report first, so both paths store the edited corporation. With a null
     * or "01" report status, the report is saved locally, the "save_annualreportinf" broadcast is
     * sent, and the screen closes. Any other status goes through saveBasicReport, which does the
     * same only after the server reports success.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.setCorporation(detail);
        if (annualReportInfo.getStatus() == null || annualReportInfo.getStatus().equals("01")) {
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        } else {
            saveBasicReport();

        }
    }

    /**
     * Request codes route results in onActivityResult. 3001 is status and 3002 is holding type,
     * both via SelectActivity_ with their own type keys. 3003 is contact and 3004 is personnel;
     * these pass the year and the current detail as a serializable extra, and their screens return
     * a whole Corporation.
     */
    @Click({R.id.ll_personnel, R.id.holdingType, R.id.ll_status, R.id.ll_contact})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.ll_status:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "JYZT");
                jumpNewActivityForResult(SelectActivity_.class,
                        3001, bundle1);
                break;
            case R.id.ll_contact:
                Bundle bundle2 = new Bundle();
                bundle2.putString("year", year);
                bundle2.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewEssential2ndActivity_.class,
                        3003, bundle2);
                break;
            case R.id.ll_personnel:
                Bundle bundle3 = new Bundle();
                bundle3.putString("year", year);
                bundle3.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewNonPrivateEssential3rdActivity_.class,
                        3004, bundle3);
                break;
            case R.id.holdingType:
                Bundle bundleHoldingType = new Bundle();
                bundleHoldingType.putString("type", "QYKGQK");
                jumpNewActivityForResult(SelectActivity_.class, 3002, bundleHoldingType);
                break;

        }
    }

    /**
     * Returns true only when every required label has text. Each caption is first reset to the
     * finished color, so sections filled since the last attempt lose the unfinished color. On
     * success it calls getReportValue, so main business reaches detail before sendNotification
     * runs. Example: year 2017 with empty main business marks that caption, shows the tip and
     * returns false.
     */
    private boolean checkIsEmpty() {
        boolean result = false;
        boolean isYearValue = true;
        setAnnualFinishColor(statusTv);
        setAnnualFinishColor(contactTv);
        setAnnualFinishColor(personnelTv);
        if (status.getText().toString().isEmpty()) {
            setUnfinishedColor(statusTv);
            isYearValue = false;
        }
        if (contact.getText().toString().isEmpty()) {
            setUnfinishedColor(contactTv);
            isYearValue = false;
        }
        if (personnel.getText().toString().isEmpty()) {
            setUnfinishedColor(personnelTv);
            isYearValue = false;
        }
        if (year != null) {
            if (Integer.parseInt(year) >= 2016) {
                setAnnualFinishColor(mainBusinessTv);
                setAnnualFinishColor(holdingTypeTv);
                if (holdingType.getText().toString().isEmpty()) {
                    setUnfinishedColor(holdingTypeTv);
                    isYearValue = false;
                }
                if (mainBusiness.getText().toString().isEmpty()) {
                    setUnfinishedColor(mainBusinessTv);
                    isYearValue = false;
                }

                // Returns early with the same tip that the general check below would show, so the
                // outcome matches either way.
                if (!isYearValue) {
                    tip(R.string.annual_input_empty);
                    return result;
                }
            }
        }

        if (!isYearValue) {
            tip(R.string.annual_input_empty);
            return result;
        }
        getReportValue();
        result = true;
        return result;
    }


    /**
     * 提交基本信息
     */
    private void saveBasicReport() {
        // The signature covers a map holding only access_token. The same token also goes into the
        // query string. The whole annualReportInfo is serialized with Gson as the JSON body.
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("access_token",
                preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util
                .signRequestParameters(parames));
        String reportInfo = new Gson().toJson(annualReportInfo).toString();
        new OkHttpRequest.Builder()
                .url("https://portal-api.example:8081/api/"
                        + "corps/reports/save_basic?sign="
                        + sign
                        + "&access_token="
                        + preferences.getString("ACCESS_TOKEN", ""))
                .json(reportInfo).postJson(new ResultCallback<ResponseDetail<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                // On a network failure only a dialog is shown; the activity stays open, so the
                // user can press complete again.
                errorDialog("提交失败，请检查网络后重试");
            }

            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    // Code 1 with a successful body follows the same local-save, broadcast and
                    // finish steps as the local path. An unsuccessful body shows the message for
                    // the body's error, and any other code shows the message for that code. A null
                    // response does nothing.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            Intent intent = new Intent();
                            SharedPredUtil.save(context, annualReportInfo);
                            intent.setAction("save_annualreportinf");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response
                                    .getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(
                                response.getCode(), context));
                    }

                }
            }
        }, this, null);
    }

    /**
     * Only main business is read from a view here. Status and holding type are written into detail
     * when chosen, and contact and personnel arrive with the returned Corporation.
     */
    void getReportValue() {
        if (year != null) {
            if (Integer.parseInt(year) >= 2016) {
                detail.setMainBusiness(mainBusiness.getText().toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Select results carry display text in "Value" and the code in "ValueId"; the label gets
        // the text and detail gets the code. Null data, such as after backing out, leaves both
        // unchanged. resultCode is not checked.
        if (requestCode == 3001) {
            if (data != null) {
                status.setText(data.getStringExtra("Value"));
                detail.setStatus(data.getStringExtra("ValueId"));
            }

        }
        if (requestCode == 3002) {
            if (data != null) {
                holdingType.setText(data.getStringExtra("Value"));
                detail.setHoldingType(data.getStringExtra("ValueId"));
            }

        }

        // The returned Corporation replaces detail entirely. Edits made on the sub-screen are
        // kept, along with earlier edits carried in the copy that was passed out. The label only
        // marks the section as filled.
        if (requestCode == 3003) {
            if (data != null) {
                Corporation corporation = (Corporation) data
                        .getSerializableExtra("Corporation");
                detail = corporation;
                contact.setText("已填写");
            }
        }

        if (requestCode == 3004) {
            if (data != null) {
                Corporation corporation = (Corporation) data
                        .getSerializableExtra("Corporation");
                detail = corporation;
                personnel.setText("已填写");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
