/*
 * Extends SelfEmpOpenedSndActivity to copy the launch Intent's register info and district name
 * into its fields, then bind its view fields and click handlers once the layout is set. onCreate
 * installs its own notifier, copies the extras, runs the parent's onCreate, restores the notifier
 * and sets the layout. The setContentView overrides fire onViewChanged, which looks up the views,
 * routes seven click sources to clickAction and ends with afterCreateView. IntentBuilder_ writes
 * the same two extra keys that injectExtras_ reads, and setIntent re-reads them without rebinding
 * views.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.GthRegisterInfo;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelfEmpOpenedSndActivity_
    extends SelfEmpOpenedSndActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and the builder methods; the literals in all three places must
     * stay equal.
     */
    public final static String DISTRICT_NAME_EXTRA = "districtName";
    public final static String M_REGISTER_INFO_EXTRA = "GthRegisterInfo";
    /**
     * Notifier owned by this activity; it is the current notifier only during init_ and
     * super.onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are copied before super.onCreate, so the parent already sees districtName and
        // mRegisterInfo there. Restoring the previous notifier afterwards keeps listeners
        // registered elsewhere from landing on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Layout is set last; this call fires onViewChanged, so view fields stay null until here.
        setContentView(R.layout.activity_self_emp_open_snd);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // T is taken from the assignment target, so a mismatched view class fails with
        // ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content is set; a second setContentView repeats the
        // binding, the listener setup and afterCreateView.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields whose id is absent from the layout end up null; only the click sources below are
        // null-checked.
        familyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.family_layout));
        manageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.manage_layout));
        familyYes = ((ImageView) hasViews.internalFindViewById(R.id.family_yes));
        familyManageVal = ((TextView) hasViews.internalFindViewById(R.id.family_manage_val));
        manageVal = ((TextView) hasViews.internalFindViewById(R.id.manage_val));
        manageValT = ((TextView) hasViews.internalFindViewById(R.id.manage_val_t));
        familyVal = ((TextView) hasViews.internalFindViewById(R.id.family_val));
        familyValT = ((TextView) hasViews.internalFindViewById(R.id.family_val_t));
        singleYes = ((ImageView) hasViews.internalFindViewById(R.id.single_yes));
        singleManageVal = ((TextView) hasViews.internalFindViewById(R.id.single_manage_val));
        corpName = ((TextView) hasViews.internalFindViewById(R.id.corp_name));
        totalNum = ((EditText) hasViews.internalFindViewById(R.id.total_num));
        totalNumT = ((TextView) hasViews.internalFindViewById(R.id.total_num_t));
        employeesNum = ((EditText) hasViews.internalFindViewById(R.id.employees_num));
        employeesNumT = ((TextView) hasViews.internalFindViewById(R.id.employees_num_t));
        rangeState = ((TextView) hasViews.internalFindViewById(R.id.range_state));
        rangeValT = ((TextView) hasViews.internalFindViewById(R.id.range_val_t));
        // businessT is bound to place_business, while placeBusinessState holds
        // place_business_state.
        businessT = ((TextView) hasViews.internalFindViewById(R.id.place_business));
        placeBusinessState = ((TextView) hasViews.internalFindViewById(R.id.place_business_state));
        // rgType and rbStore are only bound here; this method attaches no listener to them.
        rgType = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_type));
        rbStore = ((RadioButton) hasViews.internalFindViewById(R.id.rb_store));
        preferredRegionName = ((TextView) hasViews.internalFindViewById(R.id.preferredRegion_name));
        // These five views are held only as locals, used to attach click handlers.
        View view_select_type_family = hasViews.internalFindViewById(R.id.select_type_family);
        View view_select_type_manage = hasViews.internalFindViewById(R.id.select_type_manage);
        View view_area = hasViews.internalFindViewById(R.id.area);
        View view_layout_place_business = hasViews.internalFindViewById(R.id.layout_place_business);
        View view_layout_range_business = hasViews.internalFindViewById(R.id.layout_range_business);
        // All seven handlers pass the view to one clickAction, which must branch on the view id.
        // familyLayout and manageLayout are both fields and click sources.
        if (view_select_type_family!= null) {
            view_select_type_family.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (view_select_type_manage!= null) {
            view_select_type_manage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (manageLayout!= null) {
            manageLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (familyLayout!= null) {
            familyLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (view_area!= null) {
            view_area.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (view_layout_place_business!= null) {
            view_layout_place_business.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (view_layout_range_business!= null) {
            view_layout_range_business.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        // Called after every field above is assigned and every listener attached.
        afterCreateView();
    }

    private void injectExtras_() {
        // With no extras both fields keep their existing values; a missing key likewise leaves its
        // field unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The serialized object must be cn.gov.zenvimex.portal.mode.GthRegisterInfo, or the cast
            // throws ClassCastException. Keys must match M_REGISTER_INFO_EXTRA and
            // DISTRICT_NAME_EXTRA.
            if (extras_.containsKey("GthRegisterInfo")) {
                mRegisterInfo = ((GthRegisterInfo) extras_.getSerializable("GthRegisterInfo"));
            }
            if (extras_.containsKey("districtName")) {
                districtName = extras_.getString("districtName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras into the fields; the views and afterCreateView are left untouched.
        injectExtras_();
    }

    /**
     * Builder for the launch Intent; the constructor used decides which object starts the
     * activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelfEmpOpenedSndActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelfEmpOpenedSndActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached so that getActivity returns a host to use as the
            // context.
            super(fragment.getActivity(), SelfEmpOpenedSndActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelfEmpOpenedSndActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context,
            // so onActivityResult reaches whichever caller built the Intent. The support fragment
            // path passes no options.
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
                        // A non-Activity context cannot get a result back, so requestCode is
                        // dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Puts the register info under the key injectExtras_ casts to GthRegisterInfo, and returns
         * this builder for chaining.
         */
        public SelfEmpOpenedSndActivity_.IntentBuilder_ mRegisterInfo(GthRegisterInfo mRegisterInfo) {
            return super.extra("GthRegisterInfo", mRegisterInfo);
        }

        public SelfEmpOpenedSndActivity_.IntentBuilder_ districtName(String districtName) {
            return super.extra("districtName", districtName);
        }

    }

}
