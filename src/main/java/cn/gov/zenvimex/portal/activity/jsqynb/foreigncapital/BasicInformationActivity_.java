/*
 * Binds the basic-information form's views onto the fields of BasicInformationActivity and lets
 * other screens start it through a fluent intent builder. During onCreate, this activity's own
 * OnViewChangedNotifier is made the current one just long enough for init_ to register the
 * activity as a listener, and then the previous notifier is restored. Setting the content view
 * afterwards fires notifyViewChanged. That calls onViewChanged, which looks up every view,
 * attaches click handlers to the picker fields and finally calls createview. IntentBuilder_
 * remembers the caller's context or fragment, so a result comes back to whichever object started
 * the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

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

public final class BasicInformationActivity_ extends BasicInformationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, and every setContentView overload fires it, so the view
     * lookups rerun whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BasicInformationActivity_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier makes this instance's notifier the current one and returns the old one,
        // so the registration inside init_ lands on this activity's notifier and not on another
        // screen's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations elsewhere are not routed to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, so the inherited view fields are not bound until this
        // point; createview therefore also runs only after super.onCreate.
        setContentView(R.layout.activity_basic_information);
    }

    /**
     * Implements HasViews so that onViewChanged can look up views through this activity; the
     * caller casts the result to the view type it expects.
     */
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        // Adds this activity to whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload calls the platform first and then notifies listeners, so the views are rebound
     * whichever form is used.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // The notification comes after the platform call so that the lookups see the new view
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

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

    /**
     * Looks up each form view by id into the inherited fields and then wires the clicks; a lookup
     * returns null when the id is absent from the current layout.
     */
    public void onViewChanged(HasViews hasViews)
    {
        radioGroup1 = (RadioGroup)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.radio_group_1);
        radioGroup2 = (RadioGroup)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.radio_group_2);
        radioGroup3 = (RadioGroup)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.radio_group_3);
        radioGroup4 = (RadioGroup)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.radio_group_4);
        radioGroup5 = (RadioGroup)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.radio_group_5);
        radioGroup6 = (RadioGroup)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.radio_group_6);
        radioGroup7 = (RadioGroup)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.radio_group_7);
        tvEnentName = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_enent_name);
        etEnentName = (EditText)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_enent_name);
        tvOpsCope = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_ops_cope);
        etOpsCope = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_ops_cope);
        tvListent = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_listent);
        llCompanyType = (LinearLayout)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.ll_company_type);
        tvListType = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_list_type);
        etListType = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_list_type);
        tvPublicCompany = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_public_company);
        tvFuninstitutions = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_funinstitutions);
        llOrganizationType = (LinearLayout)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.ll_organization_type);
        tvFuninsType = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_funins_type);
        etFuninsType = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_funins_type);
        tvRdcent = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_rdcent);
        tvSubcomrdcentNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_subcomrdcent_num);
        etSubcomrdcentNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_subcomrdcent_num);
        tvRddivNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_rddiv_num);
        etRddivNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_rddiv_num);
        tvForeigninvType = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_foreigninv_type);
        etForeigninvType = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_foreigninv_type);
        llSubsidiary = (LinearLayout)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.ll_subsidiary);
        tvSubCompany = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_sub_company);
        etSubCompany = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_sub_company);
        tvForeemNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_foreem_num);
        etForeemNum = (EditText)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_foreem_num);
        tvUniaboempNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_uniaboemp_num);
        etUniaboempNum = (EditText)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_uniaboemp_num);
        tvCurYearSalary = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_cur_year_salary);
        etCurYearSalary = (EditText)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_cur_year_salary);
        tvDemdepauthNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_demdepauth_num);
        etDemdepauthNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_demdepauth_num);
        tvOutdepauthNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_outdepauth_num);
        etOutdepauthNum = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.et_outdepauth_num);
        tvLeindependentrd = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_leindependentrd);
        llIndependentLegalPerson = (LinearLayout)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.ll_independent_legal_person);
        tvSubcomrdcent = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_subcomrdcent);
        llBranchOffice = (LinearLayout)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.ll_branch_office);
        llBranchOfficeCount = (LinearLayout)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.ll_branch_office_count);
        tvIndeprdDiv = (TextView)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.tv_indeprd_div);
        llIndependentOfficeCount = (LinearLayout)hasViews.internalFindViewById(cn.gov.zenvimex.portal.R.id.ll_independent_office_count);
        // The null checks skip wiring when the layout lacks a field, so a layout without one of
        // these ids does not cause a NullPointerException here.
        if(etOpsCope != null)
            etOpsCope.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    // All five picker fields route to the same clickAction, passing the view that
                    // was clicked.
                    clickAction(view);
                }

            });
        if(etListType != null)
            etListType.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickAction(view);
                }

            });
        if(etFuninsType != null)
            etFuninsType.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickAction(view);
                }

            });
        if(etForeigninvType != null)
            etForeigninvType.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickAction(view);
                }

            });
        if(etSubCompany != null)
            etSubCompany.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickAction(view);
                }

            });
        // Runs only after every field above has been assigned, so createview can use them.
        createview();
    }

    /**
     * Builder for starting this activity; the optional fragment fields decide which object
     * launches it, so the result is delivered back to that fragment or activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Picks the launcher in a fixed order: support fragment, then framework fragment, then an
         * Activity context, and otherwise a plain start. A non-Activity context such as an
         * application context cannot receive a result, so the requestCode is not used in that last
         * case.
         */
        public PostActivityStarter startForResult(int requestCode)
        {
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if(fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            // Context path: neither fragment field is set, so startForResult falls through to the
            // context branches.
            super(context, BasicInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // Uses the fragment's host activity as the context but keeps the fragment, so the
            // result returns to the fragment.
            super(fragment.getActivity(), BasicInformationActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), BasicInformationActivity_.class);
            // Support-library variant; it is checked first in startForResult.
            this.fragmentSupport_ = fragment;
        }
    }

}
