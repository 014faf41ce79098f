/*
 * Binds the branch fill-information screen's views to BranchUpdateFillInformationActivity and
 * copies six String extras from the launching intent into its fields. It also offers a builder
 * that writes those same extras. onCreate registers this object on its own notifier and injects
 * the extras before the base onCreate runs, then inflates the layout. Inflation triggers
 * onViewChanged, which binds the status and publish icons, the pull-to-refresh view and the
 * section rows, forwards row clicks to clickAction and ends in createview. The key constants are
 * shared by injectExtras_ and the builder setters, and setIntent re-injects the extras when a new
 * intent replaces the current one.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.branch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class BranchUpdateFillInformationActivity_
    extends BranchUpdateFillInformationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys used both for writing (builder setters) and for reading (injectExtras_). Field names
     * differ from some keys: INFOR_ID_EXTRA fills inforId, and CORPNAME_EXTRA fills corpname.
     */
    public static final String CORPNAME_EXTRA = "corpName";
    public static final String INFOR_ID_EXTRA = "ID";
    public static final String REGISTER_NUMBER_EXTRA = "registerNumber";
    public static final String STATUS_EXTRA = "status";
    public static final String TYPE_EXTRA = "type";
    public static final String YEAR_EXTRA = "year";
    /**
     * Per-instance notifier, fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the shared current one, so the static registration inside
        // init_ attaches here, and keeps the old one for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extras are already in the fields when the base
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This activity registered directly on onViewChangedNotifier_, so inflating after the
        // restore still reaches it. The notification binds the views and then calls createview.
        setContentView(R.layout.activity_branch_fill_information);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to T. A wrong requested type throws ClassCastException at the assignment,
        // and an unknown id returns null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here once per creation, and again whenever setIntent is called.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the views are attached. Each call re-binds every field, reinstalls the
        // row listeners and reruns createview.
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
     * Example: intent(ctx).year(y).inforId(id).startForResult(3) launches with two extras, and the
     * new screen's injectExtras_ sets year and inforId while the other four fields keep their
     * initial values.
     */
    public static BranchUpdateFillInformationActivity_ .IntentBuilder_ intent(Context context) {
        return new BranchUpdateFillInformationActivity_ .IntentBuilder_(context);
    }

    public static BranchUpdateFillInformationActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BranchUpdateFillInformationActivity_ .IntentBuilder_(fragment);
    }

    public static BranchUpdateFillInformationActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BranchUpdateFillInformationActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup fills a base-class field. An id missing from the layout leaves null, and a
        // different widget class throws from the cast.
        mtPullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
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
        layout_special_equipment = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment));
        special_equipment_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_status));
        // line6, line10 and line11 are kept as plain Views, so any View type in the layout is
        // accepted for them.
        line6 = hasViews.internalFindViewById(R.id.line6);
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        layout_vaccine = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_vaccine));
        layout_fillingUnit = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_fillingUnit));
        layout_special_equipment_info = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment_info));
        vaccine_status = ((ImageView) hasViews.internalFindViewById(R.id.vaccine_status));
        fillingUnit_status = ((ImageView) hasViews.internalFindViewById(R.id.fillingUnit_status));
        special_equipment_info_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_info_status));
        // layout1 to layout5 are needed only for their listeners and stay local. layout6,
        // layout10, layout11 and the vaccine, filling-unit and special-equipment rows are fields
        // as well, reachable by the rest of the class.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout2 = hasViews.internalFindViewById(R.id.layout2);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        // Twelve rows get the same forwarding listener, each only when its lookup is non-null.
        // clickAction receives the tapped row and must branch on its id.
        if (view_layout1 != null) {
            view_layout1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout3 != null) {
            view_layout3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout2 != null) {
            view_layout2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout4 != null) {
            view_layout4 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout5 != null) {
            view_layout5 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout6 != null) {
            layout6 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout10 != null) {
            layout10 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout11 != null) {
            layout11 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_vaccine != null) {
            layout_vaccine .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_fillingUnit != null) {
            layout_fillingUnit .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_special_equipment_info != null) {
            layout_special_equipment_info .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_special_equipment != null) {
            layout_special_equipment .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        // createview runs after every field and listener has been set, and again on each later
        // setContentView call.
        createview();
    }

    /**
     * Copies only the keys that are present. A missing key leaves the field as it was: its initial
     * value on a first launch, or the earlier intent's value after setIntent. Example: an intent
     * carrying only year and status sets those two and leaves inforId, type, corpname and
     * registerNumber untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // getExtras() returns null for an intent with no extras at all; in that case no field
        // changes.
        if (extras_!= null) {
            if (extras_.containsKey(YEAR_EXTRA)) {
                // getString yields null when the key is present but holds a non-String value, so
                // the field is then overwritten with null.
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
        // super.setIntent runs first so that injectExtras_ reads the new intent's extras. This
        // method does not rerun onViewChanged or createview, so it refreshes nothing on screen by
        // itself.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder over the launch Intent. The fragment fields record which fragment should receive the
     * result; each constructor sets at most one of them.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BranchUpdateFillInformationActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BranchUpdateFillInformationActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), BranchUpdateFillInformationActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BranchUpdateFillInformationActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then Activity context,
            // then any other Context. Example: a builder made from a non-Activity Context with
            // requestCode 4 reaches the last branch, and the 4 is dropped.
            if (fragmentSupport_!= null) {
                // This branch passes no options bundle, so lastOptions is not used on a
                // support-fragment launch.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is ignored
                        // and plain startActivity is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its argument under the matching key constant and returns this builder
         * for chaining. A null argument still creates the key, so injectExtras_ will set the field
         * to null.
         */
        public BranchUpdateFillInformationActivity_ .IntentBuilder_ year(String year) {
            return super.extra(YEAR_EXTRA, year);
        }

        public BranchUpdateFillInformationActivity_ .IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public BranchUpdateFillInformationActivity_ .IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        /**
         * Overrides the inherited type(String), so on this builder the argument goes into the
         * TYPE_EXTRA extra instead of through the base builder's own handling of type.
         */
        @Override
        public BranchUpdateFillInformationActivity_ .IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public BranchUpdateFillInformationActivity_ .IntentBuilder_ corpname(String corpname) {
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        public BranchUpdateFillInformationActivity_ .IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
