package cn.gov.zenvimex.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.forget.ForgetPwd1stActivity_;
import cn.gov.zenvimex.portal.activity.forget.ForgetPwd2ndActivity_;
import cn.gov.zenvimex.portal.activity.phone.ChangePhone2rdActivity_;
import cn.gov.zenvimex.portal.activity.phone.ChangePhoneSuccessActivity_;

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
import static cn.gov.zenvimex.portal.PortalUser.smsCode;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs run through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
    }

    /** A session as the log-in screen leaves it, for the jobs that start logged in. */
    private void loggedIn(String mobile, String password) throws Exception {
        JsonObject data = login(mobile, password, null).getAsJsonObject("data");
        prefs.edit().putString("access_token", data.get("accessToken").getAsString())
                .putString("expiry", data.get("expiry").getAsString()).putString("mobile", mobile).commit();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInFromTheMyTab() throws Exception {
        register("13900000001", "abc12345", "张三", "110101199003074514");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.seller_rb).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());

        LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
        type(screen, R.id.username, "13900000001");
        type(screen, R.id.passpwd, "abc1234x");
        screen.findViewById(R.id.login_button).performClick();
        waitFor(() -> "用户账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs.getString("access_token", ""));

        type(screen, R.id.passpwd, "abc12345");
        screen.findViewById(R.id.login_button).performClick();
        waitFor(() -> !prefs.getString("access_token", "").isEmpty());
        assertEquals("张三", prefs.getString("name", ""));
        assertTrue(Long.parseLong(prefs.getString("expiry", "0")) > System.currentTimeMillis());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        register("13900000002", "old12345", "李四", "320102198511111239");
        ForgetPwd1stActivity_ first = Robolectric.buildActivity(ForgetPwd1stActivity_.class).setup().get();
        type(first, R.id.edit_phone, "13900000002");
        first.findViewById(R.id.reset_send).performClick();
        waitFor(() -> stubserver.PortalUserApi.outbox("13900000002").size() > 1);
        type(first, R.id.input_msg_code, smsCode("13900000002"));
        first.findViewById(R.id.next_layout).performClick();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ForgetPwd2ndActivity_.class.getName(), next.getComponent().getClassName());

        ForgetPwd2ndActivity_ second = Robolectric.buildActivity(ForgetPwd2ndActivity_.class, next).setup().get();
        type(second, R.id.psw_val, "new12345");
        type(second, R.id.again_pwd_val, "new12345");
        second.findViewById(R.id.next_layout).performClick();
        waitFor(second::isFinishing);
        assertTrue(first.isFinishing());
        assertTrue(login("13900000002", "new12345", null).get("success").getAsBoolean());
        assertFalse(login("13900000002", "old12345", null).get("success").getAsBoolean());
    }

    @Test
    public void changeThePassword() throws Exception {
        register("13900000003", "old12345", "王五", "110101199003070011");
        loggedIn("13900000003", "old12345");
        UPdatePasswordActivity_ screen = Robolectric.buildActivity(UPdatePasswordActivity_.class).setup().get();
        type(screen, R.id.login_oldpassword, "old12345");
        type(screen, R.id.login_newpassword, "new12345");
        type(screen, R.id.login_newpassword2, "new12345");
        screen.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> prefs.getString("access_token", "").isEmpty());
        assertEquals(LoginActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login("13900000003", "new12345", null).get("success").getAsBoolean());
    }

    @Test
    public void editTheProfile() throws Exception {
        register("13900000004", "abc12345", "赵六", "110101199003070022");
        loggedIn("13900000004", "abc12345");
        PersonInfoActivity_ screen = Robolectric.buildActivity(PersonInfoActivity_.class).setup().get();
        waitFor(() -> "赵六".equals(((android.widget.TextView) screen.findViewById(R.id.name)).getText().toString()));
        type(screen, R.id.email, "zhao@example.com");
        type(screen, R.id.zipCode, "210000");
        screen.findViewById(R.id.tx_title_right).performClick();
        waitFor(screen::isFinishing);
        JsonObject user = post("/api/user/profile", map("access_token", prefs.getString("access_token", "")))
                .getAsJsonObject("body").getAsJsonObject("data");
        assertEquals("zhao@example.com", user.get("email").getAsString());
        assertEquals("210000", user.get("zipCode").getAsString());
    }

    @Test
    public void changeThePhoneNumber() throws Exception {
        register("13900000005", "abc12345", "孙七", "110101199003070033");
        loggedIn("13900000005", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhone2rdActivity_.class)
                .putExtra("newMobile", "13900000015");
        ChangePhone2rdActivity_ screen = Robolectric.buildActivity(ChangePhone2rdActivity_.class, intent).setup().get();
        waitFor(() -> !stubserver.PortalUserApi.outbox("13900000015").isEmpty());
        type(screen, R.id.input_msg_code, smsCode("13900000015"));
        screen.findViewById(R.id.tx_title_right).performClick();
        waitFor(() -> "13900000015".equals(prefs.getString("mobile", "")));
        assertEquals(ChangePhoneSuccessActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login("13900000015", "abc12345", null).get("success").getAsBoolean());
        assertFalse(login("13900000005", "abc12345", null).get("success").getAsBoolean());
    }
}
