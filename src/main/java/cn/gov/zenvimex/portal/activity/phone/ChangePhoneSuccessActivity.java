/*
 * Final screen of the change-phone flow, opened after the server accepts the new number. It adds
 * itself to ActivityStack like the earlier screens, and its complete button calls finishActivities
 * on that same shared stack.
 */
package cn.gov.zenvimex.portal.activity.phone;

import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.util.ActivityStack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_change_phone_success)
public class ChangePhoneSuccessActivity extends BaseActivity {

    @AfterViews
    void createView() {
        setTitleText(getString(R.string.change_phone_number));
        setLeft(0, R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
    }

    @Click(R.id.btn_complete)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                ActivityStack.getInstance().finishActivities();
                break;
        }
    }
}
