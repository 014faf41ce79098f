/*
 * Wires PersonFragment to its layout. It inflates fragment_person when the parent supplies no
 * view, finds each annotated view by id, attaches click and long-click listeners that forward to
 * clickAction and doubleClick, and then calls afterCreatView. The fragment lifecycle sets the
 * order: onCreate registers this instance with its own OnViewChangedNotifier, onCreateView keeps
 * the root in contentView_, and onViewCreated fires the notifier, which calls onViewChanged.
 * onDestroyView clears every view reference so that nothing outlives the destroyed hierarchy.
 */
package cn.gov.zenvimex.portal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonFragment_
    extends PersonFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own only while init_ and the
        // superclass onCreate run. Registration therefore lands on onViewChangedNotifier_, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, so lookups in those
        // windows bind nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_person, unattached, when the superclass returns no
        // view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_person, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the root and the bound views lets the old hierarchy be collected while the
        // fragment instance lives on; they are bound again on the next onViewCreated.
        contentView_ = null;
        name = null;
        orgdeptname = null;
        version = null;
        phone = null;
        exit_login_layout = null;
        certified_no = null;
        certified_yes = null;
        textCacheSize = null;
        version_text = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the root view exists, so internalFindViewById can find
        // its children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonFragment_.FragmentBuilder_ builder() {
        return new PersonFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // All nine annotated fields are bound first, so afterCreatView and clickAction can use
        // them.
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        orgdeptname = ((TextView) hasViews.internalFindViewById(R.id.text_orgname_deptname));
        version = ((TextView) hasViews.internalFindViewById(R.id.version));
        phone = ((TextView) hasViews.internalFindViewById(R.id.phone));
        exit_login_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.exit_login_layout));
        certified_no = ((TextView) hasViews.internalFindViewById(R.id.certified_no));
        certified_yes = ((TextView) hasViews.internalFindViewById(R.id.certified_yes));
        textCacheSize = ((TextView) hasViews.internalFindViewById(R.id.textCacheSize));
        version_text = ((TextView) hasViews.internalFindViewById(R.id.version_text));
        {
            View view = hasViews.internalFindViewById(R.id.person_info_layout);
            View view_license_layout = hasViews.internalFindViewById(R.id.license_layout);
            View view_card_layout = hasViews.internalFindViewById(R.id.card_layout);
            View view_layout_feedback = hasViews.internalFindViewById(R.id.layout_feedback);
            View view_layout_version = hasViews.internalFindViewById(R.id.layout_version);
            View view_layout_safety_center = hasViews.internalFindViewById(R.id.layout_safety_center);
            View view_layout_cache = hasViews.internalFindViewById(R.id.layout_cache);
            // Each listener is attached only if its view exists in the layout; a missing id is
            // skipped silently.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
            if (view_license_layout!= null) {
                view_license_layout.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
            if (view_card_layout!= null) {
                view_card_layout.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
            if (view_layout_feedback!= null) {
                view_layout_feedback.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
            if (view_layout_version!= null) {
                view_layout_version.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
                // Returning true consumes the long press, so the version row's click handler does
                // not also run.
                view_layout_version.setOnLongClickListener(new View.OnLongClickListener() {


                    public boolean onLongClick(View view) {
                        PersonFragment_.this.doubleClick(view);
                        return true;
                    }

                }
                );
            }
            if (view_layout_safety_center!= null) {
                view_layout_safety_center.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
            if (view_layout_cache!= null) {
                view_layout_cache.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
            // The logout row and the uncertified label reuse their bound fields instead of a fresh
            // lookup.
            if (exit_login_layout!= null) {
                exit_login_layout.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
            if (certified_no!= null) {
                certified_no.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PersonFragment_.this.clickAction(view);
                    }

                }
                );
            }
        }
        // Called last, so every field and listener is ready before the page is filled in.
        afterCreatView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PersonFragment_.FragmentBuilder_, PersonFragment>
    {


        @Override
        public PersonFragment build() {
            // build returns the generated subclass with the builder's arguments, so the instance
            // is wired the same way as one from getInstance.
            PersonFragment_ fragment_ = new PersonFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
