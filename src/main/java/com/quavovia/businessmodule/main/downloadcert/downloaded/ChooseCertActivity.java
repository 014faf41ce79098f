/*
 * Shows the certificates passed in the intent so the user can pick one for a QR-code login, or
 * sends the user to DownloadCertActivity when none qualify. onCreate reads the "bundle" extra,
 * stores the return path in the static BasePath.returnPath, and filters the raw JSON strings with
 * checkList. It then either redirects or parses the strings with initData and builds the list in
 * initView. Because this activity hosts DownloadedAdapter and supplies the QR map, status-"3" rows
 * get a "选择" button that opens AuthorizeLogin.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChooseCertActivity extends BaseTitleActivity {
	private ListView mListView;
	private List<CertInfo> certList = new ArrayList<CertInfo>();
	private DownloadedAdapter mDownloadedAdapter;
	private Button btn_newapply;
	private String qrContent;
	private String qrSystem;
	private String[] certArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_activity_downloaded_certlist);
		setRightBtnGone();
		setTitleText("证书列表", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");

		//  获取返回地址参数
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// BasePath.returnPath is static and is read by DownloadedAdapter and the screens it opens,
		// so whichever screen set it last decides where later flows return.
		BasePath.returnPath= bundle.getString("returnPath");
		certArray = bundle.getStringArray("certList");
		qrContent = bundle.getString("qr_qrContent");
		qrSystem = bundle.getString("qr_qrSystem");
		
		// checkList must run before the length test and initData, since both read the filtered
		// certArray; if it throws, the error is only printed and the unfiltered array stays.
		try {
			checkList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty array here means no entry had status "3"; the user is sent to apply for a
		// certificate and finish() removes this screen from the back stack.
		if(certArray.length==0){
			Intent intentCert = new Intent();
			Bundle bundleCert = new Bundle();
			bundleCert.putString("returnPath", BasePath.returnPath);
			intentCert.putExtra("bundle", bundleCert);
			intentCert.setClass(getApplication(), DownloadCertActivity.class);
			startActivity(intentCert);
			finish();
		}else{
			certList = initData();
			initView();
		}
	}

	private void initView() {
		LinearLayout ll_downloadCert = (LinearLayout)findViewById(R.id.ll_downloadCert);
		ll_downloadCert.setVisibility(View.VISIBLE);
		// The adapter reads these two keys only when a "选择" button is pressed and forwards them to
		// AuthorizeLogin.
		Map<String, String> map = new HashMap<>();

		map.put("qrContent", qrContent);
		map.put("qrSystem", qrSystem);
		mListView = (ListView) findViewById(R.id.signRecordListView);
		mDownloadedAdapter = new DownloadedAdapter(certList, map, this);
		mListView.setAdapter(mDownloadedAdapter);

		btn_newapply = (Button)findViewById(R.id.btn_newapply);
		// Unlike the empty-list redirect, this does not finish, so Back returns to the list.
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
	 * JSONObject.getString throws when a key is missing, so an entry lacking any of the twelve
	 * keys is printed and skipped. For example, three strings with one missing "xxCa" yield two
	 * rows.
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
	    if(certArray==null||certArray.length==0){
	    	return;
	    }
	    ArrayList<String> keptCerts = new ArrayList<String>();
	    for(int i=0;i<certArray.length;i++){
	        // A plain substring test on the raw text: only "status":"3" written with no spaces
	        // qualifies, wherever it appears, so {"status": "3"} is dropped.
	        if(certArray[i].indexOf("\"status\":\"3\"")>=0){
	            keptCerts.add(certArray[i]);
	        }
	    }
	    // Reassigns the field, so later steps see only the kept entries, in their original order.
	    certArray = keptCerts.toArray(new String[keptCerts.size()]); 
	}
	@Override
	protected void onLeftClick() {
		finish();
	}

}
