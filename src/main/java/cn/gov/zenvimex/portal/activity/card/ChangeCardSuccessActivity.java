/*
 * Result page after a successful ID card replacement; its finish button opens the home screen and
 * closes this page.
 */
package cn.gov.zenvimex.portal.activity.card;

import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**更换证件结果(成功)
 *
 */
@EActivity(R.layout.activity_change_card_success)
public class ChangeCardSuccessActivity extends BaseActivity {

    @AfterViews
    void createview(){
        setLeft(0, R.drawable.back);
        setTitleText("证件详情");

    }
    @Click(R.id.complate_btn)
    public void clickAction(View view){
        switch (view.getId()){
            case R.id.complate_btn:
                // Starting home before finish removes this result page from the back stack, so
                // pressing back from home does not return here.
                jumpNewActivity(HomeActivity_.class);
                finish();
                break;
        }
    }
}
