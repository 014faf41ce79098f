/*
 * Lets the user start an electronic business license download in one of three ways: directly, by
 * scanning a QR code, or through one of two verification screens. It then routes back to an
 * activity chosen by the caller. onCreate asks for camera permission and takes returnPath and
 * companyType from the launching intent; an optional "bundle" extra with company details jumps
 * straight to DownloadLicenseInfoActivity. Scan results arrive in onActivityResult and are parsed
 * from JSON into a bundle for the info screen. Any failure goes through the handler, which shows a
 * toast and relaunches this activity with a "scanDown" extra so returnPath and companyType carry
 * over.
 */
package com.quavovia.businessmodule.main.downloadlicense;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.downloadlicense.bearerVerify.BearerVerifyDownLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.liaisonVerify.LiaisonVerifyDownLicenseActivity;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.Log;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DownloadLicenseActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Fully qualified activity class name used by back navigation and copied into every forwarding
     * bundle; it starts empty and is set first from BasePath.returnPath, then possibly from the
     * incoming extras.
     */
    private String returnPath = "";
    private String companyType = "";

    public static final int REQUEST_CAMERA_PERM = 101;

    private FrameLayout scan_downloadZZ;
    private FrameLayout verifyllr;
    private FrameLayout verifyczr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the layout exists; if camera permission is missing it only starts the
        // system request, and the screen below is still built while that dialog is pending.
        cameraTask();
        // This is only the default target; a later getString on an extras bundle without the
        // "returnPath" key replaces it with null, because Bundle.getString returns null for a
        // missing key.
        returnPath = BasePath.returnPath;
        Bundle bundle = getIntent().getBundleExtra("bundle");

        // A "bundle" extra means the caller already knows the company, so no scan happens and the
        // info screen gets the same qr_* keys a scan would produce.
        if(bundle != null)
        {
            String societyCode = bundle.getString("societyCode");    // 统一信用代码
            String companyName = bundle.getString("companyName");    // 企业名称
            returnPath = bundle.getString("returnPath");      // 返回类名
            companyType = bundle.getString("companyType");    // 主题

            String phone = bundle.getString("phone");

            Log.i("DownloadLicenseActivity", ">>>>>> DownloadLicenseActivity:" + societyCode + " , " + companyName + " , " + phone);

            {
                Intent intent = new Intent();
                Bundle bundleTo = new Bundle();
                bundleTo.putString("qr_id",societyCode);
                bundleTo.putString("qr_name",companyName);
                // Constant values fill the keys that a scan would read from message_header, and
                // qr_qrType "noqrcode" marks this entry as having no scan; qr_time comes from
                // Common.currentTime.
                bundleTo.putString("qr_bussType", "10");
                bundleTo.putString("qr_qrType", "noqrcode");
                bundleTo.putString("qr_time", Common.currentTime());
                bundleTo.putString("att910", "11111111111");
                bundleTo.putString("mac", "AVS-ACSAE");
                bundleTo.putString("phone", phone);
                bundleTo.putString("returnPath", returnPath);
                bundleTo.putString("companyType", companyType);
                intent.putExtras(bundleTo);
                intent.setClass(DownloadLicenseActivity.this,DownloadLicenseInfoActivity.class);
                // This activity is not finished here, so it stays beneath the info screen and
                // still builds its menu afterwards.
                DownloadLicenseActivity.this.startActivity(intent);
            }
        }

        // The handler sends the "scanDown" extra when it relaunches this screen after a bad scan;
        // it carries only returnPath and companyType.
        Bundle scanDown = getIntent().getBundleExtra("scanDown");
        if (scanDown != null)
        {
            returnPath = scanDown.getString("returnPath");
            companyType = scanDown.getString("companyType");
        }


        setContentView(R.layout.ph_qy_download_main);
        setRightBtnGone();
        setTitleText("下载执照", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        initView();
    }

    private void initView(){
        scan_downloadZZ=(FrameLayout) findViewById(R.id.scan_downloadZZ);
        scan_downloadZZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner's reply is recognised in onActivityResult by request code 1000.
                Intent DownloadZZ = new Intent(DownloadLicenseActivity.this, CaptureActivity.class);
                startActivityForResult(DownloadZZ, 1000);
            }
        });

        // Both verification entries pass on only returnPath and companyType, taken from the fields
        // at click time.
        verifyllr =(FrameLayout)findViewById(R.id.verifyllr);
        verifyllr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("returnPath", returnPath);
                bundle.putString("companyType", companyType);
                intent.putExtras(bundle);
                intent.setClass(DownloadLicenseActivity.this, LiaisonVerifyDownLicenseActivity.class);
                DownloadLicenseActivity.this.startActivity(intent);
            }
        });

        verifyczr =(FrameLayout)findViewById(R.id.verifyczr);
        verifyczr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("returnPath", returnPath);
                bundle.putString("companyType", companyType);
                intent.putExtras(bundle);
                intent.setClass(DownloadLicenseActivity.this, BearerVerifyDownLicenseActivity.class);
                DownloadLicenseActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scanner returns null data, so nothing happens in that case.
        if (requestCode == 1000 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int ret = bundle.getInt("result_type");
                // result_type 1 carries the decoded text in result_string, and 2 is sent to the
                // invalid-code path; any other value is ignored.
                if (ret == 1) {
                    String resultStr = bundle.getString("result_string");
                    String qrType;
                    String bussType;
                    String id;
                    String name;
                    String time;
                    String att910;
                    String mac;
                    String phoneNum;
                    try {
                        // The text must be a JSON object holding a message_header object with all
                        // eight string fields, att52 being read as the phone number. A non-object
                        // value throws ClassCastException and a missing key throws JSONException;
                        // both are caught below.
                        JSONTokener JSONRET = new JSONTokener(resultStr);
                        JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                        JSONObject JsonH = JsonRet.getJSONObject("message_header");
                        qrType = JsonH.getString("qrType");
                        bussType = JsonH.getString("bussType");
                        id = JsonH.getString("id");
                        name = JsonH.getString("name");
                        time = JsonH.getString("time");
                        att910 = JsonH.getString("att910");
                        mac = JsonH.getString("mac");
                        phoneNum = JsonH.getString("att52");
                    }catch (Exception e)
                    {
                        // Any parse failure goes to the toast-and-relaunch path, so a partly
                        // filled bundle is never forwarded.
                        handler.sendEmptyMessage(1);
                        return;
                    }

                    Intent qrIntent = new Intent();
                    Bundle qrBundle = new Bundle();
                    qrBundle.putString("qr_qrType",qrType);
                    qrBundle.putString("qr_bussType",bussType);
                    qrBundle.putString("qr_id",id);
                    qrBundle.putString("qr_name",name);
                    qrBundle.putString("qr_time",time);
                    qrBundle.putString("att910",att910);
                    qrBundle.putString("mac",mac);
                    qrBundle.putString("companyType", companyType);
                    qrBundle.putString("phone", phoneNum);
                    qrBundle.putString("returnPath", returnPath);
                    qrIntent.putExtras(qrBundle);
                    //解析二维码 A1001和B1001不需要下载执照
                    if(!qrType.equals("A1001")&&!qrType.equals("B1001")){
                        qrIntent.setClass(DownloadLicenseActivity.this,DownloadLicenseInfoActivity.class);
                        startActivity(qrIntent);
                    }else{
                        // Codes of type A1001 or B1001 end on the same path as an unreadable scan.
                        handler.sendEmptyMessage(1);
                    }
                }else if (ret == 2) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * The handler is created on the main thread, so the toast and relaunch run on the UI thread.
     * What 1 is the only case handled, and every scan failure above sends it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(DownloadLicenseActivity.this, "请扫描有效的二维码", Toast.LENGTH_LONG).show();
                    Intent intent= new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("companyType",companyType);
                    bundle.putString("returnPath",returnPath);
                    // The relaunch uses "scanDown" rather than "bundle", so the new instance shows
                    // the menu instead of jumping to the info screen.
                    intent.putExtra("scanDown",bundle);
                    intent.setClass(getApplication(),DownloadLicenseActivity.class);
                    DownloadLicenseActivity.this.startActivity(intent);
                    break;
            }

        }
    };

    //----------------拍照权限申请--------------------

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this method again once REQUEST_CAMERA_PERM is granted; if the
     * permission is already held, it does nothing.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "需要请求camera权限",
                    REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This only logs; no other work waits on the grant.
        System.out.println("执行onPermissionsGranted...");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // This dialog appears only when the user chose not to be asked again. It offers to
            // open the app settings page, and REQUEST_CAMERA_PERM tags its return.
            new AppSettingsDialog.Builder(this).setRationale("当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    // 点击事件

    @Override
    protected void onLeftClick() {
        // Sends code 0 in ResultBundle to returnPath. FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities above an existing instance of that target, and finish then closes this
        // screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("code", "0");
        bundle.putString("info", "电子营业执照下载成功");
        intent.putExtra("ResultBundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClassName(getApplication(), returnPath);
        startActivity(intent);
        finish();
    }

    //点击返回键
    public void onBackPressed() {
        // The system back key gives the caller the same ResultBundle as the title button.
        onLeftClick();
    }

}
