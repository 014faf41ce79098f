/*
 * Extends DeclareCustomsActivity to look up its views, attach click handlers and offer an intent
 * builder for launching it. In onCreate the class registers itself with its own
 * OnViewChangedNotifier. Each setContentView call then notifies that notifier, which calls
 * onViewChanged. onViewChanged fills the inherited widget fields, routes clicks on nine layout
 * rows to clickAction and finally calls createview. The nested IntentBuilder_ starts the activity
 * from a Context, a framework fragment or a support fragment, and sends the start through
 * whichever of these was given so the result returns there.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeclareCustomsActivity_
    extends DeclareCustomsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: only this activity is registered on it, so its notifyViewChanged
     * calls reach this object's onViewChanged alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so that registerOnViewChangedListener in
        // init_ attaches to it; the previously current notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs while the swap is still in force, so any listener registered during
        // it also lands on this instance's notifier.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations made elsewhere out of this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged; it must come
        // after init_ has registered the listener, or no fields would be bound.
        setContentView(R.layout.activity_privates_declare_customs);
    }

    /**
     * View lookup used by onViewChanged through the HasViews interface; it simply delegates to the
     * activity's findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers on whichever notifier is current, so it depends on being called between the two
     * replaceNotifier calls in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload lets super inflate or attach the content first, so the views exist when
     * onViewChanged looks them up. A later call to any overload binds the fields again, adds the
     * listeners again and runs createview again.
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
     * Entry points for callers; the one chosen decides how IntentBuilder_.startForResult launches
     * the activity.
     */
    public static DeclareCustomsActivity_.IntentBuilder_ intent(Context context) {
        return new DeclareCustomsActivity_.IntentBuilder_(context);
    }

    public static DeclareCustomsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DeclareCustomsActivity_.IntentBuilder_(fragment);
    }

    public static DeclareCustomsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DeclareCustomsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A missing id yields null in the field without error. A view whose type differs from the cast
     * fails with ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        enFullCo = ((EditText) hasViews.internalFindViewById(R.id.enFullCo));
        enAddrCo = ((EditText) hasViews.internalFindViewById(R.id.enAddrCo));
        accoBanknm = ((EditText) hasViews.internalFindViewById(R.id.accoBanknm));
        accoNo = ((EditText) hasViews.internalFindViewById(R.id.accoNo));
        specialTradeZone = ((TextView) hasViews.internalFindViewById(R.id.specialTradeZone));
        apanageRegion = ((TextView) hasViews.internalFindViewById(R.id.apanageRegion));
        crossBorderTradeFlags = ((TextView) hasViews.internalFindViewById(R.id.crossBorderTradeFlags));
        siteFlag = ((TextView) hasViews.internalFindViewById(R.id.siteFlag));
        cusSpe = ((TextView) hasViews.internalFindViewById(R.id.cusSpe));
        contact = ((TextView) hasViews.internalFindViewById(R.id.contact));
        financeStatus = ((TextView) hasViews.internalFindViewById(R.id.finance_status));
        manageStatus = ((TextView) hasViews.internalFindViewById(R.id.manage_status));
        qyzlStatus = ((TextView) hasViews.internalFindViewById(R.id.qyzl_status));
        // The fields ending in Tv hold the label beside each input, kept separate from the input
        // widget it describes.
        crossBorderTradeFlagsTv = ((TextView) hasViews.internalFindViewById(R.id.crossBorderTradeFlags_t));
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
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radioGroup));
        layoutl = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_1));
        // These eight rows are looked up only so they can get click listeners, so they stay local
        // rather than becoming fields.
        View view_layout_3 = hasViews.internalFindViewById(R.id.layout_3);
        View view_layout_4 = hasViews.internalFindViewById(R.id.layout_4);
        View view_layout_5 = hasViews.internalFindViewById(R.id.layout_5);
        View view_layout_6 = hasViews.internalFindViewById(R.id.layout_6);
        View view_layout_7 = hasViews.internalFindViewById(R.id.layout_7);
        View view_layout_8 = hasViews.internalFindViewById(R.id.layout_8);
        View view_layout_9 = hasViews.internalFindViewById(R.id.layout_9);
        View view_layout_10 = hasViews.internalFindViewById(R.id.layout_10);
        // Each listener is attached only if the row exists in the inflated layout, so a layout
        // without a row skips it. Every row shares clickAction, which must tell them apart by the
        // clicked view.
        if (layoutl!= null) {
            layoutl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_3 != null) {
            view_layout_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }
            });
        }
        if (view_layout_4 != null) {
            view_layout_4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_5 != null) {
            view_layout_5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_6 != null) {
            view_layout_6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_7 != null) {
            view_layout_7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_8 != null) {
            view_layout_8.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_9 != null) {
            view_layout_9.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_10 != null) {
            view_layout_10.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclareCustomsActivity_.this.clickAction(view);
                }

            }
            );
        }
        // Called last so that createview sees every widget field already bound and every click
        // listener in place.
        createview();
    }

    /**
     * Builds the launch intent for this activity and remembers which kind of caller asked, so a
     * result is delivered to that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DeclareCustomsActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching fragment constructor; the Context
         * constructor leaves both null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeclareCustomsActivity_.class);
        }

        /**
         * The fragment's host activity serves as the context, and the fragment is kept so that
         * startForResult can launch from it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DeclareCustomsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DeclareCustomsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is support fragment, then framework fragment, then an Activity context, then
         * any other context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // An Activity context goes through ActivityCompat, so the request code and
                    // last options reach the calling activity.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain Context has no activity to receive a result, so the activity
                        // starts without the request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is bound to the same context for any follow-up calls after the
            // launch.
            return new PostActivityStarter(context);
        }

    }

}
