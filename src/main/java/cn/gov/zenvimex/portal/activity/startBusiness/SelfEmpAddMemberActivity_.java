/*
 * Extends SelfEmpAddMemberActivity to fill its fields from the launching Intent's extras and its
 * view fields from the inflated layout, then hands control to afterCreateView. During onCreate the
 * extras are copied in first and the layout is set last. Each setContentView call tells the
 * notifier, which calls onViewChanged to look up the views, attach click listeners that all route
 * to clickAction, and run afterCreateView. The nested IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads, so an Intent built through intent(...) carries keys that match.
 * setIntent re-reads the extras but does not rebind views.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.model.IndividualBizParticipant;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelfEmpAddMemberActivity_
    extends SelfEmpAddMemberActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; each literal here is repeated in injectExtras_ and in the builder methods, so
     * renaming one means changing all three places.
     */
    public final static String M_INDIVIDUAL_BIZ_PARTICIPANT_EXTRA = "detail";
    public final static String TYPE_EXTRA = "type";
    public final static String POSTION_EXTRA = "postion";
    public final static String ID_CARD_ZM_PATH_EXTRA = "id_card_zm_path";
    public final static String ID_CARD_FM_PATH_EXTRA = "id_card_fm_path";
    /**
     * Per-instance notifier; onCreate makes it the current one so that
     * registerOnViewChangedListener in init_ attaches this activity to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: with this notifier installed, init_ registers the listener and copies the
        // extras before super.onCreate runs, so the parent's onCreate already sees the extra
        // fields. The previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which fires onViewChanged; view
        // fields are bound only from this point on.
        setContentView(R.layout.activity_self_emp_add_member);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's assignment target, so a layout view of another
        // class throws ClassCastException at the assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after the content is in place, so calling any of
        // them again rebinds every view field, re-adds the listeners and runs afterCreateView once
        // more.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the layout leaves its field null; only the views that get click
        // listeners are null-checked below.
        manage_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.manage_layout));
        name = ((EditText) hasViews.internalFindViewById(R.id.name));
        name_t = ((TextView) hasViews.internalFindViewById(R.id.name_t));
        documents_num = ((EditText) hasViews.internalFindViewById(R.id.documents_num));
        documents_num_t = ((TextView) hasViews.internalFindViewById(R.id.documents_num_t));
        educationLevel_status = ((TextView) hasViews.internalFindViewById(R.id.educationLevel_status));
        educationLevel_status_t = ((TextView) hasViews.internalFindViewById(R.id.educationLevel_status_t));
        sex_val = ((TextView) hasViews.internalFindViewById(R.id.sex_val));
        ecode_val = ((EditText) hasViews.internalFindViewById(R.id.ecode_val));
        ecode_val_t = ((TextView) hasViews.internalFindViewById(R.id.ecode_val_t));
        nation_val = ((TextView) hasViews.internalFindViewById(R.id.nation_val));
        nation_val_t = ((TextView) hasViews.internalFindViewById(R.id.nation_val_t));
        polity = ((TextView) hasViews.internalFindViewById(R.id.polity));
        polity_t = ((TextView) hasViews.internalFindViewById(R.id.polity_t));
        job_status = ((TextView) hasViews.internalFindViewById(R.id.job_status));
        job_status_t = ((TextView) hasViews.internalFindViewById(R.id.job_status_t));
        phone_num = ((EditText) hasViews.internalFindViewById(R.id.phone_num));
        phone_num_t = ((TextView) hasViews.internalFindViewById(R.id.phone_num_t));
        address_val = ((EditText) hasViews.internalFindViewById(R.id.address_val));
        address_val_t = ((TextView) hasViews.internalFindViewById(R.id.address_val_t));
        idCard_t = ((TextView) hasViews.internalFindViewById(R.id.idCard_t));
        // ID_Positive and ID_Opposite are bound from image_result and image_result2, not from ids
        // carrying their own names.
        ID_Positive = ((ImageView) hasViews.internalFindViewById(R.id.image_result));
        ID_Opposite = ((ImageView) hasViews.internalFindViewById(R.id.image_result2));
        // sex_info and educationLevel_status_info are kept only as locals, because they are needed
        // just to attach click handlers.
        View view_sex_info = hasViews.internalFindViewById(R.id.sex_info);
        View view_educationLevel_status_info = hasViews.internalFindViewById(R.id.educationLevel_status_info);
        // Every listener hands the clicked view to the same clickAction, so that method has to
        // tell the seven sources apart by view id.
        if (nation_val!= null) {
            nation_val.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (polity!= null) {
            polity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (job_status!= null) {
            job_status.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (view_sex_info!= null) {
            view_sex_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (ID_Positive!= null) {
            ID_Positive.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (ID_Opposite!= null) {
            ID_Opposite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        if (view_educationLevel_status_info!= null) {
            view_educationLevel_status_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickAction(view);
                }

            }
            );
        }
        // Runs last, after every field above is assigned and every listener attached.
        afterCreateView();
    }

    private void injectExtras_() {
        // getExtras returns null for an Intent with no extras, and in that case every field keeps
        // its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field is written only when its key is present, so a key missing from a later
            // Intent leaves the value from the earlier one. A "detail" value of any other
            // Serializable type throws ClassCastException at the cast.
            if (extras_.containsKey("detail")) {
                mIndividualBizParticipant = ((IndividualBizParticipant) extras_.getSerializable("detail"));
            }
            if (extras_.containsKey("type")) {
                type = extras_.getString("type");
            }
            if (extras_.containsKey("postion")) {
                postion = extras_.getString("postion");
            }
            if (extras_.containsKey("id_card_zm_path")) {
                id_card_zm_path = extras_.getString("id_card_zm_path");
            }
            if (extras_.containsKey("id_card_fm_path")) {
                id_card_fm_path = extras_.getString("id_card_fm_path");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the Intent re-reads the extras into the fields, but the views are not rebound
        // and afterCreateView is not called again.
        injectExtras_();
    }

    /**
     * Fluent builder for the launch Intent; which constructor was used sets the fragment fields,
     * and those decide which object starts the activity in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelfEmpAddMemberActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelfEmpAddMemberActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), SelfEmpAddMemberActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelfEmpAddMemberActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then framework fragment, then an Activity
            // context, so the result returns to the object that built the Intent. The support
            // fragment call takes no options argument, so lastOptions is not applied on that path.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for follow-up calls tied to the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the participant under "detail", the key injectExtras_ casts back to
         * IndividualBizParticipant; each extra method returns the same builder so calls can be
         * chained.
         */
        public SelfEmpAddMemberActivity_.IntentBuilder_ mIndividualBizParticipant(IndividualBizParticipant mIndividualBizParticipant) {
            return super.extra("detail", mIndividualBizParticipant);
        }

        @Override
        public SelfEmpAddMemberActivity_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

        public SelfEmpAddMemberActivity_.IntentBuilder_ postion(String postion) {
            return super.extra("postion", postion);
        }

        public SelfEmpAddMemberActivity_.IntentBuilder_ id_card_zm_path(String id_card_zm_path) {
            return super.extra("id_card_zm_path", id_card_zm_path);
        }

        public SelfEmpAddMemberActivity_.IntentBuilder_ id_card_fm_path(String id_card_fm_path) {
            return super.extra("id_card_fm_path", id_card_fm_path);
        }

    }

}
