/*
 * Lists the current user's licenses page by page, with pull-to-refresh, and starts a download flow
 * for a tapped entry. querWorks posts the page, page size, stored ID number and region with a SHA1
 * signature and the access token. On success, page 1 replaces the list and sets the total count,
 * while other pages are appended. An entry whose entity type code is "01" goes through a prepare
 * request and then opens DownloadLicenseActivity. Any other entry first shows a prompt that leads
 * to SignFaceActivity. The face SDK is initialized before the first query.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.gov.zenvimex.portal.Const;
import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.face.SignFaceActivity;
import cn.gov.zenvimex.portal.adapter.LicenseDownloadAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.MsgInfo;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_license_download)
public class LicenseDownloadActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.noData)
    LinearLayout noData;
    @ViewById(R.id.haveData)
    RelativeLayout haveData;

    private LicenseDownloadAdapter adapter;

    /**
     * Backing list given to the adapter. querWorks clears it for page 1 and appends every page,
     * then calls notifyDataSetChanged.
     */
    List<MsgResults> msgs = new ArrayList<MsgResults>();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("下载执照");

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // emptyLayout is inherited from the base activity. Tapping it starts a first load through
        // the pull view again, which retries after an error.
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击后重新加载
                mPullToRefreshView.onHeaderFrirstLoading();
            }
        });

        adapter = new LicenseDownloadAdapter(this, msgs);
        mListView.setAdapter(adapter);
        // Initializes the face SDK before anything can be tapped, because the non-"01" path later
        // leads to face signing.
        initLib();
        querWorks(null);
    }

    private void initLib() {
        FaceSDKManager.getInstance().initialize(this, Const.licenseID, Const.licenseFileName);
    }


    /**
     * pullView is handed to the callback along with this activity. The first load passes null,
     * while refreshes pass the view that triggered them.
     */
    public void querWorks(final PullToRefreshView pullView) {

        Map<String, String> map = new HashMap<String, String>();

        // Page and page size come from the pull view, so header and footer refreshes only need to
        // adjust its page before calling here.
        map.put("page", mPullToRefreshView.getPage() + "");
        map.put("count", mPullToRefreshView.getPerpage() + "");
        map.put("id_no", preferences.getString("idNumber", ""));
        map.put("region_id", preferences.getString("preferredRegion_id", "2"));
        // The signature covers only page, count, id_no and region_id. sign and access_token are
        // added afterwards, so neither is part of the signed parameters.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));

        new OkHttpRequest.Builder().url("https://portal.example:8002/api/download_license_idno")
                .params(map)
                .post(new ResultCallback<Response<MsgInfo>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only switches the error layout. The list and msgs keep
                        // their contents.
                        emptyLayout.setErrortype(101);
                    }

                    @Override
                    public void onResponse(Response<MsgInfo> response) {
                        // A null response is ignored. Only a code of 1 with a successful body
                        // fills the list; other outcomes show a message.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    final List<MsgResults> listMsg = response.getBody().getData().getContent();

                                    // Which of the two containers is visible depends on the size
                                    // of the page just received.
                                    if (listMsg.size() == 0) {
                                        noData.setVisibility(View.VISIBLE);
                                        haveData.setVisibility(View.GONE);
                                    }
                                    if (listMsg.size() != 0) {
                                        haveData.setVisibility(View.VISIBLE);
                                        noData.setVisibility(View.GONE);
                                    }
                                    // Only page 1 clears the old rows and stores the server's
                                    // total count, so a header refresh replaces the list while
                                    // later pages add to it.
                                    if (mPullToRefreshView.getPage() == 1) {
                                        msgs.clear();
                                        mPullToRefreshView.setTotalCount(response.getBody().getData().getTotalElements());
                                    }

                                    msgs.addAll(listMsg);

                                    // A new tap callback is set on every successful response and
                                    // replaces the previous one. Code "01" goes straight to the
                                    // download; any other code needs face signing first.
                                    adapter.setCallbackListener(new LicenseDownloadAdapter.Callback() {
                                        @Override
                                        public void click(MsgResults bean) {
                                            if (bean.getEntityTypeCode().equals("01")){
                                                downloadLicens(bean);
                                            }else{
                                                alertTakePhoto(bean);
                                            }

                                        }
                                    });
                                    // Scrolls to the first row of the page just loaded. For
                                    // example, page 3 with 10 per page selects position 20.
                                    mListView.setSelection((mPullToRefreshView.getPage() - 1) * mPullToRefreshView.getPerpage());

                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Error -534 with a message shows that server message in a
                                    // dialog. Any other error code is turned into text by
                                    // ErrorcodeUtil.
                                    if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                        DialogUtil.showDialog(LicenseDownloadActivity.this, response.getBody().getMessage(), true);
                                    } else {
                                        tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    }
                                }
                            } else {
                                // Codes other than 1 are mapped through the response-level lookup
                                // rather than the body error lookup.
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        }
                    }

                }, this, pullView);
    }

    /**
     * The entry travels in the intent under "msgResults", together with type "licenceDownLoad", so
     * MsgResults must be Serializable or Parcelable for putExtra to accept it. Unlike the forbid
     * dialog in the home screen, this one keeps the default cancelable setting.
     */
    public void alertTakePhoto(final MsgResults bean) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(getString(R.string.take_photo_tip));
        builder.edtshow(false);
        builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(LicenseDownloadActivity.this, SignFaceActivity.class);
                intent.putExtra("msgResults",bean);
                intent.putExtra("type", "licenceDownLoad");
                startActivity(intent);

            }
        });
        CustomDialog customDialog =  builder.create("one");
        customDialog.show();

    }


    /**
     * The signature is built from a map that is still empty, and the entry's identifier goes into
     * the URL path. Both onError and onResponse call downloadPHLicense, so the download screen
     * opens whatever the prepare request returns.
     */
    void downloadLicens(final MsgResults bean) {
        Map<String, String> map = new HashMap<String, String>();

        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        map.put("access_token", preferences.getString("access_token", ""));

        String url = "https://portal.example:8002/api/businesses/" + bean.getIdentifier() + "/prepare_license_download";
        new OkHttpRequest.Builder().url(url)
                .params(map)
                .post(new ResultCallback<Response>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        downloadPHLicense(bean);
                    }

                    @Override
                    public void onResponse(Response response) {
                        downloadPHLicense(bean);
                    }

                }, this, null);
    }

    /**
     * Passes the download screen a bundle with the entity code, name, a phone number and this
     * activity's generated class name under "returnPath". The phone comes from the entry's
     * operator if there is one, and otherwise from the stored "mobile" preference, which defaults
     * to an empty string.
     */
    void downloadPHLicense(MsgResults detail ){

        Intent intentLicense = new Intent();
        Bundle bundleLicense = new Bundle();
        bundleLicense.putString("societyCode", detail.getEntityIdentifier());
        bundleLicense.putString("companyName", detail.getEntityName());
        if (detail.getOperator()!=null){
            bundleLicense.putString("phone", detail.getOperator().getPhoneNumber());
        }else{
            bundleLicense.putString("phone", preferences.getString("mobile",""));
        }
        bundleLicense.putString("companyType", "8");
        bundleLicense.putString("returnPath", "cn.gov.zenvimex.portal.activity.LicenseDownloadActivity_");

        intentLicense.putExtra("bundle", bundleLicense);
        intentLicense.setClass(this, DownloadLicenseActivity.class);
        startActivity(intentLicense);
    }



    /**
     * Loads whatever page the pull view now reports. The page is not changed here, so the response
     * is appended unless that page is 1.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        querWorks(view);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to page 1 first makes the response clear msgs and refresh the total count.
        mPullToRefreshView.setPage(1);
        querWorks(view);
    }

}
