package cn.com.zennelia.annual.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zennelia.annual.AnnualTestSupport;
import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.NonOhterPrivate.NonOtherPrivateFillInformationActivity_;
import cn.com.zennelia.annual.activity.NonOhterPrivate.NonOtherPrivateUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.NonPrivate.NonPrivateFillInformationActivity_;
import cn.com.zennelia.annual.activity.NonPrivate.NonPrivateUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.branch.BranchUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.individual.IndividualAssetsActivity_;
import cn.com.zennelia.annual.activity.individual.IndividualEssentialInformationActivity_;
import cn.com.zennelia.annual.activity.individual.IndividualFillInformationActivity_;
import cn.com.zennelia.annual.activity.individual.IndividualUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.privates.FillInformationActivity_;
import cn.com.zennelia.annual.activity.privates.UpdateFillInformationActivity_;
import cn.com.zennelia.annual.mode.AnnualReportDetail;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AnnualServletApi;

import static cn.com.zennelia.annual.AnnualTestSupport.REG_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.awaitPrompt;
import static cn.com.zennelia.annual.AnnualTestSupport.confirm;
import static cn.com.zennelia.annual.AnnualTestSupport.dialogs;
import static cn.com.zennelia.annual.AnnualTestSupport.logIn;
import static cn.com.zennelia.annual.AnnualTestSupport.prefs;
import static cn.com.zennelia.annual.AnnualTestSupport.publish;
import static cn.com.zennelia.annual.AnnualTestSupport.server;
import static cn.com.zennelia.annual.AnnualTestSupport.type;
import static cn.com.zennelia.annual.AnnualTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 7: the notice, the report list, filling and publishing, correcting, a section editor. */
@RunWith(RobolectricTestRunner.class)
public class AnnualReportTest {
    private static final String LAST_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
    private static final String SHOP = "92320100MA1TEST003";   // the seed 个体工商户

    @Before
    public void setUp() {
        server();
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static AnnualServletApi.Report putReport(String regNo, String year, String status, Map<String, String> fields) {
        AnnualReportDetail template = new AnnualReportDetail();
        return AnnualServletApi.putReport(regNo, year, status, template.getFristRepostValue(), template.getFristIFPUBLISH(), fields);
    }

    /** Taps the first row of the picker that from opened with pick, and hands its answer back to from. */
    private static void pickFirst(Activity from, Intent pick) {
        SelectTypeActivity_ select = Robolectric.buildActivity(SelectTypeActivity_.class, pick).setup().get();
        ListView rows = select.findViewById(R.id.select_type_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    private static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void loggedInShop() {
        AnnualServletApi.Liaison liaison = new AnnualServletApi.Liaison();
        liaison.liaisonMan = "赵六";
        liaison.certType = "1";
        liaison.certNo = "110101199003071233";
        liaison.phone = "13500135000";
        AnnualServletApi.corp(SHOP).liaison = liaison;
        logIn(SHOP);
        prefs().edit().putString("EnterpriseType", "个体工商户").commit();
    }

    @Test
    public void noticeWorksOutTheEnterpriseTypeAndLeadsToTheReports() {
        String[][] cases = {
                {"08", "51", "私营公司", "onlyReadMe_A.html"},
                {"08", "11", "非私营公司", "onlyReadMe_B.html"},
                {"10", "51", "外商投资企业", "onlyReadMe_B.html"},
                {"10", "209", "", "onlyReadMe_D.html"},
                {"09", "11", "非私营分支机构", "onlyReadMe_F.html"},
                {"09", "51", "私营分支机构", "onlyReadMe_E.html"},
                {"02", "51", "私营其他企业", "onlyReadMe_C.html"},
                {"01", "90", "个体工商户", "onlyReadMe_G.html"},
                {"30", "90", "农民专业合作社", "onlyReadMe_H.html"},
                {"06", "90", "非私营其他企业", "onlyReadMe_D.html"},
                {"31", "90", "农民专业合作社分支机构", "readMe_I.html"},
        };
        for (String[] c : cases) {
            AnnualServletApi.Corp corp = new AnnualServletApi.Corp();
            corp.regNo = "TYPE" + c[0] + c[1];
            corp.corpName = "类型测试";
            corp.admit_main = c[0];
            corp.econKind = c[1];
            AnnualServletApi.addCorp(corp);
            prefs().edit().putString("regNo", corp.regNo).remove("EnterpriseType").commit();
            FillNoticeActivity_ notice = Robolectric.buildActivity(FillNoticeActivity_.class).setup().get();
            waitFor(() -> prefs().contains("EnterpriseType"));
            assertEquals(c[0] + "/" + c[1], c[2], prefs().getString("EnterpriseType", null));
            WebView web = notice.findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + c[3], shadowOf(web).getLastLoadedUrl());
            if (c[1].equals("51") && c[0].equals("08")) {
                shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
                int mark = dialogs();
                notice.findViewById(R.id.tx_title_left).performClick();
                confirm(awaitPrompt(mark, notice.getString(R.string.fill_notice_prompt)));
                assertEquals(AnnualActivity_.class.getName(), started(notice).getComponent().getClassName());
            }
        }
    }

    @Test
    public void startsAReportForAnOpenYearAndListsIt() {
        logIn();
        prefs().edit().putString("EnterpriseType", "私营公司").commit();
        AnnualActivity_ annual = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        ListView list = annual.findViewById(R.id.report_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());

        annual.findViewById(R.id.tx_title_right).performClick();
        Intent pick = started(annual);
        assertEquals(SelectTypeActivity_.class.getName(), pick.getComponent().getClassName());
        assertEquals(LAST_YEAR, pick.getStringArrayExtra("years")[0]);
        pickFirst(annual, pick);

        Intent form = started(annual);
        assertEquals(FillInformationActivity_.class.getName(), form.getComponent().getClassName());
        assertEquals("create", form.getStringExtra("type"));
        Robolectric.buildActivity(FillInformationActivity_.class, form).setup();
        waitFor(() -> AnnualServletApi.reports(REG_NO).size() == 1);
        AnnualServletApi.Report saved = AnnualServletApi.reports(REG_NO).get(0);
        assertEquals(LAST_YEAR, saved.year);
        assertEquals("02", saved.status);
        assertEquals(REG_NO, saved.detail().get("REG_NO").getAsString());

        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(LAST_YEAR + "年度报告", ((TextView) row.findViewById(R.id.report_year)).getText().toString());
        assertEquals("未公示", ((TextView) row.findViewById(R.id.report_status)).getText().toString());

        // the year again: its saved report reopens in the form
        annual.findViewById(R.id.tx_title_right).performClick();
        Intent again = started(annual);
        pickFirst(annual, again);
        Intent reopen = started(annual);
        assertEquals(FillInformationActivity_.class.getName(), reopen.getComponent().getClassName());
        assertEquals("update", reopen.getStringExtra("type"));
        FillInformationActivity_ form2 = Robolectric.buildActivity(FillInformationActivity_.class, reopen).setup().get();
        waitFor(() -> ((TextView) form2.findViewById(R.id.corpName)).getText().length() > 0);
        assertEquals(1, AnnualServletApi.reports(REG_NO).size());
    }

    @Test
    public void aRowOpensTheFormOfTheEnterpriseTypeAndStatus() {
        logIn();
        putReport(REG_NO, LAST_YEAR, "01", fields());
        putReport(REG_NO, String.valueOf(Integer.parseInt(LAST_YEAR) - 1), "02", fields());
        Object[][] cases = {
                {"私营公司", UpdateFillInformationActivity_.class, FillInformationActivity_.class},
                {"非私营公司", NonPrivateUpdateFillInformationActivity_.class, NonPrivateFillInformationActivity_.class},
                {"外商投资企业", NonPrivateUpdateFillInformationActivity_.class, NonPrivateFillInformationActivity_.class},
                {"非私营其他企业", NonOtherPrivateUpdateFillInformationActivity_.class, NonOtherPrivateFillInformationActivity_.class},
                {"个体工商户", IndividualUpdateFillInformationActivity_.class, IndividualFillInformationActivity_.class},
                {"私营分支机构", BranchUpdateFillInformationActivity_.class, cn.com.zennelia.annual.activity.branch.BranchFillInformationActivity_.class},
                {"私营其他企业", cn.com.zennelia.annual.activity.otherprivate.OhterPrivateUpdateFillInformationActivity_.class,
                        cn.com.zennelia.annual.activity.otherprivate.OtherPrivateFillInformationActivity_.class},
                {"农民专业合作社", cn.com.zennelia.annual.activity.cooperative.CooperativeUpdateFillInformationActivity_.class,
                        cn.com.zennelia.annual.activity.cooperative.CooperativeFillInformationActivity_.class},
                {"非私营分支机构", cn.com.zennelia.annual.activity.Nonbranch.NonBranchUpdateFillInformationActivity_.class,
                        cn.com.zennelia.annual.activity.Nonbranch.NonBranchFillInformationActivity_.class},
        };
        for (Object[] c : cases) {
            prefs().edit().putString("EnterpriseType", (String) c[0]).commit();
            AnnualActivity_ annual = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
            ListView list = annual.findViewById(R.id.report_list);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            list.layout(0, 0, 480, 800);
            list.performItemClick(null, 0, 0);
            Intent published = started(annual);
            assertEquals(c[0].toString(), ((Class<?>) c[1]).getName(), published.getComponent().getClassName());
            assertEquals("01", published.getStringExtra("status"));
            list.performItemClick(null, 1, 1);
            assertEquals(c[0].toString(), ((Class<?>) c[2]).getName(), started(annual).getComponent().getClassName());
        }
    }

    @Test
    public void fillsTheBasicInformationAndPublishes() {
        loggedInShop();
        Bundle create = new Bundle();
        create.putString("year", LAST_YEAR);
        create.putString("status", "02");
        create.putInt("ID", 0);
        create.putString("type", "create");
        org.robolectric.android.controller.ActivityController<IndividualFillInformationActivity_> form =
                Robolectric.buildActivity(IndividualFillInformationActivity_.class, new Intent().putExtras(create)).setup();
        IndividualFillInformationActivity_ fill = form.get();
        waitFor(() -> AnnualServletApi.reports(SHOP).size() == 1);
        AnnualServletApi.Report report = AnnualServletApi.reports(SHOP).get(0);

        // the basic-information editor (job 7): what it saves is what the report holds
        fill.findViewById(R.id.layout1).performClick();
        Intent edit = started(fill);
        assertEquals(IndividualEssentialInformationActivity_.class.getName(), edit.getComponent().getClassName());
        IndividualEssentialInformationActivity_ basic = Robolectric.buildActivity(IndividualEssentialInformationActivity_.class, edit).setup().get();
        waitFor(() -> ((TextView) basic.findViewById(R.id.regNo)).getText().length() > 0 && AnnualTestSupport.hasFlags(basic));
        String[][] values = {{"OPER_MAN_NAME", "赵六"}, {"TEL", "13500135000"}, {"REG_CAPI", "10"}, {"PRAC_PERSON_NUM", "3"},
                {"COLLEGES_OPER_NUM", "1"}, {"COLLEGES_EMP_NUM", "0"}, {"SOLDIER_OPER_NUM", "0"}, {"SOLDIER_EMP_NUM", "0"},
                {"DISABLED_OPER_NUM", "0"}, {"DISABLED_EMP_NUM", "0"}, {"XG_OPER_NUM", "0"}, {"XG_EMP_NUM", "0"}};
        for (String[] v : values) {
            type(basic, basic.getResources().getIdentifier(v[0], "id", basic.getPackageName()), v[1]);
        }
        basic.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "13500135000".equals(report.detail().get("TEL").getAsString()));
        assertEquals("赵六", report.detail().get("OPER_MAN_NAME").getAsString());
        assertEquals("02", report.status);

        // the assets and the party sections on their editors
        fill.findViewById(R.id.layout3).performClick();
        Activity assets = Robolectric.buildActivity(IndividualAssetsActivity_.class, started(fill)).setup().get();
        waitFor(() -> AnnualTestSupport.icon(assets, R.id.SALE_INCOME_PUBLISH) == R.drawable.visible_no);
        type(assets, R.id.SALE_INCOME, "12.5");
        type(assets, R.id.TAX_TOTAL, "0.3");
        assets.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "12.5".equals(report.detail().get("SALE_INCOME").getAsString()) && assets.isFinishing());
        fill.findViewById(R.id.layout5).performClick();
        Activity party = Robolectric.buildActivity(PartyBuildingActivity_.class, started(fill)).setup().get();
        waitFor(() -> AnnualTestSupport.hasFlags(party));
        type(party, R.id.PARTY_NUM, "1");
        party.findViewById(R.id.ORGANIZE_WAY).performClick();
        Intent toWays = shadowOf(party).getNextStartedActivityForResult().intent;
        pickFirst(party, toWays);
        party.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "1".equals(report.detail().get("PARTY_NUM").getAsString()) && party.isFinishing());

        // back on the form, which reads the report again
        form.pause().stop().restart().start().resume();
        assertNotNull(publish(fill));                       // the success prompt
        assertEquals("01", report.status);

        AnnualActivity_ annual = Robolectric.buildActivity(AnnualActivity_.class).setup().get();
        ListView list = annual.findViewById(R.id.report_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已公示", ((TextView) row.findViewById(R.id.report_status)).getText().toString());
    }

    @Test
    public void correctsAPublishedReport() {
        loggedInShop();
        AnnualServletApi.Report report = putReport(SHOP, LAST_YEAR, "01", fields("OPER_MAN_NAME", "赵六", "TEL", "13500135000",
                "REG_CAPI", "10", "PRAC_PERSON_NUM", "3", "COLLEGES_OPER_NUM", "1", "COLLEGES_EMP_NUM", "0", "SOLDIER_OPER_NUM", "0",
                "SOLDIER_EMP_NUM", "0", "DISABLED_OPER_NUM", "0", "DISABLED_EMP_NUM", "0", "XG_OPER_NUM", "0", "XG_EMP_NUM", "0",
                "SALE_INCOME", "12.5", "TAX_TOTAL", "0.3", "PARTY_NUM", "1"));
        Bundle open = new Bundle();
        open.putString("year", LAST_YEAR);
        open.putString("status", "01");
        open.putInt("ID", report.id);
        open.putString("type", "update");
        IndividualUpdateFillInformationActivity_ update = Robolectric.buildActivity(IndividualUpdateFillInformationActivity_.class,
                new Intent().putExtras(open)).setup().get();
        waitFor(() -> ((TextView) update.findViewById(R.id.corpName)).getText().length() > 0);
        // the publish flags the editor is handed come in a later answer
        waitFor(() -> AnnualTestSupport.icon(update, R.id.layout3_publish) == R.drawable.visible_no);

        update.findViewById(R.id.layout1).performClick();
        Intent edit = started(update);
        IndividualEssentialInformationActivity_ basic = Robolectric.buildActivity(IndividualEssentialInformationActivity_.class, edit).setup().get();
        assertEquals("13500135000", ((TextView) basic.findViewById(R.id.TEL)).getText().toString());
        type(basic, R.id.TEL, "025-83451234");
        basic.findViewById(R.id.tx_title_right).performClick();
        assertTrue(basic.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("13500135000", report.detail().get("TEL").getAsString());   // sent only on submit

        assertNotNull(publish(update));
        assertEquals("025-83451234", report.detail().get("TEL").getAsString());
        assertEquals("01", report.status);
        assertEquals(1, report.publishValue.size());
        assertNotNull(AnnualServletApi.reports(SHOP).get(0));
        assertEquals(1, AnnualServletApi.reports(SHOP).size());
    }

    @Test
    public void websiteEditorSavesTheSectionTheNextQueryReturns() {
        logIn();
        AnnualServletApi.Report report = putReport(REG_NO, LAST_YEAR, "02", fields("TEL", "025-83450000"));
        Bundle open = new Bundle();
        open.putString("MAIN_ID", String.valueOf(report.id));
        open.putString("status", "02");
        WebsiteManageActivity_ sites = Robolectric.buildActivity(WebsiteManageActivity_.class, new Intent().putExtras(open)).setup().get();
        ListView list = sites.findViewById(R.id.silideList);
        waitFor(() -> list.getAdapter() != null);
        sites.findViewById(R.id.layout_add).performClick();
        Intent add = started(sites);
        AddWebsiteActivity_ editor = Robolectric.buildActivity(AddWebsiteActivity_.class, add).setup().get();
        type(editor, R.id.WEB_NAME, "示例官网");
        type(editor, R.id.WEB_URL, "not a url");
        editor.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> editor.getString(R.string.website_url).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        type(editor, R.id.WEB_URL, "www.example.com");
        editor.findViewById(R.id.tx_title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(sites).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> report.sections.get("PARAMS_WEBSITE") != null);
        assertEquals("www.example.com", report.sections.get("PARAMS_WEBSITE").getAsJsonArray().get(0)
                .getAsJsonObject().get("WEB_URL").getAsString());

        WebsiteManageActivity_ reopened = Robolectric.buildActivity(WebsiteManageActivity_.class, new Intent().putExtras(open)).setup().get();
        ListView list2 = reopened.findViewById(R.id.silideList);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
        assertEquals("示例官网", ((cn.com.zennelia.annual.mode.Website) list2.getAdapter().getItem(0)).getWEB_NAME());
    }

    @Test
    public void nonPrivateOtherFormRowsOpenTheirEditorsByTheirFixedIds() {
        logIn();
        Bundle open = new Bundle();
        open.putString("year", LAST_YEAR);
        open.putString("status", "02");
        open.putInt("ID", 1);
        open.putString("type", "update");
        NonOtherPrivateFillInformationActivity_ form = Robolectric.buildActivity(NonOtherPrivateFillInformationActivity_.class,
                new Intent().putExtras(open)).setup().get();
        Object[][] rows = {
                {0x7f09006a, cn.com.zennelia.annual.activity.NonOhterPrivate.NonOhterPrivateEssentialInformationActivity_.class},
                {0x7f090067, WebsiteManageActivity_.class},
                {0x7f090096, ForeignInvestActivity_.class},
                {0x7f090099, AssetStatusActivity_.class},
                {0x7f09009c, GuaranteeActivity_.class},
                {0x7f0900d3, SocialSecurityActivity_.class},
        };
        for (Object[] row : rows) {
            form.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), started(form).getComponent().getClassName());
        }
    }
}
