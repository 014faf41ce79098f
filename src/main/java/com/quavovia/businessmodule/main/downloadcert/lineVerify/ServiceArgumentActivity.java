/*
 * Shows the certificate application agreement with a title and a back button. Both the accept
 * button and the back button only finish the activity, so nothing is recorded and control returns
 * to the caller.
 */
package com.quavovia.businessmodule.main.downloadcert.lineVerify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;

public class ServiceArgumentActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_service_argument);
        setRightBtnGone();
        setTitleText("数字证书申请协议书", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");

        Button agree = (Button) findViewById(R.id.service_argument_accept);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing returns to the IDVerification screen that opened the agreement.
                finish();
            }
        });
    }

    @Override
    protected void onLeftClick() {
        // Going back closes the screen just as accepting does.
        finish();
    }
}
