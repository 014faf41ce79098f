/*
 * Completion screen reached after a plain sign-up succeeds. The back arrow and the complete button
 * do the same thing: they close every activity held by ActivityStack, open the login page and
 * finish this screen.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.LoginActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.util.ActivityStack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_register_fth)
public class Register6thActivity extends BaseActivity {


    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.register_title));
        // The back arrow is overridden, so leaving this screen goes to login instead of the
        // previous registration step.
        setLeft(0, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishAllActivity();
                jumpNewActivity(LoginActivity_.class);
                finish();
            }
        });

    }

    @Click(R.id.complate_btn)
    public void clickAction(View view) {
        switch (view.getId()) {
            case R.id.complate_btn:
                ActivityStack.getInstance().finishAllActivity();
                jumpNewActivity(LoginActivity_.class);
                finish();
                break;
        }
    }


}
