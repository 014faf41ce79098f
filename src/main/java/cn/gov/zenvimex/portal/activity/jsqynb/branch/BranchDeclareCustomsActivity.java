/*
 * Lets the user edit the customs registration section of a branch's annual report, working on a
 * copy of that section held in corporationCustomInfo. On view creation, createview copies the
 * section from the inherited annualReportInfo, fills the fields and status labels, and starts an
 * asynchronous fetch of special-zone options into typeValueList. Row clicks open pickers or
 * sub-forms under fixed request codes, and onActivityResult writes what they return back into the
 * copy and the views. The complete button runs checkIsFinsh, which validates the fields and copies
 * the typed values into the copy. Then either saveCustomInfo posts the copy and, on success, calls
 * sendNotification, or sendNotification is called directly to store the copy in the report,
 * persist it and broadcast the change.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.branch;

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
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsPeopleActivity_;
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
 * 分支机构=海关注册信息
 */

@EActivity(R.layout.activity_branch_declare_customs)
public class BranchDeclareCustomsActivity extends BaseActivity {
    /**
     * Each value view below is paired with a label view whose id ends in _t, and checkIsFinsh
     * recolors that label when the value is empty. A new required row therefore needs both views
     * and a matching check there.
     */
    @ViewById(R.id.contact)
    TextView contact ;
    @ViewById(R.id.contact_t)
    TextView contactTv ;
  /**
   * financeStatus and manageStatus show only a filled marker, "已填写", never the data itself. An
   * empty marker means that sub-form is unfinished and blocks completion.
   */
  @ViewById(R.id.finance_status)
    TextView financeStatus ;
    @ViewById(R.id.manage_status)
    TextView manageStatus ;
    @ViewById(R.id.cusSpe)
    TextView cusSpe ;
    @ViewById(R.id.cusSpe_t)
    TextView cusSpeTv ;
    @ViewById(R.id.enAddrCo)
    EditText enAddrCo ;
    @ViewById(R.id.enAddrCo_t)
    TextView enAddrCoTv ;
    @ViewById(R.id.accoNo)
    EditText accoNo ;
    @ViewById(R.id.accoNo_t)
    TextView accoNoTv ;
    @ViewById(R.id.enFullCo)
    EditText enFullCo ;
    @ViewById(R.id.enFullCo_t)
    TextView enFullCoTv ;
    @ViewById(R.id.siteFlag)
    TextView siteFlag ;
    @ViewById(R.id.siteFlag_t)
    TextView siteFlagTv ;
    @ViewById(R.id.specialTradeZone)
    TextView specialTradeZone ;
    @ViewById(R.id.specialTradeZone_t)
    TextView specialTradeZoneTv ;
    @ViewById(R.id.accoBanknm)
    EditText accoBanknm ;
    @ViewById(R.id.accoBanknm_t)
    TextView accoBanknmTv ;
    @ViewById(R.id.apanageRegion)
    TextView apanageRegion ;
    @ViewById(R.id.apanageRegion_t)
    TextView apanageRegionTv ;
    @ViewById(R.id.finance_t)
    TextView financeTv ;
    @ViewById(R.id.manage_t)
    TextView manageTv ;
    /**
     * The working copy of the customs section that this screen edits. The sub-forms for request
     * codes 1001 to 1005 replace the whole object, and only sendNotification puts it back into
     * annualReportInfo.
     */
    private CorporationCustomInfo corporationCustomInfo ;
    /**
     * Holds the special-zone options from queryOption. It starts empty and is replaced only by a
     * successful response. Its sole use here is deciding whether the zone picker may open.
     */
    private List<TypeValue> typeValueList = new ArrayList<>();
    @AfterViews
    void createview(){
        setLeft(0,R.drawable.back);
        setTitleText("海关注册信息");
        // Nothing is saved unless every required row is filled. Because checkIsFinsh runs first,
        // the typed values are already in corporationCustomInfo when either save path starts.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIsFinsh()&&annualReportInfo!=null){
                    // When status equals "01" or is not set yet, the edits are only written back
                    // locally through sendNotification. Any other status posts them to the server
                    // first and saves locally only after the server reports success.
                    if(annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")){
                        saveCustomInfo();
                    }else {
                        sendNotification();
                    }
                }
            }
        });
       if(annualReportInfo!= null && annualReportInfo.getCorporation() != null
               && annualReportInfo.getCorporation().getCorpCustomInfo() != null){
           // Serializing and parsing again yields a separate object, so edits on this screen leave
           // the report's own section untouched until sendNotification sets it back. Leaving the
           // screen by back discards them.
           String corp_custom = JSONObject.toJSONString(annualReportInfo.getCorporation().getCorpCustomInfo());
           corporationCustomInfo = JSON.parseObject(corp_custom,CorporationCustomInfo.class);
           enFullCo.setText(corporationCustomInfo.getEnFullCo());
           enAddrCo.setText(corporationCustomInfo.getEnAddrCo());
           accoBanknm.setText(corporationCustomInfo.getAccoBanknm());
           accoNo.setText(corporationCustomInfo.getAccoNo());
           // A report without a zone name gets the default zone name and its code on both the view
           // and the model. That way the zone row never fails validation just because it was never
           // chosen.
           if(corporationCustomInfo.getSpecialTradeZoneName() == null){
               corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
               corporationCustomInfo.setSpecialTradeZone("99999999");
               specialTradeZone.setText("非特殊区域");
           }else {
               specialTradeZone.setText(corporationCustomInfo.getSpecialTradeZoneName());
           }
           apanageRegion.setText(corporationCustomInfo.getApanageRegionName());
           cusSpe.setText(corporationCustomInfo.getCusSpeName());
           contact.setText(corporationCustomInfo.getContacName());
           // A non-null accountType is taken to mean the finance sub-form was filled, and below, a
           // non-null sustainedLosses marks the operations sub-form as filled.
           if(corporationCustomInfo.getAccountType() !=null){
               financeStatus.setText("已填写");
           }
           if(corporationCustomInfo.getSustainedLosses() !=null){
               manageStatus.setText("已填写");
           }
           if(corporationCustomInfo.getSiteFlag() != null){
               // The stored site codes "1" to "4" map to display text. Any other code leaves
               // siteFlag empty, so for example a stored "5" makes checkIsFinsh flag the site row
               // until the user picks again.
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
        // Reached when there was no annual report, corporation or customs info to copy from. The new model gets
        // the same default zone as above.
        if(corporationCustomInfo == null){
            corporationCustomInfo = new CorporationCustomInfo();
            corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
            corporationCustomInfo.setSpecialTradeZone("99999999");
        }
        promptingDialog();
        // The request is asynchronous, so typeValueList stays empty until it answers. Taps on the
        // zone row before then are ignored.
        queryOption();
        enFullCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, enFullCo)});
        enAddrCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, enAddrCo)});
        accoBanknm.setFilters(new InputFilter[]{new MaxTextLengthFilter(255, accoBanknm)});
        accoNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(32, accoNo)});
    }

    /**
     * 检查是否填写完成
     */
    private boolean checkIsFinsh() {
        // Every label is first reset to the finished color so that rows flagged on an earlier
        // attempt recover once filled. The checks below never return early, so all empty rows are
        // flagged in one pass and the tip is shown once.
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


        // On failure the model is left untouched, and none of the typed text is copied.
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        }
        // Only the four typed fields and the two displayed names are copied here. The zone, region
        // and site codes were already set in onActivityResult, and the sub-form data came back as
        // whole objects.
        corporationCustomInfo.setEnFullCo(enFullCo.getText().toString());
        corporationCustomInfo.setEnAddrCo(enAddrCo.getText().toString());
        corporationCustomInfo.setAccoBanknm(accoBanknm.getText().toString());
        corporationCustomInfo.setAccoNo(accoNo.getText().toString());
        corporationCustomInfo.setSpecialTradeZoneName(specialTradeZone.getText().toString());
        corporationCustomInfo.setApanageRegionName(apanageRegion.getText().toString());
        return true;
    }
    /**
     * Expects annualReportInfo and its corporation to be non-null. Broadcasting
     * "check_annualreportinfo" after saving lets receivers reread the stored report before this
     * screen closes.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setCorpCustomInfo(corporationCustomInfo);
        SharedPredUtil.save(context,annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
        finish();
    }
    /**
     * 保存
     */
    private void saveCustomInfo(){
        // The signature covers only access_token and report_id, and the same values go into the
        // query string. The JSON body carrying the customs section is not part of the signed
        // parameters.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        params.put("report_id", annualReportInfo.getIdentifier());
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
        String responsibles = JSONObject.toJSONString(corporationCustomInfo).toString();
        String url = "https://portal.example:8081/api/corps/reports/save_custom_info" + "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign +
                "&access_token=" + preferences.getString("ACCESS_TOKEN","");
        new OkHttpRequest.Builder().url(url)
                .json(responsibles)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    // Network errors show an error dialog, and the screen stays open with the edits unsaved.
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog("网络异常，保存失败");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> responseDeatail) {
                        // A null response does nothing. Code 1 with success saves locally and
                        // closes the screen. Code 1 without success shows the body's error
                        // message, and any other code shows that code's message, both through
                        // AnnualErrorcodeUtil.
                        if(responseDeatail != null){
                            if(responseDeatail.getCode() == 1){
                                if(responseDeatail.getBody().getSuccess()){
                                    sendNotification();
                                }else{
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(
                                            responseDeatail.getBody().getError(),context));
                                }
                            }else{
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(responseDeatail.getCode(),context));
                            }
                        }

                    }
                },this,null);
    }
    /**
     * 获取特殊区域选项
     */
    void queryOption() {
        // Requests page "1" with count "10" and an empty keyword. The sign is computed before it
        // is added to params, so it covers only these four entries.
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword","");
        params.put("page","1");
        params.put("count","10");
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // 生成签名
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
        params.put("sign", sign);
        String url = "https://portal.example:8081/api/corps/reports/get_sp_area";
        new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .post(new ResultCallback<ResponseDetail<AreaResult>>() {
                    // Network errors are ignored silently, and typeValueList keeps its previous
                    // value, so the zone picker stays disabled if nothing was loaded before.
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(ResponseDetail<AreaResult> responseDeatail) {
                        if(responseDeatail != null){
                            if(responseDeatail.getCode() == 1){
                                if(responseDeatail.getBody().getSuccess()&& responseDeatail.getBody().getData() !=null){
                                    // getContent may hand back null, which the size check in
                                    // clickAction treats like an empty list.
                                    typeValueList = responseDeatail.getBody().getData().getContent();
                                }else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(
                                            responseDeatail.getBody().getError(), context));
                                }
                            }else{
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(responseDeatail.getCode(),context));
                            }
                        }


                    }
                }, null, null);
    }
    /**
     * layout_1 and layout_10 are bound here but fall to the default case and do nothing. Request
     * codes 1001 to 1009 must match the branches in onActivityResult.
     */
    @Click({R.id.layout_1, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10})
    void clickAction(View view){
        switch (view.getId()){
            case R.id.layout_3:
                // The zone picker opens only when there are at least two options. With zero or one
                // option, for example a single returned zone, the tap returns and the current zone
                // stays.
                if(typeValueList == null || typeValueList.size() <= 1){
                    return;
                }
                Bundle serializable = new Bundle();
                serializable.putString("type", "SPAREA");
                // SelectAreaActivity_ is started with type "SPAREA", and its result comes back
                // under 1007 as "name" and "id".
                jumpNewActivityForResult(SelectAreaActivity_.class, 1007,serializable);
                break;
            case R.id.layout_4:
                Bundle serializable1 = new Bundle();
                serializable1.putString("type", "JJQH");
                // The region and site pickers share SelectActivity_, told apart by type "JJQH" or
                // "JYCS". Each answers with "Value" and "ValueId" under its own request code.
                jumpNewActivityForResult(SelectActivity_.class, 1008,serializable1);
                break;
            case R.id.layout_5:
                Bundle serializable2 = new Bundle();
                // The sub-forms receive the whole current model and are expected to return it
                // whole, because onActivityResult replaces corporationCustomInfo with what they
                // send back. Data they drop is lost.
                serializable2.putSerializable("corporationCustomInfo",corporationCustomInfo);
                jumpNewActivityForResult(CustomsPeopleActivity_.class, 1001,serializable2);
                break;
            case R.id.layout_6:
                Bundle serializable3 = new Bundle();
                serializable3.putSerializable("corporationCustomInfo",corporationCustomInfo);
                jumpNewActivityForResult(BusinessLinkmanActivity_.class, 1002,serializable3);
                break;
            case R.id.layout_7:
                Bundle serializable4 = new Bundle();
                serializable4.putString("type", "JYCS");
                jumpNewActivityForResult(SelectActivity_.class, 1009,serializable4);
                break;
            case R.id.layout_8:
                Bundle serializable5 = new Bundle();
                serializable5.putSerializable("corporationCustomInfo",corporationCustomInfo);
                jumpNewActivityForResult(FinancialActivity_.class, 1003,serializable5);
                break;
            case R.id.layout_9:
                Bundle serializable6 = new Bundle();
                serializable6.putSerializable("corporationCustomInfo",corporationCustomInfo);
                // The operations sub-form is the branch-specific one, and its result arrives under
                // 1005.
                jumpNewActivityForResult(BranchOperationSupplementActivity_.class, 1005,serializable6);
                break;
            default:
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result carrying data is applied. The EditText contents
        // survive a model swap because checkIsFinsh copies them again at completion.
        if(requestCode == 1001 && data != null){//海关联络人
            corporationCustomInfo = (CorporationCustomInfo)data.getSerializableExtra("corporationCustomInfo");
            cusSpe.setText(corporationCustomInfo.getCusSpeName());
        }
        if(requestCode == 1002 && data != null){//业务联系人
            corporationCustomInfo = (CorporationCustomInfo)data.getSerializableExtra("corporationCustomInfo");
            contact.setText(corporationCustomInfo.getContacName());
        }
        if(requestCode == 1003 && data != null){//财务
            corporationCustomInfo = (CorporationCustomInfo)data.getSerializableExtra("corporationCustomInfo");
            // Only the marker is set, since the finance data travels inside the returned model.
            financeStatus.setText("已填写");
        }
        if(requestCode == 1005 && data != null){//经营情况
            corporationCustomInfo = (CorporationCustomInfo)data.getSerializableExtra("corporationCustomInfo");
            manageStatus.setText("已填写");
        }
        if(requestCode == 1007 && data != null){//特殊监管区域
            // The picker returns a display name and an id. The name goes to the view and is copied
            // into the model by checkIsFinsh, while the id goes straight into the model.
            specialTradeZone.setText(data.getStringExtra("name"));
            corporationCustomInfo.setSpecialTradeZone(data.getStringExtra("id"));
        }
        if(requestCode == 1008 && data != null){//经济区划
            // The region code is stored now, but the region name reaches the model only through
            // checkIsFinsh.
            apanageRegion.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setApanageRegion(data.getStringExtra("ValueId"));
        }
        if(requestCode == 1009 && data != null){//场所现状
            siteFlag.setText(data.getStringExtra("Value"));
            // The site code stored here is what createview later maps back to text when the screen
            // is reopened from the saved report.
            corporationCustomInfo.setSiteFlag(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
