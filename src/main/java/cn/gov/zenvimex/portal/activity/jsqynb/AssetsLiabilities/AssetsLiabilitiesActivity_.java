/*
 * Extends AssetsLiabilitiesActivity to bind its labelled input fields to the asset and liability
 * layout, and offers intent builders for starting it. In onCreate, this instance's notifier is
 * installed while init_ registers the activity as a listener, then the previous notifier is
 * restored. Setting the layout then fires onViewChanged, which looks up every label and input by
 * id. After that it calls the base class's no-argument onCreate() hook. Each launch goes through
 * IntentBuilder_, which sends the start request to whichever fragment or context built it.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.AssetsLiabilities;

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

public final class AssetsLiabilitiesActivity_
    extends AssetsLiabilitiesActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was active, so it can be put back once
        // registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate(Bundle) runs before any layout is set, so the bound view fields
        // are still unassigned during it.
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later static registrations from landing on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, which notifies onViewChangedNotifier_ through the
        // field directly, so it still reaches this activity after the restore.
        setContentView(R.layout.activity_assets_liabilities);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Views are looked up only in this activity's content; an id missing from the layout
        // yields null for that field.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The static registration goes to whichever notifier is current, which is why it must
        // happen between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so each later call rebinds all fields and runs
        // the onCreate() hook again.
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
     * Builder starting from a plain Context; results come back only if that context is an
     * Activity.
     */
    public static AssetsLiabilitiesActivity_.IntentBuilder_ intent(Context context) {
        return new AssetsLiabilitiesActivity_.IntentBuilder_(context);
    }

    public static AssetsLiabilitiesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AssetsLiabilitiesActivity_.IntentBuilder_(fragment);
    }

    public static AssetsLiabilitiesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new AssetsLiabilitiesActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields come in pairs, a TextView label followed by its EditText input, all from the
        // current layout.
        currentAssetsTv = ((TextView) hasViews.internalFindViewById(R.id.currentAssetsTv));
        currentAssets = ((EditText) hasViews.internalFindViewById(R.id.currentAssets));
        nonCurrentAssetsTv = ((TextView) hasViews.internalFindViewById(R.id.nonCurrentAssetsTv));
        nonCurrentAssets = ((EditText) hasViews.internalFindViewById(R.id.nonCurrentAssets));
        otherPayablesTv = ((TextView) hasViews.internalFindViewById(R.id.otherPayablesTv));
        otherPayables = ((EditText) hasViews.internalFindViewById(R.id.otherPayables));
        loequinvTv = ((TextView) hasViews.internalFindViewById(R.id.loequinvTv));
        loequinv = ((EditText) hasViews.internalFindViewById(R.id.loequinv));
        netfixAssetsTv = ((TextView) hasViews.internalFindViewById(R.id.netfixAssetsTv));
        netfixAssets = ((EditText) hasViews.internalFindViewById(R.id.netfixAssets));
        intassTv = ((TextView) hasViews.internalFindViewById(R.id.intassTv));
        intass = ((EditText) hasViews.internalFindViewById(R.id.intass));
        currentLiabiliTitiesTv = ((TextView) hasViews.internalFindViewById(R.id.currentLiabiliTitiesTv));
        currentLiabiliTities = ((EditText) hasViews.internalFindViewById(R.id.currentLiabiliTities));
        nonCurrentLiabilitiesTv = ((TextView) hasViews.internalFindViewById(R.id.nonCurrentLiabilitiesTv));
        nonCurrentLiabilities = ((EditText) hasViews.internalFindViewById(R.id.nonCurrentLiabilities));
        forDivIdendTv = ((TextView) hasViews.internalFindViewById(R.id.forDivIdendTv));
        forDivIdend = ((EditText) hasViews.internalFindViewById(R.id.forDivIdend));
        othpayablesTv = ((TextView) hasViews.internalFindViewById(R.id.othpayablesTv));
        othpayables = ((EditText) hasViews.internalFindViewById(R.id.othpayables));
        reccapTv = ((TextView) hasViews.internalFindViewById(R.id.reccapTv));
        reccap = ((EditText) hasViews.internalFindViewById(R.id.reccap));
        capreTv = ((TextView) hasViews.internalFindViewById(R.id.capreTv));
        capre = ((EditText) hasViews.internalFindViewById(R.id.capre));
        surpresTv = ((TextView) hasViews.internalFindViewById(R.id.surpresTv));
        surpres = ((EditText) hasViews.internalFindViewById(R.id.surpres));
        undisProfitTv = ((TextView) hasViews.internalFindViewById(R.id.undisProfitTv));
        undisProfit = ((EditText) hasViews.internalFindViewById(R.id.undisProfit));
        otherTv = ((TextView) hasViews.internalFindViewById(R.id.otherTv));
        other = ((EditText) hasViews.internalFindViewById(R.id.other));
        invsequityTv = ((TextView) hasViews.internalFindViewById(R.id.invsequityTv));
        invsequity = ((EditText) hasViews.internalFindViewById(R.id.invsequity));
        forrecCapTv = ((TextView) hasViews.internalFindViewById(R.id.forrecCapTv));
        forrecCap = ((EditText) hasViews.internalFindViewById(R.id.forrecCap));
        forcapreTv = ((TextView) hasViews.internalFindViewById(R.id.forcapreTv));
        forcapre = ((EditText) hasViews.internalFindViewById(R.id.forcapre));
        forsurpresTv = ((TextView) hasViews.internalFindViewById(R.id.forsurpresTv));
        forsurpres = ((EditText) hasViews.internalFindViewById(R.id.forsurpres));
        forRundisprofitTv = ((TextView) hasViews.internalFindViewById(R.id.forRundisprofitTv));
        forRundisprofit = ((EditText) hasViews.internalFindViewById(R.id.forRundisprofit));
        forOtherTv = ((TextView) hasViews.internalFindViewById(R.id.forOtherTv));
        forOther = ((EditText) hasViews.internalFindViewById(R.id.forOther));
        // The base hook runs only after every field above is assigned, so it can use any of them.
        onCreate();
    }

    /**
     * Builds an intent aimed at this activity and remembers which fragment, if any, made it so a
     * result returns to that component.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AssetsLiabilitiesActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AssetsLiabilitiesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), AssetsLiabilitiesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AssetsLiabilitiesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment wins over platform fragment, which wins over an Activity context;
            // only one path is taken.
            if (fragmentSupport_!= null) {
                // This path passes no lastOptions, unlike the other two result paths.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain a follow-up step after the start.
            return new PostActivityStarter(context);
        }

    }

}
