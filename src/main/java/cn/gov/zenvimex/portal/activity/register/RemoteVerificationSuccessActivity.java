/*
 * Tells the user that remote verification succeeded and that an account was created under their
 * phone number, then sends them home. The number comes from the "phone" intent extra and is built
 * into the first tip. The completion button opens HomeActivity_ and finishes this screen.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.view.View;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 远程核验结果成功页面
 */
@EActivity(R.layout.activity_remote_verification_4th)
public class RemoteVerificationSuccessActivity extends BaseActivity {
    @ViewById(R.id.tv_tip_one)
    TextView tvTipOne;
    @ViewById(R.id.tv_tip_two)
    TextView tvTipTwo;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("远程核验");
        // If the extra is missing this is null, and string concatenation writes the word null into
        // the message.
        String phone=getIntent().getStringExtra("phone");
        tvTipOne.setText("系统已自动为您注册了App账号，用户名为" + phone + ",密码以通过短信发送至您的手机;" +
                "核验成功即通过了实名认证，使用上述账号登录App即可下载个人数字证书，使用电子签名功能办理登记业务。");
    }
    @Click(R.id.complate_btn)
    public void clickAction(View view) {
        switch (view.getId()){
            case R.id.complate_btn:
                //完成
                jumpNewActivity(HomeActivity_.class);
                finish();

                break;
            default:
                break;
        }
    }
}
