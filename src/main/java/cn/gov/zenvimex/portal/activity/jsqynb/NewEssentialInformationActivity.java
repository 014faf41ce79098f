/*
 * Shows and edits the basic corporation section of an annual report held in the inherited
 * annualReportInfo. createview takes that report's Corporation as detail and fills the screen. The
 * status, holding type, contact and personnel rows open sub-screens whose results come back
 * through onActivityResult, keyed by request codes 3001 to 3004. The complete button validates the
 * rows and copies the main business text, then sendNotification writes detail back into the
 * report. A report with status null or "01" is saved locally and announced with the
 * "save_annualreportinf" broadcast; any other status is first posted to the server by
 * saveBasicReport, which does the same local save only on success.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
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

/**
 * 企业基本信息
 */
@EActivity(R.layout.activity_new_essential_information)
public class NewEssentialInformationActivity extends BaseActivity {
    @ViewById(R.id.holdingType_T)
    TextView holdingTypeTv;
    @ViewById(R.id.contact_T)
    TextView contactTv;
    @ViewById(R.id.personnel_T)
    TextView personnelTv;
    @ViewById(R.id.status_T)
    TextView statusTv;
    @ViewById(R.id.mainBusiness_T)
    TextView mainBusinessTv;

    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.registerNumber)
    TextView registerNumber;
    @ViewById(R.id.holdingType)
    TextView holdingType;
    @ViewById(R.id.contact)
    TextView contact;
    @ViewById(R.id.personnel)
    TextView personnel;
    @ViewById(R.id.status)
    TextView status;
    @ViewById(R.id.mainBusiness)
    EditText mainBusiness;
    @ViewById(R.id.openHoldingType)
    CheckBox openHoldingType;
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    /**
     * Working copy that the sub-screens edit and return; sendNotification is what puts it back
     * into annualReportInfo.
     */
    private Corporation detail = new Corporation();
    /**
     * Report year string. Below 2016, holding type, main business and the holding type publish
     * flag are neither shown nor validated.
     */
    @Extra("year")
    String year;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsEmpty())
                    sendNotification();
            }
        });

        if (year!=null&&Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
        // detail is replaced only here and in onActivityResult; without a corporation it stays a
        // new empty one. initVale and initPublish run only when a corporation is present.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            detail = annualReportInfo.getCorporation();
            initVale();
            initPublish();
        }

        // Registered after initPublish, so restoring the checkbox there does not write back into
        // detail. Each later toggle sets the flag on whatever object detail refers to at that
        // moment, including one returned by a sub-screen.
        openHoldingType
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            detail.setOpenHoldingType(true);
                            openHoldingType.setText("公示");
                        } else {
                            detail.setOpenHoldingType(false);
                            openHoldingType.setText("不公示");
                        }
                    }
                });

        // Caps the main business text at 2000 characters.
        mainBusiness.setFilters(new InputFilter[]{new MaxTextLengthFilter(2000, mainBusiness)});
    }

    /**
     * Fills the read-only rows from detail. Contact and personnel show the filled marker only when
     * the data they depend on is present, and checkIsEmpty later tests exactly that text.
     */
    void initVale() {
        corpName.setText(detail.getName());
        registerNumber.setText(detail.getRegisterNumber());
        if(Integer.parseInt(year) >= 2016){//2016年以后才有数据
            // Codes 1, 2, 3, 4, 5 and 9 get a label; any other code leaves the row empty. A null
            // code is set to "3" in detail, but the row text stays empty, so checkIsEmpty still
            // flags holding type until the user picks a value.
            if (detail.getHoldingType() != null) {
                if (detail.getHoldingType().equals("1")){
                    holdingType.setText("国有控股");
                }else if (detail.getHoldingType().equals("2")){
                    holdingType.setText("集体控股");
                }else if (detail.getHoldingType().equals("3")){
                    holdingType.setText("私人控股");
                }else if (detail.getHoldingType().equals("4")){
                    holdingType.setText("港澳台商控股");
                }else if (detail.getHoldingType().equals("5")){
                    holdingType.setText("外商控股");
                }else if (detail.getHoldingType().equals("9")){
                    holdingType.setText("其他");
                }

            }else{

                detail.setHoldingType("3");
            }
        }

        if (detail.getContact().getPhoneNumber() != null) {
            contact.setText("已填写");
        }
        if (detail.getEmployeeStats() != null && detail.getEmployeeStats().getTotal() != null) {
            personnel.setText("已填写");
        }

        if(Integer.parseInt(year) >= 2016){//2016年以后才有数据
            mainBusiness.setText(detail.getMainBusiness());
        }

        // A null status and "0101" show the same label, "0102" and "0103" each have their own, and
        // every other code shows 停业.
        if (detail.getStatus() == null) {
            status.setText("开业/正常经营");
        } else if (detail.getStatus().equals("0101")) {
            status.setText("开业/正常经营");
        } else if (detail.getStatus().equals("0102")) {
            status.setText("清算");
        } else if (detail.getStatus().equals("0103")) {
            status.setText("筹建");
        }else {
            status.setText("停业");
        }

    }

    /**
     * Only 2016 and later restore the holding type publish checkbox from detail; earlier years
     * leave it as the layout sets it.
     */
    void initPublish() {
        detail.getEmployeeStats();
        if(Integer.parseInt(year) >= 2016) {//2016年以后才有数据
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
     * Writes detail back into annualReportInfo first, so both the local save and the server
     * request below carry the edits.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.setCorporation(detail);
        // Status "01" saves locally and closes at once, while any other non-null status waits for
        // saveBasicReport's server reply before closing.
        if (annualReportInfo.getStatus()==null||annualReportInfo.getStatus().equals("01")) {
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }else {
            saveBasicReport();
        }
    }

    /**
     * Request codes tie each row to its branch in onActivityResult. The two selection screens get
     * a type key; the contact and personnel screens get the year and the current detail to edit.
     */
    @Click({R.id.contact, R.id.status, R.id.personnel, R.id.holdingType})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.status:
                Bundle popBundle2 = new Bundle();
                popBundle2.putString("type", "JYZT");
                jumpNewActivityForResult(SelectActivity_.class, 3001, popBundle2);
                break;
            case R.id.holdingType:
                Bundle popBundle1 = new Bundle();
                popBundle1.putString("type", "QYKGQK");
                jumpNewActivityForResult(SelectActivity_.class, 3002, popBundle1);
                break;
            case R.id.contact:
                Bundle contactBundle = new Bundle();
                contactBundle.putString("year",year);
                contactBundle.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewEssential2ndActivity_.class, 3003, contactBundle);
                break;
            case R.id.personnel:
                Bundle personnelBundle = new Bundle();
                personnelBundle.putString("year", year);
                personnelBundle.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewEssential3rdActivity_.class, 3004, personnelBundle);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the displayed row texts rather than detail, so contact and personnel count as done
     * only once they show the filled marker. On success it copies the main business text and
     * returns true.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;
        setAnnualFinishColor(statusTv);
        setAnnualFinishColor(contactTv);
        setAnnualFinishColor(personnelTv);

        if (status.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(statusTv);
        }
        if (contact.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(contactTv);
        }
        if (personnel.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(personnelTv);
        }
        if(year!=null&&Integer.parseInt(year) >= 2016){
            setAnnualFinishColor(mainBusinessTv);
            setAnnualFinishColor(holdingTypeTv);
            if (holdingType.getText().toString().isEmpty()) {
                isFinish = false;
                setUnfinishedColor(holdingTypeTv);
            }
            if (mainBusiness.getText().toString().isEmpty()) {
                isFinish = false;
                setUnfinishedColor(mainBusinessTv);
            }
            if(!isFinish) {
                tip(R.string.annual_input_empty);
                return false;
            }
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else {
            getReportValue();
            return true;
        }
        return isFinish;
    }
    /**
     * The signature is the SHA-1 digest of the signed parameter map, which holds only the access
     * token. The same token also goes in the query string, and the whole annualReportInfo is sent
     * as the JSON body.
     */
    private void saveBasicReport() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(paramsMap));
        String json=new Gson().toJson(annualReportInfo).toString();
        new OkHttpRequest.Builder()
                .url("https://annual-report.example:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", ""))
                .json(json)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // Only code 1 with a successful body saves locally, broadcasts and closes.
                        // A failed body maps its error to a message, any other code maps the code
                        // itself, and a null response does nothing, so the screen stays open.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if(response.getBody().getSuccess()) {
                                    Intent intent = new Intent();
                                    SharedPredUtil.save(context, annualReportInfo);
                                    intent.setAction("save_annualreportinf");
                                    sendBroadcast(intent);
                                    finish();
                                }else{
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(),context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(),context));
                            }
                        }
                    }
                },this,null);
    }

    /**
     * Only the main business text needs copying here; the other fields reach detail through the
     * checkbox listener and onActivityResult.
     */
    void getReportValue() {

        if(year!=null&&Integer.parseInt(year) >= 2016){
            detail.setMainBusiness(mainBusiness.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Each branch is gated only on non-null data, so a sub-screen that closes without a result
        // changes nothing. Selection results bring a display label in "Value" and a code in
        // "ValueId".
        if (requestCode == 3001 && data != null) {
            status.setText(data.getStringExtra("Value"));
            detail.setStatus(data.getStringExtra("ValueId"));
        }
        if (requestCode == 3002 && data != null) {
            holdingType.setText(data.getStringExtra("Value"));
            detail.setHoldingType(data.getStringExtra("ValueId"));
        }

        // The returned Corporation replaces detail entirely; edits made here before opening the
        // sub-screen survive because detail was passed along and came back with it.
        if (requestCode == 3003 && data != null) {
            Corporation corporation = (Corporation) data.getSerializableExtra("Corporation");
            detail = corporation;
            contact.setText("已填写");
        }

        if (requestCode == 3004 && data != null) {
            Corporation corporation = (Corporation) data.getSerializableExtra("Corporation");
            detail = corporation;
            personnel.setText("已填写");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
