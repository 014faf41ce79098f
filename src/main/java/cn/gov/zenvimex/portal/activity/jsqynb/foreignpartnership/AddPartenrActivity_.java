/*
 * Wires up the add-partner screen by subclassing AddPartenrActivity and driving the
 * AndroidAnnotations view API. During onCreate it registers itself for view-change callbacks and
 * copies the "tzzxx" and "detail" intent extras into inherited fields, then installs the
 * activity_add_partner layout. Each setContentView override fires the notifier, whose callback
 * onViewChanged assigns every view field, routes clicks on six fields to clickAction and finally
 * calls createview. The nested IntentBuilder_ builds the launching Intent with the same two extra
 * keys and starts the screen from a Context, a framework Fragment or a support Fragment.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreignpartnership;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestorsAnnualReport;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPartenrActivity_
    extends AddPartenrActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The launcher and the receiver share this key: IntentBuilder_.detail writes it and
     * injectExtras_ reads it, so changing only one side would leave detail unset.
     */
    public final static String DETAIL_EXTRA = "detail";
    public final static String TZZXX_EXTRA = "tzzxx";
    /**
     * Owned by this instance; it only calls back listeners that registered while it was the
     * current notifier, which is why onCreate swaps it in around init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one, so the registration inside init_
        // lands on onViewChangedNotifier_. The previous notifier is put back right after
        // super.onCreate, so later registrations by other components do not attach to this screen.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so tzzxx and detail already hold the intent's values when
        // the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. The setContentView override below
        // then triggers onViewChanged, so createview runs only once the views exist.
        setContentView(R.layout.activity_add_partner);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Gives the lookups in onViewChanged access to Activity.findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must come before setContentView, or notifyViewChanged would find no
        // listener and no field would be bound.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the framework has installed the layout, so the lookups find the new
        // views. Calling setContentView again binds every field again and runs createview once
        // more.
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

    public static AddPartenrActivity_.IntentBuilder_ intent(Context context) {
        // Typical use is intent(context).tzzxx(value).detail(report).startForResult(code).
        return new AddPartenrActivity_.IntentBuilder_(context);
    }

    public static AddPartenrActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddPartenrActivity_.IntentBuilder_(fragment);
    }

    public static AddPartenrActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AddPartenrActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is absent from the layout, so such a field
        // stays null. A widget of a different class under the same id makes the cast throw
        // ClassCastException.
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
        // This field and the others that get click listeners below are typed TextView, and their
        // clicks all go to clickAction.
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
            // Each block looks the view up again and attaches a listener only when the view
            // exists, so a layout without that id simply gets no click handling. All six listeners
            // call the same clickAction, which has to tell them apart by the view passed in.
            View view = hasViews.internalFindViewById(R.id.et_actual_controller);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddPartenrActivity_.this.clickAction(view);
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
                        AddPartenrActivity_.this.clickAction(view);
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
                        AddPartenrActivity_.this.clickAction(view);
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
                        AddPartenrActivity_.this.clickAction(view);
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
                        AddPartenrActivity_.this.clickAction(view);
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
                        AddPartenrActivity_.this.clickAction(view);
                    }

                }
                );
            }
        }
        // Called last, so createview sees every field above assigned and every listener attached.
        createview();
    }

    /**
     * Reads only the keys that are present. A missing key leaves the field at its previous value
     * instead of clearing it, and a null bundle leaves both fields untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TZZXX_EXTRA)) {
                this.tzzxx = extras_.getString(TZZXX_EXTRA);
            }
            if (extras_.containsKey(DETAIL_EXTRA)) {
                // The value must be a ForeignInvestorsAnnualReport, or the cast throws
                // ClassCastException.
                this.detail = ((ForeignInvestorsAnnualReport) extras_.getSerializable(DETAIL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras whenever the intent is replaced, so tzzxx and detail follow the new
        // intent; views and createview are not run again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Holds at most one fragment reference, chosen by the constructor used. startForResult uses it
     * to decide which object starts the activity and therefore which one receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddPartenrActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AddPartenrActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because getActivity() supplies the context the Intent
            // is built with.
            super(fragment.getActivity(), AddPartenrActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddPartenrActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of checks is support fragment, then framework fragment, then an Activity
            // context, then any other Context. The support-fragment call passes no options, so
            // lastOptions are not used on that path.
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
                        // A plain Context cannot receive a result, so requestCode is ignored in
                        // this branch.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the same context after the
            // launch.
            return new PostActivityStarter(context);
        }

        public AddPartenrActivity_.IntentBuilder_ tzzxx(String tzzxx) {
            return super.extra(TZZXX_EXTRA, tzzxx);
        }

        public AddPartenrActivity_.IntentBuilder_ detail(ForeignInvestorsAnnualReport detail) {
            // The value is stored under DETAIL_EXTRA; injectExtras_ reads it back with
            // getSerializable.
            return super.extra(DETAIL_EXTRA, detail);
        }

    }

}
