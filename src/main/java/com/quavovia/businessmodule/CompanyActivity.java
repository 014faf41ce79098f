/*
 * Runs a company's menu screen. onCreate reads the company name, code and return path from the
 * launching intent's "bundle" extra and wires each tile to onClick, which passes those values to
 * the chosen feature screen. Two tiles and a popup menu item open a QR scanner with request code
 * 10001 (scan to log in) or 10002 (verify a license), and onActivityResult parses the scanned JSON
 * and opens AuthorizeLogin or VerifyLicenseActivity. A parse failure or a scan result_type of 2
 * posts message 1 to the handler, which shows a toast and relaunches this screen with the same
 * three values. Before a scan login, an initialized IM client is logged out on a background
 * thread.
 */
package com.quavovia.businessmodule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.authorizelogin.AuthorizeLogin;
import com.quavovia.businessmodule.main.backupsRecovery.backups.LicenseBackupsActivity;
import com.quavovia.businessmodule.main.checklicense.QueryLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.cancellicense.CancelLicenseActivity;
import com.quavovia.businessmodule.main.keepFileLicense.KeepFileLicenseActivity;
import com.quavovia.businessmodule.main.modifypin.ModifyPinActivity;
import com.quavovia.businessmodule.main.replacePhone.ReplacePhoneActivity;
import com.quavovia.businessmodule.main.replacePhoneNum.ReplacePhoneNumActivity;
import com.quavovia.businessmodule.main.showlicense.ShowLicenseActivity;
import com.quavovia.businessmodule.main.verifyLicense.VerifyLicenseActivity;
import com.quavovia.businessmodule.mobilesdk.event.IMClientManager;
import com.quavovia.businessmodule.utils.CommConstant;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own click listener for every tile, so all tile routing goes through the
 * single id check in onClick.
 */
public class CompanyActivity extends BaseTitleActivity implements View.OnClickListener {


    private FrameLayout mHandlerManage;
    private FrameLayout mSignatrue;
    private FrameLayout mCheckLicense;
    private FrameLayout mAuthorizeQuery;
    private FrameLayout mDelegationAuthorization;
    private FrameLayout mModifyPin;
    private FrameLayout mShowLicense;
    private FrameLayout mKeepFileLicense;
    private FrameLayout mVerifyLicense;
    private FrameLayout mCancelLicense;
    private FrameLayout mReplacePhone;
    private FrameLayout mBackupsRecovery;
    private FrameLayout mReplacePhoneNum;
    private FrameLayout mScanner;
    /**
     * These three values are the screen's shared state. They are set once in onCreate, then copied
     * into child-screen intents and into the relaunch intent built by the handler.
     * Bundle.getString returns null for an absent key, so a caller that omits one leaves that
     * field null rather than empty.
     */
    private String companyName = "";
    private String companyCode = "";
    private String returnPath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_fragment_company);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setRightBtnGone();
        // The launcher must put a Bundle under the key "bundle", because getBundleExtra returns
        // null otherwise and the next line would throw. The handler uses the same key when it
        // relaunches this screen.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        companyName = bundle.getString("companyName");
        companyCode = bundle.getString("companyCode");
        returnPath = bundle.getString("returnPath");
        setTitleText(companyName, true);
        setLeftText("返回");

        mHandlerManage = (FrameLayout) findViewById(R.id.handler_manage);
        mHandlerManage.setOnClickListener(this);
        //数字签名
        mSignatrue = (FrameLayout) findViewById(R.id.signatrue);
        mSignatrue.setOnClickListener(this);
        //智证查询
        mCheckLicense = (FrameLayout) findViewById(R.id.checkLicense);
        mCheckLicense.setOnClickListener(this);
        //授权认证
        mAuthorizeQuery = (FrameLayout) findViewById(R.id.authorizeQuery);
        mAuthorizeQuery.setOnClickListener(this);
        //委托授权
        mDelegationAuthorization = (FrameLayout) findViewById(R.id.delegationAuthorization);
        mDelegationAuthorization.setOnClickListener(this);
        //密码修改
        mModifyPin = (FrameLayout) findViewById(R.id.modifyPin);
        mModifyPin.setOnClickListener(this);
        //展示证书
        mShowLicense = (FrameLayout) findViewById(R.id.showLicense);
        mShowLicense.setOnClickListener(this);
        //文件存证
        mKeepFileLicense = (FrameLayout) findViewById(R.id.keepFileLicense);
        mKeepFileLicense.setOnClickListener(this);
        // The verify tile and the scanner tile both open CaptureActivity. Only their request codes
        // differ, and onActivityResult uses that code to tell the two flows apart.
        mVerifyLicense=(FrameLayout) findViewById(R.id.verifyLicense);
        mVerifyLicense.setOnClickListener(this);

        mScanner=(FrameLayout) findViewById(R.id.scanner_action);
        mScanner.setOnClickListener(this);


        //证书管理
        mCancelLicense = (FrameLayout) findViewById(R.id.cancelLicense);
        mCancelLicense.setOnClickListener(this);
        //换机管理
        mReplacePhone = (FrameLayout) findViewById(R.id.replacePhone);
        mReplacePhone.setOnClickListener(this);
        //备份恢复
        mBackupsRecovery = (FrameLayout) findViewById(R.id.backupsRecovery);
        mBackupsRecovery.setOnClickListener(this);
        //更换手机号码
        mReplacePhoneNum = (FrameLayout) findViewById(R.id.replacePhoneNum);
        mReplacePhoneNum.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // Each branch builds a fresh Intent, and most nest their values in a Bundle under
        // "bundle", the same shape onCreate reads here.
        int id = view.getId();

        if (id == R.id.checkLicense) {//智证查询
            Intent checkLicenseIntent = new Intent();
            Bundle checkLicenseBundle = new Bundle();
            checkLicenseBundle.putString("companyCode", companyCode);
            // The phone id is read from the shared CommConstant field when the tile is tapped, not
            // stored in this activity, so it reflects whatever that field holds at that moment.
            checkLicenseBundle.putString("phoneID",
                    CommConstant.phone_id);
            checkLicenseBundle.putString("returnPath", returnPath);
            checkLicenseIntent.putExtra("bundle", checkLicenseBundle);
            checkLicenseIntent.setClass(getApplication(),
                    QueryLicenseActivity.class);
            startActivity(checkLicenseIntent);

        } else if (id == R.id.cancelLicense) {// 证书取消/密码解锁
            Intent intentCanelLicense = new Intent();
            Bundle bundleCanelLicense = new Bundle();
            // Cancel and replace-phone also receive the company name; the other company screens
            // get only the code and return path.
            bundleCanelLicense.putString("companyName", companyName);
            bundleCanelLicense.putString("companyCode", companyCode);
            bundleCanelLicense.putString("phoneID",
                    CommConstant.phone_id);
            bundleCanelLicense.putString("returnPath", returnPath);
            intentCanelLicense.putExtra("bundle", bundleCanelLicense);
            intentCanelLicense.setClass(getApplication(),
                    CancelLicenseActivity.class);
            startActivity(intentCanelLicense);

        } else if (id == R.id.modifyPin) {//重置PIN码

            Intent intentModifyPin = new Intent();
            Bundle bundleModifyPin = new Bundle();
            bundleModifyPin.putString("companyCode", companyCode);
            bundleModifyPin.putString("returnPath", returnPath);
            intentModifyPin.putExtra("bundle", bundleModifyPin);
            intentModifyPin.setClass(getApplication(),
                    ModifyPinActivity.class);
            startActivity(intentModifyPin);


        } else if (id == R.id.backupsRecovery) {
            // Unlike the other branches, backup recovery starts with no extras, so it receives no
            // company values from this screen.
            Intent intentBackUps = new Intent(getApplication(),
                    LicenseBackupsActivity.class);
            startActivity(intentBackUps);
        } else if (id == R.id.replacePhone) {//换机管理
            Intent intentReplacePhone = new Intent();
            Bundle bundleReplacePhone = new Bundle();
            bundleReplacePhone.putString("companyName", companyName);
            bundleReplacePhone.putString("companyCode", companyCode);
            bundleReplacePhone.putString("phoneID",
                    CommConstant.phone_id);
            bundleReplacePhone.putString("returnPath", returnPath);
            intentReplacePhone.putExtra("bundle", bundleReplacePhone);
            intentReplacePhone.setClass(getApplication(),
                    ReplacePhoneActivity.class);
            startActivity(intentReplacePhone);


        } else if (id == R.id.replacePhoneNum) {//更换手机号码
            Intent intentReplacePhoneNum = new Intent();
            Bundle bundleReplacePhoneNum = new Bundle();
            bundleReplacePhoneNum.putString("companyCode", companyCode);
            bundleReplacePhoneNum.putString("returnPath", returnPath);
            intentReplacePhoneNum.putExtra("bundle", bundleReplacePhoneNum);
            intentReplacePhoneNum.setClass(getApplication(),
                    ReplacePhoneNumActivity.class);
            startActivity(intentReplacePhoneNum);

        } else if (id == R.id.showLicense) { // 展示证书
            Intent intentShowLicense = new Intent();
            Bundle bundleShowLicense = new Bundle();
            bundleShowLicense.putString("companyCode", companyCode);
            bundleShowLicense.putString("returnPath", returnPath);
            intentShowLicense.putExtra("bundle", bundleShowLicense);
            intentShowLicense.setClass(getApplication(),
                    ShowLicenseActivity.class);
            startActivity(intentShowLicense);

        } else if (id == R.id.keepFileLicense) { // 保全证书

            Intent intentKeepFileLicense = new Intent();
            Bundle bundleKeepFileLicense= new Bundle();
            bundleKeepFileLicense.putString("companyCode", companyCode);
            bundleKeepFileLicense.putString("returnPath", returnPath);
            intentKeepFileLicense.putExtra("bundle", bundleKeepFileLicense);
            intentKeepFileLicense.setClass(getApplication(),
                    KeepFileLicenseActivity.class);
            startActivity(intentKeepFileLicense);

        } else if (id == R.id.verifyLicense) {
            // 扫码后在 onActivityResult 中校验证书
            Intent verifyLicense = new Intent(getApplication(), CaptureActivity.class);
            // 10002 must match the requestCode tested in onActivityResult; 10001 is the login
            // scan.
            startActivityForResult(verifyLicense, 10002);

        } else if (id == R.id.scanner_action) {
            Intent scanIntent=new Intent(getApplication(),CaptureActivity.class);
            // This uses the same request code as the popup's scanner item, so both entry points
            // share the login-scan handling.
            startActivityForResult(scanIntent, 10001);
        }
    }

    @Override
    protected void onLeftClick() {

        // The back button only closes this screen. returnPath is not used here; it is only passed
        // on to child screens.
        finish();
    }

    @Override
    protected void onRightClick(View view) {
        // The popup is built from R.menu.main on each tap, and the scanner item is forced visible
        // whatever the menu resource sets for it.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
        MenuItem menu_scanner=  popupMenu.getMenu().findItem(R.id.action_scanner);
        menu_scanner.setVisible(true);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the scanner item starts anything. Returning true for every item marks the
                // click as consumed.
                if (item.getItemId() == R.id.action_scanner) {
                    Intent scanIntent=new Intent(CompanyActivity.this,CaptureActivity.class);
                    startActivityForResult(scanIntent, 10001);
                }

                return true;
            }

        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is acted on only when data and its extras are non-null and result_type is 1
        // (parsed) or 2 (sent to the invalid-code handler). Any other type does nothing, including
        // the 0 that getInt returns when the key is missing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10001) {
            if(data!=null){
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle
                                .getString("result_string");

                        // Both values are assigned only inside the try, and the catch returns, so
                        // they are definitely assigned by the time the intent is built below.
                        String qrContent;
                        String qrSystem;
                        try {
                            // Drops everything up to and including the first "&parm=". For example,
                            // "a&parm={...}" has "&parm=" at index 1, so substring(7) leaves "{...}".
                            if (result.indexOf("&parm=") >= 0) {
                                result = result.substring(result.indexOf("&parm=") + 6);
                            }

                            // nextValue returns whatever JSON value the text starts with. The cast
                            // makes a bare string, number or array throw ClassCastException, and a
                            // missing "random" or "sysName" throws JSONException; both land in the
                            // catch. A null result_string also ends there, because indexOf throws
                            // on it.
                            JSONTokener JSONRET = new JSONTokener(result);
                            JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                            qrContent = JsonRet.getString("random");
                            qrSystem = JsonRet.getString("sysName");
                            // If the IM client is already initialized, it is logged out first.
                            // doLogout only starts a background task and returns at once, so
                            // AuthorizeLogin is started below before the logout has finished.
                            if (IMClientManager.getInstance(this).isInit()) {
                                doLogout();
                                doExit();
                            }


                        }catch (Exception e){
                            // sendEmptyMessage only queues the message, so the toast and relaunch
                            // run after onActivityResult returns. The return skips the login
                            // launch.
                            handler.sendEmptyMessage(1);
                            return;
                        }

                        Intent intentScan = new Intent();
                        Bundle bundleScan = new Bundle();
                        bundleScan.putString("qr_qrContent", qrContent);
                        bundleScan.putString("qr_qrSystem", qrSystem);
                        bundleScan.putString("login_type", "company");
                        bundleScan.putString("companyName", companyName);
                        bundleScan.putString("companyCode", companyCode);
                        bundleScan.putString("returnPath", returnPath);
                        // putExtras stores the values as top-level extras rather than nesting them
                        // under "bundle", so AuthorizeLogin reads them directly from its intent.
                        // login_type is always "company" from this screen.
                        intentScan.putExtras(bundleScan);
                        intentScan.setClass(CompanyActivity.this,
                                AuthorizeLogin.class);
                        startActivity(intentScan);
                        // This screen closes after handing off to the login flow, while the logout
                        // task started above keeps running on its own thread.
                        finish();

                    }else if (bundle.getInt("result_type") == 2) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }


        }else if(requestCode == 10002){
            if(data!=null){
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle
                                .getString("result_string");
                        String qrCompanyCode;
                        String qrPhoneID;
                        String qrOriginalText;
                        String qrSignature;

                        try {


                            // Unlike the login scan, the raw result is parsed as it is, with no
                            // "&parm=" stripping, so it must be the JSON object itself with all
                            // four string keys.
                            JSONTokener JSONRET = new JSONTokener(result);
                            JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                            qrCompanyCode = JsonRet.getString("companyCode");
                            qrPhoneID = JsonRet.getString("phoneID");
                            qrOriginalText = JsonRet.getString("originalText");
                            qrSignature = JsonRet.getString("signature");

                        }catch (Exception e){
                            handler.sendEmptyMessage(1);
                            return;
                        }

                        // The scanned values, not this screen's company fields, go to
                        // VerifyLicenseActivity as top-level extras, and this screen stays open.
                        Intent verifyIntent = new Intent();
                        Bundle verifyBundle = new Bundle();
                        verifyBundle.putString("companyCode", qrCompanyCode);
                        verifyBundle.putString("phoneID", qrPhoneID);
                        verifyBundle.putString("originalText", qrOriginalText);
                        verifyBundle.putString("signature", qrSignature);
                        verifyIntent.putExtras(verifyBundle);
                        verifyIntent.setClass(getApplication(), VerifyLicenseActivity.class);
                        startActivity(verifyIntent);

                    }else if (bundle.getInt("result_type") == 2) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

        }
    }

    /**
     * The handler is created on the main thread, so handleMessage runs on the UI thread, where the
     * toast and startActivity calls belong. Only what == 1 is handled.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 二维码无效：提示后重新打开本页面
                    Toast.makeText(CompanyActivity.this,"请扫描有效的二维码", Toast.LENGTH_LONG).show();
                    // This rebuilds the same "bundle" extra that onCreate expects, so the new
                    // instance shows the same company. This instance is not finished here, and on
                    // the 10001 failure path it returned before finish, so it stays on the back
                    // stack below the new one.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("companyName", companyName);
                    bundle.putString("companyCode", companyCode);
                    bundle.putString("returnPath", returnPath);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(CompanyActivity.this.getApplication(),
                            CompanyActivity.class);
                    startActivity(intent);


                    break;
            }
        }

    };

    private void doLogout() {
        refreshMyid();

        // The logout send runs off the UI thread in doInBackground, and onPostExecute reports its
        // code back on the UI thread.
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                // The code stays -1 if sendLoginout throws, and onPostExecute then shows the
                // failure toast with -1.
                int code = -1;
                try {
                    code = LocalUDPDataSender.getInstance(CompanyActivity.this).sendLoginout();
                } catch (Exception e) {
                    Log.w("发送sendLoginout", e);
                }
                refreshMyid();
                // The IM client is released and its init flag reset whether or not the send
                // succeeded, so this local teardown does not depend on the send result.
                IMClientManager.getInstance(CompanyActivity.this).release();
                IMClientManager.getInstance(CompanyActivity.this).resetInitFlag();
                Log.d("错误码", String.valueOf(code));
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                refreshMyid();
                // Only 0 counts as success and is just logged. Any other code, such as -1 after an
                // exception, appears in a short toast built with the application context, which
                // stays usable after this activity has finished.
                if (code == 0) {
                    Log.d(PersonActivity.class.getSimpleName(), "注销登陆请求已完成！");
                } else {
                    Toast.makeText(getApplicationContext(), "注销登陆请求发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * This only logs whether ClientCoreSDK reports a server connection and changes no state, so
     * its three calls in doLogout trace the connection before the send, after it in the
     * background, and again on the UI thread.
     */
    public void refreshMyid( ) {
        boolean connectedToServer = ClientCoreSDK.getInstance().isConnectedToServer();
        if(!connectedToServer){
            Log.d("通信情况", "不通");
        } else{
            Log.d("通信情况", "通");
        }

    }

    private void doExit() {
    }

}
