/*
 * Extends IndividualDeclareCustomsActivity with AndroidAnnotations view binding and a typed
 * launcher. onCreate makes this activity's OnViewChangedNotifier the current one while the
 * activity registers itself as a listener, then inflates the customs-declaration layout. Every
 * setContentView variant fires that notifier, which calls onViewChanged. onViewChanged looks up
 * the edit fields, their label TextViews and the row containers, sends row clicks to clickAction,
 * and finally calls createview. The nested IntentBuilder_ builds the launch Intent from a Context
 * or either kind of Fragment, and chooses who starts the activity when a result is wanted.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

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

public final class IndividualDeclareCustomsActivity_ extends IndividualDeclareCustomsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance owns its notifier. onViewChanged is registered on it during init_, and it
     * fires after each content change, so field binding happens only once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It must be restored
        // afterwards, and the swap makes the registration in init_ land on this activity's
        // notifier rather than on an outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate runs before any layout is set, so the view fields declared in the
        // superclass are still null while it executes.
        super.onCreate(savedInstanceState);
        // The previous notifier is put back before inflation. Binding still works because
        // setContentView calls this instance's notifier directly, not whichever one is current.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers notifyViewChanged, which runs onViewChanged and then createview,
        // so createview sees every view field already bound.
        setContentView(R.layout.activity_individual_declare_customs);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * This must run while the notifier installed in onCreate is current, since
     * registerOnViewChangedListener attaches to whichever notifier replaceNotifier put in place.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notify call comes after the superclass installs the layout, so lookups in
        // onViewChanged find the new views. Calling any setContentView again rebinds all fields
        // and runs createview again.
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
     * These are the entry points for launching this screen, e.g. intent(this).startForResult(1).
     * With the Fragment overloads, the result comes back to that fragment.
     */
    public static IndividualDeclareCustomsActivity_ .IntentBuilder_ intent(Context context) {
        return new IndividualDeclareCustomsActivity_ .IntentBuilder_(context);
    }

    public static IndividualDeclareCustomsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new IndividualDeclareCustomsActivity_ .IntentBuilder_(fragment);
    }

    public static IndividualDeclareCustomsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IndividualDeclareCustomsActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the current layout. Casting null succeeds,
        // so such a field is simply left null rather than failing here.
        enFullCo = ((EditText) hasViews.internalFindViewById(R.id.enFullCo));
        enAddrCo = ((EditText) hasViews.internalFindViewById(R.id.enAddrCo));
        accoBanknm = ((EditText) hasViews.internalFindViewById(R.id.accoBanknm));
        accoNo = ((EditText) hasViews.internalFindViewById(R.id.accoNo));
        specialTradeZone = ((TextView) hasViews.internalFindViewById(R.id.specialTradeZone));
        apanageRegion = ((TextView) hasViews.internalFindViewById(R.id.apanageRegion));
        siteFlag = ((TextView) hasViews.internalFindViewById(R.id.siteFlag));
        contact = ((TextView) hasViews.internalFindViewById(R.id.contact));
        financeStatus = ((TextView) hasViews.internalFindViewById(R.id.finance_status));
        manageStatus = ((TextView) hasViews.internalFindViewById(R.id.manage_status));
        taxId = ((EditText) hasViews.internalFindViewById(R.id.taxID));
        imExCode = ((EditText) hasViews.internalFindViewById(R.id.imExCode));
        enFullCoTv = ((TextView) hasViews.internalFindViewById(R.id.enFullCo_t));
        enAddrCoTv = ((TextView) hasViews.internalFindViewById(R.id.enAddrCo_t));
        accoBanknmTv = ((TextView) hasViews.internalFindViewById(R.id.accoBanknm_t));
        accoNoTv = ((TextView) hasViews.internalFindViewById(R.id.accoNo_t));
        specialTradeZoneTv = ((TextView) hasViews.internalFindViewById(R.id.specialTradeZone_t));
        apanageRegionTv = ((TextView) hasViews.internalFindViewById(R.id.apanageRegion_t));
        siteFlagTv = ((TextView) hasViews.internalFindViewById(R.id.siteFlag_t));
        contactTv = ((TextView) hasViews.internalFindViewById(R.id.contact_t));
        financeTv = ((TextView) hasViews.internalFindViewById(R.id.finance_t));
        manageTv = ((TextView) hasViews.internalFindViewById(R.id.manage_t));
        taxIdTv = ((TextView) hasViews.internalFindViewById(R.id.taxID_t));
        imExCodeTv = ((TextView) hasViews.internalFindViewById(R.id.imExCode_t));
        // The row containers are only locals, since they are needed just to attach click
        // listeners. Each listener below is attached only when its row was found.
        View view_layout_1 = hasViews.internalFindViewById(R.id.layout_1);
        View view_layout_3 = hasViews.internalFindViewById(R.id.layout_3);
        View view_layout_4 = hasViews.internalFindViewById(R.id.layout_4);
        View view_layout_5 = hasViews.internalFindViewById(R.id.layout_5);
        View view_layout_6 = hasViews.internalFindViewById(R.id.layout_6);
        View view_layout_7 = hasViews.internalFindViewById(R.id.layout_7);
        View view_layout_8 = hasViews.internalFindViewById(R.id.layout_8);
        View view_layout_9 = hasViews.internalFindViewById(R.id.layout_9);
        View view_layout_10 = hasViews.internalFindViewById(R.id.layout_10);
        // Every row uses the same handler, so inside clickAction the View passed in is the only
        // thing that tells which row was tapped.
        if (view_layout_1!= null) {
            view_layout_1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_3 != null) {
            view_layout_3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_4 != null) {
            view_layout_4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_5 != null) {
            view_layout_5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_6 != null) {
            view_layout_6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_7 != null) {
            view_layout_7 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_8 != null) {
            view_layout_8 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_9 != null) {
            view_layout_9 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        if (view_layout_10 != null) {
            view_layout_10 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualDeclareCustomsActivity_ .this.clickAction(view);
                }
            });
        }
        // This call comes last so createview can rely on every field above being assigned and
        // every row listener being attached.
        createview();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IndividualDeclareCustomsActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor. Both stay null when the
         * builder was made from a plain Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IndividualDeclareCustomsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // intent(fragment) is called.
            super(fragment.getActivity(), IndividualDeclareCustomsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), IndividualDeclareCustomsActivity_ .class);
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
                        // A non-Activity context cannot receive results, so requestCode goes
                        // unused and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wrapping the same context lets callers chain follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}
