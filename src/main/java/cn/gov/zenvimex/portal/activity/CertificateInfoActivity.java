/*
 * A static info screen: once the views are injected, it sets its title from a string resource and
 * shows a back icon.
 */
package cn.gov.zenvimex.portal.activity;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_certificate_info)
public class CertificateInfoActivity extends BaseActivity {

    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.certificate_depart_title));
        setLeft(0, R.drawable.back);


    }


}
