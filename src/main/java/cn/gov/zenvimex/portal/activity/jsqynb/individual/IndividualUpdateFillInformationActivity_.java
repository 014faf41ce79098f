/*
 * Wraps IndividualUpdateFillInformationActivity with AndroidAnnotations extras injection, view
 * binding and a typed launcher. In init_, before the base onCreate runs, Intent extras for year,
 * status, id, type, corporate name and register number are copied into superclass fields. The copy
 * repeats whenever setIntent supplies a new Intent. onCreate then inflates the fill-information
 * layout, and each setContentView variant fires this activity's notifier. Its onViewChanged binds
 * the pull-to-refresh view, header TextViews, status and publish icons and section rows, sends
 * every row click to clickAction, and calls createview last. IntentBuilder_ writes the same extra
 * keys and picks who launches the activity for a result.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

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

public final class IndividualUpdateFillInformationActivity_ extends IndividualUpdateFillInformationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ and injectExtras_ share these extra keys. The key text need not match the
     * field name: INFOR_ID_EXTRA is "ID" but fills inforId, and CORPNAME_EXTRA fills corpname.
     */
    public static final String CORPNAME_EXTRA = "corpName";
    public static final String INFOR_ID_EXTRA = "ID";
    public static final String REGISTER_NUMBER_EXTRA = "registerNumber";
    public static final String STATUS_EXTRA = "status";
    public static final String TYPE_EXTRA = "type";
    public static final String YEAR_EXTRA = "year";
    /**
     * This instance owns the notifier. setContentView fires it, so onViewChanged runs each time
     * the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current just long enough for init_ to register on it; afterwards the
        // one returned here is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // At this point extras are already injected but views are not. The base onCreate can
        // therefore read year, status and the other extra fields, but not the view fields.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views still bind even though the notifier was restored, because setContentView notifies
        // onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_individual_fill_information);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // An id missing from the layout returns null. A view of an unexpected class fails at the
        // cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This runs before super.onCreate, so the extras are in their fields before any superclass
        // setup code reads them.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each override notifies only after the superclass swaps the content. A second
        // setContentView call therefore rebinds every field and calls createview again.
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
     * These are the launch helpers. A typical call is
     * intent(context).year(y).status(s).inforId(id).startForResult(code), where each setter adds
     * one extra.
     */
    public static IndividualUpdateFillInformationActivity_ .IntentBuilder_ intent(Context context) {
        return new IndividualUpdateFillInformationActivity_ .IntentBuilder_(context);
    }

    public static IndividualUpdateFillInformationActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new IndividualUpdateFillInformationActivity_ .IntentBuilder_(fragment);
    }

    public static IndividualUpdateFillInformationActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IndividualUpdateFillInformationActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups of ids absent from the layout leave their fields null. The only ordering rule is
        // that all of them are assigned before createview at the end.
        mtPullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
        corpName = ((TextView) hasViews.internalFindViewById(R.id.corpName));
        regNo = ((TextView) hasViews.internalFindViewById(R.id.regNo));
        reportYear = ((TextView) hasViews.internalFindViewById(R.id.report_year));
        layout1Status = ((ImageView) hasViews.internalFindViewById(R.id.layout1_status));
        layout2Status = ((ImageView) hasViews.internalFindViewById(R.id.layout2_status));
        layout3Status = ((ImageView) hasViews.internalFindViewById(R.id.layout3_status));
        layout4Status = ((ImageView) hasViews.internalFindViewById(R.id.layout4_status));
        layout5Status = ((ImageView) hasViews.internalFindViewById(R.id.layout5_status));
        layout1Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout1_publish));
        layout3Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout3_publish));
        layout4Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout4_publish));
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
        // No cast is written here; the generic return type is inferred from the field being
        // assigned.
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        // These five rows exist only as locals, for their click listeners. layout10, layout11 and
        // the vaccine, filling-unit and special-equipment rows are fields, so the superclass can
        // reach them too.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout2 = hasViews.internalFindViewById(R.id.layout2);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        // All rows share clickAction, which receives the tapped view as its only way to tell rows
        // apart. A row missing from the layout simply gets no listener.
        if (view_layout1 != null) {
            view_layout1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout3 != null) {
            view_layout3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout2 != null) {
            view_layout2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout4 != null) {
            view_layout4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout5 != null) {
            view_layout5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (layout10 != null) {
            layout10 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (layout11 != null) {
            layout11 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (layout_vaccine != null) {
            layout_vaccine .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (layout_fillingUnit != null) {
            layout_fillingUnit .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (layout_special_equipment_info != null) {
            layout_special_equipment_info .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        if (layout_special_equipment != null) {
            layout_special_equipment .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualUpdateFillInformationActivity_ .this.clickAction(view);
                }
            });
        }
        // This runs after every field and listener is in place, so createview may use any of them.
        createview();
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent carries no extras. In that case every field keeps
        // its earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field. After setIntent, a field whose key is
            // absent from the new Intent keeps its old value, and getString yields null if the
            // value stored under the key is not a String.
            if (extras_.containsKey("year")) {
                // year and status are read with literal keys that equal YEAR_EXTRA and
                // STATUS_EXTRA.
                year = (extras_.getString("year"));
            }
            if (extras_.containsKey("status")) {
                status = (extras_.getString("status"));
            }
            if (extras_.containsKey(IndividualUpdateFillInformationActivity_ .INFOR_ID_EXTRA)) {
                inforId = (extras_.getString(IndividualUpdateFillInformationActivity_ .INFOR_ID_EXTRA));
            }
            if (extras_.containsKey(IndividualUpdateFillInformationActivity_ .TYPE_EXTRA)) {
                type = (extras_.getString(IndividualUpdateFillInformationActivity_ .TYPE_EXTRA));
            }
            if (extras_.containsKey(IndividualUpdateFillInformationActivity_ .CORPNAME_EXTRA)) {
                corpname = (extras_.getString(IndividualUpdateFillInformationActivity_ .CORPNAME_EXTRA));
            }
            if (extras_.containsKey(IndividualUpdateFillInformationActivity_ .REGISTER_NUMBER_EXTRA)) {
                registerNumber = (extras_.getString(IndividualUpdateFillInformationActivity_ .REGISTER_NUMBER_EXTRA));
            }
        }
    }

    /**
     * This keeps the extra fields in step with the Intent returned by getIntent, e.g. when a new
     * Intent is set from onNewIntent. Views are not rebound here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IndividualUpdateFillInformationActivity_ .IntentBuilder_>
    {

        /**
         * The fragment constructors set exactly one of these. Both stay null when the builder is
         * built from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IndividualUpdateFillInformationActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment has to be attached
            // when the builder is created.
            super(fragment.getActivity(), IndividualUpdateFillInformationActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), IndividualUpdateFillInformationActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is no caller to receive a result, so
                        // requestCode is not used and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returning this object lets the caller chain further calls on the launching context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one String extra under its key and returns this builder for chaining.
         * A null value is stored under the key, so injectExtras_ finds the key and assigns null.
         */
        public IndividualUpdateFillInformationActivity_ .IntentBuilder_ year(String year) {
            return super.extra("year", year);
        }

        public IndividualUpdateFillInformationActivity_ .IntentBuilder_ status(String status) {
            return super.extra("status", status);
        }

        public IndividualUpdateFillInformationActivity_ .IntentBuilder_ inforId(String inforId) {
            return super.extra(IndividualUpdateFillInformationActivity_ .INFOR_ID_EXTRA, inforId);
        }

        /**
         * This overrides the inherited type(String). On this builder, type(...) adds a "type"
         * string extra, read back into the type field, instead of doing what the superclass method
         * does.
         */
        @Override
        public IndividualUpdateFillInformationActivity_ .IntentBuilder_ type(String type) {
            return super.extra(IndividualUpdateFillInformationActivity_ .TYPE_EXTRA, type);
        }

        public IndividualUpdateFillInformationActivity_ .IntentBuilder_ corpname(String corpname) {
            return super.extra(IndividualUpdateFillInformationActivity_ .CORPNAME_EXTRA, corpname);
        }

        public IndividualUpdateFillInformationActivity_ .IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(IndividualUpdateFillInformationActivity_ .REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
