package com.quavovia.businessmodule;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertDown;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseInfoActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseSuccessActivity;
import com.quavovia.businessmodule.main.downloadlicense.downloadInit.LocalLicenceList;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.FileHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.LicenceFrontApi;
import stubserver.StubServer;
import stubshadows.ShadowCoreLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence jobs through the module's own screens and facades, against the stand-in server and device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCoreLib.class)
public class LicenceJobsTest {
    private static final String ORG = "ZZJGD0000000000000";
    private Context context;

    @Before
    public void setUp() {
        System.setProperty("zenvimex.server", StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        context = app;
        ShadowCoreLib.reset();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                throw new AssertionError("timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                        + (d instanceof android.app.AlertDialog ? "; dialog: " + shadowOf((android.app.AlertDialog) d).getMessage() : ""));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Download the business licence as the portal's licence screen starts it (direct download). */
    @Test
    public void downloadLicenceFromThePortal() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("societyCode", ORG);
        bundle.putString("companyName", "演示企业");
        bundle.putString("phone", "13800000001");
        bundle.putString("companyType", "8");
        bundle.putString("returnPath", "cn.gov.zenvimex.portal.activity.LicenseDownloadActivity_");
        Intent start = new Intent(context, DownloadLicenseActivity.class).putExtra("bundle", bundle);
        DownloadLicenseActivity entry = Robolectric.buildActivity(DownloadLicenseActivity.class, start).setup().get();
        Intent info = shadowOf(entry).getNextStartedActivity();
        assertEquals(DownloadLicenseInfoActivity.class.getName(), info.getComponent().getClassName());

        DownloadLicenseInfoActivity screen = Robolectric.buildActivity(DownloadLicenseInfoActivity.class, info).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
        screen.findViewById(R.id.simbutton1).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(DownloadLicenseSuccessActivity.class.getName(), next[0].getComponent().getClassName());

        // the server issued it to this phone; the licence file names the company
        LicenceFrontApi.LicenceRecord held = LicenceFrontApi.instance().licence(ORG);
        assertEquals("860000000000001", held.mobileIdentify);
        FileHelper files = new FileHelper(context);
        assertTrue(files.existsFile("license.txt") && files.existsFile("licence.png"));
        eblPara.TemplateHelper(files.readZZ("license.txt"));
        assertEquals(ORG, eblPara.societyCode);
        assertEquals("演示企业", eblPara.name);

        // the portal's checks see it: local list and "licence present"
        JSONObject list = new JSONObject(new LocalLicenceList().getList(context));
        assertEquals("0", list.getJSONObject("message_header").getString("errorCode"));
        Map<String, String> judged = new HashMap<>();
        new JudgeCertDown().judgeCertDown(context, "company", ORG, judged::putAll);
        assertEquals("0", judged.get("errorCode"));

        // a login signature with the licence key is accepted by the server's licence check
        Map<String, String> login = new LicenseSafeServer().loginLicense(context, "123456", ORG);
        assertEquals("0", login.get("errorCode"));
        JSONObject verified = frontPost("/mobileFuwu/licence/licenceVerify.action", "01",
                new JSONObject().put("licenceEntity", held.entity).put("signText", login.get("hashtext"))
                        .put("signValue", login.get("strSignature")));
        assertEquals("0", verified.getJSONObject("message_header").getString("errorCode"));
    }

    /** PIN rules of the secure core: wrong PIN refused, default PIN detected, change takes effect. */
    @Test
    public void pinRules() {
        LicenseSafeServer safe = new LicenseSafeServer();
        assertEquals("0", safe.issueLicense(context, "123456", ORG).get("errorCode"));
        assertEquals("20001", safe.modifyPin(context, "123456", "123456", ORG, "company").get("errorCode"));
        assertEquals("10010PIN码错误", safe.signLicenseAndCert(context, "company", ORG, "654321", "text").get("errorCode"));
        assertEquals("10010PIN码非法", safe.modifyPin(context, "123456", "12 34", ORG, "company").get("errorCode"));
        assertEquals("0", safe.modifyPin(context, "123456", "246810", ORG, "company").get("errorCode"));
        assertEquals("10010PIN码错误", safe.signLicenseAndCert(context, "company", ORG, "123456", "text").get("errorCode"));
        Map<String, String> signed = safe.signLicenseAndCert(context, "company", ORG, "246810", "text");
        assertEquals("0", signed.get("errorCode"));
        assertNotNull(signed.get("strSignature"));
        // returned licence: key gone, check fails
        assertEquals("0", safe.cancelLicense(context, ORG).get("errorCode"));
        Map<String, String> judged = new HashMap<>();
        new JudgeCertDown().judgeCertDown(context, "company", ORG, judged::putAll);
        assertEquals("30002", judged.get("errorCode"));
        // no certificate imported for this person
        assertEquals("30003", judge("person", "320102199001011234").get("errorCode"));
        assertNull(new CertSafeServer().exportPublic(context, "246810", "320102199001011234").get("publickey"));
    }

    /** A certificate is issued from the app's PKCS#10, imported, checked, used and revoked. */
    @Test
    public void certificateIssuedFromTheRequest() throws Exception {
        String id = "320102199001011234";
        CertSafeServer cert = new CertSafeServer();
        Map<String, String> key = cert.issueCert(context, "123456", id);
        assertEquals("0", key.get("errorCode"));
        String p10 = new com.quavovia.businessmodule.phpkiTerminal.GenReqFunc().genCertRequest(key.get("basePubKey"),
                key.get("strSignature"), "张三", "上海市", "上海市", "模拟测试中心", id, "123@com.cn");
        JSONObject issued = frontPost("/mobileFuwu/queryCert.action", "212", new JSONObject().put("name", "张三")
                .put("certSN", id).put("certP10", p10).put("phoneNum", "13800000001").put("token", "t1"));
        assertEquals("0", issued.getJSONObject("message_header").getString("errorCode"));
        String entity = issued.getJSONObject("message_content").getString("certEntity");
        assertEquals("0", cert.importCert(context, id, entity).get("errorCode"));
        Map<String, String> same = new HashMap<>();
        same.put("idCard", id);
        same.put("cert", entity);
        same.put("password", "123456");
        assertEquals("0", com.quavovia.businessmodule.main.downloadcert.judgeCert.EqualPublicKey.getReuslt(same, context).get("errorCode"));
        assertEquals("0", judge("person", id).get("errorCode"));
        assertEquals("张三", new com.quavovia.businessmodule.utils.AnalyticalCertificate().BusinessLicenceGetLicenceInfo(entity).get("CN"));

        Map<String, String> login = cert.loginCert(context, "123456", id);
        JSONObject check = new JSONObject().put("idCard", id).put("certEntity", entity)
                .put("signText", login.get("hashtext")).put("signValue", login.get("strSignature"));
        assertEquals("0", frontPost("/mobileFuwu/cert/digitalCertVertify.action", "01", check).getJSONObject("message_header").getString("errorCode"));
        assertEquals("0", frontPost("/mobileFuwu/queryCert.action", "211", new JSONObject().put("token", "t1")).getJSONObject("message_header").getString("errorCode"));
        assertEquals("2", frontPost("/mobileFuwu/cert/digitalCertVertify.action", "01", check).getJSONObject("message_header").getString("errorCode"));
    }

    private Map<String, String> judge(String role, String id) {
        Map<String, String> judged = new HashMap<>();
        new JudgeCertDown().judgeCertDown(context, role, id, judged::putAll);
        return judged;
    }

    private static JSONObject frontPost(String path, String buss, JSONObject content) throws Exception {
        JSONObject msg = new JSONObject().put("message_header", new JSONObject().put("buss_id", buss)).put("message_content", content);
        return new JSONObject(com.quavovia.businessmodule.utils.Common.httpPost("http://203.0.113.10:8998" + path, msg.toString()));
    }
}
