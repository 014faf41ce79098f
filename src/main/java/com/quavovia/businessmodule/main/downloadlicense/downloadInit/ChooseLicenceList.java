/*
 * Lists the licence stored on the device so the user can pick it to answer a scanned QR login
 * request. onCreate reads the return path and QR values from the "bundle" extra, then checks three
 * things in turn: license.txt exists, the company containers enumerate with errorCode "0", and one
 * container name equals the society code parsed from the licence. If any check fails, it shows a
 * toast and opens DownloadLicenseActivity. If all pass, it builds a one-row list and binds it to
 * DownloadLicenseAdapter, whose choose button forwards the QR values to AuthorizeLogin.
 */
package com.quavovia.businessmodule.main.downloadlicense.downloadInit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.FileHelper;
import com.quavovia.businessmodule.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseLicenceList extends BaseTitleActivity{
    private DownloadLicenseAdapter mDownloadedAdapter;
    private ListView mListView;
    private Button btn_newapply;
    /**
     * Filled from eblPara after license.txt is parsed; the code is matched against container
     * names, and both values are copied into the single row.
     */
    private String oldCompanyCode="",oldCompanyName="";
    /**
     * Raw QR values from the launching bundle, handed to the adapter in a map and sent on
     * unchanged to AuthorizeLogin.
     */
    private String qrContent,qrSystem;
    private String returnPath = "";
    private String errorCode = "";
    private String errorInfo = "";
    private List<License> licenseList = new ArrayList<>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_activity_downloaded_certlist);
        setRightBtnGone();
        setTitleText("执照列表", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");
        // The launching intent must carry a Bundle under the key "bundle"; without it the next
        // line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        returnPath = bundle.getString("returnPath");
        qrContent = bundle.getString("qr_qrContent");
        qrSystem = bundle.getString("qr_qrSystem");
        // Stored statically so the adapter's click handlers, which only receive a Context, can
        // pass the same return path on.
        BasePath.returnPath = returnPath;
        // 判断手机是否已下载电子营业执照
		FileHelper help = new FileHelper(ChooseLicenceList.this);
		boolean flagLicense = help.existsFile("license.txt");
		if (!flagLicense) {
			showToast("该手机无电子营业执照");
			Intent intentLicense = new Intent();
			Bundle bundleLicense = new Bundle();
			bundleLicense.putString("returnPath", returnPath);
			// All three redirects in this method send the same extras: the return path plus
			// companyType "8", wrapped under the "scanDown" key.
			bundleLicense.putString("companyType", "8");
			intentLicense.putExtra("scanDown", bundleLicense);
			intentLicense.setClass(getApplication(),
					DownloadLicenseActivity.class);
			startActivity(intentLicense);
		}else{//license存在
			String license = help.readZZ("license.txt");
			// Parses the licence text; the values it leaves in eblPara.name and
			// eblPara.societyCode are read next.
			eblPara.TemplateHelper(license);
			oldCompanyName = eblPara.name;
			Log.i("eblVersion", ">>>>eblVersion "+eblPara.eblVersion);
			oldCompanyCode = eblPara.societyCode;
			// 判断证书是否在证书库
			LicenseSafeServer licenseSafeServer = new LicenseSafeServer();
			Map<String, String> map = licenseSafeServer.enumContainer(ChooseLicenceList.this, "company");
            errorCode = map.get("errorCode");
			// The map must carry errorCode; any value other than "0" is handled the same way as a
			// missing licence file.
			if (!errorCode.equals("0")) {
				errorInfo = map.get("errorInfo");
				showToast("该手机无电子营业执照");
				Intent intentLicense = new Intent();
                Bundle bundleLicense = new Bundle();
				bundleLicense.putString("returnPath", returnPath);
				bundleLicense.putString("companyType", "8");
				intentLicense.putExtra("scanDown", bundleLicense);
				intentLicense.setClass(getApplication(),
						DownloadLicenseActivity.class);
				startActivity(intentLicense);
			} else {
				// 获得容器中的容器名称
				List<String> containerList = licenseSafeServer.getEnumContainerList();
				boolean flag = false;
				// Sets flag if any container name equals the society code; an empty list or a null
				// code leaves it false and leads to the redirect below.
				for (int i = 0; i < containerList.size(); i++) {
					String containerName = containerList.get(i);
					if (containerName.equals(oldCompanyCode)) {
						flag = true;
					}
				}
				if (!flag) {
					showToast("该手机无电子营业执照");
					Intent intentLicense = new Intent();
                    Bundle bundleLicense = new Bundle();
					bundleLicense.putString("returnPath", returnPath);
					bundleLicense.putString("companyType", "8");
					intentLicense.putExtra("scanDown", bundleLicense);
					intentLicense.setClass(getApplication(),
							DownloadLicenseActivity.class);
					startActivity(intentLicense);
				} else {
                    // The data must be built before initView, which hands licenseList to the
                    // adapter.
                    licenseList = initData();
                    initView();
                }
			}
		}
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_headName)).setText("企业名称");
        ((TextView) findViewById(R.id.tv_headOrganization)).setText("签发机构");
        mListView = (ListView) findViewById(R.id.signRecordListView);
        Map<String,String> map = new HashMap<>();
        map.put("qrContent",qrContent);
        map.put("qrSystem",qrSystem);
        // The three-argument constructor is used so the QR map reaches the adapter; with this
        // activity as context, rows in state "4" show the choose button.
        mDownloadedAdapter = new DownloadLicenseAdapter(licenseList,map, ChooseLicenceList.this);
        mListView.setAdapter(mDownloadedAdapter);
        
        btn_newapply = (Button) findViewById(R.id.btn_newapply);
        // Hidden here; DownloadLicenseListActivity uses the same layout and gives this button a
        // re-download action.
        btn_newapply.setVisibility(View.GONE);
    }
    
    /**
     * 加载数据
     */
    public List<License> initData(){
    	List<License> list = new ArrayList<License>();
    	
    	License license= new License();
    	license.setOrgCode(oldCompanyCode);
    	license.setCompanyName(oldCompanyName);
    	// State "4" sends the row into the adapter's choose/manage branch, which with this
    	// activity becomes choose. The area code is passed as written to OrganizationCode for the
    	// issuer column.
    	license.setState("4");
    	license.setAreaCode("320000");
    	list.add(license);

    	return list;
    }

	@Override
	protected void onLeftClick() {
		finish();
	}

}
