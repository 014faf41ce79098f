package cn.gov.zenvimex.portal;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.util.MD5;
import cn.gov.zenvimex.portal.util.SHA1;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.PortalUserApi;
import stubserver.StubServer;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Test help for the account jobs: the stand-in server, accounts made through its API, waiting for answers. */
public final class PortalUser {
    private PortalUser() {
    }

    /** Starts the stand-in server and points the app at it. */
    public static String server() {
        String base = StubServer.start();
        System.setProperty("zenvimex.server", base);
        return base;
    }

    /** A form POST to the portal API, signed as the app signs; the answer's JSON. */
    public static JsonObject post(String path, Map<String, String> params) throws Exception {
        Map<String, String> p = new LinkedHashMap<>(params);
        p.put("sign", SHA1.signRequestParameters(params));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return postRaw(path, form.toString());
    }

    public static JsonObject postRaw(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The last code the server "sent" to mobile. */
    public static String smsCode(String mobile) {
        List<String> box = PortalUserApi.outbox(mobile);
        String last = box.get(box.size() - 1);
        return last.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    /** Registers an account (SMS code then sign-up) through the API. */
    public static void register(String mobile, String password, String name, String idNumber) throws Exception {
        post("/api/new/sms/send", map("mobile", mobile, "type", "1"));
        JsonObject r = post("/api/user/sign_up", map("mobile", mobile, "password", MD5.stringMD5(password),
                "sms_code", smsCode(mobile), "sms_type", "1", "name", name, "id_number", idNumber,
                "address", "南京市玄武区", "gender", "1"));
        if (!r.getAsJsonObject("body").get("success").getAsBoolean()) {
            throw new IllegalStateException(r.toString());
        }
    }

    /** The API's log-in answer body for mobile and password (device as given). */
    public static JsonObject login(String mobile, String password, String device) throws Exception {
        Map<String, String> p = map("mobile", mobile, "password", MD5.stringMD5(password), "client_type", "2", "interval", "2880");
        if (device != null) {
            p.put("device_id", device);
        }
        return post("/api/user/auth", p).getAsJsonObject("body");
    }

    public static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Runs the main looper until done holds (answers of the server arrive on other threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing text (not one an earlier step left, nor whatever is latest); the newest such. */
    public static Dialog dialogShowing(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = shown.get(i);
                found[0] = d.isShowing() && shows(d.getWindow().getDecorView(), text) ? d : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
