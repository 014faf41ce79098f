package cn.com.zennelia.annual;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import cn.com.zennelia.annual.util.CustomDialog;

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

    /** Whether an editor holds its publish flags (they come in an answer after the record's; a save sends them back). */
    public static boolean hasFlags(Activity screen) {
        try {
            java.lang.reflect.Field field = screen.getClass().getSuperclass().getDeclaredField("publishList");
            field.setAccessible(true);
            List<?> flags = (List<?>) field.get(screen);
            return flags != null && !flags.isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** How many dialogs have been shown so far: a mark for the ones a later step shows. */
    public static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** The showing prompt with this title among the dialogs shown after the mark, or null. */
    public static CustomDialog prompt(int mark, String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= mark; i--) {
            if (shown.get(i) instanceof CustomDialog && shown.get(i).isShowing() && title.equals(title((CustomDialog) shown.get(i)))) {
                return (CustomDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Waits for the prompt with this title shown after the mark. */
    public static CustomDialog awaitPrompt(int mark, String title) {
        CustomDialog[] found = new CustomDialog[1];
        waitFor(() -> (found[0] = prompt(mark, title)) != null);
        return found[0];
    }

    public static String title(CustomDialog dialog) {
        return ((TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Presses the prompt's confirm button (the negative one, shown last). */
    public static void confirm(CustomDialog dialog) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    /**
     * Publishes (or submits the correction) from a form: presses publish until the sections' answers are in (until
     * then it names a missing one), confirms its own prompt, and closes the success prompt the server's answer brings.
     * Returns that prompt, or null where the form says it in a toast and closes.
     */
    public static CustomDialog publish(Activity form) {
        int mark = dialogs();
        String ask = form.getString(R.string.submit_publicity);
        CustomDialog[] asked = new CustomDialog[1];
        waitFor(() -> {
            form.findViewById(R.id.tx_title_right).performClick();
            return (asked[0] = prompt(mark, ask)) != null;
        });
        int sent = dialogs();
        confirm(asked[0]);
        String done = form.getString(R.string.publicity_success);
        waitFor(() -> prompt(sent, done) != null || form.isFinishing());
        CustomDialog success = prompt(sent, done);
        if (success != null) {
            confirm(success);
        }
        return success;
    }
}
