/*
 * MsgReOffActivity_ extends MsgReOffActivity to fill its fields from the launching intent and to
 * bind its views. It also builds intents that start it. In onCreate it reads the extras into
 * fields before super.onCreate runs. Setting the content view then fires onViewChanged, which
 * looks up every view field, attaches click listeners and finally calls createview. The static
 * intent methods return an IntentBuilder_ that writes the same three extra keys injectExtras_
 * reads back. So a value set through the builder arrives in the matching field.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgReOffActivity_ extends MsgReOffActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder's setters and injectExtras_, so renaming one here
     * changes both the writing and the reading side together.
     */
    public final static String MSG_RESULT_EXTRA = "msg_result";
    public final static String CLASSIFY_EXTRA = "classify";
    public final static String SUCCESS_EXTRA = "success";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current only around init_, so the listener registration
        // inside it attaches to this activity's notifier; the previous one is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so onViewChanged and createview run after the extras are
        // injected and after super.onCreate has finished.
        setContentView(R.layout.activity_msginfo_zhuxiao);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if a layout id points at a view of another type, the
        // ClassCastException surfaces at the field assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so a new content view re-binds every field,
        // re-attaches the listeners and calls createview again.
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

    public static MsgReOffActivity_ .IntentBuilder_ intent(Context context) {
        return new MsgReOffActivity_ .IntentBuilder_(context);
    }

    public static MsgReOffActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MsgReOffActivity_ .IntentBuilder_(fragment);
    }

    public static MsgReOffActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MsgReOffActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the layout leaves its field null; these assignments do not check.
        layoutSuccess = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_success));
        pullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
        coname = ((TextView) hasViews.internalFindViewById(R.id.coname));
        total = ((TextView) hasViews.internalFindViewById(R.id.total));
        operatename = ((TextView) hasViews.internalFindViewById(R.id.operatename));
        address = ((TextView) hasViews.internalFindViewById(R.id.address));
        department = ((TextView) hasViews.internalFindViewById(R.id.department));
        subtime = ((TextView) hasViews.internalFindViewById(R.id.sub_time));
        taxSettleNumber = ((TextView) hasViews.internalFindViewById(R.id.taxSettleNumber));
        stepInfo1 = ((LinearLayout) hasViews.internalFindViewById(R.id.step_info_1));
        stepInfo2 = ((LinearLayout) hasViews.internalFindViewById(R.id.step_info_2));
        stepInfo3 = ((LinearLayout) hasViews.internalFindViewById(R.id.step_info_3));
        filesSignLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.files_sign_layout));
        nopassInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.nopass_info));
        nopassRemarkVal = ((TextView) hasViews.internalFindViewById(R.id.nopass_remark_val));
        butonggText = ((TextView) hasViews.internalFindViewById(R.id.butongg_text));
        fileCount = ((TextView) hasViews.internalFindViewById(R.id.file_count));
        textView4 = ((TextView) hasViews.internalFindViewById(R.id.textView4));
        reasonVal = ((TextView) hasViews.internalFindViewById(R.id.reason_val));
        lastSyncTimeText = ((TextView) hasViews.internalFindViewById(R.id.lastSyncTime_text));
        textNotice = ((TextView) hasViews.internalFindViewById(R.id.text_notice));
        successText = ((TextView) hasViews.internalFindViewById(R.id.success_text));
        layoutAcceptSuccess = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_accept_success));
        layoutAcceptFail = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_accept_fail));
        txTitleRight = ((TextView) hasViews.internalFindViewById(R.id.tx_title_right));
        // These three views are kept only as locals because they are needed just to attach
        // listeners.
        View view_success_btn = hasViews.internalFindViewById(R.id.success_btn);
        View view_success_img = hasViews.internalFindViewById(R.id.success_img);
        View view_fail_img = hasViews.internalFindViewById(R.id.fail_img);
        // Listeners are attached only to views that exist in the layout, and all four send the
        // tapped view to the same clickAction.
        if (filesSignLayout!= null) {
            filesSignLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MsgReOffActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_success_btn!= null) {
            view_success_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MsgReOffActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_success_img!= null) {
            view_success_img.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MsgReOffActivity_ .this.clickAction(view);
                }

            }
            );
        }
        if (view_fail_img!= null) {
            view_fail_img.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MsgReOffActivity_ .this.clickAction(view);
                }

            }
            );
        }
        // createview is called after every lookup, so it can rely on all view fields already being
        // assigned for the current layout.
        createview();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; then every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so a missing key leaves the
            // earlier value in place.
            if (extras_.containsKey(MSG_RESULT_EXTRA)) {
                msgResult = ((MsgResults) extras_.getSerializable(MSG_RESULT_EXTRA));
            }
            if (extras_.containsKey(CLASSIFY_EXTRA)) {
                classify = extras_.getString(CLASSIFY_EXTRA);
            }
            if (extras_.containsKey(SUCCESS_EXTRA)) {
                success = extras_.getBoolean(SUCCESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras makes the fields follow the new intent; a key absent from it keeps
        // the value from the old one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Collects extras on an intent aimed at MsgReOffActivity_ and starts it from a context, a
     * platform fragment or a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MsgReOffActivity_.IntentBuilder_ >
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MsgReOffActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so that
            // startForResult can deliver the result back to it.
            super(fragment.getActivity(), MsgReOffActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MsgReOffActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a platform fragment, then an Activity
            // context; the support-fragment call gets no options bundle.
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
                        // A plain context cannot receive results, so the activity starts without
                        // the request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining, for example
         * intent(ctx).classify("a").success(true).startForResult(1) leaves classify "a", success
         * true and msgResult unset in the started activity.
         */
        public MsgReOffActivity_ .IntentBuilder_ msgResult(MsgResults msgResult) {
            return super.extra(MSG_RESULT_EXTRA, msgResult);
        }

        public MsgReOffActivity_ .IntentBuilder_ classify(String classify) {
            return super.extra(CLASSIFY_EXTRA, classify);
        }

        public MsgReOffActivity_ .IntentBuilder_ success(boolean success) {
            return super.extra(SUCCESS_EXTRA, success);
        }

    }

}
