/*
 * Scans a login QR code and forwards it to the authorisation screen. On Android 6 and later it
 * first asks for the camera permission, then opens the capture activity, but only when the launch
 * intent carries a "bundle". The scanned text must be a JSON object with "random" and "sysName".
 * Those two values go to AuthorizeLogin together with the incoming returnPath. Every failure shows
 * a toast through handler message 1.
 */
package com.quavovia.businessmodule.main.scanlogin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavovia.businessmodule.main.authorizelogin.AuthorizeLogin;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 扫码登录：扫描二维码后跳转到授权登录页面
 */
public class ScanCodeLogin extends Activity {
	/**
	 * Taken from the launch bundle and passed unchanged to AuthorizeLogin.
	 */
	private String returnPath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int REQUEST_CODE_CONTACT = 101;
			String[] permissions = { Manifest.permission.CAMERA };
			for (String str : permissions) {
				// The scanner is launched right away, without waiting for the permission result.
				if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
					this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
				}
			}
		}
		Bundle bundle = getIntent().getBundleExtra("bundle");
		
		// Without a bundle no scan starts and the activity stays open with nothing shown.
		if(bundle != null){
			returnPath = bundle.getString("returnPath");
			Intent scanIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(scanIntent, 10001);
		}
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ScanCodeLogin.this, "解析二维码失败",Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};
	
	/**
     * 处理二维码扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that returns no data intent is ignored silently.
        if (requestCode == 10001 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
            	handler.sendEmptyMessage(1);
                return;
            }
            // result_type 1 carries the decoded text in result_string and 2 means decoding failed;
            // any other value is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                String qrContent, qrSystem; //二维码信息
                try {
					// For example, {"random":"r1","sysName":"s"} gives qrContent "r1". Plain text
					// that is not an object throws ClassCastException, and a missing key throws
					// JSONException.
					JSONTokener JSONRET = new JSONTokener(result);
					JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
					qrContent = JsonRet.getString("random");
					qrSystem = JsonRet.getString("sysName");
				} catch (JSONException | ClassCastException e) {
					handler.sendEmptyMessage(1);
					return;
				}
                
				Intent intentScan = new Intent();
				Bundle bundleScan = new Bundle();
				bundleScan.putString("qr_qrContent", qrContent);
				bundleScan.putString("qr_qrSystem", qrSystem);
				bundleScan.putString("returnPath", returnPath);
				intentScan.putExtras(bundleScan);
				intentScan.setClass(this,AuthorizeLogin.class);
				startActivity(intentScan);
                
            } else if (bundle.getInt("result_type") == 2) {
            	handler.sendEmptyMessage(1);
            }
        }
    }
}
