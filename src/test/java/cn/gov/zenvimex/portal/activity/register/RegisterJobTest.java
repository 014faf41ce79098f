/*
 * Walks the real-name registration, the certification of a logged-in user, the ID card replacement
 * and remote verification through their real screens, each test filling fields and clicking
 * buttons in turn. next() takes the screen the current one started from the started-activity
 * queue, builds it with that intent and records its controller in listening, and tearDown destroys
 * those controllers. Screens started for a result, such as the OCR camera and the silent liveness
 * check, are run by device(), which hands their result straight back. For the failure branches,
 * tearDown and listening.clear() close the finished flow, then again() reopens an earlier screen
 * with the intent saved from the first pass. Accounts, logins and SMS codes go through the
 * PortalUser helpers.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.face.FaceLivenessExpActivity;
import cn.gov.zenvimex.portal.activity.silentliveness.LivenessMainActivity;
import cn.gov.zenvimex.portal.activity.silentliveness.SilentLivenessActivity;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.quavovia.businessmodule.main.downloadcert.lineVerify.IDVerification;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static cn.gov.zenvimex.portal.PortalUser.dialogShowing;
import static cn.gov.zenvimex.portal.PortalUser.login;
import static cn.gov.zenvimex.portal.PortalUser.map;
import static cn.gov.zenvimex.portal.PortalUser.post;
import static cn.gov.zenvimex.portal.PortalUser.register;
import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.smsCode;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with real name: phone, SMS code, ID photos (OCR camera), ID fields, liveness, password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * Polls the starts of from, taking intents one at a time; those for other classes are consumed
     * and dropped, and pulling stops at the first match, so later starts stay queued. found is a
     * one-element array so the lambda can set it.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // screens started for a result (devices) are run by device(); skip them here
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                // A non-matching intent stores null, which keeps the loop going; a match ends it.
                found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        // Built with the app's own intent so the screen sees the extras it was given; setup runs
        // it through create, start and resume.
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, found[0]).setup();
        listening.add(screen);
        return screen.get();
    }

    /** The intent of a screen that from started (not run here). */
    private static Intent started(Activity from, Class<?> type) {
        // Matches as next() does but builds nothing, so a test can inspect the extras of a screen
        // outside the flow.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs a device screen the activity started for a result and hands its result back. */
    private static void device(Activity from, Class<? extends Activity> type) {
        // Waits for a start made for a result, removes it, and asserts it targets the expected
        // device class.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        // The device screen runs with the request intent; its result code and intent then go back
        // to from through receiveResult, as the system would deliver them.
        Activity device = Robolectric.buildActivity(type, request).setup().get();
        shadowOf(from).receiveResult(request, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Asserts the label before clicking, so a dialog whose negative button reads otherwise fails
     * here.
     */
    private static void press(Dialog dialog, String text) {
        TextView button = dialog.findViewById(R.id.dialog_negative);
        assertEquals(text, button.getText().toString());
        button.performClick();
    }

    /**
     * Temporary JPEG written in setUp.
     */
    private File photo;
    /** Screens that listen to app-wide (static) broadcasts; closed after each test. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> listening = new java.util.ArrayList<>();

    /**
     * Skips controllers already destroyed, so a test can call this midway and JUnit can call it
     * again at the end.
     */
    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> c : listening) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server();
        com.quavovia.businessmodule.utils.CommConstant.phone_id = "";   // no device id left by another class: the screens read it as the phone gives it
        // A 64 by 48 RGB image saved as JPEG; its path goes into the system property set below.
        photo = File.createTempFile("device", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        System.setProperty("zenvimex.device.image", photo.getPath());
        // Granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The ID fields of a card, then liveness (Baidu check and silent check). */
    private void idAndFace(Activity fields, String name, String idNumber, String expiry) {
        // face() first, then the silent liveness screen that the liveness screen starts for a
        // result.
        device(face(fields, name, idNumber, expiry), SilentLivenessActivity.class);
    }

    /** The ID fields of a card sent on, the Baidu capture confirmed and checked; the liveness screen. */
    private LivenessMainActivity face(Activity fields, String name, String idNumber, String expiry) {
        set(fields, R.id.et_name, name);
        set(fields, R.id.et_id_num, idNumber);
        set(fields, R.id.et_address, "北京市东城区");
        set(fields, R.id.tv_start_date, "2020-01-01");
        set(fields, R.id.tv_end_date, expiry);
        // Sends the fields on; the liveness screen should be started next.
        fields.findViewById(R.id.tx_title_right).performClick();

        LivenessMainActivity liveness = next(fields, LivenessMainActivity.class);
        waitFor(() -> ((android.widget.ImageView) liveness.findViewById(R.id.gifView)).getDrawable() != null);   // the start page's picture shows
        // The start button is looked up inside layout_top.
        liveness.findViewById(R.id.layout_top).findViewById(R.id.btn_start).performClick();
        FaceLivenessExpActivity face = next(liveness, FaceLivenessExpActivity.class);
        // Confirms the capture screen's success dialog, waits until that screen finishes, and
        // hands the liveness screen back for the caller's next step.
        press(dialogShowing(face.getString(R.string.collection_success)), "确定");
        waitFor(face::isFinishing);
        return liveness;
    }

    /** From the choice of online certification through ID photos, ID fields and liveness; the ID screen. */
    private Register4thActivity_ certify(RegisterCertificationActivity_ kind, String name, String idNumber) throws Exception {
        // layout1 opens online certification; the ID photos screen comes next.
        kind.findViewById(R.id.layout1).performClick();
        return idPhotosAndFace(next(kind, Register3rdActivity_.class), name, idNumber);
    }

    /** From the ID photos through ID fields and liveness; the ID screen. */
    private Register4thActivity_ idPhotosAndFace(Register3rdActivity_ photos, String name, String idNumber) throws Exception {
        // Kept so fields() can later reopen the photos screen with this same intent once the flow
        // is closed.
        toPhotos = photos.getIntent();
        Register4thActivity_ fields = fields(photos);
        // An expiry well in the future, so the card counts as valid.
        idAndFace(fields, name, idNumber, "2040-01-01");
        return fields;
    }

    /** The intent the ID photos screen was opened with. */
    private Intent toPhotos;

    /** Both sides taken with the OCR camera: each is stored once the screen's Glide step has shown it. */
    private static void takePhotos(Activity screen) {
        // Front, then back, each on its own button.
        for (int id : new int[]{R.id.img_card_front_button, R.id.img_card_back_button}) {
            android.widget.ImageView side = screen.findViewById(id);
            // The drawable before the click; the wait below compares by reference, so it ends only
            // when a new drawable object is set.
            android.graphics.drawable.Drawable before = side.getDrawable();
            side.performClick();
            // The camera is started for a result and is run by device().
            device(screen, CameraActivity.class);
            waitFor(() -> side.getDrawable() != before);
            // scaled to the card placeholder: a readable photo, not a speck
            assertTrue(((android.graphics.drawable.BitmapDrawable) side.getDrawable()).getBitmap().getWidth() >= 300);
        }
    }

    /** The ID photos taken and sent on; the next screen. */
    private <T extends Activity> T photosSent(Activity photos, Class<T> type) {
        takePhotos(photos);
        // The title's right button sends both photos on.
        photos.findViewById(R.id.tx_title_right).performClick();
        return next(photos, type);
    }

    /** A screen opened again with the intent the app opened it with before (its earlier screens closed). */
    private <T extends Activity> T again(Class<T> type, Intent intent) {
        // Built straight from the saved intent, with no earlier screens; recorded so tearDown
        // closes it.
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        listening.add(screen);
        return screen.get();
    }

    private Register4thActivity_ fields(Activity photos) {
        return photosSent(photos, Register4thActivity_.class);
    }

    /** The ID photos step again; the ID screen. */
    private Register4thActivity_ fields() {
        // Needs toPhotos from an earlier idPhotosAndFace; retakes both photos and returns the new
        // ID fields screen.
        return fields(again(Register3rdActivity_.class, toPhotos));
    }

    @Test
    public void registerWithRealName() throws Exception {
        Register1stActivity_ first = Robolectric.buildActivity(Register1stActivity_.class).setup().get();
        set(first, R.id.edit_phone, "13900000201");
        // Submits the phone number; the SMS code screen should start.
        first.findViewById(R.id.start_layout).performClick();
        Register2ndActivity_ sms = next(first, Register2ndActivity_.class);
        // Waits until the outbox for this number has a message, so smsCode has a code to read.
        waitFor(() -> !stubserver.PortalUserApi.outbox("13900000201").isEmpty());
        set(sms, R.id.input_msg_code, smsCode("13900000201"));
        sms.findViewById(R.id.next_layout).performClick();
        // Online certification through photos, fields and liveness, ending on the ID fields
        // screen.
        Register4thActivity_ fields = certify(next(sms, RegisterCertificationActivity_.class), "钱十一", "110105198001011238");

        // After liveness succeeds, the password screen follows.
        Register5thActivity_ password = next(fields, Register5thActivity_.class);
        set(password, R.id.psw_val, "pass1234");
        set(password, R.id.again_pwd_val, "pass1234");
        password.findViewById(R.id.next_layout).performClick();
        // The password screen finishes, then the certificate download intent's bundle must name
        // the log-in screen as returnPath.
        waitFor(password::isFinishing);
        // the certificate download follows, and returns to the log-in
        assertEquals(cn.gov.zenvimex.portal.activity.LoginActivity_.class.getName(), started(password,
                com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity.class).getBundleExtra("bundle").getString("returnPath"));

        // A fresh log-in through the API shows the account now has the entered name and is
        // certified.
        JsonObject user = login("13900000201", "pass1234", null).getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("钱十一", user.get("name").getAsString());
        assertTrue(user.get("certified").getAsBoolean());

        // step 4 again: a wrong check character fails the face check (the failure page, whose retry closes it) ...
        tearDown();
        listening.clear();
        // The ID number differs only in its last character; the liveness screen then starts the
        // error page instead of the password screen.
        RegisterErrorActivity_ failed = next(face(fields(), "钱十一", "110105198001011239", "2040-01-01"), RegisterErrorActivity_.class);
        failed.findViewById(R.id.again_btn).performClick();
        assertTrue(failed.isFinishing());
        // ... and an expired card fails the province check: its message, no password step
        tearDown();
        listening.clear();
        // Photos retaken on a reopened photos screen.
        fields = fields();
        // Clears queued starts so the loop at the end sees only what this attempt starts.
        shadowOf(fields).clearNextStartedActivities();
        idAndFace(fields, "钱十一", "110105198001011238", "2020-06-30");
        press(dialogShowing("身份证已过期,请更新身份证"), "确定");
        // Drains every start; contains on the plain class name also catches the generated
        // Register5thActivity_, whose name begins with it.
        for (Intent i = shadowOf(fields).getNextStartedActivity(); i != null; i = shadowOf(fields).getNextStartedActivity()) {
            assertFalse(String.valueOf(i.getComponent()).contains(Register5thActivity.class.getName()));
        }
    }

    @Test
    public void certifyALoggedInUserFromTheMyTab() throws Exception {
        // Registers and logs in, then stores the token, expiry and mobile so the home screen opens
        // with a session.
        register("13900000202", "pass1234", "孙十四", "320106199202023331");
        JsonObject data = login("13900000202", "pass1234", null).getAsJsonObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", android.content.Context.MODE_PRIVATE).edit()
                .putString("access_token", data.get("accessToken").getAsString())
                .putString("expiry", data.get("expiry").getAsString()).putString("mobile", "13900000202").commit();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // Opens the tab, then waits until the certify entry exists before clicking it.
        home.findViewById(R.id.seller_rb).performClick();
        waitFor(() -> home.findViewById(R.id.certified_no) != null);
        home.findViewById(R.id.certified_no).performClick();
        RegisterCertificationActivity_ online = next(home, RegisterCertificationActivity_.class);
        // Kept so the offline branch can reopen this screen with the same intent.
        Intent certification = online.getIntent();
        Register4thActivity_ fields = certify(online, "孙十四", "320106199202023331");

        // the certificate module's download follows the server's certification
        waitFor(() -> fields.getSharedPreferences("JSGS", android.content.Context.MODE_PRIVATE).getBoolean("certified", false));
        // Its bundle carries name, ID number, phone, area code and download type in the order the
        // list compares them.
        android.os.Bundle cert = started(fields, com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity.class).getBundleExtra("bundle");
        assertEquals(java.util.Arrays.asList("孙十四", "320106199202023331", "13900000202", "410001", "directDownload"),
                java.util.Arrays.asList(cert.getString("userName"), cert.getString("idCard"), cert.getString("phoneNum"),
                        cert.getString("areaCode"), cert.getString("downloadType")));
        // Here returnPath names the face completion screen, unlike registration, which names the
        // log-in.
        assertEquals(cn.gov.zenvimex.portal.activity.face.FaceCompleteActivity_.class.getName(), cert.getString("returnPath"));
        JsonObject user = login("13900000202", "pass1234", null).getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("孙十四", user.get("name").getAsString());
        assertTrue(user.get("certified").getAsBoolean());
        // 核验型: after liveness the licence module's offline check, where the person is known (checked at a counter):
        // name, ID number and phone, the SMS code, the certificate downloaded; its answer matches and the data are collected
        tearDown();
        listening.clear();
        // The certification screen reopened alone; layout4 opens the offline check.
        org.robolectric.android.controller.ActivityController<RegisterCertificationActivity_> kind =
                Robolectric.buildActivity(RegisterCertificationActivity_.class, certification).setup();
        listening.add(kind);
        kind.get().findViewById(R.id.layout4).performClick();
        Register4thActivity_ offline = idPhotosAndFace(next(kind.get(), Register3rdActivity_.class), "孙十四", "320106199202023331");
        // Polls the head of the for-result queue without removing it until it is the
        // IDVerification request.
        Intent[] reader = new Intent[1];
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(offline).peekNextStartedActivityForResult();
            reader[0] = r != null && r.intent.getComponent() != null
                    && IDVerification.class.getName().equals(r.intent.getComponent().getClassName()) ? r.intent : null;
            return reader[0] != null;
        });
        // Device id and phone-state permission are set before the check screen is built.
        shadowOf((android.telephony.TelephonyManager) offline.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("860000000000202");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        IDVerification check = Robolectric.buildActivity(IDVerification.class, reader[0]).setup().get();
        // The licence module's test helper runs the offline check with name, ID number and phone.
        com.quavovia.businessmodule.LicenceJobsTest.offlineCheck(check, "孙十四", "320106199202023331", "13900000202");
        // The check's result goes back to the ID screen, which should then start the success
        // screen.
        shadowOf(offline).receiveResult(reader[0], shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        next(offline, RegisterFaceSuccessActivity_.class);
    }

    @Test
    public void replaceTheIdCard() throws Exception {
        register("13900000203", "pass1234", "李十五", "110105198001011246");
        JsonObject data = login("13900000203", "pass1234", null).getAsJsonObject("data");
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", android.content.Context.MODE_PRIVATE);
        // the account certified (the certification has its own test); the session as the log-in leaves it
        assertTrue(post("/api/user/real_name_auth", map("access_token", data.get("accessToken").getAsString(), "mobile", "13900000203",
                "name", "李十五", "id_number", "110105198001011246", "id_card_front", "AQI=", "id_card_back", "AwQ=",
                "face_photo", "BwcH", "sign_date", "20200101", "expiry_date", "20400101")).getAsJsonObject("body").get("success").getAsBoolean());
        prefs.edit().putString("access_token", data.get("accessToken").getAsString())
                .putString("expiry", data.get("expiry").getAsString()).putString("mobile", "13900000203")
                .putBoolean("certified", true).putString("idNumber", "110105198001011246").commit();
        // 我的 -> 我的证件 -> 更新 -> 身份证: both sides with the OCR camera, then the card's fields
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.seller_rb).performClick();
        waitFor(() -> home.findViewById(R.id.card_layout) != null);
        home.findViewById(R.id.card_layout).performClick();
        cn.gov.zenvimex.portal.activity.card.MyCardActivity_ card = next(home, cn.gov.zenvimex.portal.activity.card.MyCardActivity_.class);
        card.findViewById(R.id.tx_title_right).performClick();
        // The kinds pop up as a list; its first entry must be the ID card, chosen by position 0.
        android.widget.ListView kinds = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("身份证", kinds.getAdapter().getItem(0));
        kinds.performItemClick(null, 0, 0);
        cn.gov.zenvimex.portal.activity.card.ChangeCard1stActivity_ photos = next(card, cn.gov.zenvimex.portal.activity.card.ChangeCard1stActivity_.class);
        // Kept for the failure branch, which reopens the photos screen with it.
        Intent toCardPhotos = photos.getIntent();
        cn.gov.zenvimex.portal.activity.card.ChangeCard2ndActivity_ fields = photosSent(photos, cn.gov.zenvimex.portal.activity.card.ChangeCard2ndActivity_.class);
        // A new expiry for the replacement card.
        idAndFace(fields, "李十五", "110105198001011246", "2045-06-30");

        next(fields, cn.gov.zenvimex.portal.activity.card.ChangeCardSuccessActivity_.class);
        JsonObject user = login("13900000203", "pass1234", null).getAsJsonObject("data").getAsJsonObject("user");
        // The server returns the expiry as the digits of the date typed on screen, with the dashes
        // dropped.
        assertEquals("20450630", user.get("expiryDate").getAsString());

        // a card whose number fails the face check: the error page, whose retry closes it; the held card stays
        tearDown();
        listening.clear();
        fields = photosSent(again(cn.gov.zenvimex.portal.activity.card.ChangeCard1stActivity_.class, toCardPhotos),
                cn.gov.zenvimex.portal.activity.card.ChangeCard2ndActivity_.class);
        // An ID number differing in its last character leads the liveness screen to the card error
        // page.
        Activity failed = next(face(fields, "李十五", "110105198001011247", "2050-06-30"),
                cn.gov.zenvimex.portal.activity.card.ChangeCardErrorActivity_.class);
        failed.findViewById(R.id.again_btn).performClick();
        assertTrue(failed.isFinishing());
        // The failed attempt leaves the expiry stored by the successful replacement.
        assertEquals("20450630", login("13900000203", "pass1234", null).getAsJsonObject("data").getAsJsonObject("user")
                .get("expiryDate").getAsString());
    }

    /** Remote verification from its first screen (the home feature's): the number checked, SMS code, ID photos, fields, liveness. */
    private Register4thActivity_ remote(String phone, String name, String idNumber, Runnable meanwhile) throws Exception {
        // Recorded in listening so tearDown destroys it with the rest of the flow.
        org.robolectric.android.controller.ActivityController<cn.gov.zenvimex.portal.activity.home.RemoteVerificationActivity_> check =
                Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.home.RemoteVerificationActivity_.class).setup();
        listening.add(check);
        set(check.get(), R.id.et_number, phone);
        // Submits the number; the SMS code screen follows.
        check.get().findViewById(R.id.tx_title_right).performClick();
        Register2ndActivity_ sms = next(check.get(), Register2ndActivity_.class);
        waitFor(() -> !stubserver.PortalUserApi.outbox(phone).isEmpty());
        set(sms, R.id.input_msg_code, smsCode(phone));
        sms.findViewById(R.id.next_layout).performClick();
        Register3rdActivity_ photos = next(sms, Register3rdActivity_.class);
        // Runs once the photos screen is up, before photos and liveness, so a test can change the
        // server's state midway.
        meanwhile.run();
        return idPhotosAndFace(photos, name, idNumber);
    }

    @Test
    public void remoteVerificationResults() throws Exception {
        Register4thActivity_ fields = remote("13900000204", "周十六", "110105198001011254", () -> { });
        RemoteVerificationSuccessActivity_ done = next(fields, RemoteVerificationSuccessActivity_.class);
        // The tip names the phone number as the user name.
        assertTrue(((TextView) done.findViewById(R.id.tv_tip_one)).getText().toString().contains("用户名为13900000204,"));
        // The last SMS sent to the number holds the password: the pattern keeps the digits after
        // 密码为, so a message ending in 密码为123456 yields 123456.
        String password = stubserver.PortalUserApi.outbox("13900000204").get(stubserver.PortalUserApi.outbox("13900000204").size() - 1)
                .replaceAll(".*密码为(\\d+).*", "$1");
        // Logging in with that password proves the account exists and is certified.
        assertTrue(login("13900000204", password, null).getAsJsonObject("data").getAsJsonObject("user").get("certified").getAsBoolean());
        // The completion button starts the home screen and finishes the success screen.
        done.findViewById(R.id.complate_btn).performClick();
        assertEquals(HomeActivity_.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
        tearDown(); // the closed flow's screens go away, as on the device
        listening.clear();

        // the number was registered in the meantime: the failure page, whose retry closes it
        fields = remote("13900000205", "吴十七", "110105198001011262", () -> {
            try {
                register("13900000205", "pass1234", "吴十七", "110105198001011270");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // With the number taken, the ID screen leads to the error page, whose retry button closes
        // it.
        RemoteVerficationErrorActivity_ failed = next(fields, RemoteVerficationErrorActivity_.class);
        failed.findViewById(R.id.again_btn).performClick();
        assertTrue(failed.isFinishing());
    }
}
