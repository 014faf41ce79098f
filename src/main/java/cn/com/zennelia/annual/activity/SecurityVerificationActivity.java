/*
 * Shows a screen titled with the security verification text once its layout is injected, and does
 * nothing else.
 */
package cn.com.zennelia.annual.activity;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_security_verification)
public class SecurityVerificationActivity extends BaseActivity {
    @AfterViews
    void createview(){
        setTitleText("安全验证");
    }
}
