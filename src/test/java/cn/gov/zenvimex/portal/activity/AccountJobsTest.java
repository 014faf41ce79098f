/*
 * Runs each account job end to end under Robolectric. A test fills fields and clicks through the
 * app's screens, follows the intents they start, and checks the result in two places: the "JSGS"
 * preferences where the session lives, and the local server, read through PortalUser's API calls.
 * Accounts are registered through the API first; loggedIn and certified then seed a session, and
 * myTab opens the home screen's 我的 tab with the intents it started by itself drained. SMS steps
 * read their code from the server's outbox. Some tests install Robolectric shadows through @Config
 * to see what a screen hands to the platform.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.forget.ForgetPwd1stActivity_;
import cn.gov.zenvimex.portal.activity.forget.ForgetPwd2ndActivity_;
import cn.gov.zenvimex.portal.activity.phone.ChangePhone1stActivity_;
import cn.gov.zenvimex.portal.activity.phone.ChangePhone2rdActivity_;
import cn.gov.zenvimex.portal.activity.phone.ChangePhoneSuccessActivity_;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.Manifest;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.activity.card.ImagePagerActivity_;
import cn.gov.zenvimex.portal.activity.card.MyCardActivity_;
import cn.gov.zenvimex.portal.model.ReasonInfo;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.downloaded.DownloadedListActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.downloadInit.DownloadLicenseListActivity;
import com.quavovia.businessmodule.safeserver.CertSafeServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import stubshadows.ShadowCoreLib;

import static cn.gov.zenvimex.portal.PortalUser.dialogShowing;
import static cn.gov.zenvimex.portal.PortalUser.login;
import static cn.gov.zenvimex.portal.PortalUser.map;
import static cn.gov.zenvimex.portal.PortalUser.post;
import static cn.gov.zenvimex.portal.PortalUser.register;
import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.smsCode;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs run through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The "JSGS" preferences where the screens keep the session: access_token, expiry, mobile,
     * name, idNumber and flags such as certified.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server();
        com.quavovia.businessmodule.utils.CommConstant.phone_id = "";   // no device id left by another class: the screens read it as the phone gives it
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
    }

    /** A session as the log-in screen leaves it, for the jobs that start logged in. */
    private void loggedIn(String mobile, String password) throws Exception {
        // The account must already be registered. Unlike PortalUser.loggedIn, this stores only the
        // token, expiry and mobile, so name and idNumber are written separately where a test needs
        // them.
        JsonObject data = login(mobile, password, null).getAsJsonObject("data");
        prefs.edit().putString("access_token", data.get("accessToken").getAsString())
                .putString("expiry", data.get("expiry").getAsString()).putString("mobile", mobile).commit();
    }

    /**
     * Works on any TextView, EditText included, and sets the text directly without key events.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInFromTheMyTab() throws Exception {
        register("13900000001", "abc12345", "张三", "110101199003074514");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.seller_rb).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // With no session, the 我的 tab starts the log-in screen, and it is the first intent started
        // after setup.
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());

        LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
        type(screen, R.id.username, "13900000001");
        // One character is wrong, so the server refuses, the screen toasts the server's message,
        // and no token is stored.
        type(screen, R.id.passpwd, "abc1234x");
        screen.findViewById(R.id.login_button).performClick();
        waitFor(() -> "用户账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs.getString("access_token", ""));

        type(screen, R.id.passpwd, "abc12345");
        screen.findViewById(R.id.login_button).performClick();
        // The token appears only once the server's answer has been handled; the stored name comes
        // from the same answer, and the expiry must lie in the future.
        waitFor(() -> !prefs.getString("access_token", "").isEmpty());
        assertEquals("张三", prefs.getString("name", ""));
        assertTrue(Long.parseLong(prefs.getString("expiry", "0")) > System.currentTimeMillis());
    }

    @Test
    public void theSafeKeyboardTypesAHiddenPassword() {
        LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        TextView password = screen.findViewById(R.id.passpwd);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at (1,1) tap the password field, which brings up the app's own keyboard
        // in the window.
        password.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        password.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Keys are found through shownText, which goes by their visible labels, so a hidden view
        // with the same label is never clicked.
        shownText(screen.getWindow().getDecorView(), "a").performClick();
        shownText(screen.getWindow().getDecorView(), "7").performClick();
        assertEquals("a7", password.getText().toString());
        // PasswordTransformationMethod masks the typed characters on screen.
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        // Registering leaves one message in the outbox, so the wait below for more than one is a
        // wait for the reset code.
        register("13900000002", "old12345", "李四", "320102198511111239");
        ForgetPwd1stActivity_ first = Robolectric.buildActivity(ForgetPwd1stActivity_.class).setup().get();
        type(first, R.id.edit_phone, "13900000002");
        first.findViewById(R.id.reset_send).performClick();
        waitFor(() -> stubserver.PortalUserApi.outbox("13900000002").size() > 1);
        type(first, R.id.input_msg_code, smsCode("13900000002"));
        first.findViewById(R.id.next_layout).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity takes it on
        // the next line.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ForgetPwd2ndActivity_.class.getName(), next.getComponent().getClassName());

        ForgetPwd2ndActivity_ second = Robolectric.buildActivity(ForgetPwd2ndActivity_.class, next).setup().get();
        type(second, R.id.psw_val, "new12345");
        type(second, R.id.again_pwd_val, "new12345");
        second.findViewById(R.id.next_layout).performClick();
        waitFor(second::isFinishing);
        // Finishing the second step also leaves the first step finishing.
        assertTrue(first.isFinishing());
        // The new password logs in and the old one no longer does.
        assertTrue(login("13900000002", "new12345", null).get("success").getAsBoolean());
        assertFalse(login("13900000002", "old12345", null).get("success").getAsBoolean());
    }

    @Test
    public void resetAForgottenPasswordTypedWithATrailingSpace() throws Exception {
        register("13900000004", "old12345", "赵六", "320102198511111220");
        ForgetPwd1stActivity_ first = Robolectric.buildActivity(ForgetPwd1stActivity_.class).setup().get();
        // The trailing space must not reach the server: the code is read from the outbox of the
        // trimmed number, and the wait would time out otherwise.
        type(first, R.id.edit_phone, "13900000004 ");
        first.findViewById(R.id.reset_send).performClick();
        waitFor(() -> stubserver.PortalUserApi.outbox("13900000004").size() > 1);
        type(first, R.id.input_msg_code, smsCode("13900000004"));
        first.findViewById(R.id.next_layout).performClick();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        ForgetPwd2ndActivity_ second = Robolectric.buildActivity(ForgetPwd2ndActivity_.class, shadowOf(first).getNextStartedActivity()).setup().get();
        type(second, R.id.psw_val, "new12345");
        type(second, R.id.again_pwd_val, "new12345");
        second.findViewById(R.id.next_layout).performClick();
        waitFor(second::isFinishing);
        assertTrue(login("13900000004", "new12345", null).get("success").getAsBoolean());
        // The number stored in the preferences is the trimmed one.
        assertEquals("13900000004", prefs.getString("mobile", ""));
    }

    @Test
    public void changeThePassword() throws Exception {
        register("13900000003", "old12345", "王五", "110101199003070011");
        loggedIn("13900000003", "old12345");
        UPdatePasswordActivity_ screen = Robolectric.buildActivity(UPdatePasswordActivity_.class).setup().get();
        type(screen, R.id.login_oldpassword, "old12345");
        type(screen, R.id.login_newpassword, "new12345");
        type(screen, R.id.login_newpassword2, "new12345");
        // The title bar's right button submits the change; on success the token is removed and the
        // log-in screen is started.
        screen.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> prefs.getString("access_token", "").isEmpty());
        assertEquals(LoginActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login("13900000003", "new12345", null).get("success").getAsBoolean());
    }

    @Test
    public void openTheProfileByItsWordsAndEditIt() throws Exception {
        register("13900001001", "abc12345", "吴十", "110101199003079011");
        loggedIn("13900001001", "abc12345");
        HomeActivity_ home = myTab();
        // shownText finds the visible 个人信息 row, and opened waits for the screen it starts.
        shownText(home.getWindow().getDecorView(), "个人信息").performClick();
        PersonInfoActivity_ screen = Robolectric.buildActivity(PersonInfoActivity_.class, opened(home, PersonInfoActivity_.class)).setup().get();
        android.widget.EditText address = screen.findViewById(R.id.address);
        // Before edit mode, the fields cannot take focus.
        assertFalse(address.isFocusable());
        waitFor(() -> "吴十".equals(((TextView) screen.findViewById(R.id.name)).getText().toString()));
        // 编辑 switches to edit mode: the fields become focusable, the button reads 完成, and the
        // screen stays open.
        shownText(screen.getWindow().getDecorView(), "编辑").performClick();
        assertTrue(address.isFocusable());
        assertFalse(screen.isFinishing());
        assertEquals("完成", ((TextView) screen.findViewById(R.id.edit_btn)).getText().toString());
        type(screen, R.id.email, "wu@example.com");
        type(screen, R.id.zipCode, "210000");
        // Saving finishes the screen; the profile read back from the server must then hold both
        // values.
        screen.findViewById(R.id.tx_title_right).performClick();
        waitFor(screen::isFinishing);
        JsonObject user = post("/api/user/profile", map("access_token", prefs.getString("access_token", "")))
                .getAsJsonObject("body").getAsJsonObject("data");
        assertEquals("wu@example.com 210000", user.get("email").getAsString() + " " + user.get("zipCode").getAsString());
    }

    /** The shown view under root that says text, as a person finds it. */
    private static android.view.View shownText(android.view.View root, String text) {
        // Breadth-first from root, so the visible match nearest the root wins, and only shown
        // TextViews count.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(Collections.singleton(root));
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
            // The instanceof test in the loop condition means a view that is not a group adds
            // nothing to the queue.
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        // When no shown view has the text, the test fails with that text named.
        throw new AssertionError("nothing on the screen says " + text);
    }

    @Test
    public void changeThePhoneNumber() throws Exception {
        register("13900000005", "abc12345", "孙七", "110101199003070033");
        loggedIn("13900000005", "abc12345");
        ChangePhone1stActivity_ first = Robolectric.buildActivity(ChangePhone1stActivity_.class).setup().get();
        // The new number is typed on the first screen, which starts the second screen at once, so
        // its intent is already queued with no wait.
        type(first, R.id.edit_phone, "13900000015");
        first.findViewById(R.id.layout_start).performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(ChangePhone2rdActivity_.class.getName(), intent.getComponent().getClassName());
        ChangePhone2rdActivity_ screen = Robolectric.buildActivity(ChangePhone2rdActivity_.class, intent).setup().get();
        // The second screen sends the code to the new number when it starts; the wait covers that
        // request.
        waitFor(() -> !stubserver.PortalUserApi.outbox("13900000015").isEmpty());
        type(screen, R.id.input_msg_code, smsCode("13900000015"));
        screen.findViewById(R.id.tx_title_right).performClick();
        // The stored mobile switches to the new number once the server accepts the code.
        waitFor(() -> "13900000015".equals(prefs.getString("mobile", "")));
        assertEquals(ChangePhoneSuccessActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Afterwards the account logs in only with the new number.
        assertTrue(login("13900000015", "abc12345", null).get("success").getAsBoolean());
        assertFalse(login("13900000005", "abc12345", null).get("success").getAsBoolean());
    }

    @Test
    public void logInOnANewDeviceBySms() throws Exception {
        register("13900000006", "abc12345", "冯十二", "110101199003070044");
        // An API log-in with another device id comes first, so the screen's log-in below meets the
        // device-binding tip.
        login("13900000006", "abc12345", "old-phone");
        LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(screen, R.id.username, "13900000006");
        type(screen, R.id.passpwd, "abc12345");
        screen.findViewById(R.id.login_button).performClick();
        // The tip's dialog_negative button leads on to the SMS log-in screen.
        dialogShowing(screen.getString(R.string.device_binding_tip)).findViewById(R.id.dialog_negative).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceChangeLoginActivity_.class.getName(), next.getComponent().getClassName());

        DeviceChangeLoginActivity_ sms = Robolectric.buildActivity(DeviceChangeLoginActivity_.class, next).setup().get();
        // The SMS screen sends its code when it starts; the outbox already holds the sign-up code,
        // hence the wait for more than one message.
        waitFor(() -> stubserver.PortalUserApi.outbox("13900000006").size() > 1);
        type(sms, R.id.input_msg_code, smsCode("13900000006"));
        sms.findViewById(R.id.next_layout).performClick();
        // Confirming the code stores the session and the user's name.
        waitFor(() -> !prefs.getString("access_token", "").isEmpty());
        assertEquals("冯十二", prefs.getString("name", ""));
    }

    @Test
    public void logOutFromTheMyTab() throws Exception {
        register("13900000007", "abc12345", "陈十三", "110101199003070055");
        loggedIn("13900000007", "abc12345");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.seller_rb).performClick();
        waitFor(() -> home.findViewById(R.id.exit_login_layout) != null);
        // Drains what the home screen started during setup, so the log-in intent checked below is
        // the next one in the queue.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen opened by itself
        }
        home.findViewById(R.id.exit_login_layout).performClick();
        // The exit row opens a PopupWindow, and btn_2 on it confirms the log-out.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_2).performClick();
        // The token is already cleared when the click returns, without any wait.
        assertEquals("", prefs.getString("access_token", ""));
        assertEquals(LoginActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home screen with the 我的 tab open; what it opened by itself is passed over. */
    private HomeActivity_ myTab() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.seller_rb).performClick();
        // Waits until the tab's content, with exit_login_layout, is in the view tree.
        waitFor(() -> home.findViewById(R.id.exit_login_layout) != null);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen opened by itself
        }
        return home;
    }

    private static Intent opened(android.app.Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps each polled intent, and the first non-null one
        // must be of the given type. Polling consumes intents, so any screen started earlier and
        // not drained would fail the check.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String b64(byte[] data) {
        // NO_WRAP keeps the Base64 text on one line inside the form value.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** A logged-in account certified with these ID photos, as the app's session keeps it. */
    private void certified(String mobile, String name, String idNumber, byte[] front, byte[] back) throws Exception {
        register(mobile, "abc12345", name, idNumber);
        loggedIn(mobile, "abc12345");
        // real_name_auth with both ID photos and a face photo certifies the account on the server;
        // these photos are the ones the card screen later downloads.
        JsonObject r = post("/api/user/real_name_auth", map("access_token", prefs.getString("access_token", ""),
                "mobile", mobile, "name", name, "id_number", idNumber, "id_card_front", b64(front),
                "id_card_back", b64(back), "face_photo", b64(new byte[]{9, 9}), "sign_date", "20200101", "expiry_date", "20400101"));
        // The assertion message is the whole answer, so a refusal shows the server's reason.
        assertTrue(r.toString(), r.getAsJsonObject("body").get("success").getAsBoolean());
        // Sets the certified flag, idNumber and name in the session, as the screens read them from
        // the preferences.
        prefs.edit().putBoolean("certified", true).putString("idNumber", idNumber).putString("name", name).commit();
    }

    @Test
    public void viewMyIdCardPhotos() throws Exception {
        // Small arrays with different contents, so each downloaded file can be matched to its
        // side.
        byte[] front = {1, 2, 3, 4}, back = {5, 6, 7};
        certified("13900000008", "周八", "110101199003070066", front, back);
        HomeActivity_ home = myTab();
        home.findViewById(R.id.card_layout).performClick();
        MyCardActivity_ card = Robolectric.buildActivity(MyCardActivity_.class, opened(home, MyCardActivity_.class)).setup().get();
        // The card screen downloads the photos and stores their file paths under id_card_zm_path
        // for the front and id_card_fm_path for the back.
        waitFor(() -> !prefs.getString("id_card_zm_path", "").isEmpty() && !prefs.getString("id_card_fm_path", "").isEmpty());
        assertArrayEquals(front, Files.readAllBytes(new File(prefs.getString("id_card_zm_path", "")).toPath()));
        assertArrayEquals(back, Files.readAllBytes(new File(prefs.getString("id_card_fm_path", "")).toPath()));
        // shown at the card placeholder's size, not cropped to a 24 dp speck
        android.widget.ImageView frontPhoto = card.findViewById(R.id.front_id);
        waitFor(() -> frontPhoto.getDrawable() != null && frontPhoto.getDrawable().getIntrinsicWidth() >= 300);

        // Tapping the back photo opens the pager with both paths, front first, positioned at index
        // 1, the back.
        card.findViewById(R.id.back_id).performClick();
        Intent pager = opened(card, ImagePagerActivity_.class);
        assertEquals(Arrays.asList(prefs.getString("id_card_zm_path", ""), prefs.getString("id_card_fm_path", "")),
                Arrays.asList(pager.getStringArrayExtra("imageUrls")));
        ImagePagerActivity_ photos = Robolectric.buildActivity(ImagePagerActivity_.class, pager).setup().get();
        android.support.v4.view.ViewPager view = photos.findViewById(R.id.pager);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(1, view.getCurrentItem());
    }

    @Test
    @Config(shadows = ShadowCoreLib.class)
    public void personalCertificateFromTheSafetyCentre() throws Exception {
        ShadowCoreLib.reset();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This device id is sent as phoneCode in the certificate query below, which ties the
        // certificate to this phone.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
        certified("13900000009", "吴九", "110101199003070077", new byte[]{1}, new byte[]{2});
        HomeActivity_ home = myTab();
        home.findViewById(R.id.layout_safety_center).performClick();
        SafetyCenterActivity_ safety = Robolectric.buildActivity(SafetyCenterActivity_.class, opened(home, SafetyCenterActivity_.class)).setup().get();

        // no certificate on the phone: the offer to download leads to the module's download
        safety.findViewById(R.id.certificate_layout).performClick();
        // With no certificate held, the screen offers a download; dialog_negative accepts it and
        // starts the module's download screen with the user's details in a bundle.
        dialogShowing(safety.getString(R.string.down_cert_tip)).findViewById(R.id.dialog_negative).performClick();
        Bundle down = opened(safety, DownloadCertActivity.class).getBundleExtra("bundle");
        // userName, idCard and phoneNum come from the certified session, and returnPath names the
        // home screen.
        assertEquals(Arrays.asList("吴九", "110101199003070077", "13900000009", "410001", "directDownload", HomeActivity_.class.getName()),
                Arrays.asList(down.getString("userName"), down.getString("idCard"), down.getString("phoneNum"),
                        down.getString("areaCode"), down.getString("downloadType"), down.getString("returnPath")));

        // a certificate issued to this phone and held by its secure core: the module's list
        String id = "110101199003070077";
        CertSafeServer cert = new CertSafeServer();
        // Issues a key for this ID through the module's CertSafeServer; its public key and
        // signature feed the certificate request built next.
        java.util.Map<String, String> key = cert.issueCert(app, "123456", id);
        String p10 = new com.quavovia.businessmodule.phpkiTerminal.GenReqFunc().genCertRequest(key.get("basePubKey"),
                key.get("strSignature"), "吴九", "北京市", "北京市", "模拟测试中心", id, "wu@example.com");
        // The query message has a header with buss_id 212 and a content holding the request along
        // with the phone's number and device id; the answer's certEntity is the certificate to
        // import.
        org.json.JSONObject msg = new org.json.JSONObject().put("message_header", new org.json.JSONObject().put("buss_id", "212"))
                .put("message_content", new org.json.JSONObject().put("name", "吴九").put("certSN", id).put("certP10", p10)
                        .put("phoneNum", "13900000009").put("phoneCode", "860000000000009").put("token", "t9"));
        String entity = new org.json.JSONObject(com.quavovia.businessmodule.utils.Common.httpPost(
                com.quavovia.businessmodule.base.BasePath.mobileFuWu + "/mobileFuwu/queryCert.action", msg.toString()))
                .getJSONObject("message_content").getString("certEntity");
        // The import must report errorCode 0.
        assertEquals("0", cert.importCert(app, id, entity).get("errorCode"));
        // With a certificate now held, the same row opens the list of downloaded certificates
        // instead of the download offer.
        safety.findViewById(R.id.certificate_layout).performClick();
        Bundle list = opened(safety, DownloadedListActivity.class).getBundleExtra("bundle");
        // There is exactly one entry, and it names this ID.
        assertEquals(1, list.getStringArray("certList").length);
        assertTrue(list.getStringArray("certList")[0].contains(id));
        assertEquals(HomeActivity_.class.getName(), list.getString("returnPath"));
    }

    @Test
    public void licenceDownloadFromTheMyTab() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        certified("13900000010", "郑十", "110101199003070088", new byte[]{1}, new byte[]{2});
        HomeActivity_ home = myTab();
        home.findViewById(R.id.license_layout).performClick();
        // The licence row opens the module's list screen, set to return to the home screen.
        assertEquals(HomeActivity_.class.getName(), opened(home, DownloadLicenseListActivity.class).getBundleExtra("bundle").getString("returnPath"));

        // 我的执照: the module's download the first time, the licence page after it
        MyLicenseActivity_ mine = Robolectric.buildActivity(MyLicenseActivity_.class).setup().get();
        // A first MyLicenseActivity starts the module's download; a second one, built after it,
        // shows its scroller and starts nothing.
        assertEquals(MyLicenseActivity_.class.getName(), opened(mine, DownloadLicenseActivity.class).getBundleExtra("bundle").getString("returnPath"));
        mine = Robolectric.buildActivity(MyLicenseActivity_.class).setup().get();
        assertEquals(android.view.View.VISIBLE, mine.findViewById(R.id.scroller).getVisibility());
        assertEquals(null, shadowOf(mine).getNextStartedActivity());

        // 下载执照: the approved businesses of this ID, the licence after a face check
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server() + "/api/businesses/gth?access_token="
                + prefs.getString("access_token", "")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The business is posted as raw JSON with this user as participant, so it belongs to the
        // certified user's ID number.
        c.getOutputStream().write(("{\"name\":\"南京玄武郑十茶叶店\",\"regionId\":201,\"registeredAuthorityId\":2012,"
                + "\"participants\":[{\"name\":\"郑十\",\"idNumber\":\"110101199003070088\"}]}").getBytes("UTF-8"));
        String id = com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("body").get("data").getAsString();
        // Moves the business on the server to the approved 已核准 state, so that it appears among the
        // licences that can be downloaded.
        stubserver.PortalBusinessApi.advance(id, "L", "已核准", null);
        LicenseDownloadActivity_ licences = Robolectric.buildActivity(LicenseDownloadActivity_.class).setup().get();
        ListView rows = licences.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // getView builds the row directly, so its download button can be clicked.
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("南京玄武郑十茶叶店", ((TextView) row.findViewById(R.id.entityName)).getText().toString());
        row.findViewById(R.id.down).performClick();
        dialogShowing(licences.getString(R.string.take_photo_tip)).findViewById(R.id.dialog_negative).performClick();
        // The face check is started with type licenceDownLoad and the chosen business as
        // msgResults.
        Intent face = opened(licences, cn.gov.zenvimex.portal.activity.face.SignFaceActivity.class);
        assertEquals("licenceDownLoad", face.getStringExtra("type"));
        assertEquals(id, ((cn.gov.zenvimex.portal.mode.MsgResults) face.getSerializableExtra("msgResults")).getIdentifier());
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{9, 9});
        // The face screen is given this file through a system property; after it runs, the
        // collection-success dialog appears.
        System.setProperty("zenvimex.device.image", photo.getPath());
        cn.gov.zenvimex.portal.activity.face.SignFaceActivity check = Robolectric.buildActivity(
                cn.gov.zenvimex.portal.activity.face.SignFaceActivity.class, face).setup().get();
        dialogShowing(check.getString(R.string.collection_success)).findViewById(R.id.dialog_negative).performClick();
        Bundle download = opened(check, DownloadLicenseActivity.class).getBundleExtra("bundle");
        // societyCode must equal the entityIdentifier the server keeps for this business, looked
        // up by its identifier.
        assertEquals(stubserver.PortalBusinessApi.businesses().stream().filter(b -> id.equals(b.get("identifier").getAsString()))
                .findFirst().get().get("entityIdentifier").getAsString(), download.getString("societyCode"));
        assertEquals("南京玄武郑十茶叶店", download.getString("companyName"));
        System.clearProperty("zenvimex.device.image");
    }

    /** Records what a WebView is asked to post (Robolectric's ShadowWebView keeps loads only). */
    @Implements(android.webkit.WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set by postUrl; the test reads both fields through Shadow.extract.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void sendFeedback() throws Exception {
        // A session that expires one hour ahead, 3,600,000 ms from now.
        prefs.edit().putString("access_token", "x").putString("expiry", String.valueOf(System.currentTimeMillis() + 3600000))
                .putString("mobile", "13900000011").putString("name", "王十一").commit();
        HomeActivity_ home = myTab();
        home.findViewById(R.id.layout_feedback).performClick();
        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class, opened(home, FeedbackActivity_.class)).setup().get();
        android.webkit.WebView web = feedback.findViewById(R.id.webView);
        // Shadow.extract returns the PostingWebView that @Config installed for this WebView.
        PostingWebView shadow = org.robolectric.shadow.api.Shadow.extract(web);
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID", shadow.postedUrl);
        // The posted form carries the session's name as nickname and its mobile as openid.
        assertEquals("nickname=王十一&avatar=https://tucao.qq.com/static/desktop/img/products/def-product-logo.png&openid=13900000011",
                new String(shadow.postedData));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aboutAndClearTheCache() throws Exception {
        prefs.edit().putString("access_token", "x").putString("expiry", String.valueOf(System.currentTimeMillis() + 3600000)).commit();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A 4096-byte file, and 4096 / 1024 = 4.00, so the label reads "4.00 K".
        Files.write(new File(app.getCacheDir(), "page.tmp").toPath(), new byte[4096]);
        HomeActivity_ home = myTab();
        TextView size = home.findViewById(R.id.textCacheSize);
        assertEquals("4.00 K", size.getText().toString());
        home.findViewById(R.id.layout_cache).performClick();
        // Confirming empties the cache directory and resets the label to "0 K".
        dialogShowing("您确定要清空缓存？").findViewById(R.id.dialog_negative).performClick();
        assertEquals("0 K", size.getText().toString());
        assertFalse(new File(app.getCacheDir(), "page.tmp").exists());

        home.findViewById(R.id.layout_version).performClick();
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, opened(home, AboutActivity_.class)).setup().get();
        String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version label is V followed by the package's versionName.
        assertEquals("V" + name, ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /** Taps row i of a picker list and presses 完成; the result the picker hands back. */
    private static Intent pick(android.app.Activity picker, int row) {
        ListView list = picker.findViewById(R.id.select_list);
        // getView makes a fresh row view, and clicking its select_layout chooses that row in the
        // picker.
        list.getAdapter().getView(row, null, list).findViewById(R.id.select_layout).performClick();
        picker.findViewById(R.id.tx_title_right).performClick();
        // With a row chosen, 完成 finishes the picker; the result intent carries name and id extras.
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void pickersOfTheForms() throws Exception {
        register("13900000012", "abc12345", "钱十二", "110101199003070099");
        loggedIn("13900000012", "abc12345");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // registration authorities of 玄武区 (201), the earlier choice checked
        Intent in = new Intent(app, SelectTypeActivity_.class).putExtra("type", "depertment").putExtra("area_id", "201").putExtra("valueId", "2012");
        SelectTypeActivity_ type = Robolectric.buildActivity(SelectTypeActivity_.class, in).setup().get();
        ListView list = type.findViewById(R.id.select_list);
        // valueId preselects 2012, so 完成 returns it without any tap, once the list has loaded its
        // two rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        type.findViewById(R.id.tx_title_right).performClick();
        assertEquals("2012", shadowOf(type).getResultIntent().getStringExtra("id"));
        type = Robolectric.buildActivity(SelectTypeActivity_.class, new Intent(app, SelectTypeActivity_.class).putExtra("type", "town").putExtra("area_id", "201")).setup().get();
        ListView towns = type.findViewById(R.id.select_list);
        waitFor(() -> towns.getAdapter().getCount() == 2);
        // Row 1 of the two towns for area 201.
        Intent town = pick(type, 1);
        assertEquals(Arrays.asList("新街口街道", "20102"), Arrays.asList(town.getStringExtra("name"), town.getStringExtra("id")));

        // industry characteristics searched by keyword
        SelectGeneralOptionsActivity_ options = Robolectric.buildActivity(SelectGeneralOptionsActivity_.class,
                new Intent(app, SelectGeneralOptionsActivity_.class).putExtra("type", "2")).setup().get();
        ListView all = options.findViewById(R.id.select_list);
        // Type 2 lists ten options; the keyword 服 narrows them to two, and row 1 of those is
        // returned.
        waitFor(() -> all.getAdapter().getCount() == 10);
        TextView search = options.findViewById(R.id.text_search);
        search.setText("服");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> all.getAdapter().getCount() == 2);
        Intent option = pick(options, 1);
        assertEquals(Arrays.asList("服饰", "2"), Arrays.asList(option.getStringExtra("name"), option.getStringExtra("id")));

        // closing reasons from the dictionary cache
        ReasonInfo moved = new ReasonInfo();
        moved.setId(3);
        moved.setName("经营场所搬迁");
        ReasonInfo ended = new ReasonInfo();
        ended.setId(4);
        ended.setName("停止经营");
        // The reason cache is written directly with two reasons. valueId 3 preselects the first,
        // and tapping row 1 replaces that choice.
        SharedPredUtil.setReasonInfo(app, Arrays.asList(moved, ended), "1");
        SelectReasonActivity_ reason = Robolectric.buildActivity(SelectReasonActivity_.class,
                new Intent(app, SelectReasonActivity_.class).putExtra("type", "reason").putExtra("valueId", "3")).setup().get();
        Intent why = pick(reason, 1);
        assertEquals(Arrays.asList("停止经营", "4"), Arrays.asList(why.getStringExtra("name"), why.getStringExtra("id")));
    }

    @Test
    public void aPickIsDroppedWhenTheOptionsAreSearchedAgain() {
        SelectGeneralOptionsActivity_ options = Robolectric.buildActivity(SelectGeneralOptionsActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectGeneralOptionsActivity_.class).putExtra("type", "2")).setup().get();
        ListView all = options.findViewById(R.id.select_list);
        waitFor(() -> all.getAdapter().getCount() == 10);
        // Row 0 is picked before the search runs.
        all.getAdapter().getView(0, null, all).findViewById(R.id.select_layout).performClick();
        TextView search = options.findViewById(R.id.text_search);
        search.setText("服");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> all.getAdapter().getCount() == 2);
        // nothing shows as picked now, so 完成 asks for a pick instead of returning the old one
        options.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> options.getString(R.string.select_one).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(options.isFinishing());
    }

    @Test
    public void organizationFormSearchWithoutAMatchKeepsTheKeyword() {
        SelectGeneralOptionsActivity_ options = Robolectric.buildActivity(SelectGeneralOptionsActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectGeneralOptionsActivity_.class).putExtra("type", "1")).setup().get();
        ListView all = options.findViewById(R.id.select_list);
        // Type 1 lists four organization forms.
        waitFor(() -> all.getAdapter().getCount() == 4);
        TextView search = options.findViewById(R.id.text_search);
        search.setText("合伙");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // With no match, keyword_empty shows the keyword that was typed.
        waitFor(() -> "合伙".equals(((TextView) options.findViewById(R.id.keyword_empty)).getText().toString()));
        assertEquals(0, all.getAdapter().getCount());
        // sure_btn returns the keyword itself as the name, with an empty id.
        options.findViewById(R.id.sure_btn).performClick();
        Intent typed = shadowOf(options).getResultIntent();
        assertEquals(Arrays.asList("合伙", ""), Arrays.asList(typed.getStringExtra("name"), typed.getStringExtra("id")));
    }

    @Test
    public void aRefusedCameraEndsInTheLivenessScreensRefusal() {
        // the camera not granted: 开始 asks, and the system answers at once with an empty (cancelled) result,
        // as the screen's own request from its start is still open
        cn.gov.zenvimex.portal.activity.silentliveness.LivenessMainActivity liveness = Robolectric.buildActivity(
                cn.gov.zenvimex.portal.activity.silentliveness.LivenessMainActivity.class).setup().get();
        // btn_start is looked up inside layout_top.
        liveness.findViewById(R.id.layout_top).findViewById(R.id.btn_start).performClick();
        // The permission-error toast shows, and the screen stays open.
        assertEquals(liveness.getString(R.string.txt_error_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(liveness.isFinishing());
    }
}
