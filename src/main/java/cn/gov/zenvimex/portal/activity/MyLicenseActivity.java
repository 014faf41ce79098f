/*
 * Shows the license screen, but on the first visit it hands off to DownloadLicenseActivity
 * instead. A stored download tag tells a first visit apart from later ones.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mylicense)
public class MyLicenseActivity extends BaseActivity { @ViewById(R.id.scroller) ScrollView scroller;

    @AfterViews
    void afterCreateView(){


        setTitleText(getResources().getString(R.string.my_license_title));
        setLeft(0, R.drawable.back);

        boolean tag = SharedPredUtil.getDownLoadTag(context);
        if(tag == false){
            // The tag is written before the download screen starts, so the next run of
            // afterCreateView takes the else branch and shows the scroll view.
            SharedPredUtil.setDownLoadTag(context);

            Intent intentLicense = new Intent();
            Bundle bundleLicense = new Bundle();
            bundleLicense.putString("societyCode", "ZZJGD0000000000000");
            bundleLicense.putString("companyName","演示企业");
            bundleLicense.putString("phone", "13800000000");
            // returnPath names this activity's generated class, and all four values travel as one
            // Bundle under the "bundle" extra.
            bundleLicense.putString("returnPath", "cn.gov.zenvimex.portal.activity.MyLicenseActivity_");
            intentLicense.putExtra("bundle", bundleLicense);
            intentLicense.setClass(getApplication(), DownloadLicenseActivity.class);
            startActivity(intentLicense);


        }else{
            scroller.setVisibility(View.VISIBLE);
        }

    }
}
