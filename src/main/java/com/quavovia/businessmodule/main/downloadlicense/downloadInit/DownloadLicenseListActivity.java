/*
 * Shows the licence stored on the device as a one-row list with a manage button, plus a button to
 * download a licence again. onCreate reads the return path from the "bundle" extra and runs the
 * same three checks as ChooseLicenceList: license.txt exists, the company container enumeration
 * returns errorCode "0", and one container name equals the society code parsed from the licence.
 * On any failure it shows a toast, opens DownloadLicenseActivity and finishes itself. Otherwise it
 * builds the row and binds DownloadLicenseAdapter.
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
import java.util.List;
import java.util.Map;

public class DownloadLicenseListActivity extends BaseTitleActivity{
    private DownloadLicenseAdapter mDownloadedAdapter;
    private ListView mListView;
    private Button btn_newapply;
    private String oldCompanyCode="",oldCompanyName="";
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
        // Stored statically so the adapter's manage handler can pass the same return path to
        // CompanyActivity.
        BasePath.returnPath = returnPath;
        // 判断手机是否已下载电子营业执照
		FileHelper help = new FileHelper(DownloadLicenseListActivity.this);
		boolean flagLicense = help.existsFile("license.txt");
		if (!flagLicense) {
			showToast("该手机无电子营业执照");
			Intent intentLicense = new Intent();
			Bundle bundleLicense = new Bundle();
			bundleLicense.putString("returnPath", returnPath);
			bundleLicense.putString("companyType", "8");
			intentLicense.putExtra("scanDown", bundleLicense);
			intentLicense.setClass(getApplication(),
					DownloadLicenseActivity.class);
			startActivity(intentLicense);
			// Finishing after the redirect keeps this activity, whose list was never bound, off
			// the back stack.
			finish();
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
			Map<String, String> map = licenseSafeServer.enumContainer(DownloadLicenseListActivity.this, "company");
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
				finish();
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
					finish();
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
        // The two-argument constructor leaves the adapter's map null. That is harmless only
        // because this class's simple name is not ChooseLicenceList, so state "4" rows get the
        // manage button, which never reads the map.
        mDownloadedAdapter = new DownloadLicenseAdapter(licenseList, DownloadLicenseListActivity.this);
        mListView.setAdapter(mDownloadedAdapter);
        
        btn_newapply = (Button) findViewById(R.id.btn_newapply);
        btn_newapply.setText("重新下载执照");
        btn_newapply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts DownloadLicenseActivity with no extras, unlike the redirects in onCreate,
				// which pass returnPath and companyType; finishing drops this list.
				Intent intent = new Intent(DownloadLicenseListActivity.this, DownloadLicenseActivity.class);
				startActivity(intent);
				finish();
			}
		});
    }
    
    /**
     * 加载数据
     */
    public List<License> initData(){
    	List<License> list = new ArrayList<License>();
    	
    	License license= new License();
    	license.setOrgCode(oldCompanyCode);
    	license.setCompanyName(oldCompanyName);
    	// State "4" with this activity as context gives the row a manage button that opens
    	// CompanyActivity.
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
