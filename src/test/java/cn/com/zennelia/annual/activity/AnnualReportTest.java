/*
 * Runs two screen flows under Robolectric, calling the support class's server() before each test.
 * The first opens the notice for nine registration numbers and checks the enterprise type kept in
 * preferences and the asset page its web view loaded. The second logs in and starts last year's
 * report through the year picker. It checks the record that AnnualServletApi holds and the new row
 * on the list, then picks the same year again to reopen that report for update.
 */
package cn.com.zennelia.annual.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.privates.FillInformationActivity_;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AnnualServletApi;

import static cn.com.zennelia.annual.AnnualTestSupport.CERT_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.REG_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.back;
import static cn.com.zennelia.annual.AnnualTestSupport.logIn;
import static cn.com.zennelia.annual.AnnualTestSupport.notice;
import static cn.com.zennelia.annual.AnnualTestSupport.open;
import static cn.com.zennelia.annual.AnnualTestSupport.pickFirst;
import static cn.com.zennelia.annual.AnnualTestSupport.prefs;
import static cn.com.zennelia.annual.AnnualTestSupport.server;
import static cn.com.zennelia.annual.AnnualTestSupport.started;
import static cn.com.zennelia.annual.AnnualTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the notice that follows the log-in, and starting a report from the list. */
@RunWith(RobolectricTestRunner.class)
public class AnnualReportTest {
    /**
     * Read from the clock when the class loads, so a run during 2024 expects "2023" as the first
     * year the picker offers.
     */
    private static final String LAST_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);

    @Before
    public void setUp() {
        server();
    }

    /** The notice works out the enterprise type from the company's registration codes and shows that type's notice. */
    @Test
    public void noticeWorksOutTheEnterpriseType() {
        // Each row holds a registration number, the EnterpriseType value expected in preferences,
        // and the asset page expected in the web view. Two of the types share onlyReadMe_D.html.
        String[][] cases = {
                {REG_NO, "私营公司", "onlyReadMe_A.html"},                         // 08, econKind 51
                {"91320100MA1TEST005", "非私营公司", "onlyReadMe_B.html"},         // 08, 11
                {"91320100MA1TEST011", "外商投资企业", "onlyReadMe_D.html"},       // 10, 209
                {"91320100MA1TEST009", "非私营分支机构", "onlyReadMe_F.html"},     // 09, 11
                {"91320100MA1TEST008", "私营分支机构", "onlyReadMe_E.html"},       // 09, 51
                {"91320100MA1TEST007", "私营其他企业", "onlyReadMe_C.html"},       // 02
                {"92320100MA1TEST003", "个体工商户", "onlyReadMe_G.html"},         // 01
                {"93320100MA1TEST010", "农民专业合作社", "onlyReadMe_H.html"},     // 30
                {"91320100MA1TEST006", "非私营其他企业", "onlyReadMe_D.html"},     // 06
        };
        for (String[] c : cases) {
            WebView page = notice(c[0], CERT_NO).findViewById(R.id.webview);
            // The registration number is the assertion message, so a failure names the row that
            // broke.
            assertEquals(c[0], c[1], prefs().getString("EnterpriseType", null));
            // Robolectric's shadow records the last URL given to the web view without rendering
            // it, so the asset path is compared as a string.
            assertEquals(c[0], "file:///android_asset/" + c[2], shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void startsAReportForAnOpenYearAndListsIt() {
        ActivityController<AnnualActivity_> annual = logIn(REG_NO);
        ListView list = annual.get().findViewById(R.id.report_list);
        // The adapter's count includes footer views, so they are subtracted to count only report
        // rows; zero means the company starts with no report.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());

        annual.get().findViewById(R.id.tx_title_right).performClick();
        Intent pick = started(annual.get());
        assertEquals(SelectTypeActivity_.class.getName(), pick.getComponent().getClassName());
        assertEquals(LAST_YEAR, pick.getStringArrayExtra("years")[0]);
        // Answers the picker with its first year, which the assertion above shows to be LAST_YEAR.
        pickFirst(annual.get(), pick);
        ActivityController<Activity> form = open(annual, () -> { });
        assertEquals(FillInformationActivity_.class.getName(), form.get().getClass().getName());
        assertEquals("create", form.getIntent().getStringExtra("type"));
        // The report is already stored once the create form is open, with status "02" and the
        // company's registration number in its detail.
        assertEquals(1, AnnualServletApi.reports(REG_NO).size());
        AnnualServletApi.Report saved = AnnualServletApi.reports(REG_NO).get(0);
        assertEquals(LAST_YEAR, saved.year);
        assertEquals("02", saved.status);
        assertEquals(REG_NO, saved.detail().get("REG_NO").getAsString());

        form.get().finish();
        back(form, annual);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(LAST_YEAR + "年度报告", ((TextView) row.findViewById(R.id.report_year)).getText().toString());
        // A report still at status "02" shows 未公示 in its row.
        assertEquals("未公示", ((TextView) row.findViewById(R.id.report_status)).getText().toString());

        // the year again: its saved report reopens in the form
        annual.get().findViewById(R.id.tx_title_right).performClick();
        // The same first year again: a report for it now exists, so the form opens with type
        // "update" instead of "create".
        pickFirst(annual.get(), started(annual.get()));
        ActivityController<Activity> reopened = open(annual, () -> { });
        assertEquals(FillInformationActivity_.class.getName(), reopened.get().getClass().getName());
        assertEquals("update", reopened.getIntent().getStringExtra("type"));
        // The company name fills in only after the saved report loads, so the test polls until the
        // field is not empty.
        waitFor(() -> ((TextView) reopened.get().findViewById(R.id.corpName)).getText().length() > 0);
        // Still one stored report, so reopening the year added none.
        assertEquals(1, AnnualServletApi.reports(REG_NO).size());
    }
}
