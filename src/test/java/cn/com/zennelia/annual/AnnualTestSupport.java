package cn.com.zennelia.annual;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import cn.com.zennelia.annual.activity.AnnualActivity_;
import cn.com.zennelia.annual.activity.FillNoticeActivity_;
import cn.com.zennelia.annual.activity.LoginActivity_;
import cn.com.zennelia.annual.activity.SelectTypeActivity_;
import cn.com.zennelia.annual.activity.VerificationCodeActivity_;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.util.CustomDialog;

import stubserver.AnnualServletApi;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the standalone app's tests: the stand-in server, logging in, moving between screens, filling them. */
public final class AnnualTestSupport {
    /** The seed company whose liaison is registered (私营公司). */
    public static final String REG_NO = "91320100MA1TEST001";
    /** The liaison's ID number the seed companies' liaisons carry. */
    public static final String CERT_NO = "110101199003071233";
    public static final String PHONE = "13800138000";
    /** What a person types into the fields that check their text; other fields take "1". */
    private static final Map<String, String> TYPED = Map.of("TEL", "025-83451234", "ZIP", "210000",
            "E_MAIL", "liaison@example.com", "WEB_URL", "www.example.com");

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

    /** Waits until the screens' requests are answered: none in flight, and what their answers started has run. */
    public static void answered() {
        waitFor(() -> inFlight() == 0 && idle() && inFlight() == 0);
    }

    private static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static int inFlight() {
        try {
            java.lang.reflect.Field field = OkHttpRequest.class.getDeclaredField("client");
            field.setAccessible(true);
            com.squareup.okhttp.OkHttpClient client = (com.squareup.okhttp.OkHttpClient) field.get(null);
            return client == null ? 0 : client.getDispatcher().getRunningCallCount() + client.getDispatcher().getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app starts (waiting for it). */
    public static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a view of a screen and brings up the screen that opens over it. */
    public static ActivityController<Activity> open(ActivityController<?> from, int id) {
        return open(from, () -> from.get().findViewById(id).performClick());
    }

    /** Does tap on a screen and brings up the screen it opens: the one under it pauses and stops, as on a phone. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> open(ActivityController<?> from, Runnable tap) {
        tap.run();
        Intent intent = started(from.get());
        from.pause().stop();
        try {
            ActivityController<Activity> next = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            answered();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a row of the report list. */
    public static ActivityController<Activity> openRow(ActivityController<AnnualActivity_> list, int row) {
        ListView rows = list.get().findViewById(R.id.report_list);
        rows.layout(0, 0, 480, 800);
        return open(list, () -> rows.performItemClick(null, row, row));
    }

    /**
     * The top screen, once it has closed, goes and the one under it shows again. A phone keeps one
     * registration of a receiver the screen registers again as it resumes; the test host would keep
     * both and deliver each broadcast twice, so the screen's registrations are dropped before it resumes.
     */
    public static void back(ActivityController<?> top, ActivityController<?> under) {
        waitFor(top.get()::isFinishing);
        top.pause().stop().destroy();
        Activity screen = under.get();
        Set<BroadcastReceiver> own = new HashSet<>();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.context == screen.getBaseContext()) {
                own.add(w.broadcastReceiver);
            }
        }
        own.forEach(screen::unregisterReceiver);
        under.restart().resume();
        answered();
    }

    /** The liaison logs in on the login screen and the SMS screen, with the code the phone receives; the notice follows. */
    public static FillNoticeActivity_ notice(String regNo, String certNo) {
        Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.regNo, regNo);
        type(login, R.id.liaison_cert_no, certNo);
        login.findViewById(R.id.login_button).performClick();
        Activity verify = Robolectric.buildActivity(VerificationCodeActivity_.class, started(login)).setup().get();
        waitFor(() -> AnnualServletApi.smsCode(regNo) != null);
        type(verify, R.id.liaison_cert_no, AnnualServletApi.smsCode(regNo));
        verify.findViewById(R.id.tx_title_right).performClick();
        FillNoticeActivity_ notice = Robolectric.buildActivity(FillNoticeActivity_.class, started(verify)).setup().get();
        WebView page = notice.findViewById(R.id.webview);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        return notice;
    }

    /** Logs the company's liaison in and goes on from the notice to the report list. */
    public static ActivityController<AnnualActivity_> logIn(String regNo) {
        FillNoticeActivity_ notice = notice(regNo, CERT_NO);
        WebView page = notice.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        int mark = dialogs();
        notice.findViewById(R.id.tx_title_left).performClick();          // 关闭
        confirm(awaitPrompt(mark, notice.getString(R.string.fill_notice_prompt)));
        ActivityController<AnnualActivity_> list = Robolectric.buildActivity(AnnualActivity_.class, started(notice)).setup();
        answered();
        return list;
    }

    /** Taps the first row of the picker that from opened with pick, and hands its answer back to from. */
    public static void pickFirst(Activity from, Intent pick) {
        pick(from, pick, 0);
    }

    /** Taps this row of the picker that from opened with pick, and hands its answer back to from. */
    public static void pick(Activity from, Intent pick, int row) {
        SelectTypeActivity_ select = Robolectric.buildActivity(SelectTypeActivity_.class, pick).setup().get();
        ListView rows = select.findViewById(R.id.select_type_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(rows.getChildAt(row), row, row);
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Fills every empty field a screen shows: types into the text fields and takes the first choice the choosers offer. */
    public static void fill(Activity screen) {
        for (View view : views(screen.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).length() == 0 && view.getId() != View.NO_ID
                    && screen.getResources().getResourceEntryName(view.getId()).matches("[A-Z][A-Z0-9_]*")) {
                if (view instanceof EditText) {
                    ((EditText) view).setText(TYPED.getOrDefault(screen.getResources().getResourceEntryName(view.getId()), "1"));
                } else if (view.isClickable()) {
                    choose(screen, view);
                }
            }
        }
    }

    /** Taps a chooser: a date takes the day the picker shows, a list its first row, the contribution forms the first one. */
    private static void choose(Activity screen, View chooser) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.performClick();
        if (shadowOf(screen).peekNextStartedActivity() == null) {
            PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (date != before) {
                ((LinearLayout) date.getContentView()).getChildAt(1).performClick();   // 确定
            }
            return;
        }
        Intent pick = started(screen);
        if (pick.getComponent().getClassName().equals(SelectTypeActivity_.class.getName())) {
            pickFirst(screen, pick);
            return;
        }
        Activity forms = Robolectric.buildActivity(cn.com.zennelia.annual.activity.SelectContributiveTypeActivity_.class, pick).setup().get();
        ExpandableListView list = forms.findViewById(R.id.listView);
        list.layout(0, 0, 480, 1600);
        list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0));
        forms.findViewById(R.id.tx_title_right).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(forms).getResultIntent());
    }

    /** The texts of the fields a screen shows, and the icons it has set on its flags, by their views' names. */
    public static Map<String, Object> shown(Activity screen) {
        Map<String, Object> shown = new java.util.TreeMap<>();
        for (View view : views(screen.getWindow().getDecorView())) {
            String name = view.getId() == View.NO_ID ? "" : screen.getResources().getResourceEntryName(view.getId());
            if (view.isShown() && name.matches("[A-Z][A-Z0-9_]*")) {
                if (view instanceof TextView) {
                    shown.put(name, ((TextView) view).getText().toString());
                } else if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null
                        && icon(screen, view.getId()) != R.drawable.rg_placeholder) {
                    shown.put(name, screen.getResources().getResourceEntryName(icon(screen, view.getId())));
                }
            }
        }
        return shown;
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /** The app's preferences file. */
    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("REPORT", android.content.Context.MODE_PRIVATE);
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
     * Publishes (or submits the correction) from a form whose sections have loaded: confirms its own
     * prompt, and closes the success prompt the server's answer brings. Returns that prompt, or null
     * where the form says it in a toast and closes.
     */
    public static CustomDialog publish(Activity form) {
        int mark = dialogs();
        form.findViewById(R.id.tx_title_right).performClick();
        int sent = dialogs();
        confirm(awaitPrompt(mark, form.getString(R.string.submit_publicity)));
        String done = form.getString(R.string.publicity_success);
        waitFor(() -> prompt(sent, done) != null || form.isFinishing());
        CustomDialog success = prompt(sent, done);
        if (success != null) {
            confirm(success);
        }
        return success;
    }
}
