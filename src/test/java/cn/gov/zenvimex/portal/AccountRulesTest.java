/*
 * Checks, through the app's own screens under Robolectric, three rules the account screens rely
 * on: a stored session counts until its expiry time, a new password must have the right length and
 * be typed the same twice, and a malformed email is refused before the profile is saved. Each test
 * starts the local server in setUp, then seeds or reads the "JSGS" preferences, where the screens
 * keep the access token and expiry. Accounts are registered and logged in through PortalUser's API
 * helpers. Each outcome is checked on screen, by a toast or a started screen, and where it matters
 * on the server afterwards.
 */
package cn.gov.zenvimex.portal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.LoginActivity_;
import cn.gov.zenvimex.portal.activity.PersonInfoActivity_;
import cn.gov.zenvimex.portal.activity.forget.ForgetPwd2ndActivity_;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static cn.gov.zenvimex.portal.PortalUser.login;
import static cn.gov.zenvimex.portal.PortalUser.map;
import static cn.gov.zenvimex.portal.PortalUser.post;
import static cn.gov.zenvimex.portal.PortalUser.register;
import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on: session expiry, input checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * The "JSGS" preferences; tests fake a session here by writing access_token and expiry, which
     * the home screen reads when the 我的 tab is clicked.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Started before any preferences are touched or screens built, so the system property
        // pointing the app at the server is already set when the screens make requests.
        server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
    }

    /** Whether tapping the 我的 tab with a session ending expiresIn ms from now asks to log in. */
    private boolean myTabAsksToLogIn(long expiresIn) {
        // The expiry is stored as a decimal string of epoch milliseconds, and commit writes
        // synchronously so the home screen built next already sees it. Example: now plus -1000
        // gives a time one second in the past.
        prefs.edit().putString("access_token", "t").putString("expiry", String.valueOf(System.currentTimeMillis() + expiresIn)).commit();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // getNextStartedActivity removes each intent it returns, so this empties the queue of
        // screens started during setup; only those started by the tab click below are left to
        // inspect.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen opened by itself
        }
        home.findViewById(R.id.seller_rb).performClick();
        boolean login = false;
        // Every intent the click started is read. Permission requests carry no component, hence
        // the null check, and any one naming LoginActivity_ makes the result true.
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            login |= i.getComponent() != null && LoginActivity_.class.getName().equals(i.getComponent().getClassName());
        }
        return login;
    }

    /**
     * 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, computed in long arithmetic because of the L on
     * 30, is above Integer.MAX_VALUE of 2,147,483,647, so the first case fails if the expiry
     * passes through an int anywhere on the way.
     */
    @Test
    public void aSessionLastsUntilItsExpiry() {
        // 30 days (more milliseconds than an int holds) is still a session; an expired one asks to log in
        assertFalse(myTabAsksToLogIn(30L * 24 * 3600 * 1000));
        // -1000 puts the expiry one second before now.
        assertTrue(myTabAsksToLogIn(-1000));
    }

    @Test
    public void aNewPasswordMustBe6To20AndTypedTwice() throws Exception {
        // Registering sends one SMS to this number, and the send with type 2 below adds another;
        // smsCode takes the last one, so the screen gets the code from that second send.
        register("13900000102", "abc12345", "吴九", "110101199003070102");
        post("/api/new/sms/send", map("mobile", "13900000102", "type", "2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwd2ndActivity_.class)
                .putExtra("phone", "13900000102").putExtra("code", PortalUser.smsCode("13900000102"));
        ForgetPwd2ndActivity_ screen = Robolectric.buildActivity(ForgetPwd2ndActivity_.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.psw_val)).setText("12345");
        ((EditText) screen.findViewById(R.id.again_pwd_val)).setText("12345");
        // Five characters is too short, so the length prompt toasts; waitFor lets the main looper
        // run until the toast appears.
        screen.findViewById(R.id.next_layout).performClick();
        waitFor(() -> screen.getString(R.string.prompt_psw_length).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.psw_val)).setText("abcdef12");
        ((EditText) screen.findViewById(R.id.again_pwd_val)).setText("abcdef13");
        // The length is right, but the two fields differ in their last character, so the mismatch
        // warning toasts instead.
        screen.findViewById(R.id.next_layout).performClick();
        waitFor(() -> screen.getString(R.string.pwd_waring).equals(ShadowToast.getTextOfLatestToast()));
        // The original password still logs in, showing that neither refused attempt changed it on
        // the server.
        assertTrue(login("13900000102", "abc12345", null).get("success").getAsBoolean());
    }

    @Test
    public void aBadEmailIsNotSavedFromTheEditButton() throws Exception {
        register("13900000104", "abc12345", "冯十一", "110101199003070104");
        JsonObject data = login("13900000104", "abc12345", null).getAsJsonObject("data");
        prefs.edit().putString("access_token", data.get("accessToken").getAsString()).commit();
        PersonInfoActivity_ screen = Robolectric.buildActivity(PersonInfoActivity_.class).setup().get();
        // The name shows only once the profile has come back from the server; waiting for it makes
        // sure the form holds its data before editing starts.
        waitFor(() -> "冯十一".equals(((android.widget.TextView) screen.findViewById(R.id.name)).getText().toString()));
        // The first press of edit_btn switches the form to editing; the second press, below,
        // submits it.
        screen.findViewById(R.id.edit_btn).performClick();
        ((EditText) screen.findViewById(R.id.email)).setText("feng@");
        screen.findViewById(R.id.edit_btn).performClick();
        // The email warning toast shows that the screen refused the input itself.
        waitFor(() -> screen.getString(R.string.email_waring).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = post("/api/user/profile", map("access_token", data.get("accessToken").getAsString()))
                .getAsJsonObject("body").getAsJsonObject("data");
        // JsonObject.get returns null for an absent key, so this passes only if the server holds
        // no email for the user.
        assertNull(user.get("email"));
    }

    @Test
    public void aBadEmailIsNotSaved() throws Exception {
        register("13900000103", "abc12345", "郑十", "110101199003070103");
        JsonObject data = login("13900000103", "abc12345", null).getAsJsonObject("data");
        prefs.edit().putString("access_token", data.get("accessToken").getAsString()).commit();
        PersonInfoActivity_ screen = Robolectric.buildActivity(PersonInfoActivity_.class).setup().get();
        waitFor(() -> "郑十".equals(((android.widget.TextView) screen.findViewById(R.id.name)).getText().toString()));
        ((EditText) screen.findViewById(R.id.email)).setText("zheng@");
        // Here the title bar's right-hand button submits, without entering edit mode first.
        screen.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> screen.getString(R.string.email_waring).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = post("/api/user/profile", map("access_token", data.get("accessToken").getAsString()))
                .getAsJsonObject("body").getAsJsonObject("data");
        assertNull(user.get("email"));
    }
}
