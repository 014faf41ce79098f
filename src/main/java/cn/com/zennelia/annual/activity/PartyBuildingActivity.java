/*
 * Edits the party-building part of an annual report: the party member count, the organisation form
 * and two operator yes/no flags. Data comes from the launching intent when status is "01", and
 * from the server otherwise. The server load is a chain: the report detail is fetched, its first
 * element becomes detail and fills the views, and then the publish settings are fetched into
 * publish. Edits are written into detail, which is the same object as the list's first element, so
 * the whole list carries them. On completion, status "01" broadcasts both lists back to the app,
 * while other statuses post them to the server.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

@EActivity(R.layout.activity_party_building)
public class PartyBuildingActivity extends BaseActivity {
    @ViewById(R.id.PARTY_NUM)
    CustomEditText PARTY_NUM;
    @ViewById(R.id.ORGANIZE_WAY)
    TextView ORGANIZE_WAY;
    @ViewById(R.id.OPER_IS_PARTY)
    CheckBox OPER_IS_PARTY;
    @ViewById(R.id.OPER_IS_SEC)
    CheckBox OPER_IS_SEC;

    @ViewById(R.id.PARTY_NUM_T)
    TextView PARTY_NUM_T;
    @ViewById(R.id.ORGANIZE_WAY_T)
    TextView ORGANIZE_WAY_T;

    @ViewById(R.id.text1)
    TextView text1;
    @ViewById(R.id.text2)
    TextView text2;

    @Extra("year")
    String year;
    @Extra("status")
    String status;
    @Extra("ID")
    String ID;
    /**
     * Read from preferences both before and after the data load; it decides which captions the two
     * checkbox rows use.
     */
    private String EnterpriseType;

    private AnnualReportDetail detail = new AnnualReportDetail();
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.party_building_title);
        EnterpriseType = preferences.getString("EnterpriseType","");
        // Nothing happens unless checkIsEmpty passes, since that is where the view values are
        // copied into detail.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    if(status.equals("01")) {
                        sendNotification();
                        PartyBuildingActivity.this.finish();
                    }else saveAnnualReportDetail();
                }
            }
        });

        // With status "01", both lists must be supplied as intent extras; detail is then the
        // list's first element.
        if(status.equals("01")){
            annualReportDetailList = (List<AnnualReportDetail>) getIntent()
                    .getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>) getIntent()
                    .getSerializableExtra("publishList");
            detail = annualReportDetailList.get(0);
            setValue();
        }else queryAnnualReportDetail();

        EnterpriseType = preferences.getString("EnterpriseType","");
        // For this one stored enterprise type, the two checkbox captions switch to their
        // operator-specific strings.
        if(EnterpriseType.equals("个体工商户")){
            text1.setText(R.string.party_building_operator_whether_party_member);
            text2.setText(R.string.party_building_operator_whether_dangshuji);
        }
    }

    /**
     * Carries both lists, including the edits made to detail, to a receiver listening for the
     * REFRESH_UPDATE_ASSET action. setPackage limits delivery to this app.
     */
    void sendNotification(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("publishList", (Serializable) publishList);
        bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_ASSET");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

    }

    /**
     * True only when parseInt accepts the whole string, so "+5" and "-3" pass but "12a", "" and
     * "3000000000" (beyond int range) fail.
     */
    private static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Despite its name, returns true when the form is valid, and only then copies the checkbox
     * states and the member count into detail. Both labels are reset to the finished colour first,
     * so labels marked on an earlier attempt clear once they are filled.
     */
    private boolean checkIsEmpty() {
        setFinishColor(PARTY_NUM_T);
        setFinishColor(ORGANIZE_WAY_T);
        boolean isFinish = true;
        if (PARTY_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(PARTY_NUM_T);
            isFinish = false;
        }
        if (ORGANIZE_WAY.getText().toString().isEmpty()) {
            setUnfinishedColor(ORGANIZE_WAY_T);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.input_empty);
            return false;
        }else if(detail.getPRAC_PERSON_NUM() != null && !isInteger(PARTY_NUM.getText().toString())){
            tip(R.string.input_empty);
            return false;
        }else if(detail.getPRAC_PERSON_NUM() != null && Integer.parseInt(PARTY_NUM.getText().toString()) > Integer.parseInt(detail.getPRAC_PERSON_NUM().isEmpty() ? "0":detail.getPRAC_PERSON_NUM())){
            tip(R.string.party_building_number_waring);
            return false;
        }else {
            // The flags use "1" for checked and "2" for unchecked, the same codes that setValue
            // and clickAction use.
            if (OPER_IS_PARTY.isChecked()) {
                detail.setOPER_IS_PARTY("1");
            } else detail.setOPER_IS_PARTY("2");

            if (OPER_IS_SEC.isChecked()) {
                detail.setOPER_IS_SEC("1");
            } else detail.setOPER_IS_SEC("2");
            detail.setPARTY_NUM(PARTY_NUM.getText().toString());
        }
        return true;

    }

    /**
     * Tapping a row toggles its checkbox and updates detail right away with the matching "1"/"2"
     * code. The organisation row and its text both open the type picker with type "DZZJZ" under
     * request code 5001.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout_ORGANIZE_WAY, R.id.ORGANIZE_WAY})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout1:
                if (OPER_IS_PARTY.isChecked()) {
                    OPER_IS_PARTY.setChecked(false);
                    detail.setOPER_IS_PARTY("2");
                } else {
                    OPER_IS_PARTY.setChecked(true);
                    detail.setOPER_IS_PARTY("1");
                }

                break;
            case R.id.layout2:
                if (OPER_IS_SEC.isChecked()) {
                    OPER_IS_SEC.setChecked(false);
                    detail.setOPER_IS_SEC("2");
                } else {
                    OPER_IS_SEC.setChecked(true);
                    detail.setOPER_IS_SEC("1");
                }
                break;
            case R.id.layout_ORGANIZE_WAY:
            case R.id.ORGANIZE_WAY:
                Bundle bundle = new Bundle();
                bundle.putString("type", "DZZJZ");
                jumpNewActivityForResult(SelectTypeActivity_.class, 5001, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int resultId, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked; the picker's "Value" is shown,
        // and its "ValueId" code is stored in detail.
        if (resultId == 5001 && data != null) {
            ORGANIZE_WAY.setText(data.getStringExtra("Value"));
            detail.setORGANIZE_WAY(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(resultId, resultCode, data);
    }

        @SuppressWarnings("unchecked")
    void queryAnnualReportDetail() {
        // The tmp parameter holds the current time, so every request carries a different value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("queryAnnualReportDetail", "true");
        params.put("REPORT_YEAR", year);
        params.put("tmp", new Date().toString());

        String url = "https://www.zenvimex.gov.cn:58889/province";
        if(status.equals("01")) {
            params.put("ID", "" + ID);
            url += "/InformationCorrectionServlet.json";
        }else{
            url += "/DomesticCompanyServlet.json";
        }

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(url)
                .params(params);
        // A network error closes the screen, since there would be nothing to edit. An empty or
        // null response leaves the default empty detail in place and skips the publish query.
        builder.post((ResultCallback<List<AnnualReportDetail>>) new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PartyBuildingActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                PartyBuildingActivity.this.finish();
            }

            @Override
            public void onResponse(List<AnnualReportDetail> response) {
                if (response != null && response.size() > 0) {
                    annualReportDetailList = response;
                    detail = annualReportDetailList.get(0);
                    setValue();
                    queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                }
            }
        }, this, null);
    }

    /**
     * Maps ORGANIZE_WAY codes "1" to "4" to their display labels; any other code leaves the text
     * as it was. The checkboxes are only ever set checked here, never cleared.
     */
    void setValue() {
        PARTY_NUM.setText(detail.getPARTY_NUM());
        if (detail.getORGANIZE_WAY().equals("1")) {
            ORGANIZE_WAY.setText("党委");
        } else if (detail.getORGANIZE_WAY().equals("2")) {
            ORGANIZE_WAY.setText("党总支");
        } else if (detail.getORGANIZE_WAY().equals("3")) {
            ORGANIZE_WAY.setText("党支部");
        } else if (detail.getORGANIZE_WAY().equals("4")) {
            ORGANIZE_WAY.setText("未成立党组织");
        }
        if (detail.getOPER_IS_PARTY().equals("1")) {
            OPER_IS_PARTY.setChecked(true);
        }
        if (detail.getOPER_IS_SEC().equals("1")) {
            OPER_IS_SEC.setChecked(true);
        }
    }

    /**
     * Stores the first returned Publish in publish; saveAnnualReportDetail later reads its fields
     * for reports from 2016 on. If no entries come back, the empty default Publish is kept.
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("queryIfPublish", "true");
        params.put("ID", ID);
        params.put("OPERATE_TYPE", type);
        params.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(params);
        builder.post((ResultCallback<List<Publish>>) new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PartyBuildingActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                PartyBuildingActivity.this.finish();
            }

            @Override
            public void onResponse(List<Publish> response) {
                if (response != null && response.size() > 0) {

                    publishList = response;
                    publish = publishList.get(0);
                }
            }
        }, null, null);
    }
        @SuppressWarnings("unchecked")
    void saveAnnualReportDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("saveAnnualReportDetail", "true");
        params.put("ID", detail.getID() + "");
        String report_vlaue = new Gson().toJson(annualReportDetailList);
        report_vlaue = Base64Util.encodeData(report_vlaue);
        String ifpublish_vlaue = new Gson().toJson(publishList);
        ifpublish_vlaue = Base64Util.encodeData(ifpublish_vlaue);
        params.put("REPORT_VALUE", report_vlaue);
        params.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        params.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");
        params.put("tmp", new Date().toString());
        if(Integer.parseInt(year) >= 2016) {
            params.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            params.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            params.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            params.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
            params.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            params.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            params.put("PARENT_REG_NO", detail.getPARENT_REG_NO());
        }
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(params);
        builder.post((ResultCallback<SaveResult>) new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PartyBuildingActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SaveResult response) {
                // The screen closes only when the server confirms the save. A false result, or a
                // network error, leaves the user on the form to try again.
                if (response != null) {
                    if (response.isResult()) {
                        tip(R.string.save_success);
                        PartyBuildingActivity.this.finish();
                    }

                }
            }
        }, this, null);
    }
}
