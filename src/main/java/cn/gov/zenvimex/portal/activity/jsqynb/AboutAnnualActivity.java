/*
 * Shows the annual report's about screen: once views are bound, it puts a back icon on the left of
 * the title bar and sets the about title.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_annual)
public class AboutAnnualActivity extends BaseActivity {

    @ViewById(R.id.version)
    TextView version;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.about_title);
    }



}
