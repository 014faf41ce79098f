/*
 * Shows a splash layout for one second, then opens either the annual-report screen or its login
 * screen, depending on the stored isLogin flag, and closes itself.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

public class SplashReportActivity extends BaseActivity {
    private static final int SWITCH_LOGINACTIVITY = 1000;

    /**
     * The handler uses the main thread's looper; the delayed message posted in onCreate is the
     * only trigger for navigation.
     */
    public Handler mtHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_LOGINACTIVITY:
                    Intent mtIntent = new Intent();
                    // A missing isLogin entry counts as logged out, so a first run goes to the
                    // login screen.
                    if (preferences.getBoolean("isLogin", false)) {
                        mtIntent.setClass(SplashReportActivity.this, AnnualActivity_.class);
                    } else {
                        mtIntent.setClass(SplashReportActivity.this, LoginAnnualActivity_.class);
                    }
                    startActivity(mtIntent);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_report);
        mtHandler.sendEmptyMessageDelayed(SWITCH_LOGINACTIVITY, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending switch, so leaving the splash early does not start the next screen
        // from a destroyed activity.
        mtHandler.removeMessages(SWITCH_LOGINACTIVITY);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        System.exit(0);
    }

}
