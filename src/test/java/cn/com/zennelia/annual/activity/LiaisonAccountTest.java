/*
 * Drives the liaison account screens through Robolectric: registering a company's liaison, the
 * profile with its about page and log-out, and changing the liaison from the login screen or from
 * the profile. Each test builds a screen, clicks the control that leads on, and builds the next
 * screen by hand from the Intent the previous one started. Server answers come on another thread,
 * so results are read by waiting on the latest toast, a prompt or a reflected flag. Stored
 * preferences are then checked after notice() is called for the company and liaison.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.AnnualTestSupport;
import cn.com.zennelia.annual.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.com.zennelia.annual.AnnualTestSupport.CERT_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.REG_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.logIn;
import static cn.com.zennelia.annual.AnnualTestSupport.notice;
import static cn.com.zennelia.annual.AnnualTestSupport.prefs;
import static cn.com.zennelia.annual.AnnualTestSupport.server;
import static cn.com.zennelia.annual.AnnualTestSupport.started;
import static cn.com.zennelia.annual.AnnualTestSupport.type;
import static cn.com.zennelia.annual.AnnualTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 8 and 9: register a liaison, the profile and log-out, and changing the liaison. */
@RunWith(RobolectricTestRunner.class)
public class LiaisonAccountTest {

    /**
     * Calls the shared server() setup before every test, since each submission below waits on a
     * server answer.
     */
    @Before
    public void setUp() {
        server();
    }

    /**
     * The wait conditions call equals on the expected text rather than on this value, so a toast
     * not yet shown just reads as not yet.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Resolves a string resource from the application, so assertions follow the app's own wording
     * rather than copies of it.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registersALiaisonWhoCanThenLogIn() {
        // The register button on the login screen starts the registration screen, and that Intent
        // is taken from the shadow to build it.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.register_button).performClick();
        RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class, shadowOf(login).getNextStartedActivity()).setup().get();
        EditText regNo = register.findViewById(R.id.regNo);
        // setText alone is not followed by the company check, which hangs off focus loss, so the
        // listener is called directly with hasFocus false.
        regNo.setText("91320100MA1TEST002");
        regNo.getOnFocusChangeListener().onFocusChange(regNo, false);   // leaving the field checks the company
        // The check answers on another thread, so the test waits until the screen's
        // corpNotRegistered field reads true before filling and submitting the rest.
        waitFor(() -> flag(register, "corpNotRegistered"));
        type(register, R.id.oper_man_name, "李四");
        type(register, R.id.oper_man_ident_no, "32010219850512456X");
        type(register, R.id.liaison_man, "孙八");
        type(register, R.id.liaison_cert_no, "110101199003071234");      // wrong check digit
        type(register, R.id.liaison_phone, "13900139000");
        // The submit control is the right-hand title text; every other field is valid here, so
        // this first submission should fail on the certificate number alone.
        register.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "身份证无效，不是合法的身份证号码".equals(toast()));

        type(register, R.id.liaison_cert_no, "110101199003071233");
        // Ten digits, one short of eleven, so with the certificate now corrected the phone check
        // is the one that fails.
        type(register, R.id.liaison_phone, "1390013900");
        register.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> text(R.string.register_phone_error).equals(toast()));

        type(register, R.id.liaison_phone, "13900139000");
        register.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> text(R.string.register_success).equals(toast()));
        // Success stores the company number and returns to login; the liaison's name and phone are
        // checked only after notice() is called with the new company and certificate numbers.
        assertEquals("91320100MA1TEST002", prefs().getString("regNo", ""));
        assertEquals(LoginActivity_.class.getName(), started(register).getComponent().getClassName());
        notice("91320100MA1TEST002", "110101199003071233");
        assertEquals("孙八", prefs().getString("LIAISON_MAN", ""));
        assertEquals("13900139000", prefs().getString("LIAISON_PHONE", ""));

        // the same company can't be registered twice
        RegisterActivity_ again = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        // A fresh registration screen needs no Intent; leaving the field with the number just
        // registered should now give the already-registered toast.
        EditText regNo2 = again.findViewById(R.id.regNo);
        regNo2.setText("91320100MA1TEST002");
        regNo2.getOnFocusChangeListener().onFocusChange(regNo2, false);
        waitFor(() -> text(R.string.register_eneterprist_reg_error).equals(toast()));
    }

    @Test
    public void profileShowsTheLiaisonAndLogsOut() {
        // logIn(REG_NO) yields the main annual screen of a logged-in company, and its left title
        // text opens the profile.
        AnnualActivity_ annual = logIn(REG_NO).get();
        annual.findViewById(R.id.tx_title_left).performClick();              // 我的
        Intent toPerson = shadowOf(annual).getNextStartedActivity();
        assertEquals(PersonActivity_.class.getName(), toPerson.getComponent().getClassName());
        PersonActivity_ person = Robolectric.buildActivity(PersonActivity_.class, toPerson).setup().get();
        assertEquals(REG_NO, ((TextView) person.findViewById(R.id.regNo)).getText().toString());
        // The profile shows the liaison phone masked, the middle four of eleven digits replaced by
        // stars.
        assertEquals("138****8000", ((TextView) person.findViewById(R.id.LIAISON_PHONE)).getText().toString());
        // The same version text is expected on the profile and on the about screen reached from
        // it.
        assertEquals("V1.0#1", ((TextView) person.findViewById(R.id.version)).getText().toString());

        person.findViewById(R.id.layout_about).performClick();
        Intent toAbout = shadowOf(person).getNextStartedActivity();
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, toAbout).setup().get();
        assertEquals("V1.0#1", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // The dialog count taken before the click is handed to awaitPrompt together with the
        // logout text, tying the wait to the prompt this click raises; confirming it should finish
        // the profile and start the login screen.
        int mark = AnnualTestSupport.dialogs();
        person.findViewById(R.id.layout_logout).performClick();
        AnnualTestSupport.confirm(AnnualTestSupport.awaitPrompt(mark, text(R.string.logout)));   // 是
        assertTrue(person.isFinishing());
        assertEquals(LoginActivity_.class.getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesTheLiaisonBeforeLogIn() {
        notice(REG_NO, CERT_NO);                                          // logged in once: the app keeps the liaison
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.change_liaison).performClick();            // 忘记账号？变更联络员信息
        ChangeLiaisonActivity_ change = Robolectric.buildActivity(ChangeLiaisonActivity_.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The company number arrives already filled, from what the app kept after the earlier
        // notice() call.
        assertEquals(REG_NO, ((TextView) change.findViewById(R.id.regNo)).getText().toString());
        // Submitting with every field still blank should give the input-empty toast.
        change.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> text(R.string.input_empty).equals(toast()));

        type(change, R.id.oper_man_name, "王五");
        type(change, R.id.oper_man_ident_no, "32010519920101789X");
        type(change, R.id.liaison_man, "周九");
        type(change, R.id.liaison_cert_no, "32010219850512456X");
        type(change, R.id.liaison_phone, "13700137000");
        type(change, R.id.old_liaison_cert_no, "32010519920101789X");   // not the liaison on file
        // All new details are valid, so the old certificate number is what gets rejected, answered
        // with the enterprise-information error.
        change.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> text(R.string.register_enterprise_information_error).equals(toast()));

        // With the certificate on file the change succeeds; the phone is checked straight after,
        // the name only after notice() with the new liaison's certificate number.
        type(change, R.id.old_liaison_cert_no, CERT_NO);
        change.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> text(R.string.change_success).equals(toast()));
        assertEquals("13700137000", prefs().getString("LIAISON_PHONE", ""));
        assertEquals(LoginActivity_.class.getName(), started(change).getComponent().getClassName());
        notice(REG_NO, "32010219850512456X");                             // the new liaison logs in
        assertEquals("周九", prefs().getString("LIAISON_MAN", ""));
    }

    @Test
    public void changesTheLiaisonFromTheProfile() {
        AnnualActivity_ annual = logIn(REG_NO).get();
        annual.findViewById(R.id.tx_title_left).performClick();              // 我的
        PersonActivity_ person = Robolectric.buildActivity(PersonActivity_.class, started(annual)).setup().get();
        // The profile's change entry opens a different screen from the login page's, and it is
        // submitted without any old certificate number.
        person.findViewById(R.id.layout_change).performClick();
        Intent next = started(person);
        assertEquals(ChangeLiaisonManActivity_.class.getName(), next.getComponent().getClassName());
        ChangeLiaisonManActivity_ change = Robolectric.buildActivity(ChangeLiaisonManActivity_.class, next).setup().get();
        type(change, R.id.oper_man_name, "王五");
        type(change, R.id.oper_man_ident_no, "32010519920101789X");
        type(change, R.id.liaison_man, "吴十");
        type(change, R.id.liaison_cert_no, "32010219850512456X");
        type(change, R.id.liaison_phone, "13600136000");
        change.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> text(R.string.change_success).equals(toast()));
        assertEquals(LoginActivity_.class.getName(), started(change).getComponent().getClassName());
        notice(REG_NO, "32010219850512456X");
        assertEquals("吴十", prefs().getString("LIAISON_MAN", ""));
        assertEquals("13600136000", prefs().getString("LIAISON_PHONE", ""));
    }

    /** A check result the screen keeps for its submit (the server answers on another thread). */
    private static boolean flag(Object screen, String name) {
        try {
            // The field is taken from RegisterActivity, so the screen passed must be one (the
            // RegisterActivity_ used above is), and getDeclaredField finds only fields declared on
            // that exact class; setAccessible lets a non-public field be read.
            java.lang.reflect.Field field = RegisterActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getBoolean(screen);
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test as an AssertionError, wrapping the
            // checked reflection exception the wait lambda could not throw.
            throw new AssertionError(e);
        }
    }
}
