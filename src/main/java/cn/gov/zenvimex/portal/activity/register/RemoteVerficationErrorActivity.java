/*
 * Shows that a remote check failed and offers one retry button. The button only finishes this
 * screen, with no result set, so the user lands back on whichever screen started the check.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.view.View;
import android.widget.Button;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 远程核验失败页面
 */
@EActivity(R.layout.activity_remote_verfication_5th)
public class RemoteVerficationErrorActivity extends BaseActivity {
    @ViewById(R.id.again_btn)
    Button againBtn;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("远程核验结果");
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
