/*
 * Lists the documents of one business (the id extra) for signing, and downloads and opens one when
 * it is tapped. On API 23 and later, createview first checks WRITE_EXTERNAL_STORAGE. initData runs
 * either directly or from onRequestPermissionsResult once the permission is granted. initData
 * wires the retry layout, binds the adapter to the shared mapList, routes item clicks to downLook
 * and starts getFromFiles. getFromFiles appends the returned documents, broadcasts refresh_work
 * and, for code N, retitles the screen and may show the server's error in a dialog. downLook saves
 * the PDF or HTML version under external storage and opens it with an intent.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.SignFileAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.BusinessDocument;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SignFileResult;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.IntentUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 文件签章
 */
@EActivity(R.layout.file_sign_list)
public class FileListActivity extends BaseActivity{

    @ViewById(R.id.files_list) ListView filesList;
    /**
     * Created in createview before the permission check, so downLook can show it whenever it runs.
     */
    private WaitDialog waitDialog;     //进度条

    /**
     * Business id, placed in the URL path of the document list request.
     */
    @Extra("id") String id;
    /**
     * Only the value N changes behaviour, in getFromFiles.
     */
    @Extra("code") String code;   //N  未签章

    /**
     * Stays null until initData runs. getFromFiles is reached only from initData or the retry
     * click, so the adapter exists by then.
     */
    SignFileAdapter signFileAdapter = null;
    /**
     * Shared with the adapter. Each successful fetch appends here and then notifies the adapter.
     */
    List<BusinessDocument> mapList = new ArrayList<>();

    /**
     * Matched in onRequestPermissionsResult to recognise this activity's storage request.
     */
    private static final int REQUEST_CODE_ACCESS_EXTERNAL_STORAGE = 9;

    @AfterViews
    void createview(){
        setTitleText(getString(R.string.signed_file));
        setLeft(0, R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
        waitDialog = DialogHelper.getWaidDialog(this,"");

        // Runtime permissions exist only from Marshmallow (API 23) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            	// initData is deferred until the user answers; onRequestPermissionsResult then
            	// calls it.
            	ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ACCESS_EXTERNAL_STORAGE);
            } else {  //有权限，直接做接下来要做的事
            	initData();
            }
        } else {  //版本低过23不需要动态授权
        	initData();
        }
    }
    private void initData(){
        // Assigned to an inherited field; showEmptylayout later decides its visibility from
        // mapList.
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromFiles();
            }
        });
        signFileAdapter = new SignFileAdapter(context, mapList);
        filesList.setAdapter(signFileAdapter);
        filesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);   //多选模式
        signFileAdapter.setCallbackListener(new SignFileAdapter.Callback() {
            @Override
            public void click(BusinessDocument fileBean) {
                // hasPdf selects the .pdf or .html form of the same document.
                downLook(fileBean.getUuid(),fileBean.getName(),fileBean.isHasPdf());  //根据id去查询
            }
        });

        getFromFiles();
    }
    /**
     * 下载文书并打开
     */
    public void downLook(String fileId ,String fileName ,boolean hasPdf){
        waitDialog.show();
        String sdCard = Environment.getExternalStorageDirectory()+"";
        String pathName =sdCard+"/JSGS/";
        String file= pathName+fileName+(hasPdf?".pdf":".html");  //文件路径
        new File(file);

            // For fileId 42 without a PDF, the path ends in docs/42.html.
            final String url ="https://zenvimex.gov.cn:8002/api/businesses/docs/"+fileId+(hasPdf?".pdf":".html");
            // The token travels as a query parameter. The saved name is fileName + fileId +
            // extension, so contract with id 42 and a PDF becomes contract42.pdf in the JSGS
            // directory.
            OkHttpClientManager.downloadAsyn(url+"?access_token="+preferences.getString("access_token",""),pathName,fileName+fileId+(hasPdf?".pdf":".html"),new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        waitDialog.dismiss();
                        tip(getString(R.string.down_file_error));
                    }
                 @Override
                    public void onResponse(String response) {
                        waitDialog.dismiss();
                        // The callback receives the saved file path; null means no file was
                        // produced.
                        if(response == null){
                            tip(getString(R.string.file_not));
                        }else{
                            // startActivity throws when no installed app handles the file type;
                            // this is caught and shown as a tip.
                            try {
                                Intent intent = IntentUtil.openFile(response);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                tip(getString(R.string.file_not_open));
                            }
                       }
                    }
            });
    }
    //获取企业所有文书信息
    private void getFromFiles(){
        Map<String, String> map = new HashMap<>();
        // No business parameters are sent because the id is in the URL path, so the sign covers an
        // empty parameter set.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token",""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/"+id+"/docs").params(map).post(new ResultCallback<Response<SignFileResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network failure, the empty/error layout is decided from whatever the list
                // already holds.
                showEmptylayout(mapList);
            }

            @Override
            public void onResponse(Response<SignFileResult> response) {
                if(response != null){
                    if(response.getCode() == 1){
                        // Success with null data falls to the else branch, which reads the body's
                        // error code.
                        if(response.getBody().getSuccess() && response.getBody().getData() != null){
                            List<BusinessDocument> listFile = response.getBody().getData().getDocuments();
                            mapList.addAll(listFile);
                            signFileAdapter.notifyDataSetChanged();      //刷新转态

                            Intent intent = new Intent();
                            intent.setAction("refresh_work");
                            // Sent after every successful load so that receivers of refresh_work
                            // can reload.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            // Calling equals on a literal after the null check keeps a missing
                            // code extra from throwing.
                            if(code != null && code.equals("N")){   //未签章
                                setTitleText(getString(R.string.wait_sign_file));

                                String errCode = response.getBody().getData().getErrCode();   //错误代码
                                if(errCode != null){
                                    // The dialog is shown only when the server returns an error
                                    // code alongside the documents.
                                    signDialog(ErrorcodeUtil.getErrorCodeMsg(Integer.parseInt(errCode),context));
                                }
                            }
                        }else{
                            tip(ErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getBody().getError()),context));
                        }
                    }else{
                        tip(ErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getCode()),context));
                    }

                    // Runs for every non-null response, success or not, so the empty layout
                    // matches the list.
                    showEmptylayout(mapList);
                }
            }
        },this,null);

    }
    /**
     * A single-button, non-cancelable dialog; only its 确定 button closes it.
     */
    public void signDialog(String mess) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(mess);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog = builder.create("one");
         customDialog.setCancelable(false);
        customDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ACCESS_EXTERNAL_STORAGE) {
            // permissions and grantResults are parallel arrays, read by the same index.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {//同意了授权
                    	initData();
                    } else {  //处理授权被拒绝
                        // When the rationale should not be shown, nothing is requested again,
                        // initData never runs and the list stays unloaded.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ACCESS_EXTERNAL_STORAGE);
                        }
                    }
                }
            }
        }
        // Forwards the result so that the base class still receives it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
