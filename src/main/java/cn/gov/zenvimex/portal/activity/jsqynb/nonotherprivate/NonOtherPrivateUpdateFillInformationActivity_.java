/*
 * Launches and sets up a screen whose fields are filled from six string extras and whose section
 * rows all route their clicks to clickAction. It extends
 * NonOtherPrivateUpdateFillInformationActivity and writes into fields that class declares. In
 * onCreate, this instance's OnViewChangedNotifier is installed, then init_ registers the listener
 * and copies the extras, then the previous notifier is restored. After that, setContentView fires
 * notifyViewChanged, which calls onViewChanged; that method looks up the views, attaches the click
 * listeners and finally calls createview. IntentBuilder_ is the sending side: it stores values
 * under the same extra keys and starts the activity from a Context, a framework Fragment or a
 * support Fragment.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonotherprivate;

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

/**
 * As HasViews, this activity answers view lookups through internalFindViewById; as
 * OnViewChangedListener, it receives the callback that binds those views once content is set.
 */
public final class NonOtherPrivateUpdateFillInformationActivity_ extends NonOtherPrivateUpdateFillInformationActivity implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by injectExtras_ and IntentBuilder_, so renaming one changes both ends
     * together. Bundle keys are case-sensitive, so a caller building a raw Intent must match them
     * exactly, for example "ID" rather than "id".
     */
    public static final String YEAR_EXTRA = "year";
    public static final String STATUS_EXTRA = "status";
    public static final String INFOR_ID_EXTRA = "ID";
    public static final String TYPE_EXTRA = "type";
    public static final String CORPNAME_EXTRA = "corpName";
    public static final String REGISTER_NUMBER_EXTRA = "registerNumber";
    /**
     * Owned by this instance, it collects only the listeners that register while it is the
     * installed static notifier, which is during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static notifier and returns the old one. That swap is why the
        // registration inside init_ lands on onViewChangedNotifier_ and not on some other object.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extra-backed fields are already set when the
        // superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops later registrations elsewhere from being routed
        // to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields and click listeners exist only after this call, because the overridden
        // setContentView triggers onViewChanged. During super.onCreate they are not yet assigned
        // by this class.
        setContentView(R.layout.activity_non_ohter_private_fill_information);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast moves type checking to the assignment site. If an id pointed at a
        // different widget class, the cast in onViewChanged would throw ClassCastException.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with whichever notifier is currently installed, which is
        // onViewChangedNotifier_ only because onCreate swapped it in first. Calling init_ outside
        // that window would register elsewhere.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification must come after super.setContentView, so that findViewById can see the
        // new hierarchy. Calling any overload again re-runs onViewChanged, which rebinds the
        // fields, re-attaches the listeners and calls createview again.
        super.setContentView(layoutResID);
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
     * These three factories match the three IntentBuilder_ constructors; the choice decides how
     * startForResult launches.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the current layout. Such a field stays
        // null, because a cast of null succeeds.
        mtPullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
        corpName = ((TextView) hasViews.internalFindViewById(R.id.corpName));
        regNo = ((TextView) hasViews.internalFindViewById(R.id.regNo));
        reportYear = ((TextView) hasViews.internalFindViewById(R.id.report_year));
        layout1Status = ((ImageView) hasViews.internalFindViewById(R.id.layout1_status));
        layout1Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout1_publish));
        layout3Status = ((ImageView) hasViews.internalFindViewById(R.id.layout3_status));
        layout5Status = ((ImageView) hasViews.internalFindViewById(R.id.layout5_status));
        layout7Status = ((ImageView) hasViews.internalFindViewById(R.id.layout7_status));
        layout6Status = ((ImageView) hasViews.internalFindViewById(R.id.layout6_status));
        layout8Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout8_publish));
        layout7Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout7_publish));
        layout6Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout6_publish));
        layout9Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout9_publish));
        layout9Status = ((ImageView) hasViews.internalFindViewById(R.id.layout9_status));
        layout9 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout9));
        reportTip = ((LinearLayout) hasViews.internalFindViewById(R.id.report_tip));
        layout10 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout10));
        layout11 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout11));
        layout10Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout10_publish));
        layout10Status = ((ImageView) hasViews.internalFindViewById(R.id.layout10_status));
        layout11Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout11_publish));
        layout11Status = ((ImageView) hasViews.internalFindViewById(R.id.layout11_status));
        layout_vaccine = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_vaccine));
        layout_fillingUnit = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_fillingUnit));
        layout_special_equipment_info = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment_info));
        layout_special_equipment = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment));
        vaccine_status = ((ImageView) hasViews.internalFindViewById(R.id.vaccine_status));
        fillingUnit_status = ((ImageView) hasViews.internalFindViewById(R.id.fillingUnit_status));
        special_equipment_info_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_info_status));
        special_equipment_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_status));
        // There is no cast here, because the generic T of internalFindViewById is inferred from
        // each field's declared type.
        line9 = hasViews.internalFindViewById(R.id.line9);
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        layout_foreign_basic_info = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_foreign_basic_info));
        layout_partner_info = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_partner_info));
        layout_investment_operation = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_investment_operation));
        layout_claims_liabilities = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_claims_liabilities));
        layout_imported_equipment = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_imported_equipment));
        layout_assets_liabilities = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_assets_liabilities));
        foreign_basic_info_status = ((ImageView) hasViews.internalFindViewById(R.id.foreign_basic_info_status));
        partner_info_status = ((ImageView) hasViews.internalFindViewById(R.id.partner_info_status));
        investment_operation_status = ((ImageView) hasViews.internalFindViewById(R.id.investment_operation_status));
        claims_liabilities_status = ((ImageView) hasViews.internalFindViewById(R.id.claims_liabilities_status));
        imported_equipment_status = ((ImageView) hasViews.internalFindViewById(R.id.imported_equipment_status));
        assets_liabilities_status = ((ImageView) hasViews.internalFindViewById(R.id.assets_liabilities_status));
        partner_info_tv = ((TextView) hasViews.internalFindViewById(R.id.partner_info_tv));
        // These six rows are held only in locals, since they are used for nothing but attaching
        // click listeners below.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        View view_layout6 = hasViews.internalFindViewById(R.id.layout6);
        View view_layout7 = hasViews.internalFindViewById(R.id.layout7);
        {
            // With the null guard, a layout without this row simply gets no listener instead of
            // throwing. Every listener passes the clicked view itself to clickAction, so
            // clickAction must tell the rows apart from that view.
            if (view_layout1!= null) {
                view_layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (view_layout3!= null) {
                view_layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (view_layout4!= null) {
                view_layout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (view_layout5!= null) {
                view_layout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (view_layout6!= null) {
                view_layout6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (view_layout7!= null) {
                view_layout7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            // From layout9 onward the listeners go on fields rather than locals. The same objects
            // stay reachable afterwards, for example for changes in visibility.
            if (layout9!= null) {
                layout9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout10!= null) {
                layout10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout11!= null) {
                layout11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_vaccine!= null) {
                layout_vaccine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_fillingUnit!= null) {
                layout_fillingUnit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_special_equipment_info!= null) {
                layout_special_equipment_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_special_equipment!= null) {
                layout_special_equipment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_foreign_basic_info!= null) {
                layout_foreign_basic_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_partner_info!= null) {
                layout_partner_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_investment_operation!= null) {
                layout_investment_operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_claims_liabilities!= null) {
                layout_claims_liabilities.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_imported_equipment!= null) {
                layout_imported_equipment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            if (layout_assets_liabilities!= null) {
                layout_assets_liabilities.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NonOtherPrivateUpdateFillInformationActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            // createview runs last, after every field lookup and listener assignment above, so it
            // can use any view field the layout provides.
            createview();
        }
    }

    private void injectExtras_() {
        // When the Intent carries no extras, extras_ is null and every field keeps whatever value
        // it held before.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks keep an absent key from overwriting a field with null. A key
            // that is present but holds a non-String value still yields null, because
            // Bundle.getString returns null on a type mismatch.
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
        // super.setIntent must come first so that getIntent inside injectExtras_ returns the new
        // Intent. Only the six fields are refreshed here; views are not rebound and createview is
        // not called again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent launcher: each setter adds one extra and returns this builder. For example,
     * intent(ctx).year(y).inforId(id).startForResult(1) puts "year" and "ID" extras and starts the
     * activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NonOtherPrivateUpdateFillInformationActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, and only by the matching constructor. Both null means
         * the builder was created from a plain Context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NonOtherPrivateUpdateFillInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context for building the Intent, while
            // the fragment itself is kept so that it can start the activity and receive the
            // result.
            super(fragment.getActivity(), NonOtherPrivateUpdateFillInformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NonOtherPrivateUpdateFillInformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in priority order: support fragment, then framework
            // fragment, then Activity, then plain Context. A fragment start delivers the result to
            // that fragment's onActivityResult rather than to its activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain Context has no result mechanism, so requestCode is dropped and
                        // the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context the builder was created
            // with.
            return new PostActivityStarter(context);
        }

        /**
         * The year value is stored under YEAR_EXTRA, which injectExtras_ copies into the year
         * field.
         */
        public NonOtherPrivateUpdateFillInformationActivity_.IntentBuilder_ year(String year) {
            return super.extra(YEAR_EXTRA, year);
        }

        /**
         * Stored under STATUS_EXTRA ("status"), this value is read back into the status field.
         */
        public NonOtherPrivateUpdateFillInformationActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        /**
         * Stored under INFOR_ID_EXTRA, whose key is "ID", this value is read back into inforId.
         */
        public NonOtherPrivateUpdateFillInformationActivity_.IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        @Override
        public NonOtherPrivateUpdateFillInformationActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * The method name is corpname, while the key CORPNAME_EXTRA is "corpName"; injectExtras_
         * reads that key into the corpname field.
         */
        public NonOtherPrivateUpdateFillInformationActivity_.IntentBuilder_ corpname(String corpname) {
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        /**
         * Stored under REGISTER_NUMBER_EXTRA, this value is read back into registerNumber. As with
         * every setter here, a null argument still creates the key, so the receiving field is set
         * to null.
         */
        public NonOtherPrivateUpdateFillInformationActivity_.IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
