/*
 * Robolectric tests that drive the portal's business screens from the home grid: declaring a name,
 * opening and closing a self-employed business, following them on the work tab, and signing or
 * printing their documents. Each test logs a user in, builds activities, clicks their views, and
 * checks what the screens show and what PortalBusinessApi recorded. Screens are chained by hand:
 * forResult, next and awaitNext take the intent a screen started, the sub-screen is built from it,
 * and back hands its result code and intent to the starter's onActivityResult. The helpers answer,
 * choose, investor and operator run whole pickers and sub-forms this way, and proofPictures and
 * idCardPhoto write small generated JPEGs to disk so image pickers and the camera have a file to
 * return. Three tests add an OkHttp interceptor that blocks requests on a latch, so a screen can
 * be left while its request is still open.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.SignFileListActivity_;
import cn.gov.zenvimex.portal.activity.home.RemoteVerificationActivity_;
import cn.gov.zenvimex.portal.activity.home.SignActivity_;
import cn.gov.zenvimex.portal.activity.register.Register2ndActivity_;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.SignResult;
import cn.gov.zenvimex.portal.activity.SelectReasonActivity_;
import cn.gov.zenvimex.portal.activity.SelectTypeActivity_;
import cn.gov.zenvimex.portal.activity.home.ReOffSelfEmployedActivity_;
import cn.gov.zenvimex.portal.activity.home.SelfEmpOpenedFirActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.AuditActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.AddWebsiteActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.AuditDetailActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.FamilyMembersActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.OnlineStoreActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.IndustryActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.PlaceBusinessActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelectResultActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelectAliasActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelectOrganizationFormActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelfEmpAddMemberActivity_;
import cn.gov.zenvimex.portal.activity.declare.EnterpriseDeclare1stActivity_;
import cn.gov.zenvimex.portal.activity.declare.FarmerDeclare1stActivity_;
import cn.gov.zenvimex.portal.activity.declare.IndividualDeclare1stActivity_;
import cn.gov.zenvimex.portal.activity.declare.InvestorActivity_;
import cn.gov.zenvimex.portal.activity.declare.InvestorManageActivity_;
import cn.gov.zenvimex.portal.activity.declare.SelectIndustryActivity_;
import cn.gov.zenvimex.portal.activity.home.NameDeclarationActivity_;
import cn.gov.zenvimex.portal.activity.logout.ReOffSelfEmployedFstActivity_;
import cn.gov.zenvimex.portal.activity.logout.ReOffSelfEmployedSndActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelfEmpOpenedSndActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelfEmpOpenedThrActivity_;
import cn.gov.zenvimex.portal.model.Corpations;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PortalBusinessApi;

import static cn.gov.zenvimex.portal.PortalUser.dialogShowing;
import static cn.gov.zenvimex.portal.PortalUser.listWith;
import static cn.gov.zenvimex.portal.PortalUser.loggedIn;
import static cn.gov.zenvimex.portal.PortalUser.next;
import static cn.gov.zenvimex.portal.PortalUser.openDetail;
import static cn.gov.zenvimex.portal.PortalUser.submitOpening;
import static cn.gov.zenvimex.portal.PortalUser.map;
import static cn.gov.zenvimex.portal.PortalUser.post;
import static cn.gov.zenvimex.portal.PortalUser.server;
import static cn.gov.zenvimex.portal.PortalUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 办事 jobs (declare a name, open and close a self-employed business, track them) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {
    /**
     * The app's "JSGS" preferences, opened again for every test in setUp. token() reads the access
     * token from it for the direct server calls. withCertificate writes the certified flag and
     * sign date into it, and downloadLicence reads the stored mobile number from it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs before anything else in each test, so that every test starts from what server()
        // sets up rather than from the previous test's businesses.
        server();
        // Submissions are received by default. The tests for an application that was not received
        // switch this off around a single submission and then switch it back on themselves.
        PortalBusinessApi.authorityOnline = true;
        com.quavovia.businessmodule.utils.CommConstant.phone_id = "";   // no device id left by another class: the screens read it as the phone gives it
        // The file name has to be the one the app writes its session to; otherwise token() returns
        // empty strings and the direct server calls carry no token.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored access token, or an empty string when none has been stored. The result is
     * passed as access_token to the calls that look up declarations, closeability and the user's
     * business list.
     */
    private String token() {
        return prefs.getString("access_token", "");
    }

    /** Waits for the next screen a starts. */
    private static Intent awaitNext(Activity a) {
        // A one-element array, because a lambda can only assign into an effectively final holder
        // and not into a local variable.
        Intent[] found = new Intent[1];
        // waitFor polls the condition until it is true. The assignment inside the condition keeps
        // the intent from the poll that succeeded, so the caller receives that intent and no
        // second fetch is made.
        waitFor(() -> (found[0] = next(a)) != null);
        return found[0];
    }

    /** On the picker a started for result, the row that result names is taken and 完成 pressed; its answer, which must be result's, goes back. */
    private static Intent answer(Activity a, Class<?> expected, Intent result) {
        // forResult checks that the picker started for a result is of the expected class, and
        // returns its intent so the picker can be built from it.
        Intent started = forResult(a, expected);
        // Must run before the picker is built, because the picker fills its list from the cached
        // dictionaries; built too early, its list could lack the wanted row.
        listsIn(started);
        @SuppressWarnings("unchecked")
        Activity picker = Robolectric.buildActivity((Class<Activity>) expected, started).setup().get();
        String name = result.getStringExtra("name");
        ListView rows = firstList(picker.getWindow().getDecorView());
        // Rows can arrive after setup, for example from a server search, so the search repeats
        // until a row shows the expected name.
        waitFor(() -> row(rows, name) != null);
        // Selecting a row means clicking its select_layout; clicking the row view itself is not
        // what the picker listens to.
        row(rows, name).findViewById(R.id.select_layout).performClick();
        picker.findViewById(R.id.tx_title_right).performClick();
        Intent answer = shadowOf(picker).getResultIntent();
        // Name and id are joined into one string so that a failure shows both values at once, e.g.
        // expected "美元 840" against whatever the picker returned.
        assertEquals(name + " " + result.getStringExtra("id"), answer.getStringExtra("name") + " " + answer.getStringExtra("id"));
        // The picker's result reaches the opener's onActivityResult here. Without this call the
        // form never learns what was chosen.
        back(a, started, picker);
        return started;
    }

    /** Waits until the lists a picker shows from the app's cache are in: the home screen's dictionaries, a form's districts. */
    private static void listsIn(Intent picker) {
        // Polls the application's cached dictionaries through SharedPredUtil until they are
        // loaded.
        Context app = RuntimeEnvironment.getApplication();
        // The reason and nation lists are always waited for. The TM unit dictionary is waited for
        // only when the picker's "type" extra is "area"; for any other type the third condition is
        // true at once.
        waitFor(() -> !cn.gov.zenvimex.portal.util.SharedPredUtil.getReasonInfo(app).isEmpty()
                && !cn.gov.zenvimex.portal.util.SharedPredUtil.getNation(app).isEmpty()
                && (!"area".equals(picker.getStringExtra("type")) || !cn.gov.zenvimex.portal.util.SharedPredUtil.getDictTMUnit(app).isEmpty()));
    }

    /** The row of a picker's list that shows name, or null. */
    private static android.view.View row(ListView rows, String name) {
        // Each row is built with getAdapter().getView and no recycled view, so the search does not
        // depend on the ListView having laid out any children. A null adapter ends the loop at
        // once, and the method returns null.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            android.view.View v = rows.getAdapter().getView(i, null, rows);
            // Rows are matched by the exact text of depart_name_text. A row whose label differs
            // even slightly is not found, and answer then keeps waiting.
            if (name.equals(((TextView) v.findViewById(R.id.depart_name_text)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /**
     * A depth-first search of the view tree. It returns the first ListView in child order, or null
     * when there is none.
     */
    private static ListView firstList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // A view that is not a ViewGroup fails the loop condition on its first check, so leaf
        // views end the search of their branch.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView found = firstList(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first row of a dictionary call, as a picker returns it (name, id). */
    private Intent pick(String path, String... params) throws Exception {
        // Calls the dictionary endpoint on the server and takes body.data.content[0]. An empty
        // result throws, so the search words in the tests must match at least one row.
        JsonObject row = post(path, map(params)).getAsJsonObject("body").getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject();
        // Returns an intent shaped like a picker's answer, with "name" and "id" extras. answer
        // then looks for a row showing that name and expects the picker to return exactly this
        // pair.
        return new Intent().putExtra("name", row.get("name").getAsString()).putExtra("id", row.get("id").getAsString());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Throws ClassCastException if the id points to a view that is not a TextView; EditText
     * subclasses TextView, so input fields can be read as well.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Throws on an empty list. The tests call it right after a submission, expecting the newest
     * business to be the last entry.
     */
    private JsonObject lastBusiness() {
        List<JsonObject> all = PortalBusinessApi.businesses();
        return all.get(all.size() - 1);
    }

    /** Proof pictures picked on the device (image-selector stand-in) from screen's upload row, then sent on the pictures' screen. */
    private static SelectResultActivity_ proofPictures(Activity screen) throws Exception {
        // A 64×48 RGB JPEG written to a temporary file gives the image selector a real file to
        // offer.
        java.io.File picture = java.io.File.createTempFile("proof", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The file's path is handed to the image selector through this system property.
        System.setProperty("zenvimex.device.image", picture.getPath());
        screen.findViewById(R.id.layout_upload).performClick();
        // Clicking the upload row starts the image selector for a result. Its intent is taken
        // here, and next(screen) then drops the screen's matching start.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        next(screen);
        Activity selector = Robolectric.buildActivity(com.yongchun.library.view.ImageSelectorActivity.class, pick).setup().get();
        // Cleared once the selector has been set up, so the property cannot carry into a later
        // selector or test.
        System.clearProperty("zenvimex.device.image");
        // Handing back the selector's result is what makes the screen go on to start
        // SelectResultActivity_, which next(screen) then yields.
        shadowOf(screen).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        SelectResultActivity_ pictures = Robolectric.buildActivity(SelectResultActivity_.class, next(screen)).setup().get();
        // tx_title_right sends the pictures. The caller checks the outcome on its own screen, e.g.
        // a label changing to 已上传.
        pictures.findViewById(R.id.tx_title_right).performClick();
        return pictures;
    }

    /** Hands what screen set as its result back to from, which started it with started. */
    private static void back(Activity from, Intent started, Activity screen) {
        // Passes the result code and the result intent the screen set; these may be
        // RESULT_CANCELED and null when the screen set none.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The operator on his screen: the session's name, ID number and phone, both ID-card photos, address, postcode and pickers. */
    private static void operator(Activity form, String name, String idNumber, String mobile) throws Exception {
        // manage_layout opens the member screen for the operator, which is expected to be
        // prefilled from the logged-in session.
        form.findViewById(R.id.manage_layout).performClick();
        Intent toOperator = forResult(form, SelfEmpAddMemberActivity_.class);
        SelfEmpAddMemberActivity_ operator = Robolectric.buildActivity(SelfEmpAddMemberActivity_.class, toOperator).setup().get();
        // Name, ID number and phone are joined so that one assertion compares all three prefills
        // against the session's values.
        assertEquals(name + idNumber + mobile, text(operator, R.id.name) + text(operator, R.id.documents_num) + text(operator, R.id.phone_num));
        // Both sides of the ID card, front (image_result) then back (image_result2), each go
        // through camera, crop and upload.
        for (int side : new int[]{R.id.image_result, R.id.image_result2}) {
            idCardPhoto(operator, side);
        }
        type(operator, R.id.address_val, "南京市玄武区中山路1号");
        type(operator, R.id.ecode_val, "210000");
        // Each of the four pickers takes its first row. The test cares only that every required
        // field holds a value, not which one.
        for (int picker : new int[]{R.id.nation_val, R.id.polity, R.id.job_status, R.id.educationLevel_status_info}) {
            choose(operator, picker);
        }
        operator.findViewById(R.id.tx_title_right).performClick();
        // Checked before the result is handed back, so a refused save fails at this line rather
        // than later on the form.
        assertTrue(operator.isFinishing());
        back(form, toOperator, operator);
    }

    /** An ID-card side taken with the phone's camera (its image the run's picture), cropped and uploaded; shown once stored. */
    private static void idCardPhoto(Activity screen, int side) throws Exception {
        // Nothing stubs an installed camera, so one is registered for ACTION_IMAGE_CAPTURE here,
        // and the screen finds an activity to start.
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Granting the camera and storage permissions up front keeps the screen from requesting
        // permissions instead of starting the camera.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(side).performClick();
        // The capture intent carries the EXTRA_OUTPUT Uri where the screen expects the photo to
        // appear.
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        next(screen);
        // No camera runs, so the test writes the JPEG itself to the output path the screen chose.
        java.io.File out = new java.io.File(((android.net.Uri) shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        // RESULT_OK with null data: the screen reads the picture from the file it named, not from
        // the result intent.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // After the capture result the screen opens the crop screen for a result; handing the crop
        // result back triggers the upload.
        Intent toCrop = forResult(screen, com.yongchun.library.view.ImageCropActivity.class);
        back(screen, toCrop, Robolectric.buildActivity(com.yongchun.library.view.ImageCropActivity.class, toCrop).setup().get());
        android.widget.ImageView shown = screen.findViewById(side);
        // The side counts as stored only once Glide has put its drawable into the ImageView, which
        // happens after the upload is done.
        waitFor(() -> shown.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    /** Opens the picker the view starts, takes its first row and hands the picker's answer back. */
    private static void choose(Activity from, int id) {
        from.findViewById(id).performClick();
        // Every picker reached through choose is a SelectTypeActivity_; forResult fails the test
        // if a different screen is started.
        Intent toPicker = forResult(from, SelectTypeActivity_.class);
        listsIn(toPicker);
        SelectTypeActivity_ picker = Robolectric.buildActivity(SelectTypeActivity_.class, toPicker).setup().get();
        ListView rows = picker.findViewById(R.id.select_list);
        // Waits for at least one row; if the list stays empty, the wait does not end with a row to
        // pick.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // The first row's select_layout is clicked; the row's position alone does not select it.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.select_layout).performClick();
        picker.findViewById(R.id.tx_title_right).performClick();
        back(from, toPicker, picker);
    }

    /** One investor (operator, founder) added on the investors' screen: name and number typed, its type and ID type picked; back hands the list to the form. */
    private void investor(Activity form, String name, String certificateNo, Intent investorType, Intent idType) throws Exception {
        // layout_company_type opens the investor list for a result, and tx_title_right on that
        // list opens the form for one more investor.
        form.findViewById(R.id.layout_company_type).performClick();
        Intent started = forResult(form, InvestorManageActivity_.class);
        InvestorManageActivity_ investors = Robolectric.buildActivity(InvestorManageActivity_.class, started).setup().get();
        investors.findViewById(R.id.tx_title_right).performClick();
        Intent toInvestor = forResult(investors, InvestorActivity_.class);
        InvestorActivity_ investor = Robolectric.buildActivity(InvestorActivity_.class, toInvestor).setup().get();
        type(investor, R.id.stockName, name);
        type(investor, R.id.certificateNo, certificateNo);
        investor.findViewById(R.id.layout_invest).performClick();
        answer(investor, SelectTypeActivity_.class, investorType);
        investor.findViewById(R.id.layout_nationality).performClick();
        // Nationality is picked from the server's country search for "中国", so answer expects the
        // picker to show that search's first row.
        answer(investor, SelectIndustryActivity_.class, pick("/api/country/search", "keyword", "中国"));
        investor.findViewById(R.id.layout_IDType).performClick();
        answer(investor, SelectTypeActivity_.class, idType);
        // Saving the investor returns it to the investor list; back then adds it to the list
        // screen's data.
        investor.findViewById(R.id.tx_title_right).performClick();
        back(investors, toInvestor, investor);
        // The list screen's back button (layout_left) sets the list of investors as its result,
        // and that list is handed to the form next.
        investors.findViewById(R.id.layout_left).performClick();
        back(form, started, investors);
    }

    private static Intent option(String name, String id) {
        return new Intent().putExtra("name", name).putExtra("id", id);
    }

    /** The declaration the server holds for the user under its 名称预选号. */
    private JsonObject declaration(String nameRegNo) throws Exception {
        // Looks up, by 名称预选号, the declaration the server holds, so the tests check what was stored
        // and not only what the screens show.
        return post("/api/businesses/gth/name_declare_detail_by_reg_no", map("name_RegNo", nameRegNo, "access_token", token()))
                .getAsJsonObject("body").getAsJsonObject("data");
    }

    @Test
    public void declareANameAndFindItInTheWorkList() throws Exception {
        // Logs the user in through PortalUser; the ID number is used again below when the operator
        // is added.
        loggedIn("13911110001", "张明", "320102199003074514");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        GridView grid = home.findViewById(R.id.home_grid);
        grid.performItemClick(null, 1, 1);   // 名称自主申报
        Intent next = next(home);
        assertEquals(NameDeclarationActivity_.class.getName(), next.getComponent().getClassName());

        NameDeclarationActivity_ choice = Robolectric.buildActivity(NameDeclarationActivity_.class, next).setup().get();
        choice.findViewById(R.id.layout_3).performClick();   // 个体工商户
        next = next(choice);
        assertEquals(IndividualDeclare1stActivity_.class.getName(), next.getComponent().getClassName());

        IndividualDeclare1stActivity_ form = Robolectric.buildActivity(IndividualDeclare1stActivity_.class, next).setup().get();
        form.findViewById(R.id.layout_regionalism).performClick();
        // Regions come from the district-type search with type "1"; the cooperative below uses
        // type "2" and expects adminMain "02".
        answer(form, SelectIndustryActivity_.class, pick("/api/district_type/search", "region_id", "2", "type", "1"));
        type(form, R.id.chinaName, "明辉");
        form.findViewById(R.id.layout_tradeDiction).performClick();
        answer(form, SelectIndustryActivity_.class, pick("/api/industry_characteristics", "keyword", "服装"));
        form.findViewById(R.id.layout_organizeMode).performClick();
        answer(form, SelectIndustryActivity_.class, pick("/api/organization_forms", "entity_type", "1"));
        form.findViewById(R.id.layout_place).performClick();
        answer(form, SelectIndustryActivity_.class, pick("/api/district/search", "region_id", "2"));
        type(form, R.id.nameCapi, "10");
        // Checks the composed name the form shows, built from its fields, before anything is sent.
        assertEquals("南京市明辉服装店", text(form, R.id.corp_name_input));

        // Without an operator the form is refused and the label is marked.
        form.findViewById(R.id.tx_title_right).performClick();
        // Counts by entityName rather than by list size, so businesses from other tests or earlier
        // steps do not affect the check.
        assertEquals(0, PortalBusinessApi.businesses().stream().filter(b -> "南京市明辉服装店".equals(b.get("entityName").getAsString())).count());

        // the operator, added on the operators' screens; back hands the list to the form
        investor(form, "张明", "320102199003074514", option("自然人", "1"), option("中华人民共和国居民身份证", "10"));

        form.findViewById(R.id.tx_title_right).performClick();
        // Submission is asynchronous; the toast beginning with 申报成功 shows that the server accepted
        // it.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("申报成功"));
        // Kept for later: its receipt has to appear on the detail screen and be carried as
        // nameRegNo into the opening at the end.
        JsonObject held = lastBusiness();
        assertEquals("04", held.get("businessType").getAsString());
        assertEquals("南京市明辉服装店", held.get("entityName").getAsString());

        // 办事 -> 已完成: the declaration is listed and opens its detail screen.
        home.findViewById(R.id.neighbour_rb).performClick();
        ListView finished = null;
        waitFor(() -> listWith(home, "南京市明辉服装店") != null);
        finished = listWith(home, "南京市明辉服装店");
        int row = 0;
        // The declaration is expected in the first row of the list returned by listWith.
        finished.performItemClick(null, row, row);
        next = next(home);
        assertEquals(DeclareActivity_.class.getName(), next.getComponent().getClassName());
        DeclareActivity_ detail = Robolectric.buildActivity(DeclareActivity_.class, next).setup().get();
        waitFor(() -> "南京市明辉服装店".equals(text(detail, R.id.coname)));
        // The 名称预选号 on the detail screen must be the receipt the server returned for the
        // submission.
        assertEquals(held.get("receipt").getAsString(), text(detail, R.id.nameRegNo));
        assertEquals("张明", text(detail, R.id.operatename));

        // 企业: a branch, named after its parent, with its currency and total investment
        grid.performItemClick(null, 1, 1);
        NameDeclarationActivity_ again = Robolectric.buildActivity(NameDeclarationActivity_.class, next(home)).setup().get();
        again.findViewById(R.id.layout_1).performClick();
        next = next(again);
        assertEquals(EnterpriseDeclare1stActivity_.class.getName(), next.getComponent().getClassName());
        EnterpriseDeclare1stActivity_ company = Robolectric.buildActivity(EnterpriseDeclare1stActivity_.class, next).setup().get();
        // radio2 makes the name a branch (the server stores ifFenZhi true), which brings in the
        // parent-name field.
        company.findViewById(R.id.radio2).performClick();
        type(company, R.id.parentName, "南京明辉科技有限公司");
        type(company, R.id.chinaName, "玄武");
        company.findViewById(R.id.layout_place).performClick();
        answer(company, SelectIndustryActivity_.class, pick("/api/district/search", "region_id", "2"));
        type(company, R.id.nameCapi, "100");
        type(company, R.id.nameInvestCapi, "300");
        company.findViewById(R.id.currency_1).performClick();
        // The currency picker is answered straight from an intent; answer still requires the
        // picker to show and return the pair 美元/840.
        answer(company, SelectTypeActivity_.class, new Intent().putExtra("name", "美元").putExtra("id", "840"));
        // its investor, the parent company: a legal person with its business licence
        investor(company, "南京明辉科技有限公司", "91320102MA1XXXXX1A", option("企业法人", "2"), option("营业执照", "49"));
        // The submit button has to be visible in the title bar, not just present in the layout,
        // before it is pressed.
        assertTrue(company.findViewById(R.id.tx_title_right).isShown());   // 提交, seen in the title bar
        company.findViewById(R.id.tx_title_right).performClick();
        // The company and cooperative forms finish after a successful submission, so finishing
        // stands in for the toast used above.
        waitFor(company::isFinishing);
        JsonObject branch = declaration(lastBusiness().get("receipt").getAsString());
        // The stored name combines the parent's name, the typed word and 分公司: "南京明辉科技有限公司" + "玄武"
        // + "分公司".
        assertEquals("南京明辉科技有限公司玄武分公司", branch.get("corpName").getAsString());
        assertTrue(branch.get("ifFenZhi").getAsBoolean());
        // 840 and 300 are the currency id and the total investment entered above, stored as
        // nameCapiType and nameInvestCapi.
        assertEquals("南京明辉科技有限公司 840 300", branch.get("parentName").getAsString() + " "
                + branch.get("nameCapiType").getAsString() + " " + branch.get("nameInvestCapi").getAsString());
        JsonObject parent = branch.getAsJsonArray("nameStocks").get(0).getAsJsonObject();
        // The parent company was added as the investor with type id "2" and certificate type id
        // "49"; these ids must be stored unchanged.
        assertEquals("南京明辉科技有限公司 2 49 91320102MA1XXXXX1A", parent.get("stockName").getAsString() + " " + parent.get("stockType").getAsString()
                + " " + parent.get("certificateType").getAsString() + " " + parent.get("certificateNo").getAsString());

        // 农民专业合作社: named from the co-op organization forms, with its founder
        grid.performItemClick(null, 1, 1);
        again = Robolectric.buildActivity(NameDeclarationActivity_.class, next(home)).setup().get();
        again.findViewById(R.id.layout_2).performClick();
        next = next(again);
        assertEquals(FarmerDeclare1stActivity_.class.getName(), next.getComponent().getClassName());
        FarmerDeclare1stActivity_ coop = Robolectric.buildActivity(FarmerDeclare1stActivity_.class, next).setup().get();
        coop.findViewById(R.id.layout_regionalism).performClick();
        // peek rather than get, so the started intent stays queued for the forResult call inside
        // answer.
        assertEquals("02", shadowOf(coop).peekNextStartedActivityForResult().intent.getStringExtra("adminMain"));
        answer(coop, SelectIndustryActivity_.class, pick("/api/district_type/search", "region_id", "2", "type", "2"));
        type(coop, R.id.chinaName, "明辉");
        coop.findViewById(R.id.layout_tradeDiction).performClick();
        answer(coop, SelectIndustryActivity_.class, pick("/api/industry_characteristics", "keyword", "农产品"));
        coop.findViewById(R.id.layout_organizeMode).performClick();
        // The organization-form search uses the same entity_type that the form itself sends to the
        // picker, so pick and the picker list the same rows.
        String forms = shadowOf(coop).peekNextStartedActivityForResult().intent.getStringExtra("OrganizeModeType");
        // The forms string is read from the picker intent just peeked, so it matches whatever the
        // cooperative form requested.
        answer(coop, SelectIndustryActivity_.class, pick("/api/organization_forms", "entity_type", forms));
        coop.findViewById(R.id.layout_place).performClick();
        answer(coop, SelectIndustryActivity_.class, pick("/api/district/search", "region_id", "2"));
        type(coop, R.id.nameCapi, "20");
        investor(coop, "张明", "320102199003074514", option("自然人", "1"), option("中华人民共和国居民身份证", "10"));
        coop.findViewById(R.id.tx_title_right).performClick();
        waitFor(coop::isFinishing);
        JsonObject farmers = declaration(lastBusiness().get("receipt").getAsString());
        assertEquals("南京市明辉农产品专业合作社", farmers.get("corpName").getAsString());
        // adminMain is stored as the "02" that the form passed to its region picker.
        assertEquals("02", farmers.get("adminMain").getAsString());

        // 个体户开业 with a name already declared: the declaration is offered and carried into the form
        grid.performItemClick(null, 2, 2);
        SelfEmpOpenedFirActivity_ open = Robolectric.buildActivity(SelfEmpOpenedFirActivity_.class, next(home)).setup().get();
        // radioButton2 lists the names already declared. Exactly one row is expected: the branch
        // and the cooperative do not appear there.
        open.findViewById(R.id.radioButton2).performClick();
        ListView declared = open.findViewById(R.id.listView);
        waitFor(() -> declared.getAdapter() != null && declared.getAdapter().getCount() == 1);
        shadowOf(declared).performItemClick(0);
        next = next(open);
        assertEquals(SelfEmpOpenedSndActivity_.class.getName(), next.getComponent().getClassName());
        SelfEmpOpenedSndActivity_ shop = Robolectric.buildActivity(SelfEmpOpenedSndActivity_.class, next).setup().get();
        // The declared name is carried onto the second opening screen without being typed.
        assertEquals("南京市明辉服装店", text(shop, R.id.corp_name));
        // sold online: the shop and its proof pictures on the online store's screens
        operator(shop, "张明", "320102199003074514", "13911110001");
        type(shop, R.id.total_num, "10");
        type(shop, R.id.employees_num, "1");
        shop.findViewById(R.id.layout_range_business).performClick();
        answer(shop, IndustryActivity_.class, new Intent().putExtra("name", "服装零售").putExtra("id", "5232"));
        // rb_store makes the place row open the online-store screen; the forResult call below
        // fails if the place screen opens instead.
        shop.findViewById(R.id.rb_store).performClick();
        shop.findViewById(R.id.layout_place_business).performClick();
        Intent toStore = forResult(shop, OnlineStoreActivity_.class);
        // The controller is kept so that the store screen can be taken through pause, stop and
        // destroy once its result is handed back.
        org.robolectric.android.controller.ActivityController<OnlineStoreActivity_> storeScreen =
                Robolectric.buildActivity(OnlineStoreActivity_.class, toStore).setup();
        OnlineStoreActivity_ store = storeScreen.get();
        store.findViewById(R.id.layout_add).performClick();
        Intent toWebsite = forResult(store, AddWebsiteActivity_.class);
        AddWebsiteActivity_ website = Robolectric.buildActivity(AddWebsiteActivity_.class, toWebsite).setup().get();
        type(website, R.id.et_platform, "淘宝");
        type(website, R.id.et_website, "https://shop.example/minghui");
        // Saving the website hands the platform and address back to the store screen, which lists
        // them in businessOnlineList.
        website.findViewById(R.id.tx_title_right).performClick();
        back(store, toWebsite, website);
        proofPictures(store);
        // The store screen shows 已上传 only after the proof pictures have been uploaded.
        waitFor(() -> "已上传".equals(text(store, R.id.proofMaterial)));
        store.findViewById(R.id.tx_title_right).performClick();
        back(shop, toStore, store);
        // The store screen is shut down fully before the form is submitted, as it would be after
        // returning from it.
        storeScreen.pause().stop().destroy();
        shop.findViewById(R.id.tx_title_right).performClick();
        // awaitNext, because the next screen is started only after the asynchronous submission.
        assertEquals(SelfEmpOpenedThrActivity_.class.getName(), awaitNext(shop).getComponent().getClassName());
        JsonObject opened = lastBusiness();
        // The opening refers to the declaration through nameRegNo, which equals the receipt kept
        // from the first submission.
        assertEquals(held.get("receipt").getAsString(), opened.get("nameRegNo").getAsString());
        JsonObject online = opened.getAsJsonArray("businessOnlineList").get(0).getAsJsonObject();
        assertEquals("淘宝 https://shop.example/minghui", online.get("internetName").getAsString() + " " + online.get("internetAddress").getAsString());
        // A non-empty stuffs field shows that references to the uploaded proof pictures were
        // stored with the business site.
        assertFalse(opened.getAsJsonObject("application").getAsJsonObject("businessSite").get("stuffs").getAsString().isEmpty());
    }

    @Test
    public void openASelfEmployedBusiness() throws Exception {
        loggedIn("13911110002", "李红", "320102199104054526");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        ((GridView) home.findViewById(R.id.home_grid)).performItemClick(null, 2, 2);   // 个体户开业
        Intent next = next(home);
        assertEquals(SelfEmpOpenedFirActivity_.class.getName(), next.getComponent().getClassName());

        SelfEmpOpenedFirActivity_ first = Robolectric.buildActivity(SelfEmpOpenedFirActivity_.class, next).setup().get();
        first.findViewById(R.id.area).performClick();
        // The first political region under region 2 is looked up on the server, and the area
        // picker is expected to show and return it.
        JsonObject district = post("/api/political_regions", map("region_id", "2")).getAsJsonObject("body")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        answer(first, SelectTypeActivity_.class, new Intent().putExtra("name", district.get("name").getAsString())
                .putExtra("id", district.get("id").getAsString()));
        waitFor(() -> text(first, R.id.depertment).contains("行政审批局"));   // the authority is preferred
        type(first, R.id.chinese_name, "红梅");
        first.findViewById(R.id.layout_industryCharacteristic).performClick();
        // The trait search uses "服饰"; answer then needs the picker to show the first row that this
        // search returns.
        answer(first, SelectIndustryActivity_.class, pick("/api/industry_characteristics", "keyword", "服饰"));
        first.findViewById(R.id.layout_organizationForm).performClick();
        // Organization forms are picked on SelectOrganizationFormActivity_, not on the generic
        // industry picker.
        answer(first, SelectOrganizationFormActivity_.class, pick("/api/organization_forms", "entity_type", "1"));
        first.findViewById(R.id.tx_title_right).performClick();
        next = next(first);
        assertEquals(SelectAliasActivity_.class.getName(), next.getComponent().getClassName());

        SelectAliasActivity_ alias = Robolectric.buildActivity(SelectAliasActivity_.class, next).setup().get();
        ListView aliases = alias.findViewById(R.id.listView);
        // The alias screen is expected to offer exactly three names. The second one (index 1) is
        // picked, and its text shows in corp_name.
        waitFor(() -> aliases.getAdapter().getCount() == 3);
        shadowOf(aliases).performItemClick(1);
        assertEquals("南京玄武红梅服饰店", text(alias, R.id.corp_name));
        alias.findViewById(R.id.tx_title_right).performClick();
        // awaitNext, because the form is started only after the alias screen's asynchronous work.
        next = awaitNext(alias);
        assertEquals(SelfEmpOpenedSndActivity_.class.getName(), next.getComponent().getClassName());

        SelfEmpOpenedSndActivity_ form = Robolectric.buildActivity(SelfEmpOpenedSndActivity_.class, next).setup().get();
        assertEquals("南京玄武红梅服饰店", text(form, R.id.corp_name));
        // the approval items a business may need: searched, one opened
        form.findViewById(R.id.area).performClick();
        AuditActivity_ audit = Robolectric.buildActivity(AuditActivity_.class, next(form)).setup().get();
        ListView items = audit.findViewById(R.id.listView);
        waitFor(() -> items.getAdapter().getCount() > 1);
        TextView search = audit.findViewById(R.id.text_search);
        search.setText("烟草");
        // The search runs through the editor action, as from the keyboard's search key, and
        // narrows the list to a single item.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> items.getAdapter().getCount() == 1);
        shadowOf(items).performItemClick(0);
        // Opening that item shows its department on the detail screen.
        assertEquals("烟草专卖局", text(Robolectric.buildActivity(AuditDetailActivity_.class, next(audit)).setup().get(), R.id.auditDept));
        operator(form, "李红", "320102199104054526", "13911110002");
        // a family business: a member added on the members' screens; back hands the list to the form
        form.findViewById(R.id.select_type_family).performClick();
        form.findViewById(R.id.family_layout).performClick();
        Intent toFamily = forResult(form, FamilyMembersActivity_.class);
        FamilyMembersActivity_ family = Robolectric.buildActivity(FamilyMembersActivity_.class, toFamily).setup().get();
        family.findViewById(R.id.tx_title_right).performClick();
        Intent toMember = forResult(family, SelfEmpAddMemberActivity_.class);
        SelfEmpAddMemberActivity_ member = Robolectric.buildActivity(SelfEmpAddMemberActivity_.class, toMember).setup().get();
        type(member, R.id.name, "李明");
        type(member, R.id.documents_num, "320102196502034513");
        // Only name and ID number are typed; saving hands the member back to the members list.
        member.findViewById(R.id.tx_title_right).performClick();
        back(family, toMember, member);
        // The list screen's back button is what returns the members to the form.
        family.findViewById(R.id.layout_left).performClick();
        back(form, toFamily, family);
        type(form, R.id.total_num, "5");
        type(form, R.id.employees_num, "2");
        form.findViewById(R.id.layout_range_business).performClick();
        answer(form, IndustryActivity_.class, new Intent().putExtra("name", "服装零售").putExtra("id", "5232"));
        // Place not given yet: refused, its label marked.
        form.findViewById(R.id.tx_title_right).performClick();
        // The refusal shows as the place label's text color equal to the red color resource.
        assertEquals(form.getResources().getColor(R.color.red), ((TextView) form.findViewById(R.id.place_business)).getCurrentTextColor());
        // the place: address, postcode, its kind, and proof pictures (picked, compressed, uploaded)
        form.findViewById(R.id.layout_place_business).performClick();
        // Taken directly rather than through forResult, so the class is checked after the fact;
        // next(form) then drops the matching start.
        Intent toPlace = shadowOf(form).getNextStartedActivityForResult().intent;
        next(form);
        assertEquals(PlaceBusinessActivity_.class.getName(), toPlace.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<PlaceBusinessActivity_> placeScreen =
                Robolectric.buildActivity(PlaceBusinessActivity_.class, toPlace).setup();
        PlaceBusinessActivity_ place = placeScreen.get();
        type(place, R.id.address_val, "中山路1号");
        type(place, R.id.ecode_val, "210000");
        place.findViewById(R.id.usageAuth).performClick();
        answer(place, SelectTypeActivity_.class, new Intent().putExtra("name", "自有产权").putExtra("id", "1"));
        place.findViewById(R.id.hourseUsage).performClick();
        answer(place, SelectTypeActivity_.class, new Intent().putExtra("name", "商业用房").putExtra("id", "2"));
        // The pictures screen is returned so the test can check that it finished after sending.
        SelectResultActivity_ pictures = proofPictures(place);
        waitFor(() -> "已上传".equals(text(place, R.id.stuffs_type)));
        assertTrue(pictures.isFinishing());
        place.findViewById(R.id.tx_title_right).performClick();
        back(form, toPlace, place);
        placeScreen.pause().stop().destroy();
        form.findViewById(R.id.tx_title_right).performClick();
        next = awaitNext(form);
        assertEquals(SelfEmpOpenedThrActivity_.class.getName(), next.getComponent().getClassName());
        // Without a "type" extra the next screen is the plain submission result and not the one
        // used for kept cancellations.
        assertFalse(next.hasExtra("type"));

        JsonObject held = lastBusiness();
        assertEquals("01", held.get("businessType").getAsString());
        assertEquals("南京玄武红梅服饰店", held.get("entityName").getAsString());
        // The status code is compared with the fixed value "B" that the server records for this
        // submission.
        assertEquals("B", held.get("statusCode").getAsString());
        assertEquals("李红", held.getAsJsonObject("operator").get("name").getAsString());
        // participants[0] is the operator, with both ID-card photos stored; participants[1] is the
        // family member added on the members screens.
        JsonObject manager = held.getAsJsonObject("application").getAsJsonArray("participants").get(0).getAsJsonObject();
        assertFalse(manager.get("idCardFront").getAsString().isEmpty() || manager.get("idCardBack").getAsString().isEmpty());
        JsonObject relative = held.getAsJsonObject("application").getAsJsonArray("participants").get(1).getAsJsonObject();
        assertEquals("李明 320102196502034513 家庭成员", relative.get("name").getAsString() + " " + relative.get("idNumber").getAsString()
                + " " + relative.get("type").getAsString());
        assertEquals("服装零售", held.getAsJsonObject("application").get("businessScope").getAsString());
        JsonObject site = held.getAsJsonObject("application").getAsJsonObject("businessSite");
        // endsWith, so whatever the server or the app puts before the typed street address does
        // not affect the check.
        assertTrue(site.get("streetAddress").getAsString().endsWith("中山路1号"));
        assertFalse(site.get("stuffs").getAsString().isEmpty());

        // 办事 -> 进行中: the opening is listed and opens its detail screen
        home.findViewById(R.id.neighbour_rb).performClick();
        waitFor(() -> listWith(home, "南京玄武红梅服饰店") != null);
        listWith(home, "南京玄武红梅服饰店").performItemClick(null, 0, 0);
        next = next(home);
        // In-progress openings open MsgActivity_, whereas the finished declaration above opened
        // DeclareActivity_.
        assertEquals(MsgActivity_.class.getName(), next.getComponent().getClassName());
        MsgActivity_ detail = Robolectric.buildActivity(MsgActivity_.class, next).setup().get();
        waitFor(() -> "南京玄武红梅服饰店".equals(text(detail, R.id.coname)));
    }

    @Test
    public void reopenThePlaceOfBusinessAndSaveItAsItIs() {
        // Only districtName is passed, so the place screen starts without any earlier values.
        Intent toPlace = new Intent(RuntimeEnvironment.getApplication(), PlaceBusinessActivity_.class).putExtra("districtName", "玄武区");
        PlaceBusinessActivity_ place = Robolectric.buildActivity(PlaceBusinessActivity_.class, toPlace).setup().get();
        type(place, R.id.address_val, "中山路1号");
        type(place, R.id.phone_num, "13911110002");
        type(place, R.id.ecode_val, "210000");
        place.findViewById(R.id.usageAuth).performClick();
        // The pickers are not built; their answers are delivered straight to the place screen as
        // if each picker had returned them.
        shadowOf(place).receiveResult(forResult(place, SelectTypeActivity_.class), Activity.RESULT_OK, option("自有产权", "1"));
        place.findViewById(R.id.hourseUsage).performClick();
        shadowOf(place).receiveResult(forResult(place, SelectTypeActivity_.class), Activity.RESULT_OK, option("商业用房", "2"));
        // Saving sets the result intent, whose extras the form would pass back when it reopens the
        // place screen.
        place.findViewById(R.id.tx_title_right).performClick();
        // opened again from the form with what it handed back; 完成 with nothing changed
        PlaceBusinessActivity_ again = Robolectric.buildActivity(PlaceBusinessActivity_.class,
                new Intent(toPlace).putExtras(shadowOf(place).getResultIntent())).setup().get();
        again.findViewById(R.id.tx_title_right).performClick();
        cn.gov.zenvimex.portal.model.BusinessSite site = (cn.gov.zenvimex.portal.model.BusinessSite)
                shadowOf(again).getResultIntent().getSerializableExtra("BusinessSite");
        // Checks that all four picker values, names and ids, survive a reopen followed by a save
        // with nothing changed.
        assertEquals("自有产权 1 商业用房 2", site.getUsageAuth() + " " + site.getOwnershipId() + " " + site.getUsage() + " " + site.getUsageId());
    }

    @Test
    public void photographTheIdCardBackAfterTheAppWasClosedBehindTheCamera() throws Exception {
        loggedIn("13911110009", "钱进", "320102198505054555");
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<SelfEmpAddMemberActivity_> screen = Robolectric.buildActivity(
                SelfEmpAddMemberActivity_.class, new Intent(app, SelfEmpAddMemberActivity_.class).putExtra("type", "manage")).setup();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // image_result2 is the back side of the ID card.
        screen.get().findViewById(R.id.image_result2).performClick();
        Intent shot = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The photo file is written before the recreate, because the screen chose its path before
        // it was closed.
        java.io.File out = new java.io.File(((android.net.Uri) shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        screen.recreate();   // the system closed the app while the camera was open, and brings the screen back
        SelfEmpAddMemberActivity_ member = screen.get();
        // The result goes to the recreated instance. The test passes only if that instance still
        // knows the output path and which side was being taken.
        shadowOf(member).receiveResult(shot, Activity.RESULT_OK, null);
        Intent toCrop = forResult(member, com.yongchun.library.view.ImageCropActivity.class);
        back(member, toCrop, Robolectric.buildActivity(com.yongchun.library.view.ImageCropActivity.class, toCrop).setup().get());
        android.widget.ImageView back = member.findViewById(R.id.image_result2);
        waitFor(() -> back.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    @Test
    public void resubmitAnUnreceivedApplicationThenTerminateIt() throws Exception {
        loggedIn("13911110003", "王刚", "320102198806064535");
        PortalBusinessApi.authorityOnline = false;
        // submitOpening returns null for this submission, yet the server keeps the business, which
        // the next line reads from the list.
        assertEquals(null, submitOpening("南京玄武王刚电子产品店"));   // -510: kept, not received
        // The identifier is the stable key used to find this business again in the server's list.
        String id = lastBusiness().get("identifier").getAsString();
        PortalBusinessApi.authorityOnline = true;

        MsgActivity_ detail = openDetail("南京玄武王刚电子产品店");
        waitFor(() -> "南京玄武王刚电子产品店".equals(text(detail, R.id.coname)));
        // layout_success is the part of the detail screen that offers to request processing again.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.layout_success).getVisibility());
        detail.findViewById(R.id.success_btn).performClick();
        // Waits until the server marks the kept business as received (success true) after the
        // button is pressed.
        waitFor(() -> PortalBusinessApi.businesses().stream().filter(b -> id.equals(b.get("identifier").getAsString()))
                .findFirst().get().get("success").getAsBoolean());
        waitFor(() -> detail.findViewById(R.id.layout_success).getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.layout_accept_success).getVisibility());

        detail.findViewById(R.id.tx_title_right).performClick();   // 终止
        // dialog_negative is the button that confirms termination in this dialog.
        dialogShowing("是否要终止此业务?").findViewById(R.id.dialog_negative).performClick();
        // Termination is seen on the server as statusCode "S".
        waitFor(() -> "S".equals(PortalBusinessApi.businesses().stream().filter(b -> id.equals(b.get("identifier").getAsString()))
                .findFirst().get().get("statusCode").getAsString()));
        // category "2" asks for the user's finished businesses; the terminated one is expected
        // first and labelled 已终止.
        JsonArray finished = post("/api/user/businesses", map("category", "2", "page", "1", "count", "20", "access_token", token()))
                .getAsJsonObject("body").getAsJsonObject("data").getAsJsonArray("content");
        assertEquals("已终止", finished.get(0).getAsJsonObject().get("statusName").getAsString());
    }

    @Test
    public void closeAnOpenedBusiness() throws Exception {
        loggedIn("13911110004", "赵敏", "320102198707074544");
        String id = submitOpening("南京玄武赵敏茶叶商行");
        // Moves the business to state "L" (已核准) on the server, so it can be chosen for
        // cancellation.
        PortalBusinessApi.advance(id, "L", "已核准", null);   // the authority approves
        // The registration number the approval gave the entity; the cancellation has to point at
        // it.
        String regNo = lastBusiness().get("entityIdentifier").getAsString();

        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        ((GridView) home.findViewById(R.id.home_grid)).performItemClick(null, 3, 3);   // 个体户注销
        Intent next = next(home);
        assertEquals(ReOffSelfEmployedActivity_.class.getName(), next.getComponent().getClassName());
        ReOffSelfEmployedActivity_ choose = Robolectric.buildActivity(ReOffSelfEmployedActivity_.class, next).setup().get();
        ListView entities = choose.findViewById(R.id.main_body_list);
        // Exactly one entity can be closed, and its identifier must be the approved one.
        waitFor(() -> entities.getAdapter() != null && entities.getAdapter().getCount() == 1);
        assertEquals(regNo, ((Corpations) entities.getAdapter().getItem(0)).getCorpIdentifier());
        // populateItems lays out the ListView's rows, so getChildAt(0) returns a real row to
        // click.
        shadowOf(entities).populateItems();
        entities.getChildAt(0).findViewById(R.id.select_layout).performClick();
        choose.findViewById(R.id.tx_title_right).performClick();
        next = awaitNext(choose);
        assertEquals(ReOffSelfEmployedFstActivity_.class.getName(), next.getComponent().getClassName());

        ReOffSelfEmployedFstActivity_ form = Robolectric.buildActivity(ReOffSelfEmployedFstActivity_.class, next).setup().get();
        // The cancellation form fills the operator's name from the server; the wait holds until it
        // appears.
        waitFor(() -> "赵敏".equals(text(form, R.id.name_text)));
        form.findViewById(R.id.exit_reason).performClick();
        answer(form, SelectReasonActivity_.class, new Intent().putExtra("name", "经营者决定注销").putExtra("id", "1"));
        type(form, R.id.tex_code, "TS2026001");
        PortalBusinessApi.authorityOnline = false;   // the cancellation is kept, not received
        form.findViewById(R.id.tx_title_right).performClick();
        next = awaitNext(form);
        // Switched back right after the submission, so later requests in this test are received
        // again.
        PortalBusinessApi.authorityOnline = true;
        // The result screen is asked to show its "2" type variant; the class and the extra are
        // joined to check both at once.
        assertEquals(ReOffSelfEmployedSndActivity_.class.getName() + " 2", next.getComponent().getClassName() + " " + next.getStringExtra("type"));
        JsonObject held = lastBusiness();
        // The stored cancellation carries business type "02" and the entity's registration number.
        assertEquals("02 " + regNo, held.get("businessType").getAsString() + " " + held.get("entityIdentifier").getAsString());
        assertEquals("经营者决定注销", held.get("closeReason").getAsString());
        assertEquals("TS2026001", held.get("taxSettleNumber").getAsString());
        // An entity with a cancellation under way cannot be closed twice.
        assertFalse(post("/api/businesses/gth/is_closeable", map("reg_no", regNo, "region_id", "2", "access_token", token()))
                .getAsJsonObject("body").get("success").getAsBoolean());
        // 办事 -> 进行中: the cancellation is listed and opens its own detail screen
        home.findViewById(R.id.neighbour_rb).performClick();
        // The extra "02" argument picks out the cancellation's row, and not the opening that has
        // the same name.
        waitFor(() -> listWith(home, "南京玄武赵敏茶叶商行", "02") != null);
        listWith(home, "南京玄武赵敏茶叶商行", "02").performItemClick(null, 0, 0);
        next = next(home);
        assertEquals(MsgReOffActivity_.class.getName(), next.getComponent().getClassName());
        MsgReOffActivity_ detail = Robolectric.buildActivity(MsgReOffActivity_.class, next).setup().get();
        // The detail screen is loaded once it shows the tax settlement number entered on the form.
        waitFor(() -> "TS2026001".equals(text(detail, R.id.taxSettleNumber)));
        assertEquals("南京玄武赵敏茶叶商行", text(detail, R.id.coname));
        // it says the system is busy until it is requested again and received
        TextView busy = detail.findViewById(R.id.success_text);
        waitFor(() -> busy.isShown() && busy.getText().toString().contains("系统繁忙"));
        detail.findViewById(R.id.success_btn).performClick();   // 重新请求处理
        // The local held is a snapshot from before; held(...) fetches the current server state by
        // identifier on each poll.
        waitFor(() -> held(held.get("identifier").getAsString()).get("success").getAsBoolean());
        waitFor(() -> !busy.isShown());
        assertTrue(detail.findViewById(R.id.layout_accept_success).isShown());
        // terminated from its detail screen, it no longer stands in the way of a cancellation
        detail.findViewById(R.id.tx_title_right).performClick();
        dialogShowing("是否要终止此业务?").findViewById(R.id.dialog_negative).performClick();
        waitFor(() -> "S".equals(held(held.get("identifier").getAsString()).get("statusCode").getAsString()));
        // After the termination the same query reports the entity as closeable again.
        assertTrue(post("/api/businesses/gth/is_closeable", map("reg_no", regNo, "region_id", "2", "access_token", token()))
                .getAsJsonObject("body").get("success").getAsBoolean());
    }

    @Test
    public void verifyAnUncertifiedNumberRemotely() throws Exception {
        loggedIn("13911110005", "钱七", "320102198508084552");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        ((GridView) home.findViewById(R.id.home_grid)).performItemClick(null, 5, 5);   // 远程核验
        Intent next = next(home);
        RemoteVerificationActivity_ screen = Robolectric.buildActivity(RemoteVerificationActivity_.class, next).setup().get();
        // The number field is prefilled with the logged-in user's mobile.
        assertEquals("13911110005", text(screen, R.id.et_number));
        screen.findViewById(R.id.tx_title_right).performClick();
        next = awaitNext(screen);
        assertEquals(Register2ndActivity_.class.getName(), next.getComponent().getClassName());
        // Continuing leads to the second registration step, whose Register object carries the same
        // phone number.
        assertEquals("13911110005", ((Register) next.getSerializableExtra("Register")).getPhone());
    }

    /** A face check screen run as the SDK stand-in captures the run's image; its result code. */
    private static int faceCheck(Class<? extends Activity> screen, Intent intent) {
        // The face screen is built from the caller's intent and is expected to show the
        // collection-success dialog by itself.
        Activity face = Robolectric.buildActivity(screen, intent).setup().get();
        android.app.Dialog captured = dialogShowing(face.getString(R.string.collection_success));
        // The dialog has to be the app's DefaultDialog, because the test clicks its
        // dialog_negative button.
        assertTrue(captured instanceof cn.gov.zenvimex.portal.view.DefaultDialog);
        captured.findViewById(R.id.dialog_negative).performClick();
        // Once the dialog is confirmed the screen finishes, and its result code is returned for
        // the caller to hand back.
        waitFor(face::isFinishing);
        return shadowOf(face).getResultCode();
    }

    private static JsonObject held(String identifier) {
        // Finds the first business with this identifier; get() throws NoSuchElementException when
        // there is none.
        return PortalBusinessApi.businesses().stream().filter(b -> identifier.equals(b.get("identifier").getAsString())).findFirst().get();
    }

    /** Confirms the dialog that shows title. */
    private static void confirmDialog(String title) {
        // dialogShowing finds the dialog showing title; its dialog_negative button is the
        // confirming one.
        dialogShowing(title).findViewById(R.id.dialog_negative).performClick();
    }

    private static String chosen(String type) {
        // The text must match the dialog exactly, full-width punctuation included; e.g.
        // chosen("手写签名") gives "您已选择 “手写签名”。签名方式确定后，将无法修改，是否确认无误？".
        return "您已选择 “" + type + "”。签名方式确定后，将无法修改，是否确认无误？";
    }

    /** Signs the task in a row of the sign list with the certificate on the phone, through the app's screens; the signature. */
    private static String signWithTheCertificate(SignActivity_ tasks, int row, String entityName, String uuids) throws Exception {
        ListView list = tasks.findViewById(R.id.listView);
        // Opening a task shows its files, and that screen must name the entity being signed.
        shadowOf(list).performItemClick(row);
        SignFileListActivity_ files = Robolectric.buildActivity(SignFileListActivity_.class, next(tasks)).setup().get();
        assertEquals(entityName, text(files, R.id.entityName));
        files.findViewById(R.id.tx_title_right).performClick();
        Intent next = next(files);
        assertEquals(cn.gov.zenvimex.portal.activity.SignatureIdentityActivity_.class.getName(), next.getComponent().getClassName());
        Activity identity = Robolectric.buildActivity(cn.gov.zenvimex.portal.activity.SignatureIdentityActivity_.class, next).setup().get();
        identity.findViewById(R.id.sign_button).performClick();
        // The photo tip has to be confirmed before the face check is started for a result.
        confirmDialog(identity.getString(R.string.take_photo_tip));
        Intent face = shadowOf(identity).getNextStartedActivityForResult().intent;
        next(identity);
        int faceResult = faceCheck(cn.gov.zenvimex.portal.activity.face.SignFaceActivity.class, face);
        // Signing only goes on after a successful face check, so the result code must be RESULT_OK
        // before it is handed back.
        assertEquals(Activity.RESULT_OK, faceResult);
        shadowOf(identity).receiveResult(face, faceResult, null);
        // After the face result the identity screen starts the signing module's screen for a
        // result; that intent is taken here.
        Intent signing = shadowOf(identity).getNextStartedActivityForResult().intent;
        next(identity);
        assertEquals(com.quavovia.businessmodule.main.electronicsignature.SignatureInfoAndHandSignActivity.class.getName(),
                signing.getComponent().getClassName());
        // The text to be signed is the documents' uuid as stored on the server, passed in the
        // bundle as originalText.
        assertEquals(uuids, signing.getBundleExtra("bundle").getString("originalText"));
        String signature = signOnTheModuleScreen(identity, signing);
        // The identity screen finishes once it has the signature, and the signature is returned
        // for comparison with the server's copy.
        waitFor(identity::isFinishing);
        return signature;
    }

    /** The module's signing screen that from started (request): signed there with the PIN; its answer handed back, its signature. */
    private static String signOnTheModuleScreen(Activity from, Intent request) {
        // Signing itself runs through the business module's own test helper, with the PIN used
        // when the certificate was downloaded.
        Activity signing = com.quavovia.businessmodule.LicenceJobsTest.sign(request, "123456");
        android.os.Bundle answer = shadowOf(signing).getResultIntent().getBundleExtra("ResultBundle");
        // The module's answer has to carry code "0" for the signature to be used.
        assertEquals("0", answer.getString("code"));
        // The module's result is handed to the screen that started it, which passes the signature
        // on to the server.
        shadowOf(from).receiveResult(request, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        return answer.getString("strSignature");
    }

    /** A logged-in, certified user whose personal certificate is on the phone. */
    private void withCertificate(String mobile, String name, String idNumber) throws Exception {
        // A plain login first; the steps below add certification and a certificate on the device.
        loggedIn(mobile, name, idNumber);
        java.io.File image = java.io.File.createTempFile("face", ".jpg");
        java.nio.file.Files.write(image.toPath(), new byte[]{7, 7, 7});
        // The face image for the module's capture is read from the path in this system property,
        // which is left set for the rest of the test.
        System.setProperty("zenvimex.device.image", image.getPath());
        // Registers the real-name authentication directly on the server, with small encoded photo
        // fields.
        post("/api/user/real_name_auth", map("access_token", token(), "mobile", mobile, "name", name,
                "id_number", idNumber, "id_card_front", "AQI=", "id_card_back", "AwQ=", "face_photo", "BwcH",
                "sign_date", "20200101", "expiry_date", "20400101"));
        // commit() rather than apply(), so the flags are written before any screen reads them.
        prefs.edit().putBoolean("certified", true).putString("signDate", "20200101").commit();
        // the personal certificate downloaded to the phone on the module's screens
        Context app = RuntimeEnvironment.getApplication();
        // A device id and the phone-state permission are set up before the certificate download.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.quavovia.businessmodule.LicenceJobsTest.downloadCertificate(name, idNumber, mobile);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.quavovia.businessmodule.ShadowInkCanvas.class)   // the hand signature drawn on the pad
    public void signTheDocumentsOrPrintTheQrCode() throws Exception {
        String idNumber = "320102198909094561";
        withCertificate("13911110006", "孙丽", idNumber);

        // The second argument is a region code: 201 for the Nanjing opening here, 603 for the
        // Suzhou one below.
        String nanjing = submitOpening("南京玄武孙丽日用百货店", 201);
        PortalBusinessApi.advance(nanjing, "N", "待签名", null);
        String suzhou = submitOpening("苏州姑苏孙丽文具店", 603);
        PortalBusinessApi.advance(suzhou, "N", "待签名", null);
        // An online registration adds a third signing task, kept apart from the portal's own
        // businesses.
        String online = PortalBusinessApi.onlineRegistration("南京玄武孙丽花店", "201", "孙丽", idNumber);   // 网上登记
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        ((GridView) home.findViewById(R.id.home_grid)).performItemClick(null, 6, 6);   // 电子签名
        SignActivity_ tasks = Robolectric.buildActivity(SignActivity_.class, next(home)).setup().get();
        ListView list = tasks.findViewById(R.id.listView);
        // Both openings and the online registration appear, three rows in all.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // 南京: electronic signature, after the face check, with the certificate on the phone
        String uuids = held(nanjing).getAsJsonArray("documents").get(0).getAsJsonObject().get("uuid").getAsString();
        String signature = signWithTheCertificate(tasks, 0, "南京玄武孙丽日用百货店", uuids);
        waitFor(() -> "签名成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject held = held(nanjing);
        // A successful signature moves the business to statusCode "A" and stores the exact
        // signature the module returned.
        assertEquals("A", held.get("statusCode").getAsString());
        assertEquals(signature, held.get("signResult").getAsString());
        // Signed tasks drop off the list, so two rows remain after the refresh.
        waitFor(() -> list.getAdapter().getCount() == 2);   // the sign list is refreshed

        // 网上登记: the same screens; the result goes to the online registration's task
        JsonObject task = PortalBusinessApi.onlineTask(online);
        uuids = task.getAsJsonArray("documents").get(0).getAsJsonObject().get("uuid").getAsString();
        // Row 1 of the two that remain is expected to be the online registration's task, whose
        // stored signResult must equal the new signature.
        assertEquals(signWithTheCertificate(tasks, 1, "南京玄武孙丽花店", uuids), task.get("signResult").getAsString());
        // The task records that it was signed and holds a non-empty certificate.
        assertTrue(task.get("signed").getAsBoolean() && !task.get("certificate").getAsString().isEmpty());
        waitFor(() -> list.getAdapter().getCount() == 1);

        // 苏州: the handwritten choice shows the QR code to print
        shadowOf(list).performItemClick(0);
        SignFileListActivity_ files = Robolectric.buildActivity(SignFileListActivity_.class, next(tasks)).setup().get();
        files.findViewById(R.id.tx_title_right).performClick();
        Intent next = next(files);
        assertEquals(SelectElectronicSignActivity_.class.getName(), next.getComponent().getClassName());
        SelectElectronicSignActivity_ choose = Robolectric.buildActivity(SelectElectronicSignActivity_.class, next).setup().get();
        // The choice screen loads its current sign type, and shows 电子签名 until it is changed.
        waitFor(() -> "电子签名".equals(text(choose, R.id.sign_type)));
        // layout_sign_type_2 is the handwritten option, as the confirmation text that follows
        // shows.
        choose.findViewById(R.id.layout_sign_type_2).performClick();
        choose.findViewById(R.id.tx_title_right).performClick();
        confirmDialog(chosen("手写签名"));
        // Two dialogs, in order: the choice confirmation and then the photo tip, each confirmed
        // before the face check starts.
        confirmDialog(choose.getString(R.string.take_photo_tip));
        Intent face = shadowOf(choose).getNextStartedActivityForResult().intent;
        next(choose);
        shadowOf(choose).receiveResult(face, faceCheck(cn.gov.zenvimex.portal.activity.face.SignatureFaceActivity.class, face), null);
        next = awaitNext(choose);
        // After the face check the handwritten path opens the QR-code print screen.
        assertEquals(ScanPrintActivity_.class.getName(), next.getComponent().getClassName());
        ScanPrintActivity_ print = Robolectric.buildActivity(ScanPrintActivity_.class, next).setup().get();
        android.widget.ImageView qr = print.findViewById(R.id.img_result);
        waitFor(() -> qr.getDrawable() != null);
        // The server records sign type "2" for the handwritten choice.
        assertEquals("2", held(suzhou).get("signType").getAsString());
    }

    @Test
    public void leaveTheQrCodeScreenBeforeItsImageIsIn() throws Exception {
        loggedIn("13911110020", "冯刚", "320102198303034511");
        String business = submitOpening("南京玄武冯刚五金店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanPrintActivity_.class)
                .putExtra("business_id", business).putExtra("businessName", "南京玄武冯刚五金店");
        // the image's answer is held back until the screen is gone
        java.util.concurrent.CountDownLatch gone = new java.util.concurrent.CountDownLatch(1);
        // Each request sent through the client blocks here until the latch opens, so the screen's
        // request is still running when the screen is gone.
        com.squareup.okhttp.Interceptor held = chain -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting is rethrown as an IOException, which OkHttp treats as
                // a failed call.
                throw new java.io.IOException(e);
            }
            return chain.proceed(chain.request());
        };
        // The interceptor goes on the shared client returned by OkHttpClientManager, which the
        // screens use for their requests.
        com.squareup.okhttp.OkHttpClient client = cn.gov.zenvimex.portal.net.OkHttpClientManager.getInstance().getOkHttpClient();
        client.interceptors().add(held);
        try {
            org.robolectric.android.controller.ActivityController<ScanPrintActivity_> print = Robolectric.buildActivity(ScanPrintActivity_.class, intent).setup();
            // Back is pressed and the screen destroyed while its image request is still blocked.
            print.get().onBackPressed();
            print.pause().stop().destroy();
            // Only now does the response arrive, after the screen is gone.
            gone.countDown();
            // The test passes if the late answer is handled without failing the run, which the
            // wait for no running calls lets it reach.
            waitFor(() -> client.getDispatcher().getRunningCallCount() == 0);
        } finally {
            // Removed in finally; left on the shared client, it would block every later request in
            // this run.
            client.interceptors().remove(held);
        }
    }

    @Test
    public void leaveTheMemberScreenWhileItsIdCardPhotoUploads() throws Exception {
        loggedIn("13911110021", "褚云", "320102198404044522");
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<SelfEmpAddMemberActivity_> screen = Robolectric.buildActivity(
                SelfEmpAddMemberActivity_.class, new Intent(app, SelfEmpAddMemberActivity_.class).putExtra("type", "manage")).setup();
        SelfEmpAddMemberActivity_ member = screen.get();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // image_result is the front side of the ID card.
        member.findViewById(R.id.image_result).performClick();
        Intent shot = shadowOf(member).getNextStartedActivityForResult().intent;
        java.io.File out = new java.io.File(((android.net.Uri) shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        shadowOf(member).receiveResult(shot, Activity.RESULT_OK, null);
        // The crop screen is started but its result is not yet handed back; handing it back starts
        // the upload.
        Intent toCrop = forResult(member, com.yongchun.library.view.ImageCropActivity.class);
        // the upload's answer is held back until the screen is gone
        java.util.concurrent.CountDownLatch gone = new java.util.concurrent.CountDownLatch(1);
        com.squareup.okhttp.Interceptor held = chain -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            return chain.proceed(chain.request());
        };
        com.squareup.okhttp.OkHttpClient client = cn.gov.zenvimex.portal.net.OkHttpClientManager.getInstance().getOkHttpClient();
        client.interceptors().add(held);
        try {
            // The crop result is handed back only after the interceptor is added, so the upload it
            // starts is held.
            back(member, toCrop, Robolectric.buildActivity(com.yongchun.library.view.ImageCropActivity.class, toCrop).setup().get());
            // The screen is left and destroyed with its upload still open.
            member.onBackPressed();
            screen.pause().stop().destroy();
            gone.countDown();
            waitFor(() -> client.getDispatcher().getRunningCallCount() == 0);
        } finally {
            client.interceptors().remove(held);
        }
    }

    @Test
    public void turnThePhoneWhileTheSigningChoiceAsksForTheCamera() throws Exception {
        loggedIn("13911110022", "卫东", "320102198505054533");
        String business = submitOpening("南京玄武卫东五金店");
        // the camera not granted: the screen asks for it as it opens, and the phone is turned meanwhile
        org.robolectric.android.controller.ActivityController<SelectElectronicSignActivity_> choose = Robolectric.buildActivity(SelectElectronicSignActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectElectronicSignActivity_.class).putExtra("business_id", business)).setup();
        // recreate() turns the screen while that request is open; the new instance must still load
        // its sign type.
        choose.recreate();
        waitFor(() -> "电子签名".equals(text(choose.get(), R.id.sign_type)));
    }

    /** The company's business licence downloaded to the phone as the portal starts the licence module's download. */
    private void downloadLicence(String societyCode, String companyName) {
        Context app = RuntimeEnvironment.getApplication();
        // A device id is set, and the licence module's screens read it on the phone.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("societyCode", societyCode);
        bundle.putString("companyName", companyName);
        bundle.putString("phone", prefs.getString("mobile", ""));
        // companyType "8" and returnPath go to the module's entry screen in the same bundle the
        // portal starts it with.
        bundle.putString("companyType", "8");
        bundle.putString("returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");
        Activity entry = Robolectric.buildActivity(com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity.class,
                new Intent(app, com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity.class).putExtra("bundle", bundle)).setup().get();
        // The entry screen leads to the info screen, where the licence password is typed and the
        // download started.
        Activity info = Robolectric.buildActivity(com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseInfoActivity.class, next(entry)).setup().get();
        type(info, com.quavovia.businessmodule.R.id.et_password, "123456");
        info.findViewById(com.quavovia.businessmodule.R.id.simbutton1).performClick();
        // The download counts as done once the success screen is started, which can happen after
        // asynchronous work.
        assertEquals(com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseSuccessActivity.class.getName(),
                awaitNext(info).getComponent().getClassName());
    }

    /** Waits for a to start screen for a result (past the system's permission requests and plain starts); its intent. */
    private static Intent forResult(Activity a, Class<?> screen) {
        Intent[] found = new Intent[1];
        // Each poll takes, and so removes, the next started-for-result entry from the shadow's
        // queue; entries that do not match are dropped.
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            // A request code below zero marks a plain start; a permission request has the
            // ACTION_REQUEST_PERMISSIONS action. Both are skipped until a real for-result start
            // appears.
            if (r != null && r.requestCode >= 0 && !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                // The first real one must be the expected screen, otherwise the test fails here
                // and not at a later, less clear step.
                assertEquals(screen.getName(), r.intent.getComponent().getClassName());
                found[0] = r.intent;
            }
            return found[0] != null;
        });
        // Also drops the matching entry from the plain started-activities list, so a later next(a)
        // does not return this screen again.
        next(a);
        return found[0];
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.quavovia.businessmodule.ShadowInkCanvas.class)   // the hand signature drawn on the pad
    public void signAsACompanyAndFromTheWorkTab() throws Exception {
        String idNumber = "320102199303034587";
        withCertificate("13911110008", "吴芳", idNumber);
        String code = "91320104MA1YYYYY2B";
        // The company licence has to be on the device before a task can be signed in the company's
        // name.
        downloadLicence(code, "南京示例科技有限公司");
        // 网上登记 of a company with this company as shareholder: signed with its licence (signer type 2)
        String online = PortalBusinessApi.onlineCompanyRegistration("南京吴芳咨询有限公司", "201", "南京示例科技有限公司", code);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        ((GridView) home.findViewById(R.id.home_grid)).performItemClick(null, 6, 6);   // 电子签名
        SignActivity_ tasks = Robolectric.buildActivity(SignActivity_.class, next(home)).setup().get();
        ListView list = tasks.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        JsonObject task = PortalBusinessApi.onlineTask(online);
        String uuids = task.getAsJsonArray("documents").get(0).getAsJsonObject().get("uuid").getAsString();
        String signature = signWithTheCertificate(tasks, 0, "南京吴芳咨询有限公司", uuids);
        assertTrue(task.get("signed").getAsBoolean());
        // The signer stored on the task is the company, identified by its social credit code, and
        // not the person who is logged in.
        assertEquals(code, task.get("signerIdNumber").getAsString());
        assertEquals("南京示例科技有限公司", task.get("signerName").getAsString());
        // what the server holds verifies against the licence it holds
        org.json.JSONObject check = new org.json.JSONObject().put("message_header", new org.json.JSONObject().put("buss_id", "01"))
                .put("message_content", new org.json.JSONObject().put("licenceEntity", task.get("certificate").getAsString())
                        .put("signText", uuids).put("signValue", signature));
        // Posted to the module's licence verification endpoint; errorCode "0" is what the
        // assertion accepts.
        assertEquals("0", new org.json.JSONObject(com.quavovia.businessmodule.utils.Common.httpPost(com.quavovia.businessmodule.base.BasePath.mobileFuWu
                + "/mobileFuwu/licence/licenceVerify.action", check.toString())).getJSONObject("message_header").getString("errorCode"));

        // 办事 -> 进行中 -> the opening waiting for signatures -> its documents -> signed electronically
        String id = submitOpening("南京玄武吴芳文具店", 201);
        PortalBusinessApi.advance(id, "N", "待签名", null);
        home.findViewById(R.id.neighbour_rb).performClick();
        waitFor(() -> listWith(home, "南京玄武吴芳文具店") != null);
        listWith(home, "南京玄武吴芳文具店").performItemClick(null, 0, 0);
        MsgActivity_ detail = Robolectric.buildActivity(MsgActivity_.class, next(home)).setup().get();
        // The detail screen counts one document before its files row is used.
        waitFor(() -> "1份文书".equals(text(detail, R.id.file_count)));
        detail.findViewById(R.id.files_sign_layout).performClick();
        Intent next = next(detail);
        assertEquals(FileSignListActivity_.class.getName(), next.getComponent().getClassName());
        FileSignListActivity_ files = Robolectric.buildActivity(FileSignListActivity_.class, next).setup().get();
        waitFor(() -> files.findViewById(R.id.tx_title_right).getVisibility() == android.view.View.VISIBLE);   // all hashed
        files.findViewById(R.id.tx_title_right).performClick();
        SelectElectronicSignActivity_ choose = Robolectric.buildActivity(SelectElectronicSignActivity_.class, next(files)).setup().get();
        waitFor(() -> "电子签名".equals(text(choose, R.id.sign_type)));
        choose.findViewById(R.id.tx_title_right).performClick();
        confirmDialog(chosen("电子签名"));
        confirmDialog(choose.getString(R.string.take_photo_tip));
        // forResult is used here to skip past any permission request the choice screen makes
        // before starting the face check.
        Intent face = forResult(choose, cn.gov.zenvimex.portal.activity.face.SignatureFaceActivity.class);
        shadowOf(choose).receiveResult(face, faceCheck(cn.gov.zenvimex.portal.activity.face.SignatureFaceActivity.class, face), null);
        Intent signing = forResult(choose, com.quavovia.businessmodule.main.electronicsignature.SignatureInfoAndHandSignActivity.class);
        // The document uuid is read from the server's record of this business, and the module must
        // be asked to sign exactly that.
        uuids = held(id).getAsJsonArray("documents").get(0).getAsJsonObject().get("uuid").getAsString();
        assertEquals(uuids, signing.getBundleExtra("bundle").getString("originalText"));
        String signed = signOnTheModuleScreen(choose, signing);
        // After signing, the choice screen goes on to the document list.
        assertEquals(FileListActivity_.class.getName(), awaitNext(choose).getComponent().getClassName());
        JsonObject held = held(id);
        assertEquals("A", held.get("statusCode").getAsString());
        assertEquals(signed, held.get("signResult").getAsString());
        // This signature is in the person's own name, so the signer is the ID number and not the
        // company code.
        assertEquals(idNumber, held.get("signerIdNumber").getAsString());
    }

    @Test
    public void readTheDocumentsAndDownloadTheLicence() throws Exception {
        loggedIn("13911110007", "周杰", "320102199010104570");
        String id = submitOpening("南京玄武周杰网络科技工作室");
        // The approval makes the licence download button appear on the detail screen.
        PortalBusinessApi.advance(id, "L", "已核准", null);
        MsgActivity_ detail = openDetail("南京玄武周杰网络科技工作室");
        waitFor(() -> "1份文书".equals(text(detail, R.id.file_count)));
        waitFor(() -> detail.findViewById(R.id.down_button).getVisibility() == android.view.View.VISIBLE);
        detail.findViewById(R.id.down_button).performClick();
        Intent download = awaitNext(detail);
        assertEquals(com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity.class.getName(),
                download.getComponent().getClassName());
        // The licence download is started with the entity's registration number as societyCode.
        assertEquals(lastBusiness().get("entityIdentifier").getAsString(),
                download.getBundleExtra("bundle").getString("societyCode"));

        // Storage is granted before the file list opens, so the list loads without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.files_sign_layout).performClick();
        Intent toFiles = next(detail);
        assertEquals(FileListActivity_.class.getName(), toFiles.getComponent().getClassName());
        FileListActivity_ files = Robolectric.buildActivity(FileListActivity_.class, toFiles).setup().get();
        ListView list = files.findViewById(R.id.files_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // populateItems lays out the rows, so the first row's file name can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.file_name_text).performClick();
        // Opening the file is asynchronous, so the test peeks until a start is queued and then
        // takes it.
        waitFor(() -> shadowOf(files).peekNextStartedActivity() != null);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        java.io.File pdf = new java.io.File(open.getData().getPath());
        // The viewed file is read as UTF-8 and must contain the business name; a check for the
        // name alone is enough.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "UTF-8").contains("南京玄武周杰网络科技工作室"));
    }

    @Test
    public void refuseStorageOnceThenAllowItWhenAskedAgainAndSeeTheDocuments() throws Exception {
        loggedIn("13911110019", "郑磊", "320102199202024515");
        String id = submitOpening("南京玄武郑磊书店");
        PortalBusinessApi.advance(id, "L", "已核准", null);
        MsgActivity_ detail = openDetail("南京玄武郑磊书店");
        waitFor(() -> "1份文书".equals(text(detail, R.id.file_count)));
        detail.findViewById(R.id.files_sign_layout).performClick();
        // No storage grant was set up, so the file list asks for it as it opens.
        FileListActivity_ files = Robolectric.buildActivity(FileListActivity_.class, next(detail)).setup().get();
        // refused at the first prompt, after which the system may ask again
        org.robolectric.shadows.ShadowActivity.PermissionsRequest first = shadowOf(files).getLastRequestedPermission();
        // After this flag is set, the denial that follows is treated as one the system may still
        // ask about again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(first.requestedPermissions[0], true);
        files.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // allowed when asked again: the documents are listed
        org.robolectric.shadows.ShadowActivity.PermissionsRequest again = shadowOf(files).getLastRequestedPermission();
        // The screen must make a new request after the denial; comparing references shows that it
        // is a second request and not the first one again.
        assertTrue(first != again);
        // Granted in the shadow first, so that the screen sees the permission when it checks again
        // before listing the documents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(again.requestedPermissions);
        files.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ListView list = files.findViewById(R.id.files_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }
}
