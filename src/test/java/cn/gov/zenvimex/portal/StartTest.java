/*
 * Exercises the app's first screens against the local server: the launcher's refusal dialog, the
 * home screen's feature grid and what each kind of feature opens, and the region picker whose
 * choice the home screen keeps. setUp points the app at the server, empties the "JSGS" preferences
 * so that no session or region lingers from another test, and grants the permissions the home
 * screen asks for. Screens are reached by clicking views and following the intents they start,
 * then built from those intents. Text on screen is found by walking the view tree.
 */
package cn.gov.zenvimex.portal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.home.CurrencyWebViewActivity_;
import cn.gov.zenvimex.portal.activity.SelectCitysActivity_;
import cn.gov.zenvimex.portal.activity.SplashActivity;
import cn.gov.zenvimex.portal.mode.AppFeature;
import cn.gov.zenvimex.portal.mode.PoliticalRegion;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal's start: signature gate, home grid, the login gate of 办事, the region choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        System.setProperty("zenvimex.server", StubServer.start());
        RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", Context.MODE_PRIVATE).edit().clear().commit();
        // the home tab asks for these at start; granted, no request screen comes up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void launcherRefusesAnUnknownSignatureAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The refusal appears as a dialog while the launcher is being set up, so it is the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "请前往官方渠道下载正版APP"));
        // Advances the main looper's clock by two seconds, so that a delayed start, had one been
        // posted, would already have run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("home must not open", shadowOf(splash).getNextStartedActivity());

        // Pressing the dialog's 确定 button must close the launcher.
        find(dialog.getWindow().getDecorView(), "确定").performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsTheFeatureGrid() {
        // a home screen closed before (log-out, log-in) must not be the one features start from
        Robolectric.buildActivity(HomeActivity_.class).setup().pause().stop().destroy();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        GridView grid = home.findViewById(R.id.home_grid);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        // Items are AppFeature objects read in adapter order, and the positions clicked below
        // depend on it: 0 is 名称申请, 4 is 企业年报, 5 is 远程核验, 7 is 门户网站.
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((AppFeature) adapter.getItem(i)).getName());
        }
        assertEquals(Arrays.asList("名称申请", "名称自主申报", "个体户开业", "个体户注销", "企业年报", "远程核验", "电子签名", "门户网站"), names);
        assertNotNull(find(home.getWindow().getDecorView(), "电子签名"));

        // 名称申请 is closed: the home screen says so
        grid.performItemClick(null, 0, 0);
        // dialogShowing waits for a showing dialog that has exactly this text.
        PortalUser.dialogShowing(home.getString(R.string.forbid_name_apply));
        // 企业年报 without an annual session opens its login
        grid.performItemClick(null, 4, 4);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The class is compared by its name as a string.
        assertEquals("cn.gov.zenvimex.portal.activity.jsqynb.LoginAnnualActivity_", next.getComponent().getClassName());
        // a native page
        grid.performItemClick(null, 5, 5);
        assertEquals("cn.gov.zenvimex.portal.activity.home.RemoteVerificationActivity_",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // a web feature shows its page under its name
        grid.performItemClick(null, 7, 7);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CurrencyWebViewActivity_.class.getName(), web.getComponent().getClassName());
        // The page is built from the intent the grid started, so the title and URL it shows come
        // from that intent.
        CurrencyWebViewActivity_ page = Robolectric.buildActivity(CurrencyWebViewActivity_.class, web).setup().get();
        assertEquals("门户网站", ((TextView) page.findViewById(R.id.tx_title_center)).getText().toString());
        // ShadowWebView records the last URL the page loaded.
        assertEquals("https://zenvimex.gov.cn/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void regionChoiceIsKeptForTheOtherScreens() {
        ActivityController<HomeActivity_> controller = Robolectric.buildActivity(HomeActivity_.class).setup();
        HomeActivity_ home = controller.get();
        TextView region = home.findViewById(R.id.home_region);
        // 南京 is what the home screen shows when no region is stored.
        assertEquals("南京", region.getText().toString());
        region.performClick();
        Intent toCities = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCitysActivity_.class.getName(), toCities.getComponent().getClassName());

        // the city list comes from the server
        SelectCitysActivity_ cities = Robolectric.buildActivity(SelectCitysActivity_.class, toCities).setup().get();
        ListView list = cities.findViewById(R.id.select_list);
        // The city list arrives from the server on another thread; the wait lets the main looper
        // deliver it to the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int suzhou = -1;
        // Scans every row for 苏州; if it is absent, suzhou stays at -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("苏州".equals(((PoliticalRegion) list.getAdapter().getItem(i)).getShortName())) {
                suzhou = i;
            }
        }
        // The server's region list has 13 rows.
        assertEquals(13, list.getAdapter().getCount());
        list.performItemClick(null, suzhou, suzhou);
        // Clicking a city sets RESULT_OK on the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

        // receiveResult passes the picker's result intent to the home screen's result handler, as
        // happens when the picker returns.
        shadowOf(home).receiveResult(toCities, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("苏州", region.getText().toString());
        // The choice is kept under both preferredRegion_id and preferredRegion_name; example: 苏州
        // is stored with id 6.
        assertEquals("6", home.getSharedPreferences("JSGS", Context.MODE_PRIVATE).getString("preferredRegion_id", ""));
        assertEquals("苏州", home.getSharedPreferences("JSGS", Context.MODE_PRIVATE).getString("preferredRegion_name", ""));
    }

    /**
     * Unlike PortalUser.waitFor, this does not idle once more after the condition holds, and a
     * timeout fails through assertTrue.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static View find(View view, String text) {
        // Depth-first; the first TextView whose whole text matches wins, and null means nothing
        // matched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
