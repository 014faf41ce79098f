package cn.com.zennelia.annual.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zennelia.annual.AnnualTestSupport;
import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.AnnualReportDetail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AnnualServletApi;

import static cn.com.zennelia.annual.AnnualTestSupport.REG_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.logIn;
import static cn.com.zennelia.annual.AnnualTestSupport.publish;
import static cn.com.zennelia.annual.AnnualTestSupport.server;
import static cn.com.zennelia.annual.AnnualTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6 for each of the 8 forms: the completeness check, publishing, and correcting a published report. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    private static final Class<?>[] FORMS = {
            cn.com.zennelia.annual.activity.privates.FillInformationActivity_.class,
            cn.com.zennelia.annual.activity.NonPrivate.NonPrivateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.NonOhterPrivate.NonOtherPrivateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.otherprivate.OtherPrivateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.individual.IndividualFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.branch.BranchFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.Nonbranch.NonBranchFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.cooperative.CooperativeFillInformationActivity_.class,
    };
    /** The row of each form that opens the social-security editor (the individual form has none). */
    private static final int[] SHEBAO_ROWS = {R.id.layout9, R.id.layout9, R.id.layout9, R.id.layout9, 0, R.id.layout6, R.id.layout6, R.id.layout6};
    private static final Class<?>[] UPDATES = {
            cn.com.zennelia.annual.activity.privates.UpdateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.NonPrivate.NonPrivateUpdateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.NonOhterPrivate.NonOtherPrivateUpdateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.otherprivate.OhterPrivateUpdateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.individual.IndividualUpdateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.branch.BranchUpdateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.Nonbranch.NonBranchUpdateFillInformationActivity_.class,
            cn.com.zennelia.annual.activity.cooperative.CooperativeUpdateFillInformationActivity_.class,
    };

    @Before
    public void setUp() {
        server();
        logIn();
    }

    /** Every field of a record filled ("Y" for the publish flags given), no optional section declared ("2"). */
    private static JsonObject filled(Class<?> record, String flags) {
        JsonObject fields = new JsonObject();
        for (java.lang.reflect.Field f : record.getDeclaredFields()) {
            if (f.getType() == String.class && !f.getName().matches("ID|STATUS|REPORT_YEAR|REPORT_DATE|REG_NO|CORP_NAME")) {
                fields.addProperty(f.getName(), f.getName().startsWith("IF_") ? "2" : f.getName().matches(flags) ? "Y" : "1");
            }
        }
        return fields;
    }

    private static Activity open(Class<?> form, String status, AnnualServletApi.Report report) {
        Bundle extras = new Bundle();
        extras.putString("year", report.year);
        extras.putString("status", status);
        extras.putInt("ID", report.id);
        extras.putString("type", "update");
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) form, new Intent().putExtras(extras)).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.corpName)).getText().length() > 0);
        return activity;
    }

    /** A report of the year with the sections the forms require but social security, shareholders included. */
    private static AnnualServletApi.Report complete(String year, String status) {
        AnnualReportDetail template = new AnnualReportDetail();
        AnnualServletApi.Report report = AnnualServletApi.putReport(REG_NO, year, status, template.getFristRepostValue(),
                template.getFristIFPUBLISH(), new HashMap<>());
        filled(AnnualReportDetail.class, "-").entrySet().forEach(e -> report.detail().add(e.getKey(), e.getValue()));
        JsonArray stock = new JsonArray();
        stock.add(filled(cn.com.zennelia.annual.mode.GDCZDDetail.class, "-"));
        report.sections.put("STOCK", stock);
        return report;
    }

    /** The social-security editor of a report being filled in. */
    private static Activity socialSecurityOf(AnnualServletApi.Report report) {
        Intent intent = new Intent().putExtra("year", report.year).putExtra("status", "02").putExtra("ID", "" + report.id);
        return Robolectric.buildActivity(SocialSecurityActivity_.class, intent).setup().get();
    }

    /** Fills every field of the social-security editor once it has loaded, makes 工资总额 public and saves. */
    private static void socialSecurity(Activity editor, String value, AnnualServletApi.Report report) {
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        for (String field : new String[]{"ENDOWMENT_NUM", "UNEMPLOYED_NUM", "MEDICARE_NUM", "EMPLOYMENT_INJURY_NUM", "MATERNITY_NUM",
                "WAGES_JBYL", "WAGES_SYBX", "WAGES_YLBX", "WAGES_SY", "SOCIALINS_JBYL", "SOCIALINS_SYBX", "SOCIALINS_YLBX",
                "SOCIALINS_GSBX", "SOCIALINS_SY", "PAYMENT_JBYL", "PAYMENT_SYBX", "PAYMENT_YLBX", "PAYMENT_GSBX", "PAYMENT_SY"}) {
            AnnualTestSupport.type(editor, editor.getResources().getIdentifier(field, "id", editor.getPackageName()), value);
        }
        editor.findViewById(R.id.TOTAL_WAGES).performClick();
        editor.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> report.sections.containsKey("PARAMS_SHEBAO"));
        JsonObject saved = report.sections.get("PARAMS_SHEBAO").getAsJsonObject();
        assertEquals("Y", saved.get("TOTAL_WAGES").getAsString());
        assertEquals("N", saved.get("TOTAL_PAYMENT").getAsString());
    }

    @Test
    public void eachFormNamesTheFirstMissingSectionThenPublishes() {
        AnnualReportDetail template = new AnnualReportDetail();
        for (int i = 0; i < FORMS.length; i++) {
            AnnualServletApi.Report report = AnnualServletApi.putReport(REG_NO, String.valueOf(2016 + i), "02",
                    template.getFristRepostValue(), template.getFristIFPUBLISH(), new HashMap<>());
            Activity empty = open(FORMS[i], "02", report);
            ShadowToast.reset();
            empty.findViewById(R.id.tx_title_right).performClick();
            waitFor(() -> "请完成基本信息".equals(ShadowToast.getTextOfLatestToast()));

            Activity form = open(FORMS[i], "02", complete(report.year, "02"));
            if (SHEBAO_ROWS[i] != 0) {
                form.findViewById(SHEBAO_ROWS[i]).performClick();
                socialSecurity(Robolectric.buildActivity(SocialSecurityActivity_.class, shadowOf(form).getNextStartedActivity()).setup().get(),
                        "1", report);
                form = open(FORMS[i], "02", report);
            }
            assertNotNull(FORMS[i].getSimpleName(), publish(form));
            assertEquals(FORMS[i].getSimpleName(), "01", report.status);
        }
    }

    @Test
    public void eachCorrectionFormReplacesThePublishedReport() {
        for (int i = 0; i < UPDATES.length; i++) {
            AnnualServletApi.Report report = complete(String.valueOf(2016 + i), "02");
            socialSecurity(socialSecurityOf(report), "1", report);
            complete(report.year, "01");
            Activity form = open(UPDATES[i], "01", report);
            JsonArray before = report.reportValue;
            publish(form);
            assertTrue(UPDATES[i].getSimpleName(), form.isFinishing());
            assertNotSame(UPDATES[i].getSimpleName(), before, report.reportValue);
            assertEquals(UPDATES[i].getSimpleName(), "01", report.status);
            assertEquals(UPDATES[i].getSimpleName(), "1", report.detail().get("TEL").getAsString());
        }
    }

    private static Activity editor(Class<?> editor, String id, AnnualServletApi.Report report, int loaded) {
        Intent intent = new Intent().putExtra("year", report.year).putExtra("status", "02").putExtra("ID", id).putExtra("MAIN_ID", id);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) editor, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(loaded)).getText().length() > 0);
        return activity;
    }

    @Test
    public void sectionEditorsSaveWhatTheyReadBack() throws ClassNotFoundException {
        AnnualServletApi.Report report = complete("2023", "02");
        JsonObject other = filled(cn.com.zennelia.annual.mode.Guarantee.class, "IF_PUBLIC");
        other.addProperty("CRED_NAME", "乙银行");
        JsonArray guarantees = new JsonArray();
        guarantees.add(filled(cn.com.zennelia.annual.mode.Guarantee.class, "IF_PUBLIC"));
        guarantees.add(other);
        report.sections.put("PARAMS_GUARANTEE", guarantees);

        Activity assets = Robolectric.buildActivity(AssetStatusActivity_.class, new Intent().putExtra("year", "2023")
                .putExtra("status", "02")).setup().get();
        // the record, then its publish flags (which the save sends back) come in
        waitFor(() -> AnnualTestSupport.icon(assets, R.id.SALE_INCOME_PUBLISH) == R.drawable.visible_no);
        AnnualTestSupport.type(assets, R.id.SALE_INCOME, "12.5");
        assets.findViewById(R.id.SALE_INCOME_PUBLISH).performClick();
        assets.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "12.5".equals(report.detail().get("SALE_INCOME").getAsString()) && assets.isFinishing());
        assertEquals("Y", report.publishValue.get(0).getAsJsonObject().get("SALE_INCOME").getAsString());

        Activity party = editor(PartyBuildingActivity_.class, "" + report.id, report, R.id.PARTY_NUM);
        waitFor(() -> AnnualTestSupport.hasFlags(party));
        AnnualTestSupport.type(party, R.id.PARTY_NUM, "0");
        party.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "0".equals(report.detail().get("PARTY_NUM").getAsString()) && party.isFinishing());
        assertEquals("12.5", report.detail().get("SALE_INCOME").getAsString());

        socialSecurity(socialSecurityOf(report), "7", report);
        assertEquals("7", ((TextView) editor(SocialSecurityActivity_.class, "" + report.id, report, R.id.ENDOWMENT_NUM)
                .findViewById(R.id.ENDOWMENT_NUM)).getText().toString());

        Activity list = editor(GuaranteeActivity_.class, "" + report.id, report, R.id.tx_title_right);
        android.widget.ListView rows = list.findViewById(R.id.silideList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvDelete).performClick();
        waitFor(() -> report.sections.get("PARAMS_GUARANTEE").getAsJsonArray().size() == 1);
        assertEquals("乙银行", report.sections.get("PARAMS_GUARANTEE").getAsJsonArray().get(0).getAsJsonObject().get("CRED_NAME").getAsString());
        android.widget.ListView again = editor(GuaranteeActivity_.class, "" + report.id, report, R.id.tx_title_right).findViewById(R.id.silideList);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        assertEquals("乙银行", ((cn.com.zennelia.annual.mode.Guarantee) again.getAdapter().getItem(0)).getCRED_NAME());

        // the list editors: the entry the add screen gives is saved, and the reopened list holds it
        Object[][] lists = {
                {ShareholderContributioInformationActivity_.class, AddShareholderContributionActivity_.class, "STOCK", new String[]{
                        "STOCK_NAME", "丙", "STOCK_TYPE_NAME", "中国公民", "SHOULD_CAPI", "10", "SHOULD_CAPI_DATE", "2023年03月05日",
                        "SHOULD_CAPI_TYPE_NAME", "货币", "REAL_CAPI", "5", "REAL_CAPI_DATE", "2023年03月05日", "REAL_CAPI_TYPE_NAME", "货币"}},
                {StockRightActivity_.class, AddStockRightActivity_.class, "PARAMS_CHANGE",
                        new String[]{"STOCK_NAME", "丙", "CHANGE_DATE", "2023年3月5日", "CHANGE_BEFORE", "10", "CHANGE_AFTER", "20"}},
                {ForeignInvestActivity_.class, AddForeignInvestActivity_.class, "PARAMS_FOREIGN",
                        new String[]{"INVEST_NAME", "丙", "INVEST_REG_NO", "91320100MA1TEST009"}},
                {cn.com.zennelia.annual.activity.individual.PermitManageActivity_.class, cn.com.zennelia.annual.activity.individual.AddPermitActivity_.class,
                        "PARAMS_AUDIT", new String[]{"AUDIT_NAME", "丙", "VALID_END_DATE", "2025年01月01日"}},
                {cn.com.zennelia.annual.activity.cooperative.BranchManageActivity_.class, cn.com.zennelia.annual.activity.cooperative.AddBranchActivity_.class,
                        "PARAMS_BRANCHES", new String[]{"BRANCH_NAME", "丙", "BRANCH_REG_NO", "91320100MA1TEST009"}},
        };
        for (Object[] l : lists) {
            String name = (String) l[2];
            int held = report.sections.containsKey(name) ? report.sections.get(name).getAsJsonArray().size() : 0;
            Activity manage = list((Class<?>) l[0], report, held);
            manage.findViewById(R.id.layout_add).performClick();
            Intent add = shadowOf(manage).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity entry = Robolectric.buildActivity((Class<Activity>) l[1], add).setup().get();
            String[] values = (String[]) l[3];
            for (int i = 0; i < values.length; i += 2) {
                ((TextView) entry.findViewById(entry.getResources().getIdentifier(values[i], "id", entry.getPackageName()))).setText(values[i + 1]);
            }
            entry.findViewById(R.id.tx_title_right).performClick();
            shadowOf(manage).receiveResult(add, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
            waitFor(() -> report.sections.containsKey(name) && report.sections.get(name).getAsJsonArray().size() == held + 1);
            JsonArray saved = report.sections.get(name).getAsJsonArray();
            assertEquals(name, "丙", saved.get(held).getAsJsonObject().get(values[0]).getAsString());
            list((Class<?>) l[0], report, held + 1);
        }

        // the basic-information and assets editors of the other form types: the record loads, a change is saved with it
        String pkg = "cn.com.zennelia.annual.activity.";
        String[] basics = {"EssentialInformationActivity_", "NonPrivate.NonPrivateEssentialInformationActivity_",
                "NonOhterPrivate.NonOhterPrivateEssentialInformationActivity_", "branch.BranchEssentialInformationActivity_",
                "Nonbranch.NonBranchEssentialInformationActivity_", "cooperative.CooperativeEssentialInformationActivity_"};
        for (int i = 0; i < basics.length; i++) {
            Activity basic = essential(pkg + basics[i], report, R.id.TEL, R.id.PRAC_PERSON_NUM_TYPE);
            String tel = "025-8345120" + i;
            AnnualTestSupport.type(basic, R.id.TEL, tel);
            if (basic.findViewById(R.id.ZIP) != null) {
                AnnualTestSupport.type(basic, R.id.ZIP, "210000");
            }
            AnnualTestSupport.type(basic, R.id.E_MAIL, "liaison@example.com");
            basic.findViewById(R.id.tx_title_right).performClick();
            waitFor(() -> tel.equals(report.detail().get("TEL").getAsString()) && basic.isFinishing());
        }
        String[] assetScreens = {"cooperative.CooperativeAssetStatusActivity_", "individual.IndividualAssetsActivity_",
                "branch.ProductionManagementActivity_"};
        for (int i = 0; i < assetScreens.length; i++) {
            Activity screen = essential(pkg + assetScreens[i], report, R.id.SALE_INCOME, R.id.SALE_INCOME_PUBLISH);
            String income = "13." + i;
            AnnualTestSupport.type(screen, R.id.SALE_INCOME, income);
            screen.findViewById(R.id.tx_title_right).performClick();
            waitFor(() -> income.equals(report.detail().get("SALE_INCOME").getAsString()) && screen.isFinishing());
        }
    }

    @Test
    public void partyOrganisationReopensAsChosen() {
        AnnualServletApi.Report report = complete("2023", "02");
        Activity party = editor(PartyBuildingActivity_.class, "" + report.id, report, R.id.PARTY_NUM);
        waitFor(() -> AnnualTestSupport.hasFlags(party));
        party.findViewById(R.id.ORGANIZE_WAY).performClick();
        Intent open = shadowOf(party).getNextStartedActivity();
        SelectTypeActivity_ picker = Robolectric.buildActivity(SelectTypeActivity_.class, open).setup().get();
        android.widget.ListView rows = picker.findViewById(R.id.select_type_list);
        String chosen = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.type_name)).getText().toString();
        rows.performItemClick(null, 1, 1);
        shadowOf(party).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        party.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "2".equals(report.detail().get("ORGANIZE_WAY").getAsString()) && party.isFinishing());
        assertEquals(chosen, ((TextView) editor(PartyBuildingActivity_.class, "" + report.id, report, R.id.PARTY_NUM)
                .findViewById(R.id.ORGANIZE_WAY)).getText().toString());
    }

    @Test
    public void holdingsFlagShowsWhatIsSaved() throws ClassNotFoundException {
        AnnualServletApi.Report report = complete("2023", "02");
        Activity basic = essential("cn.com.zennelia.annual.activity.NonPrivate.NonPrivateEssentialInformationActivity_", report,
                R.id.TEL, R.id.HOLDINGS_MSG_STATUS);
        AnnualTestSupport.type(basic, R.id.TEL, "025-83451200");
        AnnualTestSupport.type(basic, R.id.ZIP, "210000");
        AnnualTestSupport.type(basic, R.id.E_MAIL, "liaison@example.com");
        basic.findViewById(R.id.layout_v4).performClick();
        basic.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "025-83451200".equals(report.detail().get("TEL").getAsString()) && basic.isFinishing());
        String saved = report.publishValue.get(0).getAsJsonObject().get("HOLDINGS_MSG").getAsString();
        assertEquals("Y".equals(saved) ? R.drawable.visible_yes : R.drawable.visible_no, AnnualTestSupport.icon(basic, R.id.HOLDINGS_MSG_STATUS));
    }

    /** A basic-information or assets editor of the report as a form opens it, once the field shows the record and the flag its publish flags. */
    private static Activity essential(String editor, AnnualServletApi.Report report, int loaded, int flag) throws ClassNotFoundException {
        Intent intent = new Intent().putExtra("year", report.year).putExtra("status", "02").putExtra("ID", "" + report.id).putExtra("type", "update");
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(editor), intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(loaded)).getText().length() > 0
                && (AnnualTestSupport.icon(activity, flag) == R.drawable.visible_no || AnnualTestSupport.icon(activity, flag) == R.drawable.visible_yes));
        return activity;
    }

    /** A list editor of the report (as the forms open it before publishing), once it lists that many entries. */
    private static Activity list(Class<?> editor, AnnualServletApi.Report report, int entries) {
        Intent intent = new Intent().putExtra("status", "02").putExtra("STATUS", "02").putExtra("MAIN_ID", "" + report.id);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) editor, intent).setup().get();
        android.widget.ListView rows = activity.findViewById(R.id.silideList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == entries);
        return activity;
    }
}
