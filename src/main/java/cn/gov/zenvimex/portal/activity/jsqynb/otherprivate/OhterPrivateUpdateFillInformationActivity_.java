/*
 * An Android screen subclass built on the AndroidAnnotations runtime that reads launch extras into
 * inherited fields, binds the inherited view fields once a layout is set, and routes every
 * clickable row to the inherited clickAction. The order is fixed: onCreate makes this instance's
 * notifier current, registers this activity as its listener and injects the extras, then runs the
 * superclass onCreate. It then sets the layout, whose setContentView override fires onViewChanged.
 * onViewChanged looks up views, attaches listeners and finally calls createview. The nested
 * IntentBuilder_ is the matching launcher: it writes the same six extra keys and starts the screen
 * from an activity, a platform fragment, a support fragment or any other Context.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.otherprivate;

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

public final class OhterPrivateUpdateFillInformationActivity_
        extends OhterPrivateUpdateFillInformationActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and IntentBuilder_, so both sides must use these constants. The
     * inforId value travels under the key "ID", not "inforId", so a caller writing the extra by
     * hand has to use INFOR_ID_EXTRA.
     */
    public final static String CORPNAME_EXTRA = "corpName";
    public final static String INFOR_ID_EXTRA = "ID";
    public final static String REGISTER_NUMBER_EXTRA = "registerNumber";
    public final static String STATUS_EXTRA = "status";
    public final static String TYPE_EXTRA = "type";
    public final static String YEAR_EXTRA = "year";
    /**
     * Per-instance notifier: only listeners registered while it is the current notifier receive
     * the callback that binds views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registerOnViewChangedListener call in
        // init_ attach to it. Restoring the previous one afterwards leaves the notifier of any
        // other screen untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass onCreate already sees year, status,
        // inforId, corpname, type and registerNumber filled from the intent.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, yet it still reaches onViewChanged, because
        // setContentView below notifies through the instance field rather than the current
        // notifier.
        setContentView(R.layout.activity_ohter_private_fill_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity as the listener, so onViewChanged runs whenever a setContentView
        // overload below notifies.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass call comes first so the new view tree exists before onViewChanged looks
        // ids up in it. Each later call rebinds every field and attaches fresh click listeners.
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
     * Entry points for launching this screen; chain the extra setters on the returned builder,
     * then start it.
     */
    public static OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ intent(Context context) {
        return new OhterPrivateUpdateFillInformationActivity_.IntentBuilder_(context);
    }

    public static OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new OhterPrivateUpdateFillInformationActivity_.IntentBuilder_(fragment);
    }

    public static OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OhterPrivateUpdateFillInformationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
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
        layout8Status = ((ImageView) hasViews.internalFindViewById(R.id.layout8_status));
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
        // These three are kept only as plain Views with no cast, so any view class in the layout
        // is accepted for them.
        line9 = hasViews.internalFindViewById(R.id.line9);
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        // Rows 1 to 8 are held only in locals and exist just to receive click listeners. Rows 9 to
        // 11 and the vaccine, filling-unit and special-equipment rows are also stored in fields
        // above.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout2 = hasViews.internalFindViewById(R.id.layout2);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        View view_layout6 = hasViews.internalFindViewById(R.id.layout6);
        View view_layout7 = hasViews.internalFindViewById(R.id.layout7);
        View view_layout8 = hasViews.internalFindViewById(R.id.layout8);
        // Skipped when the id is absent from the layout, so a layout without that row simply has
        // no listener instead of throwing.
        if (view_layout1!= null) {
            view_layout1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout3 != null) {
            view_layout3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout2 != null) {
            view_layout2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout4 != null) {
            view_layout4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout5 != null) {
            view_layout5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }
            }
            );
        }
        if (view_layout6 != null) {
            view_layout6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout7 != null) {
            view_layout7 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout8 != null) {
            view_layout8 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        // Uses the field assigned a few lines earlier, so the same object the superclass can show
        // or hide is the one that reacts to clicks.
        if (layout9 != null) {
            layout9 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout10 != null) {
            layout10 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout11 != null) {
            layout11 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_vaccine != null) {
            layout_vaccine .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_fillingUnit != null) {
            layout_fillingUnit .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_special_equipment_info != null) {
            layout_special_equipment_info .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layout_special_equipment != null) {
            layout_special_equipment .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OhterPrivateUpdateFillInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        // Comes last, after all fields are bound and all listeners attached, so createview can use
        // any of them; it runs again each time a layout is set.
        createview();
    }

    private void injectExtras_() {
        // getExtras is null for an intent carrying no extras, in which case every field keeps its
        // prior value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only if present, so an absent key never overwrites a field. For
            // example, an intent carrying only "year" and "ID" updates year and inforId and leaves
            // the other four fields as they were.
            if (extras_.containsKey(YEAR_EXTRA)) {
                year = extras_.getString(YEAR_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
            if (extras_.containsKey(INFOR_ID_EXTRA)) {
                inforId = extras_.getString(INFOR_ID_EXTRA);
            }
            if (extras_.containsKey(CORPNAME_EXTRA)) {
                corpname = extras_.getString(CORPNAME_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(REGISTER_NUMBER_EXTRA)) {
                registerNumber = extras_.getString(REGISTER_NUMBER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<OhterPrivateUpdateFillInformationActivity_.IntentBuilder_> {

        /**
         * At most one of these two is set, depending on which constructor was used; both stay null
         * when the builder was built from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OhterPrivateUpdateFillInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context the base builder uses to build
            // the intent.
            super(fragment.getActivity(), OhterPrivateUpdateFillInformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OhterPrivateUpdateFillInformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode goes unused here and the screen starts as a plain
                        // startActivity.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context; the base builder's start methods route through
            // startForResult, which ends here.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its string under the matching key constant and returns the builder
         * for chaining; a null value is stored as a present key, so injectExtras_ sets that field
         * to null.
         */
        public OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ year(String year) {
            return super.extra(YEAR_EXTRA, year);
        }

        public OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        public OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ corpname(String corpname) {
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        /**
         * Overrides the base builder's type(String), so calling type on this builder stores the
         * value as the "type" string extra read by injectExtras_, rather than doing whatever the
         * base method does.
         */
        @Override
        public OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * Stored under "registerNumber"; injectExtras_ copies it into the registerNumber field.
         */
        public OhterPrivateUpdateFillInformationActivity_.IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
