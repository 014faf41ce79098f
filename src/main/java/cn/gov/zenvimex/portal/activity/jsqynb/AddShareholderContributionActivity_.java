/*
 * Adds view binding, intent-extra injection and a launch builder on top of
 * AddShareholderContributionActivity. During onCreate the extras are copied into postion, detail
 * and status before super.onCreate runs, and the layout is set afterwards. Each setContentView
 * call fires the notifier, which calls onViewChanged. That method looks up the parent's view
 * fields by id, attaches clickAction to five row containers and calls createview last. The nested
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads back, and chooses
 * which object starts the activity for a result.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.Shareholder;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddShareholderContributionActivity_ extends AddShareholderContributionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_, so their spelling must stay
     * identical on both sides, including "postion" and the upper-case "STATUS".
     */
    public final static String DETAIL_EXTRA = "detail";
    public final static String POSTION_EXTRA = "postion";
    public final static String STATUS_EXTRA = "STATUS";
    /**
     * Each instance owns its notifier; init_ registers this activity with it while it is the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the registration in init_ lands on it, and the previous
        // one is restored after super.onCreate. Extras are injected before super.onCreate, so the
        // parent already sees postion, detail and status there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null until this call reaches setContentView and onViewChanged runs.
        setContentView(R.layout.activity_add_gdcz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content again re-runs onViewChanged, including
        // another createview call.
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

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The parent's fields are bound by id; an id missing from the layout leaves that field
        // null.
        stockName = ((EditText) hasViews.internalFindViewById(R.id.STOCK_NAME));
        shouldCapi = ((EditText) hasViews.internalFindViewById(R.id.SHOULD_CAPI));
        shouldCapiDate = ((TextView) hasViews.internalFindViewById(R.id.SHOULD_CAPI_DATE));
        realCapi = ((EditText) hasViews.internalFindViewById(R.id.REAL_CAPI));
        realCapiDate = ((TextView) hasViews.internalFindViewById(R.id.REAL_CAPI_DATE));
        stockTypeName = ((TextView) hasViews.internalFindViewById(R.id.STOCK_TYPE_NAME));
        shouldCapiTypeName = ((TextView) hasViews.internalFindViewById(R.id.SHOULD_CAPI_TYPE_NAME));
        realCapiTypeName = ((TextView) hasViews.internalFindViewById(R.id.REAL_CAPI_TYPE_NAME));
        curType = ((TextView) hasViews.internalFindViewById(R.id.CURTYPE));
        rjcurtype = ((TextView) hasViews.internalFindViewById(R.id.RJCURTYPE));
        rateRmb = ((EditText) hasViews.internalFindViewById(R.id.RATE_RMB));
        foreignCapiDollar = ((EditText) hasViews.internalFindViewById(R.id.FOREIGN_CAPI_DOLLAR));
        layoutCze = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_cze));
        rateDollar = ((EditText) hasViews.internalFindViewById(R.id.RATE_DOLLAR));
        foreignCapiRmb = ((EditText) hasViews.internalFindViewById(R.id.FOREIGN_CAPI_RMB));
        stockNameTv = ((TextView) hasViews.internalFindViewById(R.id.STOCK_NAME_T));
        shouldCapiTv = ((TextView) hasViews.internalFindViewById(R.id.SHOULD_CAPI_T));
        shouldCapiDateTv = ((TextView) hasViews.internalFindViewById(R.id.SHOULD_CAPI_DATE_T));
        realCapiTv = ((TextView) hasViews.internalFindViewById(R.id.REAL_CAPI_T));
        realCapiDateTv = ((TextView) hasViews.internalFindViewById(R.id.REAL_CAPI_DATE_T));
        stockTypeNameTv = ((TextView) hasViews.internalFindViewById(R.id.STOCK_TYPE_NAME_T));
        shouldCapiTypeNameTv = ((TextView) hasViews.internalFindViewById(R.id.SHOULD_CAPI_TYPE_NAME_T));
        realCapiTypeNameTv = ((TextView) hasViews.internalFindViewById(R.id.REAL_CAPI_TYPE_NAME_T));
        rateRmbTv = ((TextView) hasViews.internalFindViewById(R.id.RATE_RMB_T));
        foreignCapiDollarTv = ((TextView) hasViews.internalFindViewById(R.id.FOREIGN_CAPI_DOLLAR_T));
        rateDollarTv = ((TextView) hasViews.internalFindViewById(R.id.RATE_DOLLAR_T));
        foreignCapiRmbTv = ((TextView) hasViews.internalFindViewById(R.id.FOREIGN_CAPI_RMB_T));
        // The row containers are kept only as locals because they are used just to receive clicks.
        View view_ll_SHOULD_CAPI_DATE = hasViews.internalFindViewById(R.id.ll_SHOULD_CAPI_DATE);
        View view_ll_REAL_CAPI_DATE = hasViews.internalFindViewById(R.id.ll_REAL_CAPI_DATE);
        View view_ll_STOCK_TYPE_NAME = hasViews.internalFindViewById(R.id.ll_STOCK_TYPE_NAME);
        View view_ll_SHOULD_CAPI_TYPE_NAME = hasViews.internalFindViewById(R.id.ll_SHOULD_CAPI_TYPE_NAME);
        View view_ll_REAL_CAPI_TYPE_NAME = hasViews.internalFindViewById(R.id.ll_REAL_CAPI_TYPE_NAME);
        // A row absent from the layout simply gets no listener. All five rows forward to the same
        // clickAction, which has to tell them apart by view id.
        if (view_ll_SHOULD_CAPI_DATE!= null) {
            view_ll_SHOULD_CAPI_DATE.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            });
        }
        if (view_ll_REAL_CAPI_DATE!= null) {
            view_ll_REAL_CAPI_DATE.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            });
        }
        if (view_ll_STOCK_TYPE_NAME!= null) {
            view_ll_STOCK_TYPE_NAME.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            });
        }
        if (view_ll_SHOULD_CAPI_TYPE_NAME!= null) {
            view_ll_SHOULD_CAPI_TYPE_NAME.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            });
        }
        if (view_ll_REAL_CAPI_TYPE_NAME!= null) {
            view_ll_REAL_CAPI_TYPE_NAME.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            });
        }
        // createview runs only after every field above is assigned, so it can use all of them.
        createview();
    }

    private void injectExtras_() {
        // getExtras returns null when no extras were sent. Any absent key leaves its field at its
        // default: 0 for postion, null for the others.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(POSTION_EXTRA)) {
                postion = extras_.getInt(POSTION_EXTRA);
            }
            if (extras_.containsKey(DETAIL_EXTRA)) {
                // This cast assumes the value stored under "detail" is a Shareholder.
                detail = ((Shareholder) extras_.getSerializable(DETAIL_EXTRA));
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields follow the new intent; onViewChanged and createview are not re-run here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Only one of these is set, by whichever constructor was used, and it decides the starter
         * in startForResult.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddShareholderContributionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddShareholderContributionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddShareholderContributionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in order: support fragment, then platform fragment, then an
            // Activity context. The support-fragment path passes no options bundle. A non-Activity
            // context uses plain startActivity, so the request code is dropped and no result comes
            // back.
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

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining, e.g. intent(ctx).detail(s).postion(2).startForResult(code).
         */
        public IntentBuilder_ postion(int postion) {
            return super.extra(POSTION_EXTRA, postion);
        }

        public IntentBuilder_ detail(Shareholder detail) {
            return super.extra(DETAIL_EXTRA, detail);
        }

        public IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

    }

}
