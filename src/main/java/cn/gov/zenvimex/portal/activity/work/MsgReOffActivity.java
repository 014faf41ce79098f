/*
 * Shows the details of a sole-trader business termination request and lets the user act on it.
 * After the views are bound, the screen fetches the business by the identifier in the msg_result
 * extra. That response fills the fields and picks the step panels from the status code. It then
 * starts two more requests: one for the operator name and street address, one for the document
 * list that sets canSign and the signing label. Pull-to-refresh reruns the same chain. A tap on
 * the documents row combines canSign with the certificate flags cerExist and certified to choose
 * the next screen. Terminating or resubmitting the business broadcasts refresh_work on success.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.base.CertificateCheckResultHandler;
import cn.gov.zenvimex.portal.mode.BusinessDocument;
import cn.gov.zenvimex.portal.mode.EntityInfo;
import cn.gov.zenvimex.portal.mode.GthMember;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SignFileResult;
import cn.gov.zenvimex.portal.model.RegisterBusiness;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.KeyBoardUtils;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.TimeUtil;
import cn.gov.zenvimex.portal.view.PullToRefreshView;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.mobstat.StatService;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertDown;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertManage;
import com.quavovia.businessmodule.utils.Log;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_msginfo_zhuxiao)
public class MsgReOffActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView pullToRefreshView;
    @ViewById(R.id.department)
    TextView department;
    @ViewById(R.id.coname)
    TextView coname;
    @ViewById(R.id.total)
    TextView total;
    @ViewById(R.id.operatename)
    TextView operatename;
    @ViewById(R.id.address)
    TextView address;
    @ViewById(R.id.sub_time)
    TextView subtime;
    @ViewById(R.id.taxSettleNumber)
    TextView taxSettleNumber;
    /**
     * Must be non-null: createview reads its business name, identifier and cancellable flag
     * straight away.
     */
    @Extra("msg_result")
    MsgResults msgResult;
    /**
     * When true, the resubmit panel for status B stays hidden. reSumitRepost sets it after a
     * successful resubmission, so a later refresh does not show the panel again.
     */
    @Extra("success")
    boolean success;
    /**
     * Compared with equals("1"), so a missing extra would throw. Only "1" turns on the sync time,
     * the notice text and the resubmit panel.
     */
    @Extra("classify")
    String classify;
    @ViewById(R.id.success_text)
    TextView successText;

    /**
     * Null until the first successful business-info response. getFiles, the rejected branch of
     * showStep and the documents click all dereference it, so they depend on that response having
     * arrived.
     */
    private RegisterBusiness detail;

    @ViewById(R.id.layout_success)
    LinearLayout layoutSuccess;

    @ViewById(R.id.layout_accept_success)
    LinearLayout layoutAcceptSuccess;

    @ViewById(R.id.layout_accept_fail)
    LinearLayout layoutAcceptFail;

    @ViewById(R.id.textView4)
    TextView textView4;

    @ViewById(R.id.text_notice)
    TextView textNotice;

    @ViewById(R.id.nopass_info)
    LinearLayout nopassInfo;

    @ViewById(R.id.butongg_text)
    TextView butonggText;

    @ViewById(R.id.lastSyncTime_text)
    TextView lastSyncTimeText;

    @ViewById(R.id.nopass_remark_val)
    TextView nopassRemarkVal;
    @ViewById(R.id.reason_val)
    TextView reasonVal;
    @ViewById(R.id.files_sign_layout)
    LinearLayout filesSignLayout;
    @ViewById(R.id.file_count)
    TextView fileCount;

    @ViewById(R.id.step_info_1)
    LinearLayout stepInfo1;
    @ViewById(R.id.step_info_2)
    LinearLayout stepInfo2;
    @ViewById(R.id.step_info_3)
    LinearLayout stepInfo3;
    /**
     * Starts false and is set from the certificate check callback; only the documents click reads
     * it.
     */
    private boolean cerExist = false;

    @ViewById(R.id.tx_title_right)
    TextView txTitleRight;

    /**
     * Read once from preferences in createview; a pull-to-refresh does not re-read it.
     */
    private boolean certified = false;

    private WaitDialog waitDialog;
    /**
     * Stays false until the documents response arrives, so an earlier tap on the documents row
     * opens the read-only file list.
     */
    private boolean canSign;

    @AfterViews
    void createview() {
        setTitleText(msgResult.getBusinessName());
        ActivityStack.getInstance().addActivityList(this);
        waitDialog = DialogHelper.getWaidDialog(this, "");
        setLeft(0, R.drawable.back);
        pullToRefreshView.setLoadMoreEnable(false);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // The business request goes out before the wait dialog is shown; null means there is no
        // pull-to-refresh header to finish on this first load.
        initValue(null);
        waitDialog.show();
        // The wait dialog covers only the certificate check, not the network loads, and it is
        // dismissed whatever the result is.
        checkCert(new CertificateCheckResultHandler() {
            @Override
            public void handleResult(boolean result) {
                cerExist = result;
                waitDialog.dismiss();
            }
        });
        certified = preferences.getBoolean("certified", false);
        // The termination action is added to the title bar only for cancellable businesses;
        // businessCancel hides it again after success.
        if (msgResult.isCancellable()) {
            //显示终止业务
            setRight(R.string.zhongzhi, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    businessCancelDialog();
                }
            });
        }
    }

    /**
     * The button labelled 取消 is registered as positive and only closes the dialog. The button
     * labelled 确定 is registered as negative; it closes the dialog and then sends the termination
     * request for this business.
     */
    public void businessCancelDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("是否要终止此业务?");
        builder.edtshow(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                businessCancel(msgResult.getIdentifier());

            }
        });
        builder.create("two").show();

    }

    /**
     * Asks for the personal certificate tied to the stored ID number. Error code "0" sets cerExist
     * to true; any other code, or a missing one, leaves the flag as it was and never clears it.
     */
    void checkCerts() {
        JudgeCertDown judgeCertDown = new JudgeCertDown();
        judgeCertDown.judgeCertDown(context, "person", preferences.getString("idNumber", ""),
                new JudgeCertManage() {
                    @Override
                    public void result(Map<String, String> map) {
                        String errorCode = map.get("errorCode");
                        String errorInfo = map.get("errorInfo");
                        Log.i("Result", ">>>>Result: " + errorCode + " ----- " + errorInfo);
                        if (errorCode != null && errorCode.equals("0")) {
                            cerExist = true;
                        }
                    }
                });
    }

    /**
     * Every load, refresh included, starts from the business-info request, which then triggers the
     * operator and document requests.
     */
    void initValue(PullToRefreshView view) {
        getBusinessInfo(msgResult.getIdentifier(), view);
    }

    /**
     * Only called after detail has been set, because the status label below reads detail's status
     * code.
     */
    private void getFiles() {
        Map<String, String> map = new HashMap<>();
        // The signature is computed over the still-empty map, so sign and access_token are not
        // part of what is signed; the other requests follow the same order.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/" + msgResult.getIdentifier() + "/docs")
                .params(map).post(new ResultCallback<cn.gov.zenvimex.portal.mode.Response<SignFileResult>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(cn.gov.zenvimex.portal.mode.Response<SignFileResult> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess() && response.getBody().getData() != null) {
                            List<BusinessDocument> listFile = response.getBody().getData().getDocuments();
                            canSign = response.getBody().getData().isCanSign();
                            // N shows 待签名 and O shows 签名中 whatever canSign is. For any other
                            // status, 已签名 is written only when canSign is false; otherwise the
                            // label keeps its previous text.
                            if (detail.getStatusCode().equals("N")) {
                                textView4.setText("待签名");
                            } else if (detail.getStatusCode().equals("O")) {
                                textView4.setText("签名中");
                            } else {
                                if (!canSign) {
                                    textView4.setText("已签名");
                                }
                            }
                            // An empty or missing list leaves the count text unchanged instead of
                            // showing zero.
                            if (listFile != null && listFile.size() > 0) {
                                fileCount.setText(listFile.size() + "份文书");
                            }
                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));

                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                } else {
                    tip(R.string.fail_other_msg);
                }
            }
        }, null, null);
    }

    /**
     * Passing the pull-to-refresh view lets the request helper handle the refresh header; the
     * operator request also passes it, while getFiles passes nothing.
     */
    private void getBusinessInfo(String businessId, final PullToRefreshView view) {
        Map<String, String> map = new HashMap<>();
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/gth/" + businessId)
                .params(map).post(new ResultCallback<cn.gov.zenvimex.portal.mode.Response<RegisterBusiness>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(cn.gov.zenvimex.portal.mode.Response<RegisterBusiness> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // detail must be assigned before showStep, because the rejected-status
                            // branch reads the status name and opinion from it.
                            detail = response.getBody().getData();
                            showStep(detail.getStatusCode());
                            reasonVal.setText(detail.getCloseReason());
                            if (detail.getRegisteredAuthority() != null) {
                                department.setText(detail.getRegisteredAuthority().getName());
                            }
                            coname.setText(detail.getEntityName());
                            if (detail.getRegisteredCapital() != null) {
                                // stripTrailingZeros plus toPlainString drops extra zeros without
                                // scientific notation: 50.00 gives "50" and 100 gives "100", shown
                                // as "50万元" and "100万元".
                                String capital = String.valueOf(detail.getRegisteredCapital().stripTrailingZeros().toPlainString());
                                if (capital.indexOf(".") == -1) {
                                    total.setText(capital + "万元");
                                } else {
                                    String[] s = capital.split("\\.");
                                    // More than four decimals are cut off, not rounded. For
                                    // example, 12.345670 becomes "12.34567"; the fraction "34567"
                                    // has five digits, so "12.3456万元" is shown.
                                    if (s[1].length() > 4) {
                                        total.setText(s[0] + "." + s[1].substring(0, 4) + "万元");
                                    } else {
                                        total.setText(capital + "万元");
                                    }
                                }
                            }
                            String times = TimeUtil.getStrTime(detail.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                            subtime.setText(times);
                            taxSettleNumber.setText(detail.getTaxSettleNumber());
                            nopassRemarkVal.setText(detail.getOpinion());
                            if (classify.equals("1")) {
                                // A null or empty sync time leaves the label's visibility as the
                                // layout set it, so nothing is forced hidden.
                                if (detail.getLastSyncTime() != null && !detail.getLastSyncTime().isEmpty()) {
                                    lastSyncTimeText.setVisibility(View.VISIBLE);
                                    String syncTime = TimeUtil.getStrTime(detail.getLastSyncTime(), "yyyy-MM-dd HH:mm:ss");
                                    lastSyncTimeText.setText("更新于 " + syncTime);
                                }

                                if (detail.getNotice() != null && !detail.getNotice().isEmpty()) {
                                    textNotice.setText("意见:" + detail.getNotice());
                                }

                            }
                            // Both follow-up requests are sent without waiting for each other, so
                            // their responses can arrive in either order.
                            queryCorpInfo(msgResult.getEntityIdentifier());
                            getFiles();

                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                } else {
                    tip(R.string.fail_other_msg);
                }
            }
        }, this, view);

    }

    /**
     * Looks up the entity by its registration number in the preferred region; region id "2" is
     * used when none is stored. A null response is ignored without a tip.
     */
    private void queryCorpInfo(String corpIdentifier) {

        Map<String, String> map = new HashMap<>();
        map.put("reg_no", corpIdentifier);
        map.put("region_id", preferences.getString("preferredRegion_id", "2"));
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/show/cancel_details")
                .params(map).post(new ResultCallback<cn.gov.zenvimex.portal.mode.Response<EntityInfo>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(cn.gov.zenvimex.portal.mode.Response<EntityInfo> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            if (response.getBody().getData() != null) {
                                EntityInfo entityInfo = response.getBody().getData();
                                GthMember gthMember = entityInfo.getOperator();
                                if (gthMember != null) {
                                    if (entityInfo.getOperator() != null) {
                                        // Operator name and address are written only when present,
                                        // so a refresh that lacks them keeps the values already
                                        // shown.
                                        operatename.setText(entityInfo.getOperator().getName());
                                    }
                                }
                                if (entityInfo.getStreetAddress() != null) {
                                    address.setText(entityInfo.getStreetAddress());
                                }
                            }
                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                }
            }
        }, null, pullToRefreshView);
    }

    // Shows the step panels that match the business status code
    void showStep(String statusCode) {
        // The documents row appears for A, G, N, O and H and is hidden for every other status.
        if (statusCode.equals("A") || statusCode.equals("G") || statusCode.equals("N") || statusCode.equals("O") || statusCode.equals("H")) {
            filesSignLayout.setVisibility(View.VISIBLE);
        } else {
            filesSignLayout.setVisibility(View.GONE);
        }

        // B, D, N and O show the first step, A, G and H the second, K and L the third. A code in
        // none of these groups leaves all three step panels as they were.
        if (statusCode.equals("B") || statusCode.equals("D") || statusCode.equals("N") || statusCode.equals("O")) {
            stepInfo1.setVisibility(View.VISIBLE);
            stepInfo2.setVisibility(View.GONE);
            stepInfo3.setVisibility(View.GONE);
        } else if (statusCode.equals("A") || statusCode.equals("G") || statusCode.equals("H")) {
            stepInfo1.setVisibility(View.GONE);
            stepInfo2.setVisibility(View.VISIBLE);
            stepInfo3.setVisibility(View.GONE);
        } else if (statusCode.equals("K") || statusCode.equals("L")) {
            stepInfo1.setVisibility(View.GONE);
            stepInfo2.setVisibility(View.GONE);
            stepInfo3.setVisibility(View.VISIBLE);
        } else if (statusCode.equals("F") || statusCode.equals("I") || statusCode.equals("J") || statusCode.equals("Z") ||
                statusCode.equals("M") || statusCode.equals("S")) {
            // Rejected or closed statuses (F, I, J, Z, M, S) show the status name and the no-pass
            // block. The opinion line is hidden when empty. This method never hides the no-pass
            // block again.
            butonggText.setText(detail.getStatusName());
            stepInfo1.setVisibility(View.GONE);
            stepInfo2.setVisibility(View.GONE);
            stepInfo3.setVisibility(View.GONE);
            nopassInfo.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(detail.getOpinion())) {
                nopassRemarkVal.setVisibility(View.GONE);
            } else {
                nopassRemarkVal.setVisibility(View.VISIBLE);
            }
        }

        // For status B with classify "1", the resubmit panel appears, with the stored region name
        // in its text, unless a resubmission has already succeeded.
        if (classify.equals("1")) {
            if (statusCode.equals("B")) {
                successText.setText(preferences.getString("preferredRegion_name", "南京") + "市场监督管理局系统繁忙、暂未收到您的注销申请信息，您可以点击下方按钮重新请求处理");
                if (success) {
                    layoutSuccess.setVisibility(View.GONE);
                } else {
                    layoutSuccess.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * One handler serves the resubmit button, the close icons of the result panels and the
     * documents row, switching on the view id.
     */
    @Click({R.id.success_btn, R.id.success_img, R.id.fail_img, R.id.files_sign_layout})
    public void clickAction(View view) {
        switch (view.getId()) {
            case R.id.fail_img:
                // Closing the failure panel brings back the resubmit panel, so the user can try
                // again.
                layoutAcceptFail.setVisibility(View.GONE);
                layoutSuccess.setVisibility(View.VISIBLE);
                break;
            case R.id.success_btn:
                KeyBoardUtils.confiltClick(view);
                reSumitRepost();
                break;
            case R.id.success_img:
                layoutAcceptSuccess.setVisibility(View.GONE);
                break;
            // If canSign is true and both certificate flags hold, the signing list opens with
            // business type "01". If certified is true but no certificate was found, the reissue
            // flow starts with the stored name, ID number and mobile. If certified is false, the
            // download dialog is shown. If canSign is false, only the file list opens, keyed by
            // the business id.
            case R.id.files_sign_layout:
                //跳到签名界面
                if (canSign) {
                    if (cerExist && certified) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", msgResult.getIdentifier());
                        bundle.putString("businessType", "01");
                        bundle.putString("businessName", coname.getText().toString());
                        // Reads detail, so it relies on the business-info response having loaded.
                        bundle.putBoolean("locked", detail.isLocked());
                        if (detail.getRegion() != null) {
                            bundle.putString("code", detail.getRegion().getCode());
                        }
                        jumpNewActivity(FileSignListActivity_.class, bundle);
                    } else {
                        if (certified) {
                            String username = preferences.getString("name", "");
                            String idCard = preferences.getString("idNumber", "");
                            String phoneNum = preferences.getString("mobile", "");
                            jumpReissueCert(username, idCard, phoneNum);
                        } else {
                            downCerDialog(this);
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", msgResult.getIdentifier());
                    jumpNewActivity(FileListActivity_.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        initValue(view);
    }

    /**
     * Sends the termination request. The analytics event opened here is closed in both the error
     * and response callbacks, so its duration covers the whole round trip.
     */
    public void businessCancel(String businessId) {
        StatService.onEventStart(this, "biz.cancel", "提交个体户业务终止申请");
        Map<String, String> map = new HashMap<>();
        map.put("business_id", businessId);
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/" + businessId +
                "/cancel").params(map).post(new ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                StatService.onEventEnd(MsgReOffActivity.this, "biz.cancel", "提交个体户业务终止申请");
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(Response response) {
                StatService.onEventEnd(MsgReOffActivity.this, "biz.cancel", "提交个体户业务终止申请");
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            Intent intent = new Intent();
                            intent.setAction("refresh_work");
                            // Other screens registered for refresh_work on the local broadcast
                            // manager can reload their lists. Hiding the title-bar action stops a
                            // second termination tap.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            txTitleRight.setVisibility(View.GONE);
                            tip(getString(R.string.business_cancel_success));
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

    /**
     * Asks the server to process this business's request again; the id is part of the signed
     * parameters.
     */
    void reSumitRepost() {
        Map<String, String> map = new HashMap<>();
        map.put("id", msgResult.getIdentifier());
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/re_sumbit_request")
                .params(map).post(new ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            //申请成功
                            layoutSuccess.setVisibility(View.GONE);
                            // Setting success keeps showStep from showing the resubmit panel again
                            // if the user pulls to refresh.
                            success = true;
                            Intent intent = new Intent();
                            intent.setAction("refresh_work");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            layoutAcceptSuccess.setVisibility(View.VISIBLE);

                        } else {
                            // A refusal in the response body swaps the resubmit panel for the
                            // failure panel. A non-1 response code only shows a tip and leaves the
                            // panels unchanged.
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                            layoutSuccess.setVisibility(View.GONE);
                            layoutAcceptFail.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);
    }
}
