/*
 * Edits the customs registration section of an annual report. It copies the report's customs info
 * into a local model and fills the form from it. The user changes fields inline or through child
 * screens, and the title-bar complete button validates the form and then either uploads the model
 * or only stores it. The single CorporationCustomInfo field is the shared state: createview builds
 * it, clickAction hands it to child screens by request code, onActivityResult replaces or patches
 * it, and checkIsFinsh copies the typed text into it. Both finishing paths end in
 * sendNotification, which attaches the model to the report, saves it, broadcasts and closes the
 * screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectAreaActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectContributiveTypeActivity_;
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

@EActivity(R.layout.activity_privates_declare_customs)
public class DeclareCustomsActivity extends BaseActivity{
    /**
     * Each input or value view is paired with a label view whose name ends in Tv. To flag a
     * missing value, checkIsFinsh recolors the label, not the input.
     */
    @ViewById(R.id.accoNo) EditText accoNo;
    @ViewById(R.id.accoNo_t) TextView accoNoTv;
    @ViewById(R.id.accoBanknm) EditText accoBanknm;
    @ViewById(R.id.accoBanknm_t) TextView accoBanknmTv;
    @ViewById(R.id.enAddrCo) EditText enAddrCo;
    @ViewById(R.id.enAddrCo_t) TextView enAddrCoTv;
    @ViewById(R.id.enFullCo) EditText enFullCo;
    @ViewById(R.id.enFullCo_t) TextView enFullCoTv;
    @ViewById(R.id.specialTradeZone) TextView specialTradeZone;
    @ViewById(R.id.specialTradeZone_t) TextView specialTradeZoneTv;
    @ViewById(R.id.crossBorderTradeFlags) TextView crossBorderTradeFlags;
    @ViewById(R.id.crossBorderTradeFlags_t) TextView crossBorderTradeFlagsTv;

    /**
     * The three *Status views show "已填写" once the matching child screen has returned or the loaded
     * model already holds its data. Validation only checks that these texts are non-empty.
     */
    @ViewById(R.id.qyzl_status) TextView qyzlStatus;
    @ViewById(R.id.qyzl_t) TextView qyzlTv;
    @ViewById(R.id.manage_status) TextView manageStatus;
    @ViewById(R.id.manage_t) TextView manageTv;
    @ViewById(R.id.finance_status) TextView financeStatus;
    @ViewById(R.id.finance_t) TextView financeTv;
    @ViewById(R.id.contact) TextView contact;
    @ViewById(R.id.contact_t) TextView contactTv;
    @ViewById(R.id.cusSpe) TextView cusSpe;
    @ViewById(R.id.cusSpe_t) TextView cusSpeTv;
    @ViewById(R.id.siteFlag) TextView siteFlag;
    @ViewById(R.id.siteFlag_t) TextView siteFlagTv;
    @ViewById(R.id.apanageRegion) TextView apanageRegion;
    @ViewById(R.id.apanageRegion_t) TextView apanageRegionTv;
    /**
     * This row opens the cross-border type picker and is visible only while the "yes" radio is
     * checked.
     */
    @ViewById(R.id.layout_1) LinearLayout layoutl;


    /**
     * Working copy of the customs info. It stays separate from annualReportInfo until
     * sendNotification writes it back, so the report object only sees these edits after a
     * successful completion.
     */
    private CorporationCustomInfo corporationCustomInfo;
    @ViewById(R.id.radioGroup)RadioGroup radioGroup;
    /**
     * Holds the special-area options returned by queryOption. It starts empty, so the special-zone
     * row does nothing until the request returns more than one entry.
     */
    private List<TypeValue> typeValueList = new ArrayList<>();
    /**
     * Runs once after view binding. It sets up the title bar, loads the model into the form,
     * attaches the radio listener, ensures defaults exist, starts the area query and installs
     * length filters.
     */
    @SuppressWarnings("ConstantConditions")
    @AfterViews
    void createview() {
        setLeft(0,R.drawable.back);
        setTitleText("海关注册信息");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkIsFinsh runs first because on success it copies the typed fields into
                // corporationCustomInfo, which both branches then persist.
                if (checkIsFinsh() && annualReportInfo != null) {
                    // When the report status is "01" or not set yet, nothing is sent to the server.
                    // The data is only stored locally and broadcast.
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                        saveCustomInfo();
                    } else {
                        sendNotification();
                    }
                }
            }
        });
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null
                && annualReportInfo.getCorporation().getCorpCustomInfo() != null) {
            // The JSON round trip produces a separate CorporationCustomInfo instance, so form
            // edits never touch the report's own object.
            String jsonString = JSONObject.toJSONString(annualReportInfo.getCorporation().getCorpCustomInfo());
            corporationCustomInfo = JSON.parseObject(jsonString, CorporationCustomInfo.class);

            enFullCo.setText(corporationCustomInfo.getEnFullCo());
            enAddrCo.setText(corporationCustomInfo.getEnAddrCo());
            accoBanknm.setText(corporationCustomInfo.getAccoBanknm());
            accoNo.setText(corporationCustomInfo.getAccoNo());
            // A missing zone name gets the non-special default. Both the display name and the zone
            // code are set, so validation passes and the saved model carries a code.
            if (corporationCustomInfo.getSpecialTradeZoneName() == null) {
                corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
                corporationCustomInfo.setSpecialTradeZone("99999999");
                specialTradeZone.setText("非特殊区域");
            } else {
                specialTradeZone.setText(corporationCustomInfo.getSpecialTradeZoneName());
            }
            apanageRegion.setText(corporationCustomInfo.getApanageRegionName());
            // Flags are stored as codes and shown as a comma-joined list of names. An absent or
            // empty list falls through to the non-cross-border default in the else branch.
            if (corporationCustomInfo.getCrossBorderTradeFlags() != null && corporationCustomInfo.getCrossBorderTradeFlags().size() > 0) {
                List<String> list = corporationCustomInfo.getCrossBorderTradeFlags();
                StringBuilder sb = new StringBuilder();
                Map<String, String> map = new HashMap<>();
                map.put("1", "电子商务企业");
                map.put("2", "电子商务交易平台");
                map.put("3", "物流企业");
                map.put("4", "支付企业");
                map.put("5", "监管场所运营人");
                map.put("6", "非跨境贸易电子商务企业类型");
                // A list holding only "6" means not a cross-border type, so the "no" radio is
                // checked and the picker row is hidden. For example, ["6"] shows "非跨境贸易电子商务企业类型".
                if (list != null && list.size() == 1 && list.get(0).equals("6")) {
                    radioGroup.check(R.id.radio_no);
                    layoutl.setVisibility(View.GONE);
                    sb.append(map.get(list.get(0)));
                } else {
                    radioGroup.check(R.id.radio_yes);
                    layoutl.setVisibility(View.VISIBLE);
                    if (list != null && list.size() > 0) {
                        // Names are separated by commas, with none after the last. For example,
                        // ["1","4"] becomes "电子商务企业,支付企业".
                        for (int i = 0; i < list.size(); i++) {
                            if (i < list.size()-1) {
                                sb.append(map.get(list.get(i)) + ",");
                            } else {
                                sb.append(map.get(list.get(i)));
                            }
                        }
                    }
                }
                crossBorderTradeFlags.setText(sb.toString());
            } else {
                // This is the same default the "no" radio applies: the code "6" is stored and its
                // name is shown.
                List<String> ids = new ArrayList<>();
                ids.add("6");
                corporationCustomInfo.setCrossBorderTradeFlags(ids);
                crossBorderTradeFlags.setText("非跨境贸易电子商务企业类型");
            }
            cusSpe.setText(corporationCustomInfo.getCusSpeName());
            contact.setText(corporationCustomInfo.getContacName());

            // The three sub-sections count as filled when their key field is already non-null in
            // the loaded model.
            if (corporationCustomInfo.getAccountType() != null) {
                financeStatus.setText("已填写");
            }
            if (corporationCustomInfo.getSustainedLosses() != null) {
                manageStatus.setText("已填写");
            }
            if (corporationCustomInfo.getIsAudited() != null) {
                qyzlStatus.setText("已填写");
            }
            // Codes "1" to "4" map to site labels. Any other value leaves the label's text
            // unchanged.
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

        // The listener is registered after the initial radioGroup.check calls, so loading a saved
        // state does not trigger the clearing below.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes:
                        layoutl.setVisibility(View.VISIBLE);
                        // Switching to "yes" clears the stored flags and their text. The user must
                        // then pick types through layout_1 before validation passes.
                        corporationCustomInfo.setCrossBorderTradeFlags(null);
                        crossBorderTradeFlags.setText(null);
                        break;
                    case R.id.radio_no:
                        // Switching to "no" replaces the flags with the single code "6", matching
                        // the load default.
                        layoutl.setVisibility(View.GONE);
                        corporationCustomInfo.setCrossBorderTradeFlags(null);
                        List<String> ids = new ArrayList<String>();
                        ids.add("6");
                        corporationCustomInfo.setCrossBorderTradeFlags(ids);
                        crossBorderTradeFlags.setText("非跨境贸易电子商务企业类型");
                        break;
                }
            }
        });
        // This is reached when the report, its corporation or its customs info is null. It builds
        // the same zone and cross-border defaults as the load path above.
        if (corporationCustomInfo == null) {
            corporationCustomInfo = new CorporationCustomInfo();
            corporationCustomInfo.setSpecialTradeZoneName("非特殊区域");
            corporationCustomInfo.setSpecialTradeZone("99999999");
            List<String> ids = new ArrayList<String>();
            ids.add("6");
            corporationCustomInfo.setCrossBorderTradeFlags(ids);
            crossBorderTradeFlags.setText("非跨境贸易电子商务企业类型");
        }
        promptingDialog();
        // Fills typeValueList asynchronously while the form is shown; the special-zone row checks
        // that list when tapped.
        queryOption();

        // setFilters replaces any filters declared in the layout, so these MaxTextLengthFilter
        // instances are the only input limits: 255 for the names, address and bank, and 32 for the
        // account number.
        enFullCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255,enFullCo)});
        enAddrCo.setFilters(new InputFilter[]{new MaxTextLengthFilter(255,enAddrCo)});
        accoBanknm.setFilters(new InputFilter[]{new MaxTextLengthFilter(255,accoBanknm)});
        accoNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(32, accoNo)});
    }

    /**
     * Checks thirteen displayed values and flags each empty one by recoloring its label, then
     * shows one tip if any failed. Only when all are present does it copy the six text values into
     * the model. Returns true when nothing is empty.
     */
    @SuppressWarnings("ConstantConditions")
    private boolean checkIsFinsh() {
        boolean isFinish = true;
        // All labels are reset to the finished color first, so a label marked on an earlier failed
        // attempt returns to normal once its field is filled.
        setAnnualFinishColor(enFullCoTv);
        setAnnualFinishColor(enAddrCoTv);
        setAnnualFinishColor(accoBanknmTv);
        setAnnualFinishColor(accoNoTv);
        setAnnualFinishColor(specialTradeZoneTv);
        setAnnualFinishColor(apanageRegionTv);
        setAnnualFinishColor(crossBorderTradeFlagsTv);
        setAnnualFinishColor(siteFlagTv);
        setAnnualFinishColor(cusSpeTv);
        setAnnualFinishColor(contactTv);

        setAnnualFinishColor(financeTv);
        setAnnualFinishColor(manageTv);
        setAnnualFinishColor(qyzlTv);
        // Each check runs regardless of earlier failures, so every empty field is marked in one
        // pass.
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
        if (crossBorderTradeFlags.getText().toString().isEmpty()) {
            setUnfinishedColor(crossBorderTradeFlagsTv);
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
        // The sub-sections count as done by their status text alone.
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
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else {
            // Codes for zone, region, site and flags were already set by onActivityResult or by
            // the defaults, so only display names and free text are copied here.
            corporationCustomInfo.setEnFullCo(enFullCo.getText().toString());
            corporationCustomInfo.setEnAddrCo(enAddrCo.getText().toString());
            corporationCustomInfo.setAccoBanknm(accoBanknm.getText().toString());
            corporationCustomInfo.setAccoNo(accoNo.getText().toString());
            corporationCustomInfo.setSpecialTradeZoneName(specialTradeZone.getText().toString());
            corporationCustomInfo.setApanageRegionName(apanageRegion.getText().toString());
        }
        return isFinish;
    }

    /**
     * Writes the model into the report, saves the whole report through SharedPredUtil, broadcasts
     * "check_annualreportinfo" and closes the screen. It needs annualReportInfo and its
     * corporation to be non-null.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setCorpCustomInfo(corporationCustomInfo);
        // The report is saved after the model is attached, so the stored copy includes these
        // edits.
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
        finish();
    }

    /**
     * 保存 海关信息
     */
    @SuppressWarnings("RedundantStringConstructorCall")
    private void saveCustomInfo() {

        // The signature covers only the access token and the report id. Those two values plus the
        // sign go in the query string, while the model travels as the JSON body.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        map.put("report_id", annualReportInfo.getIdentifier());
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));

        // fastjson serializes the whole model, including codes set by the pickers and the
        // defaults.
        String socialInfo = JSONObject.toJSONString(corporationCustomInfo).toString();
        String params = "?" + "report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_custom_info" + params)
                .json(socialInfo)
                .postJson(new ResultCallback<ResponseDetail<String>>(){
                    // A transport failure shows an error dialog, and the screen stays open with its data.
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog("保存失败，请检查网络连接");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response does nothing. Only code 1 with a successful body counts
                        // as saved, and then sendNotification stores the report locally and closes
                        // the screen.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    sendNotification();
                                } else {
                                    // Body-level errors and codes other than 1 are turned into
                                    // messages by AnnualErrorcodeUtil and shown in a dialog, and
                                    // the screen stays open.
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }
                    }
                }, DeclareCustomsActivity.this, null);
    }

    // 特殊区域
    void queryOption() {
        // Requests the first page of 10 special areas with an empty keyword.
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyword", "");
        map.put("page", "1");
        map.put("count", "10");
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        // The sign is computed before it is added to the map, so it covers only the other four
        // parameters.
        map.put("sign", sign);

        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/get_sp_area")
                .params(map)
                .post(new ResultCallback<ResponseDetail<AreaResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<AreaResult> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess() && response.getBody().getData() != null) {
                                    // Replaces typeValueList with the returned content. If no
                                    // success response arrives, the list stays as it was (empty at
                                    // start) and the special-zone row stays inert.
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
     * Routes each row tap to a child screen with its own request code, which onActivityResult
     * matches: 1001 customs people, 1002 business contact, 1003 financial, 1004 cross-border
     * types, 1005 operation, 1006 regulation, 1007 special zone, 1008 and 1009 selection lists.
     */
    @Click({R.id.layout_1, R.id.layout_3, R.id.layout_5, R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10, R.id.layout_4})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_3:
                // Requires more than one option, so a list with zero or one entries leaves the row
                // unresponsive. The list itself is not passed to the picker.
                if (typeValueList != null && typeValueList.size() > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "SPAREA");
                    jumpNewActivityForResult(SelectAreaActivity_.class, 1007, bundle);
                }
                break;
            // 1008 opens SelectActivity_ with type JJQH, and 1009 uses the same screen with JYCS.
            // Their results are told apart only by request code.
            case R.id.layout_4: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "JJQH");
                jumpNewActivityForResult(SelectActivity_.class, 1008, bundle);
                break;
            }
            // The screens at 1001, 1002, 1003, 1005 and 1006 receive the whole model as a
            // Serializable extra and return an edited copy that replaces it.
            case R.id.layout_5: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(CustomsPeopleActivity_.class, 1001, bundle);
                break;
            }
            case R.id.layout_6: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(BusinessLinkmanActivity_.class, 1002, bundle);
                break;
            }
            case R.id.layout_7: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "JYCS");
                jumpNewActivityForResult(SelectActivity_.class, 1009, bundle);
                break;
            }
            case R.id.layout_8: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(FinancialActivity_.class, 1003, bundle);
                break;
            }
            case R.id.layout_9: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(OperationSupplementActivity_.class, 1005, bundle);
                break;
            }
            case R.id.layout_10: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("corporationCustomInfo", corporationCustomInfo);
                jumpNewActivityForResult(BusinessRegulationActivity_.class, 1006, bundle);
                break;
            }
            // Passes the current display text as "data" along with type GYLX.
            case R.id.layout_1: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "GYLX");
                bundle.putString("data", crossBorderTradeFlags.getText().toString());
                jumpNewActivityForResult(SelectContributiveTypeActivity_.class, 1004, bundle);
                break;
            }
        }
    }


    /**
     * Each branch acts on the request code and a non-null data Intent alone, and every branch is
     * tested independently.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the model-editing screens, the returned object replaces corporationCustomInfo
        // entirely, so it must carry all earlier edits. Only one label is refreshed per code.
        if (requestCode == 1001 && data != null) {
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

        // Names and ids come back as parallel comma strings. For example, a dictValueId of "1,3"
        // yields the list ["1","3"], while dictValue is shown as is.
        if (requestCode == 1004 && data != null) {
            crossBorderTradeFlags.setText(data.getStringExtra("dictValue"));
            String[] valueId = data.getStringExtra("dictValueId").split(",");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < valueId.length; i++) {
                ids.add(valueId[i]);
            }
            corporationCustomInfo.setCrossBorderTradeFlags(ids);
        }

        // Pickers return a display name and a code. The name fills the view that checkIsFinsh
        // later copies, and the code goes straight into the model.
        if (requestCode == 1007 && data != null) {
            specialTradeZone.setText(data.getStringExtra("name"));
            corporationCustomInfo.setSpecialTradeZone(data.getStringExtra("id"));
        }

        // SelectActivity_ results use the "Value" and "ValueId" keys, unlike the "name" and "id"
        // keys of the zone picker.
        if (requestCode == 1008 && data != null) {
            apanageRegion.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setApanageRegion(data.getStringExtra("ValueId"));
        }

        if (requestCode == 1009 && data != null) {
            siteFlag.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setSiteFlag(data.getStringExtra("ValueId"));
        }
        // Base class handling runs after all local branches.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
