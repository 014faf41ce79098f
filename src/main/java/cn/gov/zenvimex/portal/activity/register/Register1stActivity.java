/*
 * First registration step: validates a phone number and starts the SMS step. On a valid tap it
 * builds a Register object carrying the raw phone text, the title shown by the next screen and SMS
 * type "1". It passes the object serialized under "Register", the key Register2ndActivity reads as
 * its extra. No type is set here, so the next screen's branch on type "2" works from whatever the
 * Register holds otherwise.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.util.ActivityStack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 注册的第一步输入手机号
 */
@EActivity(R.layout.activity_register_fst)
public class Register1stActivity extends BaseActivity {
    @ViewById(R.id.edit_phone)
    EditText editPhone;

    @AfterViews
    void afterCreateView(){
        setTitleText(getResources().getString(R.string.register_title));
        setLeft(0,R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
    }
    @Click(R.id.start_layout)
    public void clickAction(View view){
        switch (view.getId()){
            case R.id.start_layout:
                if(checkIsEmpty()){
                    Bundle bundle = new Bundle();
                    Register register = new Register();
                    // The text is passed untrimmed, since checkIsEmpty has already required
                    // exactly 11 characters.
                    register.setPhone(editPhone.getText().toString());
                    register.setTitle("注册");
                    register.setSmsType("1");
                    bundle.putSerializable("Register",register);
                    jumpNewActivity(Register2ndActivity_.class, bundle);
                }
                break;
        }
    }

    /**
     * 输入合格性判断
     */
    private boolean checkIsEmpty()
    {
        // Returns true only when the raw text has exactly 11 characters. The length is checked
        // first, so empty input, with length 0, gets the length tip.
        boolean bRtn=false;
        boolean isFinish=true;
        if (editPhone.getText().toString().isEmpty())
        {
            isFinish=false;
        }

        if (editPhone.getText().toString().length() != 11)
        {
            tip(R.string.input_phone_length);
        }
        else if (!isFinish)
        {
            tip(R.string.input_phone);
        }
        else
        {
            bRtn=true;
        }

        return bRtn;
    }
}
