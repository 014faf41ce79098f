/*
 * Subclass of EnterpriseDeclare1stActivity that binds its views and click listeners by hand and
 * builds launch intents for it. onCreate installs this activity's notifier, registers the activity
 * as its listener, runs the parent's onCreate, restores the earlier notifier and then sets the
 * layout. Each setContentView override fires the notifier, which calls onViewChanged; that fills
 * the parent's view fields by id, attaches click listeners that forward to clickAction and finally
 * calls createview. IntentBuilder_ starts the screen from a Context, a platform Fragment or a
 * support Fragment, and sends result requests through whichever one built it.
 */
package cn.gov.zenvimex.portal.activity.declare;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnterpriseDeclare1stActivity_ extends EnterpriseDeclare1stActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; the setContentView overrides fire it, and onCreate makes it
     * the current one while the parent initializes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, because registerOnViewChangedListener adds this
        // activity to whichever notifier is current; the earlier notifier is restored afterwards
        // so other screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, and this call fires the notifier, so
        // onViewChanged and then createview run here; before this point every bound view field is
        // null.
        setContentView(R.layout.activity_enterprise_declare_1st);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of the wrong type fails with ClassCastException at the
        // assignment in onViewChanged, and an id absent from the layout yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant notifies after the content is set, so calling any of them again
     * rebinds every field and listener and runs createview again.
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
     * The three intent factories differ only in what the builder starts from, and that decides how
     * startForResult launches the screen.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned straight from the layout by id; a missing id leaves the field null
        // instead of failing.
        radio_group = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group));
        radio1 = ((RadioButton) hasViews.internalFindViewById(R.id.radio1));
        radio2 = ((RadioButton) hasViews.internalFindViewById(R.id.radio2));
        layout_branch = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_branch));
        adminMain = ((TextView) hasViews.internalFindViewById(R.id.adminMain));
        adminMain_t = ((TextView) hasViews.internalFindViewById(R.id.adminMain_t));
        addr = ((TextView) hasViews.internalFindViewById(R.id.addr));
        addr_t = ((TextView) hasViews.internalFindViewById(R.id.addr_t));
        nameCapi = ((EditText) hasViews.internalFindViewById(R.id.nameCapi));
        nameCapi_t = ((TextView) hasViews.internalFindViewById(R.id.nameCapi_t));
        nameInvestCapi = ((EditText) hasViews.internalFindViewById(R.id.nameInvestCapi));
        nameInvestCapi_t = ((TextView) hasViews.internalFindViewById(R.id.nameInvestCapi_t));
        layout_parentName = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_parentName));
        parentName = ((EditText) hasViews.internalFindViewById(R.id.parentName));
        parentName_t = ((TextView) hasViews.internalFindViewById(R.id.parentName_t));
        parentName_input = ((TextView) hasViews.internalFindViewById(R.id.parentName_input));
        tradeDiction = ((TextView) hasViews.internalFindViewById(R.id.tradeDiction));
        tradeDiction_t = ((TextView) hasViews.internalFindViewById(R.id.tradeDiction_t));
        regionalism = ((TextView) hasViews.internalFindViewById(R.id.regionalism));
        regionalism_t = ((TextView) hasViews.internalFindViewById(R.id.regionalism_t));
        ifUseInvestName = ((CheckBox) hasViews.internalFindViewById(R.id.ifUseInvestName));
        organizeMode = ((TextView) hasViews.internalFindViewById(R.id.organizeMode));
        organizeMode_t = ((TextView) hasViews.internalFindViewById(R.id.organizeMode_t));
        chinaName = ((EditText) hasViews.internalFindViewById(R.id.chinaName));
        chinaName_t = ((TextView) hasViews.internalFindViewById(R.id.chinaName_t));
        corp_name_input = ((TextView) hasViews.internalFindViewById(R.id.corp_name_input));
        select_corp = ((TextView) hasViews.internalFindViewById(R.id.select_corp));
        img1 = ((ImageView) hasViews.internalFindViewById(R.id.img1));
        img2 = ((ImageView) hasViews.internalFindViewById(R.id.img2));
        img3 = ((ImageView) hasViews.internalFindViewById(R.id.img3));
        img4 = ((ImageView) hasViews.internalFindViewById(R.id.img4));
        company_t = ((TextView) hasViews.internalFindViewById(R.id.company_t));
        layout_nameInvestCapi = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_nameInvestCapi));
        currency_1 = ((TextView) hasViews.internalFindViewById(R.id.currency_1));
        currency_2 = ((TextView) hasViews.internalFindViewById(R.id.currency_2));
        {
            // Each listener block looks its view up again and skips it when absent, so a layout
            // without this id simply gets no handler; every handler passes the tapped view to the
            // same clickAction.
            View view = hasViews.internalFindViewById(R.id.layout_company_type);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterpriseDeclare1stActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_place);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterpriseDeclare1stActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_tradeDiction);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterpriseDeclare1stActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_regionalism);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterpriseDeclare1stActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_organizeMode);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterpriseDeclare1stActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            // currency_1 is both a bound field and a click target, while currency_2 is bound but
            // gets no listener here.
            View view = hasViews.internalFindViewById(R.id.currency_1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterpriseDeclare1stActivity_.this.clickAction(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.corp_name_input);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterpriseDeclare1stActivity_.this.clickAction(view);
                    }
                });
            }
        }
        // createview runs last so that it sees every field and click listener already in place.
        createview();
    }

    /**
     * Builds the launch intent for this screen and remembers which fragment, if any, it was
     * created from.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EnterpriseDeclare1stActivity_.class);
        }

        /**
         * Both fragment forms take their context from getActivity(), so the fragment must be
         * attached when the builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EnterpriseDeclare1stActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EnterpriseDeclare1stActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is tried first, then a platform fragment, then an Activity context,
         * so the result returns to whichever object built the intent; the support fragment path
         * does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!=null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so the screen is started
                        // normally and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // A PostActivityStarter on the same context is returned for calls chained after the
            // launch.
            return new PostActivityStarter(context);
        }

    }

}
