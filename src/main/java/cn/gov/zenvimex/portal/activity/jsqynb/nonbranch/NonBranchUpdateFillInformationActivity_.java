/*
 * Connects a report-filling screen to its layout and launch parameters, using the
 * AndroidAnnotations view and intent helpers. On creation the activity copies string extras from
 * its intent into inherited fields and then inflates activity_non_branch_fill_information. That
 * inflate fires onViewChanged, which looks up every view field, attaches click handlers that all
 * forward to clickAction, and finally calls createview. The order matters: the extras are in place
 * before super.onCreate runs, and views exist only after setContentView. The nested IntentBuilder_
 * is what callers use to put those same extras into an intent and start the screen from an
 * activity, a context or a fragment.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonbranch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NonBranchUpdateFillInformationActivity_
        extends NonBranchUpdateFillInformationActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_. Code that fills an intent by hand
     * must use these exact strings; for example, the inforId value travels under "ID", not
     * "inforId".
     */
    public final static String CORPNAME_EXTRA = "corpName";
    public final static String REGISTER_NUMBER_EXTRA = "registerNumber";
    public final static String YEAR_EXTRA = "year";
    public final static String STATUS_EXTRA = "status";
    public final static String INFOR_ID_EXTRA = "ID";
    public final static String TYPE_EXTRA = "type";
    /**
     * Per-instance notifier. onViewChanged runs only when this notifier fires, and the
     * setContentView overrides below are what fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration inside init_
        // attaches this activity to it and not to some other notifier. The previous notifier is
        // put back right after super.onCreate, so other creations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so year, status, inforId, type, corpname and registerNumber
        // already hold the intent's values when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout is what triggers onViewChanged, so every view field is null until
        // this line. Calling setContentView again rebinds all fields, reattaches the listeners and
        // repeats createview.
        setContentView(R.layout.activity_non_branch_fill_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the superclass has set the content, so the lookups in
        // onViewChanged search the new view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen. Chain the extra setters on the returned builder,
     * then call start or startForResult.
     */
    public static NonBranchUpdateFillInformationActivity_.IntentBuilder_ intent(Context context) {
        return new NonBranchUpdateFillInformationActivity_.IntentBuilder_(context);
    }

    public static NonBranchUpdateFillInformationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NonBranchUpdateFillInformationActivity_.IntentBuilder_(fragment);
    }

    /**
     * The support-library variant keeps the fragment in fragmentSupport_, which gives it first
     * priority in startForResult.
     */
    public static NonBranchUpdateFillInformationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NonBranchUpdateFillInformationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned without null checks. An id absent from the inflated layout leaves
        // its field null, and createview or clickAction then see null for it.
        mtPullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
        // corpName here is the TextView; the injected company-name string is the separate field
        // corpname, which differs only in case.
        corpName = ((TextView) hasViews.internalFindViewById(R.id.corpName));
        regNo = ((TextView) hasViews.internalFindViewById(R.id.regNo));
        reportYear = ((TextView) hasViews.internalFindViewById(R.id.report_year));
        layout1Status = ((ImageView) hasViews.internalFindViewById(R.id.layout1_status));
        layout2Status = ((ImageView) hasViews.internalFindViewById(R.id.layout2_status));
        layout3Status = ((ImageView) hasViews.internalFindViewById(R.id.layout3_status));
        layout4Status = ((ImageView) hasViews.internalFindViewById(R.id.layout4_status));
        layout5Status = ((ImageView) hasViews.internalFindViewById(R.id.layout5_status));
        layout6Status = ((ImageView) hasViews.internalFindViewById(R.id.layout6_status));
        layout1Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout1_publish));
        layout3Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout3_publish));
        layout4Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout4_publish));
        layout6Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout6_publish));
        layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout6));
        reportTip = ((LinearLayout) hasViews.internalFindViewById(R.id.report_tip));
        layout10 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout10));
        layout11 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout11));
        layout10Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout10_publish));
        layout10Status = ((ImageView) hasViews.internalFindViewById(R.id.layout10_status));
        layout11Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout11_publish));
        layout11Status = ((ImageView) hasViews.internalFindViewById(R.id.layout11_status));
        // line6, line10 and line11 are kept as plain View, so no cast is applied.
        line6 = hasViews.internalFindViewById(R.id.line6);
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        layout_vaccine = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_vaccine));
        layout_fillingUnit = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_fillingUnit));
        layout_special_equipment_info = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment_info));
        layout_special_equipment = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment));
        vaccine_status = ((ImageView) hasViews.internalFindViewById(R.id.vaccine_status));
        fillingUnit_status = ((ImageView) hasViews.internalFindViewById(R.id.fillingUnit_status));
        special_equipment_info_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_info_status));
        special_equipment_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_status));
        layout_foreign_basic_info = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_foreign_basic_info));
        layout_foreign_regional = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_foreign_regional));
        layout_investment_operation = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_investment_operation));
        layout_claims_liabilities = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_claims_liabilities));
        layout_assets_liabilities = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_assets_liabilities));
        foreign_basic_info_status = ((ImageView) hasViews.internalFindViewById(R.id.foreign_basic_info_status));
        foreign_regional_status = ((ImageView) hasViews.internalFindViewById(R.id.foreign_regional_status));
        investment_operation_status = ((ImageView) hasViews.internalFindViewById(R.id.investment_operation_status));
        claims_liabilities_status = ((ImageView) hasViews.internalFindViewById(R.id.claims_liabilities_status));
        assets_liabilities_status = ((ImageView) hasViews.internalFindViewById(R.id.assets_liabilities_status));
        {
            // layout1 to layout5 are not stored in fields. Each one found gets its own
            // InnerOnClickListener_, and a missing id simply means that row gets no listener.
            View view = hasViews.internalFindViewById(R.id.layout1);
            if (view!= null) {
                view.setOnClickListener(new InnerOnClickListener_());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout3);
            if (view!= null) {
                view.setOnClickListener(new InnerOnClickListener_());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout2);
            if (view!= null) {
                view.setOnClickListener(new InnerOnClickListener_());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout4);
            if (view!= null) {
                view.setOnClickListener(new InnerOnClickListener_());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout5);
            if (view!= null) {
                view.setOnClickListener(new InnerOnClickListener_());
            }
        }
        // This and the following rows forward the clicked view to clickAction, so one method
        // handles every row and receives the tapped row as its argument.
        if (layout6 != null) {
            layout6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout10 != null) {
            layout10.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout11 != null) {
            layout11.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_foreign_basic_info != null) {
            layout_foreign_basic_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_foreign_regional != null) {
            layout_foreign_regional.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_investment_operation != null) {
            layout_investment_operation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_claims_liabilities != null) {
            layout_claims_liabilities.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_assets_liabilities != null) {
            layout_assets_liabilities.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_vaccine != null) {
            layout_vaccine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_fillingUnit != null) {
            layout_fillingUnit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_special_equipment_info != null) {
            layout_special_equipment_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        if (layout_special_equipment != null) {
            layout_special_equipment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NonBranchUpdateFillInformationActivity_.this.clickAction(view);
                }

            });
        }
        // Called last, after every field and listener above is set, so createview runs with the
        // full set of bindings.
        createview();
    }

    /**
     * Returns without changes when the intent carries no extras. Each key is copied only if
     * present, so a missing key leaves its field at its prior value. A key present with a null
     * value sets the field to null, and a key holding a non-String value also yields null from
     * getString.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(YEAR_EXTRA)) {
                year = extras_.getString(YEAR_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
            if (extras_.containsKey(INFOR_ID_EXTRA)) {
                inforId = extras_.getString(INFOR_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(CORPNAME_EXTRA)) {
                corpname = extras_.getString(CORPNAME_EXTRA);
            }
            if (extras_.containsKey(REGISTER_NUMBER_EXTRA)) {
                registerNumber = extras_.getString(REGISTER_NUMBER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras after the intent is replaced, so the new intent's values overwrite the
        // fields for the keys it contains, and keys it lacks keep their old values. Views already
        // showing the old values are not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder: each setter stores one extra and returns the same builder, so calls chain.
     * Depending on the constructor used, fragment_, fragmentSupport_ or neither is set.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NonBranchUpdateFillInformationActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // Targets this subclass, so the launched activity is the one that injects extras and
            // binds views.
            super(context, NonBranchUpdateFillInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity as returned at construction time. The
            // fragment itself is kept so that startForResult launches through it and the result
            // returns to it.
            super(fragment.getActivity(), NonBranchUpdateFillInformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NonBranchUpdateFillInformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in this order: support fragment, framework fragment, activity
            // context, then any other context. For example, a builder made with
            // intent(getApplicationContext()) reaches the last branch, which calls startActivity
            // with no request code, so requestCode is dropped and no result is delivered.
            if (fragmentSupport_!= null) {
                // This call takes no options bundle, so lastOptions is not applied on the
                // support-fragment path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context for follow-up calls after launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each value is stored as a String extra. Passing null still creates the key, so
         * injectExtras_ will then set the matching field to null.
         */
        public NonBranchUpdateFillInformationActivity_.IntentBuilder_ year(String year) {
            return super.extra(YEAR_EXTRA, year);
        }

        public NonBranchUpdateFillInformationActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public NonBranchUpdateFillInformationActivity_.IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        /**
         * Overrides the inherited type(String), so on this builder type stores the "type" extra
         * that injectExtras_ reads, in place of the base class's behavior.
         */
        @Override
        public NonBranchUpdateFillInformationActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public NonBranchUpdateFillInformationActivity_.IntentBuilder_ corpname(String corpname) {
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        public NonBranchUpdateFillInformationActivity_.IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

    /**
     * Shared forwarding listener for layout1 to layout5. It holds no state and only passes the
     * clicked view to clickAction on the enclosing activity.
     */
    private class InnerOnClickListener_
        implements View.OnClickListener
    {


        @Override
        public void onClick(View view) {
            NonBranchUpdateFillInformationActivity_.this.clickAction(view);
        }
    }

}
