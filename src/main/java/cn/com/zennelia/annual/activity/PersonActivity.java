/*
 * Shows the logged-in company's profile read from shared preferences: name, registration number,
 * enterprise type, liaison ID, liaison name, a masked phone number and the app version. Its rows
 * open the change-liaison screen and the about screen (passed the shown version text), or a logout
 * confirmation that calls ActivityStack's finishAllActivity and then opens the login screen.
 */
package cn.com.zennelia.annual.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.util.ActivityStack;
import cn.com.zennelia.annual.util.CustomDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_person)
public class PersonActivity extends BaseActivity {

    @ViewById(R.id.version)
    TextView version;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.liaisonCertNo)
    TextView liaisonCertNo;
    @ViewById(R.id.LIAISON_MAN)
    TextView LIAISON_MAN;
    @ViewById(R.id.LIAISON_PHONE)
    TextView LIAISON_PHONE;
    @ViewById(R.id.EnterpriseType)
    TextView EnterpriseType;

    @AfterViews
    void createview() {
        setLeft(0,R.drawable.back);
        setTitleText(R.string.person_title);
        corpName.setText(preferences.getString("CORP_NAME",""));
        regNo.setText(preferences.getString("regNo",""));
        // One specific stored enterprise type is shown under a different label; every other type
        // is shown as stored.
        if(preferences.getString("EnterpriseType","").equals("外商投资企业"))
        EnterpriseType.setText("非私营公司");
        else EnterpriseType.setText(preferences.getString("EnterpriseType",""));
        liaisonCertNo.setText(preferences.getString("liaisonCertNo",""));
        LIAISON_MAN.setText(preferences.getString("LIAISON_MAN",""));
        String phone = preferences.getString("LIAISON_PHONE","");
        // The regex only matches when all 11 characters are digits, keeping the first three and
        // last four, e.g. "12345678901" becomes "123****8901". Any other phone text is shown
        // unchanged.
        if(phone.length() == 11){
            LIAISON_PHONE.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        }else LIAISON_PHONE.setText(phone);

        try {
            // Shown as "V" + versionName + "#" + versionCode, e.g. "V1.2#5"; if the lookup throws,
            // the label keeps its layout text.
            version.setText("V"+getVersionName() +"#"+ getVersionCode());
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }
    private int getVersionCode() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        int version = packInfo.versionCode;
        return version;
    }

    @Click({R.id.layout_change,R.id.layout_about,R.id.layout_logout})
    void clickAction(View view){
        switch (view.getId()){
            case R.id.layout_change:
                jumpNewActivity(ChangeLiaisonManActivity_.class);
                break;
            case R.id.layout_about:
                // The about screen receives the version exactly as displayed, so its format
                // follows the label text set above.
                Bundle bundle = new Bundle();
                bundle.putString("version_code",version.getText().toString());
                jumpNewActivity(AboutActivity_.class, bundle);

                break;
            case R.id.layout_logout:
                promptDialog();
                break;
        }
    }

    /**
     * The logout action is attached to the negative button labelled yes, and the positive button
     * labelled no only dismisses the dialog.
     */
    void promptDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.logout);
        builder.edtshow(false);
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityStack.getInstance().finishAllActivity();
                jumpNewActivity(LoginActivity_.class);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("two").show();
    }
}
