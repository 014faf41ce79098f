/*
 * Shows the certificate screen with a title and back icon, and opens the certificate detail screen
 * when the certificate row is tapped.
 */
package cn.gov.zenvimex.portal.activity;

import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_mycertificate)
public class MyCertificateActivity extends BaseActivity {
    @AfterViews
    void afterCreateView(){
        setTitleText(getResources().getString(R.string.my_certificate_title));
        setLeft(0, R.drawable.back);
    }
    /**
     * Clicks are told apart by view id, and only certificate_layout has a case.
     */
    @Click({R.id.certificate_layout,R.id.no_login_layout})
    public void clickAction(View view){
        switch (view.getId()){
            case R.id.certificate_layout:
                jumpNewActivity(CertificateInfoActivity_.class);
                break;
        }
    }
}
