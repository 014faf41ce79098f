/*
 * Edits the special-equipment figures of an annual report. The two fields start from the shared
 * annualReportInfo held by the base activity. The complete button validates them, writes them into
 * specialEquipment, and then either posts them to the server before saving or saves straight away.
 * Saving stores annualReportInfo through SharedPredUtil, closes the screen and broadcasts
 * "check_annualreportinfo". checkIsEmpty must run before either save path, because it is what
 * copies the field text into specialEquipment.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.specialEquipment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AppReportSpecialEquipment;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @Description: 特种设备信息
 * @FileName: cn.gov.zenvimex.portal.activity.jsqynb.specialEquipment.SpecialEquipmentInfoActivity.java
 */
@EActivity(R.layout.activity_special_equipment_info)
public class SpecialEquipmentInfoActivity extends BaseActivity {

    @ViewById(R.id.register_equipmentTv)
    TextView register_equipmentTv;
    @ViewById(R.id.register_equipment)
    EditText register_equipment;

    @ViewById(R.id.validity_equipmentTv)
    TextView validity_equipmentTv;
    @ViewById(R.id.validity_equipment)
    EditText validity_equipment;

    /**
     * Holds the report's existing record when there is one. It stays null for a new report until
     * checkIsEmpty creates it, so both save paths rely on validation having run first.
     */
    private AppReportSpecialEquipment specialEquipment;

    @AfterViews
    void onCreate() {
        setLeft(0,R.drawable.back);
        setTitleText(R.string.special_equipment);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIsEmpty()){
                    // A report whose status is set and is not "01" is sent to the server first. A
                    // null status or "01" skips the request and only updates local data.
                    if(annualReportInfo.getStatus()!=null&&!annualReportInfo.getStatus().equals("01")){
                        saveSpecialEquipment();
                    }else{
                        updateLocalInfo();
                    }
                }
            }
        });
        // Precondition: getCorporation() must return non-null whenever annualReportInfo is
        // non-null, since its result is dereferenced without a check.
        if(annualReportInfo!=null&&annualReportInfo.getCorporation().getSpecialEquipment()!=null){
            specialEquipment = annualReportInfo.getCorporation().getSpecialEquipment();
        }
        if(specialEquipment!=null){
            if(specialEquipment.getSpeequipmentusage()!=null){
                // The stored values are Long, so appending "" turns them into text. The cursor
                // then moves to the end so typing continues after the existing digits.
                register_equipment.setText(specialEquipment.getSpeequipmentusage()+ "");
                register_equipment.setSelection(register_equipment.getText().length());
            }
            if(specialEquipment.getSpeequipmentvalid()!=null){
                validity_equipment.setText(specialEquipment.getSpeequipmentvalid()+ "");
                validity_equipment.setSelection(validity_equipment.getText().length());
            }
        }
    }

    /**
     * 保存特种设备信息
     */
    private void saveSpecialEquipment() {
        String sign = null;
        Map<String,String> maps = new HashMap<>();
        // Only access_token goes into the signed map, so the SHA-1 sign covers the token alone
        // while report_id travels unsigned in the query string.
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        String params = "?"+"report_id="+ annualReportInfo.getIdentifier()+"&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8081/api/corps/reports/save_special_equipment" + params)
                .json(new Gson().toJson(specialEquipment))
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A code other than 1 maps through getErrorCodeMsg. With code 1, the
                        // body's success flag decides, and a false flag maps the body error
                        // through getErrorMsg. A null response shows nothing.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    updateLocalInfo();
                                }else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }
                    }
                }, this,null);
    }

    /**
     * 退出本页面返回上一级，更新本地数据
     */
    private void updateLocalInfo(){
        // finish() only schedules the close, so the following lines still run. The edited object
        // is attached to the report before it is persisted and the broadcast goes out.
        finish();
        annualReportInfo.getCorporation().setSpecialEquipment(specialEquipment);
        Intent intent = new Intent();
        SharedPredUtil.save(context,annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }

    /**
     * 验证是否不为空
     */
    private boolean checkIsEmpty(){
        boolean flag = true;
        // Both labels are reset to the finished colour first, so a label marked by an earlier
        // failed attempt clears once its field is filled.
        setAnnualFinishColor(validity_equipmentTv);
        setAnnualFinishColor(register_equipmentTv);

        if (register_equipment.getText().toString().isEmpty()) {
            setUnfinishedColor(register_equipmentTv);
            flag = false;
        }
        if (validity_equipment.getText().toString().isEmpty()) {
            setUnfinishedColor(validity_equipmentTv);
            flag = false;
        }

        if(!flag){
            tip(R.string.annual_input_empty);
        }else{
            if(specialEquipment==null){
                specialEquipment = new AppReportSpecialEquipment();
            }
            // Both inputs go through Long.parseLong. Text that is not a whole number in long range
            // throws NumberFormatException here; for example "12" stores 12L, while "1.5" throws.
            specialEquipment.setSpeequipmentusage(Long.parseLong(register_equipment.getText().toString()));
            specialEquipment.setSpeequipmentvalid(Long.parseLong(validity_equipment.getText().toString()));
        }
        return flag;
    }

}
