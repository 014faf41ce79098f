/*
 * Gives the tests one route to the app's server and screens. server() starts the local server and
 * sets the system property the app reads for its base URL. Form and JSON requests are built on top
 * of it, and account, session and business set-ups are built on those requests. smsCode reads
 * codes from the server's outbox, so SMS steps can be completed without a phone. Sessions are
 * shared with the screens through the "JSGS" preferences, and the view helpers walk window trees
 * and run the main looper until background answers have landed.
 */
package cn.gov.zenvimex.portal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.work.MsgActivity_;
import cn.gov.zenvimex.portal.mode.GthRegisterInfo;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.model.IndividualBizParticipant;

import cn.gov.zenvimex.portal.util.MD5;
import cn.gov.zenvimex.portal.util.SHA1;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.PortalUserApi;
import stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test help for the account and business jobs: the stand-in server, accounts and openings made through its API, the 办事 tab, waiting for answers. */
public final class PortalUser {
    /**
     * No instances; every member is static.
     */
    private PortalUser() {
    }

    /** Starts the stand-in server and points the app at it. */
    public static String server() {
        // postRaw calls this for every request, so the system property is set again each time, and
        // requests are built on the base URL it returns.
        String base = StubServer.start();
        System.setProperty("zenvimex.server", base);
        return base;
    }

    /** A form POST to the portal API, signed as the app signs; the answer's JSON. */
    public static JsonObject post(String path, Map<String, String> params) throws Exception {
        // The copy leaves the caller's map unchanged, and LinkedHashMap keeps its order. The
        // signature is computed over the parameters without itself and goes last. Example:
        // map("mobile","13900000102","type","2") becomes mobile=13900000102&type=2&sign= followed
        // by the signature.
        Map<String, String> p = new LinkedHashMap<>(params);
        p.put("sign", SHA1.signRequestParameters(params));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            // Only values are URL-encoded, as UTF-8, while keys are written as given; no separator
            // is put before the first pair.
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return postRaw(path, form.toString(), "application/x-www-form-urlencoded");
    }

    private static JsonObject postRaw(String path, String body, String contentType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws an IOException on an error status, so a 4xx or
        // 5xx answer fails the calling test instead of being parsed.
        try (InputStream in = c.getInputStream()) {
            // The whole answer must be a single JSON object; callers then read its body member.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The last code the server "sent" to mobile. */
    public static String smsCode(String mobile) {
        // An empty outbox makes box.get(-1) throw IndexOutOfBoundsException, so callers wait for
        // the message before reading the code.
        List<String> box = PortalUserApi.outbox(mobile);
        String last = box.get(box.size() - 1);
        // Keeps the first six-digit run after any leading non-digits. Example: "code 123456,
        // valid" becomes "123456". Text with no six-digit run comes back unchanged.
        return last.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    /** Registers an account (SMS code then sign-up) through the API. */
    public static void register(String mobile, String password, String name, String idNumber) throws Exception {
        // The send with type 1 must come first, because sign_up is given the code it produced,
        // read back here with smsCode.
        post("/api/new/sms/send", map("mobile", mobile, "type", "1"));
        // The password is hashed with MD5 before sending, the same way login does, so the two
        // match.
        JsonObject r = post("/api/user/sign_up", map("mobile", mobile, "password", MD5.stringMD5(password),
                "sms_code", smsCode(mobile), "sms_type", "1", "name", name, "id_number", idNumber,
                "address", "南京市玄武区", "gender", "1"));
        // A refused sign-up throws with the whole answer as its message, so the test fails here
        // and shows the server's reason.
        if (!r.getAsJsonObject("body").get("success").getAsBoolean()) {
            throw new IllegalStateException(r.toString());
        }
    }

    /** The API's log-in answer body for mobile and password (device as given). */
    public static JsonObject login(String mobile, String password, String device) throws Exception {
        Map<String, String> p = map("mobile", mobile, "password", MD5.stringMD5(password), "client_type", "2", "interval", "2880");
        // device_id is sent only when one is given; map returns a LinkedHashMap, so put works on
        // it.
        if (device != null) {
            p.put("device_id", device);
        }
        return post("/api/user/auth", p).getAsJsonObject("body");
    }

    /** A session as the log-in screen leaves it, for a new account (password abc12345). */
    public static void loggedIn(String mobile, String name, String idNumber) throws Exception {
        register(mobile, "abc12345", name, idNumber);
        JsonObject data = login(mobile, "abc12345", null).getAsJsonObject("data");
        // The session keys the screens read, written with commit so that screens built afterwards
        // already see them.
        prefs().edit().putString("access_token", data.get("accessToken").getAsString())
                .putString("expiry", data.get("expiry").getAsString()).putString("mobile", mobile)
                .putString("name", name).putString("idNumber", idNumber).commit();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
    }

    /** An opening of the logged-in user as step 2 submits it (JSON, signed in the query), for the jobs that start from one; its identifier. */
    public static String submitOpening(String name) throws Exception {
        // Passes 201 on as the region id.
        return submitOpening(name, 201);
    }

    /**
     * Call loggedIn first: the operator's name, ID number and phone, and the token, are all read
     * from the preferences, and each is an empty string when missing.
     */
    public static String submitOpening(String name, int regionId) throws Exception {
        GthRegisterInfo info = new GthRegisterInfo();
        info.setName(name);
        info.setRegionId(regionId);
        info.setRegisteredAuthorityId(new BigInteger("2012"));
        IndividualBizParticipant operator = new IndividualBizParticipant();
        operator.setName(prefs().getString("name", ""));
        operator.setIdNumber(prefs().getString("idNumber", ""));
        operator.setPhoneNumber(prefs().getString("mobile", ""));
        List<IndividualBizParticipant> participants = new ArrayList<>();
        participants.add(operator);
        info.setParticipants(participants);
        // The token travels in the query and the body is Gson's JSON of info, so the form signing
        // that post does is not applied here.
        JsonObject r = postRaw("/api/businesses/gth?access_token=" + prefs().getString("access_token", ""),
                new Gson().toJson(info), "application/json; charset=utf-8");
        // Returns null when the answer's body has no data member.
        return r.getAsJsonObject("body").has("data") ? r.getAsJsonObject("body").get("data").getAsString() : null;
    }

    /** The next screen a started, past the system's permission requests. */
    public static Intent next(Activity a) {
        // Intents without a component are consumed and skipped; the first one with a component is
        // returned, or null when the queue runs out.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** MsgActivity as the 办事 tab's list opens it for the business of that name. */
    public static MsgActivity_ openDetail(String entityName) {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // neighbour_rb selects the 办事 tab, whose lists load from the server, hence the wait.
        home.findViewById(R.id.neighbour_rb).performClick();
        waitFor(() -> listWith(home, entityName) != null);
        // Clicks row 0, the row listWith matched on.
        listWith(home, entityName).performItemClick(null, 0, 0);
        Intent next = next(home);
        assertEquals(MsgActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MsgActivity_.class, next).setup().get();
    }

    public static ListView listWith(Activity home, String entityName) {
        return listWith(home, entityName, null);
    }

    /** The list of the 办事 tab whose first row is entityName (of businessType, when given), or null. */
    public static ListView listWith(Activity home, String entityName, String businessType) {
        // Every ListView with R.id.listView is gathered first, because the tab can hold several
        // with that id.
        List<View> found = new ArrayList<>();
        collect(home.getWindow().getDecorView(), found);
        for (View v : found) {
            ListView list = (ListView) v;
            // Only row 0 is compared, and a list with a null or empty adapter is passed over.
            // Items are cast to MsgResults, so any other item type throws.
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && entityName.equals(((MsgResults) list.getAdapter().getItem(0)).getEntityName())
                    && (businessType == null || businessType.equals(((MsgResults) list.getAdapter().getItem(0)).getBusinessType()))) {
                return list;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        // Depth-first and pre-order: a ListView is added before its children are searched, so
        // lists come out in view-tree order.
        if (v instanceof ListView && v.getId() == R.id.listView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        // Arguments are read as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its first
        // position but takes the later value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Runs the main looper until done holds (answers of the server arrive on other threads). */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is 20 seconds from the first call.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the callbacks background threads have posted to the main looper, then sleeps 20
            // ms so those threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so work posted together with the change it
        // waited for also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing text (not one an earlier step left, nor whatever is latest); the newest such. */
    public static Dialog dialogShowing(String text) {
        // A one-element array, because the lambda can capture only effectively final locals yet
        // has to hand the dialog out.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans newest first and stops at the first dialog that is still showing and holds the
            // text, so dismissed dialogs are ignored.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = shown.get(i);
                found[0] = d.isShowing() && shows(d.getWindow().getDecorView(), text) ? d : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean shows(View view, String text) {
        // The whole text must match exactly; a Button is a TextView, so button labels count too.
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
