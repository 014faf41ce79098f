/*
 * First step of cancelling an individual business. The screen is filled either from a Corpations
 * extra, which also triggers a lookup of the business details, or from an
 * IndividualCancelingDetails extra. A successful lookup stores entityInfo and installs the
 * next-step button. Pressing it validates the tax number and exit reason, copies the form and
 * entityInfo into the shared gthClose, and posts gthClose as signed JSON. On success, or on error
 * -510, the stacked activities are finished and ReOffSelfEmployedSndActivity opens, with type "2"
 * in the -510 case.
 */
package cn.gov.zenvimex.portal.activity.logout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.SelectReasonActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.EntityInfo;
import cn.gov.zenvimex.portal.mode.GthMember;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.model.Corpations;
import cn.gov.zenvimex.portal.model.GthClose;
import cn.gov.zenvimex.portal.model.IndividualCancelingDetails;
import cn.gov.zenvimex.portal.model.RegisterBusiness;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;

import com.baidu.mobstat.StatService;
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
 * FileName: ReOffSelfEmployedFstActivity.java
 */
@EActivity(R.layout.activity_reoffself_employed_fst)
public class ReOffSelfEmployedFstActivity extends BaseActivity {

    @ViewById(R.id.corp_name)
    TextView corpName;

    @ViewById(R.id.name_text)
    TextView nameText;

    @ViewById(R.id.cid_text)
    TextView cidText;

    @ViewById(R.id.tele_num_text)
    TextView teleNumText;

    @ViewById(R.id.register_val)
    TextView register_val;

    @ViewById(R.id.exit_reason)
    TextView exit_reason;
    @ViewById(R.id.exit_reason_t)
    TextView exit_reason_t;

    @ViewById(R.id.tex_code_t)
    TextView tex_code_t;

    @ViewById(R.id.tex_code)
    EditText tex_code;

    @ViewById(R.id.depart_name)
    TextView departName;

    /**
     * Extra carrying the business to cancel. When present, it drives the server lookup that
     * enables submission.
     */
    @Extra("corpation")
    Corpations mCorpations;

    /**
     * Extra with an existing cancellation's details, used only for display. If both extras arrive,
     * these values overwrite the name and identifier set from mCorpations.
     */
    @Extra("cancel_detail")
    IndividualCancelingDetails detail;

    @Extra("corp_name")
    String corp_name;
    @Extra("corp_id")
    String corp_id;

    /**
     * Set only by a successful lookup in queryCorpInfo. getReportValue reads it without a null
     * check; this works because the next-step button that leads there is installed in the same
     * success branch.
     */
    private EntityInfo entityInfo;
    /**
     * Final and shared: the reason picker fills its reason fields and getReportValue fills the
     * rest, so values set earlier persist across repeated submission attempts.
     */
    private final GthClose gthClose = new GthClose();
    private RegisterBusiness registerBusiness;

    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.gthzx_title));
        setLeft(0, R.drawable.back);
        // Registering this screen lets the finishActivities calls after submission close it along
        // with the other stacked screens.
        ActivityStack.getInstance().addActivityList(this);

        if (mCorpations != null) {
            corpName.setText(mCorpations.getName());
            register_val.setText(mCorpations.getCorpIdentifier());
            queryCorpInfo(mCorpations.getCorpIdentifier());
        }
        if (detail != null) {
            corpName.setText(detail.getCorpName());
            register_val.setText(detail.getIndividualBizCancellation().getIndividualIdentifier());
            nameText.setText(detail.getOperator());
            cidText.setText(detail.getOperatorIdNumber());
            teleNumText.setText(detail.getOperatorTel());
            departName.setText("登记机关：" + detail.getRegisteredAuthorityName());
            exit_reason.setText(detail.getIndividualBizCancellation().getReasonStr());
        }

    }

    private void queryCorpInfo(String corpIdentifier) {
        final String sign;
        final Map<String, String> map = new HashMap<String, String>();
        map.put("reg_no", corpIdentifier);
        // The region defaults to "2" when no preferred region has been saved.
        map.put("region_id", preferences.getString("preferredRegion_id", "2"));

        // The sign is computed before "sign" and "access_token" are added, so it covers only
        // reg_no and region_id. Reordering these lines would change what is signed.
        sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8002/api/show/cancel_details")
                .params(map)
                .post(new ResultCallback<Response<EntityInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip(R.string.fail_other_msg);
                    }

                    @Override
                    public void onResponse(Response<EntityInfo> response) {

                        if (response != null) {
                            // Code 1 means the call went through and the body's success flag
                            // decides; otherwise the code maps to a message through getErrorMsg. A
                            // null body or missing data leaves the next-step button uninstalled,
                            // so the user cannot submit.
                            if (response.getCode() == 1) {
                                if (response.getBody() == null) {
                                    tip(R.string.fail_other_msg);
                                } else if (response.getBody().getSuccess()) {
                                    if (response.getBody() == null || response.getBody().getData() == null) {
                                        return;
                                    } else {
                                        // 设置下一步按钮的操作
                                        setRight(R.string.next_step, 0, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (checkIsEmpty()) {
                                                    getColose(gthClose);
                                                }
                                            }
                                        });
                                    }
                                    // Operator fields are filled only when an operator exists. The
                                    // authority name is shown either way, with its label prefix.
                                    entityInfo = response.getBody().getData();
                                    GthMember gthMember = entityInfo.getOperator();
                                    if (gthMember != null) {
                                        nameText.setText(gthMember.getName());
                                        cidText.setText(gthMember.getIdNumber());
                                        teleNumText.setText(gthMember.getPhoneNumber());
                                    }
                                    departName.setText("登记机关：" + entityInfo.getRegisteredAuthorityName());
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        }

                    }
                }, this, null);
    }

    private void getColose(GthClose mRegisterInfo) {

        // Starts a timed statistics event that both callbacks below end, so either outcome closes
        // the "gth.close" timer.
        StatService.onEventStart(this, "gth.close", "提交个体户注销申请");
        String sign;
        Map<String, String> map = new HashMap<String, String>();
        String guaranteeInfo = new Gson().toJson(mRegisterInfo).toString();
        // The sign is the SHA-1 of the exact JSON body followed by a fixed suffix. The same
        // guaranteeInfo string is therefore sent as the body, so signature and payload match.
        sign = SHA1.SHA1Digest(guaranteeInfo + "YOUR_SIGN_SECRET");
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        String params = "?&access_token=" + map.get("access_token") + "&sign=" + map.get("sign");
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8002/api/businesses/gth/close" + params)
                .json(guaranteeInfo)
                .postJson(new ResultCallback<Response<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only closes the statistics event; no message is shown
                        // to the user.
                        StatService.onEventEnd(ReOffSelfEmployedFstActivity.this, "gth.close", "提交个体户注销申请");
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        StatService.onEventEnd(ReOffSelfEmployedFstActivity.this, "gth.close", "提交个体户注销申请");
                        if (response != null) {
                            if (response.getCode() == 1) {
                                // On success, the "refresh_work" local broadcast goes out before
                                // the stack is finished. The result screen then opens without a
                                // type extra, which selects its success image.
                                if (response.getBody().getSuccess()) {
                                    Intent intent = new Intent();
                                    intent.setAction("refresh_work");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    ActivityStack.getInstance().finishActivities();
                                    jumpNewActivity(ReOffSelfEmployedSndActivity_.class);
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    // Error -510 shows its message and still moves to the result
                                    // screen, passing type "2" so that screen shows the busy
                                    // notice. Other errors keep the user on this screen.
                                    if(response.getBody().getError()==-510){
                                        ActivityStack.getInstance().finishActivities();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type","2");
                                        jumpNewActivity(ReOffSelfEmployedSndActivity_.class,bundle);
                                    }
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);

    }

    private boolean checkIsEmpty() {
        boolean flag = true;
        // Labels are reset first, so after this attempt only the fields still empty are
        // highlighted.
        setFinishColor(tex_code_t);
        setFinishColor(exit_reason_t);
        if (tex_code.getText().toString().isEmpty()) {
            setUnfinishedColor(tex_code_t);
            flag = false;
        }
        // The exit reason is a TextView filled by the reason picker, so it stays empty until a
        // reason is chosen.
        if (exit_reason.getText().toString().isEmpty()) {
            setUnfinishedColor(exit_reason_t);
            flag = false;
        }

        if (!flag) {
            tip(R.string.input_error);
        } else {
            // Valid input is copied into gthClose here, so getColose receives the latest form
            // values.
            getReportValue();
        }
        return flag;
    }

    void getReportValue() {
        //信用代码或注册号
        if(!register_val.getText().toString().isEmpty()){
            gthClose.setIndividualIdentifier(register_val.getText().toString());
        }
        gthClose.setRegCapi(entityInfo.getRegisteredCapital());
        gthClose.setRegisteredAuthorityId(entityInfo.getRegisteredAuthorityId());
        // Uses the same preference key and default "2" as the lookup, so the submitted region
        // matches the queried one.
        gthClose.setRegionId(preferences.getString("preferredRegion_id", "2"));

        //个体工商户名称
        gthClose.setCorpName(corpName.getText().toString());

        //经营场所
        gthClose.setCorpAddr(entityInfo.getStreetAddress());
        gthClose.setTaxSettleNumber(tex_code.getText().toString());

        //经营者
        if (entityInfo.getOperator() != null) {
                gthClose.setOperManName(entityInfo.getOperator().getName());
                gthClose.setOperatorIdNumber(entityInfo.getOperator().getIdNumber());
                gthClose.setOperatorTel(entityInfo.getOperator().getPhoneNumber());
        }
    }

    @Click({R.id.exit_reason})
    public void clickAction(View view) {
        switch (view.getId()) {
            case R.id.exit_reason:
                Bundle area1 = new Bundle();
                area1.putString("type", "reason");
                // The current reason code is passed so the picker can mark the previous choice.
                // Request code 500 ties the result to onActivityResult.
                area1.putString("valueId", gthClose.getReasonCode());
                jumpNewActivityForResult(SelectReasonActivity_.class, 500, area1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 500 with non-null data is applied. The picker's "id"
        // becomes the reason code, and its "name" becomes both the displayed text and the reason
        // string.
        if (resultCode == RESULT_OK && requestCode == 500) {
            if (data != null) {
                String reason_id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                exit_reason.setText(name);
                gthClose.setReasonCode(reason_id);
                gthClose.setReasonStr(name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
