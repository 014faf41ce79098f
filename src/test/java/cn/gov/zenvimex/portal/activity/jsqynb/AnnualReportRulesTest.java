/*
 * Runs the annual-report rules on Robolectric, each test starting from the PortalUser server()
 * call and the "JSGS" private preferences of the test application. The login tests type a
 * registration number and a liaison ID number, press log-in, wait for the next screen, and read
 * the EnterpriseType the login stored in those preferences. Signing and hashing are checked by
 * calling ShA1Util directly, and section completeness by calling BeanUtils. The party screen works
 * on a report stored through SharedPredUtil beforehand. The liaison registration test reads the
 * toasts each bad field gives, then logs in as the new liaison.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.AnnualReportInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats;
import cn.gov.zenvimex.portal.mode.jsqynb.PartyInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.Website;
import cn.gov.zenvimex.portal.util.BeanUtils;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the annual jobs rest on: enterprise type of each company, signing, completeness, field checks. */
@RunWith(RobolectricTestRunner.class)
public class AnnualReportRulesTest {
    /**
     * The shared "JSGS" preferences, fetched again in each setUp; the screens store EnterpriseType
     * and regNo here, and the tests read them back.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
    }

    /** The type the login screen derives from the company's adminMain / econKind, which picks the hub. */
    private String enterpriseType(String regNo, String agentId) {
        // A fresh login screen for each lookup, so nothing typed for one company carries over to
        // the next.
        LoginAnnualActivity_ login = Robolectric.buildActivity(LoginAnnualActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.regNo)).setText(regNo);
        ((EditText) login.findViewById(R.id.liaison_cert_no)).setText(agentId);
        // Removed with commit, which writes at once, so a type left by an earlier lookup cannot
        // pass for this login's result.
        prefs.edit().remove("EnterpriseType").commit();
        // Drains every start still queued, so the wait after the click is met only by a screen
        // this click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started earlier
        }
        login.findViewById(R.id.login_button).performClick();
        // Polls until the login has started its next screen; the type is read only after that.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        // The "" default means a login that stores no type fails the assertion with an empty
        // string.
        return prefs.getString("EnterpriseType", "");
    }

    @Test
    public void enterpriseTypeOfEachCompany() {
        // Nine companies, each registration number paired with its liaison's ID number; each
        // expected string is the type the login screen derives for that company.
        assertEquals("私营公司", enterpriseType("320100000000001", "320102199001010022"));
        assertEquals("私营分支机构", enterpriseType("320100000000002", "320102199002020044"));
        assertEquals("个体工商户", enterpriseType("320100000000003", "320102198503030055"));
        assertEquals("私营其他企业", enterpriseType("320100000000004", "320102199104040077"));
        assertEquals("非私营其他企业", enterpriseType("320100000000005", "320102199205050099"));
        assertEquals("非私营公司", enterpriseType("320100000000006", "320102199306060112"));
        assertEquals("农民专业合作社", enterpriseType("320100000000007", "320102199407070134"));
        assertEquals("非私营分支机构", enterpriseType("320100000000008", "320102199508080156"));
        assertEquals("农民专业合作社分支机构", enterpriseType("320100000000009", "320102199609090178"));
    }

    @Test
    public void requestSigning() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("report_id", "7");
        params.put("access_token", "t k");
        // The parameters are added as report_id then access_token, yet the signed string lists
        // access_token first: they are sorted by key and joined as key=value with "&", and the
        // space in "t k" stays unencoded.
        assertEquals("access_token=t k&report_id=7", ShA1Util.signRequestParameters(params));
        // The standard SHA-1 test vector for "abc", in 40 lowercase hex digits.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ShA1Util.shA1Digest("abc"));
    }

    @Test
    public void sectionCompleteness() {
        // The check treats null, a bean with no field set and an empty list all as empty.
        assertTrue(BeanUtils.checkFieldValueNull(null));
        assertTrue(BeanUtils.checkFieldValueNull(new PartyInfo()));
        assertTrue(BeanUtils.checkFieldValueNull(new ArrayList<Website>()));
        PartyInfo party = new PartyInfo();
        party.setPartyMemberCount("3");
        // One set field is enough to make the bean count as filled.
        assertFalse(BeanUtils.checkFieldValueNull(party));
        // A list with any element counts as filled, even when that element's own fields are all
        // unset.
        assertFalse(BeanUtils.checkFieldValueNull(Collections.singletonList(new Website())));
    }

    /** An empty staff total sets no bound on the party member count, as a total of "0" does. */
    @Test
    public void partyMembersAreNotBoundByAnEmptyStaffTotal() {
        // A staff total of "" with party system "3"; the member count "2" typed below must still
        // be accepted.
        Corporation corporation = new Corporation();
        corporation.setEmployeeStats(new EmployeeStats());
        corporation.getEmployeeStats().setTotal("");
        corporation.setPartyInfo(new PartyInfo());
        corporation.getPartyInfo().setPartySystem("3");
        AnnualReportInfo report = new AnnualReportInfo();
        report.setCorporation(corporation);
        // Stored before the screen is built, so the party screen has this report to edit.
        SharedPredUtil.save(RuntimeEnvironment.getApplication(), report);
        PartyBuildingActivity_ party = Robolectric.buildActivity(PartyBuildingActivity_.class).setup().get();
        ((EditText) party.findViewById(R.id.PARTY_NUM)).setText("2");
        // The title's right button saves; the screen closes only if no check stopped it.
        party.findViewById(R.id.tx_title_right).performClick();
        assertTrue(party.isFinishing());
        // Read back from the store: the typed count was kept in the saved report.
        AnnualReportInfo kept = (AnnualReportInfo) SharedPredUtil.get(RuntimeEnvironment.getApplication());
        assertEquals("2", kept.getCorporation().getPartyInfo().getPartyMemberCount());
    }

    @Test
    public void registerLiaisonChecksItsFields() {
        // Three submits: the liaison number ending in 5 gives the check-digit toast; the same
        // number ending in 4 passes that check, but a ten-digit phone gives the phone error; with
        // eleven digits it succeeds.
        RegisterAnnualActivity_ reg = Robolectric.buildActivity(RegisterAnnualActivity_.class).setup().get();
        ((EditText) reg.findViewById(R.id.regNo)).setText("320100000000010");
        ((EditText) reg.findViewById(R.id.oper_man_name)).setText("杨九");
        ((EditText) reg.findViewById(R.id.oper_man_ident_no)).setText("320102198010100189");
        ((EditText) reg.findViewById(R.id.liaison_man)).setText("褚十");
        ((TextView) reg.findViewById(R.id.liaison_cert_type)).setText("身份证");
        ((EditText) reg.findViewById(R.id.liaison_cert_no)).setText("320102199601010015");
        ((EditText) reg.findViewById(R.id.liaison_phone)).setText("13800000010");
        reg.findViewById(R.id.tx_title_right).performClick();
        // Polls until the latest toast carries the check-digit message.
        waitFor(() -> "身份证号码校验位不正确".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) reg.findViewById(R.id.liaison_cert_no)).setText("320102199601010014");
        ((EditText) reg.findViewById(R.id.liaison_phone)).setText("1380000001");
        reg.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> reg.getString(R.string.register_phone_error).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) reg.findViewById(R.id.liaison_phone)).setText("13800000010");
        reg.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> reg.getString(R.string.register_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful registration leaves the registration number in the preferences under regNo.
        assertEquals("320100000000010", prefs.getString("regNo", ""));
        // The test types only the liaison number on this login screen, not a registration number.
        LoginAnnualActivity_ login = Robolectric.buildActivity(LoginAnnualActivity_.class).setup().get();
        // Drains the starts left by the register screen, so the wait below sees only the login's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the register screen started before
        }
        ((EditText) login.findViewById(R.id.liaison_cert_no)).setText("320102199601010014");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        // The type the login derives for the company just registered.
        assertEquals("外商投资合伙企业", prefs.getString("EnterpriseType", ""));
    }
}
