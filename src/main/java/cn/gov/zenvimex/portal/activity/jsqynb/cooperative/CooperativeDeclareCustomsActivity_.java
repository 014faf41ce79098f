/*
 * Builds the customs-declaration screen on top of CooperativeDeclareCustomsActivity by binding its
 * layout's views into inherited fields and routing row clicks to the inherited clickAction.
 * onCreate makes this instance's notifier current while the superclass initialises, then inflates
 * the layout. Inflating fires onViewChanged, which looks up every view, attaches the click
 * listeners and finally calls createview. The nested IntentBuilder_ opens this screen from a
 * Context, a framework Fragment or a support Fragment.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CooperativeDeclareCustomsActivity_
    extends CooperativeDeclareCustomsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that each setContentView overload fires, so every new content view
     * leads back to onViewChanged on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: this notifier must be the current one while init_ registers the
        // listener and super.onCreate runs, so that registrations land on this instance. The
        // previous notifier is restored before setContentView, which notifies through the field
        // directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, so every bound field is null until this call
        // returns.
        setContentView(R.layout.activity_cooperativie_declare_customs);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; a mismatched view type only fails at the typed cast in
        // onViewChanged, and a missing id yields null.
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity on whichever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notification comes after the super call so the new hierarchy exists before onViewChanged
        // searches it; each call rebinds all fields and runs createview again.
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
     * Each overload wraps the caller in an IntentBuilder_ whose start or startForResult launches
     * this class, so callers get these bindings rather than the bare parent.
     */
    public static CooperativeDeclareCustomsActivity_ .IntentBuilder_ intent(Context context) {
        return new CooperativeDeclareCustomsActivity_ .IntentBuilder_(context);
    }

    public static CooperativeDeclareCustomsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CooperativeDeclareCustomsActivity_ .IntentBuilder_(fragment);
    }

    public static CooperativeDeclareCustomsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CooperativeDeclareCustomsActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Assigns the inherited fields by id; findViewById returns null for an id absent from the
     * layout, and these assignments are not null-checked.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        enFullCo = ((EditText) hasViews.internalFindViewById(R.id.enFullCo));
        enAddrCo = ((EditText) hasViews.internalFindViewById(R.id.enAddrCo));
        accoBanknm = ((EditText) hasViews.internalFindViewById(R.id.accoBanknm));
        accoNo = ((EditText) hasViews.internalFindViewById(R.id.accoNo));
        specialTradeZone = ((TextView) hasViews.internalFindViewById(R.id.specialTradeZone));
        apanageRegion = ((TextView) hasViews.internalFindViewById(R.id.apanageRegion));
        siteFlag = ((TextView) hasViews.internalFindViewById(R.id.siteFlag));
        cusSpe = ((TextView) hasViews.internalFindViewById(R.id.cusSpe));
        contact = ((TextView) hasViews.internalFindViewById(R.id.contact));
        financeStatus = ((TextView) hasViews.internalFindViewById(R.id.finance_status));
        manageStatus = ((TextView) hasViews.internalFindViewById(R.id.manage_status));
        qyzlStatus = ((TextView) hasViews.internalFindViewById(R.id.qyzl_status));
        enFullCoTv = ((TextView) hasViews.internalFindViewById(R.id.enFullCo_t));
        enAddrCoTv = ((TextView) hasViews.internalFindViewById(R.id.enAddrCo_t));
        accoBanknmTv = ((TextView) hasViews.internalFindViewById(R.id.accoBanknm_t));
        accoNoTv = ((TextView) hasViews.internalFindViewById(R.id.accoNo_t));
        specialTradeZoneTv = ((TextView) hasViews.internalFindViewById(R.id.specialTradeZone_t));
        apanageRegionTv = ((TextView) hasViews.internalFindViewById(R.id.apanageRegion_t));
        siteFlagTv = ((TextView) hasViews.internalFindViewById(R.id.siteFlag_t));
        cusSpeTv = ((TextView) hasViews.internalFindViewById(R.id.cusSpe_t));
        contactTv = ((TextView) hasViews.internalFindViewById(R.id.contact_t));
        financeTv = ((TextView) hasViews.internalFindViewById(R.id.finance_t));
        manageTv = ((TextView) hasViews.internalFindViewById(R.id.manage_t));
        qyzlTv = ((TextView) hasViews.internalFindViewById(R.id.qyzl_t));
        // The clickable rows layout_3 to layout_10 are held only in locals and are not stored as
        // fields.
        View view_layout_3 = hasViews.internalFindViewById(R.id.layout_3);
        View view_layout_4 = hasViews.internalFindViewById(R.id.layout_4);
        View view_layout_5 = hasViews.internalFindViewById(R.id.layout_5);
        View view_layout_6 = hasViews.internalFindViewById(R.id.layout_6);
        View view_layout_7 = hasViews.internalFindViewById(R.id.layout_7);
        View view_layout_8 = hasViews.internalFindViewById(R.id.layout_8);
        View view_layout_9 = hasViews.internalFindViewById(R.id.layout_9);
        View view_layout_10 = hasViews.internalFindViewById(R.id.layout_10);
        // A row missing from the layout is skipped instead of throwing; every present row passes
        // itself to the same clickAction, so one handler serves all eight.
        if (view_layout_3!= null) {
            view_layout_3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        if (view_layout_4!= null) {
            view_layout_4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        if (view_layout_5!= null) {
            view_layout_5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        if (view_layout_6!= null) {
            view_layout_6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        if (view_layout_7!= null) {
            view_layout_7 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        if (view_layout_8!= null) {
            view_layout_8 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        if (view_layout_9!= null) {
            view_layout_9 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        if (view_layout_10!= null) {
            view_layout_10 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CooperativeDeclareCustomsActivity_ .this. clickAction(view);
                }

            }
            );
        }
        // Runs last, after all fields are assigned and all listeners attached, so createview can
        // rely on both.
        createview();
    }

    /**
     * Fluent launcher for this activity; which of the two fragment fields is non-null decides how
     * startForResult starts it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CooperativeDeclareCustomsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CooperativeDeclareCustomsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context; a fragment not yet attached has no
            // activity, so getActivity returns null here.
            super(fragment.getActivity(), CooperativeDeclareCustomsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CooperativeDeclareCustomsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority is support fragment, then framework fragment, then Activity context, so the
            // result returns to whichever caller built the intent. The support-fragment call
            // passes only the intent and requestCode, with no options.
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
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up steps after launch, using the same
            // context.
            return new PostActivityStarter(context);
        }

    }

}
