/*
 * Subclass of MsgActivity through which the AndroidAnnotations library injects its extras and
 * views and builds its start intents. onCreate registers the activity with its own
 * OnViewChangedNotifier and reads the extras before super.onCreate. It then restores the previous
 * notifier and sets the fragment_msginfo layout. Each setContentView overload notifies the
 * listener, so onViewChanged binds the view fields and click handlers and finally calls
 * createview. IntentBuilder_ writes the three extras under the keys defined here and starts the
 * activity from a context, a framework fragment or a support fragment.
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
import android.widget.Button;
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

public final class MsgActivity_ extends MsgActivity
        implements HasViews, OnViewChangedListener {

    /**
     * A notifier owned by this activity, so the registration in init_ is tied to it alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register with onViewChangedNotifier_. Restoring the previous
        // notifier afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so extras are already injected when
        // onViewChanged and createview run.
        setContentView(R.layout.fragment_msginfo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view, or a ClassCastException
        // is thrown at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so they are in place for any code it runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so the fields get bound whichever form is used.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts building an intent for this activity from a plain context.
     */
    public static MsgActivity_.IntentBuilder_ intent(Context context) {
        return new MsgActivity_.IntentBuilder_(context);
    }

    public static MsgActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MsgActivity_.IntentBuilder_(fragment);
    }

    public static MsgActivity_.IntentBuilder_ intent(
            android.support.v4.app.Fragment supportFragment) {
        return new MsgActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only the click targets below are
        // null-checked.
        textView4 = ((TextView) hasViews.internalFindViewById(R.id.textView4));
        coname = ((TextView) hasViews.internalFindViewById(R.id.coname));
        total = ((TextView) hasViews.internalFindViewById(R.id.total));
        operatename = ((TextView) hasViews.internalFindViewById(R.id.operatename));
        address = ((TextView) hasViews.internalFindViewById(R.id.address));
        department = ((TextView) hasViews.internalFindViewById(R.id.department));
        subtime = ((TextView) hasViews.internalFindViewById(R.id.sub_time));
        fileCount = ((TextView) hasViews.internalFindViewById(R.id.file_count));
        pullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_refresh_view));
        downButton = ((Button) hasViews.internalFindViewById(R.id.down_button));
        stepInfo1 = ((LinearLayout) hasViews.internalFindViewById(R.id.step_info_1));
        stepInfo2 = ((LinearLayout) hasViews.internalFindViewById(R.id.step_info_2));
        stepInfo3 = ((LinearLayout) hasViews.internalFindViewById(R.id.step_info_3));
        filesSignLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.files_sign_layout));
        nopassInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.nopass_info));
        nopassRemarkVal = ((TextView) hasViews.internalFindViewById(R.id.nopass_remark_val));
        passStatus = ((TextView) hasViews.internalFindViewById(R.id.pass_status));
        txTitleRight = ((TextView) hasViews.internalFindViewById(R.id.tx_title_right));
        lastSyncTimeText = ((TextView) hasViews.internalFindViewById(R.id.lastSyncTime_text));
        textNotice = ((TextView) hasViews.internalFindViewById(R.id.text_notice));
        layoutSuccess = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_success));
        successText = ((TextView) hasViews.internalFindViewById(R.id.success_text));
        layoutAcceptSuccess = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_accept_success));
        layoutAcceptFail = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_accept_fail));
        // These three views are needed only for their click handlers, so they stay local.
        View view_success_btn = hasViews.internalFindViewById(R.id.success_btn);
        View view_success_img = hasViews.internalFindViewById(R.id.success_img);
        View view_fail_img = hasViews.internalFindViewById(R.id.fail_img);
        // All five click targets call the same clickAction, passing in the clicked view.
        if (filesSignLayout != null) {
            filesSignLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MsgActivity_.this.clickAction(view);
                }
            });
        }
        if (downButton != null) {
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MsgActivity_.this.clickAction(view);
                }
            });
        }
        if (view_success_btn != null) {
            view_success_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MsgActivity_.this.clickAction(view);
                }
            });
        }
        if (view_success_img != null) {
            view_success_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MsgActivity_.this.clickAction(view);
                }
            });
        }
        if (view_fail_img != null) {
            view_fail_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MsgActivity_.this.clickAction(view);
                }
            });
        }
        // createview runs last, so it sees every bound field.
        createview();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite their fields; a missing key leaves the field's
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(MSG_RESULT_EXTRA)) {
                msgResult = (MsgResults) extras_.getSerializable(MSG_RESULT_EXTRA);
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
        // Replacing the intent re-reads the extras so the fields follow the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Keys shared by injectExtras_ and IntentBuilder_, so writing and reading use the same names.
     */
    public static final String MSG_RESULT_EXTRA = "msg_result";
    public static final String CLASSIFY_EXTRA = "classify";
    public static final String SUCCESS_EXTRA = "success";

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MsgActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MsgActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment so that results are
         * delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MsgActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MsgActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an activity context.
            // A non-activity context can only start the activity plainly, so requestCode is not
            // used there.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra and returns the builder for chaining.
         */
        public MsgActivity_.IntentBuilder_ msgResult(MsgResults msgResult) {
            return super.extra(MSG_RESULT_EXTRA, msgResult);
        }

        public MsgActivity_.IntentBuilder_ classify(String classify) {
            return super.extra(CLASSIFY_EXTRA, classify);
        }

        public MsgActivity_.IntentBuilder_ success(boolean success) {
            return super.extra(SUCCESS_EXTRA, success);
        }
    }
}
