package cn.com.zennelia.annual.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.GDCZDDetail;
import cn.com.zennelia.annual.mode.Guarantee;
import cn.com.zennelia.annual.mode.Invest;
import cn.com.zennelia.annual.mode.StockRight;
import cn.com.zennelia.annual.mode.Website;

import java.io.Serializable;
import cn.com.zennelia.annual.activity.branch.BranchEssentialInformationActivity_;
import cn.com.zennelia.annual.activity.branch.BranchFillInformationActivity_;
import cn.com.zennelia.annual.activity.cooperative.BranchManageActivity_;
import cn.com.zennelia.annual.activity.individual.PermitManageActivity_;
import cn.com.zennelia.annual.mode.Audit;
import cn.com.zennelia.annual.mode.BranchDetail;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AnnualServletApi;

import static cn.com.zennelia.annual.AnnualTestSupport.CERT_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.REG_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.answered;
import static cn.com.zennelia.annual.AnnualTestSupport.back;
import static cn.com.zennelia.annual.AnnualTestSupport.fill;
import static cn.com.zennelia.annual.AnnualTestSupport.icon;
import static cn.com.zennelia.annual.AnnualTestSupport.logIn;
import static cn.com.zennelia.annual.AnnualTestSupport.notice;
import static cn.com.zennelia.annual.AnnualTestSupport.open;
import static cn.com.zennelia.annual.AnnualTestSupport.openRow;
import static cn.com.zennelia.annual.AnnualTestSupport.pick;
import static cn.com.zennelia.annual.AnnualTestSupport.pickFirst;
import static cn.com.zennelia.annual.AnnualTestSupport.prefs;
import static cn.com.zennelia.annual.AnnualTestSupport.publish;
import static cn.com.zennelia.annual.AnnualTestSupport.server;
import static cn.com.zennelia.annual.AnnualTestSupport.shown;
import static cn.com.zennelia.annual.AnnualTestSupport.started;
import static cn.com.zennelia.annual.AnnualTestSupport.type;
import static cn.com.zennelia.annual.AnnualTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 to 7 for each of the 8 forms, each reached by a company of its type: a new report names
 * its first missing section; each section is filled on its screen (a list section takes one entry
 * from its add screen) and reads back as saved; the report is published from the report list, and
 * corrected from its row once published.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * 私营公司; its assets and social-security screens make a figure public, which the section reads
     * back. The listed guarantee's row, slid left, bares 删除, which takes it off the list and the report.
     */
    @Test
    public void privateCompany() {
        ActivityController<AnnualActivity_> list = logIn(REG_NO);
        ActivityController<Activity> form = filled(list, Map.of(R.id.layout6, assets -> assets.findViewById(R.id.SALE_INCOME_PUBLISH).performClick(),
                        R.id.layout9, security -> security.findViewById(R.id.TOTAL_WAGES).performClick()),
                R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9);
        ActivityController<Activity> guarantees = open(form, R.id.layout7);
        ListView rows = guarantees.get().findViewById(R.id.silideList);
        rows.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = rows.getChildAt(0);
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 10, 0));
        }
        View delete = row.findViewById(R.id.tvDelete);
        assertEquals("slid open", delete.getWidth(), row.getScrollX());
        delete.performClick();
        assertEquals(0, rows.getAdapter().getCount());
        waitFor(() -> AnnualServletApi.reports(REG_NO).get(0).sections.get("PARAMS_GUARANTEE").getAsJsonArray().size() == 0);
        guarantees.get().finish();
        back(guarantees, form);
        publishAndCorrect(list, form, REG_NO);
    }

    /** A share or an amount that is no number, such as "%" or a lone ".", gets a tip on 完成 and the editor stays open. */
    @Test
    public void editorsTipOnANumberThatIsNone() {
        Activity stock = Robolectric.buildActivity(AddStockRightActivity_.class).setup().get();
        type(stock, R.id.STOCK_NAME, "李四");
        type(stock, R.id.CHANGE_BEFORE, "%");
        type(stock, R.id.CHANGE_AFTER, "50");
        stock.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> stock.getString(R.string.add_stock_right).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stock.isFinishing());

        Activity share = Robolectric.buildActivity(AddShareholderContributionActivity_.class).setup().get();
        fill(share);
        type(share, R.id.REAL_CAPI, ".");
        ShadowToast.reset();
        share.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> share.getString(R.string.input_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());
    }

    /**
     * A foreign-invested company's contribution editor: the user visits the RMB amount, then types
     * the contribution, and the RMB amount follows it at the rate.
     */
    @Test
    public void rmbAmountFollowsTheContribution() {
        notice("91320100MA1TEST011", CERT_NO);
        prefs().edit().putString("EnterpriseType", "外商投资企业").commit();   // the type the notice keeps for it
        Activity share = Robolectric.buildActivity(AddShareholderContributionActivity_.class).setup().get();
        answered();
        type(share, R.id.RATE_RMB, "6.5");
        share.findViewById(R.id.FOREIGN_CAPI_RMB).requestFocus();
        share.findViewById(R.id.SHOULD_CAPI).requestFocus();
        type(share, R.id.SHOULD_CAPI, "10");
        assertEquals("65", ((TextView) share.findViewById(R.id.FOREIGN_CAPI_RMB)).getText().toString());
    }

    /**
     * Where no server answers, a list section's screen loads nothing; an entry added there is not
     * taken (its list was never loaded), and the screen stays up.
     */
    @Test
    public void listSectionsTakeNoEntryWhileTheirListDidNotLoad() {
        System.setProperty("zenvimex.server", "http://127.0.0.1:1");   // nothing answers there
        Object[][] screens = {
                {GuaranteeActivity_.class, "status", "new_guarantee", new Guarantee()},
                {ForeignInvestActivity_.class, "status", "new_invest", new Invest()},
                {StockRightActivity_.class, "status", "new_stockRight", new StockRight()},
                {WebsiteManageActivity_.class, "status", "new_website", new Website()},
                {ShareholderContributioInformationActivity_.class, "STATUS", "new_gdczdDetail", new GDCZDDetail()},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) s[0],
                    new Intent().putExtra((String) s[1], "02").putExtra("MAIN_ID", "1")).setup().get();
            answered();
            screen.findViewById(R.id.layout_add).performClick();
            shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK, new Intent().putExtra((String) s[2], (Serializable) s[3]));
            assertEquals(screen.getClass().getSimpleName(), null, ((ListView) screen.findViewById(R.id.silideList)).getAdapter());
        }
    }

    /** Where no server answers, the social-security screen's figure toggles still turn over. */
    @Test
    public void socialSecurityTogglesThoughItsRecordDidNotLoad() {
        System.setProperty("zenvimex.server", "http://127.0.0.1:1");   // nothing answers there
        Activity security = Robolectric.buildActivity(SocialSecurityActivity_.class,
                new Intent().putExtra("status", "02").putExtra("ID", "1").putExtra("year", "2023")).setup().get();
        answered();
        security.findViewById(R.id.TOTAL_WAGES).performClick();
        assertEquals(R.drawable.visible_yes, icon(security, R.id.TOTAL_WAGES));
    }

    /** The social-security screen stays open with its figures when the server refuses their save, or none answers. */
    @Test
    public void socialSecurityStaysOpenWhenItsSaveFails() {
        logIn(REG_NO);   // a company that holds no report yet
        Activity security = Robolectric.buildActivity(SocialSecurityActivity_.class,
                new Intent().putExtra("status", "02").putExtra("ID", "1").putExtra("year", "2023")).setup().get();
        answered();
        fill(security);
        ShadowToast.reset();
        security.findViewById(R.id.tx_title_right).performClick();   // its report 1 is none: refused
        answered();
        assertFalse(security.isFinishing());
        assertNotEquals(security.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        System.setProperty("zenvimex.server", "http://127.0.0.1:1");   // nothing answers there now
        security.findViewById(R.id.tx_title_right).performClick();
        answered();
        assertFalse(security.isFinishing());
    }

    /**
     * Where no server answers, the assets and party-building screens close rather than take a form for a report they could not load,
     * and so does a foreign-invested company's contribution editor, whose currency did not load.
     */
    @Test
    public void reportSectionsCloseWhenTheirReportDidNotLoad() {
        System.setProperty("zenvimex.server", "http://127.0.0.1:1");   // nothing answers there
        prefs().edit().putString("EnterpriseType", "外商投资企业").commit();
        Activity assets = Robolectric.buildActivity(AssetStatusActivity_.class, new Intent().putExtra("status", "02")
                .putExtra("year", "2023").putExtra("ID", 1)).setup().get();
        Activity party = Robolectric.buildActivity(PartyBuildingActivity_.class, new Intent().putExtra("status", "02")
                .putExtra("year", "2023").putExtra("ID", "1")).setup().get();
        Activity share = Robolectric.buildActivity(AddShareholderContributionActivity_.class).setup().get();
        answered();
        assertTrue(assets.isFinishing());
        assertTrue(party.isFinishing());
        assertTrue(share.isFinishing());
    }

    /** Where no server answers, the branch report's form says so, as the other forms do. */
    @Test
    public void branchFormSaysWhenItsReportDidNotLoad() {
        System.setProperty("zenvimex.server", "http://127.0.0.1:1");   // nothing answers there
        Robolectric.buildActivity(BranchFillInformationActivity_.class, new Intent().putExtra("status", "02")
                .putExtra("type", "update").putExtra("year", "2023").putExtra("ID", 1)).setup();
        answered();
        assertEquals("服务器异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    /** Where no server answers, the basic-information screen's 完成 says its data did not load and sends nothing. */
    @Test
    public void basicInformationSendsNothingWhenItDidNotLoad() {
        System.setProperty("zenvimex.server", "http://127.0.0.1:1");   // nothing answers there
        Activity basic = Robolectric.buildActivity(EssentialInformationActivity_.class, new Intent().putExtra("status", "02")
                .putExtra("type", "update").putExtra("year", "2023").putExtra("ID", "1")).setup().get();
        answered();
        fill(basic);
        ShadowToast.reset();
        basic.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(basic.isFinishing());
    }

    /** 外商投资企业 (admit_main 10) fills the non-private company's form; each holdings toggle repaints both icons of the flag. */
    @Test
    public void foreignInvestedCompany() {
        report("91320100MA1TEST011", Map.of(R.id.layout1, FormsTest::holdings), R.id.layout1, R.id.layout2, R.id.layout6, R.id.layout9);
    }

    /**
     * Picks 外商控股 (code 5, which the saved section must read back as such), then taps each toggle
     * of the holdings flag: both its icons turn over together.
     */
    private static void holdings(Activity basic) {
        basic.findViewById(R.id.HOLDINGS_MSG).performClick();
        pick(basic, started(basic), 4);
        assertEquals("外商控股", ((TextView) basic.findViewById(R.id.HOLDINGS_MSG)).getText().toString());
        for (int toggle : new int[]{R.id.layout_v3, R.id.HOLDINGS_MSG_STATUS, R.id.layout_v4}) {
            int before = icon(basic, R.id.HOLDINGS_MSG_STATUS);
            basic.findViewById(toggle).performClick();
            assertNotEquals(before, icon(basic, R.id.HOLDINGS_MSG_STATUS));
            assertEquals(icon(basic, R.id.HOLDINGS_MSG_STATUS), icon(basic, R.id.HOLDINGS_MSG_ALL));
        }
    }

    /**
     * 非私营其他企业: its form's rows answer to the ids the form names by number; a website's address
     * must be one; each holdings toggle repaints both icons of the flag.
     */
    @Test
    public void nonPrivateOtherEnterprise() {
        report("91320100MA1TEST006", Map.of(R.id.layout1, FormsTest::holdings, R.id.layout3, site -> {
            type(site, R.id.WEB_NAME, "示例官网");
            type(site, R.id.WEB_URL, "not a url");
            site.findViewById(R.id.tx_title_right).performClick();
            waitFor(() -> site.getString(R.string.website_url).equals(ShadowToast.getTextOfLatestToast()));
            type(site, R.id.WEB_URL, "");
        }), R.id.layout1, R.id.layout3, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout9);
    }

    @Test
    public void privateOtherEnterprise() {
        report("91320100MA1TEST007", Map.of(), R.id.layout1, R.id.layout6, R.id.layout8, R.id.layout9);
    }

    @Test
    public void selfEmployed() {
        report("92320100MA1TEST003", Map.of(), R.id.layout1, R.id.layout3, R.id.layout4, R.id.layout5);
    }

    /** When the permit list fails to load, the screen says so, and a permit added then does not crash it. */
    @Test
    public void permitsThatFailToLoadLeaveTheScreenStanding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermitManageActivity_.class)
                .putExtra("status", "02").putExtra("MAIN_ID", "1");
        Activity permits = Robolectric.buildActivity(PermitManageActivity_.class, intent).setup().get();   // no session: the server refuses
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        permits.findViewById(R.id.layout_add).performClick();
        shadowOf(permits).receiveResult(started(permits), Activity.RESULT_OK, new Intent().putExtra("new_audit", new Audit()));
        answered();
    }

    @Test
    public void privateBranch() {
        report("91320100MA1TEST008", Map.of(), R.id.layout1, R.id.layout3, R.id.layout5, R.id.layout6);
    }

    /** The basic information of a new branch report that the server holds no record of yet is saved as that year's report. */
    @Test
    public void privateBranchBasicInformationMakesTheReport() {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        logIn("91320100MA1TEST008");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchEssentialInformationActivity_.class)
                .putExtra("year", year).putExtra("type", "create").putExtra("status", "02");
        Activity basic = Robolectric.buildActivity(BranchEssentialInformationActivity_.class, intent).setup().get();
        answered();
        fill(basic);
        basic.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> basic.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(year, AnnualServletApi.reports("91320100MA1TEST008").get(0).year);
        assertEquals("025-83451234", AnnualServletApi.reports("91320100MA1TEST008").get(0).detail().get("TEL").getAsString());
    }

    @Test
    public void nonPrivateBranch() {
        report("91320100MA1TEST009", Map.of(), R.id.layout1, R.id.layout3, R.id.layout6);
    }

    /** A new non-private branch report is saved with its guarantee flag ("2": none given). */
    @Test
    public void nonPrivateBranchSavesTheGuaranteeFlag() {
        create(logIn("91320100MA1TEST009"));
        assertEquals("2", AnnualServletApi.reports("91320100MA1TEST009").get(0).detail().get("IF_DWBZDB").getAsString());
    }

    /** A report whose visibility flags the server holds none of still saves its basic information. */
    @Test
    public void nonPrivateBranchSavesWithoutVisibilityFlags() {
        ActivityController<Activity> form = create(logIn("91320100MA1TEST009"));
        AnnualServletApi.reports("91320100MA1TEST009").get(0).publishValue = new JsonArray();
        section(form, R.id.layout1, basic -> { });
    }

    /** A private company's report whose visibility flags the server holds none of still saves its basic information and assets, and their toggles turn over. */
    @Test
    public void privateCompanySavesWithoutVisibilityFlags() {
        ActivityController<Activity> form = create(logIn(REG_NO));
        AnnualServletApi.reports(REG_NO).get(0).publishValue = new JsonArray();
        section(form, R.id.layout1, basic -> { });
        section(form, R.id.layout6, assets -> { });
        for (int[] toggle : new int[][]{{R.id.layout1, R.id.PRAC_PERSON_NUM_TYPE}, {R.id.layout6, R.id.SALE_INCOME_PUBLISH}}) {
            ActivityController<Activity> screen = open(form, toggle[0]);
            screen.get().findViewById(toggle[1]).performClick();
            assertEquals(R.drawable.visible_yes, icon(screen.get(), toggle[1]));
            screen.get().finish();
            back(screen, form);
        }
    }

    /** Where the server's answer to a report's visibility flags is no list of flags, the self-employed assets screen says so and closes rather than save over them. */
    @Test
    public void individualAssetsCloseWhenTheirFlagsDidNotLoad() {
        ActivityController<Activity> form = create(logIn("92320100MA1TEST003"));
        AnnualServletApi.reports("92320100MA1TEST003").get(0).publishValue = JsonParser.parseString("[1]").getAsJsonArray();
        ActivityController<Activity> assets = open(form, R.id.layout3);
        assertEquals("服务器异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(assets.get().isFinishing());
    }

    /** A branch report's form whose visibility flags did not load sends none over the server's when its website section saves. */
    @Test
    public void branchFormKeepsTheFlagsItDidNotLoad() {
        ActivityController<AnnualActivity_> list = logIn("91320100MA1TEST008");
        ActivityController<Activity> form = create(list);
        form.get().finish();
        back(form, list);
        AnnualServletApi.reports("91320100MA1TEST008").get(0).publishValue = JsonParser.parseString("[1]").getAsJsonArray();
        Activity again = openRow(list, 0).get();
        again.sendBroadcast(new Intent("REFRESH_WEBSITE").putExtra("publicity", "2").setPackage(again.getPackageName()));
        answered();
        assertEquals("[1]", AnnualServletApi.reports("91320100MA1TEST008").get(0).publishValue.toString());
    }

    /** A correction numbers the report's guarantees by their place in the list, whichever of them are public. */
    @Test
    public void nonPrivateBranchCorrectionNumbersGuaranteesInOrder() {
        ActivityController<AnnualActivity_> list = logIn("91320100MA1TEST009");
        ActivityController<Activity> form = filled(list, Map.of(), R.id.layout1, R.id.layout3, R.id.layout6);
        form.get().finish();
        back(form, list);
        ActivityController<Activity> filledForm = openRow(list, 0);
        publish(filledForm.get());
        back(filledForm, list);
        AnnualServletApi.Report report = AnnualServletApi.reports("91320100MA1TEST009").get(0);
        report.detail().addProperty("IF_DWBZDB", "1");
        report.sections.put("PARAMS_GUARANTEE", JsonParser.parseString("[{\"IF_PUBLIC\":\"N\",\"START_DATE\":\"2023-01-01\",\"END_DATE\":\"2023-12-31\"},"
                + "{\"IF_PUBLIC\":\"Y\",\"START_DATE\":\"2023-02-01\",\"END_DATE\":\"2023-12-31\"}]"));
        ActivityController<Activity> update = openRow(list, 0);
        publish(update.get());
        waitFor(update.get()::isFinishing);
        JsonArray sent = report.sections.get("PARAMS_GUARANTEE").getAsJsonArray();
        assertEquals("1", sent.get(0).getAsJsonObject().get("ID").getAsString());
        assertEquals("2", sent.get(1).getAsJsonObject().get("ID").getAsString());
    }

    @Test
    public void cooperative() {
        report("93320100MA1TEST010", Map.of(), R.id.layout1, R.id.layout4, R.id.layout5, R.id.layout6);
    }

    /** When the branch list fails to load, the screen says so, and a branch added then does not crash it. */
    @Test
    public void branchesThatFailToLoadLeaveTheScreenStanding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchManageActivity_.class)
                .putExtra("status", "02").putExtra("MAIN_ID", "1");
        Activity branches = Robolectric.buildActivity(BranchManageActivity_.class, intent).setup().get();   // no session: the server refuses
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        branches.findViewById(R.id.layout_add).performClick();
        shadowOf(branches).receiveResult(started(branches), Activity.RESULT_OK, new Intent().putExtra("new_branch", new BranchDetail()));
        answered();
    }

    /**
     * The company's liaison starts a report, fills the sections behind these rows (doing more first
     * on the screens of the rows named), publishes and corrects it.
     */
    private static void report(String regNo, Map<Integer, Consumer<Activity>> more, int... rows) {
        ActivityController<AnnualActivity_> list = logIn(regNo);
        publishAndCorrect(list, filled(list, more, rows), regNo);
    }

    /** A new report's form with the sections behind these rows filled. */
    private static ActivityController<Activity> filled(ActivityController<AnnualActivity_> list, Map<Integer, Consumer<Activity>> more, int... rows) {
        ActivityController<Activity> form = create(list);
        for (int row : rows) {
            section(form, row, more.getOrDefault(row, screen -> { }));
        }
        return form;
    }

    /** 填报 and the first open year: the new report's form, which names the section it misses first. */
    private static ActivityController<Activity> create(ActivityController<AnnualActivity_> list) {
        list.get().findViewById(R.id.tx_title_right).performClick();
        pickFirst(list.get(), started(list.get()));
        ActivityController<Activity> form = open(list, () -> { });
        ShadowToast.reset();
        form.get().findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "请完成基本信息".equals(ShadowToast.getTextOfLatestToast()));
        return form;
    }

    /**
     * Opens the section behind a form's row and fills it on its screen, which first refuses to save
     * while empty; a list section gets one entry from its add screen. Opened again, the section
     * shows what was saved.
     */
    private static void section(ActivityController<Activity> form, int row, Consumer<Activity> first) {
        ActivityController<Activity> editor = open(form, row);
        Activity screen = editor.get();
        String name = screen.getClass().getSimpleName();
        ListView entries = screen.findViewById(R.id.silideList);
        int held = entries == null ? 0 : entries.getAdapter().getCount();
        ActivityController<Activity> add = entries == null ? editor : open(editor, R.id.layout_add);
        ShadowToast.reset();
        add.get().findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> add.get().getString(R.string.input_empty).equals(ShadowToast.getTextOfLatestToast()));
        first.accept(add.get());
        fill(add.get());
        Map<String, Object> typed = shown(add.get());
        add.get().findViewById(R.id.tx_title_right).performClick();
        if (entries == null) {
            waitFor(() -> add.get().getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        } else {
            waitFor(add.get()::isFinishing);
            shadowOf(screen).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add.get()).getResultIntent());
            back(add, editor);
            screen.findViewById(R.id.tx_title_right).performClick();          // 完成
        }
        back(editor, form);
        ActivityController<Activity> again = open(form, row);
        if (entries == null) {
            Map<String, Object> read = shown(again.get());
            typed.entrySet().removeIf(field -> field.getValue().equals(read.get(field.getKey())));
            assertEquals(name + " reads back", Map.of(), typed);
        } else {
            assertEquals(name, held + 1, ((ListView) again.get().findViewById(R.id.silideList)).getAdapter().getCount());
        }
        again.get().finish();
        back(again, form);
    }

    /**
     * Publishes the report from its row in the list, then opens the published report's correction
     * form from the row, changes the telephone on the basic-information screen and submits it.
     */
    private static void publishAndCorrect(ActivityController<AnnualActivity_> list, ActivityController<Activity> form, String regNo) {
        form.get().finish();
        back(form, list);
        ActivityController<Activity> filled = openRow(list, 0);
        publish(filled.get());
        back(filled, list);
        ListView rows = list.get().findViewById(R.id.report_list);
        assertEquals("已公示", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.report_status)).getText().toString());

        ActivityController<Activity> update = openRow(list, 0);
        assertTrue(update.get().getClass().getSimpleName(), update.get().getClass().getSimpleName().contains("Update"));
        ActivityController<Activity> basic = open(update, R.id.layout1);
        type(basic.get(), R.id.TEL, "025-83459999");
        basic.get().findViewById(R.id.tx_title_right).performClick();
        back(basic, update);
        assertEquals("025-83451234", AnnualServletApi.reports(regNo).get(0).detail().get("TEL").getAsString());   // sent on submit
        publish(update.get());
        waitFor(update.get()::isFinishing);
        assertEquals("01", AnnualServletApi.reports(regNo).get(0).status);
        assertEquals("025-83459999", AnnualServletApi.reports(regNo).get(0).detail().get("TEL").getAsString());
    }
}
