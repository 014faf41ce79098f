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

import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertInfoActivity;
import com.quavovia.businessmodule.main.downloadcert.downloaded.DownloadedListActivity;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertDown;
import com.quavovia.businessmodule.main.downloadcert.lineVerify.IDVerification;
import com.quavovia.businessmodule.main.downloadcert.lineVerify.ServiceArgumentActivity;
import com.quavovia.businessmodule.main.downloadcert.verifyname.VerifyNameActivity;
import com.quavovia.businessmodule.main.modifypin.ModifyPinActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseInfoActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseSuccessActivity;
import com.quavovia.businessmodule.main.authorizelogin.AuthorizeLogin;
import com.quavovia.businessmodule.main.electronicsignature.AuthorizeSignActivity;
import com.quavovia.businessmodule.main.electronicsignature.SignatureInfoAndHandSignActivity;
import com.quavovia.businessmodule.main.handsign.HandSignActivity;
import com.quavovia.businessmodule.main.backupsRecovery.backups.LicenseBackupsActivity;
import com.quavovia.businessmodule.main.checklicense.QueryLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.cancellicense.CancelLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.downloadInit.DownloadLicenseListActivity;
import com.quavovia.businessmodule.main.keepFileLicense.KeepFileLicenseActivity;
import com.quavovia.businessmodule.main.replacePhone.ReplacePhoneActivity;
import com.quavovia.businessmodule.main.replacePhoneNum.ReplacePhoneNumActivity;
import com.quavovia.businessmodule.main.showlicense.ShowLicenseActivity;
import com.quavovia.businessmodule.main.scanlogin.ScanCodeLogin;
import com.quavovia.businessmodule.main.verifyLicense.VerifyLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.bearerVerify.BearerVerifyDownLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.liaisonVerify.LiaisonVerifyDownLicenseActivity;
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

import iie.dcs.securecore.SecureCoreDevice;
import iie.dcs.securecore.request.ServerClient;
import cn.gov.zenvimex.portal.activity.work.MsgActivity_;
import stubserver.LicenceFrontApi;
import stubserver.PortalBusinessApi;
import stubserver.SecureCoreServer;
import stubserver.StubServer;
import stubshadows.ShadowCoreLib;

import static cn.gov.zenvimex.portal.PortalUser.loggedIn;
import static cn.gov.zenvimex.portal.PortalUser.openDetail;
import static cn.gov.zenvimex.portal.PortalUser.submitOpening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence and certificate jobs through the module's own screens and facades, started as the portal starts them, against the stand-in servers (front server, IM push, secure-core server) and device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCoreLib.class)
public class LicenceJobsTest {
    private static final String ORG = "ZZJGD0000000000000";
    private Context context;

    @Before
    public void setUp() {
        System.setProperty("zenvimex.server", StubServer.start());
        // the front server's address as the portal's screens set it
        com.quavovia.businessmodule.base.BasePath.mobileFuWu = cn.gov.zenvimex.portal.net.ServerSetting.apply(com.quavovia.businessmodule.base.BasePath.mobileFuWu);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        context = app;
        ShadowCoreLib.reset();
        LicenceFrontApi.instance().reset();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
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

    /**
     * Download the business licence of a self-employed opening the authority approved, as a person
     * does: 办事 -> the opening -> 下载 -> PIN; then again on a new phone.
     */
    @Test
    public void downloadLicenceFromThePortal() throws Exception {
        String name = "南京玄武陈明五金店";
        String org = approvedOpening("13922220001", "陈明", "320102198609094617", name);
        downloadFromTheWorkTab(name);
        started(DownloadLicenseSuccessActivity.class);

        // the licence file names the company
        FileHelper files = new FileHelper(context);
        assertTrue(files.existsFile("license.txt") && files.existsFile("licence.png"));
        String held = files.readZZ("license.txt");
        eblPara.TemplateHelper(held);
        assertEquals(org, eblPara.societyCode);
        assertEquals(name, eblPara.name);

        // the portal's checks see it: local list and "licence present"
        JSONObject list = new JSONObject(new LocalLicenceList().getList(context));
        assertEquals("0", list.getJSONObject("message_header").getString("errorCode"));
        Map<String, String> judged = new HashMap<>();
        new JudgeCertDown().judgeCertDown(context, "company", org, judged::putAll);
        assertEquals("0", judged.get("errorCode"));

        // a login signature with this phone's licence key is accepted by the server's licence check
        Map<String, String> login = new LicenseSafeServer().loginLicense(context, "123456", org);
        assertEquals("0", login.get("errorCode"));
        JSONObject verified = frontPost("/mobileFuwu/licence/licenceVerify.action", "01",
                new JSONObject().put("licenceEntity", held).put("signText", login.get("hashtext"))
                        .put("signValue", login.get("strSignature")));
        assertEquals("0", verified.getJSONObject("message_header").getString("errorCode"));

        // reissued on a new phone: the server holds it on the first phone, so the download asks to
        // void that copy; confirmed, the new phone holds it and the first phone's licence is refused
        newPhone("860000000000002");
        downloadFromTheWorkTab(name);
        press(dialogSaying("此公司营业执照已被其他设备下载"), android.content.DialogInterface.BUTTON_POSITIVE);
        started(DownloadLicenseSuccessActivity.class);
        assertEquals("2", frontPost("/mobileFuwu/licence/licenceVerify.action", "01", new JSONObject().put("licenceEntity", held)
                .put("signText", login.get("hashtext")).put("signValue", login.get("strSignature"))).getJSONObject("message_header").getString("errorCode"));
        login = new LicenseSafeServer().loginLicense(context, "123456", org);
        verified = frontPost("/mobileFuwu/licence/licenceVerify.action", "01", new JSONObject().put("licenceEntity", files.readZZ("license.txt"))
                .put("signText", login.get("hashtext")).put("signValue", login.get("strSignature")));
        assertEquals("0", verified.getJSONObject("message_header").getString("errorCode"));
    }

    /** A portal user logged in on this phone whose self-employed opening the authority approved; its registration number. */
    private static String approvedOpening(String mobile, String person, String idNumber, String name) throws Exception {
        loggedIn(mobile, person, idNumber);
        String id = submitOpening(name);
        PortalBusinessApi.advance(id, "L", "已核准", null);   // the authority approves
        return PortalBusinessApi.businesses().stream().filter(b -> id.equals(b.get("identifier").getAsString()))
                .findFirst().get().get("entityIdentifier").getAsString();
    }

    /** 办事 -> the business of that name -> 下载 -> the download screen the portal starts, the PIN, 下载. */
    private static void downloadFromTheWorkTab(String name) {
        MsgActivity_ detail = openDetail(name);
        waitFor(() -> detail.findViewById(cn.gov.zenvimex.portal.R.id.down_button).isShown());
        click(detail, cn.gov.zenvimex.portal.R.id.down_button);
        open(DownloadLicenseActivity.class, started(DownloadLicenseActivity.class));
        DownloadLicenseInfoActivity info = open(DownloadLicenseInfoActivity.class, started(DownloadLicenseInfoActivity.class));
        type(info, R.id.et_password, "123456");
        click(info, R.id.simbutton1);
    }

    /** Continues on another phone: its own device id and a fresh secure core. */
    private static void newPhone(String deviceId) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        ShadowCoreLib.reset();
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

    // ------------------------------------------------------------------ driving the screens

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent portalBundle(Class<?> cls, String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bundle", bundle);
    }

    /** The next screen started (from any activity or the application) whose class is named cls. */
    private static Intent started(String cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Intent started(Class<?> cls) {
        return started(cls.getName());
    }

    /** Changes the PIN on the 修改PIN码 screen that the menu's row opens (the new PIN typed twice). */
    private static void changePin(Activity menu, String oldPin, String newPin) {
        click(menu, R.id.modifyPin);
        ModifyPinActivity pin = open(ModifyPinActivity.class, started(ModifyPinActivity.class));
        type(pin, R.id.et_oldPin, oldPin);
        type(pin, R.id.et_newPin, newPin);
        type(pin, R.id.et_confirmPin, newPin);
        click(pin, R.id.btn_confirm);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a showing alert dialog whose message contains text, and returns it. */
    private static android.app.AlertDialog dialogSaying(String text) {
        return dialogSaying(null, text);
    }

    /** The same, for a dialog with this title (when not null). */
    private static android.app.AlertDialog dialogSaying(String title, String text) {
        android.app.AlertDialog[] found = new android.app.AlertDialog[1];
        waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d instanceof android.app.AlertDialog && d.isShowing()
                    && (title == null || title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle())))
                    && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).contains(text)) {
                found[0] = (android.app.AlertDialog) d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    private static void press(android.app.AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }


    /**
     * Personal certificate: downloaded as the portal's reissue screen starts it, reissued on a new
     * phone, listed as the safety centre lists it, then managed: PIN changed, certificate revoked.
     */
    @Test
    public void downloadAndManagePersonalCertificate() throws Exception {
        String id = "320102199001011234";
        Intent reissue = portalBundle(DownloadCertActivity.class, "userName", "张三", "idCard", id,
                "phoneNum", "13800000001", "areaCode", "410001", "downloadType", "directDownload",
                "returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");
        open(DownloadCertActivity.class, reissue);
        DownloadCertInfoActivity info = open(DownloadCertInfoActivity.class, started(DownloadCertInfoActivity.class));
        assertEquals("张三", ((android.widget.TextView) info.findViewById(R.id.cn_name)).getText().toString());
        click(info, R.id.applyCert);
        press(dialogSaying("成功下载数字证书"), android.content.DialogInterface.BUTTON_POSITIVE);
        Intent back = started("cn.gov.zenvimex.portal.activity.HomeActivity_");
        assertEquals("0", back.getBundleExtra("ResultBundle").getString("code"));
        assertEquals("3", certs("phoneCode", "860000000000001").getJSONObject(0).getString("status"));
        assertEquals("0", judge("person", id).get("errorCode"));

        // reissued on a new phone: the downloaded certificate is revoked first, then one is issued here
        newPhone("860000000000002");
        open(DownloadCertActivity.class, reissue);
        click(open(DownloadCertInfoActivity.class, started(DownloadCertInfoActivity.class)), R.id.applyCert);
        press(dialogSaying("由于您更换了设备或者卸载了软件"), android.content.DialogInterface.BUTTON_POSITIVE);
        press(dialogSaying("成功下载数字证书"), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", started("cn.gov.zenvimex.portal.activity.HomeActivity_").getBundleExtra("ResultBundle").getString("code"));
        assertEquals(0, certs("phoneCode", "860000000000001").length());
        assertEquals(id, certs("phoneCode", "860000000000002").getJSONObject(0).getString("idcard"));
        assertEquals("0", judge("person", id).get("errorCode"));

        // the safety centre's list of this phone's certificates, "管理" opens the person's menu
        DownloadedListActivity list = safetyCentreList("13800000101", "张三", id);
        android.widget.ListView rowsView = list.findViewById(R.id.signRecordListView);
        assertEquals(1, rowsView.getAdapter().getCount());
        android.view.View row = rowsView.getAdapter().getView(0, null, rowsView);
        android.widget.Button manage = row.findViewById(R.id.btn_confirm);
        assertEquals("管理", manage.getText().toString());
        manage.performClick();
        PersonActivity person = open(PersonActivity.class, started(PersonActivity.class));

        // change the PIN from the menu: a wrong old PIN is refused; then the certificate signs only
        // with the new one, and the secure-core server's backup of this device's root key follows it
        SecureCoreServer.RootKey rootKey = SecureCoreServer.instance().rootKeys(ServerClient.getInstance().serialNumber)
                .get(SecureCoreDevice.getInstance().GetRootKeyID());
        String backup = rootKey.localRandom;
        changePin(person, "654321", "135790");
        assertTrue(toast().startsWith("修改PIN失败"));
        assertEquals(backup, rootKey.localRandom);
        changePin(person, "123456", "135790");
        assertEquals("修改PIN成功", toast());
        assertNotEquals(backup, rootKey.localRandom);
        assertEquals("0", new CertSafeServer().loginCert(context, "135790", id).get("errorCode"));
        assertEquals("10010PIN码错误", new CertSafeServer().loginCert(context, "123456", id).get("errorCode"));

        click(person, R.id.handsign);
        assertEquals(id, started(HandSignActivity.class).getBundleExtra("bundle").getString("idCard"));

        // revoke: gone on the server and from the phone
        click(person, R.id.certFind);
        press(dialogSaying("是否注销本手机的数字证书"), android.content.DialogInterface.BUTTON_POSITIVE);
        press(dialogSaying("注销证书", "成功"), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", started("cn.gov.zenvimex.portal.activity.HomeActivity_").getBundleExtra("bundle").getString("code"));
        assertEquals(0, certs("phoneCode", "860000000000002").length());
        assertEquals("30003", judge("person", id).get("errorCode"));
    }

    /** Applying again with a wrong PIN for a key the phone already holds keeps that key and its certificate. */
    @Test
    public void wrongPinOnReapplicationKeepsTheKeyOnThePhone() throws Exception {
        String id = "320102199001011234";
        downloadCertificate("张三", id, "13800000001");
        assertEquals("10010PIN码错误", new CertSafeServer().issueCert(context, "654321", id).get("errorCode"));
        assertEquals("0", new CertSafeServer().loginCert(context, "123456", id).get("errorCode"));
        assertEquals("0", new CertSafeServer().exportCert(context, id).get("errorCode"));

        // the licence's download screen opened again for a licence this phone holds, a wrong PIN typed
        downloadDemoLicence();
        open(DownloadLicenseActivity.class, portalBundle(DownloadLicenseActivity.class, "societyCode", ORG, "companyName", "演示企业",
                "phone", "13800000001", "companyType", "8", "returnPath", "cn.gov.zenvimex.portal.activity.LicenseDownloadActivity_"));
        DownloadLicenseInfoActivity again = open(DownloadLicenseInfoActivity.class, started(DownloadLicenseInfoActivity.class));
        type(again, R.id.et_password, "654321");
        click(again, R.id.simbutton1);
        dialogSaying("10010PIN码错误");
        assertEquals("0", new LicenseSafeServer().loginLicense(context, "123456", ORG).get("errorCode"));
    }


    /**
     * Offline real-name check as the portal's registration starts it (for result 1003): agreement,
     * identity checked against the server's records, SMS code, then the certificate is issued.
     */
    @Test
    public void offlineIdentityCheckDownloadsCertificate() throws Exception {
        String id = "32010219850202567X";
        Intent start = new Intent(context, IDVerification.class);
        Bundle backCode = new Bundle();
        backCode.putInt("backCode", 1003);
        start.putExtra("bundle", backCode);
        IDVerification screen = open(IDVerification.class, start);
        click(screen, R.id.service_argument);
        ServiceArgumentActivity agreement = open(ServiceArgumentActivity.class, started(ServiceArgumentActivity.class));
        click(agreement, R.id.service_argument_accept);
        assertTrue(agreement.isFinishing());

        type(screen, R.id.et_name, "王五");
        type(screen, R.id.et_IdCode, id);
        type(screen, R.id.et_phoneNum, "13900000002");
        click(screen, R.id.btn_downLicense);
        press(dialogSaying("手机号码与身份信息不匹配"), android.content.DialogInterface.BUTTON_POSITIVE);

        offlineCheck(screen, "王五", id, "13900000001");
        assertTrue(screen.isFinishing());
        assertEquals(1003, shadowOf(screen).getResultCode());
        Bundle result = shadowOf(screen).getResultIntent().getBundleExtra("ResultBundle");
        assertEquals("0", result.getString("code"));
        assertEquals(id, new JSONObject(result.getString("content")).getString("idCard"));
        JSONObject cert = certs("phoneCode", "860000000000001").getJSONObject(0);
        assertEquals(id + " 3", cert.getString("idcard") + " " + cert.getString("status"));
        assertEquals("0", judge("person", id).get("errorCode"));
    }

    /** On the offline check's screen: name, ID number and phone typed and sent, the SMS code entered, the certificate's download confirmed. */
    public static void offlineCheck(IDVerification screen, String name, String id, String phone) {
        type(screen, R.id.et_name, name);
        type(screen, R.id.et_IdCode, id);
        type(screen, R.id.et_phoneNum, phone);
        click(screen, R.id.btn_downLicense);
        enterSms(phone);
        press(dialogSaying("成功下载数字证书"), android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Certificate download by scanning the QR of a real-name check made elsewhere (bank U-key), from
     * the "new application" of 安全中心's certificate list.
     */
    @Test
    public void certificateDownloadByQr() throws Exception {
        downloadCertificate("王五", "32010219850202567X", "13900000001");
        DownloadedListActivity list = safetyCentreList("13800000102", "王五", "32010219850202567X");
        click(list, R.id.btn_newapply);
        DownloadCertActivity menu = open(DownloadCertActivity.class, started(DownloadCertActivity.class));
        click(menu, R.id.verifyNameBankUKey);
        VerifyNameActivity scan = open(VerifyNameActivity.class, started(VerifyNameActivity.class));
        click(scan, R.id.scanDownloadCert);
        // the application of 钱七 that the bank's web system made (the front server's seed)
        String id = "320102199303031116", token = "5d0c8f3e2b7a4c61a9e0f1d2c3b4a596";
        scan(scan, new JSONObject().put("token", token).put("areaCode", "410001").put("phone", "13900000003").toString());
        DownloadCertInfoActivity info = open(DownloadCertInfoActivity.class, started(DownloadCertInfoActivity.class));
        assertEquals(id, ((android.widget.TextView) info.findViewById(R.id.ou_idcard)).getText().toString());
        click(info, R.id.applyCert);
        press(dialogSaying("成功下载数字证书"), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(token, certs("idcard", id, "status", "3").getJSONObject(0).getString("token"));
        assertEquals("0", judge("person", id).get("errorCode"));
    }

    /**
     * Certificate download by QR: a scanned text that is no application (a web address) is passed over, an
     * application the front server doesn't know is refused with a tip; the scan button is there to scan again.
     */
    @Test
    public void certificateQrThatIsNoApplicationCanBeScannedAgain() throws Exception {
        DownloadCertActivity menu = open(DownloadCertActivity.class, portalBundle(DownloadCertActivity.class,
                "returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_"));
        click(menu, R.id.verifyNameBankUKey);
        VerifyNameActivity scan = open(VerifyNameActivity.class, started(VerifyNameActivity.class));
        click(scan, R.id.scanDownloadCert);
        scan(scan, "https://bank.example/ukey");
        click(scan, R.id.scanDownloadCert);
        scan(scan, new JSONObject().put("token", "0000").put("areaCode", "410001").put("phone", "13900000003").toString());
        waitFor(() -> "获取用户信息失败".equals(toast()));
        waitFor(() -> scan.findViewById(R.id.scanDownloadCert).getVisibility() == android.view.View.VISIBLE);
    }


    /**
     * The licence download variants offered by the download screen that the portal opens: a licence
     * QR with an SMS check, the legal representative's phone with SMS, the liaison's phone with SMS.
     */
    @Test
    public void downloadLicenceByQrAndSmsChecks() throws Exception {
        DownloadLicenseActivity menu = open(DownloadLicenseActivity.class, portalBundle(DownloadLicenseActivity.class,
                "societyCode", ORG, "companyName", "演示企业", "phone", "13800000001", "companyType", "8",
                "returnPath", "cn.gov.zenvimex.portal.activity.LicenseDownloadActivity_"));
        started(DownloadLicenseInfoActivity.class);

        // licence QR (qrType "1": SMS to the phone it names)
        click(menu, R.id.scan_downloadZZ);
        scan(menu, new JSONObject().put("message_header", new JSONObject().put("qrType", "1").put("bussType", "10")
                .put("id", "91320102MA1XXXXX1A").put("name", "南京示例商贸有限公司").put("time", "2026-01-01 10:00:00")
                .put("att910", "11111111111").put("mac", "AVS-ACSAE").put("att52", "13900000001")).toString());
        DownloadLicenseInfoActivity info = open(DownloadLicenseInfoActivity.class, started(DownloadLicenseInfoActivity.class));
        type(info, R.id.et_password, "123456");
        click(info, R.id.simbutton1);
        enterSms("13900000001");
        started(DownloadLicenseSuccessActivity.class);

        // legal representative: a wrong phone is refused, the registered one gets the code
        click(menu, R.id.verifyczr);
        BearerVerifyDownLicenseActivity bearer = open(BearerVerifyDownLicenseActivity.class, started(BearerVerifyDownLicenseActivity.class));
        type(bearer, R.id.et_companyCode, ORG);
        type(bearer, R.id.et_phoneNum, "13800000002");
        click(bearer, R.id.btn_downLicense);
        press(dialogSaying("手机号码与企业登记信息不符"), android.content.DialogInterface.BUTTON_POSITIVE);
        assertNull(holderPhone(ORG));
        type(bearer, R.id.et_phoneNum, "13800000001");
        click(bearer, R.id.btn_downLicense);
        enterSms("13800000001");
        started(DownloadLicenseSuccessActivity.class);
        assertEquals("13800000001", holderPhone(ORG));

        // liaison
        click(menu, R.id.verifyllr);
        LiaisonVerifyDownLicenseActivity liaison = open(LiaisonVerifyDownLicenseActivity.class, started(LiaisonVerifyDownLicenseActivity.class));
        type(liaison, R.id.et_companyName, "南京示例科技有限公司");
        type(liaison, R.id.et_phoneNum, "13700000002");
        click(liaison, R.id.btn_downLicense);
        enterSms("13700000002");
        started(DownloadLicenseSuccessActivity.class);
        assertEquals("13700000002", holderPhone("91320104MA1YYYYY2B"));

        // all three are on the phone: the last one is in the licence file, each has its key
        eblPara.TemplateHelper(new FileHelper(context).readZZ("license.txt"));
        assertEquals("91320104MA1YYYYY2B", eblPara.societyCode);
        for (String org : new String[]{ORG, "91320102MA1XXXXX1A", "91320104MA1YYYYY2B"}) {
            assertEquals("0", new LicenseSafeServer().loginLicense(context, "123456", org).get("errorCode"));
        }
    }




    /**
     * Scan-code login to a web system with the licence (company menu) and the certificate (person
     * menu); then the web system pushes a signing request through the IM server to the logged-in
     * phone, which opens the remote-signing screen; the signature sent back verifies.
     */
    @Test
    public void scanLoginAndRemoteSigningPushedByTheServer() throws Exception {
        downloadDemoLicence();
        CompanyActivity company = companyMenu();
        click(company, R.id.scanner_action);
        scan(company, "https://web.example/login?from=app&parm={\"random\":\"r-company\",\"sysName\":\"全程电子化\"}");
        AuthorizeLogin login = open(AuthorizeLogin.class, started(AuthorizeLogin.class));
        assertEquals("全程电子化", ((android.widget.TextView) login.findViewById(R.id.tv_system)).getText().toString());
        type(login, R.id.et_password, "123456");
        click(login, R.id.confirmBtn);
        Intent back = started(CompanyActivity.class);
        assertEquals("0", back.getBundleExtra("bundle").getString("code"));
        assertEquals("登录成功", toast());

        // the web system asks the phone of that login to sign; the server checks the signature sent back
        JSONObject request = new JSONObject().put("message_header", new JSONObject().put("buss_id", "106"))
                .put("message_content", new JSONObject().put("loginType", "E1001").put("orgCode", ORG).put("orgName", "演示企业")
                        .put("signData", "合同全文").put("signExplain", "签署合同").put("random", "s-1"));
        frontPost("/mobileFuwu/sign/pushSign.action", "106", new JSONObject().put("loginRandom", "r-company").put("request", request));
        AuthorizeSignActivity sign = open(AuthorizeSignActivity.class, started(AuthorizeSignActivity.class));
        assertEquals("签署合同", ((android.widget.TextView) sign.findViewById(R.id.tv_content)).getText().toString());
        type(sign, R.id.tv_pin, "123456");
        click(sign, R.id.confirmBtn);
        press(dialogSaying("签名成功"), android.content.DialogInterface.BUTTON_POSITIVE);
        started(CompanyActivity.class);

        // the person's menu: scan-code login with the certificate
        String id = "320102199001011234";
        downloadCertificate("张三", id, "13800000001");
        PersonActivity person = open(PersonActivity.class, portalBundle(PersonActivity.class, "userName", "张三", "idCard", id,
                "phoneNum", "13800000001", "token", certs("phoneCode", "860000000000001").getJSONObject(0).getString("token")));
        click(person, R.id.scanner_action);
        scan(person, "{\"random\":\"r-person\",\"sysName\":\"全程电子化\"}");
        AuthorizeLogin personLogin = open(AuthorizeLogin.class, started(AuthorizeLogin.class));
        type(personLogin, R.id.et_password, "123456");
        click(personLogin, R.id.confirmBtn);
        assertEquals("0", started(PersonActivity.class).getBundleExtra("bundle").getString("code"));
        net.openmob.mobileimsdk.android.ClientCoreSDK.getInstance().release();
    }

    /** A QR code that is a plain web address scanned for a scan-code login (the module's scan screen, the person menu): the screen says the code is not valid. */
    @Test
    public void scanLoginWithAQrThatIsNoLoginCode() throws Exception {
        ScanCodeLogin scanLogin = open(ScanCodeLogin.class, portalBundle(ScanCodeLogin.class, "returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_"));
        scan(scanLogin, "https://www.example.com/");
        waitFor(() -> "解析二维码失败".equals(toast()));
        PersonActivity person = open(PersonActivity.class, portalBundle(PersonActivity.class, "userName", "张三",
                "idCard", "320102199001011234", "phoneNum", "13800000001", "token", ""));
        click(person, R.id.scanner_action);
        scan(person, "https://www.example.com/");
        assertEquals("请扫描有效的二维码", toast());
    }

    /** Runs the portal's certificate download (reissue screen) for a person. */
    public static void downloadCertificate(String name, String id, String phone) {
        open(DownloadCertActivity.class, portalBundle(DownloadCertActivity.class, "userName", name, "idCard", id,
                "phoneNum", phone, "areaCode", "410001", "downloadType", "directDownload",
                "returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_"));
        DownloadCertInfoActivity info = open(DownloadCertInfoActivity.class, started(DownloadCertInfoActivity.class));
        click(info, R.id.applyCert);
        press(dialogSaying("成功下载数字证书"), android.content.DialogInterface.BUTTON_POSITIVE);
        started("cn.gov.zenvimex.portal.activity.HomeActivity_");
    }

    private static Intent signRequest(String signType, String code, String name, String text) {
        return portalBundle(SignatureInfoAndHandSignActivity.class, "signType", signType, "societyCode", code,
                "companyName", name, "systemName", "全程电子化", "businessName", "设立登记:演示企业",
                "signExplain", "对业务相关文书进行电子签名", "originalText", text);
    }

    /**
     * Signing the portal's documents (for result 1001): with the licence and the company seal, and
     * with the personal certificate, where the missing hand signature is captured first.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowInkCanvas.class) // the pad's strokes must reach its bitmap
    public void signThePortalsDocuments() throws Exception {
        downloadDemoLicence();
        SignatureInfoAndHandSignActivity company = open(SignatureInfoAndHandSignActivity.class,
                signRequest("company", ORG, "演示企业", "申请书全文"));
        type(company, R.id.tv_pin, "111111");
        click(company, R.id.confirmBtn);
        press(dialogSaying("PIN码校验失败"), android.content.DialogInterface.BUTTON_POSITIVE);
        type(company, R.id.tv_pin, "123456");
        click(company, R.id.confirmBtn);
        waitFor(company::isFinishing);
        assertEquals(1001, shadowOf(company).getResultCode());
        Bundle sealed = shadowOf(company).getResultIntent().getBundleExtra("ResultBundle");
        assertEquals("0", sealed.getString("code"));
        assertTrue(sealed.getString("cachetImg").length() > 100);
        JSONObject check = frontPost("/mobileFuwu/licence/licenceVerify.action", "01", new JSONObject()
                .put("licenceEntity", new FileHelper(context).readZZ("license.txt")).put("signText", "申请书全文")
                .put("signValue", sealed.getString("strSignature")));
        assertEquals("0", check.getJSONObject("message_header").getString("errorCode"));

        String id = "320102199001011234";
        downloadCertificate("张三", id, "13800000001");
        // hand signature cancelled: nothing is signed
        SignatureInfoAndHandSignActivity cancelled = open(SignatureInfoAndHandSignActivity.class,
                signRequest("person", id, "张三", "股东会决议"));
        type(cancelled, R.id.tv_pin, "123456");
        click(cancelled, R.id.confirmBtn);
        press(dialogSaying("当前用户无手写签名图片"), android.content.DialogInterface.BUTTON_POSITIVE);
        Intent cancelRequest = started(HandSignActivity.class);
        HandSignActivity notSigned = open(HandSignActivity.class, cancelRequest);
        waitFor(() -> ((android.widget.FrameLayout) notSigned.findViewById(R.id.tablet_view)).getChildCount() > 0);
        notSigned.onBackPressed();
        waitFor(notSigned::isFinishing);
        shadowOf(cancelled).receiveResult(cancelRequest, shadowOf(notSigned).getResultCode(), shadowOf(notSigned).getResultIntent());
        waitFor(cancelled::isFinishing);
        assertEquals("-1", shadowOf(cancelled).getResultIntent().getBundleExtra("ResultBundle").getString("code"));

        SignatureInfoAndHandSignActivity person = open(SignatureInfoAndHandSignActivity.class,
                signRequest("person", id, "张三", "股东会决议"));
        type(person, R.id.tv_pin, "123456");
        click(person, R.id.confirmBtn);
        press(dialogSaying("当前用户无手写签名图片"), android.content.DialogInterface.BUTTON_POSITIVE);
        Intent handRequest = started(HandSignActivity.class);
        HandSignActivity hand = open(HandSignActivity.class, handRequest);
        android.widget.FrameLayout pad = hand.findViewById(R.id.tablet_view);
        waitFor(() -> pad.getChildCount() > 0);
        click(hand, R.id.tablet_ok);
        press(dialogSaying("请录入手写签名"), android.content.DialogInterface.BUTTON_POSITIVE);
        drawSignature(hand);
        assertTrue(hand.isFinishing());
        Bundle captured = shadowOf(hand).getResultIntent().getBundleExtra("ResultBundle");
        assertEquals("0", captured.getString("code"));
        JSONObject saved = frontPost("/mobileFuwu/licence/getCachetImg.action", "112", new JSONObject().put("idCard", id).put("type", "1"));
        assertEquals(captured.getString("cachetImg").replace("\n", ""),
                saved.getJSONObject("message_content").getString("cachetImg").replace("\n", ""));

        shadowOf(person).receiveResult(handRequest, shadowOf(hand).getResultCode(), shadowOf(hand).getResultIntent());
        waitFor(person::isFinishing);
        Bundle signed = shadowOf(person).getResultIntent().getBundleExtra("ResultBundle");
        assertEquals("0", signed.getString("code"));
        assertEquals(captured.getString("cachetImg"), signed.getString("cachetImg"));
        check = new JSONObject().put("idCard", id).put("certEntity", certs("phoneCode", "860000000000001").getJSONObject(0).getString("cer"))
                .put("signText", "股东会决议").put("signValue", signed.getString("strSignature"));
        assertEquals("0", frontPost("/mobileFuwu/cert/digitalCertVertify.action", "01", check).getJSONObject("message_header").getString("errorCode"));
    }

    /**
     * A module screen started before the permissions are granted asks for them and waits for the
     * answer: allowed, the screen stays open and reads the device id.
     */
    @Test
    public void firstStartWaitsForThePermissionAnswer() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        CompanyActivity menu = open(CompanyActivity.class, portalBundle(CompanyActivity.class, "companyName", "演示企业",
                "companyCode", ORG, "returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_"));
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        com.quavovia.businessmodule.utils.CommConstant.phone_id = "";
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals("860000000000001", com.quavovia.businessmodule.utils.CommConstant.phone_id);
    }

    /**
     * A hand signature drawn whose upload fails (the server gives no answer): the upload's wait dialog
     * is closed, and the pad is shown again, free to draw.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowInkCanvas.class)
    public void failedHandSignatureUploadFreesThePad() {
        HandSignActivity hand = open(HandSignActivity.class, portalBundle(HandSignActivity.class, "idCard", "320102199001011234"));
        android.widget.FrameLayout pad = hand.findViewById(R.id.tablet_view);
        StubServer.route("/mobileFuwu/cert/handSign.action", req -> null);
        try {
            drawOnPad(hand);
            click(hand, R.id.tablet_ok);
            press(dialogSaying("确认录入此手写签名"), android.content.DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> pad.getChildCount() == 2);
        } finally {
            StubServer.route("/mobileFuwu/cert/handSign.action", LicenceFrontApi.instance());
        }
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    /** A stroke drawn on the hand-signature pad (with ShadowInkCanvas, so it reaches the pad's bitmap). */
    private static void drawOnPad(HandSignActivity hand) {
        android.widget.FrameLayout pad = hand.findViewById(R.id.tablet_view);
        waitFor(() -> pad.getChildCount() > 0);
        android.view.View canvas = pad.getChildAt(pad.getChildCount() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 40, 40, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 160, 120, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 260, 60, 0));
    }

    /** A signature drawn on the hand-signature pad, then confirmed. */
    private static void drawSignature(HandSignActivity hand) {
        drawOnPad(hand);
        click(hand, R.id.tablet_ok);
        press(dialogSaying("确认录入此手写签名"), android.content.DialogInterface.BUTTON_POSITIVE);
        android.view.View confirm = hand.findViewById(R.id.confirm);
        waitFor(() -> confirm.isShown());
        click(hand, R.id.confirm);
    }

    /**
     * Signs on the module's signing screen as a portal screen starts it (request): the PIN typed and confirmed; a
     * person with no hand signature yet draws it on the pad the screen opens (the test needs ShadowInkCanvas).
     * The finished screen, its answer set.
     */
    public static SignatureInfoAndHandSignActivity sign(Intent request, String pin) {
        SignatureInfoAndHandSignActivity screen = open(SignatureInfoAndHandSignActivity.class, request);
        type(screen, R.id.tv_pin, pin);
        click(screen, R.id.confirmBtn);
        String noHandSignature = "当前用户无手写签名图片";
        waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return screen.isFinishing() || d instanceof android.app.AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).contains(noHandSignature);
        });
        if (!screen.isFinishing()) {
            press(dialogSaying(noHandSignature), android.content.DialogInterface.BUTTON_POSITIVE);
            Intent handRequest = started(HandSignActivity.class);
            HandSignActivity hand = open(HandSignActivity.class, handRequest);
            drawSignature(hand);
            shadowOf(screen).receiveResult(handRequest, shadowOf(hand).getResultCode(), shadowOf(hand).getResultIntent());
            waitFor(screen::isFinishing);
        }
        return screen;
    }

    /** Runs the portal's direct licence download for the demo company. */
    private void downloadDemoLicence() {
        startDemoLicenceDownload();
        started(DownloadLicenseSuccessActivity.class);
    }

    /** Opens the portal's direct licence download for the demo company and presses download with the default PIN. */
    private void startDemoLicenceDownload() {
        open(DownloadLicenseActivity.class, portalBundle(DownloadLicenseActivity.class, "societyCode", ORG,
                "companyName", "演示企业", "phone", "13800000001", "companyType", "8",
                "returnPath", "cn.gov.zenvimex.portal.activity.LicenseDownloadActivity_"));
        DownloadLicenseInfoActivity info = open(DownloadLicenseInfoActivity.class, started(DownloadLicenseInfoActivity.class));
        type(info, R.id.et_password, "123456");
        click(info, R.id.simbutton1);
    }

    /** The company menu as the portal's "my licences" list opens it ("管理"). */
    private CompanyActivity companyMenu() {
        DownloadLicenseListActivity list = open(DownloadLicenseListActivity.class,
                portalBundle(DownloadLicenseListActivity.class, "returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_"));
        android.widget.ListView rows = list.findViewById(R.id.signRecordListView);
        android.widget.Button manage = rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_confirm);
        assertEquals("管理", manage.getText().toString());
        manage.performClick();
        return open(CompanyActivity.class, started(CompanyActivity.class));
    }

    private static boolean showsImage(Activity a, int id) {
        android.widget.ImageView v = a.findViewById(id);
        return v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap() != null;
    }

    /** The text of the QR code an image view shows. */
    private static String qrText(Activity a, int id) throws Exception {
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        com.google.zxing.BinaryBitmap bits = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        Map<com.google.zxing.DecodeHintType, Object> hints = new HashMap<>();
        hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new com.google.zxing.qrcode.QRCodeReader().decode(bits, hints).getText();
    }

    /** The phone's camera held over a QR code of text: the scanner screen that screen opened sees its image and answers. */
    private static void scan(Activity screen, String text) throws Exception {
        Map<com.google.zxing.EncodeHintType, Object> hints = new HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                com.google.zxing.BarcodeFormat.QR_CODE, 0, 0, hints);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(code.getWidth() * 4, code.getHeight() * 4,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, code.get(x / 4, y / 4) ? 0 : 0xFFFFFF);
            }
        }
        java.io.File photo = java.io.File.createTempFile("scan", ".png");
        photo.deleteOnExit();
        javax.imageio.ImageIO.write(image, "png", photo);
        System.setProperty("zenvimex.scan.image", photo.getPath());
        Intent capture = started(com.uuzuche.lib_zxing.activity.CaptureActivity.class);
        Activity camera = open(com.uuzuche.lib_zxing.activity.CaptureActivity.class, capture);
        shadowOf(screen).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /**
     * Managing the licence held on the phone from the company menu: show it, keep it on file,
     * present it as a signed QR and verify that QR, change the holder's phone, prepare the move to a
     * new phone, back up the key, change the PIN, and finally return it.
     */
    @Test
    public void manageTheLicenceOnThePhone() throws Exception {
        downloadDemoLicence();
        CompanyActivity company = companyMenu();

        click(company, R.id.checkLicense);
        QueryLicenseActivity query = open(QueryLicenseActivity.class, started(QueryLicenseActivity.class));
        waitFor(() -> showsImage(query, R.id.pdf_zz) || showsImage(query, R.id.pdf_zzv2));

        click(company, R.id.keepFileLicense);
        KeepFileLicenseActivity keep = open(KeepFileLicenseActivity.class, started(KeepFileLicenseActivity.class));
        assertTrue(showsImage(keep, R.id.pdf_zz) || showsImage(keep, R.id.pdf_zzv2));
        click(keep, R.id.btn_keepFile);
        press(dialogSaying("是否留档当前电子营业执照"), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("电子营业执照留档成功", toast());

        // the signed QR: a wrong PIN is refused; with the right one the QR verifies on the server
        click(company, R.id.showLicense);
        ShowLicenseActivity show = open(ShowLicenseActivity.class, started(ShowLicenseActivity.class));
        android.app.AlertDialog pinDialog = smsDialog();
        ((EditText) shadowOf(pinDialog).getView()).setText("123456");
        press(pinDialog, android.content.DialogInterface.BUTTON_POSITIVE);
        String qr = qrText(show, R.id.ECoder_image);
        assertEquals(ORG, new JSONObject(qr).getString("companyCode"));
        click(company, R.id.verifyLicense);
        scan(company, qr);
        VerifyLicenseActivity verify = open(VerifyLicenseActivity.class, started(VerifyLicenseActivity.class));
        waitFor(() -> "执照验证成功".equals(toast()));
        assertTrue(showsImage(verify, R.id.pdf_zz));
        click(company, R.id.verifyLicense);
        scan(company, new JSONObject(qr).put("originalText", "forged").toString());
        open(VerifyLicenseActivity.class, started(VerifyLicenseActivity.class));
        waitFor(() -> String.valueOf(toast()).startsWith("执照验证失败"));

        click(company, R.id.replacePhoneNum);
        ReplacePhoneNumActivity phone = open(ReplacePhoneNumActivity.class, started(ReplacePhoneNumActivity.class));
        waitFor(() -> "13800000001".equals(((android.widget.TextView) phone.findViewById(R.id.tv_oldPhoneNum)).getText().toString()));
        type(phone, R.id.et_newPhoneNum, "13800000009");
        click(phone, R.id.btn_confirm);
        waitFor(() -> "更换持照人手机号成功".equals(toast()));
        assertEquals("13800000009", holderPhone(ORG));

        click(company, R.id.replacePhone);
        ReplacePhoneActivity move = open(ReplacePhoneActivity.class, started(ReplacePhoneActivity.class));
        waitFor(() -> ((android.widget.TextView) move.findViewById(R.id.tv_uniqueCode)).getText().length() > 0);
        assertEquals(((android.widget.TextView) move.findViewById(R.id.tv_uniqueCode)).getText().toString(), qrText(move, R.id.ECoder_image));

        click(company, R.id.backupsRecovery);
        LicenseBackupsActivity backup = open(LicenseBackupsActivity.class, started(LicenseBackupsActivity.class));
        click(backup, R.id.btn_backups);
        waitFor(() -> "手机备份成功".equals(toast()));
        JSONObject kid = frontPost("/mobileFuwu/appLicApply/getBackupKid.action", "51", new JSONObject().put("mobileIdentify", "860000000000001"));
        assertEquals("0", kid.getJSONObject("message_header").getString("errorCode"));

        changePin(company, "123456", "864200");
        assertEquals("修改PIN成功", toast());
        assertEquals("0", new LicenseSafeServer().loginLicense(context, "864200", ORG).get("errorCode"));

        click(company, R.id.cancelLicense);
        CancelLicenseActivity cancel = open(CancelLicenseActivity.class, started(CancelLicenseActivity.class));
        assertEquals("演示企业", ((android.widget.TextView) cancel.findViewById(R.id.tv_companyName)).getText().toString());
        click(cancel, R.id.btn_cancel);
        press(dialogSaying("是否交回本手机的电子营业执照"), android.content.DialogInterface.BUTTON_POSITIVE);
        press(dialogSaying("执照交回", "成功"), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", started("cn.gov.zenvimex.portal.activity.HomeActivity_").getBundleExtra("ResultBundle").getString("code"));
        assertNull(holderPhone(ORG));
        assertTrue(!new FileHelper(context).existsFile("license.txt"));
        assertEquals("30002", judge("company", ORG).get("errorCode"));
    }

    private static void enterSms(String phone) {
        waitFor(() -> LicenceFrontApi.instance().smsCode(phone) != null);
        android.app.AlertDialog sms = smsDialog();
        ((EditText) shadowOf(sms).getView()).setText(LicenceFrontApi.instance().smsCode(phone));
        press(sms, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    private static android.app.AlertDialog smsDialog() {
        android.app.AlertDialog[] found = new android.app.AlertDialog[1];
        waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d instanceof android.app.AlertDialog && d.isShowing() && shadowOf((android.app.AlertDialog) d).getView() instanceof EditText) {
                found[0] = (android.app.AlertDialog) d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    private Map<String, String> judge(String role, String id) {
        Map<String, String> judged = new HashMap<>();
        new JudgeCertDown().judgeCertDown(context, role, id, judged::putAll);
        return judged;
    }

    /** The certificates the front server lists (queryCert 206): of a phone ("phoneCode", as 安全中心 asks), or of a person by status. */
    private static org.json.JSONArray certs(String... query) throws Exception {
        JSONObject asked = new JSONObject();
        for (int i = 0; i < query.length; i += 2) {
            asked.put(query[i], query[i + 1]);
        }
        org.json.JSONArray rows = frontPost("/mobileFuwu/queryCert.action", "206", asked)
                .getJSONObject("message_content").getJSONArray("cerList");
        org.json.JSONArray certs = new org.json.JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            certs.put(new JSONObject(rows.getString(i)));
        }
        return certs;
    }

    /** The holder's phone of the licence this phone holds, as 更换持照人手机号 asks the front server; null when it holds none. */
    private static String holderPhone(String org) throws Exception {
        JSONObject info = frontPost("/mobileFuwu/appLicApply/getLicenceInfo.action", "51",
                new JSONObject().put("orgCode", org).put("phoneID", "860000000000001"));
        return "0".equals(info.getJSONObject("message_header").getString("errorCode"))
                ? info.getJSONObject("message_content").getString("phoneNum") : null;
    }

    /**
     * 安全中心's list of this phone's certificates: the account, registered and certified through the portal's API
     * (their screens have their own tests), logs in on the login screen, opens 我的, 安全中心 and 数字证书.
     */
    private static DownloadedListActivity safetyCentreList(String mobile, String name, String id) throws Exception {
        cn.gov.zenvimex.portal.PortalUser.register(mobile, "abc12345", name, id);
        cn.gov.zenvimex.portal.PortalUser.post("/api/user/real_name_auth", cn.gov.zenvimex.portal.PortalUser.map("mobile", mobile,
                "name", name, "id_number", id, "id_card_front", "AQ==", "id_card_back", "Ag==", "face_photo", "Aw==",
                "sign_date", "20200101", "expiry_date", "20400101"));
        Activity login = open(cn.gov.zenvimex.portal.activity.LoginActivity_.class, new Intent());
        type(login, R.id.username, mobile);
        type(login, R.id.passpwd, "abc12345");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        Activity home = open(cn.gov.zenvimex.portal.activity.HomeActivity_.class, new Intent());
        click(home, R.id.seller_rb);
        waitFor(() -> home.findViewById(R.id.layout_safety_center) != null);
        click(home, R.id.layout_safety_center);
        Activity safety = open(cn.gov.zenvimex.portal.activity.SafetyCenterActivity_.class,
                started(cn.gov.zenvimex.portal.activity.SafetyCenterActivity_.class));
        click(safety, R.id.certificate_layout);
        return open(DownloadedListActivity.class, started(DownloadedListActivity.class));
    }

    private static JSONObject frontPost(String path, String buss, JSONObject content) throws Exception {
        JSONObject msg = new JSONObject().put("message_header", new JSONObject().put("buss_id", buss)).put("message_content", content);
        return new JSONObject(com.quavovia.businessmodule.utils.Common.httpPost(com.quavovia.businessmodule.base.BasePath.mobileFuWu + path, msg.toString()));
    }

    /**
     * Scan-code login with the licence that fails: a wrong PIN, then, scanned again, the login server
     * gives no answer; each failure dialog and the result handed back carry that failure's code.
     */
    @Test
    public void failedScanLoginReportsItsOwnCode() throws Exception {
        downloadDemoLicence();
        CompanyActivity company = companyMenu();
        click(company, R.id.scanner_action);
        scan(company, "{\"random\":\"r-fail\",\"sysName\":\"全程电子化\"}");
        AuthorizeLogin login = open(AuthorizeLogin.class, started(AuthorizeLogin.class));
        type(login, R.id.et_password, "111111");
        click(login, R.id.confirmBtn);
        press(dialogSaying("错误代码：10010PIN码错误"), android.content.DialogInterface.BUTTON_POSITIVE);
        Intent back = started(CompanyActivity.class);
        assertEquals("10010PIN码错误", back.getBundleExtra("bundle").getString("code"));

        company = open(CompanyActivity.class, back);
        click(company, R.id.scanner_action);
        scan(company, "{\"random\":\"r-fail\",\"sysName\":\"全程电子化\"}");
        login = open(AuthorizeLogin.class, started(AuthorizeLogin.class));
        StubServer.route("/mobileFuwu/sign/retAllowLogin.action", req -> null);
        try {
            type(login, R.id.et_password, "123456");
            click(login, R.id.confirmBtn);
            press(dialogSaying("错误代码：10012"), android.content.DialogInterface.BUTTON_POSITIVE);
        } finally {
            StubServer.route("/mobileFuwu/sign/retAllowLogin.action", LicenceFrontApi.instance());
            net.openmob.mobileimsdk.android.ClientCoreSDK.getInstance().release();
        }
        Bundle failed = started(CompanyActivity.class).getBundleExtra("bundle");
        assertEquals("10012", failed.getString("code"));
        assertTrue(failed.getString("info").startsWith("授权登录出错"));
    }
}
