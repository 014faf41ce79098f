/*
 * Subclass of NewNzBranchEssentialInformationActivity that binds its views, reads the "year" extra
 * and wires click handlers, plus a builder for the intent that launches it. In onCreate it points
 * the shared notifier at its own, registers itself and reads extras before the superclass onCreate
 * runs, then restores the previous notifier. The later setContentView fires the notifier, so
 * onViewChanged looks up every field by id, attaches listeners that forward to clickAction, and
 * finally calls createview. IntentBuilder_ puts the year under the same key that injectExtras_
 * reads and starts the screen from a support fragment, a framework fragment or a context.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewNzBranchEssentialInformationActivity_
    extends NewNzBranchEssentialInformationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's year method and injectExtras_, so a value set on launch is the
     * one read back here.
     */
    public final static String YEAR_EXTRA = "year";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this instance's notifier is current, the registerOnViewChangedListener call in
        // init_ attaches to it; swapping the previous one back keeps later registrations elsewhere
        // off this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, and this override fires onViewChanged, so views are bound and
        // createview runs only once the superclass setup is done.
        setContentView(R.layout.activity_nzbranch_essential_information);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails with ClassCastException where the
        // caller assigns it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extra here puts year in place before the superclass onCreate and before
        // createview.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies, so views are rebound whichever way content is set.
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

    public static NewNzBranchEssentialInformationActivity_ .IntentBuilder_ intent(Context context) {
        return new NewNzBranchEssentialInformationActivity_ .IntentBuilder_(context);
    }

    public static NewNzBranchEssentialInformationActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new NewNzBranchEssentialInformationActivity_ .IntentBuilder_(fragment);
    }

    public static NewNzBranchEssentialInformationActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new NewNzBranchEssentialInformationActivity_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null, which is why each listener below is attached
        // only after a null check.
        corpName = ((TextView) hasViews.internalFindViewById(R.id.corpName));
        registerNumber = ((TextView) hasViews.internalFindViewById(R.id.registerNumber));
        contact = ((TextView) hasViews.internalFindViewById(R.id.contact));
        personnel = ((TextView) hasViews.internalFindViewById(R.id.personnel));
        layoutRegister = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_register));
        levelInfo = ((TextView) hasViews.internalFindViewById(R.id.levelInfo));
        layoutAuthentication = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_authentication));
        identInfo = ((TextView) hasViews.internalFindViewById(R.id.identInfo));
        oldFareScope = ((TextView) hasViews.internalFindViewById(R.id.oldFareScope));
        oldCorpName = ((TextView) hasViews.internalFindViewById(R.id.oldCorpName));
        oldAddress = ((TextView) hasViews.internalFindViewById(R.id.oldAddress));
        oldlegalRep = ((TextView) hasViews.internalFindViewById(R.id.oldlegalRep));
        newFareScope = ((TextView) hasViews.internalFindViewById(R.id.newFareScope));
        newlegalRep = ((EditText) hasViews.internalFindViewById(R.id.newlegalRep));
        newAddress = ((EditText) hasViews.internalFindViewById(R.id.newAddress));
        newCorpName = ((EditText) hasViews.internalFindViewById(R.id.newCorpName));
        levelInfoTv = ((TextView) hasViews.internalFindViewById(R.id.levelInfo_t));
        identInfoTv = ((TextView) hasViews.internalFindViewById(R.id.identInfo_T));
        mainBusinessTv = ((TextView) hasViews.internalFindViewById(R.id.mainBusiness_T));
        contactTv = ((TextView) hasViews.internalFindViewById(R.id.contact_T));
        personnelTv = ((TextView) hasViews.internalFindViewById(R.id.personnel_T));
        holdingTypeTv = ((TextView) hasViews.internalFindViewById(R.id.holdingType_T));
        newFareScopeTv = ((TextView) hasViews.internalFindViewById(R.id.newFareScope_T));
        newlegalRepTv = ((TextView) hasViews.internalFindViewById(R.id.newlegalRep_T));
        newAddressTv = ((TextView) hasViews.internalFindViewById(R.id.newAddress_T));
        newCorpNameTv = ((TextView) hasViews.internalFindViewById(R.id.newCorpName_T));
        // This layout has no field; it is looked up only to receive a click listener.
        View view_layout_business = hasViews.internalFindViewById(R.id.layout_business);
        // Every listener passes the clicked view to clickAction, which must tell the five sources
        // apart by the view's id.
        if (contact!= null) {
            contact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewNzBranchEssentialInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (personnel!= null) {
            personnel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewNzBranchEssentialInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layoutRegister!= null) {
            layoutRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewNzBranchEssentialInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (layoutAuthentication!= null) {
            layoutAuthentication.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewNzBranchEssentialInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_layout_business!= null) {
            view_layout_business.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewNzBranchEssentialInformationActivity_ .this.clickAction(view);
                }

            }
            );
        }
        // Called last so it can rely on all fields and listeners being set.
        createview();
    }

    private void injectExtras_() {
        // With no extras at all, year keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(YEAR_EXTRA)) {
                year = extras_.getString(YEAR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras means a replacement intent also replaces year; without a "year" key
        // the old value stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder whose extra calls land on the launch intent; one of the three constructors
     * fixes which starter is used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewNzBranchEssentialInformationActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewNzBranchEssentialInformationActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NewNzBranchEssentialInformationActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NewNzBranchEssentialInformationActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment, then an Activity
            // context, and finally a plain context; the last branch starts the screen without a
            // result, and requestCode goes unused.
            if (fragmentSupport_!= null) {
                // Unlike the other branches, lastOptions is not passed on this path.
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
            // Returns a starter bound to the same context the intent was built with.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under "year", matching YEAR_EXTRA, so injectExtras_ picks it up when
         * the screen opens.
         */
        public NewNzBranchEssentialInformationActivity_ .IntentBuilder_ year(String year) {
            return super.extra("year", year);
        }

    }

}
