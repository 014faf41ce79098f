package cn.gov.zenvimex.portal.activity.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.face.FaceLivenessExpActivity;
import cn.gov.zenvimex.portal.activity.silentliveness.LivenessMainActivity;
import cn.gov.zenvimex.portal.activity.silentliveness.SilentLivenessActivity;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static cn.gov.zenvimex.portal.PortalUser.login;
import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.smsCode;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with real name: phone, SMS code, ID photos (OCR camera), ID fields, liveness, password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterJobTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs a device screen the activity started for a result and hands its result back. */
    private static void device(Activity from, Class<? extends Activity> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        Activity device = Robolectric.buildActivity(type, request).setup().get();
        System.err.println("DBG " + type + " " + shadowOf(device).getResultCode() + " " + request.getStringExtra("outputFilePath") + " " + (request.getStringExtra("outputFilePath") == null ? "" : new java.io.File(request.getStringExtra("outputFilePath")).length()));
        shadowOf(from).receiveResult(request, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.dialog_negative);
        assertEquals(text, button.getText().toString());
        button.performClick();
    }

    @Test
    public void registerWithRealName() throws Exception {
        server();
        File photo = File.createTempFile("device", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        System.setProperty("zenvimex.device.image", photo.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        Register1stActivity_ first = Robolectric.buildActivity(Register1stActivity_.class).setup().get();
        set(first, R.id.edit_phone, "13900000201");
        first.findViewById(R.id.start_layout).performClick();
        Register2ndActivity_ sms = next(first, Register2ndActivity_.class);
        waitFor(() -> !stubserver.PortalUserApi.outbox("13900000201").isEmpty());
        set(sms, R.id.input_msg_code, smsCode("13900000201"));
        sms.findViewById(R.id.next_layout).performClick();
        RegisterCertificationActivity_ kind = next(sms, RegisterCertificationActivity_.class);
        kind.findViewById(R.id.layout1).performClick();

        Register3rdActivity_ photos = next(kind, Register3rdActivity_.class);
        photos.findViewById(R.id.img_card_front_button).performClick();
        device(photos, CameraActivity.class);
        photos.findViewById(R.id.img_card_back_button).performClick();
        device(photos, CameraActivity.class);
        waitFor(() -> !photos.getSharedPreferences("JSGS", 0).getString("back_IDCard_path", "").isEmpty());
        photos.findViewById(R.id.tx_title_right).performClick();

        Register4thActivity_ fields = next(photos, Register4thActivity_.class);
        set(fields, R.id.et_name, "钱十一");
        set(fields, R.id.et_id_num, "110101199003074514");
        set(fields, R.id.et_address, "北京市东城区");
        set(fields, R.id.tv_start_date, "2020-01-01");
        set(fields, R.id.tv_end_date, "2040-01-01");
        fields.findViewById(R.id.tx_title_right).performClick();

        LivenessMainActivity liveness = next(fields, LivenessMainActivity.class);
        liveness.findViewById(R.id.btn_start).performClick();
        FaceLivenessExpActivity face = next(liveness, FaceLivenessExpActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        press("确定");
        waitFor(face::isFinishing);
        device(liveness, SilentLivenessActivity.class);

        Register5thActivity_ password = next(fields, Register5thActivity_.class);
        set(password, R.id.psw_val, "pass1234");
        set(password, R.id.again_pwd_val, "pass1234");
        password.findViewById(R.id.next_layout).performClick();
        waitFor(password::isFinishing);

        JsonObject user = login("13900000201", "pass1234", null).getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("钱十一", user.get("name").getAsString());
        assertTrue(user.get("certified").getAsBoolean());
    }
}
