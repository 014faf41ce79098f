/*
 * Robolectric tests that drive the annual-report screens the way a liaison would, and then check
 * what the server holds by calling its API directly. The screens covered include log-in with an
 * SMS code, registering and changing the liaison, opening a hub for a new year, filling sections
 * and sub-forms, adding and slide-deleting list entries, and publishing. Each screen is built from
 * the intent its caller started, taken from the app's shared start queue with drain() and next().
 * Results are handed back by hand with receiveResult. The field opened holds the intent of the
 * last screen that open() started, and back() and pick() rely on it. Some tests instead seed the
 * cached report through SharedPredUtil and build a single screen on its own.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.ImportEquipment.ImportEquipmentTaxInfoActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.cooperative.CooperativeUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.individual.IndividualUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.nonotherprivate.NonOtherPrivateUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.otherprivate.OhterPrivateUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.mode.jsqynb.AnnualReportInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.ImportedEquipmentTaxRelief;
import cn.gov.zenvimex.portal.mode.jsqynb.ReportResult;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.mode.AppFeature;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.AnnualReportApi;

import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The annual-report module's jobs, from the home feature 企业年报, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AnnualReportJobsTest {
    /**
     * Application under Robolectric. Tests use it to seed and read the cached report through
     * SharedPredUtil and to build intents for screens started directly.
     */
    private Application app;
    /**
     * The "JSGS" preferences file. Tests read the keys that the log-in and account screens leave
     * here: isLogin, ACCESS_TOKEN, EXPIRY, EnterpriseType and LIAISON_MAN.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // server() is called before any screen is built. Its return value is also the base URL
        // that call() prepends to API paths.
        server();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("JSGS", Context.MODE_PRIVATE);
        WaitDialog.getRequestList().clear(); // static: a request an earlier test left unanswered would stay in it
    }

    /** Waits until no request runs and no wait dialog ("加载中...") is left up on any screen. */
    private static void noWaitDialog() {
        // Both parts are needed. The request list can empty before a wait dialog is dismissed, and
        // a dialog can still be showing after its request has left the list.
        waitFor(() -> WaitDialog.getRequestList().isEmpty()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitDialog && d.isShowing()));
    }

    /**
     * setText replaces the whole text in one change. The cast throws ClassCastException if the id
     * is not an EditText on that screen, and a missing id gives a NullPointerException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The texts of the dialog on top, or "". */
    private static String dialogText() {
        // The latest dialog may already be dismissed. textsOf then yields "" rather than stale
        // texts.
        return textsOf(ShadowDialog.getLatestDialog());
    }

    /**
     * Joins every text in a dialog's view tree, one per line. It returns "" for null or for a
     * dialog no longer showing.
     */
    private static String textsOf(Dialog d) {
        StringBuilder out = new StringBuilder();
        // Only a dialog still showing is read, so a dismissed dialog that stays in Robolectric's
        // list contributes nothing.
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Waits for a showing dialog (not one dismissed or left behind) whose texts include text, whatever opens on top
     * of it meanwhile (wait dialogs of other screens' requests), and returns it.
     */
    private static Dialog dialogWith(String text) {
        // One-element array because the polling lambda cannot assign a local variable. It carries
        // the match out of waitFor.
        Dialog[] found = new Dialog[1];
        try {
            waitFor(() -> {
                java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
                // Scans from the newest shown dialog down to the oldest and stops at the first
                // whose texts contain the text. A wait dialog opened later on top therefore does
                // not hide the dialog being looked for.
                for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                    found[0] = textsOf(shown.get(i)).contains(text) ? shown.get(i) : null;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // When waitFor gives up with AssertionError, the rethrow names the missing text and
            // lists what the top dialog does show.
            throw new AssertionError("no dialog with " + text + "; on top: " + dialogText(), e);
        }
        return found[0];
    }

    /**
     * Depth-first walk that appends each TextView's text plus a newline. EditTexts and Buttons are
     * TextViews, so typed values and button labels are included too.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Forgets the screens started so far (one queue for the whole app). */
    private static void drain() {
        // Each getNextStartedActivity call removes the intent it returns. Looping until null
        // empties the queue, so a following next() sees only screens started after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started earlier
        }
    }

    /**
     * Returns the next intent in the start queue once one appears. The queue is shared, so callers
     * drain() before the tap whose intent they want.
     */
    private static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        // The assignment inside the condition both stores the intent and tests for it. Polling
        // covers screens started after an asynchronous reply.
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    /** A signed call of the annual API (as ShA1Util signs), for the set-up the screens rest on. */
    private static JsonObject call(String path, String json, String... kv) throws Exception {
        // LinkedHashMap keeps the pairs in the order given. Both the signing input and the query
        // string follow that order.
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // The digest is taken before "sign" is added, so the signature never covers itself.
        p.put("sign", ShA1Util.shA1Digest(ShA1Util.signRequestParameters(p)));
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            // Only the values are URL-encoded, as UTF-8; keys are written as given. The "&" goes
            // before every pair except the first.
            q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // Query parameters are appended only when a JSON body is sent. Form calls carry the pairs
        // in the body instead.
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path + (json != null ? "?" + q : "")).openConnection();
        // With doOutput set, HttpURLConnection sends the request as POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", json != null ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The body is either the JSON text or the encoded form pairs, written as UTF-8 bytes.
            out.write((json != null ? json : q.toString()).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an error status, so a failing API call ends the
        // test with that exception.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The notice the SMS screen opens: the liaison reads it, taps 关闭 and confirms, and the report list follows. */
    private static void readNotice(Intent toNotice) {
        // The intent that follows a successful code check must target the notice screen before it
        // is built.
        assertEquals(FillNoticeActivity_.class.getName(), toNotice.getComponent().getClassName());
        FillNoticeActivity_ notice = Robolectric.buildActivity(FillNoticeActivity_.class, toNotice).setup().get();
        WebView page = notice.findViewById(R.id.webview);
        // The notice text arrives through loadDataWithBaseURL, possibly after a request, so the
        // test polls until the shadow has recorded it.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("报送上一年度年度报告"));
        // Robolectric's WebView renders nothing, so the screen's own WebViewClient is told
        // directly that loading ended.
        shadowOf(page).getWebViewClient().onPageFinished(page, null); // the page has loaded: 关闭 comes up
        TextView close = notice.findViewById(R.id.tx_title_left);
        assertEquals(notice.getString(R.string.close), close.getText().toString());
        // Drained before the close tap so that next(notice) returns the report list the
        // confirmation starts.
        drain();
        close.performClick();
        // The confirmation dialog is found by its prompt text, and its button labelled with
        // R.string.sure is tapped.
        clickButton(dialogWith(notice.getString(R.string.fill_notice_prompt)), notice.getString(R.string.sure));
        assertEquals(AnnualActivity_.class.getName(), next(notice).getComponent().getClassName());
    }

    /** Logs the liaison in on the module's log-in, SMS and notice screens, with the code the stand-in sent; the session's token. */
    private String logIn(String regNo, String agentId) throws Exception {
        // Log-in goes through three screens: registration number and liaison ID, then the SMS
        // code, then the notice (skipped for a cooperative branch). It returns whatever
        // ACCESS_TOKEN the screens stored, or "" if none.
        LoginAnnualActivity_ login = Robolectric.buildActivity(LoginAnnualActivity_.class).setup().get();
        type(login, R.id.regNo, regNo);
        type(login, R.id.liaison_cert_no, agentId);
        Activity code = open(login, R.id.login_button);
        assertEquals(VerificationCodeActivity_.class, code.getClass());
        // Waited on so the code has reached the server before smsCode is read.
        noWaitDialog(); // the code is sent
        // smsCode returns the code the server issued for this registration number, so the log-in
        // needs no hard-coded code.
        type(code, R.id.liaison_cert_no, AnnualReportApi.smsCode(regNo));
        // On the code screen the right title button submits the code.
        complete(code);
        Intent after = next(code);
        // EnterpriseType is written to the preferences during the first log-in step, so it is
        // already set when the code screen finishes.
        if ("农民专业合作社分支机构".equals(prefs.getString("EnterpriseType", ""))) { // a cooperative branch is shown no notice
            assertEquals(AnnualActivity_.class.getName(), after.getComponent().getClassName());
        } else {
            readNotice(after);
        }
        return prefs.getString("ACCESS_TOKEN", "");
    }

    /**
     * Log-in from the home grid, covering both refusals: a wrong liaison ID gives an error dialog,
     * and a wrong SMS code leaves isLogin false. It also checks what the preferences hold after
     * success.
     */
    @Test
    public void logInFromTheHomeFeature() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        waitFor(() -> home.findViewById(R.id.home_grid) != null);
        GridView grid = home.findViewById(R.id.home_grid);
        // Stays -1 if no grid item carries that feature name. When more than one does, the last
        // match wins because the loop does not break.
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("企业年报".equals(((AppFeature) grid.getAdapter().getItem(i)).getName())) {
                at = i;
            }
        }
        drain();
        // AdapterView.performItemClick accepts a null view; the listener gets the position and id.
        grid.performItemClick(null, at, at);
        Intent toLogin = next(home);
        assertEquals(LoginAnnualActivity_.class.getName(), toLogin.getComponent().getClassName());

        LoginAnnualActivity_ login = Robolectric.buildActivity(LoginAnnualActivity_.class, toLogin).setup().get();
        type(login, R.id.regNo, "320100000000001");
        type(login, R.id.liaison_cert_no, "320102199001019999");
        login.findViewById(R.id.login_button).performClick();
        // The first ID is refused with this dialog, and no screen is started.
        dialogWith("您输入的企业信息有误");

        // The same login screen is reused with the correct ID. The drain that follows clears
        // nothing the refusal left, so next(login) is the code screen.
        type(login, R.id.liaison_cert_no, "320102199001010022");
        drain();
        login.findViewById(R.id.login_button).performClick();
        Intent toCode = next(login);
        assertEquals(VerificationCodeActivity_.class.getName(), toCode.getComponent().getClassName());
        // The enterprise type is already stored once the first step succeeds, before any code is
        // entered.
        assertEquals("私营公司", prefs.getString("EnterpriseType", ""));

        VerificationCodeActivity_ code = Robolectric.buildActivity(VerificationCodeActivity_.class, toCode).setup().get();
        // The test waits until the server has issued a code for this registration number, so the
        // wrong-code check below runs against a real pending code.
        waitFor(() -> AnnualReportApi.smsCode("320100000000001") != null);
        type(code, R.id.liaison_cert_no, "abcdef");
        code.findViewById(R.id.tx_title_right).performClick();
        dialogWith("短信验证码错误");
        // After the refusal the session flag is still unset, with false as the default when the
        // key is missing.
        assertFalse(prefs.getBoolean("isLogin", false));

        type(code, R.id.liaison_cert_no, AnnualReportApi.smsCode("320100000000001"));
        drain();
        code.findViewById(R.id.tx_title_right).performClick();
        // isLogin turning true is the sign that the correct code was accepted. Only then is the
        // notice intent taken from the queue.
        waitFor(() -> prefs.getBoolean("isLogin", false));
        readNotice(next(code));
        // A non-empty token and the liaison's name in the preferences show the session data was
        // stored.
        assertFalse(prefs.getString("ACCESS_TOKEN", "").isEmpty());
        assertEquals("李四", prefs.getString("LIAISON_MAN", ""));
    }

    /** Opens the hub for a new year's report from the report list, as the liaison does. */
    private Activity newReport(Class<? extends Activity> hub) {
        // The list's right title button starts the year picker with a "years" extra. Row 0 is
        // picked, and the result is handed back to the list by hand. The list then starts the hub,
        // which must be of the expected class.
        AnnualActivity_ list = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        drain();
        list.findViewById(R.id.tx_title_right).performClick();
        Intent toYears = next(list);
        assertEquals(SelectActivity_.class.getName(), toYears.getComponent().getClassName());
        // The first year in the extra is the one row 0 of the picker must return as "Value".
        String year = toYears.getStringArrayExtra("years")[0];
        SelectActivity_ years = Robolectric.buildActivity(SelectActivity_.class, toYears).setup().get();
        ListView rows = years.findViewById(R.id.select_type_list);
        rows.performItemClick(null, 0, 0);
        assertEquals(year, shadowOf(years).getResultIntent().getStringExtra("Value"));
        // Screens built separately by Robolectric are not linked, so the picker's result is
        // delivered to the list's onActivityResult explicitly.
        shadowOf(list).receiveResult(toYears, Activity.RESULT_OK, shadowOf(years).getResultIntent());
        Intent toHub = next(list);
        assertEquals(hub.getName(), toHub.getComponent().getClassName());
        return Robolectric.buildActivity(hub, toHub).setup().get();
    }

    /** The report the hub has loaded from the server (its skeleton is cached before, while the wait dialog shows). */
    private AnnualReportInfo loaded() {
        // A non-null contact in the cached corporation is used as the sign that the server's
        // report has replaced what was cached earlier. The wait dialog must also be gone before
        // the hub is touched.
        waitFor(() -> SharedPredUtil.get(app) != null && ((AnnualReportInfo) SharedPredUtil.get(app)).getCorporation().getContact() != null);
        noWaitDialog();
        return (AnnualReportInfo) SharedPredUtil.get(app);
    }

    /**
     * Reads body.data of the report-details call for one report id, through the same signed form
     * call the app makes.
     */
    private JsonObject report(String token, String id) throws Exception {
        return call("/api/corps/report/details", null, "report_id", id, "access_token", token)
                .getAsJsonObject("body").getAsJsonObject("data");
    }

    /**
     * Individual business flow covering five steps: the completeness check, a website added and
     * then deleted on the server, required sections saved, publication, and a correction that
     * replaces the published report.
     */
    @Test
    public void individualBusinessFillsAWebsiteAndPublishes() throws Exception {
        String token = logIn("320100000000003", "320102198503030055");
        Activity hub = newReport(IndividualUpdateFillInformationActivity_.class);
        loaded();
        // The account must hold exactly one report, the one newReport just created. Its identifier
        // is used for every server query below.
        JsonArray mine = call("/api/corps/reports", null, "access_token", token).getAsJsonObject("body").getAsJsonArray("data");
        assertEquals(1, mine.size());
        String id = mine.get(0).getAsJsonObject().get("identifier").getAsString();

        // the completeness check names the first section missing
        publishSays(hub, "请完成基本信息");

        // a website added on its screen is held by the server, and gone once deleted there
        WebsiteManageActivity_ sites = open(hub, R.id.layout2);
        drain();
        // The add button of the website list starts the add screen. Its intent is kept in toAdd to
        // deliver the result later.
        sites.findViewById(R.id.addWebsite).performClick();
        Intent toAdd = next(sites);
        AddWebsiteActivity_ add = Robolectric.buildActivity(AddWebsiteActivity_.class, toAdd).setup().get();
        type(add, R.id.WEB_NAME, "小张便利店网店");
        type(add, R.id.WEB_URL, "https://shop.example/xz");
        add.findViewById(R.id.tx_title_right).performClick();
        // The add screen finishes once its save is done, so only then is the server read.
        waitFor(add::isFinishing);
        JsonArray websites = report(token, id).getAsJsonObject("corporation").getAsJsonArray("websites");
        assertEquals("https://shop.example/xz", websites.get(0).getAsJsonObject().get("url").getAsString());
        // Passing the add screen's result back lets the website list refresh and show the new row
        // before it is slid away.
        shadowOf(sites).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView rows = sites.findViewById(R.id.silideList);
        slideAndDelete(rows, 0);
        // The server is polled until the deletion lands. Checked exceptions from report() are
        // wrapped because the polling lambda cannot throw them.
        waitFor(() -> {
            try {
                return report(token, id).getAsJsonObject("corporation").getAsJsonArray("websites").size() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // with the required sections saved, the report is published and listed as published
        Activity basic = open(hub, R.id.layout1);
        type(basic, R.id.OPER_MAN_NAME, "张小明");
        type(basic, R.id.TEL, "025-84123456");
        type(basic, R.id.REG_CAPI, "10");
        Activity staff = open(basic, R.id.ll_personnel);
        // Every empty, visible field of the staff screen gets "2", which the server later reports
        // as employeeStats.total.
        fillEmpty(staff.getWindow().getDecorView(), "2");
        complete(staff);
        // back() uses opened, which still refers to the staff screen because nothing was opened
        // since. It must run before the next open().
        back(basic, staff);
        complete(basic);
        waitFor(basic::isFinishing);
        JsonObject c = report(token, id).getAsJsonObject("corporation");
        // All four values are joined and compared at once, so one failure message shows them all.
        assertEquals("张小明 025-84123456 10 2", String.join(" ", field(c, "operator"), field(c, "contact.phoneNumber"), field(c, "regCapi"),
                field(c, "employeeStats.total")));
        // Fills the one-form section behind layout3 with "3" in every empty field and saves it.
        section(hub, R.id.layout3, "3");
        Activity party = open(hub, R.id.layout5);
        type(party, R.id.PARTY_NUM, "0");
        // Row 0 of the organisation-way option screen is picked and handed back to the party form.
        pick(party, R.id.ORGANIZE_WAY, 0);
        complete(party);
        waitFor(party::isFinishing);
        section(hub, R.id.layout_special_equipment, "0");
        // The hub's tick icons are polled because they update after the saves return.
        waitFor(() -> done(hub, R.id.layout3_status) && done(hub, R.id.layout5_status) && done(hub, R.id.special_equipment_status));
        hub.findViewById(R.id.tx_title_right).performClick();
        // The publish tap asks for confirmation first, and success is then announced in a second
        // dialog. Both are confirmed by their "确定" button.
        clickButton(dialogWith(hub.getString(R.string.submit_publicity)), "确定");
        clickButton(dialogWith(hub.getString(R.string.publicity_success)), "确定");
        // "01" is the status the report list later shows as published.
        assertEquals("01", report(token, id).get("status").getAsString());

        // a correction of the published report (its row in the list) replaces it, still published, and the list says so
        AnnualActivity_ published = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        ListView publishedRows = published.findViewById(R.id.report_list);
        waitFor(() -> publishedRows.getAdapter() != null && publishedRows.getAdapter().getCount() > 0);
        drain();
        publishedRows.performItemClick(null, 0, 0);
        // Tapping the published row reopens the same hub class for the correction. The correction
        // is published again without editing.
        Activity correct = Robolectric.buildActivity(IndividualUpdateFillInformationActivity_.class, next(published)).setup().get();
        waitFor(() -> done(correct, R.id.layout1_status) && done(correct, R.id.layout3_status) && done(correct, R.id.special_equipment_status));
        correct.findViewById(R.id.tx_title_right).performClick();
        clickButton(dialogWith(correct.getString(R.string.submit_publicity)), "确定");
        JsonArray[] serverReports = new JsonArray[1];
        waitFor(() -> {
            try {
                serverReports[0] = call("/api/corps/reports", null, "access_token", token).getAsJsonObject("body").getAsJsonArray("data");
                // Polls until the first listed report has a new identifier, since the corrected
                // report replaces the old one on the server.
                return !id.equals(serverReports[0].get(0).getAsJsonObject().get("identifier").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Still one report, so the correction replaced the earlier one rather than adding to it.
        assertEquals(1, serverReports[0].size());
        assertEquals("01", serverReports[0].get(0).getAsJsonObject().get("status").getAsString());
        AnnualActivity_ list = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        ListView reports = list.findViewById(R.id.report_list);
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0);
        // populateItems creates the row views so getChildAt(0) exists for reading its texts.
        shadowOf(reports).populateItems();
        StringBuilder shown = new StringBuilder();
        collect(reports.getChildAt(0), shown);
        assertTrue(shown.toString(), shown.toString().contains(list.getString(R.string.annual_report_published)));
    }

    /** A report whose corporation has no staff figures yet: the basic screen opens, its staff screen fills them in, both are saved. */
    @Test
    public void individualBasicInformationFillsStaffFiguresOfAReportWithoutThem() throws Exception {
        // The cached report has an empty corporation and no employee stats, which is the case the
        // basic screen must handle.
        AnnualReportInfo report = new AnnualReportInfo();
        report.setCorporation(new cn.gov.zenvimex.portal.mode.jsqynb.Corporation());
        SharedPredUtil.save(app, report);
        Activity basic = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.individual.NewIndividualEssentialInformationActivity_.class)
                .setup().get();
        // With no staff figures, the personnel summary starts out empty.
        assertEquals("", ((TextView) basic.findViewById(R.id.personnel)).getText().toString());
        Activity staff = open(basic, R.id.ll_personnel);
        fillEmpty(staff.getWindow().getDecorView(), "2");
        complete(staff);
        back(basic, staff);
        type(basic, R.id.OPER_MAN_NAME, "张小明");
        type(basic, R.id.TEL, "025-84123456");
        type(basic, R.id.REG_CAPI, "10");
        complete(basic);
        assertTrue(basic.isFinishing());
        // Saving the basic screen writes the staff total back into the cached report.
        assertEquals("2", ((AnnualReportInfo) SharedPredUtil.get(app)).getCorporation().getEmployeeStats().getTotal());
    }

    /** A report whose corporation has no customs information yet: the customs screen opens, its fields empty. */
    @Test
    public void individualCustomsScreenOpensOnAReportWithoutCustomsInformation() {
        // The cached report's corporation has no customs information. The customs screen must
        // still open with its title and an empty English name field.
        AnnualReportInfo report = new AnnualReportInfo();
        report.setCorporation(new cn.gov.zenvimex.portal.mode.jsqynb.Corporation());
        SharedPredUtil.save(app, report);
        Activity customs = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.individual.IndividualDeclareCustomsActivity_.class)
                .setup().get();
        assertEquals("海关注册信息", ((TextView) customs.findViewById(R.id.tx_title_center)).getText().toString());
        assertEquals("", ((TextView) customs.findViewById(R.id.enFullCo)).getText().toString());
    }

    /**
     * Finds the first view in the dialog whose text equals the label exactly and clicks it. The
     * assertion message lists the top dialog's texts when none matches.
     */
    private static void clickButton(Dialog d, String text) {
        View found = find(d.getWindow().getDecorView(), text);
        assertNotNull("no button " + text + " in " + dialogText(), found);
        found.performClick();
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the given text, or
     * null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Cooperative flow: its own basic and asset forms are saved and checked on the server. The
     * completeness check moves on section by section, and licences and branches are added and
     * deleted.
     */
    @Test
    public void cooperativeFillsItsOwnFormsPermitsAndBranches() throws Exception {
        String token = logIn("320100000000007", "320102199407070134");
        Activity hub = newReport(CooperativeUpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        // the committed X_ binds the hub's own fields: year and tick icons are there
        TextView year = hub.findViewById(R.id.report_year);
        // The report year shown on the hub is the previous calendar year.
        assertTrue(year.getText().toString().contains(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1)));
        publishSays(hub, "请完成基本信息");
        // the cooperative's own basic-information and asset forms
        basicInformation(hub);
        JsonObject c = report(token, id).getAsJsonObject("corporation");
        // The stored email is the valid one typed after the malformed one was refused inside
        // basicInformation.
        assertEquals("nb@corp.example 五金交电批发", field(c, "contact.email") + " " + field(c, "mainBusiness"));
        waitFor(() -> done(hub, R.id.layout1_status));
        publishSays(hub, "请完成资产状况信息");
        // The asset form's fields all get "6", and the check reads propertyInfo.totalLoan as one
        // of them.
        section(hub, R.id.layout5, "6");
        assertEquals("6", field(report(token, id).getAsJsonObject("corporation"), "propertyInfo.totalLoan"));
        waitFor(() -> done(hub, R.id.layout5_status));
        publishSays(hub, "请完成社保信息");
        // its administrative permits and branches
        listItem(hub, R.id.layout2, token, id, "licenses", "食品经营许可证", new int[0], R.id.VALID_END_DATE);
        listItem(hub, R.id.layout4, token, id, "branches", "绿野汤山分社", new int[0]);
    }

    /** Tapping a licence row of the permit list opens that licence on the edit screen. */
    @Test
    public void permitRowOpensItsLicenceForEditing() {
        // The permit list is built on a cached report holding one licence. Tapping its row must
        // open the edit screen with that licence.
        cn.gov.zenvimex.portal.mode.jsqynb.License licence = new cn.gov.zenvimex.portal.mode.jsqynb.License();
        licence.setName("食品经营许可证");
        licence.setExpiryDate("2025-05-18");
        AnnualReportInfo report = new AnnualReportInfo();
        report.setCorporation(new cn.gov.zenvimex.portal.mode.jsqynb.Corporation());
        report.getCorporation().setLicenses(new java.util.ArrayList<>(java.util.List.of(licence)));
        SharedPredUtil.save(app, report);
        Activity permits = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.individual.PermitManageActivity_.class).setup().get();
        ListView rows = permits.findViewById(R.id.silideList);
        drain();
        rows.performItemClick(null, 0, 0);
        // The row tap starts the edit screen at once, so the queue is read directly instead of
        // polled.
        Intent toEdit = shadowOf(permits).getNextStartedActivity();
        assertNotNull(toEdit);
        Activity edit = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.individual.AddPermitActivity_.class, toEdit).setup().get();
        assertEquals("食品经营许可证", ((TextView) edit.findViewById(R.id.AUDIT_NAME)).getText().toString());
    }

    /** Opens the hub's basic-information row and taps its rows (wired by literal ids in the code). */
    private void basicInformationRows(Class<? extends Activity> hub, Class<? extends Activity> basic, int... rows) {
        // Opens the hub for a new report, then its basic-information screen. Each given row is
        // tapped in turn and the screen it starts is checked against the expected classes below.
        Activity h = newReport(hub);
        loaded();
        drain();
        h.findViewById(R.id.layout1).performClick();
        Intent toBasic = next(h);
        assertEquals(basic.getName(), toBasic.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(basic, toBasic).setup().get();
        // Expected targets by position: SelectActivity_ for the first row,
        // NewEssential2ndActivity_ for the second, and for the third any class whose name ends in
        // "3rdActivity_". More than three rows would run past this array.
        String[] opened = {SelectActivity_.class.getName(), NewEssential2ndActivity_.class.getName(), null};
        for (int i = 0; i < rows.length; i++) {
            drain();
            b.findViewById(rows[i]).performClick();
            String started = next(b).getComponent().getClassName();
            if (opened[i] != null) {
                assertEquals(opened[i], started);
            } else {
                assertTrue(started, started.endsWith("3rdActivity_"));
            }
        }
    }

    @Test
    public void branchBasicInformationRowsOpenTheirScreens() throws Exception {
        // A branch liaison's session is needed because the hub class returned by newReport depends
        // on the logged-in enterprise.
        logIn("320100000000002", "320102199002020044");
        basicInformationRows(cn.gov.zenvimex.portal.activity.jsqynb.branch.BranchUpdateFillInformationActivity_.class,
                cn.gov.zenvimex.portal.activity.jsqynb.branch.NewBranchEssentialInformationActivity_.class,
                R.id.status, R.id.contact, R.id.personnel);
    }

    /** The staff figures screen for a company with none stored yet: its publish box and figures are handed back. */
    @Test
    public void staffFiguresOfACompanyWithNoneStored() {
        // The staff screen is given a corporation without stats through its "Corporation" extra.
        // The result it hands back must carry both the figures and the open-total choice.
        AnnualReportInfo report = new AnnualReportInfo();
        report.setCorporation(new Corporation());
        SharedPredUtil.save(app, report);
        Intent toStaff = new Intent(app, NewEssential3rdActivity_.class).putExtra("Corporation", new Corporation()).putExtra("year", "2019");
        Activity staff = Robolectric.buildActivity(NewEssential3rdActivity_.class, toStaff).setup().get();
        // Tapped before filling so the publish choice ends up true in the result.
        staff.findViewById(R.id.openTotal).performClick();
        fillEmpty(staff.getWindow().getDecorView(), "2");
        complete(staff);
        assertTrue(staff.isFinishing());
        Corporation back = (Corporation) shadowOf(staff).getResultIntent().getSerializableExtra("Corporation");
        assertEquals("2", back.getEmployeeStats().getTotal());
        assertTrue(back.getEmployeeStats().isOpenTotal());
    }

    @Test
    public void branchCustomsOperationsWaitForTheLossesAnswer() throws Exception {
        // A branch's customs operations sub-screen is opened on a report with no losses answer,
        // and saving must wait for a yes or no.
        logIn("320100000000002", "320102199002020044");
        Activity hub = newReport(cn.gov.zenvimex.portal.activity.jsqynb.branch.BranchUpdateFillInformationActivity_.class);
        loaded();
        // The customs row is shown only after the loaded report is applied, so the test waits for
        // it before tapping.
        waitFor(() -> hub.findViewById(R.id.layout10).isShown());
        Activity customs = open(hub, R.id.layout10);
        Activity operations = open(customs, R.id.layout_9);
        // the report holds no answer yet: complete is refused until yes or no is chosen
        complete(operations);
        toast("请选择是否持续亏损");
        assertFalse(operations.isFinishing());
        // Answering no is stored as "2" in sustainedLosses of the customs info handed back.
        operations.findViewById(R.id.radio_no).performClick();
        complete(operations);
        assertTrue(operations.isFinishing());
        assertEquals("2", ((cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo) shadowOf(operations).getResultIntent()
                .getSerializableExtra("corporationCustomInfo")).getSustainedLosses());
    }

    /** A branch report whose corporation is not there yet: the status picked on the basic screen is kept. */
    @Test
    public void branchBasicInformationKeepsAStatusPickedWithoutACorporation() throws Exception {
        // The cached report has no corporation at all. Picking a status must still put the chosen
        // text on the basic screen.
        SharedPredUtil.save(app, new AnnualReportInfo());
        Activity basic = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.branch.NewBranchEssentialInformationActivity_.class)
                .setup().get();
        pick(basic, R.id.status, 0);
        assertFalse(((TextView) basic.findViewById(R.id.status)).getText().toString().isEmpty());
    }

    // ---- the screens' own steps, shared by the section tests ----

    private Intent opened;

    /** Taps a view and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, int id) throws Exception {
        // Drains the queue, taps the view and builds whatever screen the tap started, created,
        // started and resumed. The unchecked cast means a caller expecting the wrong type fails
        // with ClassCastException where it uses the result.
        drain();
        from.findViewById(id).performClick();
        // Overwritten by every open(), including those inside pick(). A caller that needs a
        // screen's intent after opening other screens copies it first.
        opened = next(from);
        return Robolectric.buildActivity((Class<T>) Class.forName(opened.getComponent().getClassName()), opened).setup().get();
    }

    /** Hands the last opened screen's result back to its caller. */
    private void back(Activity caller, Activity screen) {
        // Delivers the screen's result intent as RESULT_OK under the last opened intent. It must
        // follow the open() of that screen with no other open() in between.
        shadowOf(caller).receiveResult(opened, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /** Picks row `row` on the option screen the view opens; a checklist is then completed. */
    private void pick(Activity from, int id, int row) throws Exception {
        // Opens the option screen, takes its first ListView and waits for the adapter to reach the
        // row. The row is then tapped either on its radio layout or as a list item.
        Activity list = open(from, id);
        // Kept because complete() may run before the result is delivered, and opened must not be
        // relied on after that.
        Intent sent = opened;
        ListView rows = firstList(list.getWindow().getDecorView());
        // Option rows may arrive after a request, so the test waits until the adapter holds at
        // least row + 1 rows.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > row);
        // getView with no convertView builds a fresh row just to find its radio layout. Rows
        // without select_layout are plain list items.
        View radio = rows.getAdapter().getView(row, null, rows).findViewById(R.id.select_layout);
        if (radio != null) {
            radio.performClick(); // a radio list: the row's own layout takes the tap
        } else {
            rows.performItemClick(null, row, row);
        }
        // A single-choice list finishes by itself on the tap. A checklist stays open and is closed
        // with its right title button.
        if (!list.isFinishing()) {
            complete(list);
        }
        shadowOf(from).receiveResult(sent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /**
     * Depth-first search for the first ListView in a view tree, or null if there is none.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a day in the date picker the view opens. */
    private static void pickDate(Activity a, int id) {
        a.findViewById(id).performClick();
        // The tap must have opened a DatePickerDialog as the latest dialog, otherwise the cast
        // fails.
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, like DatePicker.
        d.updateDate(2020, 4, 18);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper makes the positive button's listener set the date on the form
        // before the helper returns.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the button's click is posted
    }

    /** Types value into every empty text field of the form, as a user filling it. */
    private static void fillEmpty(View v, String value) {
        // Only visible, empty EditTexts are filled. Values typed earlier, such as a total set with
        // typeIn, are kept, and fields in hidden parts of the form stay empty.
        if (v instanceof EditText && ((EditText) v).getText().length() == 0 && v.isShown()) {
            ((EditText) v).setText(value);
        }
        // Recursion runs through every child of a ViewGroup, so nested layouts of the form are
        // reached.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            fillEmpty(((ViewGroup) v).getChildAt(i), value);
        }
    }

    private static void complete(Activity a) {
        // The right title button is the save, submit or publish action on the screens these tests
        // use.
        a.findViewById(R.id.tx_title_right).performClick();
    }

    private static void toast(String text) {
        try {
            // Waits until the latest toast text equals the given text exactly. An earlier toast
            // with the same text satisfies it at once, which is why publishSays resets the toasts
            // first.
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // On timeout the failure reports the toast actually shown and the top dialog's texts.
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + " dialog " + dialogText(), e);
        }
    }

    /** Fills a one-form section opened from the hub with value and saves it. */
    private void section(Activity hub, int row, String value) throws Exception {
        // Opens the row's form, fills every empty visible field with value and saves. It then
        // waits for the form to finish and for the save request's wait dialog to clear.
        Activity form = open(hub, row);
        fillEmpty(form.getWindow().getDecorView(), value);
        complete(form);
        waitFor(form::isFinishing);
        noWaitDialog();
    }

    private static boolean done(Activity hub, int statusIcon) {
        // A status icon counts as done when its background was created from
        // R.drawable.round_check. No background means not done.
        android.graphics.drawable.Drawable d = hub.findViewById(statusIcon).getBackground();
        return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.round_check;
    }

    /** The value at a dotted path ("contact.email") of a JSON object. */
    private static com.google.gson.JsonElement at(JsonObject o, String path) {
        // The path is split on dots and all keys but the last are followed as objects. For
        // "contact.email", o becomes o.getAsJsonObject("contact") and the result is its "email"
        // element. A missing key on the way gives null and then a NullPointerException.
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            o = o.getAsJsonObject(keys[i]);
        }
        return o.get(keys[keys.length - 1]);
    }

    private static String field(JsonObject o, String path) {
        // getAsString also returns numbers in text form, so numeric and string fields compare
        // alike with the expected text.
        return at(o, path).getAsString();
    }

    /** Types text into the field where the screen has it. */
    private static void typeIn(Activity a, int id, String text) {
        // Fields such as zipCode exist on some enterprise types' screens only, and the helper
        // skips them where the screen lacks the id.
        if (a.findViewById(id) != null) {
            type(a, id, text);
        }
    }

    /** Company data, contact and staff figures on the basic-information screens, then saved. */
    private void basicInformation(Activity hub) throws Exception {
        // Holding type is picked only where the basic screen offers it.
        Activity basic = open(hub, R.id.layout1);
        if (basic.findViewById(R.id.holdingType) != null) {
            pick(basic, R.id.holdingType, 0);
        }
        Activity contact = open(basic, R.id.contact);
        type(contact, R.id.phoneNumber, "13912345678");
        // A malformed email is saved first so the warning toast can be checked. The valid email is
        // then typed and saved.
        type(contact, R.id.email, "bad-mail");
        type(contact, R.id.address, "南京市秦淮区中山南路1号");
        typeIn(contact, R.id.zipCode, "210000");
        complete(contact);
        toast(contact.getString(R.string.annual_email_waring));
        type(contact, R.id.email, "nb@corp.example");
        complete(contact);
        // back() runs right after the contact screen's save, while opened still points at it.
        back(basic, contact);
        Activity staff = open(basic, R.id.personnel);
        // The total is typed before fillEmpty, so it keeps "12" while every other empty staff
        // field gets "1".
        typeIn(staff, R.id.total, "12");
        fillEmpty(staff.getWindow().getDecorView(), "1");
        complete(staff);
        back(basic, staff);
        type(basic, R.id.mainBusiness, "五金交电批发");
        // The basic screen finishes after its save, so the helper returns only once the screen has
        // finished.
        complete(basic);
        waitFor(basic::isFinishing);
    }

    private void publishSays(Activity hub, String tip) {
        // Cleared so that a toast with the same text left by an earlier check cannot satisfy the
        // wait.
        ShadowToast.reset();
        // On the hub the right title button publishes. An incomplete report is refused with a
        // toast naming the first missing section.
        complete(hub);
        toast(tip);
    }

    /**
     * Registers a liaison, changes it from the log-in screen without a session, logs the new one
     * in, and changes it again from the account page. Each change is checked on the server through
     * liaisonOf.
     */
    @Test
    public void liaisonIsRegisteredAndChangedBeforeAndAfterLogIn() throws Exception {
        String regNo = "320100000000011";
        LoginAnnualActivity_ login = Robolectric.buildActivity(LoginAnnualActivity_.class).setup().get();
        Activity register = open(login, R.id.register_button);
        type(register, R.id.regNo, regNo);
        type(register, R.id.oper_man_name, "秦一");
        type(register, R.id.oper_man_ident_no, "320102198111110012");
        type(register, R.id.liaison_man, "钱多多");
        type(register, R.id.liaison_cert_no, "320102198808080016");
        type(register, R.id.liaison_phone, "13900000010");
        // The first row of the document-type option screen is picked for the liaison's ID.
        pick(register, R.id.layout_zjlx, 0);
        complete(register);
        // The first liaison ID number differs from the accepted one only in its last digit and is
        // refused with this toast.
        toast("身份证号码校验位不正确");
        type(register, R.id.liaison_cert_no, "320102198808080015");
        drain();
        complete(register);
        toast(register.getString(R.string.register_success));
        assertEquals(LoginAnnualActivity_.class.getName(), next(register).getComponent().getClassName());
        // The server finds the registered liaison by company and ID number.
        assertEquals("钱多多", liaisonOf(regNo, "320102198808080015"));

        // before log-in: the old liaison is typed, the new one replaces it
        Activity change = open(login, R.id.change_liaison);
        // The change screen starts with the registration number already typed on the log-in
        // screen.
        assertEquals(regNo, ((TextView) change.findViewById(R.id.regNo)).getText().toString());
        type(change, R.id.oper_man_name, "秦一");
        type(change, R.id.oper_man_ident_no, "320102198111110012");
        type(change, R.id.old_liaison_man, "钱多多");
        type(change, R.id.old_liaison_cert_no, "320102198808080015");
        type(change, R.id.old_liaison_phone, "13900000010");
        type(change, R.id.liaison_man, "孙小小");
        type(change, R.id.liaison_cert_no, "320102199202020039");
        type(change, R.id.liaison_phone, "13900000011");
        drain();
        complete(change);
        toast(change.getString(R.string.change_success));
        assertEquals(LoginAnnualActivity_.class.getName(), next(change).getComponent().getClassName());
        assertEquals("孙小小", liaisonOf(regNo, "320102199202020039"));
        // After the change the old liaison's ID number no longer finds anyone, so liaisonOf
        // returns null.
        assertEquals(null, liaisonOf(regNo, "320102198808080015"));

        // the new liaison logs in; after log-in, from my account page: the old liaison comes from the session
        logIn(regNo, "320102199202020039");
        AnnualActivity_ list = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        // The left title button of the report list opens the account page, which shows the
        // logged-in liaison.
        Activity person = open(list, R.id.tx_title_left);
        assertEquals("孙小小", ((TextView) person.findViewById(R.id.LIAISON_MAN)).getText().toString());
        Activity changeMan = open(person, R.id.layout_change);
        type(changeMan, R.id.oper_man_name, "秦一");
        type(changeMan, R.id.oper_man_ident_no, "320102198111110012");
        type(changeMan, R.id.liaison_man, "周大大");
        type(changeMan, R.id.liaison_cert_no, "320102197001010011");
        type(changeMan, R.id.liaison_phone, "13900000012");
        drain();
        // Cleared because an earlier change_success toast would otherwise satisfy the wait below.
        ShadowToast.reset();
        complete(changeMan);
        toast(changeMan.getString(R.string.change_success));
        assertEquals(LoginAnnualActivity_.class.getName(), next(changeMan).getComponent().getClassName());
        assertEquals("周大大", liaisonOf(regNo, "320102197001010011"));
        // The change made inside the session also updates the liaison's name in the preferences.
        assertEquals("周大大", prefs.getString("LIAISON_MAN", ""));
    }

    /** The liaison's name the log-in step finds for the company and ID number, or null. */
    private static String liaisonOf(String regNo, String idNumber) throws Exception {
        // The details call is sent as a signed form. When body.success is false the company and ID
        // number match no liaison, and null is returned.
        JsonObject body = call("/api/corps/agents/details", null, "corp_identifier", regNo, "agent_id_number", idNumber).getAsJsonObject("body");
        return body.get("success").getAsBoolean() ? field(body, "data.agent.name") : null;
    }

    @Test
    public void reportListRefreshesTokenOffersUpdateAndAccountPageLogsOut() throws Exception {
        // The report list checks the session's expiry, renews the token, offers an update and
        // blocks new reports for a cooperative branch. The account page then shows the enterprise
        // and logs out.
        String token = logIn("320100000000009", "320102199609090178");
        // a session within a day of its expiry, as some days after the log-in
        prefs.edit().putString("EXPIRY", String.valueOf(System.currentTimeMillis() + 3_600_000L)).commit();
        AnnualActivity_ list = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        // A changed ACCESS_TOKEN shows that the list renewed the session.
        waitFor(() -> !token.equals(prefs.getString("ACCESS_TOKEN", "")));
        // The renewed expiry lies more than six days ahead; 86_400_000 is the number of
        // milliseconds in a day.
        assertTrue(Long.parseLong(prefs.getString("EXPIRY", "0")) > System.currentTimeMillis() + 6 * 86_400_000L);
        Dialog update = dialogWith("修复了年报填报问题");
        drain();
        // The update button starts a view intent for the download URL the server gave.
        clickButton(update, "更新");
        Intent download = next(list);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://apps.example/jsqynb-2.apk", download.getDataString());
        // a cooperative branch has no year left to report
        complete(list);
        dialogWith("从2016年度起农民专业合作社分支机构无需报送年度报告");

        Activity person = open(list, R.id.tx_title_left);
        assertEquals("江宁区绿野农民专业合作社汤山分社", ((TextView) person.findViewById(R.id.corpName)).getText().toString());
        assertEquals("农民专业合作社分支机构", ((TextView) person.findViewById(R.id.EnterpriseType)).getText().toString());
        assertEquals("韩八", ((TextView) person.findViewById(R.id.LIAISON_MAN)).getText().toString());
        Activity about = open(person, R.id.layout_about);
        assertEquals(about.getString(R.string.about_title), ((TextView) about.findViewById(R.id.tx_title_center)).getText().toString());
        drain();
        person.findViewById(R.id.layout_logout).performClick();
        // Log-out asks for confirmation. The latest dialog is taken because it opened just now.
        clickButton(ShadowDialog.getLatestDialog(), person.getString(R.string.sure));
        assertFalse(prefs.getBoolean("isLogin", true));
        // The token is set to "" rather than removed; a removed key would return the null default.
        assertEquals("", prefs.getString("ACCESS_TOKEN", null));
        assertEquals(LoginAnnualActivity_.class.getName(), next(person).getComponent().getClassName());
    }

    @Test
    public void privateOtherEnterpriseFillsBasicAndOneFormSectionsAndPublishes() throws Exception {
        // Private enterprise of the other kind: basic information first, then the asset, party,
        // social-insurance and special-equipment forms. The completeness toast changes after each
        // section. The report is then published and reopened from the list.
        String token = logIn("320100000000004", "320102199104040077");
        Activity hub = newReport(OhterPrivateUpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        publishSays(hub, "请完成基本信息");

        basicInformation(hub);
        JsonObject c = report(token, id).getAsJsonObject("corporation");
        assertEquals("nb@corp.example", field(c, "contact.email"));
        assertEquals("12", field(c, "employeeStats.total"));
        assertEquals("五金交电批发", field(c, "mainBusiness"));
        // holdingType "1" is what row 0 of the holding-type picker is stored as.
        assertEquals("1", field(c, "holdingType"));
        waitFor(() -> done(hub, R.id.layout1_status));
        publishSays(hub, "请完成对资产状况信息");

        section(hub, R.id.layout6, "8");
        Activity party = open(hub, R.id.layout8);
        // A party member count of 13 is refused with the party-building warning, and 2 is
        // accepted.
        type(party, R.id.PARTY_NUM, "13");
        pick(party, R.id.ORGANIZE_WAY, 0);
        complete(party);
        toast(party.getString(R.string.party_building_number_waring));
        type(party, R.id.PARTY_NUM, "2");
        complete(party);
        waitFor(party::isFinishing);
        publishSays(hub, "请完成社保信息");
        section(hub, R.id.layout9, "3");
        publishSays(hub, "请完成特种设备情况");
        section(hub, R.id.layout_special_equipment, "1");
        c = report(token, id).getAsJsonObject("corporation");
        assertEquals("8", field(c, "propertyInfo.totalSale"));
        assertEquals("2", field(c, "partyInfo.partyMemberCount"));
        assertEquals("3", field(c, "socialEnsurance.pensionInsuBase"));
        assertEquals("1", field(c, "specialEquipment.speequipmentusage"));
        waitFor(() -> done(hub, R.id.layout6_status) && done(hub, R.id.layout8_status) && done(hub, R.id.layout9_status));

        complete(hub);
        clickButton(dialogWith(hub.getString(R.string.submit_publicity)), "确定");
        // Publication is confirmed on the server by polling for status "01", since no success
        // dialog is waited for here.
        waitFor(() -> {
            try {
                return "01".equals(report(token, id).get("status").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // the published report opens from the list for correction
        AnnualActivity_ list = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        ListView reports = list.findViewById(R.id.report_list);
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0);
        drain();
        reports.performItemClick(null, 0, 0);
        Intent toHub = next(list);
        assertEquals(OhterPrivateUpdateFillInformationActivity_.class.getName(), toHub.getComponent().getClassName());
        // Tapping a published row passes the report id and its status "01" to the hub as the "ID"
        // and "status" extras.
        assertEquals(id + " 01", toHub.getStringExtra("ID") + " " + toHub.getStringExtra("status"));
    }

    /** Slides a row of a slide-to-delete list left, which shows its delete button, and taps that. */
    private static void slideAndDelete(ListView rows, int at) {
        // Creates the row views, then measures and lays the list out at 480 by 800 so rows get
        // real sizes and positions for the touch events.
        shadowOf(rows).populateItems();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = rows.getChildAt(at);
        // Touches run through the row's vertical middle so they land on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A left swipe from x 400 to x 150, 250 pixels in all, in four events 50 ms apart.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 300, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 150, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 150, y, 0));
        // The row has scrolled by exactly the delete button's width, so the button is fully
        // uncovered. The next assertion rules out both widths being zero.
        assertEquals(row.findViewById(R.id.tvDelete).getWidth(), row.getScrollX());
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.tvDelete).performClick();
    }

    /** A list the server holds in the report's corporation ("a.b" for one inside an object). */
    private JsonArray listOf(String token, String id, String list) {
        // Wraps the checked exceptions of report() so the helper can be used inside waitFor
        // lambdas.
        try {
            return at(report(token, id).getAsJsonObject("corporation"), list).getAsJsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void privateCompanyKeepsShareholdersAndEquityChanges() throws Exception {
        // Private company flow: a shareholder is added, edited through its row and slid away, then
        // an equity change is added and slid away. The server is checked after each step.
        String token = logIn("320100000000001", "320102199001010022");
        Activity hub = newReport(UpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        basicInformation(hub);
        // this hub, unlike the other private enterprises', asks for the shareholders next
        publishSays(hub, "请完成股东及出资信息");

        Activity list = open(hub, R.id.layout2);
        Activity add = open(list, R.id.addWebsite);
        // Copied because the picks below open option screens and overwrite opened.
        Intent toAdd = opened;
        type(add, R.id.STOCK_NAME, "张三");
        pick(add, R.id.ll_STOCK_TYPE_NAME, 0);
        type(add, R.id.SHOULD_CAPI, "100");
        pickDate(add, R.id.ll_SHOULD_CAPI_DATE);
        pick(add, R.id.ll_SHOULD_CAPI_TYPE_NAME, 1);
        type(add, R.id.REAL_CAPI, "120");
        pickDate(add, R.id.ll_REAL_CAPI_DATE);
        pick(add, R.id.ll_REAL_CAPI_TYPE_NAME, 2);
        complete(add);
        // An actual contribution of 120 against a promised 100 is refused with the shareholders
        // warning, and 80 is accepted.
        toast(add.getString(R.string.shareholders_warning));
        type(add, R.id.REAL_CAPI, "80");
        complete(add);
        waitFor(add::isFinishing);
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        JsonObject held = listOf(token, id, "shareholders").get(0).getAsJsonObject();
        // Type "1" and the two form codes are what rows 0, 1 and 2 of their pickers are stored as.
        // The dates come from pickDate.
        assertEquals("张三 1 100 2020-05-18 20511 80 20512", String.join(" ", field(held, "name"), field(held, "type"),
                field(held, "promisedCoC"), field(held, "promisedCoCDate"), field(held, "promisedCoCForm"), field(held, "actualCoC"),
                field(held, "actualCoCForm")));
        // With a shareholder saved, the hub ticks the section and the completeness check moves on
        // to the asset section.
        waitFor(() -> done(hub, R.id.layout2_status));
        publishSays(hub, "请完成对资产状况信息");

        // tapping the row edits the same shareholder
        ListView rows = list.findViewById(R.id.silideList);
        drain();
        // Tapping the listed row opens the add screen again, filled with that shareholder.
        rows.performItemClick(null, 0, 0);
        Intent toEdit = next(list);
        Activity edit = Robolectric.buildActivity(AddShareholderContributionActivity_.class, toEdit).setup().get();
        assertEquals("张三", ((TextView) edit.findViewById(R.id.STOCK_NAME)).getText().toString());
        type(edit, R.id.REAL_CAPI, "100");
        complete(edit);
        waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Editing leaves one shareholder on the server and changes its amount, so the edit
        // replaced the entry rather than adding one.
        assertEquals(1, listOf(token, id, "shareholders").size());
        assertEquals("100", field(listOf(token, id, "shareholders").get(0).getAsJsonObject(), "actualCoC"));

        slideAndDelete(rows, 0);
        waitFor(() -> listOf(token, id, "shareholders").size() == 0);

        // an equity change, with its date picked, is held by the server until slid away
        Activity changes = open(hub, R.id.layout4);
        Activity change = open(changes, R.id.addWebsite);
        type(change, R.id.STOCK_NAME, "张三");
        type(change, R.id.CHANGE_BEFORE, "60");
        type(change, R.id.CHANGE_AFTER, "140");
        pickDate(change, R.id.ll_CHANGE_DATE);
        complete(change);
        // An after value of 140 is refused with the add_stock_right warning, and 40 is accepted.
        toast(change.getString(R.string.add_stock_right));
        type(change, R.id.CHANGE_AFTER, "40");
        complete(change);
        waitFor(change::isFinishing);
        // back() is correct here because pickDate opens no screen, so opened still points at the
        // change screen.
        back(changes, change);
        held = listOf(token, id, "stockChanges").get(0).getAsJsonObject();
        assertEquals("张三 60 40 2020-05-18", String.join(" ", field(held, "name"), field(held, "oldValue"), field(held, "newValue"),
                field(held, "date")));
        slideAndDelete(changes.findViewById(R.id.silideList), 0);
        waitFor(() -> listOf(token, id, "stockChanges").size() == 0);
    }

    /** A shareholder the server holds without contribution dates is listed, and opens for editing with the dates to pick. */
    @Test
    public void shareholderWithoutDatesIsListedAndOpens() throws Exception {
        // A shareholder stored on the server without contribution dates must appear in the list
        // and open with an empty date field.
        String token = logIn("320100000000001", "320102199001010022");
        newReport(UpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        // JSON body call: report_id, access_token and the signature go in the query string, and
        // the shareholder's fields, with no dates, go in the body.
        call("/api/corps/reports/save_shareholder", "{\"name\":\"李四\",\"type\":\"1\",\"promisedCoC\":\"50\",\"promisedCoCForm\":\"20511\","
                + "\"actualCoC\":\"20\",\"actualCoCForm\":\"20512\"}",
                "report_id", id, "access_token", token);
        AnnualActivity_ reports = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        ListView reportRows = reports.findViewById(R.id.report_list);
        int[] at = {-1};
        // Finds the list position of the report with this identifier. The adapter may still be
        // loading, so the search is polled.
        waitFor(() -> {
            for (int i = 0; reportRows.getAdapter() != null && i < reportRows.getAdapter().getCount(); i++) {
                Object row = reportRows.getItemAtPosition(i);
                at[0] = row instanceof ReportResult && id.equals(((ReportResult) row).getIdentifier()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        drain();
        reportRows.performItemClick(null, at[0], at[0]);
        Activity hub = Robolectric.buildActivity(UpdateFillInformationActivity_.class, next(reports)).setup().get();
        // Polls until the hub has cached the reloaded report with the one shareholder added
        // through the API.
        waitFor(() -> loaded().getCorporation().getShareholders() != null && loaded().getCorporation().getShareholders().size() == 1);

        Activity list = open(hub, R.id.layout2);
        ListView rows = list.findViewById(R.id.silideList);
        shadowOf(rows).populateItems();
        StringBuilder shown = new StringBuilder();
        collect(rows.getChildAt(0), shown);
        assertTrue(shown.toString(), shown.toString().contains("李四"));
        drain();
        rows.performItemClick(null, 0, 0);
        Activity edit = Robolectric.buildActivity(AddShareholderContributionActivity_.class, next(list)).setup().get();
        assertEquals("李四", ((TextView) edit.findViewById(R.id.STOCK_NAME)).getText().toString());
        assertEquals("", ((TextView) edit.findViewById(R.id.SHOULD_CAPI_DATE)).getText().toString());
    }

    /** Fills a sub-form opened from a form (its pickers take their first option) and hands it back. */
    private void subForm(Activity form, int row, int... pickers) throws Exception {
        // Opens the sub-form, fills its empty fields with "1", takes row 0 of each given picker
        // and saves. Its result goes back under its own intent, copied before the picks overwrite
        // opened.
        Activity sub = open(form, row);
        Intent sent = opened;
        fillEmpty(sub.getWindow().getDecorView(), "1");
        for (int p : pickers) {
            pick(sub, p, 0);
        }
        complete(sub);
        waitFor(sub::isFinishing);
        shadowOf(form).receiveResult(sent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
    }

    @Test
    public void nonPrivateCompanyDeclaresCustomsAndShowsNoForeignRows() throws Exception {
        // Non-private company: the customs section is filled through its pickers and five
        // sub-forms, then checked on the server. None of the foreign-investment or licence rows
        // may show on the hub.
        String token = logIn("320100000000006", "320102199306060112");
        Activity hub = newReport(cn.gov.zenvimex.portal.activity.jsqynb.nonprivate.NonPrivateUpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        waitFor(() -> hub.findViewById(R.id.layout10).isShown());
        Activity customs = open(hub, R.id.layout10);
        // Fills the English name and any other empty customs field with the same text before the
        // pickers set theirs.
        fillEmpty(customs.getWindow().getDecorView(), "Gengxin Co");
        // Row 1 here, unlike the others, is what stores crossBorderTradeFlags as "1".
        pick(customs, R.id.layout_1, 1);
        pick(customs, R.id.layout_3, 0);
        pick(customs, R.id.layout_4, 0);
        pick(customs, R.id.layout_7, 0);
        subForm(customs, R.id.layout_5, R.id.layout_cusSpeCerType);
        subForm(customs, R.id.layout_6);
        subForm(customs, R.id.layout_8, R.id.layout_accountType);
        subForm(customs, R.id.layout_9, R.id.layout_sustainedLosses);
        subForm(customs, R.id.layout_10, R.id.layout_isAudited);
        complete(customs);
        waitFor(customs::isFinishing);
        JsonObject held = report(token, id).getAsJsonObject("corporation").getAsJsonObject("corpCustomInfo");
        // Picker rows chosen above are stored as the names and codes joined here, compared in one
        // assertion.
        assertEquals("Gengxin Co 1 南京综合保税区 国家级经济技术开发区 10 1", String.join(" ", field(held, "enFullCo"), field(held, "crossBorderTradeFlags"),
                field(held, "specialTradeZoneName"), field(held, "apanageRegionName"), field(held, "cusSpeCerType"), field(held, "isAudited")));
        waitFor(() -> done(hub, R.id.layout10_status));

        // not foreign-invested and holding no licence: none of the hub's foreign or licence rows shows
        for (int row : new int[]{R.id.layout_foreign_basic_info, R.id.layout_investor_info, R.id.layout_investment_operation,
                R.id.layout_claims_liabilities, R.id.layout_imported_equipment, R.id.layout_assets_liabilities,
                R.id.layout_vaccine, R.id.layout_fillingUnit, R.id.layout_special_equipment_info}) {
            assertFalse(hub.findViewById(row).isShown());
        }
    }

    /** The shareholders a non-private company added and then deleted again are asked for before publishing. */
    @Test
    public void nonPrivateCompanyIsAskedAgainForShareholdersItDeleted() throws Exception {
        // After a saved shareholder has been slid away, the section loses its tick and the
        // completeness check asks for shareholders again.
        String token = logIn("320100000000006", "320102199306060112");
        Activity hub = newReport(cn.gov.zenvimex.portal.activity.jsqynb.nonprivate.NonPrivateUpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        Activity basic = open(hub, R.id.layout1);
        pick(basic, R.id.holdingType, 0);
        Activity contact = open(basic, R.id.ll_contact);
        type(contact, R.id.phoneNumber, "13912345678");
        type(contact, R.id.email, "nb@corp.example");
        type(contact, R.id.address, "南京市秦淮区中山南路1号");
        type(contact, R.id.zipCode, "210000");
        complete(contact);
        back(basic, contact);
        Activity staff = open(basic, R.id.ll_personnel);
        fillEmpty(staff.getWindow().getDecorView(), "12");
        complete(staff);
        back(basic, staff);
        type(basic, R.id.mainBusiness, "五金交电批发");
        complete(basic);
        waitFor(basic::isFinishing);
        waitFor(() -> done(hub, R.id.layout1_status));
        publishSays(hub, "请完成股东及出资信息");
        Activity list = open(hub, R.id.layout2);
        Activity add = open(list, R.id.addWebsite);
        Intent toAdd = opened;
        type(add, R.id.STOCK_NAME, "张三");
        pick(add, R.id.ll_STOCK_TYPE_NAME, 0);
        type(add, R.id.SHOULD_CAPI, "100");
        pickDate(add, R.id.ll_SHOULD_CAPI_DATE);
        pick(add, R.id.ll_SHOULD_CAPI_TYPE_NAME, 1);
        type(add, R.id.REAL_CAPI, "80");
        pickDate(add, R.id.ll_REAL_CAPI_DATE);
        pick(add, R.id.ll_REAL_CAPI_TYPE_NAME, 2);
        complete(add);
        waitFor(add::isFinishing);
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The shareholders tick appears once the add screen's result reaches the list.
        waitFor(() -> done(hub, R.id.layout2_status));
        publishSays(hub, "请完成对资产状况信息");

        slideAndDelete(list.findViewById(R.id.silideList), 0);
        waitFor(() -> listOf(token, id, "shareholders").size() == 0);
        // The tick clears only after the deletion, so the test waits for it before checking the
        // toast.
        waitFor(() -> !done(hub, R.id.layout2_status));
        publishSays(hub, "请完成股东及出资信息");
    }

    /** The staff screen given a corporation with no staff figures yet keeps the figures and the publish choice typed there. */
    @Test
    public void nonPrivateStaffScreenFillsACorporationWithoutStaffFigures() {
        // The non-private staff screen is started with an empty corporation, and its result keeps
        // the total, the female count and the open-total choice.
        AnnualReportInfo report = new AnnualReportInfo();
        report.setCorporation(new cn.gov.zenvimex.portal.mode.jsqynb.Corporation());
        SharedPredUtil.save(app, report);
        Intent toStaff = new Intent(app, cn.gov.zenvimex.portal.activity.jsqynb.nonprivate.NewNonPrivateEssential3rdActivity_.class)
                .putExtra("Corporation", new cn.gov.zenvimex.portal.mode.jsqynb.Corporation()).putExtra("year", "2020");
        Activity staff = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.nonprivate.NewNonPrivateEssential3rdActivity_.class, toStaff)
                .setup().get();
        staff.findViewById(R.id.openTotal).performClick();
        type(staff, R.id.total, "12");
        type(staff, R.id.female, "5");
        complete(staff);
        cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats kept = ((cn.gov.zenvimex.portal.mode.jsqynb.Corporation) shadowOf(staff).getResultIntent()
                .getSerializableExtra("Corporation")).getEmployeeStats();
        assertEquals("12 5 true", kept.getTotal() + " " + kept.getFemale() + " " + kept.isOpenTotal());
    }

    /** An investor's or partner's screen filled: no to both questions, each picker's first row, its actual controller, its names. */
    private void investorDetails(Activity screen, String name, String englishName, String certificateNumber) throws Exception {
        // Answers no to both questions, takes row 0 of the four pickers, adds an actual controller
        // and then types the names. These are typed last so fillEmpty inside actualController does
        // not touch them.
        screen.findViewById(R.id.radio_no_1).performClick();
        screen.findViewById(R.id.radio_no_2).performClick();
        for (int picker : new int[]{R.id.et_country, R.id.et_certype, R.id.et_capsoul, R.id.et_invtype}) {
            pick(screen, picker, 0);
        }
        actualController(screen);
        type(screen, R.id.et_investor, name);
        type(screen, R.id.et_eninvestor, englishName);
        type(screen, R.id.et_cerno, certificateNumber);
    }

    /** Adds a natural-person actual controller "Li Lei" on the controller screen the form opens, and hands the list back. */
    private void actualController(Activity form) throws Exception {
        // Two nested screens: the controller list, and a natural-person controller opened from it.
        // The intents of both are copied because the picks overwrite opened.
        Activity controllers = open(form, R.id.et_actual_controller);
        Intent toControllers = opened;
        Activity controller = open(controllers, R.id.tv_natural);
        Intent toController = opened;
        for (int picker : new int[]{R.id.et_country, R.id.et_actcon_type, R.id.et_cer_type, R.id.et_actcon_mode}) {
            pick(controller, picker, 0);
        }
        controller.findViewById(R.id.radio_no_1).performClick();
        // Every empty field of the controller screen, including its name, gets the same text after
        // the pickers and the radio answer.
        fillEmpty(controller.getWindow().getDecorView(), "Li Lei");
        complete(controller);
        waitFor(controller::isFinishing);
        shadowOf(controllers).receiveResult(toController, Activity.RESULT_OK, shadowOf(controller).getResultIntent());
        // The controller list is closed with its right title button and its result is handed back
        // to the form.
        complete(controllers);
        shadowOf(form).receiveResult(toControllers, Activity.RESULT_OK, shadowOf(controllers).getResultIntent());
    }

    @Test
    public void foreignPartnershipKeepsPartnersAndIndustryLicences() throws Exception {
        // Foreign partnership: a partner with an actual controller is added and deleted on the
        // server. Industry licences are kept on the device until the basic information is saved.
        String token = logIn("320100000000012", "320102199712120013");
        Activity hub = newReport(NonOtherPrivateUpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        waitFor(() -> hub.findViewById(R.id.layout_partner_info).isShown());
        // No showing dialog may carry that text, which is the server's message about a rejected
        // request signature.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> textsOf(d).contains("签名错误")));
        assertEquals("合伙人信息", ((TextView) hub.findViewById(R.id.partner_info_tv)).getText().toString());

        // a domestic natural-person partner with its actual controller, held by the server until slid away
        Activity partners = open(hub, R.id.layout_partner_info);
        Activity partner = open(partners, R.id.tv_natural);
        Intent toPartner = opened;
        investorDetails(partner, "Wang Wu", "Wang Wu", "320102198001010011");
        complete(partner);
        saved(partner, "partner");
        shadowOf(partners).receiveResult(toPartner, Activity.RESULT_OK, shadowOf(partner).getResultIntent());
        JsonObject held = listOf(token, id, "investorInformation.naturalPersons").get(0).getAsJsonObject();
        // invnature "2" is what the investor screen stores for the answers and picks made in
        // investorDetails.
        assertEquals("Wang Wu 2 Li Lei", String.join(" ", field(held, "investor"), field(held, "invnature"),
                field(held.getAsJsonArray("actualController").get(0).getAsJsonObject(), "actcoName")));
        slideAndDelete(partners.findViewById(R.id.slide_list_natural), 0);
        waitFor(() -> listOf(token, id, "investorInformation.naturalPersons").size() == 0);

        // industry licences (two added, one slid away) stay on the device until the basic information is saved
        Activity basic = open(hub, R.id.layout_foreign_basic_info);
        Activity scope = open(basic, R.id.et_ops_cope);
        Intent toScope = opened;
        // Yes to the first scope question makes the special-measures picker and the
        // industry-licence list part of the form.
        scope.findViewById(R.id.radio_yes_1).performClick();
        scope.findViewById(R.id.radio_no_2).performClick();
        pick(scope, R.id.et_spec_mameasures, 0);
        Activity licences = open(scope, R.id.et_industry_license);
        Intent toLicences = opened;
        // Two licences are added in turn, each with its date picked and its number typed into
        // every empty field.
        for (String no : new String[]{"HY-001", "HY-002"}) {
            Activity lic = open(licences, R.id.layout_add);
            Intent toLic = opened;
            pickDate(lic, R.id.et_license_time);
            fillEmpty(lic.getWindow().getDecorView(), no);
            complete(lic);
            waitFor(lic::isFinishing);
            shadowOf(licences).receiveResult(toLic, Activity.RESULT_OK, shadowOf(lic).getResultIntent());
        }
        // Row 0, the first licence, is slid away, leaving HY-002 as the only entry.
        slideAndDelete(licences.findViewById(R.id.slide_list), 0);
        complete(licences);
        shadowOf(scope).receiveResult(toLicences, Activity.RESULT_OK, shadowOf(licences).getResultIntent());
        complete(scope);
        shadowOf(basic).receiveResult(toScope, Activity.RESULT_OK, shadowOf(scope).getResultIntent());
        // The server has no industry licences for the report yet, although the scope and licence
        // screens have closed.
        assertFalse(report(token, id).getAsJsonObject("corporation").getAsJsonObject("foreignBasicInfo").has("industryLicenses"));
        fillEmpty(basic.getWindow().getDecorView(), "6");
        complete(basic);
        saved(basic, "foreignBasicInfo");
        JsonArray kept = listOf(token, id, "foreignBasicInfo.industryLicenses");
        // Count, remaining licence number and the stored specManagement value are joined and
        // compared in one assertion.
        assertEquals("1 HY-002 1", kept.size() + " " + field(kept.get(0).getAsJsonObject(), "licNo") + " "
                + field(report(token, id).getAsJsonObject("corporation"), "foreignBasicInfo.specManagement"));
    }

    @Test
    public void optionPickerKeepsItsChecksAcrossASearch() {
        // The picker is started with type "encourage_industry", and its list shows two industries.
        Intent toPicker = new Intent(app, cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ForeignOptionActivity_.class)
                .putExtra("type", "encourage_industry");
        Activity picker = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ForeignOptionActivity_.class,
                toPicker).setup().get();
        ListView rows = picker.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 0 is checked before the search. The result below shows that this check survives the
        // narrowed list.
        rows.performItemClick(null, 0, 0);
        // a search narrows the list to the other industry, which is checked too
        EditText search = picker.findViewById(R.id.et_search);
        search.setText("软件");
        // The search runs on the IME search action, narrowing the list to one row.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        complete(picker);
        // Both checked names and their ids come back joined with "|" in the order they were
        // checked.
        assertEquals("通用设备制造业|软件和信息技术服务业", shadowOf(picker).getResultIntent().getStringExtra("dataValue"));
        assertEquals("C34|I65", shadowOf(picker).getResultIntent().getStringExtra("dataValueId"));
    }

    @Test
    public void foreignEnterpriseKeepsRegionalInvestors() throws Exception {
        // Foreign enterprise: a non-natural regional investor with an actual controller is added,
        // checked on the server and slid away.
        String token = logIn("320100000000015", "320102199003150083");
        Activity hub = newReport(cn.gov.zenvimex.portal.activity.jsqynb.nonbranch.NonBranchUpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        waitFor(() -> hub.findViewById(R.id.layout_foreign_regional).isShown());
        Activity investors = open(hub, R.id.layout_foreign_regional);
        Activity investor = open(investors, R.id.tv_unnatural);
        Intent toInvestor = opened;
        investor.findViewById(R.id.radio_no_1).performClick();
        for (int picker : new int[]{R.id.et_country, R.id.et_certype, R.id.et_capsoul}) {
            pick(investor, picker, 0);
        }
        actualController(investor);
        fillEmpty(investor.getWindow().getDecorView(), "Globex GmbH");
        complete(investor);
        saved(investor, "regional investor");
        shadowOf(investors).receiveResult(toInvestor, Activity.RESULT_OK, shadowOf(investor).getResultIntent());
        JsonObject held = listOf(token, id, "investorInformation.nonNaturalPersons").get(0).getAsJsonObject();
        // worldentinv "0" follows from the no answer and row-0 picks made on the investor screen.
        assertEquals("Globex GmbH 0 Li Lei", String.join(" ", field(held, "investor"), field(held, "worldentinv"),
                field(held.getAsJsonArray("actualController").get(0).getAsJsonObject(), "actcoName")));
        slideAndDelete(investors.findViewById(R.id.slide_list_unnatural), 0);
        waitFor(() -> listOf(token, id, "investorInformation.nonNaturalPersons").size() == 0);
    }

    /**
     * Adds an item on the list section a row opens (texts get value, pickers their first option, dates a day): the
     * server holds it and the list shows it; slid away it is gone from the server.
     */
    private void listItem(Activity from, int row, String token, String id, String list, String value, int[] pickers, int... dates)
            throws Exception {
        // Adds through added(), which returns the list screen, then removes the new last entry
        // through removed().
        removed(added(from, row, token, id, list, value, pickers, dates), token, id, list, value);
    }

    /** An entry added on the list screen the row opens (its pickers and dates picked, its fields value), held and listed; the list screen. */
    private Activity added(Activity from, int row, String token, String id, String list, String value, int[] pickers, int... dates)
            throws Exception {
        // Opens the section's list screen, then its add screen. Pickers take row 0 and dates get a
        // day before the remaining empty fields receive value. The add screen's intent is copied
        // because the picks overwrite opened.
        Activity screen = open(from, row);
        Activity add = open(screen, R.id.layout_add);
        Intent toAdd = opened;
        for (int p : pickers) {
            pick(add, p, 0);
        }
        for (int d : dates) {
            pickDate(add, d);
        }
        fillEmpty(add.getWindow().getDecorView(), value);
        complete(add);
        saved(add, list);
        shadowOf(screen).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        JsonArray held = listOf(token, id, list);
        // The server's last entry in the named list must contain the value, so new entries are
        // taken to be appended.
        assertTrue(list + " " + held, held.get(held.size() - 1).toString().contains(value));
        ListView rows = screen.findViewById(R.id.silideList);
        shadowOf(rows).populateItems();
        StringBuilder shown = new StringBuilder();
        // The adapter's last row is read as the new entry; populateItems created its view just
        // before.
        collect(rows.getChildAt(rows.getAdapter().getCount() - 1), shown);
        assertTrue(list + " shows " + shown, shown.toString().contains(value));
        return screen;
    }

    /** The last listed entry slid away: no longer held. */
    private void removed(Activity screen, String token, String id, String list, String value) {
        ListView rows = screen.findViewById(R.id.silideList);
        // The count before deletion lets the wait below detect one fewer entry, whatever the list
        // held.
        int before = listOf(token, id, list).size();
        // The last listed row is slid away, which relies on the list showing entries in the
        // server's order.
        slideAndDelete(rows, rows.getAdapter().getCount() - 1);
        waitFor(() -> listOf(token, id, list).size() == before - 1);
        assertFalse(listOf(token, id, list).toString().contains(value));
    }

    /** Waits for a form to close after its save, else tells what it says. */
    private static void saved(Activity form, String what) {
        try {
            // A form that stays open means its save was refused. The failure then reports the
            // toast, the top dialog and every text on the form.
            waitFor(form::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError(what + ": toast " + ShadowToast.getTextOfLatestToast() + " dialog " + dialogText()
                    + " form " + texts(form), e);
        }
    }

    private static String texts(Activity a) {
        StringBuilder out = new StringBuilder();
        collect(a.getWindow().getDecorView(), out);
        // Newlines become "|" so the form's texts fit on one line of the failure message.
        return out.toString().replace('\n', '|');
    }

    @Test
    public void privateCompanyKeepsInvestmentsGuaranteesLicencesAndRelievedGoods() throws Exception {
        // Private company: investments, guarantees (added, edited from the row and deleted), a
        // second special-equipment licence and the duty-relief goods section are each checked on
        // the server.
        String token = logIn("320100000000001", "320102199001010022");
        Activity hub = newReport(UpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        listItem(hub, R.id.layout5, token, id, "investments", "91320100MA1X2Y3Z4K", new int[0]);
        Activity guarantees = added(hub, R.id.layout7, token, id, "debts", "70", new int[]{R.id.ll_CRED_TYPE, R.id.ll_GUAR_TYPE},
                R.id.ll_START_DATE, R.id.ll_END_DATE);
        // the listed guarantee tapped opens with its entry; the creditor changed there and the 不公示 band tapped once are listed and held in its place
        ListView rows = guarantees.findViewById(R.id.silideList);
        // last is the row position of the new guarantee, and held is the server's count after
        // adding it. The edit below must keep that count.
        int last = rows.getAdapter().getCount() - 1, held = listOf(token, id, "debts").size();
        drain();
        // The row's own view is passed so the tap listener receives it.
        rows.performItemClick(rows.getChildAt(last), last, last);
        // Set by hand because this screen was started by a list tap, not through open(), and
        // back() below reads opened.
        opened = next(guarantees);
        Activity edit = Robolectric.buildActivity(AddGuaranteeActivity_.class, opened).setup().get();
        assertEquals("70", ((TextView) edit.findViewById(R.id.CRED_NAME)).getText().toString());
        type(edit, R.id.CRED_NAME, "南京银行");
        // Tapping the 不公示 band once changes the entry's publicity setting, which the list row then
        // shows.
        edit.findViewById(R.id.layout_publicity_n).performClick();
        complete(edit);
        saved(edit, "debts");
        back(guarantees, edit);
        shadowOf(rows).populateItems();
        StringBuilder shown = new StringBuilder();
        collect(rows.getChildAt(last), shown);
        assertTrue(shown.toString(), shown.toString().contains("债权人: 南京银行") && shown.toString().contains("万元 不公示"));
        assertEquals(held, listOf(token, id, "debts").size());
        // The edited guarantee keeps its place as the last entry, with the new creditor.
        assertEquals("南京银行", field(listOf(token, id, "debts").get(held - 1).getAsJsonObject(), "creditor"));
        removed(guarantees, token, id, "debts", "南京银行");

        // the company's special-equipment licence is confirmed first, then one more is added and slid away
        hub.findViewById(R.id.layout_special_equipment_info).performClick();
        Dialog confirm = dialogWith(hub.getString(R.string.tip_license_add));
        drain();
        clickButton(confirm, hub.getString(R.string.ok));
        // Set by hand for the same reason as above: the screen was started from a dialog.
        opened = next(hub);
        Activity licences = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.licence.LicenceProductionListActivity_.class, opened)
                .setup().get();
        // The server already holds one licence for this company, the first entry before anything
        // is added.
        assertEquals("TS-2019-001", field(listOf(token, id, "specialEquipmentLicense").get(0).getAsJsonObject(), "licNo"));
        Activity lic = open(licences, R.id.layout_add);
        Intent toLic = opened;
        pickDate(lic, R.id.ll_licenseFromDate);
        pickDate(lic, R.id.ll_licenseToDate);
        fillEmpty(lic.getWindow().getDecorView(), "TS-2020-77");
        complete(lic);
        waitFor(lic::isFinishing);
        shadowOf(licences).receiveResult(toLic, Activity.RESULT_OK, shadowOf(lic).getResultIntent());
        assertEquals("TS-2020-77", field(listOf(token, id, "specialEquipmentLicense").get(1).getAsJsonObject(), "licNo"));
        // Row 1 is the licence just added, so one licence is left afterwards.
        slideAndDelete(licences.findViewById(R.id.vaccineList), 1);
        waitFor(() -> listOf(token, id, "specialEquipmentLicense").size() == 1);

        // customs duty-relief goods, a one-form section
        waitFor(() -> hub.findViewById(R.id.layout11).isShown());
        // The relief-goods row shows up once the hub applies the report, so the test waits for it
        // first.
        section(hub, R.id.layout11, "5");
        assertTrue(report(token, id).getAsJsonObject("corporation").getAsJsonObject("corpCustomGoodsInfo").toString().contains("5"));
        waitFor(() -> done(hub, R.id.layout11_status));
    }

    /** The creditor's name typed, then selected and another pasted over it: the field shows the pasted name. */
    @Test
    public void creditorNamePastedOverTheTypedOneReplacesIt() {
        // The guarantee screen is built alone, with no intent, because only its creditor field is
        // under test.
        Activity add = Robolectric.buildActivity(AddGuaranteeActivity_.class).setup().get();
        EditText creditor = add.findViewById(R.id.CRED_NAME);
        creditor.setText("中国工商银行股份有限公司南京城南支行");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "中国建设银行股份有限公司南京江宁支行"));
        // Selecting the whole text makes the paste replace it instead of inserting at the cursor.
        creditor.setSelection(0, creditor.length());
        creditor.onTextContextMenuItem(android.R.id.paste);
        assertEquals("中国建设银行股份有限公司南京江宁支行", creditor.getText().toString());
    }

    /** Duty relief answered yes, then no, then yes again: its sub-questions are asked again and kept as answered. */
    @Test
    public void importedEquipmentReliefSubQuestionsAreAskedAgain() {
        // Answers duty relief yes with its sub-questions, then no, then yes again. Saving is
        // refused until the sub-questions are answered anew, and the final answers are kept in the
        // cached report.
        AnnualReportInfo report = new AnnualReportInfo();
        report.setCorporation(new Corporation());
        SharedPredUtil.save(app, report);
        Activity form = Robolectric.buildActivity(ImportEquipmentTaxInfoActivity_.class).setup().get();
        // Click order matters: the final tax_reduction_yes comes after the no, which leaves the
        // sub-questions unanswered for the first save.
        for (int id : new int[]{R.id.tax_reduction_yes, R.id.encourage_industry_no, R.id.advantage_industry_no, R.id.other_yes,
                R.id.tax_reduction_no, R.id.tax_reduction_yes}) {
            form.findViewById(id).performClick();
        }
        ShadowToast.reset();
        complete(form);
        assertFalse(form.isFinishing());
        toast(form.getString(R.string.annual_input_empty));
        for (int id : new int[]{R.id.encourage_industry_no, R.id.advantage_industry_no, R.id.other_yes}) {
            form.findViewById(id).performClick();
        }
        complete(form);
        assertTrue(form.isFinishing());
        ImportedEquipmentTaxRelief kept = ((AnnualReportInfo) SharedPredUtil.get(app)).getCorporation().getImportedEquipmentTaxRelief();
        // Yes is stored as "1" and no as "0". Relief yes, both industry questions no and other yes
        // give "1 0 0 1".
        assertEquals("1 0 0 1", String.join(" ", kept.getImEqDuty(), kept.getForInvinDustry(), kept.getCenwesForInvind(), kept.getIsOtherInd()));
    }

    @Test
    public void nonPrivateCompanyFillsForeignInvestmentFigures() throws Exception {
        // Non-private company with foreign investment: four one-form sections are saved in turn
        // and checked on the server, then a foreign investor with a controller is added and slid
        // away.
        String token = logIn("320100000000013", "320102199801130045");
        Activity hub = newReport(cn.gov.zenvimex.portal.activity.jsqynb.nonprivate.NonPrivateUpdateFillInformationActivity_.class);
        String id = loaded().getIdentifier();
        waitFor(() -> hub.findViewById(R.id.layout_investment_operation).isShown());
        String[] sections = {"foreignInvestmentOperation", "debtObligation", "assetLiability", "importedEquipmentTaxRelief"};
        int[] rows = {R.id.layout_investment_operation, R.id.layout_claims_liabilities, R.id.layout_assets_liabilities,
                R.id.layout_imported_equipment};
        for (int i = 0; i < rows.length; i++) {
            Activity form = open(hub, rows[i]);
            // Each form's empty fields get "3" followed by its index, so 30, 31, 32 and 33
            // identify which section's values reached the server.
            fillEmpty(form.getWindow().getDecorView(), "3" + i);
            // Index 3 is the imported-equipment form. Answering no to relief leaves it without
            // sub-questions, so its check looks only for imEqDuty.
            if (i == 3) {
                form.findViewById(R.id.tax_reduction_no).performClick();
            }
            complete(form);
            saved(form, sections[i]);
            JsonObject kept = report(token, id).getAsJsonObject("corporation").getAsJsonObject(sections[i]);
            assertTrue(sections[i] + kept, i == 3 ? kept.has("imEqDuty") : kept.toString().contains("\"3" + i + "\""));
        }
        // a foreign investor with its actual controller, held by the server until slid away
        waitFor(() -> hub.findViewById(R.id.layout_investor_info).isShown());
        Activity investors = open(hub, R.id.layout_investor_info);
        Activity investor = open(investors, R.id.tv_unnatural);
        Intent toInvestor = opened;
        investorDetails(investor, "艾克米公司", "Acme Ltd.", "AC-1001");
        complete(investor);
        waitFor(investor::isFinishing);
        shadowOf(investors).receiveResult(toInvestor, Activity.RESULT_OK, shadowOf(investor).getResultIntent());
        JsonObject held = listOf(token, id, "investorInformation.nonNaturalPersons").get(0).getAsJsonObject();
        // The investor's type and the controller's mode are stored as names, matching row 0 of
        // their pickers.
        assertEquals("艾克米公司 境内企业 Li Lei 股权控制", String.join(" ", field(held, "investor"), field(held, "invtypeName"),
                field(held.getAsJsonArray("actualController").get(0).getAsJsonObject(), "actcoName"),
                field(held.getAsJsonArray("actualController").get(0).getAsJsonObject(), "actconModeName")));
        slideAndDelete(investors.findViewById(R.id.slide_list_unnatural), 0);
        waitFor(() -> listOf(token, id, "investorInformation.nonNaturalPersons").size() == 0);
    }

    /** The cooperative's contact screen given a corporation with no contact yet keeps the contact typed there, the email trimmed. */
    @Test
    public void cooperativeContactScreenFillsACorporationWithoutContact() {
        // The cooperative's contact screen is started with an empty corporation. Its result
        // carries the typed contact with the trailing space of the email dropped.
        Intent toContact = new Intent(app, cn.gov.zenvimex.portal.activity.jsqynb.cooperative.NewCooperaEssential2ndActivity_.class)
                .putExtra("Corporation", new Corporation()).putExtra("year", "2020");
        Activity contact = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.cooperative.NewCooperaEssential2ndActivity_.class, toContact)
                .setup().get();
        type(contact, R.id.phoneNumber, "13912345678");
        type(contact, R.id.email, "nb@corp.example ");
        type(contact, R.id.address, "南京市秦淮区中山南路1号");
        complete(contact);
        cn.gov.zenvimex.portal.mode.jsqynb.Contact kept = ((Corporation) shadowOf(contact).getResultIntent().getSerializableExtra("Corporation")).getContact();
        assertEquals("13912345678 nb@corp.example 南京市秦淮区中山南路1号", kept.getPhoneNumber() + " " + kept.getEmail() + " " + kept.getAddress());
    }

    /** The cooperative branch's contact screen hands back the status and holding type picked there. */
    @Test
    public void cooperativeBranchContactScreenKeepsThePickedStatusAndHoldingType() throws Exception {
        // The cooperative branch's contact screen takes row 1 for status and row 2 for holding
        // type. The chosen names are shown on the screen and their codes are handed back.
        Intent toContact = new Intent(app, cn.gov.zenvimex.portal.activity.jsqynb.nzbranch.NewNzEssential2ndActivity_.class)
                .putExtra("Corporation", new Corporation()).putExtra("year", "2020");
        Activity contact = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.jsqynb.nzbranch.NewNzEssential2ndActivity_.class, toContact)
                .setup().get();
        pick(contact, R.id.status, 1);
        pick(contact, R.id.holdingType, 2);
        assertEquals("清算 私人控股", ((TextView) contact.findViewById(R.id.status)).getText() + " "
                + ((TextView) contact.findViewById(R.id.holdingType)).getText());
        type(contact, R.id.phoneNumber, "13912345678");
        type(contact, R.id.email, "nb@corp.example");
        complete(contact);
        Corporation back = (Corporation) shadowOf(contact).getResultIntent().getSerializableExtra("Corporation");
        // Status row 1 is handed back as "0102" and holding-type row 2 as "3".
        assertEquals("0102 3", back.getStatus() + " " + back.getHoldingType());
    }

    /** The company's contact screen hands back the status and holding type picked there. */
    @Test
    public void companyContactScreenKeepsThePickedStatusAndHoldingType() throws Exception {
        // The company contact screen is checked the same way, and the same picker rows give the
        // same codes "0102" and "3".
        Intent toContact = new Intent(app, NewEssential2ndActivity_.class).putExtra("Corporation", new Corporation()).putExtra("year", "2020");
        Activity contact = Robolectric.buildActivity(NewEssential2ndActivity_.class, toContact).setup().get();
        pick(contact, R.id.status, 1);
        pick(contact, R.id.holdingType, 2);
        type(contact, R.id.phoneNumber, "13912345678");
        type(contact, R.id.email, "nb@corp.example");
        type(contact, R.id.address, "南京市秦淮区中山南路1号");
        type(contact, R.id.zipCode, "210000");
        complete(contact);
        Corporation back = (Corporation) shadowOf(contact).getResultIntent().getSerializableExtra("Corporation");
        assertEquals("0102 3", back.getStatus() + " " + back.getHoldingType());
    }
}
