/*
 * Shows a personal-service screen whose tiles start a confirmed certificate cancellation, a
 * hand-signature screen, a PIN change screen and a QR scanner. The user's name, ID number, phone
 * number and token come from the launching intent's "bundle" extra and are kept in fields that
 * later intents and the cancellation request read. For cancellation, a tile tap posts message 1 to
 * the handler, the confirm dialog starts a worker thread that posts to the server and then cancels
 * the local certificate, and the worker posts 2 or 3 back so the result dialog shows on the UI
 * thread. A scanned QR result is parsed as JSON and handed to AuthorizeLogin, after logging out of
 * the IM client when it is initialised.
 */
package com.quavovia.businessmodule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.authorizelogin.AuthorizeLogin;
import com.quavovia.businessmodule.main.handsign.HandSignActivity;
import com.quavovia.businessmodule.main.modifypin.ModifyPinActivity;
import com.quavovia.businessmodule.mobilesdk.event.IMClientManager;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import org.json.JSONObject;
import org.json.JSONTokener;

// 个人服务
public class PersonActivity extends BaseTitleActivity implements View.OnClickListener{
    /**
     * Tiles bound in onCreate; each one registers this activity as its listener, so onClick
     * dispatches on the view id.
     */
    private FrameLayout mEntrustApply;
    private FrameLayout mEntrustedQuery;
    private FrameLayout mEntrustShow;
    private FrameLayout mCertFind;
    private FrameLayout mHandSign;
    private FrameLayout mModifyPin;
    private FrameLayout mScanner;

    /**
     * Created only by the confirm button's handler and dismissed by handler cases 2 and 3.
     */
    private ProgressDialog progressDialog = null;
    /**
     * The empty defaults are replaced in onCreate by whatever the launching bundle holds under the
     * matching keys.
     */
    private String userName = "";
    private String idCard = "";
    private String phoneNum = "";
    private String token = "";
    /**
     * Written by the worker thread and read by the handler on the UI thread; it holds the server's
     * errorCode, or the local cancel's return code when that is non-zero.
     */
    private String errorCode = "";
    private String errorInfo = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_fragment_person);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setRightBtnGone();

        // The launching intent must carry a "bundle" extra; without it getBundleExtra returns null
        // and the getString calls below throw.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        userName = bundle.getString("userName");
        idCard = bundle.getString("idCard");
        phoneNum = bundle.getString("phoneNum");
        token = bundle.getString("token");
        // Copies the token into a static field so other classes can read it without this bundle.
        CommConstant.safeCertToken = token;

        setTitleText(userName, true);
        setLeftText("返回");

        mEntrustApply = (FrameLayout)findViewById(R.id.entrustApply);
        mEntrustApply.setOnClickListener(this);
        mEntrustedQuery= (FrameLayout)findViewById(R.id.entrustedQuery);
        mEntrustedQuery.setOnClickListener(this);
        mEntrustShow = (FrameLayout)findViewById(R.id.entrustShow);
        mEntrustShow.setOnClickListener(this);
        mCertFind = (FrameLayout)findViewById(R.id.certFind);
        mCertFind.setOnClickListener(this);
        mHandSign = (FrameLayout)findViewById(R.id.handsign);
        mHandSign.setOnClickListener(this);
        mModifyPin = (FrameLayout)findViewById(R.id.modifyPin);
        mModifyPin.setOnClickListener(this);
        mScanner = (FrameLayout)findViewById(R.id.scanner_action);
        mScanner.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only four ids have branches; taps on any other registered tile fall through with no
        // action.
        int id = view.getId();
        if (id == R.id.certFind) {
            // Goes through the handler so the confirm dialog is built in handleMessage, beside the
            // result dialogs that the worker thread triggers.
            handler.sendEmptyMessage(1);
        } else if (id == R.id.handsign) {
            Intent handsignIntent = new Intent(PersonActivity.this, HandSignActivity.class);
            Bundle handsignBundle = new Bundle();
            handsignBundle.putString("idCard", idCard);
            handsignIntent.putExtra("bundle", handsignBundle);
            // The hand-sign screen receives only the ID number, inside a "bundle" extra.
            startActivityForResult(handsignIntent, 10002);
        } else if (id == R.id.modifyPin) {
            Intent intentModifyPin = new Intent();
            Bundle bundleModifyPin = new Bundle();
            // The ID number is sent under the key "companyCode", together with the return activity
            // name and appType "person".
            bundleModifyPin.putString("companyCode", idCard);
            bundleModifyPin.putString("returnPath", BasePath.returnPath);
            bundleModifyPin.putString("appType", "person");
            intentModifyPin.putExtra("bundle", bundleModifyPin);
            intentModifyPin.setClass(getApplication(), ModifyPinActivity.class);
            startActivity(intentModifyPin);
        } else if (id == R.id.scanner_action) {
            Intent scanIntent = new Intent(getApplication(), CaptureActivity.class);
            // Request code 10001 is the one onActivityResult checks before parsing the scan.
            startActivityForResult(scanIntent, 10001);
        }
    }
    // 注销手机数字证书提示
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1: //注销手机数字证书提示
                    new AlertDialog.Builder(PersonActivity.this)
                            .setTitle("确认")
                            .setMessage("是否注销本手机的数字证书。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Indeterminate progress dialog; it stays up until case 2 or 3
                                    // dismisses it.
                                    progressDialog = ProgressDialog.show(PersonActivity.this, "请稍等...", "正在注销当前数字证书...", true);
                                    // The HTTP call runs off the main thread because Android
                                    // rejects network access on the UI thread.
                                    new Thread() {
                                        public void run() {
                                            try {
                                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                                JSONObject json = new JSONObject();
                                                JSONObject jsonh = new JSONObject();
                                                JSONObject jsonc = new JSONObject();
                                                // The request body is
                                                // {"message_header":{"buss_id":"211"},"message_content":{"token":<token>}}.
                                                jsonh.put("buss_id", "211");
                                                jsonc.put("token", token);
                                                json.put("message_header", jsonh);
                                                json.put("message_content", jsonc);
                                                String reqJson = json.toString();
                                                String resJson = Common.httpPost(path, reqJson);
                                                Log.i("resJson", ">>>>resJson: " + resJson);
                                                JSONTokener JSONRET = new JSONTokener(resJson);
                                                // A reply that is not a JSON object fails the cast,
                                                // and the exception lands in the catch below, which
                                                // posts message 3.
                                                JSONObject resJsonObj = (JSONObject) JSONRET.nextValue();
                                                JSONObject JsonH = resJsonObj.getJSONObject("message_header");
                                                String bussID = JsonH.getString("buss_id");
                                                // A reply whose buss_id differs posts no message, so
                                                // no result dialog appears and the progress dialog
                                                // is not dismissed.
                                                if (bussID.equals("211")) {
                                                    errorCode = JsonH.getString("errorCode");
                                                    // The server must answer errorCode "0" before the
                                                    // local certificate for this ID number is cancelled;
                                                    // a non-zero local code overwrites errorCode so the
                                                    // failure dialog shows that code.
                                                    if(errorCode.equals("0")) {
                                                        CertSafeServer safeServer = new CertSafeServer();
                                                        String rc = safeServer.cancelCert(PersonActivity.this, idCard).get("errorCode");
                                                        if (!rc.equals("0")) {
                                                            errorCode = rc;
                                                            handler.sendEmptyMessage(3);
                                                        } else {
                                                            handler.sendEmptyMessage(2);
                                                        }
                                                    } else {
                                                        handler.sendEmptyMessage(3);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Network, parse and missing-key failures all end in
                                                // message 3, which shows whatever errorCode holds at
                                                // that moment, possibly still empty or left from an
                                                // earlier attempt.
                                                e.printStackTrace();
                                                handler.sendEmptyMessage(3);
                                            }
                                        }
                                    }.start();
                                }
                            }).setNegativeButton("取消", null).show();
                    break;
                case 2: //注销手机数字证书成功
                    progressDialog.dismiss();
                    new AlertDialog.Builder(PersonActivity.this)
                            .setTitle("注销证书")
                            .setMessage("成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // On success errorCode holds the server's "0", passed under
                                    // "code" to the activity whose class name is
                                    // BasePath.returnPath.
                                    bundle.putString("code", errorCode);
                                    intent.putExtra("bundle", bundle);
                                    intent.setClassName(PersonActivity.this, BasePath.returnPath);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    break;
                case 3: //注销手机数字证书失败
                    // Same navigation as success, but "code" carries the server's or the local
                    // cancel's failure code.
                    progressDialog.dismiss();
                    new AlertDialog.Builder(PersonActivity.this)
                            .setTitle("注销失败")
                            .setMessage("错误代码：" + errorCode)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", errorCode);
                                    intent.putExtra("bundle", bundle);
                                    intent.setClassName(PersonActivity.this, BasePath.returnPath);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    @Override
    protected void onRightClick(View v) {
        // The popup is anchored to the right title button that was tapped.
        PopupMenu popupMenu = new PopupMenu(this, v);

        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.main, popupMenu.getMenu());
        // Makes the scanner item visible whatever its initial state in R.menu.main.
        popupMenu.getMenu().findItem(R.id.action_scanner).setVisible(true);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //判断点击的是哪一个item
                int id = item.getItemId();
                if (id == R.id.action_scanner) {
                    Intent scanIntent = new Intent(PersonActivity.this, CaptureActivity.class);
                    startActivityForResult(scanIntent, 10001);
                }
                // Returns true for every item, so each click counts as handled.
                return true;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // 如果过程消失的时候需要处理什么事件，可以实现这个方法
            }
        });
        popupMenu.show();
    }

    /**
     * The left title button only closes this screen.
     */
    protected void onLeftClick() {
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 10001) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Type 1 carries the decoded text in "result_string"; type 2 shows the
                // invalid-code toast; any other type is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    String qrContent = null;
                    String qrSystem = null;
                    // 取 "&parm=" 之后的JSON内容
                    if(result.indexOf("&parm=") >= 0){
                        // Skips the six characters of "&parm=": for
                        // "a?b=1&parm={"random":"r","sysName":"s"}" only the JSON object remains;
                        // text without the marker is parsed whole.
                        result = result.substring(result.indexOf("&parm=")+6);
                    }
                    try {
                        JSONTokener JSONRET = new JSONTokener(result);
                        // The text must be a JSON object with "random" and "sysName" strings;
                        // anything else throws and ends in the toast.
                        JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                        qrContent = JsonRet.getString("random");
                        qrSystem = JsonRet.getString("sysName");
                        // doLogout runs asynchronously, so AuthorizeLogin below is started without
                        // waiting for the logout to finish.
                        if(IMClientManager.getInstance(PersonActivity.this).isInit()) {
                            doLogout();
                            doExit();
                        }
                    } catch (Exception e) {
                        // On a parse error the user is told to scan a valid code and
                        // AuthorizeLogin is not started.
                        e.printStackTrace();
                        Toast.makeText(this, "请扫描有效的二维码", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 一般的扫描到二维码：
                    Intent intentScan = new Intent();
                    Bundle bundleScan = new Bundle();
                    bundleScan.putString("qr_qrContent", qrContent);
                    bundleScan.putString("qr_qrSystem", qrSystem);
                    bundleScan.putString("login_type", "person");
                    bundleScan.putString("userName", userName);
                    bundleScan.putString("idCard", idCard);
                    bundleScan.putString("phoneNum", phoneNum);
                    bundleScan.putString("returnPath", BasePath.returnPath);
                    intentScan.putExtras(bundleScan);
                    intentScan.setClass(this, AuthorizeLogin.class);
                    startActivity(intentScan);
                    // Finishing removes this screen from the back stack once AuthorizeLogin is
                    // opened.
                    finish();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "请扫描有效的二维码", Toast.LENGTH_LONG).show();
                }
            }
        } else if(requestCode == 1001) { // 请求返回签章结果
            // The signing result is read from the "ResultBundle" extra under the keys code, info,
            // strSignature and cachetImg.
            Bundle bundle = data.getBundleExtra("ResultBundle");
            String code = bundle.getString("code");
            String info = bundle.getString("info");
            String strSignature = bundle.getString("strSignature");
            String cachetImg = bundle.getString("cachetImg");
        }
    }

    /**
     * Sends the IM logout in the background, then releases the IM client and clears its init flag
     * so a later isInit check returns false; onPostExecute reports the send's code on the UI
     * thread.
     */
    private void doLogout() {
        refreshMyid();
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                // Stays -1 when sendLoginout throws, which leads to the failure toast in
                // onPostExecute.
                int code = -1;
                try {
                    code = LocalUDPDataSender.getInstance(PersonActivity.this).sendLoginout();
                } catch (Exception e) {
                    Log.w("发送sendLoginout", e);
                }
                refreshMyid();
                // Release and flag reset run even when the logout send failed.
                IMClientManager.getInstance(PersonActivity.this).release();
                IMClientManager.getInstance(PersonActivity.this).resetInitFlag();
                Log.d("错误码", String.valueOf(code));
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                refreshMyid();
                // Zero means the logout request was sent; any other code, including -1, is shown
                // to the user in a short toast.
                if (code == 0) {
                    Log.d(PersonActivity.class.getSimpleName(), "注销登陆请求已完成！");
                } else {
                    Toast.makeText(getApplicationContext(), "注销登陆请求发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();

                }
            }

        }.execute();
    }

    /**
     * Only logs whether the SDK reports a server connection; it changes no state and is called
     * around the logout steps to trace it.
     */
    public void refreshMyid() {
        boolean islive = ClientCoreSDK.getInstance().isConnectedToServer();
        if (!islive) {
            Log.d("通信情况", "不通");

        } else {
            Log.d("通信情况", "通");
        }
    }

    private void doExit() {
    }
}
