/*
 * Binds the customs-declaration screen's layout to the fields of BranchDeclareCustomsActivity and
 * offers a fluent builder that launches that screen. onCreate registers this object on its own
 * view-change notifier, runs the base onCreate, then inflates the layout. Inflating fires
 * onViewChanged, which looks up the EditText and TextView fields, sends clicks on nine layout
 * containers to clickAction, and finally calls createview. Each setContentView overload notifies
 * again, so replacing the content view repeats the binding and ends in another createview call.
 * IntentBuilder_ decides whether a launch goes through a support fragment, a platform fragment or
 * the context.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.branch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchDeclareCustomsActivity_
    extends BranchDeclareCustomsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this activity registers on it during onCreate, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the shared current notifier and returns the
        // old one, so the static registration inside init_ lands on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate runs while the swap is in place, so any registration made through
        // OnViewChangedNotifier during it also attaches to this activity's notifier.
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, leaving the shared slot as it was found.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation comes last, after the base onCreate. The override below then fires
        // onViewChanged, so the view fields stay null until this line, and createview sees them
        // filled.
        setContentView(R.layout.activity_branch_declare_customs);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type T. Asking for the wrong view type fails with
        // ClassCastException at the assignment, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers through the static slot, which onCreate has just pointed at
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView lets onViewChanged find the freshly attached
        // views. Every call re-binds all fields, installs new click listeners and runs createview
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same contract as the resource-id overload: bind only once the new view tree is attached.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers start here, then chain options and finish with start or startForResult; the Context
     * passed in is also what a non-fragment launch uses.
     */
    public static BranchDeclareCustomsActivity_ .IntentBuilder_ intent(Context context) {
        return new BranchDeclareCustomsActivity_ .IntentBuilder_(context);
    }

    public static BranchDeclareCustomsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BranchDeclareCustomsActivity_ .IntentBuilder_(fragment);
    }

    /**
     * With this overload, startForResult launches through the support fragment, so that fragment's
     * onActivityResult receives the result.
     */
    public static BranchDeclareCustomsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BranchDeclareCustomsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills base-class fields by id. A missing id leaves the field null, and a widget of
        // another class throws ClassCastException from the cast.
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
        // The clickable containers are kept only as locals, because they need a listener but no
        // field.
        View view_layout_1 = hasViews.internalFindViewById(R.id.layout_1);
        View view_layout_3 = hasViews.internalFindViewById(R.id.layout_3);
        View view_layout_4 = hasViews.internalFindViewById(R.id.layout_4);
        View view_layout_5 = hasViews.internalFindViewById(R.id.layout_5);
        View view_layout_6 = hasViews.internalFindViewById(R.id.layout_6);
        View view_layout_7 = hasViews.internalFindViewById(R.id.layout_7);
        View view_layout_8 = hasViews.internalFindViewById(R.id.layout_8);
        View view_layout_9 = hasViews.internalFindViewById(R.id.layout_9);
        View view_layout_10 = hasViews.internalFindViewById(R.id.layout_10);
        // Each container is null-checked, so a layout without that id simply gets no listener. All
        // nine listeners forward the tapped view to clickAction, which has to tell them apart by
        // view id.
        if (view_layout_1 != null) {
            view_layout_1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_3 != null) {
            view_layout_3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_4 != null) {
            view_layout_4 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_5 != null) {
            view_layout_5 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_6 != null) {
            view_layout_6 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_7 != null) {
            view_layout_7 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_8 != null) {
            view_layout_8 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_9 != null) {
            view_layout_9 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_10 != null) {
            view_layout_10 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchDeclareCustomsActivity_ .this.clickAction(view);
                }

            }
            );
        }
        // createview runs only after every field and listener is in place, and it runs again on
        // any later setContentView call.
        createview();
    }

    /**
     * Builder over the launch Intent. The two fragment fields record where startForResult should
     * deliver the result; each constructor sets at most one of them.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BranchDeclareCustomsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BranchDeclareCustomsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is taken from fragment.getActivity(), so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), BranchDeclareCustomsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BranchDeclareCustomsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in a fixed order: support fragment, platform fragment, Activity
            // context, then any other Context. Example: built from a non-Activity Context with
            // requestCode 7, only the last branch runs and the 7 is dropped, so no result comes
            // back.
            if (fragmentSupport_!= null) {
                // This branch passes no options bundle, so lastOptions is not applied when a
                // support fragment launches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so plain startActivity is
                        // used and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter holds the same context the launch used.
            return new PostActivityStarter(context);
        }

    }

}
