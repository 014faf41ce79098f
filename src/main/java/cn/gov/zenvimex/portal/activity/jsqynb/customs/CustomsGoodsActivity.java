/*
 * Edits the customs duty-reduction supervised goods section of an annual report, using six yes/no
 * radio groups and one required text field. All of them are bound to a single
 * CorporationCustomGoodsInfo taken from annualReportInfo. createview first loads the stored
 * answers into the radios, then attaches listeners that write "1" or "2" back into that object.
 * The Complete button runs checkIsFinsh, then either saves locally through sendNotification or
 * posts to the server through saveCustomGoodsInfo. saveCustomGoodsInfo calls sendNotification only
 * on a successful reply. sendNotification puts the object back into the report, persists it,
 * broadcasts and closes the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomGoodsInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.ScrollEditText;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 海关减免税监管货物信息
 */
@EActivity(R.layout.activity_customs_goods)
public class CustomsGoodsActivity extends BaseActivity {
    @ViewById(R.id.radioGroup)
    RadioGroup radioGroup;
    @ViewById(R.id.radioGroup2)
    RadioGroup radioGroup2;
    @ViewById(R.id.radioGroup3)
    RadioGroup radioGroup3;
    @ViewById(R.id.radioGroup4)
    RadioGroup radioGroup4;
    @ViewById(R.id.radioGroup5)
    RadioGroup radioGroup5;
    @ViewById(R.id.radioGroup6)
    RadioGroup radioGroup6;
    @ViewById(R.id.otherMatters)
    ScrollEditText otherMatters;
    @ViewById(R.id.otherMatters_t)
    TextView otherMattersTv;
    /**
     * Shared state for the whole screen: the radio listeners and checkIsFinsh write into it, and
     * both save paths read it. Every branch of createview assigns it, so it is non-null
     * afterwards.
     */
    private CorporationCustomGoodsInfo customGoodsInfo;

    @AfterViews
    void createview(){
        setLeft(0, R.drawable.back);
        setTitleText("海关减免税监管货物信息");
        setRight(R.string.complete, 0,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkIsFinsh runs first because it copies the otherMatters text into
                    // customGoodsInfo before either save path reads it. When annualReportInfo is
                    // null, only the validation colours and tip appear.
                    if(checkIsFinsh()&&annualReportInfo!=null){
                        // With status "01" or no status yet the info is only stored locally and
                        // broadcast, with no request. Any other status posts it to the server
                        // first and stores it only after a successful reply.
                        if(annualReportInfo.getStatus()!=null&&!annualReportInfo.getStatus().equals("01")){
                            saveCustomGoodsInfo();//保存并提交
                        }else{
                            sendNotification();
                        }
                    }

                }
            });
        // Each answer maps "1" to the yes button and any other non-null value to the no button. A
        // null answer leaves its group untouched and records "1" in the model, so unanswered
        // questions are saved as yes.
        if(annualReportInfo!=null&&annualReportInfo.getCorporation()!=null){
            customGoodsInfo=annualReportInfo.getCorporation().getCorpCustomGoodsInfo();
            if(customGoodsInfo==null){
                customGoodsInfo=new CorporationCustomGoodsInfo();
            }
            if(customGoodsInfo.getInstallLocation()!=null){
                if(customGoodsInfo.getInstallLocation().equals("1")){
                    radioGroup.check(R.id.radio_yes);
                }else{
                    radioGroup.check(R.id.radio_no);
                }
            }else{
                customGoodsInfo.setInstallLocation("1");
            }
            if(customGoodsInfo.getHandlingSituation()!=null){
                if(customGoodsInfo.getHandlingSituation().equals("1")){
                    radioGroup2.check(R.id.radio2_yes);
                }else{
                    radioGroup2.check(R.id.radio2_no);
                }
            }else{
                customGoodsInfo.setHandlingSituation("1");
            }
            if(customGoodsInfo.getIllegalUsed()!=null){
                if(customGoodsInfo.getIllegalUsed().equals("1")){
                    radioGroup3.check(R.id.radio3_yes);
                }else{
                    radioGroup3.check(R.id.radio3_no);
                }
            }else{
                customGoodsInfo.setIllegalUsed("1");
            }
            if(customGoodsInfo.getTheSameAsDeclare()!=null){
                if(customGoodsInfo.getTheSameAsDeclare().equals("1")){
                    radioGroup4.check(R.id.radio4_yes);
                }else{
                    radioGroup4.check(R.id.radio4_no);
                }
            }else{
                customGoodsInfo.setTheSameAsDeclare("1");
            }
            if(customGoodsInfo.getRecapitalise()!=null){
                if(customGoodsInfo.getRecapitalise().equals("1")){
                    radioGroup5.check(R.id.radio5_yes);
                }else{
                    radioGroup5.check(R.id.radio5_no);
                }
            }else{
                customGoodsInfo.setRecapitalise("1");
            }
            if(customGoodsInfo.getIsFixedAssets()!=null){
                if(customGoodsInfo.getIsFixedAssets().equals("1")){
                    radioGroup6.check(R.id.radio6_yes);
                }else{
                    radioGroup6.check(R.id.radio6_no);
                }
            }else{
                customGoodsInfo.setIsFixedAssets("1");
            }
            // Loaded before the length filter is installed at the end of createview, so a stored
            // text longer than 100 is not cut on display.
            otherMatters.setText(customGoodsInfo.getOtherMatters());
        }else{
            // With no report or no corporation, a fresh object is used and all six answers stay
            // null until the user picks one, because the defaulting above is skipped.
            customGoodsInfo=new CorporationCustomGoodsInfo();
        }

        // Listeners are attached only after the initial check() calls, so loading the stored
        // values does not fire them.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The yes button stores "1" and the no button stores "2". Any other id, such as -1
                // after a clearCheck, matches no case, so the model keeps its last value.
                switch (checkedId) {
                    case R.id.radio_yes:
                        customGoodsInfo.setInstallLocation("1");
                        break;
                    case R.id.radio_no:
                        customGoodsInfo.setInstallLocation("2");
                        break;
                }
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio2_yes:
                        customGoodsInfo.setHandlingSituation("1");
                        break;
                    case R.id.radio2_no:
                        customGoodsInfo.setHandlingSituation("2");
                        break;
                }
            }
        });
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio3_yes:
                        customGoodsInfo.setIllegalUsed("1");
                        break;
                    case R.id.radio3_no:
                        customGoodsInfo.setIllegalUsed("2");
                        break;
                }
            }
        });
        radioGroup4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio4_yes:
                        customGoodsInfo.setTheSameAsDeclare("1");
                        break;
                    case R.id.radio4_no:
                        customGoodsInfo.setTheSameAsDeclare("2");
                        break;
                }
            }
        });
        radioGroup5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio5_yes:
                        customGoodsInfo.setRecapitalise("1");
                        break;
                    case R.id.radio5_no:
                        customGoodsInfo.setRecapitalise("2");
                        break;
                }
            }
        });
        radioGroup6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio6_yes:
                        customGoodsInfo.setIsFixedAssets("1");
                        break;
                    case R.id.radio6_no:
                        customGoodsInfo.setIsFixedAssets("2");
                        break;
                }
            }
        });
        promptingDialog();
        // Uses the same filter as the other report screens, with a limit of 100 on the
        // other-matters text.
        otherMatters.setFilters(new InputFilter[]{new MaxTextLengthFilter(100,otherMatters)});
    }
    /**
     * Only the other-matters text is validated. The label colour is reset first so a previously
     * flagged field clears once filled. Example: empty text turns the label unfinished, shows the
     * tip and returns false, and customGoodsInfo keeps its old otherMatters. Non-empty text is
     * copied into the model and the method returns true.
     */
    private boolean checkIsFinsh(){
        boolean isFinish = true;

        setAnnualFinishColor(otherMattersTv);


        if(otherMatters.getText().toString().isEmpty()){
            setUnfinishedColor(otherMattersTv);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        }else{
            customGoodsInfo.setOtherMatters(otherMatters.getText().toString()); //其它
        }
        return true;
    }
    /**
     * The object is attached to the report before SharedPredUtil.save so the stored report
     * includes the edits. The broadcast action check_annualreportinfo lets listeners re-check the
     * report, and then the screen closes. The method dereferences annualReportInfo and its
     * corporation.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setCorpCustomGoodsInfo(customGoodsInfo);
        SharedPredUtil.save(context,annualReportInfo);
        intent.setAction("check_annualreportinfo");

        sendBroadcast(intent);
        this.finish();
    }
    //保存海关减免税监管货物信息
    private void saveCustomGoodsInfo() {
        // The signature covers exactly the two query parameters besides sign itself: the access
        // token and the report identifier. The output of signRequestParameters over this map is
        // passed through shA1Digest.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        map.put("report_id", annualReportInfo.getIdentifier());
        String sign = ShA1Util.signRequestParameters(map);
        sign = ShA1Util.shA1Digest(sign);
        // The request body is the Gson JSON of the whole customGoodsInfo, including the radio
        // answers and the text copied in by checkIsFinsh.
        String socialInfo = new Gson().toJson(customGoodsInfo).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_custom_goods_info" + params).json(socialInfo).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network or parsing failure, the exception text is shown and the screen
                // stays open, so the user can press Complete again.
                errorDialog(e.toString());
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response does nothing: no dialog appears and the screen stays open. Code
                // 1 with success saves locally and closes the screen. Code 1 without success maps
                // the body's error through AnnualErrorcodeUtil. Any other code is mapped from the
                // code itself. getBody() is used without a null check.
                if (response != null) {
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
}
