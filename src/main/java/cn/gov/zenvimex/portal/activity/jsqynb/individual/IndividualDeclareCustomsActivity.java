/*
 * Lets a user view, edit and complete the customs registration part of an annual report. On view
 * setup, createview copies any existing customs info from annualReportInfo into a working
 * CorporationCustomInfo, fills the form and starts loading special trade zone options. Text fields
 * are edited in place, while the zone, region, site type, contact, finance and management sections
 * are filled by child screens whose results come back through onActivityResult. On completion,
 * checkIsFinsh validates the form and copies the text fields into the working object, which is
 * then either posted to the server before being stored, or stored directly, after which the screen
 * broadcasts and closes.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectAreaActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.branch.BranchOperationSupplementActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.BusinessLinkmanActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.FinancialActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AreaResult;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.TypeValue;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass with a trailing underscore, like the other screens
 * started here, which inflates this layout, binds the ViewById fields and calls createview once
 * the views exist.
 */
@EActivity(R.layout.activity_individual_declare_customs)
public class IndividualDeclareCustomsActivity extends BaseActivity {

    /**
     * Each input or value view is paired with a label ending in Tv, whose color checkIsFinsh
     * switches between finished and unfinished.
     */
    @ViewById(R.id.taxID)
    EditText taxId;

    @ViewById(R.id.taxID_t)
    TextView taxIdTv;

    @ViewById(R.id.enFullCo)
    EditText enFullCo;

    @ViewById(R.id.enFullCo_t)
    TextView enFullCoTv;

    @ViewById(R.id.enAddrCo)
    EditText enAddrCo;

    @ViewById(R.id.enAddrCo_t)
    TextView enAddrCoTv;

    @ViewById(R.id.imExCode)
    EditText imExCode;

    @ViewById(R.id.imExCode_t)
    TextView imExCodeTv;

    @ViewById(R.id.accoNo)
    EditText accoNo;

    @ViewById(R.id.accoNo_t)
    TextView accoNoTv;

    @ViewById(R.id.accoBanknm)
    EditText accoBanknm;

    @ViewById(R.id.accoBanknm_t)
    TextView accoBanknmTv;

    /**
     * Special trade zone, region, site flag and contact are display-only here; their values arrive
     * through onActivityResult from child screens.
     */
    @ViewById(R.id.specialTradeZone)
    TextView specialTradeZone;

    @ViewById(R.id.specialTradeZone_t)
    TextView specialTradeZoneTv;

    @ViewById(R.id.apanageRegion)
    TextView apanageRegion;

    @ViewById(R.id.apanageRegion_t)
    TextView apanageRegionTv;

    @ViewById(R.id.siteFlag)
    TextView siteFlag;

    @ViewById(R.id.siteFlag_t)
    TextView siteFlagTv;

    @ViewById(R.id.contact)
    TextView contact;

    @ViewById(R.id.contact_t)
    TextView contactTv;

    /**
     * These show a marker text once the finance or management section has data; checkIsFinsh only
     * tests that the text is non-empty.
     */
    @ViewById(R.id.finance_status)
    TextView financeStatus;

    @ViewById(R.id.finance_t)
    TextView financeTv;

    @ViewById(R.id.manage_status)
    TextView manageStatus;

    @ViewById(R.id.manage_t)
    TextView manageTv;

    /**
     * Zone options loaded by queryOption; empty until that request succeeds, and the zone picker
     * stays closed until the list holds more than one entry.
     */
    private List<TypeValue> typeValueList = new ArrayList<>();
    /**
     * Working copy that every edit and child screen result writes into; only sendNotification puts
     * it back into annualReportInfo.
     */
    private CorporationCustomInfo corporationCustomInfo;

    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText("海关注册信息");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation must pass first, because checkIsFinsh also copies the text fields
                // into corporationCustomInfo. When the report status equals "01" the data is only
                // stored locally; otherwise it goes to the server first and is stored only after
                // the server reports success.
                if (checkIsFinsh()) {
                    if (!(annualReportInfo.getStatus().equals("01"))) {
                        saveCustomInfo();
                    } else {
                        sendNotification();
                    }

                }
            }
        });
        // Each level is null-checked, so a report without customs info skips this block and gets
        // the fresh default object below.
        if(annualReportInfo!=null&&annualReportInfo.getCorporation()!=null&&annualReportInfo.getCorporation().getCorpCustomInfo()!=null){
            // Serializing and parsing back yields a separate instance, so edits on this screen do
            // not touch the object inside annualReportInfo until completion.
            String json = JSONObject.toJSONString(annualReportInfo.getCorporation().getCorpCustomInfo());
            corporationCustomInfo = JSON.parseObject(json, CorporationCustomInfo.class);
            enFullCo.setText(corporationCustomInfo.getEnFullCo());
            enAddrCo.setText(corporationCustomInfo.getEnAddrCo());
            accoBanknm.setText(corporationCustomInfo.getAccoBanknm());
            accoNo.setText(corporationCustomInfo.getAccoNo());
            // A missing zone name is filled with the non-special-area label and its paired code,
            // so the zone field never starts empty; a new object gets the same defaults below.
            if (corporationCustomInfo.getSpecialTradeZoneName() == null) {
                corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
                corporationCustomInfo.setSpecialTradeZone("99999999");
                specialTradeZone.setText("非特殊区域");
            } else {
                specialTradeZone.setText(corporationCustomInfo.getSpecialTradeZoneName());
            }
            apanageRegion.setText(corporationCustomInfo.getApanageRegionName());
            contact.setText(corporationCustomInfo.getContacName());
            taxId.setText(corporationCustomInfo.getTaxId());
            imExCode.setText(corporationCustomInfo.getImExCode());
            // Finance and management count as filled when account type or sustained losses,
            // respectively, is non-null; the marker text is what checkIsFinsh tests later.
            if(corporationCustomInfo.getAccountType()!=null){
                financeStatus.setText("已填写");
            }
            if(corporationCustomInfo.getSustainedLosses()!=null){
                manageStatus.setText("已填写");
            }
            if(corporationCustomInfo.getSiteFlag()!=null){
                // Stored codes 1 to 4 map to owned, leased, borrowed and other; any other code
                // leaves the field empty, so validation will flag it.
                switch (corporationCustomInfo.getSiteFlag()){
                    case "1":
                        siteFlag.setText("自有");
                        break;
                    case "2":
                        siteFlag.setText("租赁");
                        break;
                    case "3":
                        siteFlag.setText("借用");
                        break;
                    case "4":
                        siteFlag.setText("其他");
                        break;
                }
            }
        }
        // Runs when no stored customs info existed, giving child screens and result handling a
        // non-null object to work on.
        if (corporationCustomInfo == null) {
            corporationCustomInfo = new CorporationCustomInfo();
            corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
            corporationCustomInfo.setSpecialTradeZone("99999999");
        }
        promptingDialog();
        // The option request is asynchronous; until its response arrives, tapping the zone row
        // does nothing.
        queryOption();

        // Length caps: 255 for enFullCo, enAddrCo and accoBanknm, 32 for accoNo, 20 for taxId and
        // 13 for imExCode.
        enFullCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, enFullCo)});
        enAddrCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, enAddrCo)});
        accoBanknm.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, accoBanknm)});
        accoNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(32, accoNo)});
        taxId.setFilters(new InputFilter[]{new MaxTextLengthFilter(20, taxId)});
        imExCode.setFilters(new InputFilter[]{new MaxTextLengthFilter(13, imExCode)});
    }

    /**
     * Resets every label to the finished color, then checks all twelve fields without stopping
     * early, so every empty one is highlighted in a single pass. For example, with enFullCo and
     * accoNo blank, both labels turn unfinished, one tip is shown and false is returned. Only on
     * success are the eight text values written into corporationCustomInfo.
     */
    private boolean checkIsFinsh() {
        boolean flag = true;
        setAnnualFinishColor(enFullCoTv);
        setAnnualFinishColor(enAddrCoTv);
        setAnnualFinishColor(accoBanknmTv);
        setAnnualFinishColor(accoNoTv);
        setAnnualFinishColor(specialTradeZoneTv);
        setAnnualFinishColor(apanageRegionTv);
        setAnnualFinishColor(siteFlagTv);
        setAnnualFinishColor(contactTv);
        setAnnualFinishColor(financeTv);
        setAnnualFinishColor(manageTv);
        setAnnualFinishColor(taxIdTv);
        setAnnualFinishColor(imExCodeTv);
        if (enFullCo.getText().toString().isEmpty()) {
            setUnfinishedColor(enFullCoTv);
            flag = false;
        }
        if (enAddrCo.getText().toString().isEmpty()) {
            setUnfinishedColor(enAddrCoTv);
            flag = false;
        }
        if (accoBanknm.getText().toString().isEmpty()) {
            setUnfinishedColor(accoBanknmTv);
            flag = false;
        }
        if (accoNo.getText().toString().isEmpty()) {
            setUnfinishedColor(accoNoTv);
            flag = false;
        }
        if (taxId.getText().toString().isEmpty()) {
            setUnfinishedColor(taxIdTv);
            flag = false;
        }
        if (imExCode.getText().toString().isEmpty()) {
            setUnfinishedColor(imExCodeTv);
            flag = false;
        }
        if (specialTradeZone.getText().toString().isEmpty()) {
            setUnfinishedColor(specialTradeZoneTv);
            flag = false;
        }
        if (apanageRegion.getText().toString().isEmpty()) {
            setUnfinishedColor(apanageRegionTv);
            flag = false;
        }
        if (siteFlag.getText().toString().isEmpty()) {
            setUnfinishedColor(siteFlagTv);
            flag = false;
        }
        if (contact.getText().toString().isEmpty()) {
            setUnfinishedColor(contactTv);
            flag = false;
        }
        if (financeStatus.getText().toString().isEmpty()) {
            setUnfinishedColor(financeTv);
            flag = false;
        }
        if (manageStatus.getText().toString().isEmpty()) {
            setUnfinishedColor(manageTv);
            flag = false;
        }
        if (!flag) {
            tip(R.string.annual_input_empty);
            return false;
        }
        // The zone and region names shown on screen are stored here, next to the ids that
        // onActivityResult set when each picker returned.
        corporationCustomInfo.setEnFullCo(enFullCo.getText().toString());
        corporationCustomInfo.setEnAddrCo(enAddrCo.getText().toString());
        corporationCustomInfo.setAccoBanknm(accoBanknm.getText().toString());
        corporationCustomInfo.setAccoNo(accoNo.getText().toString());
        corporationCustomInfo.setSpecialTradeZoneName(specialTradeZone.getText().toString());
        corporationCustomInfo.setApanageRegionName(apanageRegion.getText().toString());
        corporationCustomInfo.setTaxId(taxId.getText().toString());
        corporationCustomInfo.setImExCode(imExCode.getText().toString());
        return true;
    }

    /**
     * Puts the working object back into the report, persists the whole report through
     * SharedPredUtil, broadcasts the action check_annualreportinfo to any registered receiver and
     * closes the screen.
     */
    void sendNotification() {
        Intent i = new Intent();
        annualReportInfo.getCorporation().setCorpCustomInfo(corporationCustomInfo);
        SharedPredUtil.save(context, annualReportInfo);
        i.setAction("check_annualreportinfo");
        sendBroadcast(i);
        finish();
    }

    /**
     * Only access_token and report_id are signed; the sign and both values go into the query
     * string, and the JSON of corporationCustomInfo forms the request body.
     */
    private void saveCustomInfo() {
        Map<String, String> aMap = new HashMap<>();
        aMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        aMap.put("report_id", annualReportInfo.getIdentifier());

        String toBeSigned = ShA1Util.signRequestParameters(aMap);
        String sign = ShA1Util.shA1Digest(toBeSigned);

        String json = JSONObject.toJSONString(corporationCustomInfo).toString();
        String url = "https://portal.example:8081/api/corps/reports/save_custom_info" + "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url(url).json(json).postJson(new ResultCallback<ResponseDetail<String>>() {

            // On a network error the screen stays open and a message is shown.
            @Override
            public void onError(Request request, Exception e) {
                errorDialog("网络连接失败，请稍后重试");
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {

                // A null response is ignored, leaving the screen open with no message. Code 1 with
                // a successful body completes the flow; a failed body shows its error through
                // AnnualErrorcodeUtil, and any other code shows the message for that code.
                if (null != response) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {

                            sendNotification();

                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }


            }
        }, this, null);
    }


    /**
     * Requests page 1 with count 10 and an empty keyword, signing those values together with
     * access_token.
     */
    void queryOption() {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", "");
        map.put("page", "1");
        map.put("count", "10");
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));

        String toBeSigned = ShA1Util.signRequestParameters(map);
        String sign = ShA1Util.shA1Digest(toBeSigned);
        // The sign is added only after the digest is taken, so it is not part of the signed input.
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_sp_area")
                .params(map).post(new ResultCallback<ResponseDetail<AreaResult>>() {

            // On failure typeValueList keeps its previous value, so the zone picker gate is
            // unchanged.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ResponseDetail<AreaResult> response) {
                if (null != response) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess() && response.getBody().getData() != null) {
                            AreaResult result = response.getBody().getData();
                            // Replaces the list outright; a null content leaves it null, which the
                            // click handler's null check covers.
                            typeValueList = result.getContent();


                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }

                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }


            }
        }, null, null);

    }


    /**
     * Request codes used here must match onActivityResult: 1007 zone, 1008 region, 1009 site flag,
     * 1002 contact, 1003 finance and 1005 management.
     */
    @Click({R.id.layout_1, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10})
    void clickAction(View view) {
        Bundle bb;
        switch (view.getId()) {
            case R.id.layout_3:
                // Opens the picker only when more than one option has loaded; with zero or one,
                // the tap is ignored and the default zone remains.
                if (typeValueList != null && typeValueList.size() > 1) {
                    bb = new Bundle();
                    bb.putString("type", "SPAREA");
                    jumpNewActivityForResult(SelectAreaActivity_.class, 1007, bb);
                }
                break;
            case R.id.layout_4:
                bb = new Bundle();
                bb.putString("type", "JJQH");
                jumpNewActivityForResult(SelectActivity_.class, 1008, bb);
                break;
            case R.id.layout_6:
                bb = new Bundle();
                // The child receives the current working object as a Serializable extra, and its
                // result is read back under the same key.
                bb.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(BusinessLinkmanActivity_.class, 1002, bb);
                break;
            case R.id.layout_7:
                bb = new Bundle();
                bb.putString("type", "JYCS");
                jumpNewActivityForResult(SelectActivity_.class, 1009, bb);
                break;
            case R.id.layout_8:
                bb = new Bundle();
                bb.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(FinancialActivity_.class, 1003, bb);
                break;
            case R.id.layout_9:
                bb = new Bundle();
                bb.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(BranchOperationSupplementActivity_.class, 1005, bb);
                break;
        }
    }

    @Override
    protected void onActivityResult(int req, int rst, Intent data) {
        // The result code is not checked, so any result that carries data is applied. For 1002,
        // 1003 and 1005 the whole working object is replaced by the returned one, so values set on
        // the previous instance survive only if the returned object carries them.
        if (req == 1002 && data != null) {
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            contact.setText(corporationCustomInfo.getContacName());
        }
        if (req == 1003 && data != null) {
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            financeStatus.setText("已填写");
        }
        if (req == 1005 && data != null) {
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            manageStatus.setText("已填写");
        }
        // Pickers update only the display text and the id on the existing object; the zone and
        // region names are copied from the display in checkIsFinsh.
        if (req == 1007 && data != null) {
            specialTradeZone.setText(data.getStringExtra("name"));
            corporationCustomInfo.setSpecialTradeZone(data.getStringExtra("id"));
        }
        if (req == 1008 && data != null) {
            apanageRegion.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setApanageRegion(data.getStringExtra("ValueId"));
        }
        if (req == 1009 && data != null) {
            siteFlag.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setSiteFlag(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(req, rst, data);
    }


}
