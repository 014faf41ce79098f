/*
 * Extends NzUpdateFillInformationActivity so that it reads six string extras from the launching
 * Intent into its fields, looks up the screen's views once a layout is set, and sends clicks on
 * eight row views to clickAction. onCreate injects extras before super.onCreate, and each
 * setContentView overload fires onViewChangedNotifier_. That notifier calls onViewChanged, which
 * binds the fields, attaches the listeners and ends by calling createview. IntentBuilder_ is the
 * launching side: its setters write extras under the same key constants that injectExtras_ reads,
 * and startForResult chooses a fragment, an Activity or a plain context to start from.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

import android.app.Activity;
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

public final class NzUpdateFillInformationActivity_
        extends NzUpdateFillInformationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Intent keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so changing a constant changes both sides at once.
     */
    public static final String YEAR_EXTRA = "year";

    public static final String STATUS_EXTRA = "status";

    /**
     * The key is "ID", not the field name inforId, so an Intent built by hand must use this
     * constant.
     */
    public static final String INFOR_ID_EXTRA = "ID";

    public static final String TYPE_EXTRA = "type";

    public static final String CORPNAME_EXTRA = "corpName";

    public static final String REGISTER_NUMBER_EXTRA = "registerNumber";

    /**
     * Per-instance notifier: init_ registers this activity on it, and every setContentView call
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration inside init_ lands on onViewChangedNotifier_; the previous
        // notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass's onCreate already sees
        // year, status, inforId, type, corpname and registerNumber.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds every view field and then calls
        // createview; the view fields are assigned only from this point on.
        setContentView(R.layout.activity_nzbranch_fill_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong class fails with ClassCastException at the caller's
        // explicit cast, not here.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a second setContentView reruns onViewChanged: views are
        // rebound, listeners reattached and createview runs again.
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
     * Launch entry point: chain the IntentBuilder_ setters, then start the activity.
     */
    public static NzUpdateFillInformationActivity_.IntentBuilder_ intent(Context context) {
        return new NzUpdateFillInformationActivity_.IntentBuilder_(context);
    }

    public static NzUpdateFillInformationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NzUpdateFillInformationActivity_.IntentBuilder_(fragment);
    }

    public static NzUpdateFillInformationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NzUpdateFillInformationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is absent from the layout, so that field is set
        // to null rather than left unchanged.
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
        layout2Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout2_publish));
        layout3Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout3_publish));
        layout4Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout4_publish));
        layout5Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout5_publish));
        reportTip = ((LinearLayout) hasViews.internalFindViewById(R.id.report_tip));
        layout10 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout10));
        layout11 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout11));
        layout10Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout10_publish));
        layout10Status = ((ImageView) hasViews.internalFindViewById(R.id.layout10_status));
        layout11Publish = ((ImageView) hasViews.internalFindViewById(R.id.layout11_publish));
        layout11Status = ((ImageView) hasViews.internalFindViewById(R.id.layout11_status));
        // The six row views are held only in locals; layout10 and layout11 are fields and get the
        // same click wiring below.
        View view_layout1 = hasViews.internalFindViewById(R.id.layout1);
        View view_layout3 = hasViews.internalFindViewById(R.id.layout3);
        View view_layout2 = hasViews.internalFindViewById(R.id.layout2);
        View view_layout4 = hasViews.internalFindViewById(R.id.layout4);
        View view_layout5 = hasViews.internalFindViewById(R.id.layout5);
        View view_layout6 = hasViews.internalFindViewById(R.id.layout6);
        // Absent views are skipped. Each present row passes the clicked view to clickAction, so
        // that view is the only thing that tells the rows apart.
        if (view_layout1!= null) {
            view_layout1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout3!= null) {
            view_layout3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout2!= null) {
            view_layout2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout4!= null) {
            view_layout4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout5!= null) {
            view_layout5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout6!= null) {
            view_layout6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout10!= null) {
            layout10.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        if (layout11!= null) {
            layout11.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NzUpdateFillInformationActivity_.this.clickAction(view);
                }
            });
        }
        // Runs last, after every field above is bound and every listener attached.
        createview();
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent has no extras; every field then keeps its current
        // value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field. A present key that maps to null, or to
            // a value that is not a String, sets the field to null, because Bundle.getString
            // returns null in both cases.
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
        // Re-reads extras from the new Intent; keys missing from it leave the old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder returned by intent(); each setter stores one extra and returns the builder for
     * chaining.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<NzUpdateFillInformationActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NzUpdateFillInformationActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from fragment.getActivity(). The fragment itself is kept so that
            // the result is delivered to it.
            super(fragment.getActivity(), NzUpdateFillInformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NzUpdateFillInformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context, then any other context. The support-fragment call passes no options bundle,
            // and the plain-context branch starts the activity without a request code, so no
            // result comes back on that path.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public NzUpdateFillInformationActivity_.IntentBuilder_ year(String year) {
            // Stored under YEAR_EXTRA, which injectExtras_ reads back into year.
            return super.extra(YEAR_EXTRA, year);
        }

        public NzUpdateFillInformationActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public NzUpdateFillInformationActivity_.IntentBuilder_ inforId(String inforId) {
            return super.extra(INFOR_ID_EXTRA, inforId);
        }

        @Override
        public NzUpdateFillInformationActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public NzUpdateFillInformationActivity_.IntentBuilder_ corpname(String corpname) {
            return super.extra(CORPNAME_EXTRA, corpname);
        }

        public NzUpdateFillInformationActivity_.IntentBuilder_ registerNumber(String registerNumber) {
            return super.extra(REGISTER_NUMBER_EXTRA, registerNumber);
        }

    }

}
