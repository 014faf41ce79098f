package cn.com.zennelia.annual;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import stubserver.AnnualServletApi;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the standalone app's tests: the stand-in server and waiting for its answers. */
public final class AnnualTestSupport {
    /** The seed company whose liaison is registered (私营公司). */
    public static final String REG_NO = "91320100MA1TEST001";
    public static final String CERT_NO = "110101199003071233";
    public static final String PHONE = "13800138000";

    private AnnualTestSupport() {
    }

    /** Starts the stand-in server with its seed data and points the app at it. */
    public static void server() {
        System.setProperty("zenvimex.server", StubServer.start());
        AnnualServletApi.reset();
    }

    /** Runs the main looper until done holds (the server answers on OkHttp's threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seed liaison in through the SMS screen, as LoginActivity hands over to it. */
    public static void logIn() {
        logIn(REG_NO);
    }

    /** Logs in the registered liaison of a company through the SMS screen. */
    public static void logIn(String regNo) {
        AnnualServletApi.Corp corp = AnnualServletApi.corp(regNo);
        cn.com.zennelia.annual.mode.UserBean user = new cn.com.zennelia.annual.mode.UserBean();
        user.setRegNo(regNo);
        user.setLiaisonCertNo(corp.liaison.certNo);
        user.setCORP_NAME(corp.corpName);
        user.setLIAISON_MAN(corp.liaison.liaisonMan);
        user.setLIAISON_PHONE(corp.liaison.phone);
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                cn.com.zennelia.annual.activity.VerificationCodeActivity_.class).putExtra("userbean", user);
        Activity verify = org.robolectric.Robolectric.buildActivity(cn.com.zennelia.annual.activity.VerificationCodeActivity_.class, intent).setup().get();
        waitFor(() -> AnnualServletApi.smsCode(regNo) != null);
        type(verify, R.id.liaison_cert_no, AnnualServletApi.smsCode(regNo));
        verify.findViewById(R.id.tx_title_right).performClick();
        waitFor(verify::isFinishing);
        shadowOf(verify).getNextStartedActivity();   // the notice it opens
    }

    /** The app's preferences file. */
    public static android.content.SharedPreferences prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("REPORT", android.content.Context.MODE_PRIVATE);
    }

    /** The drawable an image view shows (the layouts' placeholder until the screen sets one). */
    public static int icon(Activity activity, int id) {
        return shadowOf(((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
