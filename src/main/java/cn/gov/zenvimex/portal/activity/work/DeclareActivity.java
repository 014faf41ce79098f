/*
 * Shows the detail of one enterprise name pre-approval declaration, looked up by the receipt
 * number carried in the launching MsgResults extra. Once the views are bound, createview sets up
 * the title bar, registers the activity with ActivityStack and calls getDeclare. getDeclare signs
 * the region id and receipt, adds the stored access token and posts the request. Its callback
 * fills the text views from the returned NameDeclarationInfo, or shows an error tip.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.mode.NameDeclarationInfo;
import cn.gov.zenvimex.portal.mode.NameStockInfo;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.TimeUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 企业名称预先核准状态查询
 *
 */
@EActivity(R.layout.activity_declare)
public class DeclareActivity extends BaseActivity{

    @ViewById(R.id.coname) TextView coname;   //企业名称
    @ViewById(R.id.total) TextView total;   //注册资本
    @ViewById(R.id.operatename) TextView operatename;   //投资人
    @ViewById(R.id.department) TextView department;  //登记机关
    @ViewById(R.id.address) TextView address;   //企业住所
    @ViewById(R.id.sub_time) TextView subtime;    //提交时间
    @ViewById(R.id.nameRegNo) TextView nameRegNo;   //注册号
    /**
     * Must carry a non-null region and receipt, because getDeclare reads both without checks.
     */
    @Extra("msg_result") MsgResults msgResult;

    /**
     * Set only when a successful response arrives; it holds the last loaded declaration.
     */
    private NameDeclarationInfo detail;

    @AfterViews
    void createview(){
        setLeft(0, R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
        setTitleText("办事详情");

        // Runs after view injection, so the TextViews exist by the time the callback writes to
        // them.
        getDeclare();
    }

    //申报记录
    private void getDeclare(){
        Map<String,String> map = new HashMap<>();
        map.put("region_id",msgResult.getRegion().getId());
        map.put("name_RegNo",msgResult.getReceipt());
        // The sign covers only region_id and name_RegNo; access_token is put in afterwards and so
        // is outside the signed set.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign",sign);
        map.put("access_token", preferences.getString("access_token",""));

        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/gth/name_declare_detail_by_reg_no").
                params(map).post(new ResultCallback<Response<NameDeclarationInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(R.string.fail_other_msg);
            }
            @Override
            public void onResponse(Response<NameDeclarationInfo> response) {
                if(response != null){
                    // Code 1 is the outer status and the body's success flag is the inner one.
                    // Each failure level maps through a different ErrorcodeUtil method.
                    if(response.getCode() == 1){
                        if(response.getBody().getSuccess()){
                            detail = response.getBody().getData();
                            coname.setText(detail.getCorpName());
                            // Capital is shown in units of ten thousand yuan, so a value of 50
                            // displays as 50万元.
                            total.setText(detail.getNameCapi().toString() + "万元");
                            // Only the first stockholder is shown. With a null or empty list the
                            // field keeps its layout text.
                            if(detail.getNameStocks()!=null && detail.getNameStocks().size()>0){
                                operatename.setText(detail.getNameStocks().get(0).getStockName());
                            }

                            department.setText(detail.getSetOrgName());
                            address.setText(detail.getAddr());
                            // createDate is formatted by TimeUtil into the yyyy-MM-dd HH:mm:ss
                            // pattern before display.
                            String times = TimeUtil.getStrTime(detail.getCreateDate(),"yyyy-MM-dd HH:mm:ss");
                            subtime.setText(times);
                            nameRegNo.setText(detail.getNameRegNo());
                        }else{
                            // The body's error field is parsed as an integer code before it is
                            // looked up.
                            tip(ErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getBody().getError()),context));
                      }
                    }else {
                        tip(ErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getCode()),context));
                    }
                }
            }
        },this,null);
    }
}
