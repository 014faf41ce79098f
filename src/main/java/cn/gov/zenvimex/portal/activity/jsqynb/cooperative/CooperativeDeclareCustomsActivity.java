/*
 * Shows and edits the customs registration part of an annual report, keeping the working data in
 * corporationCustomInfo. createview copies any saved customs info out of the inherited
 * annualReportInfo, fills the form, and starts a background query for special-area options.
 * Tapping a row opens a sub-screen or picker under request codes 1001–1009, and onActivityResult
 * writes what comes back into the shared object and the row text. The title bar's complete button
 * runs checkIsFinsh, which copies the typed text into the object only when every row is filled. It
 * then either posts the object to the server and calls sendNotification on success, or calls
 * sendNotification directly; sendNotification stores the whole report locally, broadcasts and
 * closes the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectAreaActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.BusinessLinkmanActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.BusinessRegulationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsPeopleActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.FinancialActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.OperationSupplementActivity_;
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
 * 报关信息
 */
@EActivity(R.layout.activity_cooperativie_declare_customs)
public class CooperativeDeclareCustomsActivity extends BaseActivity {

    @ViewById(R.id.enFullCo)
    EditText enFullCo;                      // 企业名称

    @ViewById(R.id.enAddrCo)
    EditText enAddrCo;                      // 注册地址

    @ViewById(R.id.accoBanknm)
    EditText accoBanknm;                    // 帐户开户银行

    @ViewById(R.id.accoNo)
    EditText accoNo;                        // 帐户账号

    @ViewById(R.id.specialTradeZone)
    TextView specialTradeZone;              // 特殊区域

    @ViewById(R.id.apanageRegion)
    TextView apanageRegion;                 // 隶属地区

    @ViewById(R.id.siteFlag)
    TextView siteFlag;                      // 场地类型

    @ViewById(R.id.cusSpe)
    TextView cusSpe;                        // 海关联络员

    @ViewById(R.id.contact)
    TextView contact;                       // 商务联络员

    @ViewById(R.id.finance_status)
    TextView financeStatus;                 // 财务及生产经营情况

    @ViewById(R.id.manage_status)
    TextView manageStatus;                  // 持续经营状态

    @ViewById(R.id.qyzl_status)
    TextView qyzlStatus;                    // 企业资料

    /**
     * The one working copy of the customs data; onActivityResult replaces it wholesale for request
     * codes 1001–1006, so the object returned by a sub-screen is the one later saved.
     */
    private CorporationCustomInfo corporationCustomInfo;    // 海关信息对象
    /**
     * Starts empty rather than null so clickAction's size check works before queryOption answers;
     * the response content replaces it.
     */
    private List<TypeValue> typeValueList = new ArrayList<>();// 选项值List

    /**
     * Label views paired one-to-one with the inputs above; checkIsFinsh recolours these labels,
     * not the inputs, to mark missing rows.
     */
    @ViewById(R.id.enFullCo_t)
    TextView enFullCoTv;                    // 企业名称

    @ViewById(R.id.enAddrCo_t)
    TextView enAddrCoTv;                      // 注册地址

    @ViewById(R.id.accoBanknm_t)
    TextView accoBanknmTv;                    // 帐户开户银行

    @ViewById(R.id.accoNo_t)
    TextView accoNoTv;                        // 帐户账号

    @ViewById(R.id.specialTradeZone_t)
    TextView specialTradeZoneTv;              // 特殊区域

    @ViewById(R.id.apanageRegion_t)
    TextView apanageRegionTv;                 // 隶属地区

    @ViewById(R.id.siteFlag_t)
    TextView siteFlagTv;                      // 场地类型

    @ViewById(R.id.cusSpe_t)
    TextView cusSpeTv;                        // 海关联络员

    @ViewById(R.id.contact_t)
    TextView contactTv;                       // 商务联络员

    @ViewById(R.id.finance_t)
    TextView financeTv;                 // 财务及生产经营情况

    @ViewById(R.id.manage_t)
    TextView manageTv;                  // 持续经营状态

    @ViewById(R.id.qyzl_t)
    TextView qyzlTv;                    // 企业资料


    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("海关注册信息");
        // The complete button is the only path to saving; nothing happens when validation fails or
        // annualReportInfo is null.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh() && annualReportInfo != null) {
                    // A status other than "01" is saved to the server first, and sendNotification
                    // runs only after the server reports success. With "01" or no status yet the
                    // data is only stored locally and broadcast.
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                        saveCustomInfo();
                    } else {
                        sendNotification();
                    }
                }
            }
        });
        // 如果已经填写获取填写信息,初始化界面显示
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null
                && annualReportInfo.getCorporation().getCorpCustomInfo() != null) {
            // Serialising to JSON and parsing back gives a separate CorporationCustomInfo, so
            // edits here leave the report's own customs object unchanged until sendNotification
            // attaches the edited copy.
            String json = JSONObject.toJSONString(annualReportInfo.getCorporation().getCorpCustomInfo());
            corporationCustomInfo = JSON.parseObject(json, CorporationCustomInfo.class);

            enFullCo.setText(corporationCustomInfo.getEnFullCo());
            enAddrCo.setText(corporationCustomInfo.getEnAddrCo());
            accoBanknm.setText(corporationCustomInfo.getAccoBanknm());
            accoNo.setText(corporationCustomInfo.getAccoNo());
            // A saved record without a special-area name gets the default name and code pair, so
            // this row is never empty when checkIsFinsh runs.
            if (corporationCustomInfo.getSpecialTradeZoneName() == null) {
                corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
                // The same default name and code pair is also set for a first-time entry when the
                // object is created below.
                corporationCustomInfo.setSpecialTradeZone("99999999");
                specialTradeZone.setText("非特殊区域");
            } else {
                specialTradeZone.setText(corporationCustomInfo.getSpecialTradeZoneName());
            }
            apanageRegion.setText(corporationCustomInfo.getApanageRegionName());
            cusSpe.setText(corporationCustomInfo.getCusSpeName());
            contact.setText(corporationCustomInfo.getContacName());

            // Each summary row shows 已填写 only if one field written by its sub-screen is non-null
            // (accountType, sustainedLosses, isAudited); a null leaves the row empty, and
            // checkIsFinsh then reports it as unfinished.
            if (corporationCustomInfo.getAccountType() != null) {
                financeStatus.setText("已填写");
            }
            if (corporationCustomInfo.getSustainedLosses() != null) {
                manageStatus.setText("已填写");
            }
            if (corporationCustomInfo.getIsAudited() != null) {
                qyzlStatus.setText("已填写");
            }
            // Maps the stored site code to its label; a code other than 1 to 4 leaves the row
            // blank, so validation fails until a site is picked again.
            if (corporationCustomInfo.getSiteFlag() != null) {
                switch (corporationCustomInfo.getSiteFlag()) {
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
        // 如果没有填写信息,初始化一个非特殊区域的信息体.(第一次填写,必须填)
        if (corporationCustomInfo == null) {
            corporationCustomInfo = new CorporationCustomInfo();
            corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
            corporationCustomInfo.setSpecialTradeZone("99999999");
        }
        promptingDialog();
        // The query is asynchronous; until it answers, typeValueList is empty and tapping the
        // special-area row does nothing.
        queryOption();

        // Name, address and bank are limited to 255 characters each, the account number to 32.
        enFullCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, enFullCo)});
        enAddrCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, enAddrCo)});
        accoBanknm.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, accoBanknm)});
        accoNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(32, accoNo)});

    }

    /**
     * 校验是否填写完成
     *
     * @return boolean
     */
    private boolean checkIsFinsh() {
        boolean isFinish = true;
        setAnnualFinishColor(enFullCoTv);
        setAnnualFinishColor(enAddrCoTv);
        setAnnualFinishColor(accoBanknmTv);
        setAnnualFinishColor(accoNoTv);
        setAnnualFinishColor(specialTradeZoneTv);
        setAnnualFinishColor(apanageRegionTv);
        setAnnualFinishColor(siteFlagTv);
        setAnnualFinishColor(cusSpeTv);
        setAnnualFinishColor(contactTv);
        setAnnualFinishColor(financeTv);
        setAnnualFinishColor(manageTv);
        setAnnualFinishColor(qyzlTv);

        if (enFullCo.getText().toString().isEmpty()) {
            setUnfinishedColor(enFullCoTv);
            isFinish = false;
        }
        if (enAddrCo.getText().toString().isEmpty()) {
            setUnfinishedColor(enAddrCoTv);
            isFinish = false;
        }
        if (accoBanknm.getText().toString().isEmpty()) {
            setUnfinishedColor(accoBanknmTv);
            isFinish = false;
        }
        if (accoNo.getText().toString().isEmpty()) {
            setUnfinishedColor(accoNoTv);
            isFinish = false;
        }
        if (specialTradeZone.getText().toString().isEmpty()) {
            setUnfinishedColor(specialTradeZoneTv);
            isFinish = false;
        }
        if (apanageRegion.getText().toString().isEmpty()) {
            setUnfinishedColor(apanageRegionTv);
            isFinish = false;
        }
        if (siteFlag.getText().toString().isEmpty()) {
            setUnfinishedColor(siteFlagTv);
            isFinish = false;
        }
        if (cusSpe.getText().toString().isEmpty()) {
            setUnfinishedColor(cusSpeTv);
            isFinish = false;
        }
        if (contact.getText().toString().isEmpty()) {
            setUnfinishedColor(contactTv);
            isFinish = false;
        }
        if (financeStatus.getText().toString().isEmpty()) {
            setUnfinishedColor(financeTv);
            isFinish = false;
        }
        if (manageStatus.getText().toString().isEmpty()) {
            setUnfinishedColor(manageTv);
            isFinish = false;
        }
        if (qyzlStatus.getText().toString().isEmpty()) {
            setUnfinishedColor(qyzlTv);
            isFinish = false;
        }

        // A single tip is shown however many rows are empty.
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else {

            // Only on success are the four typed fields and the two region names copied into the
            // object. Codes and sub-screen data were already written by createview or
            // onActivityResult, so this step must run before saveCustomInfo or sendNotification or
            // the typed text would be lost.
            corporationCustomInfo.setEnFullCo(enFullCo.getText().toString());
            corporationCustomInfo.setEnAddrCo(enAddrCo.getText().toString());
            corporationCustomInfo.setAccoBanknm(accoBanknm.getText().toString());
            corporationCustomInfo.setAccoNo(accoNo.getText().toString());
            // The special-area and region names come from the row text, which onActivityResult
            // filled from the picker, while their codes were stored at that time.
            corporationCustomInfo.setSpecialTradeZoneName(specialTradeZone.getText().toString());
            corporationCustomInfo.setApanageRegionName(apanageRegion.getText().toString());
            return true;
        }

    }

    /**
     * 将填写数据,发送广播通知fragment
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setCorpCustomInfo(corporationCustomInfo);
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
        finish();
    }

    /**
     * 报关信息保存(编辑状态保存)
     */
    private void saveCustomInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        params.put("report_id", annualReportInfo.getIdentifier());
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));

        String customInfoJson = JSONObject.toJSONString(corporationCustomInfo).toString();

        String urlParams = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_custom_info" + urlParams)
                .json(customInfoJson)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog("网络异常,保存失败,请稍后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response does nothing: no dialog is shown and the screen stays
                        // open.
                        if (response != null) {
                            // Code 1 means the request itself succeeded, and the body's success
                            // flag then decides. Other codes and failed bodies are turned into
                            // messages by AnnualErrorcodeUtil. Only success reaches
                            // sendNotification, which closes the screen, so after a failed save
                            // the edits stay on screen for another attempt.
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
     * 查询海关注册信息选项
     */
    void queryOption() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", "");
        params.put("page", "1");
        params.put("count", "10");
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
        params.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/get_sp_area")
                .params(params)
                .post(new ResultCallback<ResponseDetail<AreaResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<AreaResult> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess() && response.getBody().getData() != null) {
                                    // Replaces the initial empty list; clickAction checks this
                                    // field for null as well as for size.
                                    typeValueList = response.getBody().getData().getContent();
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
     * Rows 5, 6, 8, 9 and 10 pass the whole current object under the key corporationCustomInfo and
     * read it back under the same key. Rows 3, 4 and 7 open pickers that get only a type string,
     * and their answers come back as separate name and code extras. Each row's request code tells
     * onActivityResult which branch to take.
     */
    @Click({R.id.layout_5, R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10, R.id.layout_3, R.id.layout_4})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout_5: // 进入海关联络员信息页面
                Bundle bundle5 = new Bundle();
                bundle5.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(CustomsPeopleActivity_.class, 1001, bundle5);
                break;
            case R.id.layout_6: // 进入商务联络员信息页面
                Bundle bundle6 = new Bundle();
                bundle6.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(BusinessLinkmanActivity_.class, 1002, bundle6);
                break;
            case R.id.layout_8: // 进入财务及生产经营情况信息页面
                Bundle bundle8 = new Bundle();
                bundle8.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(FinancialActivity_.class, 1003, bundle8);
                break;
            case R.id.layout_9: // 进入经营状况补充情况页面
                Bundle bundle9 = new Bundle();
                bundle9.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(OperationSupplementActivity_.class, 1005, bundle9);
                break;
            case R.id.layout_10: // 进入企业资料页面
                Bundle bundle10 = new Bundle();
                bundle10.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(BusinessRegulationActivity_.class, 1006, bundle10);
                break;
            case R.id.layout_3: // 选择特殊区域
                // The picker opens only with at least two options; with zero or one, the row keeps
                // its current value, for example the default 非特殊区域 set in createview.
                if (typeValueList != null && typeValueList.size() > 1) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "SPAREA");
                    jumpNewActivityForResult(SelectAreaActivity_.class, 1007, bundle3);
                }
                break;
            case R.id.layout_4: // 进入选择隶属地区页面
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "JJQH");
                jumpNewActivityForResult(SelectActivity_.class, 1008, bundle4);
                break;

            case R.id.layout_7: // 进入选择经营场所页面
                Bundle bundle7 = new Bundle();
                bundle7.putString("type", "JYCS");
                jumpNewActivityForResult(SelectActivity_.class, 1009, bundle7);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && data != null) {
            // The whole object is replaced by the returned one, and the row text is then read from
            // the new object.
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            cusSpe.setText(corporationCustomInfo.getCusSpeName());
        }
        if (requestCode == 1002 && data != null) {
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            contact.setText(corporationCustomInfo.getContacName());
        }
        if (requestCode == 1003 && data != null) {
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            financeStatus.setText("已填写");
        }
        if (requestCode == 1005 && data != null) {
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            manageStatus.setText("已填写");
        }
        if (requestCode == 1006 && data != null) {
            corporationCustomInfo = (CorporationCustomInfo) data.getSerializableExtra("corporationCustomInfo");
            qyzlStatus.setText("已填写");
        }

        // The picker's display name goes only into the row text, and checkIsFinsh copies it into
        // the object when complete is pressed; the code goes straight into the object here.
        if (requestCode == 1007 && data != null) {
            specialTradeZone.setText(data.getStringExtra("name"));
            corporationCustomInfo.setSpecialTradeZone(data.getStringExtra("id"));
        }
        if (requestCode == 1008 && data != null) {
            // SelectActivity_ answers with Value as the text and ValueId as the code; the region
            // code is stored directly and the name waits for checkIsFinsh.
            apanageRegion.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setApanageRegion(data.getStringExtra("ValueId"));
        }
        if (requestCode == 1009 && data != null) {
            // The site code is stored as returned; the next time the screen opens, createview's
            // switch turns codes 1 to 4 back into labels.
            siteFlag.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setSiteFlag(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
