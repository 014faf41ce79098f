/*
 * Checks that the dictionary lists behind the forms' pickers are fetched from the server when the
 * home screen starts, stored through SharedPredUtil, and read back by the reason and type pickers.
 * It also checks that the region of a stored user is what the home screen shows and keeps. setUp
 * empties both SharedPredUtil preference files, so each test starts with an empty cache, and
 * grants the permissions the home screen asks for, so no request screen interrupts it. Each picker
 * is opened with a "type" extra naming its list, and its rows are read straight from its adapter.
 */
package cn.gov.zenvimex.portal;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.SelectReasonActivity_;
import cn.gov.zenvimex.portal.activity.SelectTypeActivity_;
import cn.gov.zenvimex.portal.mode.UserBean;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab fills the dictionary cache from the server; the forms' pickers show it. The region kept at log-in. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryCacheTest {
    /**
     * The Robolectric application, whose preferences hold the dictionary cache and the stored
     * user.
     */
    private Application app;

    @Before
    public void setUp() {
        server();
        app = RuntimeEnvironment.getApplication();
        // Both files are cleared so that a list fetched by an earlier test cannot satisfy the wait
        // in homeTabFillsThePickers at once.
        app.getSharedPreferences(SharedPredUtil.SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences(SharedPredUtil.TYPE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void homeTabFillsThePickers() {
        Robolectric.buildActivity(HomeActivity_.class).setup();
        // Fetching runs off the main thread, so this waits until all three cached lists are
        // non-empty instead of checking right after setup.
        waitFor(() -> !SharedPredUtil.getReasonInfo(app).isEmpty() && !SharedPredUtil.getNation(app).isEmpty()
                && !SharedPredUtil.getPersonnelType(app).isEmpty());

        assertEquals(Arrays.asList("经营者决定注销", "经营期限届满", "依法被吊销营业执照", "其他原因"),
                rows(Robolectric.buildActivity(SelectReasonActivity_.class, picker(SelectReasonActivity_.class, "reason")).setup().get()));
        assertEquals(Arrays.asList("汉族", "蒙古族", "回族", "藏族", "壮族"),
                rows(Robolectric.buildActivity(SelectTypeActivity_.class, picker(SelectTypeActivity_.class, "nation")).setup().get()));
        // the business-site kinds are cached as {id, name} and read back as MainPlaceProperty
        assertEquals(Arrays.asList("自有", "租用", "无偿使用"),
                rows(Robolectric.buildActivity(SelectTypeActivity_.class, picker(SelectTypeActivity_.class, "nature")).setup().get()));
    }

    @Test
    public void regionOfTheLoggedInUserIsTheOneTheScreensRead() {
        // A user without its user object is stored first; the next call replaces it with one that
        // carries a preferred region.
        SharedPredUtil.setUser(app, new Gson().fromJson("{\"accessToken\":\"t\"}", UserBean.class)); // no user part
        SharedPredUtil.setUser(app, new Gson().fromJson("{\"accessToken\":\"t\",\"user\":{\"identifier\":\"u1\","
                + "\"preferredRegion\":{\"id\":\"6\",\"shortName\":\"苏州\"}}}", UserBean.class));
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // The label shows the region's shortName, and the preferences keep its id under
        // preferredRegion_id, here "6".
        assertEquals("苏州", ((TextView) home.findViewById(R.id.home_region)).getText().toString());
        assertEquals("6", app.getSharedPreferences("JSGS", Context.MODE_PRIVATE).getString("preferredRegion_id", ""));
    }

    private Intent picker(Class<?> screen, String type) {
        return new Intent(app, screen).putExtra("type", type);
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(android.app.Activity picker) {
        ListAdapter adapter = ((ListView) picker.findViewById(R.id.select_list)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a map whose "ItemText" entry is the row's label; the cast is
            // unchecked, hence the suppression above.
            out.add((String) ((Map<String, Object>) adapter.getItem(i)).get("ItemText"));
        }
        return out;
    }
}
