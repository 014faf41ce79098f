/*
 * Displays the documents of one business awaiting signature, taken from the SignResult extra, lets
 * the user download and open each document, and routes the sign button to an electronic-signature
 * screen. createview fills the header and asks the server whether the business is locked. It then
 * calls initData directly, or after WRITE_EXTERNAL_STORAGE is granted, and initData calls
 * getFromFiles. The sign handler depends on state that these steps fill asynchronously: locked
 * from getBusinessInfo, and uuids and mMapList from getFromFiles. Until initData has run, uuids is
 * empty, so a tap on sign only shows the "not generated" tip.
 */
package cn.gov.zenvimex.portal.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.work.SelectElectronicSignActivity_;
import cn.gov.zenvimex.portal.adapter.SignAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.BusinessDocument;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SignResult;
import cn.gov.zenvimex.portal.model.RegisterBusiness;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.IntentUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.TimeUtil;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.sign_file_list)
public class SignFileListActivity extends BaseActivity {

    @ViewById(R.id.tx_title_right)
    TextView txRightTitle;
    @ViewById(R.id.businessName)
    TextView        business_Name;
    @ViewById(R.id.entityName)
    TextView        entity_Name;
    @ViewById(R.id.createDate)
    TextView        createDate;
    @ViewById(R.id.fileCout)
    TextView        fileCout;
    @ViewById(R.id.select_layout)
    LinearLayout    select_layout;
    @ViewById(R.id.files_list)
    ListView files_list;
    private WaitDialog waitDialog;
    /**
     * Row index to selection flag; getFromFiles sets each row to false and the adapter receives
     * this same map.
     */
    private final Map<Integer, Boolean> isSelected = new HashMap<>();
    SignAdapter mFileAdapter = null;
    List<BusinessDocument> mMapList = new ArrayList<>();
    /**
     * Token read from preferences in initData and appended to download URLs; stays empty until
     * initData runs.
     */
    String access_token = "";
    List<String> sha = new ArrayList<>();
    private String uuids = "";
    private boolean canSign = false;
    @Extra("SignResult")
    SignResult signResult;
    /**
     * Set only from the server reply in getBusinessInfo; it stays false until a successful reply
     * arrives, so signing is allowed before then.
     */
    private boolean locked = false;
    private String businessType; //登记业务类型
    private String businessName; //登记业务名称
    private String entityName; //登记主体名称
    private String id;
    /**
     * Request code shared by both permission requests and checked in onRequestPermissionsResult to
     * match their answers.
     */
    private static final int REQUEST_CODE_ACCESS_EXTERNAL_STORAGE = 9;

    private static final Logger logger = LoggerFactory.getLogger(SignFileListActivity.class);

    @AfterViews
        //启动调用的方法
    void createview() {
        setTitleText(getString(R.string.sign_list_title));
        ActivityStack.getInstance().addActivityList(this);
        setLeft(0, R.drawable.back);
        businessType = signResult.getBusinessType();
        businessName = signResult.getBusinessName();
        entityName = signResult.getEntityName();
        id = signResult.getBusinessId();
        entity_Name.setText(signResult.getEntityName());
        business_Name.setText("业务：" + signResult.getBusinessName());
        fileCout.setText(signResult.getDocuments().size() + "份文书");
        createDate.setText("提交时间：" + TimeUtil.getStrTime(signResult.getCreateDate(), "yyyy-MM-dd"));
        waitDialog = DialogHelper.getWaidDialog(SignFileListActivity.this, "");
        // Runs before the permission check, so the lock query is sent whether or not storage
        // access is later granted.
        getBusinessInfo(id);
        setRight(R.string.sign_text, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    DialogUtil.showDialog(SignFileListActivity.this, "系统正在更新业务数据，数据已锁定，请稍后再试", true);
                } else {
                    //判断如果是网上登记的业务，判断pdf文件是否生成
                    if (signResult.isWsdj() && mMapList != null && mMapList.size() > 0) {
                        // For online-registration businesses, any document without a PDF or with
                        // size 0 blocks signing with a tip. isWsdj is set from source in initData,
                        // so before that it holds whatever the extra carried.
                        boolean result = true;
                        for (BusinessDocument businessDocument : mMapList) {
                            if (!businessDocument.isHasPdf() || businessDocument.getSize() == 0) {
                                result = false;
                                break;
                            }
                        }
                        if (!result) {
                            tip("文书正在生成，请稍后在签名");
                            return;
                        }
                    }
                    // uuids is non-empty only after getFromFiles has seen at least one document.
                    if (uuids.length() > 0) {
                        // Joins sha with commas and no trailing separator, e.g. ["x","y"] gives
                        // "x,y".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < sha.size(); i++) {
                            if (i == sha.size() - 1) {
                                sb.append(sha.get(i));
                            } else {
                                sb.append(sha.get(i) + ",");
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("sha", sb.toString());
                        bundle.putString("businessType", businessType);
                        bundle.putString("businessName", businessName);
                        bundle.putString("entityName", entityName);
                        bundle.putString("business_id", id);
                        bundle.putString("uuids", uuids);
                        bundle.putSerializable("Signer",signResult.getSigner());
                        // Recomputes the wsdj flag from source the same way initData does: only
                        // source "2" gives true. The value is always put, so the default in the
                        // later getBoolean call is never used.
                        if (signResult.getSource() != null) {
                            if (signResult.getSource().equals("2")) {
                                bundle.putBoolean("wsdj", true);
                            } else {
                                bundle.putBoolean("wsdj", false);
                            }
                        } else {
                            bundle.putBoolean("wsdj", false);
                        }
                        //判断地区
                        if(!bundle.getBoolean("wsdj",true)){
                            // Only non-online businesses whose signer type is 1 and whose region
                            // is present are routed by region code; every other case goes to
                            // SignatureIdentityActivity.
                            if(signResult.getSigner()!=null&&signResult.getSigner().getType()==1){
                                if(signResult.getRegion()!=null){
                                    String code = signResult.getRegion().getCode();
                                    try{
                                        // e.g. code "320512" gives "3205" and opens
                                        // SelectElectronicSignActivity with the code. A code
                                        // shorter than four characters, or a null code, throws
                                        // here.
                                        if(code.substring(0,4).equals("3205")){
                                            bundle.putString("code", signResult.getRegion().getCode());
                                            jumpNewActivity(SelectElectronicSignActivity_.class,bundle);
                                        }else{
                                            jumpNewActivity(SignatureIdentityActivity_.class, bundle);
                                        }
                                    }catch(Exception e){
                                        // Any failure while reading the region code falls back to
                                        // the identity-signature screen, so the tap always opens
                                        // one of the two screens.
                                        Log.e("Exception",e.toString());
                                        jumpNewActivity(SignatureIdentityActivity_.class, bundle);
                                    }
                                }else{
                                    jumpNewActivity(SignatureIdentityActivity_.class, bundle);
                                }
                            }else{
                                jumpNewActivity(SignatureIdentityActivity_.class, bundle);
                            }
                        }else{//网上登记直接跳转
                            jumpNewActivity(SignatureIdentityActivity_.class, bundle);
                        }
                    } else {
                        tip("文书尚未生成");
                    }
                }
            }
        });
        txRightTitle.setTextColor(getResources().getColor(R.color.person_background_color));
        // Runtime permissions exist from API 23; on older versions the permission is granted at
        // install, so initData runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = context
                    .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ACCESS_EXTERNAL_STORAGE);
            } else {
                initData();
            }
        } else {
            initData();
        }

    }

    /**
     * 查询业务是否被锁定
     * @param business_id
     */
    private void getBusinessInfo(String business_id) {
        // The signature is computed over the map while it is still empty. sign and access_token
        // are added afterwards, so neither is part of the signed input.
        Map<String, String> params = new HashMap<>();
        String sha = SHA1.signRequestParameters(params);
        params.put("sign", sha);
        params.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/gth/" + business_id).params(params).post(new ResultCallback<Response<RegisterBusiness>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response<RegisterBusiness> response) {
                // A null reply is ignored and locked keeps its previous value.
                if (response == null) {
                    return;
                }
                // locked is updated only when both the response code is 1 and the body reports
                // success; every other reply shows the mapped error message instead.
                if (response.getCode() == 1) {
                    if (response.getBody().getSuccess()) {
                        RegisterBusiness registerBusiness = response.getBody().getData();
                        /**
                         * locked:系统正在更新业务数据时为true，此时不能签名
                         */
                        locked = registerBusiness.isLocked();

                    } else {
                        tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                    }
                } else {
                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                }
            }
        }, this, null);
    }

    //初始化数据
    private void initData() {
        // Only source "2" marks the business as online registration; null or any other value
        // clears the flag.
        if (signResult.getSource() != null) {
            if (signResult.getSource().equals("2")) {
                signResult.setWsdj(true);
            } else {
                signResult.setWsdj(false);
            }
        } else {
            signResult.setWsdj(false);
        }
        // Tapping the error layout reloads the list from the extra through getFromFiles, without a
        // network call.
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromFiles();
            }
        });
        // The adapter gets mMapList and isSelected, which getFromFiles refills in place rather
        // than replacing, so notifyDataSetChanged shows the new rows.
        mFileAdapter = new SignAdapter(context, mMapList, isSelected);
        files_list.setAdapter(mFileAdapter);
        files_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mFileAdapter.setCallbackListener(new SignAdapter.Callback() {
            @Override
            public void click(BusinessDocument fileBean) {
                // The row's uuid becomes the download id, and the online flag and hasPdf choose
                // the PDF or HTML form.
                downLook(signResult.isWsdj(), fileBean.getUuid(), fileBean.getName(), fileBean.isHasPdf());
            }
        });
        access_token = preferences.getString("access_token", "");
        getFromFiles();
    }


    /**
     * 文件下载
     *
     * @param isWsdj  是否是网上登记（网上登记的文书按pdf下载）
     * @param fileId    文件对应id
     * @param fileName  文件名称
     * @param hasPdf    是否有pdf
     */
    public void downLook(final boolean isWsdj, final String fileId, final String fileName, final boolean hasPdf) {
        // Files are saved under a JSGS folder in external storage, which is why the write
        // permission gates initData.
        String SDCard = Environment.getExternalStorageDirectory() + "";
        String pathName = SDCard + "/JSGS/";// 文件存储路径
        String fileUrl = "";
        // For online businesses canDown is forced true, so they are always fetched as PDF whatever
        // hasPdf says.
        boolean canDown = hasPdf;
        if (isWsdj) {
            canDown = true;
            Map<String, String> params = new HashMap<>();
            // Region id falls back to "2" when no preferred region is stored, and the same value
            // is signed and put in the query string.
            params.put("region_id", preferences.getString("preferredRegion_id", "2"));
            String sha = SHA1.signRequestParameters(params);
            params.put("sign", sha);
            params.put("access_token", preferences.getString("access_token", ""));
            // e.g. id "u1" gives docs/u1.pdf?region_id=…&sign=…&access_token=…, with the signature
            // covering only region_id.
            fileUrl = "https://zenvimex.gov.cn:8002/api/businesses/docs/" + fileId + (canDown ? ".pdf" : ".html") + "?region_id=" + preferences.getString("preferredRegion_id", "2") + "&sign=" + sha + "&access_token=" + access_token;
        } else {
            // Non-online: hasPdf true gives docs/<id>.pdf with no token, and false gives
            // docs/<id>.html?access_token=<token>.
            fileUrl = "https://zenvimex.gov.cn:8002/api/businesses/docs/" + fileId + (hasPdf ? ".pdf" : ".html?access_token=" + access_token);

        }
        // The local name joins name, id and extension, e.g. "Form" + "u1" + ".pdf" gives
        // "Formu1.pdf"; the extension follows canDown, as the URL does.
        OkHttpClientManager.downloadAsyn(fileUrl, pathName, fileName + fileId + (canDown?".pdf":".html"), new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(getString(R.string.down_file_error));
            }

            @Override
            public void onResponse(String response) {
                // A null result means no saved file path, reported as "file not found".
                if (response == null) {
                    tip(getString(R.string.file_not));
                } else {
                    mFileAdapter.notifyDataSetChanged();
                    // 打开文件
                    try {
                        // The callback result is passed to IntentUtil.openFile as the saved file's
                        // path. Failing to build or start the viewer intent only logs and shows a
                        // tip.
                        Intent intent = IntentUtil.openFile(response);
                        startActivity(intent);
                    } catch (Exception e) {
                        logger.error("download error");
                        tip(getString(R.string.file_not_open));
                    }
                }

            }
        });


    }

    //获取对应关系
    private void getFromFiles() {
        // Rebuilds the list from the extra each time, so calling it again through the error layout
        // does not duplicate rows.
        List<BusinessDocument> listFile = signResult.getDocuments();
        // canSign is refreshed from the extra each time the list is rebuilt.
        canSign = signResult.isNeedSign();
        mMapList.clear();
        if (listFile != null && listFile.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listFile.size(); i++)
                sb.append(listFile.get(i).getUuid() + ",");
            // Builds "a,b,c," from uuids a, b and c, then drops the last character to give
            // "a,b,c". Guarded by the non-empty check, so the substring never sees an empty
            // builder.
            uuids = sb.toString().substring(0, sb.toString().length() - 1);
            for (int i = 0; i < listFile.size(); i++) {
                mMapList.add(listFile.get(i));
                // Each row starts unselected, keyed by its position in mMapList.
                isSelected.put(i, false);
                mFileAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks every returned permission and acts only on WRITE_EXTERNAL_STORAGE, matching its
        // grant result by index.
        if (requestCode == REQUEST_CODE_ACCESS_EXTERNAL_STORAGE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        initData();
                    } else {
                        // On denial this asks for WRITE_EXTERNAL_STORAGE again with the same request
                        // code, unless the user chose not to be asked again, so the answer comes back
                        // through this method. initData runs only when the write permission is granted.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_ACCESS_EXTERNAL_STORAGE);
                        }
                    }
                }
            }
        }
        // Forwarded to the superclass after this handling, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
