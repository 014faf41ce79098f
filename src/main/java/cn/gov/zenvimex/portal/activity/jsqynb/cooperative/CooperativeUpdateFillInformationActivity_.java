/*
 * Opens the cooperative annual-report fill-in screen on top of
 * CooperativeUpdateFillInformationActivity, reading launch extras into inherited fields and
 * binding the layout's views. onCreate makes this instance's notifier current, injects the extras
 * before the superclass initialises, then inflates the layout. Inflating fires onViewChanged,
 * which stores the views, attaches click listeners routed to clickAction and calls createview. The
 * nested IntentBuilder_ writes the same six extra keys that injectExtras_ reads back, and
 * setIntent repeats the injection for a replacement intent.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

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

public final class CooperativeUpdateFillInformationActivity_
    extends CooperativeUpdateFillInformationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder setters and injectExtras_; note that inforId travels under "ID",
     * not under its field name.
     */
    public static final String INFOR_ID_EXTRA = "ID";
    public static final String YEAR_EXTRA = "year";
    public static final String STATUS_EXTRA = "status";
    public static final String TYPE_EXTRA = "type";
    public static final String CORPNAME_EXTRA = "corpName";
    public static final String REGISTER_NUMBER_EXTRA = "registerNumber";
    /**
     * Per-instance notifier fired by each setContentView overload so that onViewChanged runs on
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current while init_ registers the listener and super.onCreate
        // runs; the previous one is restored before inflation, which notifies through the field
        // directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ also injects extras here, so year, status, inforId, type, corpname and
        // registerNumber are already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and createview; view fields stay null until this returns.
        setContentView(R.layout.activity_cooperative_fill_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type fails only at the typed cast in onViewChanged, and an
        // unknown id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Copies each string extra that is present into its field. A null bundle changes nothing, and
     * a key that is absent leaves the field's earlier value. For example, inforId("42") in the
     * builder stores "42" under "ID", and this method sets inforId to "42".
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(YEAR_EXTRA)) {
                // Bundle.getString returns null if the key holds a value that is not a String.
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
                // corpname, the String extra, is a different field from corpName, the TextView
                // bound in onViewChanged.
                corpname = extras_.getString(CORPNAME_EXTRA);
            }
            if (extras_.containsKey(REGISTER_NUMBER_EXTRA)) {
                registerNumber = extras_.getString(REGISTER_NUMBER_EXTRA);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the super call so the new hierarchy is searchable; every call rebinds the
        // fields and reruns createview.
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
     * Callers chain the extra setters on the returned builder and then start it, so the extras
     * reach injectExtras_ under matching keys.
     */
    public static CooperativeUpdateFillInformationActivity_ .IntentBuilder_ intent(Context context) {
        return new CooperativeUpdateFillInformationActivity_ .IntentBuilder_(context);
    }

    public static CooperativeUpdateFillInformationActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CooperativeUpdateFillInformationActivity_ .IntentBuilder_(fragment);
    }

    public static CooperativeUpdateFillInformationActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CooperativeUpdateFillInformationActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each view by id and stores it in an inherited field; an id missing from the
        // layout leaves that field null, and these assignments are not null-checked.
        mtPullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
        corpName = ((TextView) hasViews.internalFindViewById(R.id.corpName));
        regNo = ((TextView) hasViews.internalFindViewById(R.id.regNo));
        report_year = ((TextView) hasViews.internalFindViewById(R.id.report_year));
        layout1_status = ((ImageView) hasViews.internalFindViewById(R.id.layout1_status));
        layout2_status = ((ImageView) hasViews.internalFindViewById(R.id.layout2_status));
        layout3_status = ((ImageView) hasViews.internalFindViewById(R.id.layout3_status));
        layout4_status = ((ImageView) hasViews.internalFindViewById(R.id.layout4_status));
        layout5_status = ((ImageView) hasViews.internalFindViewById(R.id.layout5_status));
        layout6_status = ((ImageView) hasViews.internalFindViewById(R.id.layout6_status));
        layout1_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout1_publish));
        layout2_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout2_publish));
        layout3_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout3_publish));
        layout4_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout4_publish));
        layout6_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout6_publish));
        layout5_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout5_publish));
        layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout6));
        report_tip = ((LinearLayout) hasViews.internalFindViewById(R.id.report_tip));
        layout10 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout10));
        layout11 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout11));
        layout10_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout10_publish));
        layout10_status = ((ImageView) hasViews.internalFindViewById(R.id.layout10_status));
        layout11_publish = ((ImageView) hasViews.internalFindViewById(R.id.layout11_publish));
        layout11_status = ((ImageView) hasViews.internalFindViewById(R.id.layout11_status));
        // The divider views line6, line10 and line11 are stored as plain View with no cast.
        line6 = hasViews.internalFindViewById(R.id.line6);
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        layout_vaccine = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_vaccine));
        layout_fillingUnit = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_fillingUnit));
        layout_special_equipment_info =((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment_info));
        layout_special_equipment =((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment));
        vaccine_status = ((ImageView) hasViews.internalFindViewById(R.id.vaccine_status));
        fillingUnit_status = ((ImageView) hasViews.internalFindViewById(R.id.fillingUnit_status));
        special_equipment_info_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_info_status));
        special_equipment_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_status));
        // layout1 to layout5 are kept only as locals for click wiring, while layout6, layout10,
        // layout11 and the four equipment and vaccine rows were stored as fields above.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout2 = hasViews.internalFindViewById(R.id.layout2);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        // Each present row passes itself to the shared clickAction, and a row missing from the
        // layout is skipped; twelve rows are wired this way in all.
        if (view_layout1 != null) {
            view_layout1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        if (view_layout3 != null) {
            view_layout3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        if (view_layout2 != null) {
            view_layout2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        if (view_layout4 != null) {
            view_layout4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        if (view_layout5 != null) {
            view_layout5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        // These rows reuse the fields assigned above instead of new lookups, so a null field here
        // means the id was absent from the layout.
        if (layout6 != null) {
            layout6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        if (layout10 != null) {
            layout10 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        if (layout11 != null) {
            layout11 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }

            });
        }
        if (layout_vaccine != null) {
            layout_vaccine .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }
            });
        }
        if (layout_fillingUnit != null) {
            layout_fillingUnit .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }
            });
        }
        if (layout_special_equipment_info != null) {
            layout_special_equipment_info .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }
            });
        }
        if (layout_special_equipment != null) {
            layout_special_equipment .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CooperativeUpdateFillInformationActivity_ .this. clickAction(view);
                }
            });
        }
        // Called only after all fields and listeners are in place, so createview can use them.
        createview();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent launcher that adds typed setters for the six extras; the fragment fields choose how
     * startForResult launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CooperativeUpdateFillInformationActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's host activity as the context, which getActivity returns as null
            // while the fragment is detached.
            super(fragment.getActivity(), CooperativeUpdateFillInformationActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CooperativeUpdateFillInformationActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context, so the result goes back to the builder's origin; the support call passes no
            // options.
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
                        // A non-Activity context cannot get a result back, so the screen is
                        // started without the requestCode.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets callers chain follow-up steps after launch.
            return new PostActivityStarter(context);
        }

        public CooperativeUpdateFillInformationActivity_ .IntentBuilder_ year(String year) {
            // Each setter stores its value under the key that injectExtras_ reads and returns this
            // builder, so calls can chain in any order, and a repeated call overwrites the earlier
            // value.
            return super.extra(YEAR_EXTRA, year);
        }

        public CooperativeUpdateFillInformationActivity_ .IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public CooperativeUpdateFillInformationActivity_ .IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        @Override
        public CooperativeUpdateFillInformationActivity_ .IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public CooperativeUpdateFillInformationActivity_ .IntentBuilder_ corpname(String corpname) {
            // Fills the String field corpname, not the corpName TextView.
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        public CooperativeUpdateFillInformationActivity_ .IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
