/*
 * Shows the documents of one business that wait to be signed, and collects a SHA-1 digest of each
 * downloaded copy before signing can start. Once the views are bound, the activity gets write
 * access to external storage (not needed below Android M), and initData sets up the list and posts
 * the document request. When the server allows signing, each document is taken from the local
 * cache or downloaded, then digested. When the digest count reaches the document count,
 * MainHandler shows the sign button. That button passes the joined uuids and digests, in list
 * order, to the electronic signature screen.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.FileAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.BusinessDocument;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SignFileResult;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.FileUtil;
import cn.gov.zenvimex.portal.util.IntentUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.EmptyLayout;

import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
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

/**
 * 等待签名文件列表
 */
@EActivity(R.layout.file_sign_list)
public class FileSignListActivity extends BaseActivity {
    /**
     * Request code used by both permission requests and checked in onRequestPermissionsResult to
     * pick out their results.
     */
    private static final int REQUEST_CODE_ACCESS_EXTERNAL_STORAGE = 0x09;
    private static final Logger logger = LoggerFactory.getLogger(FileSignListActivity.class);
    // 文件列表
    @ViewById(R.id.files_list)
    ListView files_list;
    //选择框
    @ViewById(R.id.select_layout)
    LinearLayout select_layout;

    // 各项的选中状态
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Created in initData, which runs before any document request is sent, so the list and handler
     * callbacks that notify it find it set.
     */
    FileAdapter mFileAdapter = null;
    /**
     * Documents of the last successful load, in server order. This order also sets the order of
     * the digests sent for signing.
     */
    List<BusinessDocument> mMapList = new ArrayList<BusinessDocument>();

    // 顶部栏右侧按钮
    @ViewById(R.id.tx_title_right)
    TextView txRightTitle;

    /**
     * 业务ID。
     */
    @Extra("id")
    String id;
    /**
     * 业务类型。
     */
    @Extra("businessType")
    String businessType;
    /**
     * 业务名称。
     */
    @Extra("businessName")
    String businessName;
    /**
     * Passed on unchanged to the signature screen under the same key.
     */
    @Extra("code")
    String code;

    /**
     * 业务数据是否锁定。
     */
    @Extra("locked")
    Boolean locked;

    /**
     * Read from SharedPreferences in initData and appended to every download URL.
     */
    String access_token = "";
    /**
     * Digests in the order they finish. Only its size is used, as a progress count compared with
     * mMapList.size() to detect that every document has been digested.
     */
    List<String> sha = new ArrayList<String>();

    /**
     * Digests keyed by document uuid, so they can be joined in list order.
     */
    private Map<String, String> shaByUuid = new HashMap<String, String>();

    /**
     * Comma-joined uuids of the last non-empty document list. The sign button does nothing while
     * this is empty.
     */
    private String uuids = "";

    /**
     * Server flag from the last load. Digests are computed only when it is true, so otherwise
     * message 101 is never sent and the sign button stays hidden.
     */
    private boolean canSign = false;

    /**
     * Runs once the views are bound. It sets the title bar, registers with ActivityStack and
     * installs the hidden sign button. It then creates the handler and loads data, either directly
     * or after the permission result.
     */
    @AfterViews
    void createview() {
        setTitleText(getString(R.string.wait_sign_file));
        setLeft(0, R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
        setRight(R.string.sign_text, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locked business only shows a dialog; no screen is opened.
                if (locked != null && locked) {
                    DialogUtil.showDialog(FileSignListActivity.this, "系统正在更新业务数据，数据已锁定，请稍后再试", true);
                } else {
                    if (uuids.length() > 0) {
                        // Digests are looked up through shaByUuid in mMapList order because
                        // downloads finish in any order. For documents a then b where b finishes
                        // first, sha holds [db, da], but the string is "da,db", matching uuids
                        // "a,b".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < sha.size(); i++) {
                            if (i == sha.size() - 1) {
                                sb.append(shaByUuid.get(mMapList.get(i).getUuid()));
                            } else {
                                sb.append(shaByUuid.get(mMapList.get(i).getUuid()) + ",");
                            }
                        }
                        // The signature screen gets everything it needs from this bundle: the
                        // business fields, the uuid list and the matching digest list.
                        Bundle bundle = new Bundle();
                        bundle.putString("business_id", id);
                        bundle.putString("businessType", businessType);
                        bundle.putString("businessName", businessName);
                        bundle.putString("uuids", uuids);
                        bundle.putString("sha", sb.toString());
                        bundle.putString("code", code);
                        jumpNewActivity(SelectElectronicSignActivity_.class, bundle);
                    }
                }
            }
        });
        // Stays hidden until MainHandler gets message 101, meaning every document has a digest.
        txRightTitle.setVisibility(View.GONE);

        // Created here, on the UI thread, before any download can post message 101 to it.
        mHandler = new MainHandler();
        // From Android M, write access is a runtime permission; without it, initData waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ACCESS_EXTERNAL_STORAGE);
            } else {
                //如果已经授权了，就执行方法
                initData();
            }
        } else {
            initData();
        }
    }

    /**
     * Binds the list to mFileAdapter, which uses isSelected for row states. It also makes the
     * error layout retry the load and reads the token before the first request.
     */
    private void initData() {
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromFiles();
            }
        });

        mFileAdapter = new FileAdapter(context, mMapList,
                isSelected);
        files_list.setAdapter(mFileAdapter);
        files_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mFileAdapter.setCallbackListener(new FileAdapter.Callback() {

            @Override
            public void click(BusinessDocument fileBean) {
                // Tapping a row downloads that document and opens it.
                downLook(fileBean.getUuid(), fileBean.getName(), fileBean.isHasPdf());
            }
        });
        // 从SharedPreferences中取access_token
        access_token = preferences.getString("access_token", "");
        getFromFiles();
    }


    /**
     * 文件下载相关，打开网络上的文件*
     */
    public void downLook(String fileId, String fileName, boolean hasPdf) {
        // Downloads the document into the JSGS folder on external storage, named
        // name+uuid+extension (.pdf when hasPdf, else .html). It then opens the saved file with
        // the intent from IntentUtil.openFile. Unlike downToSha, it always downloads and never
        // checks for a cached copy.
        String SDCard = Environment.getExternalStorageDirectory() + "";
        String pathName = SDCard + "/JSGS/";// 文件存储路径
        String myString = pathName + fileName + (hasPdf ? ".pdf" : ".html");
        String localName = fileName + fileId + (hasPdf ? ".pdf" : ".html");
        // Names that resolve outside the folder are rejected before anything is written.
        if (!isInsideFolder(pathName, localName)) {
            tip(getString(R.string.file_not));
            return;
        }

        String url = "https://portal.example:8002/api/businesses/docs/" + fileId + (hasPdf ? ".pdf" : ".html");
        OkHttpClientManager.downloadAsyn(url + "?access_token=" + access_token, pathName, localName, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(getString(R.string.down_file_error));
            }

            @Override
            public void onResponse(String response) {
                // A null path means nothing was saved, so it is reported as a missing file.
                if (response == null) {
                    tip(getString(R.string.file_not));
                } else {
                    // Any exception while building or starting the viewer intent is reported as a
                    // file that cannot be opened.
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


    /**
     * Records one document's SHA-1 digest in shaByUuid and sha. A fresh, non-empty cached copy is
     * reused; otherwise downLoad fetches the file and digests it asynchronously. Whichever path
     * adds the last digest sends message 101.
     */
    public void downToSha(String fileId, String fileName, boolean hasPdf) {
        String SDCard = Environment.getExternalStorageDirectory() + "";
        String pathName = SDCard + "/JSGS/";// 文件存储路径
        String file_name = fileName + fileId + (hasPdf ? ".pdf" : ".html");
        String file = pathName + file_name;
        if (!isInsideFolder(pathName, file_name)) {
            logger.error("downTosha error!");
            tip(getString(R.string.file_not));
            return;
        }
        File fileTemp = new File(file);
        // A cached file is reused only if it is younger than the limit and non-empty; otherwise it
        // is deleted and fetched again.
        if (fileTemp.exists()) {
            // 缓存超过432000秒则重新下载
            boolean isMoreTime = FileUtil.isCacheDataFailure(
                    fileTemp, 432000 * 1000);
            // The existing comment's 432000 seconds is five days. Multiplied by 1000 it is
            // 432000000, which still fits in an int.
            if (isMoreTime) {
                fileTemp.delete();
                downLoad(pathName, file_name, fileId, hasPdf);
                return;
            }
            long file_length = fileTemp.length();
            // An empty file, such as one left by an interrupted download, is deleted and fetched
            // again instead of being digested.
            if (file_length == 0) {
                fileTemp.delete();
                downLoad(pathName, file_name, fileId, hasPdf);
                return;
            }
            try {
                String digest = SHA1.getSha1(fileTemp);
                shaByUuid.put(fileId, digest);
                sha.add(digest);
                // Uses equality, so message 101 is sent when the count reaches the list size.
                if (sha.size() == mMapList.size()) {

                    Message msg = new Message();
                    msg.what = 101;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                logger.error("downTosha error!");
                tip(getString(R.string.file_not_open));
            }
        } else {
            downLoad(pathName, file_name, fileId, hasPdf);
        }

    }

    /**
     * Canonicalises both paths and accepts only a target strictly below the folder. With folder
     * /sd/JSGS/, name a.pdf gives /sd/JSGS/a.pdf and passes. Name ../a.pdf resolves to /sd/a.pdf
     * and fails. An empty name resolves to the folder itself and fails. An IOException while
     * resolving also counts as outside.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The appended separator keeps a sibling such as /sd/JSGS2 from matching the prefix
            // /sd/JSGS.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches a document into pathName/file_name, then digests the file at the returned path and
     * records it as downToSha does. It sends message 101 when the last digest arrives.
     */
    private void downLoad(String pathName, String file_name, String fileId, boolean hasPdf) {
        String url = "https://portal.example:8002/api/businesses/docs/" + fileId + (hasPdf ? ".pdf" : ".html");

        OkHttpClientManager.downloadAsyn(url + "?access_token=" + access_token, pathName, file_name, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(getString(R.string.down_file_error));
            }

            @Override
            public void onResponse(String response) {
                if (response == null) {
                    tip(getString(R.string.file_not));
                } else {
                    try {
                        File file_this = new File(response);
                        String digest = SHA1.getSha1(file_this);
                        shaByUuid.put(fileId, digest);
                        sha.add(digest);

                        if (sha.size() == mMapList.size()) {

                            Message msg = new Message();
                            msg.what = 101;
                            mHandler.sendMessage(msg);

                        }

                    } catch (Exception e) {
                        logger.error("download error!");
                        tip(getString(R.string.file_not_open));

                    }
                }
            }
        });
    }


    /**
     * 等待签名文件列表*
     */
    private void getFromFiles() { // 获得等待类型签名的文件列表
        // The signature is computed over the map while it is still empty, so neither sign nor
        // access_token is part of the signed input.
        Map<String, String> map = new HashMap<String, String>();
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/businesses/" + id + "/docs")
                .params(map)
                .post(new ResultCallback<Response<SignFileResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error, the empty or error layout reflects whatever mMapList
                        // already holds.
                        showEmptylayout(mMapList);
                    }

                    @Override
                    public void onResponse(Response<SignFileResult> response) {

                        if (response != null) {
                            // Code 1 is the only case whose body is read; any other code is turned
                            // into a message by ErrorcodeUtil.
                            if (response.getCode() == 1) {
                                // A body that is not successful, or has no data, shows the
                                // server's error and leaves the previous list in place.
                                if (!response.getBody().getSuccess() || response.getBody().getData() == null) {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                } else {
                                    List<BusinessDocument> listFile = response.getBody().getData().getDocuments();
                                    canSign = response.getBody().getData().isCanSign();
                                    // All three collections are cleared together, so digests from
                                    // an earlier load cannot count toward the new list's total.
                                    mMapList.clear();
                                    sha.clear();
                                    shaByUuid.clear();
                                    if (listFile != null && listFile.size() > 0) {
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < listFile.size(); i++) {
                                            sb.append(listFile.get(i).getUuid()).append(",");
                                        }
                                        // Drops the trailing comma: uuids a and b build "a,b," and
                                        // become "a,b".
                                        uuids = sb.toString().substring(
                                                0,
                                                sb.toString().length() - 1);
                                        for (int i = 0; i < listFile.size(); i++) {
                                            mMapList.add(listFile.get(i));
                                            // Every row starts unselected, keyed by its position.
                                            isSelected.put(i, false);
                                            mFileAdapter.notifyDataSetChanged();
                                        }
                                        for (int i = 0; i < listFile.size(); i++) {
                                            // Digests are gathered only when the server allows
                                            // signing.
                                            if (canSign) downToSha(listFile.get(i).getUuid(), listFile.get(i).getName(), listFile.get(i).isHasPdf());

                                        }
                                    }
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                            // Runs after both success and error codes, but not when response is
                            // null.
                            showEmptylayout(mMapList);
                        }
                    }
                }, FileSignListActivity.this, null);
    }

    /**
     * Runs on the looper of the UI thread, where it was created. Message 101 sets every document's
     * download flag to "0", shows the sign button and refreshes the rows.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    for (int i = 0; i < mMapList.size(); i++) {
                        mMapList.get(i).setIsDownLoad("0");
                    }
                    txRightTitle.setVisibility(View.VISIBLE);
                    mFileAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    Handler mHandler;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes go straight to the superclass.
        if (requestCode == REQUEST_CODE_ACCESS_EXTERNAL_STORAGE) {
            //获取权限结果
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        // Granting runs initData, the same step taken when permission was already
                        // held.
                        initData();
                    } else {
                        // On refusal, WRITE_EXTERNAL_STORAGE is asked again under the same
                        // request code, unless the user chose not to be asked again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_ACCESS_EXTERNAL_STORAGE);
                        }
                    }
                }
            }
        }
        // The superclass receives every result, whether or not it was handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
