/*
 * Shows the logged-in account's profile and offers logout, an about page and the liaison-change
 * page. All profile fields are read from `preferences` in `createview`, together with the app's
 * version name and code. `createview` also registers the activity on `ActivityStack`, so the
 * logout confirmation can close it along with the other stacked screens. The logout confirmation
 * then clears the in-memory report and part of the stored info, and opens the login screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心.
 */
@EActivity(R.layout.activity_person)
public class PersonActivity extends BaseActivity {

    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.EnterpriseType)
    TextView enterpriseType;//主体类型
    @ViewById(R.id.liaisonCertNo)
    TextView liaisonCertNo;//证件号码

    @ViewById(R.id.LIAISON_MAN)
    TextView liaisonMan;
    @ViewById(R.id.LIAISON_PHONE)
    TextView liaisonPhone;
    @ViewById(R.id.version)
    TextView version;


    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.person_title);
        // Registered here so that `finishActivities()` in `promptDialog` closes this screen too.
        ActivityStack.getInstance().addActivityList(this);

        corpName.setText(preferences.getString("CORP_NAME", ""));
        regNo.setText(preferences.getString("regNo", ""));

        // Four specific stored type values are shown under replacement labels: one maps alone and
        // two share a label. Any other value is shown verbatim, and a missing key shows empty
        // text.
        if (preferences.getString("EnterpriseType", "").equals("外商投资企业")) {
            enterpriseType.setText("非私营公司");
        } else if (preferences.getString("EnterpriseType", "").equals("外商投资合伙企业")
                || preferences.getString("EnterpriseType", "").equals("非公司外商投资企业") ) {
            enterpriseType.setText("非私营其他企业");
        } else if(preferences.getString("EnterpriseType", "").equals("外国企业经营活动")){
            enterpriseType.setText("非私营分支机构");
        } else {
            enterpriseType.setText(preferences.getString("EnterpriseType", ""));
        }

        liaisonCertNo.setText(preferences.getString("liaisonCertNo", ""));
        liaisonMan.setText(preferences.getString("LIAISON_MAN", ""));
        String phone = preferences.getString("LIAISON_PHONE", "");
        liaisonPhone.setText(phone);

        // Displays "V<name>#<code>". If package lookup throws, the error is only logged and the
        // version view keeps its layout text.
        try {
            version.setText("V" + getVersionName() + "#" + getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前程序的版本名
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // A null `versionName` would appear as the text "null" in the concatenated label.
        String version = packInfo.versionName;
        return version;
    }

    /**
     * 获取当前程序的版本号
     */
    private int getVersionCode() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        int version = packInfo.versionCode;
        return version;
    }


    @Click({R.id.layout_logout, R.id.layout_about, R.id.layout_change})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout_logout:
                promptDialog();
                break;
            case R.id.layout_about:
                jumpNewActivity(AboutAnnualActivity_.class);
                break;
            case R.id.layout_change:
                jumpNewActivity(ChangeLiaisonManActivity_.class);
                break;
        }
    }


    void promptDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.logout);
        builder.edtshow(false);
        // The negative button, labelled sure, performs the logout. The positive button, labelled
        // cancel, only dismisses the dialog.
        builder.setNegativeButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // First closes every stacked activity, then drops the cached report and clears
                // part of the stored info, and only then starts login.
                ActivityStack.getInstance().finishActivities();
                annualReportInfo = null;
                SharedPredUtil.clearInfoPart(context);
                jumpNewActivity(LoginAnnualActivity_.class);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("two").show();
    }

}
