/*
 * Edits the party-organization section of the annual report held in the inherited
 * `annualReportInfo`. When the views are ready, `createview` takes the report's `PartyInfo` and
 * employee total, then `setValue` fills the views. The two checkbox rows toggle and update
 * `partyInfo` at once. The organization-form field opens `SelectActivity_`, and its choice comes
 * back through `onActivityResult`. Pressing complete runs `checkIsEmpty`, which validates the
 * input and writes it into `partyInfo`. `sendNotification` then attaches `partyInfo` to the report
 * and either posts it to the server or only saves it locally; both paths end in a local save, a
 * "save_annualreportinf" broadcast and `finish`.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AnnualReportInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.PartyInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.view.CustomEditText;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 党组织建设情况
 */
@EActivity(R.layout.activity_party_building)
public class PartyBuildingActivity extends BaseActivity {

    @ViewById(R.id.PARTY_NUM)
    CustomEditText partyNum;
    @ViewById(R.id.ORGANIZE_WAY)
    TextView organizeWay;
    @ViewById(R.id.OPER_IS_PARTY)
    CheckBox operIsParty;
    @ViewById(R.id.OPER_IS_SEC)
    CheckBox operIsSec;

    @ViewById(R.id.PARTY_NUM_T)
    TextView partyNumTv;
    @ViewById(R.id.ORGANIZE_WAY_T)
    TextView organizeWayTv;

    @ViewById(R.id.text1)
    TextView text1;
    @ViewById(R.id.text2)
    TextView text2;

    /**
     * Shared with the report's corporation and edited in place. It stays null if the report or its
     * corporation is missing, and `setValue` creates an empty one only when the corporation
     * exists.
     */
    private PartyInfo partyInfo;
    /**
     * 从业人员总数
     */
    private String total = "0";

    /**
     * Read from preferences in `createview`; only used there to choose the checkbox label wording.
     */
    private String enterpriseType;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.party_building_title);
        enterpriseType = preferences.getString("EnterpriseType", "");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });
        // If the report has no employee stats, `total` keeps its default "0", which later turns
        // off the party-member upper-bound check in `checkIsEmpty`.
        if (annualReportInfo != null) {
            if (annualReportInfo.getCorporation() != null) {
                partyInfo = annualReportInfo.getCorporation().getPartyInfo();
                if (annualReportInfo.getCorporation().getEmployeeStats() != null) {
                    total = annualReportInfo.getCorporation().getEmployeeStats().getTotal();
                }
                setValue();
            }
        }
        // Read again after `setValue`. When the stored type equals the literal below, both
        // checkbox captions are swapped for the operator wording; any other type keeps the layout
        // captions.
        enterpriseType = preferences.getString("EnterpriseType", "");
        if (enterpriseType.equals("个体工商户")) {
            text1.setText(R.string.party_building_operator_whether_party_member);
            text2.setText(R.string.party_building_operator_whether_dangshuji);
        }


    }


    private void sendNotification() {
        Intent intent = new Intent();
        // Assumes `annualReportInfo` and its corporation are non-null. The edited `partyInfo` is
        // attached before either branch saves the report.
        annualReportInfo.getCorporation().setPartyInfo(partyInfo);

        // A null status or a status equal to "01" skips the server and only saves and broadcasts
        // locally. Any other non-null status first posts the party info.
        if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
            savePartyInfo();
        } else {
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }
    }

    private void savePartyInfo() {
        Map<String, String> map = new HashMap<>();
        // The signature is computed over a map holding only `access_token` and is then sent as a
        // query parameter together with the report identifier.
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        map.put("sign", sign);
        // The request body is the JSON form of `partyInfo` as `checkIsEmpty` and the click
        // handlers left it.
        String partyInfos = new Gson().toJson(partyInfo).toString();

        AnnualReportInfo ar = (AnnualReportInfo) SharedPredUtil.get(context);


        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_party_info" + params)
                .json(partyInfos)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Shows the exception message, or `toString()` when the message is null.
                        errorDialog(e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response does nothing. Code 1 with a successful body repeats the
                        // local save, broadcast and `finish` of the offline path. A failing body
                        // or another code shows text mapped by `AnnualErrorcodeUtil`.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {

                                    Intent intent = new Intent();
                                    SharedPredUtil.save(context, annualReportInfo);
                                    intent.setAction("save_annualreportinf");
                                    sendBroadcast(intent);
                                    finish();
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

    private boolean checkIsEmpty() {
        // Reset both labels first so marks from an earlier failed attempt are cleared before
        // re-checking.
        setAnnualFinishColor(partyNumTv);
        setAnnualFinishColor(organizeWayTv);

        boolean isFinish = true;
        // Both fields are checked before returning, so every empty one is marked in a single pass.
        if (partyNum.getText().toString().isEmpty()) {
            setUnfinishedColor(partyNumTv);
            isFinish = false;
        }

        if (organizeWay.getText().toString().isEmpty()) {
            setUnfinishedColor(organizeWayTv);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        }

        if (total != null) {
            // An empty or "0" total skips the bound. Example: total "25" with 30 party members
            // gives 30 > 25, so the warning is shown and false is returned; 20 members passes.
            long comp_total = Long.parseLong(total.isEmpty() ? "0" : total);
            if (comp_total != 0) {
                if (Long.parseLong(partyNum.getText().toString()) > comp_total) {
                    tip(R.string.party_building_number_waring);
                    return false;
                }
            }
        }


        // Checkbox states and the member count are copied into `partyInfo` only after validation
        // passes. `partySystem` was already set by `onActivityResult` or loaded earlier.
        if (operIsParty.isChecked()) {
            partyInfo.setLegalRepIsPartyMember(true);
        } else {
            partyInfo.setLegalRepIsPartyMember(false);
        }

        if (operIsSec.isChecked()) {
            partyInfo.setLegalRepIsSecretary(true);
        } else {
            partyInfo.setLegalRepIsSecretary(false);
        }

        partyInfo.setPartyMemberCount(partyNum.getText().toString());
        return true;
    }


    /**
     * `ORGANIZE_WAY` and its surrounding layout open the same selector with request code 5001,
     * which `onActivityResult` matches.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.ORGANIZE_WAY, R.id.layout_ORGANIZE_WAY})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                // Each row flips its checkbox and writes the new state straight into `partyInfo`,
                // so the model matches the view even before submit.
                if(operIsParty.isChecked()){
                    operIsParty.setChecked(false);
                    partyInfo.setLegalRepIsPartyMember(false);
                }else{
                    operIsParty.setChecked(true);
                    partyInfo.setLegalRepIsPartyMember(true);
                }
                break;
            case R.id.layout2:
                if(operIsSec.isChecked()){
                    operIsSec.setChecked(false);
                    partyInfo.setLegalRepIsSecretary(false);
                }else{
                    operIsSec.setChecked(true);
                    partyInfo.setLegalRepIsSecretary(true);
                }
                break;
            case R.id.ORGANIZE_WAY:
                Bundle bundle = new Bundle();
                bundle.putString("type", "DZZJZ");
                jumpNewActivityForResult(SelectActivity_.class, 5001, bundle);
                break;
            case R.id.layout_ORGANIZE_WAY:
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "DZZJZ");
                jumpNewActivityForResult(SelectActivity_.class, 5001, bundle2);
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // `resultCode` is not checked: any returned data for request 5001 is applied. The display
        // text comes from "Value" and the stored code from "ValueId".
        if (requestCode == 5001 && data != null) {
            organizeWay.setText(data.getStringExtra("Value"));
            partyInfo.setPartySystem(data.getStringExtra("ValueId"));

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setValue() {
        if (partyInfo != null) {
            partyNum.setText(partyInfo.getPartyMemberCount());
            // Codes "1" to "4" map to the four organization-form labels. A null or other code
            // leaves the field's text unchanged.
            if(partyInfo.getPartySystem() != null && partyInfo.getPartySystem().equals("1")){
                organizeWay.setText("党委");
            }else if(partyInfo.getPartySystem() != null && partyInfo.getPartySystem().equals("2")){
                organizeWay.setText("党总支");
            }else if(partyInfo.getPartySystem() != null && partyInfo.getPartySystem().equals("3")){
                organizeWay.setText("党支部");
            }else if(partyInfo.getPartySystem() != null && partyInfo.getPartySystem().equals("4")){
                organizeWay.setText("未成立党组织");
            }
            if (partyInfo.isLegalRepIsPartyMember()) {
                operIsParty.setChecked(true);
            } else {
                operIsParty.setChecked(false);
            }
            if (partyInfo.isLegalRepIsSecretary()) {
                operIsSec.setChecked(true);
            } else {
                operIsSec.setChecked(false);
            }
        } else {
            // An empty `PartyInfo` is created so that later setters in the click handlers and
            // validation have an object to write to.
            partyInfo = new PartyInfo();
        }
    }
}
