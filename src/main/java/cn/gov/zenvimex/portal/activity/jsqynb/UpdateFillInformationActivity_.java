/*
 * Drives the form-update screen by filling in the inherited fields of
 * UpdateFillInformationActivity: it copies six string extras from the launching Intent into
 * fields, then, once a layout is set, looks up the views by id, stores them in inherited fields
 * and gives every clickable row the same handler, clickAction. The order is onCreate → init_
 * (registers this object as the view listener and injects extras) → super.onCreate →
 * setContentView, which fires onViewChanged and finally createview. The static intent(...)
 * factories return an IntentBuilder_ that writes the same extra keys and launches this class.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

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

public final class UpdateFillInformationActivity_
        extends UpdateFillInformationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These extra keys are shared by injectExtras_ (reader) and the IntentBuilder_ setters
     * (writer), so changing a key changes both sides; note the inforId value travels under the key
     * "ID", not under its field name.
     */
    public static final String YEAR_EXTRA = "year";

    public static final String STATUS_EXTRA = "status";

    public static final String INFOR_ID_EXTRA = "ID";

    public static final String TYPE_EXTRA = "type";

    public static final String CORPNAME_EXTRA = "corpName";

    public static final String REGISTER_NUMBER_EXTRA = "registerNumber";

    /**
     * Owned by this instance; listeners registered while it is the current static notifier (during
     * onCreate) are collected here and are called by the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener in init_, and
        // any registration made during super.onCreate, lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extra-backed fields already hold their values when the
        // base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous static notifier so registrations made after this point do not end
        // up in this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView triggers onViewChanged, so the view fields are null until
        // this line runs; code in super.onCreate that reads them sees null.
        setContentView(R.layout.activity_update_fill_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type picks T, so a view of the wrong class fails
        // with ClassCastException at the assignment, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which works only because onCreate has just
        // made onViewChangedNotifier_ current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds all view fields, attaches
        // fresh click listeners and runs createview again.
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

    public static UpdateFillInformationActivity_.IntentBuilder_ intent(Context context) {
        return new UpdateFillInformationActivity_.IntentBuilder_(context);
    }

    public static UpdateFillInformationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new UpdateFillInformationActivity_.IntentBuilder_(fragment);
    }

    public static UpdateFillInformationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new UpdateFillInformationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id makes findViewById return null, and the cast of null succeeds, so the field
        // simply becomes null instead of failing here.
        mtPullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
        corpName = ((TextView) hasViews.internalFindViewById(R.id.corpName));
        regNo = ((TextView) hasViews.internalFindViewById(R.id.regNo));
        reportYear = ((TextView) hasViews.internalFindViewById(R.id.report_year));
        layout1Status = ((ImageView) hasViews.internalFindViewById(R.id.layout1_status));
        layout2Status = ((ImageView) hasViews.internalFindViewById(R.id.layout2_status));
        layout1Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout1_publish));
        layout3Status = ((ImageView) hasViews.internalFindViewById(R.id.layout3_status));
        layout4Status = ((ImageView) hasViews.internalFindViewById(R.id.layout4_status));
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
        layout_vaccine = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_vaccine));
        layout_fillingUnit = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_fillingUnit));
        layout_special_equipment_info = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment_info));
        layout_special_equipment = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment));
        vaccine_status = ((ImageView) hasViews.internalFindViewById(R.id.vaccine_status));
        fillingUnit_status = ((ImageView) hasViews.internalFindViewById(R.id.fillingUnit_status));
        special_equipment_info_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_info_status));
        special_equipment_status = ((ImageView) hasViews.internalFindViewById(R.id.special_equipment_status));
        line9 = hasViews.internalFindViewById(R.id.line9);
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        layout11Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout11_publish));
        layout11Status = ((ImageView) hasViews.internalFindViewById(R.id.layout11_status));
        // layout1 to layout8 are kept only as locals because they are needed just to attach click
        // listeners, not stored in fields.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout2 = hasViews.internalFindViewById(R.id.layout2);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        View view_layout6 = hasViews.internalFindViewById(R.id.layout6);
        View view_layout7 = hasViews.internalFindViewById(R.id.layout7);
        View view_layout8 = hasViews.internalFindViewById(R.id.layout8);
        // Each null check skips a row missing from the current layout; all rows call the same
        // clickAction, which has to tell them apart by view id.
        if (view_layout1 != null) {
            view_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout3 != null) {
            view_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout2 != null) {
            view_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout4 != null) {
            view_layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout5 != null) {
            view_layout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout6 != null) {
            view_layout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout7 != null) {
            view_layout7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout8 != null) {
            view_layout8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        // From here the listeners go on views already stored in fields above, so these checks read
        // the fields rather than locals.
        if (layout9 != null) {
            layout9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout10 != null) {
            layout10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout11 != null) {
            layout11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_vaccine != null) {
            layout_vaccine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_fillingUnit != null) {
            layout_fillingUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_special_equipment_info != null) {
            layout_special_equipment_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_special_equipment != null) {
            layout_special_equipment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        // Called last so that createview sees every field bound and every listener attached.
        createview();
    }

    private void injectExtras_() {
        // An Intent without extras gives a null bundle and no field is touched; a key that is
        // absent also leaves its field unchanged, while a key present with a null or non-String
        // value sets the field to null.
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
        // Re-reads the extras so the fields follow the new Intent; views are not refreshed here,
        // so screen content still reflects the earlier values until something else redraws it.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder: each setter puts one extra under the keys above and returns the builder, so
     * for example intent(ctx).year(y).status(s).startForResult(1) carries "year" and "status",
     * which injectExtras_ then copies into year and status.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<UpdateFillInformationActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, chosen by the constructor used; the Context constructor
         * leaves both null, which sends startForResult to the context branch.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, UpdateFillInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UpdateFillInformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateFillInformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence is support fragment, then platform fragment, then Activity
            // context, then any other context; the support fragment call is made without
            // lastOptions.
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
                        // requestCode is ignored and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned object is bound to the builder's context, not to a fragment, whichever
            // branch launched the activity.
            return new PostActivityStarter(context);
        }

        public UpdateFillInformationActivity_.IntentBuilder_ year(String year) {
            return super.extra(YEAR_EXTRA, year);
        }

        public UpdateFillInformationActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public UpdateFillInformationActivity_.IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        @Override
        public UpdateFillInformationActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public UpdateFillInformationActivity_.IntentBuilder_ corpname(String corpname) {
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        public UpdateFillInformationActivity_.IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
