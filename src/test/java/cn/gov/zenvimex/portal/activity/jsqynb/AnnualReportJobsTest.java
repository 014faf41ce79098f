package cn.gov.zenvimex.portal.activity.jsqynb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.cooperative.CooperativeUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.individual.IndividualUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.mode.AppFeature;
import cn.gov.zenvimex.portal.util.ShA1Util;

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
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("JSGS", Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The texts of the dialog on top, or "". */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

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
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started earlier
        }
    }

    private static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    /** A signed call of the annual API (as ShA1Util signs), for the set-up the screens rest on. */
    private static JsonObject call(String path, String json, String... kv) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        p.put("sign", ShA1Util.shA1Digest(ShA1Util.signRequestParameters(p)));
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path + (json != null ? "?" + q : "")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", json != null ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write((json != null ? json : q.toString()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The liaison's session, as the SMS log-in leaves it in the preferences. */
    private String logIn(String regNo, String agentId, String enterpriseType) throws Exception {
        call("/api/corps/agents/validate/send", null, "send_type", "01", "corp_identifier", regNo, "agent_id_number", agentId);
        JsonObject data = call("/api/corps/agents/validate", null, "corp_identifier", regNo, "agent_id_number", agentId,
                "validate_code", AnnualReportApi.smsCode(regNo), "interval", "10080").getAsJsonObject("body").getAsJsonObject("data");
        JsonObject corp = data.getAsJsonObject("corporation");
        prefs.edit().putBoolean("isLogin", true).putString("ACCESS_TOKEN", data.get("accessToken").getAsString())
                .putString("EXPIRY", data.get("expiry").getAsString()).putString("regNo", regNo)
                .putString("CORP_NAME", corp.get("name").getAsString()).putString("adminMain", corp.get("adminMain").getAsString())
                .putString("econKind", corp.get("econKind").getAsString()).putString("EnterpriseType", enterpriseType).commit();
        return data.get("accessToken").getAsString();
    }

    @Test
    public void logInFromTheHomeFeature() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        waitFor(() -> home.findViewById(R.id.home_grid) != null);
        GridView grid = home.findViewById(R.id.home_grid);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("企业年报".equals(((AppFeature) grid.getAdapter().getItem(i)).getName())) {
                at = i;
            }
        }
        drain();
        grid.performItemClick(null, at, at);
        Intent toLogin = next(home);
        assertEquals(LoginAnnualActivity_.class.getName(), toLogin.getComponent().getClassName());

        LoginAnnualActivity_ login = Robolectric.buildActivity(LoginAnnualActivity_.class, toLogin).setup().get();
        type(login, R.id.regNo, "320100000000001");
        type(login, R.id.liaison_cert_no, "320102199001019999");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> dialogText().contains("您输入的企业信息有误"));

        type(login, R.id.liaison_cert_no, "320102199001010022");
        drain();
        login.findViewById(R.id.login_button).performClick();
        Intent toCode = next(login);
        assertEquals(VerificationCodeActivity_.class.getName(), toCode.getComponent().getClassName());
        assertEquals("私营公司", prefs.getString("EnterpriseType", ""));

        VerificationCodeActivity_ code = Robolectric.buildActivity(VerificationCodeActivity_.class, toCode).setup().get();
        waitFor(() -> AnnualReportApi.smsCode("320100000000001") != null);
        type(code, R.id.liaison_cert_no, "abcdef");
        code.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> dialogText().contains("短信验证码错误"));
        assertFalse(prefs.getBoolean("isLogin", false));

        type(code, R.id.liaison_cert_no, AnnualReportApi.smsCode("320100000000001"));
        drain();
        code.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> prefs.getBoolean("isLogin", false));
        assertEquals(FillNoticeActivity_.class.getName(), next(code).getComponent().getClassName());
        assertFalse(prefs.getString("ACCESS_TOKEN", "").isEmpty());
        assertEquals("李四", prefs.getString("LIAISON_MAN", ""));
    }

    /** Opens the hub for a new year's report from the report list, as the liaison does. */
    private Activity newReport(Class<? extends Activity> hub) {
        AnnualActivity_ list = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        drain();
        list.findViewById(R.id.tx_title_right).performClick();
        Intent toYears = next(list);
        assertEquals(SelectActivity_.class.getName(), toYears.getComponent().getClassName());
        String year = toYears.getStringArrayExtra("years")[0];
        SelectActivity_ years = Robolectric.buildActivity(SelectActivity_.class, toYears).setup().get();
        ListView rows = years.findViewById(R.id.select_type_list);
        rows.performItemClick(null, 0, 0);
        assertEquals(year, shadowOf(years).getResultIntent().getStringExtra("Value"));
        shadowOf(list).receiveResult(toYears, Activity.RESULT_OK, shadowOf(years).getResultIntent());
        Intent toHub = next(list);
        assertEquals(hub.getName(), toHub.getComponent().getClassName());
        return Robolectric.buildActivity(hub, toHub).setup().get();
    }

    private JsonObject report(String token, String id) throws Exception {
        return call("/api/corps/report/details", null, "report_id", id, "access_token", token)
                .getAsJsonObject("body").getAsJsonObject("data");
    }

    @Test
    public void individualBusinessFillsAWebsiteAndPublishes() throws Exception {
        String token = logIn("320100000000003", "320102198503030055", "个体工商户");
        Activity hub = newReport(IndividualUpdateFillInformationActivity_.class);
        waitFor(() -> prefs.getString("annualReportInfo", null) != null);
        JsonArray mine = call("/api/corps/reports", null, "access_token", token).getAsJsonObject("body").getAsJsonArray("data");
        assertEquals(1, mine.size());
        String id = mine.get(0).getAsJsonObject().get("identifier").getAsString();

        // the completeness check names the first section missing
        hub.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "请完成基本信息".equals(ShadowToast.getTextOfLatestToast()));

        // a website added on its screen is held by the server, and gone once deleted there
        WebsiteManageActivity_ sites = Robolectric.buildActivity(WebsiteManageActivity_.class).setup().get();
        drain();
        sites.findViewById(R.id.addWebsite).performClick();
        Intent toAdd = next(sites);
        AddWebsiteActivity_ add = Robolectric.buildActivity(AddWebsiteActivity_.class, toAdd).setup().get();
        type(add, R.id.WEB_NAME, "小张便利店网店");
        type(add, R.id.WEB_URL, "https://shop.example/xz");
        add.findViewById(R.id.tx_title_right).performClick();
        waitFor(add::isFinishing);
        JsonArray websites = report(token, id).getAsJsonObject("corporation").getAsJsonArray("websites");
        assertEquals("https://shop.example/xz", websites.get(0).getAsJsonObject().get("url").getAsString());
        shadowOf(sites).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView rows = sites.findViewById(R.id.silideList);
        shadowOf(rows).populateItems();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // sliding the row left shows its delete button
        View row = rows.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 300, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 150, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 150, y, 0));
        assertEquals(row.findViewById(R.id.tvDelete).getWidth(), row.getScrollX());
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.tvDelete).performClick();
        waitFor(() -> {
            try {
                return report(token, id).getAsJsonObject("corporation").getAsJsonArray("websites").size() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // with the required sections saved, the report is published and listed as published
        call("/api/corps/reports/save_basic", "{\"identifier\":\"" + id + "\",\"corporation\":{\"regCapi\":\"10\",\"operator\":\"张小明\","
                + "\"employeeStats\":{\"total\":\"2\"}}}", "access_token", token);
        call("/api/corps/reports/save_property_info", "{\"totalSale\":\"120\",\"totalRatal\":\"3\"}", "report_id", id, "access_token", token);
        call("/api/corps/reports/save_party_info", "{\"partyMemberCount\":\"0\"}", "report_id", id, "access_token", token);
        call("/api/corps/reports/save_special_equipment", "{\"speequipmentusage\":0,\"speequipmentvalid\":0}", "report_id", id, "access_token", token);
        Intent reopen = new Intent(app, IndividualUpdateFillInformationActivity_.class).putExtra("ID", id).putExtra("status", "02")
                .putExtra("year", report(token, id).get("year").getAsString());
        prefs.edit().remove("annualReportInfo").commit();
        Activity again = Robolectric.buildActivity(IndividualUpdateFillInformationActivity_.class, reopen).setup().get();
        waitFor(() -> prefs.getString("annualReportInfo", null) != null);
        again.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> dialogText().length() > 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        clickButton(confirm, "确定");
        waitFor(() -> {
            try {
                return "01".equals(report(token, id).get("status").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // a correction of the published report replaces it, still published, and the list says so
        prefs.edit().remove("annualReportInfo").commit();
        Activity correct = Robolectric.buildActivity(IndividualUpdateFillInformationActivity_.class,
                new Intent(reopen).putExtra("status", "01")).setup().get();
        waitFor(() -> prefs.getString("annualReportInfo", null) != null);
        correct.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        clickButton(ShadowDialog.getLatestDialog(), "确定");
        JsonArray[] rows2 = new JsonArray[1];
        waitFor(() -> {
            try {
                rows2[0] = call("/api/corps/reports", null, "access_token", token).getAsJsonObject("body").getAsJsonArray("data");
                return !id.equals(rows2[0].get(0).getAsJsonObject().get("identifier").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, rows2[0].size());
        assertEquals("01", rows2[0].get(0).getAsJsonObject().get("status").getAsString());
        AnnualActivity_ list = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        ListView reports = list.findViewById(R.id.report_list);
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0);
        shadowOf(reports).populateItems();
        StringBuilder shown = new StringBuilder();
        collect(reports.getChildAt(0), shown);
        assertTrue(shown.toString(), shown.toString().contains(list.getString(R.string.annual_report_published)));
    }

    private static void clickButton(Dialog d, String text) {
        View found = find(d.getWindow().getDecorView(), text);
        assertNotNull("no button " + text + " in " + dialogText(), found);
        found.performClick();
    }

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

    @Test
    public void cooperativeHubShowsItsReport() throws Exception {
        logIn("320100000000007", "320102199407070134", "农民专业合作社");
        Activity hub = newReport(CooperativeUpdateFillInformationActivity_.class);
        waitFor(() -> prefs.getString("annualReportInfo", null) != null);
        // the committed X_ binds the hub's own fields: year and tick icons are there
        TextView year = hub.findViewById(R.id.report_year);
        assertTrue(year.getText().toString().contains(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1)));
        hub.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("请完成"));
    }

    /** Opens the hub's basic-information row and taps its rows (wired by literal ids in the code). */
    private void basicInformationRows(Class<? extends Activity> hub, Class<? extends Activity> basic, int... rows) {
        Activity h = newReport(hub);
        waitFor(() -> prefs.getString("annualReportInfo", null) != null);
        drain();
        h.findViewById(R.id.layout1).performClick();
        Intent toBasic = next(h);
        assertEquals(basic.getName(), toBasic.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(basic, toBasic).setup().get();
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
        logIn("320100000000002", "320102199002020044", "私营分支机构");
        basicInformationRows(cn.gov.zenvimex.portal.activity.jsqynb.branch.BranchUpdateFillInformationActivity_.class,
                cn.gov.zenvimex.portal.activity.jsqynb.branch.NewBranchEssentialInformationActivity_.class,
                R.id.status, R.id.contact, R.id.personnel);
    }

    @Test
    public void nonPrivateBranchBasicInformationRowsOpenTheirScreens() throws Exception {
        logIn("320100000000008", "320102199508080156", "非私营分支机构");
        basicInformationRows(cn.gov.zenvimex.portal.activity.jsqynb.nonbranch.NonBranchUpdateFillInformationActivity_.class,
                cn.gov.zenvimex.portal.activity.jsqynb.nonbranch.NewNonBranchEssentialInformationActivity_.class,
                R.id.ll_status, R.id.ll_contact, R.id.ll_personnel);
    }
}
