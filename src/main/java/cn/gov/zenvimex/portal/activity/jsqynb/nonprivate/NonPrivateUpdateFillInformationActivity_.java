/*
 * Turns the intent extras and layout of NonPrivateUpdateFillInformationActivity into populated
 * fields. It copies known extras into inherited fields, sets the fill-information layout, looks up
 * its views and routes clicks on the section rows to clickAction. onCreate injects extras before
 * super.onCreate runs, and every setContentView call notifies onViewChanged, which binds views,
 * attaches listeners and finally calls the inherited createview. The nested IntentBuilder_ writes
 * launch intents with the same extra keys and starts the screen from an activity, a fragment or a
 * plain context.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonprivate;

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
 * HasViews lets view lookups go through this activity's findViewById, and OnViewChangedListener
 * lets it be told each time content is set.
 */
public final class NonPrivateUpdateFillInformationActivity_ extends NonPrivateUpdateFillInformationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by injectExtras_ and IntentBuilder_, so a value the builder writes lands in the
     * matching inherited field; note the inforId key is "ID", not the field name.
     */
    public static final String YEAR_EXTRA = "year";
    public static final String STATUS_EXTRA = "status";
    public static final String INFOR_ID_EXTRA = "ID";
    public static final String TYPE_EXTRA = "type";
    public static final String CORPNAME_EXTRA = "corpName";
    public static final String REGISTER_NUMBER_EXTRA = "registerNumber";
    /**
     * Per-instance notifier; onCreate makes it the current one while init_ registers this
     * activity, so view notifications reach only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier is what makes the static registerOnViewChangedListener call in
        // init_ attach to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so fields such as year are already set when
        // the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before, leaving any outer instance's
        // registration untouched.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds views and then calls createview, so
        // screen setup runs here, after the base onCreate.
        setContentView(R.layout.activity_non_private_fill_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns the result to decides T, so a mismatched
        // view type fails with ClassCastException at that assignment.
        return (T) findViewById(id);
    }

    /**
     * Only registration and extra injection happen here; view binding waits for setContentView.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification follows the super call so the views it looks up already exist; each
        // later setContentView call repeats the whole binding, listener setup and createview.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        // Same notification as the layout-id overload, for content given as a View with layout
        // params.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Context form starts from that context; the fragment forms start through the fragment so
     * the result returns to it.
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
        // A lookup returns null when the layout lacks that id; the fields are assigned either way,
        // and only the listener attachment below is guarded.
        mtPullToRefreshView = (PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view);
        corpName = (TextView) hasViews.internalFindViewById(R.id.corpName);
        regNo = (TextView) hasViews.internalFindViewById(R.id.regNo);
        reportYear = (TextView) hasViews.internalFindViewById(R.id.report_year);
        layout1Status = (ImageView) hasViews.internalFindViewById(R.id.layout1_status);
        layout2Status = (ImageView) hasViews.internalFindViewById(R.id.layout2_status);
        layout1Publish = (ImageView) hasViews.internalFindViewById(R.id.layout1_publish);
        layout3Status = (ImageView) hasViews.internalFindViewById(R.id.layout3_status);
        layout4Status = (ImageView) hasViews.internalFindViewById(R.id.layout4_status);
        layout5Status = (ImageView) hasViews.internalFindViewById(R.id.layout5_status);
        layout7Status = (ImageView) hasViews.internalFindViewById(R.id.layout7_status);
        layout6Status = (ImageView) hasViews.internalFindViewById(R.id.layout6_status);
        layout7Publish = (ImageView) hasViews.internalFindViewById(R.id.layout7_publish);
        layout6Publish = (ImageView) hasViews.internalFindViewById(R.id.layout6_publish);
        layout9Publish = (ImageView) hasViews.internalFindViewById(R.id.layout9_publish);
        layout9Status = (ImageView) hasViews.internalFindViewById(R.id.layout9_status);
        layout9 = (LinearLayout) hasViews.internalFindViewById(R.id.layout9);
        reportTip = (LinearLayout) hasViews.internalFindViewById(R.id.report_tip);
        layout10 = (LinearLayout) hasViews.internalFindViewById(R.id.layout10);
        layout11 = (LinearLayout) hasViews.internalFindViewById(R.id.layout11);
        layout10Publish = (ImageView) hasViews.internalFindViewById(R.id.layout10_publish);
        layout10Status = (ImageView) hasViews.internalFindViewById(R.id.layout10_status);
        layout11Publish = (ImageView) hasViews.internalFindViewById(R.id.layout11_publish);
        layout11Status = (ImageView) hasViews.internalFindViewById(R.id.layout11_status);
        layout_vaccine = (LinearLayout) hasViews.internalFindViewById(R.id.layout_vaccine);
        layout_fillingUnit = (LinearLayout) hasViews.internalFindViewById(R.id.layout_fillingUnit);
        layout_special_equipment_info = (LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment_info);
        layout_special_equipment = (LinearLayout) hasViews.internalFindViewById(R.id.layout_special_equipment);
        vaccine_status = (ImageView) hasViews.internalFindViewById(R.id.vaccine_status);
        fillingUnit_status = (ImageView) hasViews.internalFindViewById(R.id.fillingUnit_status);
        special_equipment_info_status = (ImageView) hasViews.internalFindViewById(R.id.special_equipment_info_status);
        special_equipment_status = (ImageView) hasViews.internalFindViewById(R.id.special_equipment_status);
        // These three are stored as plain Views, so no cast is applied.
        line9 = hasViews.internalFindViewById(R.id.line9);
        line10 = hasViews.internalFindViewById(R.id.line10);
        line11 = hasViews.internalFindViewById(R.id.line11);
        layout_foreign_basic_info = (LinearLayout) hasViews.internalFindViewById(R.id.layout_foreign_basic_info);
        layout_investor_info = (LinearLayout) hasViews.internalFindViewById(R.id.layout_investor_info);
        layout_investment_operation = (LinearLayout) hasViews.internalFindViewById(R.id.layout_investment_operation);
        layout_claims_liabilities = (LinearLayout) hasViews.internalFindViewById(R.id.layout_claims_liabilities);
        layout_imported_equipment = (LinearLayout) hasViews.internalFindViewById(R.id.layout_imported_equipment);
        layout_assets_liabilities = (LinearLayout) hasViews.internalFindViewById(R.id.layout_assets_liabilities);
        foreign_basic_info_status = (ImageView) hasViews.internalFindViewById(R.id.foreign_basic_info_status);
        investor_info_status = (ImageView) hasViews.internalFindViewById(R.id.investor_info_status);
        investment_operation_status = (ImageView) hasViews.internalFindViewById(R.id.investment_operation_status);
        claims_liabilities_status = (ImageView) hasViews.internalFindViewById(R.id.claims_liabilities_status);
        imported_equipment_status = (ImageView) hasViews.internalFindViewById(R.id.imported_equipment_status);
        assets_liabilities_status = (ImageView) hasViews.internalFindViewById(R.id.assets_liabilities_status);
        // Rows 1 to 8 are needed only for their click listeners and are not kept as fields; the
        // lookup order differs from the numbering, but every row gets the same listener.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout2 = hasViews.internalFindViewById(R.id.layout2);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        View view_layout6 = hasViews.internalFindViewById(R.id.layout6);
        View view_layout7 = hasViews.internalFindViewById(R.id.layout7);
        View view_layout8 = hasViews.internalFindViewById(R.id.layout8);
        // Each listener only forwards the clicked view to clickAction, so that view is the one
        // thing that tells the rows apart.
        if (view_layout1 != null) {
            view_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout3 != null) {
            view_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout2 != null) {
            view_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout4 != null) {
            view_layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout5 != null) {
            view_layout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout6 != null) {
            view_layout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout7 != null) {
            view_layout7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout8 != null) {
            view_layout8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        // From layout9 on, the listeners go on fields bound above rather than on fresh lookups.
        if (layout9 != null) {
            layout9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout10 != null) {
            layout10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout11 != null) {
            layout11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_foreign_basic_info != null) {
            layout_foreign_basic_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_investor_info != null) {
            layout_investor_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_investment_operation != null) {
            layout_investment_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_claims_liabilities != null) {
            layout_claims_liabilities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_imported_equipment != null) {
            layout_imported_equipment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_assets_liabilities != null) {
            layout_assets_liabilities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_vaccine != null) {
            layout_vaccine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_fillingUnit != null) {
            layout_fillingUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_special_equipment_info != null) {
            layout_special_equipment_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout_special_equipment != null) {
            layout_special_equipment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonPrivateUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        // Runs last so createview sees every field bound and every listener in place.
        createview();
    }

    private void injectExtras_() {
        // With no extras bundle every field keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A field changes only when its key is present, so a missing key never clears an
            // existing value; a key holding a non-string value reads as null.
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
        // Reading the extras again lets a replacement intent update the fields; views are not
        // rebound and nothing here refreshes the screen.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder that writes the same extra keys; the constructor used decides who starts the
     * activity and who receives the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NonPrivateUpdateFillInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), NonPrivateUpdateFillInformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NonPrivateUpdateFillInformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is checked first, then the platform fragment, so a builder made
            // from a fragment routes the result to it; an Activity context goes through
            // ActivityCompat, and any other context can only start the activity without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each of these setters writes one extra under its shared key and returns the builder for
         * chaining.
         */
        public IntentBuilder_ year(String year) {
            return super.extra(YEAR_EXTRA, year);
        }

        public IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        /**
         * Overrides the inherited type(String) so the value is stored as the "type" extra, which
         * injectExtras_ reads back into the type field.
         */
        @Override
        public IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * Writes the corpName key, which injectExtras_ stores in the corpname field.
         */
        public IntentBuilder_ corpname(String corpname) {
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        public IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
