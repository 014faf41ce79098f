/*
 * Exercises the login screen and the SMS code screen through Robolectric against the test server.
 * It covers the visible form, the messages for a blank company number, an unregistered company and
 * a certificate that is not the liaison's, and a full login in which the code the server issued is
 * read back and typed. Each test fills fields with type(), clicks login and waits for a toast or
 * the next Intent, since answers arrive on another thread. The successful path checks the user
 * handed on in the Intent and what ends up in the REPORT preferences.
 */
package cn.com.zennelia.annual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import cn.com.zennelia.annual.AnnualTestSupport;
import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AnnualServletApi;

import static cn.com.zennelia.annual.AnnualTestSupport.CERT_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.PHONE;
import static cn.com.zennelia.annual.AnnualTestSupport.REG_NO;
import static cn.com.zennelia.annual.AnnualTestSupport.server;
import static cn.com.zennelia.annual.AnnualTestSupport.type;
import static cn.com.zennelia.annual.AnnualTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the liaison logs in with the company number, the certificate number and an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The application context, used to resolve expected strings and to read the REPORT
     * preferences.
     */
    private Context context;

    @Before
    public void setUp() {
        server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsItsFormAndRefusesAnEmptyCompanyNumber() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.regNo).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.liaison_cert_no).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());

        // Only the certificate number is filled, leaving the company number blank.
        type(login, R.id.liaison_cert_no, CERT_NO);
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> context.getString(R.string.login_input_empty).equals(ShadowToast.getTextOfLatestToast()));
        // Also pins the resolved text, so a change to that string resource fails here too.
        assertEquals("请输入企业注册号和联络员证件号码！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unregisteredCompanyAndWrongLiaisonGetTheirMessages() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // A company number the server does not know, paired with the certificate on file for
        // REG_NO, gives the not-registered message.
        type(login, R.id.regNo, "91320100MA1TEST002");
        type(login, R.id.liaison_cert_no, CERT_NO);
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> context.getString(R.string.login_enterprise_not_registered).equals(ShadowToast.getTextOfLatestToast()));

        // A known company with a certificate that isn't its liaison's gives the data-error message
        // instead.
        type(login, R.id.regNo, REG_NO);
        type(login, R.id.liaison_cert_no, "32010219850512456X");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> context.getString(R.string.login_data_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeredLiaisonLogsInWithTheSmsCode() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.regNo, REG_NO);
        type(login, R.id.liaison_cert_no, CERT_NO);
        login.findViewById(R.id.login_button).performClick();
        // peek leaves the Intent queued, so the following get can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationCodeActivity_.class.getName(), next.getComponent().getClassName());
        // The matched liaison travels to the code screen as a serializable UserBean under the
        // userbean key.
        UserBean user = (UserBean) next.getSerializableExtra("userbean");
        assertEquals("张三", user.getLIAISON_MAN());

        VerificationCodeActivity_ verify = Robolectric.buildActivity(VerificationCodeActivity_.class, next).setup().get();
        // The test waits until the stub server holds a code for REG_NO after the code screen
        // opens.
        waitFor(() -> AnnualServletApi.smsCode(REG_NO) != null);
        // Picks a code that can't equal the real one: 000000, unless that is the issued code, then
        // 111111.
        type(verify, R.id.liaison_cert_no, "000000".equals(AnnualServletApi.smsCode(REG_NO)) ? "111111" : "000000");
        verify.findViewById(R.id.tx_title_right).performClick();
        // A wrong code raises a dialog with this text rather than a toast, and no screen starts.
        waitFor(() -> AnnualTestSupport.prompt(0, "验证码错误！") != null);
        assertNull(shadowOf(verify).getNextStartedActivity());

        // Typing the issued code should open the notice-filling screen, finish the code screen,
        // and save company number, phone and company name in REPORT.
        type(verify, R.id.liaison_cert_no, AnnualServletApi.smsCode(REG_NO));
        verify.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(FillNoticeActivity_.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = context.getSharedPreferences("REPORT", Context.MODE_PRIVATE);
        assertEquals(REG_NO, prefs.getString("regNo", ""));
        assertEquals(PHONE, prefs.getString("LIAISON_PHONE", ""));
        assertTrue(verify.isFinishing());
        assertNotNull(prefs.getString("CORP_NAME", null));
    }
}
