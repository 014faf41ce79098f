/*
 * Lets the user choose between an electronic signature (type "1") and a handwritten signature
 * (type "2") for one business, then drives the signing steps that follow. On setup the server is
 * asked whether a type is already fixed; if one comes back, the two option panels stop reacting to
 * taps. The right title button leads through a confirmation dialog and a photo hint to a face
 * check started with request code 1002, and only a successful face check submits the type. Type
 * "2" then moves on to the scan-and-print screen. Type "1" opens the external signing screen with
 * request code 1001 and posts its result to the server. The type field is shared by the tap
 * handler, the server callback and all of these later steps.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.zenvimex.portal.Const;
import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.card.ChangeCard1stActivity_;
import cn.gov.zenvimex.portal.activity.face.SignatureFaceActivity;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.ToastUtil;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.mobstat.StatService;
import com.quavovia.businessmodule.main.electronicsignature.SignatureInfoAndHandSignActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_select_electronic_sign)
public class SelectElectronicSignActivity extends BaseActivity{

    private static final Logger logger = LoggerFactory.getLogger(SelectElectronicSignActivity.class);
    /**
     * Used only in createview, where its first four characters decide whether the second signing
     * option is shown.
     */
    @Extra("code")
    String code;
    @Extra("business_id")
    String businessId;
    @Extra("businessType")
    String businessType;
    @Extra("businessName")
    String businessName;
    /**
     * Serves as the text to be signed: it is passed to the signing screen as originalText and sent
     * again as original_text when the result is posted.
     */
    @Extra("uuids")
    String uuids;
    @Extra("sha")
    String sha;

    @ViewById(R.id.layout_sign_type_1)
    LinearLayout layout_sign_type_1;
    @ViewById(R.id.layout_sign_type_2)
    LinearLayout layout_sign_type_2;
    @ViewById(R.id.type_1_img)
    ImageView type_1_img;
    @ViewById(R.id.type_1_text)
    TextView type_1_text;
    @ViewById(R.id.type_1_name)
    TextView type_1_name;
    @ViewById(R.id.type_2_img)
    ImageView type_2_img;
    @ViewById(R.id.type_2_text)
    TextView type_2_text;
    @ViewById(R.id.type_2_name)
    TextView type_2_name;
    @ViewById(R.id.sign_type)
    TextView sign_type;

    private CustomDialog customDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Read from the "JSGS" preferences. An empty value makes the confirm button open the
     * change-card dialog instead of the signing flow.
     */
    private String signDate;
    private String expiryDate;
    /**
     * Stays null until the server answers or the user taps an option. While it is null and
     * signDate is present, the confirm button does nothing.
     */
    private String type;

    /**
     * Runs after the views are bound. The activity is added to ActivityStack here so that the
     * finishActivities call after a successful signature also closes this screen.
     */
    @AfterViews void createview(){

        setTitleText("选择签名方式");
        setLeft(0,R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
        sharedPreferences = context.getSharedPreferences("JSGS", Context.MODE_PRIVATE);
        signDate = sharedPreferences.getString("signDate","");
        expiryDate=sharedPreferences.getString("signDate","");
        setRight(R.string.sure, 0,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The missing-date check comes first, so a user without signDate never reaches the
                // type confirmation, even if a type is already chosen.
                if(TextUtils.isEmpty(signDate)){
                    changeCardDialog();
                }else if(type!=null){
                    sureSignTypeDialog(type);
                }
            }
        });

        if(code!=null && !code.isEmpty()){
            try {
                // For example, "320501..." gives "3205" and makes the second option visible. A
                // code shorter than four characters makes substring throw; the exception is caught
                // and logged, and the second option is not made visible.
                if(code.substring(0, 4).equals("3205")){
                    layout_sign_type_2.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                logger.error("createView error!");
            }

        }

        // The request is asynchronous, so type may still be null when the user first presses the
        // confirm button.
        getSignType();

        //相机权限
        requestPermissions(99, Manifest.permission.CAMERA);

        initLib();

    }

     /**
      * Asks the server for a signing type that is already fixed for this business. A non-null
      * answer is stored as type and locks both panels. A null answer defaults type to "1" and
      * leaves the panels tappable. A failed call or an unsuccessful body leaves type unchanged,
      * apart from showing a tip.
      */
     void getSignType(){

        Map<String, String> map = new HashMap<>();
        map.put("business_id",businessId);
        map.put("signer_id_type","3600");
        map.put("signer_id_number",preferences.getString("idNumber",""));
        // The signature is computed over the map as it stands at this point, so access_token,
        // which is added afterwards, is not part of its input.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign",sign);
        map.put("access_token",preferences.getString("access_token",""));

        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/businesses/" + businessId +"/get_sign_type")
                .params(map)
                .post(new ResultCallback<Response<String>>() {
                    @Override
                    public void onResponse(Response<String> response) {
                        if (response != null){
                            if(response.getCode()==1){
                                if( response.getBody().getSuccess()){
                                    String result = response.getBody().getData();
                                    // With a server-fixed type, setClickable(false) on both panels
                                    // stops taps from reaching clickAction, so the user cannot
                                    // override the server's choice here.
                                    if(result!=null){
                                        type=result;
                                        initSignType(type);
                                        layout_sign_type_1.setClickable(false);
                                        layout_sign_type_2.setClickable(false);
                                    }else{
                                        // No stored type, so the electronic option is preselected
                                        // and both panels stay tappable.
                                        type="1";
                                        initSignType(type);
                                    }

                                }else{
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            }else{
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                },this, null);
    }

     /**
      * Each panel tap sets type and repaints the panels. Nothing is sent to the server until the
      * later face check succeeds.
      */
     @Click({R.id.layout_sign_type_1,R.id.layout_sign_type_2})
     void clickAction(View view){

        switch (view.getId()){
            case R.id.layout_sign_type_1:
                type="1";
                initSignType(type);
                break;
            case R.id.layout_sign_type_2:
                type="2";
                initSignType(type);
                break;
            default:
                break;
        }
    }

    /**
     * For "1", the first panel gets the active image and dark text, the second panel is greyed,
     * and the header reads the electronic-signature label. "2" does the reverse. Any other value
     * changes nothing.
     */
    void initSignType(String type){
        if(type.equals("1")){
            type_1_img.setBackground(context.getResources().getDrawable(R.drawable.dianzi));
            type_1_name.setTextColor(context.getResources().getColor(R.color.black));
            type_1_text.setTextColor(context.getResources().getColor(R.color.text_color));

            type_2_img.setBackground(context.getResources().getDrawable(R.drawable.shouxie2));
            type_2_name.setTextColor(context.getResources().getColor(R.color.grey_text_color));
            type_2_text.setTextColor(context.getResources().getColor(R.color.grey_text_color));

            sign_type.setText("电子签名");
        }

        if(type.equals("2")){
            type_1_img.setBackground(context.getResources().getDrawable(R.drawable.dianzi2));
            type_1_name.setTextColor(context.getResources().getColor(R.color.grey_text_color));
            type_1_text.setTextColor(context.getResources().getColor(R.color.grey_text_color));

            type_2_img.setBackground(context.getResources().getDrawable(R.drawable.shouxie));
            type_2_name.setTextColor(context.getResources().getColor(R.color.black));
            type_2_text.setTextColor(context.getResources().getColor(R.color.text_color));

            sign_type.setText("手写签名");
        }
    }

    /**
     * 证件缺少有效期弹窗
     */
    public void changeCardDialog() {
        // The negative button slot carries the "change" action here, and the positive slot carries
        // cancel.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("您的证件缺少有效期，请更换证件后再办理");
        builder.edtshow(false);
        builder.setNegativeButton("更换", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                // This screen is finished before the change-card screen is opened, so going back
                // from there does not return here.
                finish();
                jumpNewActivity(ChangeCard1stActivity_.class);
            }
        });

        builder.setPositiveButton(
                R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("two").show();
    }

    /**
     * Any value other than "1" gets the handwritten wording, so the text for "2" also covers
     * unexpected values.
     */
    public void sureSignTypeDialog(String type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        String title;
        if(type.equals("1")){
            title="您已选择 “电子签名”。签名方式确定后，将无法修改，是否确认无误？";
        }else{
            title="您已选择 “手写签名”。签名方式确定后，将无法修改，是否确认无误？";
        }
        builder.setTitle(title);
        builder.edtshow(false);
        // Confirming only advances to the photo hint. The type is still not submitted at this
        // point.
        builder.setNegativeButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                alertTakePhoto();
            }
        });

        builder.setPositiveButton(
                R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("two").show();
    }

    /**
     * A single-button hint shown just before the face check. Dismissing it by confirming starts
     * SignatureFaceActivity.
     */
    public void alertTakePhoto() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(getString(R.string.take_photo_tip));
        builder.edtshow(false);
        builder.setNegativeButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                Intent intent=new Intent(SelectElectronicSignActivity.this, SignatureFaceActivity.class);
                // Request code 1002 is matched in onActivityResult, and a RESULT_OK for it is what
                // triggers updateSignType.
                startActivityForResult(intent,1002);
            }
        });
        builder.create("one").show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The signing screen's outcome is recognised by result code 1001 regardless of the request
        // code. It arrives as a bundle under "ResultBundle" with the signature, a stamp image and
        // a status code.
        if(resultCode == 1001)
        {
            Bundle bundles = data.getBundleExtra("ResultBundle");
            String signData=bundles.getString("strSignature");
            String cachetImg=bundles.getString("cachetImg");
            String code=bundles.getString("code");
            // Both "0" and "00" count as success; any other code is shown to the user together
            // with the bundle's info text.
            if (code.equals("0") || code.equals("00"))
            {
                //签名成功,更新签名内容
                updateSign(signData,cachetImg);

            }
            else
            {
                signPHDialog(code,bundles.getString("info"));
            }
        }
        // The chosen type is sent to the server only after the face
        // check started with 1002 succeeds.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            updateSignType(type);
        }
    }

    /**
     * Posts the chosen type, then branches on it. "2" opens the scan-and-print screen with the
     * business id and name and finishes this one. Any other value goes on to electronic signing of
     * uuids. Here the parameter shadows the type field, so the callbacks use the value that was
     * passed in.
     */
    void updateSignType(String type){

        // This local "JSGS" preferences object shadows the inherited preferences field for the id
        // number and token read below.
        SharedPreferences preferences = getSharedPreferences("JSGS", Context.MODE_PRIVATE);

        Map<String, String> map = new HashMap<>();
        map.put("business_id",businessId);
        map.put("signer_id_type","3600");
        map.put("signer_id_number",preferences.getString("idNumber",""));
        map.put("sign_type",type);
        String sign = SHA1.signRequestParameters(map);
        map.put("sign",sign);
        map.put("access_token",preferences.getString("access_token",""));

        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/businesses/" + businessId +"/update_sign_type")
                .params(map)
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onResponse(Response response) {
                        if (response != null){
                            if(response.getCode()==1){
                                if( response.getBody().getSuccess()){
                                    // With type "2", no electronic signature is made in this
                                    // screen; the flow continues with printing and scanning.
                                    if(type.equals("2")){
                                        Intent intent = new Intent(SelectElectronicSignActivity.this, ScanPrintActivity_.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("business_id",businessId);
                                        bundle.putString("businessName",businessName);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        signFiles(uuids);
                                    }

                                }else{
                                    ToastUtil.show(SelectElectronicSignActivity.this, ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), SelectElectronicSignActivity.this), Toast.LENGTH_SHORT);
                                }
                            }else{
                                ToastUtil.show(SelectElectronicSignActivity.this,ErrorcodeUtil.getErrorMsg(response.getCode(), SelectElectronicSignActivity.this), Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure offers a retry, which calls updateSignType again with
                        // the same type. This can repeat as often as the user confirms.
                        CustomDialog.Builder builder = new CustomDialog.Builder(SelectElectronicSignActivity.this);
                        builder.setTitle("签名方式提交失败，是否重试？");
                        builder.edtshow(false);
                        builder.setNegativeButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                updateSignType(type);
                            }
                        });
                        builder.setPositiveButton(
                                R.string.cancel,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(android.content.DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create("two").show();
                    }
                },this, null);
    }



    /**
     * 电子签名
     */
    private void signFiles(String originalText) {
        // Any exception while building the intent is caught and only logged, so the signing screen
        // does not open. For example, a null businessType throws at the equals call below.
        try {
            Intent electronicSignIntent = new Intent();
            Bundle bundleSign = new Bundle();
            bundleSign.putString("signType", "person");
            bundleSign.putString("societyCode", preferences.getString("idNumber",""));
            bundleSign.putString("companyName", preferences.getString("name",""));
            bundleSign.putString("systemName", getString(R.string.systemName));
            // "01" gets the opening labels, and every other value, including unknown ones, gets
            // the cancellation labels.
            if(businessType.equals("01")){
                bundleSign.putString("businessName", "个体户网上开业:"+businessName);
                bundleSign.putString("signExplain", "对个体户开业相关文书进行电子签名");
            }else{
                bundleSign.putString("businessName", "个体户网上注销:"+businessName);
                bundleSign.putString("signExplain", "对个体户网上注销相关文书进行电子签名");
            }

            bundleSign.putString("originalText", originalText);//签名原文，也就是加密前的数据
            electronicSignIntent.putExtra("bundle", bundleSign);
            electronicSignIntent.setClass(getApplication(), SignatureInfoAndHandSignActivity.class);
            // The result of this screen is matched by result code 1001 in onActivityResult.
            startActivityForResult(electronicSignIntent, 1001);
        } catch (Exception e) {
            logger.error("sign files error!");
        }
    }

    /**
     * Posts the signature result and stamp image for uuids, and on success opens the file list and
     * closes every activity registered in ActivityStack. The analytics event started here is ended
     * in both onResponse and onError, so each started timing is closed whatever the outcome.
     */
    void updateSign(String data,String photo){
        StatService.onEventStart(this, "esign.jsgs", "工商通电子签名");

        Map<String, String> map = new HashMap<>();
        map.put("business_id",businessId);
        map.put("signer_id_type","3600");
        map.put("signer_id_number",preferences.getString("idNumber",""));
        // The same uuids that were handed to the signing screen as originalText are sent as the
        // signed text.
        map.put("original_text",uuids);
        map.put("sign_result",data);
        map.put("signature",photo);
        String sign = SHA1.signRequestParameters(map);
        map.put("sign",sign);
        map.put("access_token",preferences.getString("access_token",""));

        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/businesses/" + businessId +"/sign")
                .params(map)
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onResponse(Response response) {
                        StatService.onEventEnd(SelectElectronicSignActivity.this,"esign.jsgs","工商通电子签名");
                        if (response != null){
                            if(response.getCode()==1){
                                if( response.getBody().getSuccess()){
                                    ToastUtil.show(SelectElectronicSignActivity.this, R.string.sign_success, Toast.LENGTH_SHORT);
                                    // The business id goes under the key "id" here, while the
                                    // other screens in this flow receive it as "business_id".
                                    Intent intent = new Intent(SelectElectronicSignActivity.this, FileListActivity_.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",businessId);
                                    bundle.putString("businessName",businessName);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // This screen was registered in createview, so it is closed
                                    // along with the rest of the stacked flow.
                                    ActivityStack.getInstance().finishActivities();
                                }else{
                                    // A server message takes priority; only when it is null is the
                                    // error code mapped to a message.
                                    if(response.getBody().getMessage() != null)
                                        ToastUtil.show(SelectElectronicSignActivity.this, response.getBody().getMessage(), Toast.LENGTH_LONG);
                                    else
                                        ToastUtil.show(SelectElectronicSignActivity.this, ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), SelectElectronicSignActivity.this), Toast.LENGTH_LONG);
                                }
                            }else{
                                ToastUtil.show(SelectElectronicSignActivity.this,ErrorcodeUtil.getErrorMsg(response.getCode(), SelectElectronicSignActivity.this), Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        StatService.onEventEnd(SelectElectronicSignActivity.this,"esign.jsgs","工商通电子签名");
                    }
                },this, null);
    }

    /**
     * A single-button dialog whose title combines the signing screen's status code and info text,
     * for example code "12" gives "签名失败；错误代码(12)，" followed by the info.
     */
    public void signPHDialog(String code,String info) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("签名失败；错误代码(" + code + ")，" + info);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * 初始化人脸识别lib
     */
    private void initLib() {
        // Runs during createview, so the face SDK is initialised with the license values from
        // Const before the face check can be started.
        FaceSDKManager.getInstance().initialize(this, Const.licenseID, Const.licenseFileName);
    }

    /**
     * Requests one permission only when it is not yet granted. Below Android M nothing is
     * requested, since permissions there are granted at install time. A null or empty permission
     * is ignored, and any exception is logged.
     */
    public void requestPermissions(int requestCode, String permission) {
        try {
            if (permission!=null && permission.length()>0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasPer = this.checkSelfPermission(permission);
                    if (hasPer != PackageManager.PERMISSION_GRANTED) {
                        this.shouldShowRequestPermissionRationale(permission);
                        requestPermissions(new String[]{permission}, requestCode);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("requestPermissions error！");
        }
    }

    /**
     * Any request code is handled this way. The camera is requested again unless at least one
     * result equals 0 (PERMISSION_GRANTED) or the user chose not to be asked again. An empty result array, as when the request is
     * interrupted, is not asked again, as the system answers the new request the same way at once.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean flag = false;
        // grantResults is read in step with permissions, one entry per requested permission.
        for(int i=0;i<permissions.length;i++){
            if(grantResults[i]==0){
                flag=true;
            }
        }

        if(!flag && permissions.length>0 && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
            requestPermissions(99, Manifest.permission.CAMERA);
        }


    }


}
