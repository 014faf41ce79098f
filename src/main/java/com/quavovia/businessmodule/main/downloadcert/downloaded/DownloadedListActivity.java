/*
 * Lists the status-"3" certificates for management, reading them from the shared CertLIst map
 * instead of the intent. onCreate stores the return path in BasePath.returnPath and filters the
 * array with checkList. When nothing is left it reports "90001" back to the caller; otherwise it
 * parses the strings with initData and fills the list in initView. The adapter gets no QR map, so
 * its status-"3" rows show "管理" and open PersonActivity.
 */
package com.quavovia.businessmodule.main.downloadcert.downloaded;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.entity.CertLIst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadedListActivity extends BaseTitleActivity {
    private ListView mListView;
    private List<CertInfo> certList = new ArrayList<CertInfo>();
    private DownloadedAdapter mDownloadedAdapter;
    private Button btn_newapply;
    private String[] certArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_downloaded_certlist);
        setRightBtnGone();
        setTitleText("证书列表", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        //获取bundle
        Bundle bundleMap = getIntent().getBundleExtra("bundle");
        //取出返回的Activity路径
        BasePath.returnPath = bundleMap.getString("returnPath");
        //取出证书列表
        certArray = CertLIst.getCertMap().get("certArray");
        // Concatenating an array prints its type and identity hash, not its contents.
        System.out.println("获取certArray====>>>" + certArray);
        try {
            checkList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing array and one with no status-"3" entry both lead here.
        if(certArray == null || certArray.length==0){
            //数字证书为空，返回调用页面，提示无证书
            Intent intentCert = new Intent();
            Bundle bundleCert = new Bundle();
            //无数字证书，返回error
            bundleCert.putString("code", "90001");
            bundleCert.putString("info", "无数字证书");
            intentCert.putExtra("bundle", bundleCert);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing caller instance forward and closes the
            // activities above it. finish() ends this screen even when the caller was not on the
            // stack.
            intentCert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentCert.setClassName(getApplication(), BasePath.returnPath);
            startActivity(intentCert);
            finish();
        }else {
            certList = initData();
            initView();
        }

    }

    private void initView() {
        LinearLayout ll_downloadCert = (LinearLayout) findViewById(R.id.ll_downloadCert);
        // The download container is hidden here, unlike in ChooseCertActivity, yet the new-apply
        // listener below is still attached.
        ll_downloadCert.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.signRecordListView);
        // With the map left null and this class's name as host, status-"3" rows get the "管理"
        // action.
        mDownloadedAdapter = new DownloadedAdapter(certList, this);
        mListView.setAdapter(mDownloadedAdapter);


        btn_newapply = (Button) findViewById(R.id.btn_newapply);
        btn_newapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //下载证书Activity
                Intent intentCert = new Intent();
                Bundle bundleCert = new Bundle();
                bundleCert.putString("returnPath", BasePath.returnPath);
                intentCert.putExtra("bundle", bundleCert);

                intentCert.setClass(getApplication(), DownloadCertActivity.class);
                startActivity(intentCert);
            }
        });

    }

    /**
     * An entry missing any required key throws JSONException and is printed and skipped. If every
     * entry is invalid, the empty list is shown as is, without the 90001 reply.
     */
    public List<CertInfo> initData() {
        List<CertInfo> list = new ArrayList<CertInfo>();

        for (int i = 0; i < certArray.length; i++) {
            //把json字符窜转成json对象
            try {
                JSONTokener JSONRET = new JSONTokener(certArray[i]);
                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                //拿到所有数据
                String address = JsonRet.getString("address");
                String applyTime = JsonRet.getString("applyTime");
                String certEntity = JsonRet.getString("cer");
                String idcard = JsonRet.getString("idcard");
                String name = JsonRet.getString("name");
                String p10 = JsonRet.getString("p10");
                String phoneNum = JsonRet.getString("phone");
                String phoneCode = JsonRet.getString("phoneCode");
                String status = JsonRet.getString("status");
                String token = JsonRet.getString("token");
                String uploadTime = JsonRet.getString("uploadTime");
                String xxCa = JsonRet.getString("xxCa");
                //保存数据为CertInfo
                CertInfo certInfo = new CertInfo();
                certInfo.setAddress(address);
                certInfo.setApplyTime(applyTime);
                certInfo.setCertEntity(certEntity);
                certInfo.setIdcard(idcard);
                certInfo.setName(name);
                certInfo.setP10(p10);
                certInfo.setPhone(phoneNum);
                certInfo.setPhoneCode(phoneCode);
                certInfo.setStatus(status);
                certInfo.setToken(token);
                certInfo.setUploadTime(uploadTime);
                certInfo.setXxCa(xxCa);

                //把certInfo放入certList
                list.add(certInfo);
            } catch (JSONException e) {
              e.printStackTrace();
            }
        }
        return list;
    }
    

    /**
     * 只保留证书列表中状态为"3"的证书。
     */
    private void checkList() {
        if (certArray == null || certArray.length == 0) {
            return;
        }
        ArrayList<String> keptCerts = new ArrayList<String>();
        for (int i = 0; i < certArray.length; i++) {
            // Only the exact text "status":"3" with no spaces qualifies, wherever it appears in
            // the string.
            if (certArray[i].indexOf("\"status\":\"3\"") >= 0) {
                keptCerts.add(certArray[i]);
            }
        }
        // Keeps the matching entries in their original order; a null or empty array returns above
        // unchanged.
        certArray = keptCerts.toArray(new String[keptCerts.size()]);
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

}
