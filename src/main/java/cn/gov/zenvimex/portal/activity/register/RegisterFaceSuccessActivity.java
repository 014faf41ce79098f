/*
 * Confirms a successful face check and ends the flow. The right-hand button in the title bar opens
 * HomeActivity_ and finishes this screen, so going back from home does not return here.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_face_success)
public class RegisterFaceSuccessActivity extends BaseActivity{
    @AfterViews
    void afterCreateView(){
        setTitleText(getResources().getString(R.string.authentication_result_title));
        setLeft(0, R.drawable.back);
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpNewActivity(HomeActivity_.class);
                finish();
            }
        });

    }
}
