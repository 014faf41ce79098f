/*
 * Result page shown when provinceVerify reports a failed ID card replacement; its only action
 * closes the page and returns to the screen below it.
 */
package cn.gov.zenvimex.portal.activity.card;

import android.view.View;
import android.widget.Button;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 更换证件结果(失败)
 *
 */
@EActivity(R.layout.activity_change_card_error)
public class ChangeCardErrorActivity extends BaseActivity {

    @ViewById(R.id.again_btn)
    Button againBtn;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("更换证件结果");
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing reveals the activity underneath, such as the form page that opened
                // this one.
                finish();
            }
        });

    }
}
