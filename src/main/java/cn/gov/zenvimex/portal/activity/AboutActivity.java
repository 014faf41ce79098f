/*
 * Shows the app's version on an about screen. Once the views are injected, createview sets the
 * back icon and the title. It then reads the installed package's version name and writes it, with
 * "V" in front, into the version text view.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(AboutActivity.class);

    @ViewById(R.id.version)
    TextView version;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("关于");
        // If reading the package info fails, the error is logged and setText is never called, so
        // the screen still opens without the version text.
        try {
            version.setText("V" + getVersionName());
        } catch (Exception e) {
            logger.error("createView error!");
        }


    }


    /**
     * 返回当前程序版本名
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

}
