/*
 * Subclass of SocialSecurityActivity that wires its views through the AndroidAnnotations
 * view-change notifier and offers intent builders for starting it. onCreate installs a private
 * OnViewChangedNotifier only while the superclass runs, so listeners registered in that window
 * (this activity, via init_) attach to it, and the previous notifier is restored afterwards.
 * Setting the layout through any setContentView overload then fires notifyViewChanged. That calls
 * onViewChanged, which looks up every input, checkbox and label by id into the inherited fields
 * and finally runs createview. The nested IntentBuilder_ picks the launcher (support fragment,
 * fragment, activity or plain context) when startForResult is called.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialSecurityActivity_ extends SocialSecurityActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; each setContentView overload notifies it, so
     * the view fields are rebound after every new content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SocialSecurityActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Swap order matters: the notifier must be installed before init_ registers this activity
        // and restored after super.onCreate, otherwise the listener would land on whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap, so the notification goes to the instance field
        // onViewChangedNotifier_ and fields are bound only after super.onCreate has run.
        setContentView(R.layout.activity_social_security);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Lookup used by onViewChanged; returns null when the current content view holds no view
        // with that id.
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Registers with the notifier that is current at this moment, which onCreate has just set
        // to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // The layout is set first so that listeners find the new views; the other two overloads
        // follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Usage: SocialSecurityActivity_.intent(context).startForResult(code); the fragment overloads
     * let the result be delivered to that fragment instead.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Every lookup is a direct cast, so a view whose type differs from the field's throws
        // ClassCastException, while a missing id leaves the field null.
        endowmentNum = (EditText)hasviews.internalFindViewById(R.id.ENDOWMENT_NUM);
        unemployedNum = (EditText)hasviews.internalFindViewById(R.id.UNEMPLOYED_NUM);
        medicareNum = (EditText)hasviews.internalFindViewById(R.id.MEDICARE_NUM);
        employmentInjuryNum = (EditText)hasviews.internalFindViewById(R.id.EMPLOYMENT_INJURY_NUM);
        maternityNum = (EditText)hasviews.internalFindViewById(R.id.MATERNITY_NUM);
        wagesJbyl = (EditText)hasviews.internalFindViewById(R.id.WAGES_JBYL);
        wagesSybx = (EditText)hasviews.internalFindViewById(R.id.WAGES_SYBX);
        wagesYlbx = (EditText)hasviews.internalFindViewById(R.id.WAGES_YLBX);
        wagesSy = (EditText)hasviews.internalFindViewById(R.id.WAGES_SY);
        socialinsJbyl = (EditText)hasviews.internalFindViewById(R.id.SOCIALINS_JBYL);
        socialinsSybx = (EditText)hasviews.internalFindViewById(R.id.SOCIALINS_SYBX);
        socialinsYlbx = (EditText)hasviews.internalFindViewById(R.id.SOCIALINS_YLBX);
        socialinsGsbx = (EditText)hasviews.internalFindViewById(R.id.SOCIALINS_GSBX);
        socialinsSy = (EditText)hasviews.internalFindViewById(R.id.SOCIALINS_SY);
        paymentJbyl = (EditText)hasviews.internalFindViewById(R.id.PAYMENT_JBYL);
        paymentSybx = (EditText)hasviews.internalFindViewById(R.id.PAYMENT_SYBX);
        paymentYlbx = (EditText)hasviews.internalFindViewById(R.id.PAYMENT_YLBX);
        paymentGsbx = (EditText)hasviews.internalFindViewById(R.id.PAYMENT_GSBX);
        paymentSy = (EditText)hasviews.internalFindViewById(R.id.PAYMENT_SY);
        totalWages = (CheckBox)hasviews.internalFindViewById(R.id.TOTAL_WAGES);
        unpaidSocialins = (CheckBox)hasviews.internalFindViewById(R.id.UNPAID_SOCIALINS);
        totalPayment = (CheckBox)hasviews.internalFindViewById(R.id.TOTAL_PAYMENT);
        endowmentNumTv = (TextView)hasviews.internalFindViewById(R.id.ENDOWMENT_NUM_T);
        unemployedNumTv = (TextView)hasviews.internalFindViewById(R.id.UNEMPLOYED_NUM_T);
        medicareNumTv = (TextView)hasviews.internalFindViewById(R.id.MEDICARE_NUM_T);
        employmentInjuryNumTv = (TextView)hasviews.internalFindViewById(R.id.EMPLOYMENT_INJURY_NUM_T);
        maternityNumTv = (TextView)hasviews.internalFindViewById(R.id.MATERNITY_NUM_T);
        wagesJbylTv = (TextView)hasviews.internalFindViewById(R.id.WAGES_JBYL_T);
        wagesSybxTv = (TextView)hasviews.internalFindViewById(R.id.WAGES_SYBX_T);
        wagesYlbxTv = (TextView)hasviews.internalFindViewById(R.id.WAGES_YLBX_T);
        wagesSyTv = (TextView)hasviews.internalFindViewById(R.id.WAGES_SY_T);
        socialinsJbylTv = (TextView)hasviews.internalFindViewById(R.id.SOCIALINS_JBYL_T);
        socialinsSybxTv = (TextView)hasviews.internalFindViewById(R.id.SOCIALINS_SYBX_T);
        socialinsYlbxTv = (TextView)hasviews.internalFindViewById(R.id.SOCIALINS_YLBX_T);
        socialinsGsbxTv = (TextView)hasviews.internalFindViewById(R.id.SOCIALINS_GSBX_T);
        socialinsSyTv = (TextView)hasviews.internalFindViewById(R.id.SOCIALINS_SY_T);
        paymentJbylTv = (TextView)hasviews.internalFindViewById(R.id.PAYMENT_JBYL_T);
        paymentSybxTv = (TextView)hasviews.internalFindViewById(R.id.PAYMENT_SYBX_T);
        paymentYlbxTv = (TextView)hasviews.internalFindViewById(R.id.PAYMENT_YLBX_T);
        paymentGsbxTv = (TextView)hasviews.internalFindViewById(R.id.PAYMENT_GSBX_T);
        paymentSyTv = (TextView)hasviews.internalFindViewById(R.id.PAYMENT_SY_T);
        // Runs only after every field above has been assigned, so createview can use them.
        createview();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used; when
         * both are null the context decides how the activity is started.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Checks run in order: support fragment, then platform fragment, then an Activity context.
         * Any other context can only start the activity plainly, so the request code i is not used
         * and no result comes back. Only the support fragment path omits lastOptions.
         */
        public PostActivityStarter startForResult(int i)
        {
            if(fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, i);
            } else
            if(fragment_ != null)
            {
                fragment_.startActivityForResult(intent, i, lastOptions);
            } else
            if(context instanceof Activity)
            {
                Activity activity = (Activity)context;
                ActivityCompat.startActivityForResult(activity, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, SocialSecurityActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity becomes the context, so the fragment must be attached,
            // or getActivity returns null.
            super(fragment.getActivity(), SocialSecurityActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), SocialSecurityActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
