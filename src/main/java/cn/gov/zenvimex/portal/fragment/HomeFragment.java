/*
 * Sets up the home tab and handles its region picker. createView runs once the views are bound. It
 * shows the stored region name and parses the feature list. It hands that one list to both
 * FunctionManager and the grid adapter, so a grid position means the same feature in both. It then
 * asks for camera permission and starts three dictionary downloads that only write to the
 * SharedPredUtil cache. Tapping the region opens SelectCitysActivity_ with request code
 * REQUEST_REGION, and onRegionSelected stores the picked id and name together in the JSGS
 * preferences.
 */
package cn.gov.zenvimex.portal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.SelectCitysActivity_;
import cn.gov.zenvimex.portal.adapter.GridAdapter;
import cn.gov.zenvimex.portal.base.BaseFragment;
import cn.gov.zenvimex.portal.manager.FunctionManager;
import cn.gov.zenvimex.portal.mode.AppFeature;
import cn.gov.zenvimex.portal.mode.ReOffInfo;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SelectOperateTypes;
import cn.gov.zenvimex.portal.mode.SelectTypes;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityXmlReader;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.squareup.okhttp.Request;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Home tab: the feature grid read from R.xml.activity_item (a tap starts the feature through
 * FunctionManager) and the region choice, kept under preferredRegion_id / preferredRegion_name
 * in the JSGS preferences, where the business screens read it. At start it also loads the
 * dictionaries that the forms' pickers (SelectTypeActivity, SelectReasonActivity) read from the
 * SharedPredUtil cache.
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

    /**
     * Used only to log the three dictionary request failures and grid taps that find no screen.
     */
    private static final Logger logger = LoggerFactory.getLogger(HomeFragment.class);
    private static final int REQUEST_REGION = 10;

    /**
     * Injected by the generated HomeFragment_ before createView runs; null in any code that runs
     * earlier.
     */
    @ViewById(R.id.home_grid)
    GridView homeGrid;
    @ViewById(R.id.home_region)
    TextView homeRegion;

    /**
     * The same list instance that FunctionManager holds, so features.get(position) is the feature
     * FunctionManager was asked to launch.
     */
    private List<AppFeature> features;

    /**
     * Returns the generated subclass, which binds views and calls createView; a plain HomeFragment
     * would leave homeGrid and homeRegion null. Each call builds a new instance.
     */
    public static HomeFragment_ getInstance() {
        HomeFragment_ homeFragment = new HomeFragment_();
        return homeFragment;
    }

    /**
     * Order matters: FunctionManager must receive the list before the grid can be tapped, and the
     * dictionaries load last because nothing here waits for them.
     */
    @AfterViews
    void createView() {
        setTitleText(getString(R.string.app_name));
        SharedPreferences preferences = getActivity().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
        // Falls back to a fixed default name until onRegionSelected has stored one.
        homeRegion.setText(preferences.getString("preferredRegion_name", "南京"));

        // First start: the grid shows its guide once (GridAdapter then clears the flag).
        SharedPreferences guide = getActivity().getSharedPreferences("guide_view", Context.MODE_PRIVATE);
        // Tests for the key, not its value, so once the adapter has set it to false it is never
        // turned back to true.
        if (!guide.contains("state")) {
            guide.edit().putBoolean("state", true).apply();
        }

        // parse() must run before getBeans(); the reader builds one AppFeature per entry.
        ActivityXmlReader<AppFeature> reader = new ActivityXmlReader<AppFeature>(getActivity(), AppFeature.class);
        reader.parse();
        features = reader.getBeans();
        // Given before the adapter is set, so the FunctionManager list and the grid rows line up
        // by index from the first tap.
        FunctionManager.getInstance(getActivity()).setBeans(features);
        homeGrid.setAdapter(new GridAdapter(getActivity(), features));

        checkPermission(REQUEST_CODE_PERMISSION_CAMERA);
        // Runs on every createView, so the cache is refreshed each time the view is built, not
        // only on first start.
        loadDictionaries();
    }

    /** Fetches the dictionaries (person, place, currency, investor; personnel; close reasons) into the cache. */
    private void loadDictionaries() {
        // Uses the application context because the callbacks may finish after the fragment has
        // left its activity, when getActivity() would return null.
        final Context app = getActivity().getApplicationContext();
        // The three requests are independent and may finish in any order; each one writes only its
        // own cache keys.
        new OkHttpRequest.Builder().url("https://api.example:8002/api/dictionaries/select_types")
                .post(new ResultCallback<Response<SelectTypes>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Nothing is written on failure, so the pickers keep whatever the cache
                        // held before.
                        logger.error("select_types: " + e);
                    }

                    @Override
                    public void onResponse(Response<SelectTypes> response) {
                        // All three checks must pass: a reply with code 1 but body.success false,
                        // for example, leaves the cache untouched.
                        if (response != null && response.getCode() == 1 && response.getBody().getSuccess()) {
                            // Each list is stored under its own key, so a null list from the
                            // server affects only that one picker.
                            SelectTypes types = response.getBody().getData();
                            SharedPredUtil.setNation(app, types.getNations());
                            SharedPredUtil.setEducationDegree(app, types.getEducationLevels());
                            SharedPredUtil.setOccupationalStatus(app, types.getEmploymentStatus());
                            SharedPredUtil.setPoliticalOutlook(app, types.getPoliticalRoles());
                            SharedPredUtil.setHouseOwership(app, types.getHouseOwnership());
                            SharedPredUtil.setHourseUsages(app, types.getHourseUsages());
                            SharedPredUtil.setAgentCertificateType(app, types.getPersonalIdTypes());
                            SharedPredUtil.setInvestorTypes(app, types.getInvestorTypes());
                            SharedPredUtil.setInvestmentCurrencys(app, types.getInvestmentCurrencys());
                            SharedPredUtil.setMainPlaceProperty(app, types.getBusinessSitePropertyTypes());
                        }
                    }
                }, null, null);
        new OkHttpRequest.Builder().url("https://api.example:8002/api/dictionaries/operate_types")
                .post(new ResultCallback<Response<SelectOperateTypes>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        logger.error("operate_types: " + e);
                    }

                    @Override
                    public void onResponse(Response<SelectOperateTypes> response) {
                        // Uses the same acceptance rule as select_types: a non-null reply, code 1
                        // and body.success.
                        if (response != null && response.getCode() == 1 && response.getBody().getSuccess()) {
                            SelectOperateTypes types = response.getBody().getData();
                            SharedPredUtil.setPersonnelType(app, types.getPersonnelType());
                            SharedPredUtil.setCompositionForm(app, types.getCompositionForm());
                        }
                    }
                }, null, null);
        new OkHttpRequest.Builder().url("https://api.example:8002/api/dictionaries/reoff_info")
                .post(new ResultCallback<Response<ReOffInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        logger.error("reoff_info: " + e);
                    }

                    @Override
                    public void onResponse(Response<ReOffInfo> response) {
                        if (response != null && response.getCode() == 1 && response.getBody().getSuccess()) {
                            // Stores the close reasons together with the current time in epoch
                            // milliseconds as text, marking when they were cached.
                            SharedPredUtil.setReasonInfo(app, response.getBody().getData().getCloseReasons(),
                                    String.valueOf(System.currentTimeMillis()));
                        }
                    }
                }, null, null);
    }

    @ItemClick(R.id.home_grid)
    void homeGridItemClick(int position) {
        // FunctionManager resolves the feature at this index and starts it; a feature whose screen
        // class cannot be found raises ClassNotFoundException.
        try {
            FunctionManager.getInstance(getActivity()).lauchFunction(position);
        } catch (ClassNotFoundException e) {
            // The failure is only logged, so the tap does nothing visible.
            logger.error("no screen for " + features.get(position).getName());
        }
    }

    @Click(R.id.home_region)
    void selectRegion() {
        Intent intent = new Intent(getActivity(), SelectCitysActivity_.class);
        // Passes the label shown now, so the picker receives the current choice under the "city"
        // key.
        intent.putExtra("city", homeRegion.getText().toString());
        startActivityForResult(intent, REQUEST_REGION);
    }

    @OnActivityResult(REQUEST_REGION)
    void onRegionSelected(int resultCode, Intent data) {
        // A cancelled pick or one with no data leaves both the preferences and the label
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // These extra keys must match the ones the picker puts into its result.
        String name = data.getStringExtra("politicalRegion_name");
        String id = data.getStringExtra("politicalRegion_id");
        // Both keys go into one edit, so the id and name are always saved as a pair; apply()
        // writes them in the background.
        getActivity().getSharedPreferences("JSGS", Context.MODE_PRIVATE).edit()
                .putString("preferredRegion_id", id)
                .putString("preferredRegion_name", name)
                .apply();
        homeRegion.setText(name);
    }
}
