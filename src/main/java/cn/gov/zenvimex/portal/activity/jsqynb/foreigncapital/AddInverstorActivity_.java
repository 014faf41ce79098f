/*
 * Wires AddInverstorActivity: it reads the tzzxx and detail extras into the parent's fields, binds
 * the layout's views into the parent's fields, attaches click handlers that forward to
 * clickAction, and finally calls createview. Extras are injected in onCreate before the parent's
 * onCreate runs. View binding happens when setContentView notifies onViewChanged, so createview
 * runs only after the binding step. IntentBuilder_ builds the launching intent with the same extra
 * keys and starts the screen from an activity, a platform fragment or a support fragment.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestorsAnnualReport;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddInverstorActivity_
    extends AddInverstorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder methods, so a value stored by the builder
     * is read back under the same name.
     */
    public final static String TZZXX_EXTRA = "tzzxx";
    public final static String DETAIL_EXTRA = "detail";
    /**
     * Notifier for this instance; it holds this activity's view-changed listener and calls
     * onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ lands on it; the
        // previous notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so tzzxx and detail are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. The overridden setContentView then notifies
        // onViewChanged, which binds the views and calls createview.
        setContentView(R.layout.activity_add_inverstor);
    }

    /**
     * Lets the listener look views up through this activity. The cast is unchecked, so a view of
     * the wrong type fails only where the result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the parent call, so views are bound whichever
     * form is used.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * Entry points for building the launching intent from a context, a platform fragment or a
     * support fragment.
     */
    public static AddInverstorActivity_ .IntentBuilder_ intent(Context context) {
        return new AddInverstorActivity_ .IntentBuilder_(context);
    }

    public static AddInverstorActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddInverstorActivity_ .IntentBuilder_(fragment);
    }

    public static AddInverstorActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AddInverstorActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Copies each view into the parent's fields; an id missing from the layout leaves its
        // field null.
        radioGroup1 = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group_1));
        radioGroup2 = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group_2));
        radioGroup3 = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group_3));
        radioGroup4 = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group_4));
        radioGroup5 = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group_5));
        llOverseasInverstor = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_overseas_investor));
        tvInvestor = ((TextView) hasViews.internalFindViewById(R.id.tv_investor));
        etInvestor = ((EditText) hasViews.internalFindViewById(R.id.et_investor));
        tvEninvestor = ((TextView) hasViews.internalFindViewById(R.id.tv_eninvestor));
        etEninvestor = ((EditText) hasViews.internalFindViewById(R.id.et_eninvestor));
        tvCountry = ((TextView) hasViews.internalFindViewById(R.id.tv_country));
        etCountry = ((TextView) hasViews.internalFindViewById(R.id.et_country));
        tvCertype = ((TextView) hasViews.internalFindViewById(R.id.tv_certype));
        etCertype = ((TextView) hasViews.internalFindViewById(R.id.et_certype));
        tvCerno = ((TextView) hasViews.internalFindViewById(R.id.tv_cerno));
        etCerno = ((EditText) hasViews.internalFindViewById(R.id.et_cerno));
        tvCapsoul = ((TextView) hasViews.internalFindViewById(R.id.tv_capsoul));
        etCapsoul = ((TextView) hasViews.internalFindViewById(R.id.et_capsoul));
        tvWorldentinv = ((TextView) hasViews.internalFindViewById(R.id.tv_worldentinv));
        llTopEnterprises = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_top_enterprises));
        tvEntname = ((TextView) hasViews.internalFindViewById(R.id.tv_entname));
        etEntname = ((TextView) hasViews.internalFindViewById(R.id.et_entname));
        tvInvnature = ((TextView) hasViews.internalFindViewById(R.id.tv_invnature));
        llInvtype = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_invtype));
        tvInvtype = ((TextView) hasViews.internalFindViewById(R.id.tv_invtype));
        etInvtype = ((TextView) hasViews.internalFindViewById(R.id.et_invtype));
        tvContequam = ((TextView) hasViews.internalFindViewById(R.id.tv_contequam));
        etContequam = ((EditText) hasViews.internalFindViewById(R.id.et_contequam));
        tvContequrratio = ((TextView) hasViews.internalFindViewById(R.id.tv_contequrratio));
        etContequrratio = ((EditText) hasViews.internalFindViewById(R.id.et_contequrratio));
        tvMcserprovider = ((TextView) hasViews.internalFindViewById(R.id.tv_mcserprovider));
        tvMcinvestor = ((TextView) hasViews.internalFindViewById(R.id.tv_mcinvestor));
        tvInvoverseachinese = ((TextView) hasViews.internalFindViewById(R.id.tv_invoverseachinese));
        tvActualController = ((TextView) hasViews.internalFindViewById(R.id.tv_actual_controller));
        etActualController = ((TextView) hasViews.internalFindViewById(R.id.et_actual_controller));
        {
            // A listener is attached only when the view exists, and each one forwards the tapped
            // view to the parent's clickAction.
            View view = hasViews.internalFindViewById(R.id.et_actual_controller);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickAction(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.et_country);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickAction(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.et_certype);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickAction(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.et_capsoul);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickAction(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.et_entname);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickAction(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.et_invtype);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickAction(view);
                    }

                }
                );
            }
        }
        // Called last so every field above is bound before createview uses it.
        createview();
    }

    /**
     * Only keys present in the intent overwrite fields; missing keys, or no extras bundle at all,
     * leave tzzxx and detail at their current values.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TZZXX_EXTRA)) {
                tzzxx = extras_.getString(TZZXX_EXTRA);
            }
            if (extras_.containsKey(DETAIL_EXTRA)) {
                detail = ((ForeignInvestorsAnnualReport) extras_.getSerializable(DETAIL_EXTRA));
            }
        }
    }

    /**
     * Re-injecting keeps tzzxx and detail in step with a replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for the launching intent. At most one of fragment_ and fragmentSupport_ is
     * set, chosen by the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddInverstorActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddInverstorActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AddInverstorActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddInverstorActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context,
         * so the result returns to whichever one started the screen. The support-fragment path
         * passes no options bundle, and a non-Activity context falls back to startActivity, where
         * no result comes back.
         */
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under TZZXX_EXTRA so injectExtras_ reads it into tzzxx.
         */
        public AddInverstorActivity_ .IntentBuilder_ tzzxx(String tzzxx) {
            return super.extra(TZZXX_EXTRA, tzzxx);
        }

        /**
         * Stores the record under DETAIL_EXTRA; injectExtras_ reads it back with getSerializable
         * and casts it to ForeignInvestorsAnnualReport.
         */
        public AddInverstorActivity_ .IntentBuilder_ detail(ForeignInvestorsAnnualReport detail) {
            return super.extra(DETAIL_EXTRA, detail);
        }

    }

}
