/*
 * Subclass of PlaceBusinessActivity that injects its two string extras, binds every view field,
 * routes the row clicks to clickAction and then calls createview. The flow is onCreate, then init_
 * (register as view listener, inject extras), then super.onCreate, then setContentView. The
 * override of setContentView fires onViewChanged, so the extras are set before createview reads
 * them. IntentBuilder_ builds launch intents with the same extra keys and starts the activity from
 * a context, a fragment or a support fragment.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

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

public final class PlaceBusinessActivity_ extends PlaceBusinessActivity
        implements HasViews, OnViewChangedListener {

    public static final String DISTRICT_NAME_EXTRA = "districtName";
    public static final String DETAIL_ADDRESS_EXTRA = "detailAddress";

    /**
     * Per-instance notifier that holds this activity as its view listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so registerOnViewChangedListener attaches this
        // activity to onViewChangedNotifier_. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged through the override below, after the extras
        // are injected.
        setContentView(R.layout.activity_place_business);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views by id; the cast to T is unchecked.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies after the new content is in place, so the fields are
     * rebound on every content change.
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

    public static PlaceBusinessActivity_.IntentBuilder_ intent(Context context) {
        return new PlaceBusinessActivity_.IntentBuilder_(context);
    }

    public static PlaceBusinessActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PlaceBusinessActivity_.IntentBuilder_(fragment);
    }

    public static PlaceBusinessActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PlaceBusinessActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each view field by id, then attaches the click listeners and calls createview. A
     * listener is attached only when its view is found. Since createview is called at the end, it
     * runs again each time content is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        areaPlace = ((TextView) hasViews.internalFindViewById(R.id.area));
        area_t = ((TextView) hasViews.internalFindViewById(R.id.area_t));
        address_val = ((EditText) hasViews.internalFindViewById(R.id.address_val));
        phone_num = ((EditText) hasViews.internalFindViewById(R.id.phone_num));
        phone_num_t = ((TextView) hasViews.internalFindViewById(R.id.phone_num_t));
        ecode_val = ((EditText) hasViews.internalFindViewById(R.id.ecode_val));
        ecode_val_t = ((TextView) hasViews.internalFindViewById(R.id.ecode_val_t));
        owner = ((EditText) hasViews.internalFindViewById(R.id.owner));
        owner_t = ((TextView) hasViews.internalFindViewById(R.id.owner_t));
        ownerContact = ((TextView) hasViews.internalFindViewById(R.id.ownerContact));
        ownerContact_t = ((TextView) hasViews.internalFindViewById(R.id.ownerContact_t));
        place_area = ((EditText) hasViews.internalFindViewById(R.id.place_area));
        place_area_t = ((TextView) hasViews.internalFindViewById(R.id.place_area_t));
        cqzs = ((TextView) hasViews.internalFindViewById(R.id.cqzs));
        certified = ((TextView) hasViews.internalFindViewById(R.id.certified));
        usageAuth = ((TextView) hasViews.internalFindViewById(R.id.usageAuth));
        usageAuth_t = ((TextView) hasViews.internalFindViewById(R.id.usageAuth_t));
        expiry = ((TextView) hasViews.internalFindViewById(R.id.expiry));
        expiry_t = ((TextView) hasViews.internalFindViewById(R.id.expiry_t));
        // The usage field is bound to the hourseUsage id, the same id clickAction switches on.
        usage = ((TextView) hasViews.internalFindViewById(R.id.hourseUsage));
        usage_t = ((TextView) hasViews.internalFindViewById(R.id.hourseUsage_t));
        stuffs_type = ((TextView) hasViews.internalFindViewById(R.id.stuffs_type));
        stuffs_type_t = ((TextView) hasViews.internalFindViewById(R.id.stuffs_type_t));
        layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout1));
        layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout2));
        // The upload row has no field; it is looked up here only to attach its listener.
        View view_layout_upload = hasViews.internalFindViewById(R.id.layout_upload);
        if (cqzs != null) {
            cqzs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        if (certified != null) {
            certified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        if (usageAuth != null) {
            usageAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        if (usage != null) {
            usage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        if (expiry != null) {
            expiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        if (view_layout_upload != null) {
            view_layout_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        createview();
    }

    /**
     * A key that is absent leaves the field's current value in place rather than resetting it to
     * null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DISTRICT_NAME_EXTRA)) {
                districtName = extras_.getString(DISTRICT_NAME_EXTRA);
            }
            if (extras_.containsKey(DETAIL_ADDRESS_EXTRA)) {
                detailAddress = extras_.getString(DETAIL_ADDRESS_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras when a new intent is set, so districtName and detailAddress follow it;
     * the views themselves are not refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for launch intents. It remembers a fragment source so a result started from
     * that fragment returns to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PlaceBusinessActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlaceBusinessActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PlaceBusinessActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PlaceBusinessActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, activity context.
         * The support fragment path does not pass lastOptions. A plain non-activity context starts
         * the activity without a request code, so no result comes back.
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
         * Sets the extra that injectExtras_ copies into districtName.
         */
        public PlaceBusinessActivity_.IntentBuilder_ districtName(String districtName) {
            return super.extra(DISTRICT_NAME_EXTRA, districtName);
        }

        /**
         * Sets the extra that injectExtras_ copies into detailAddress.
         */
        public PlaceBusinessActivity_.IntentBuilder_ detailAddress(String detailAddress) {
            return super.extra(DETAIL_ADDRESS_EXTRA, detailAddress);
        }
    }

}
