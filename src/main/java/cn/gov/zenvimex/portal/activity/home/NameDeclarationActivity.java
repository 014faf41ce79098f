/*
 * Lets the user pick one of three declaration subject kinds and opens the matching first
 * declaration screen. A single NameDeclarationInfo held by the activity is stamped with a code and
 * a display name for the chosen kind. It is then put in a Bundle under the key nameDeclarationInfo
 * and handed to jumpNewActivity with the target screen.
 */
package cn.gov.zenvimex.portal.activity.home;

import android.os.Bundle;
import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.declare.EnterpriseDeclare1stActivity_;
import cn.gov.zenvimex.portal.activity.declare.FarmerDeclare1stActivity_;
import cn.gov.zenvimex.portal.activity.declare.IndividualDeclare1stActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.NameDeclarationInfo;
import cn.gov.zenvimex.portal.util.ActivityStack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_name_declaration)
public class NameDeclarationActivity extends BaseActivity {
    /**
     * One instance is reused across clicks. Each click overwrites both the admin-main code and the
     * name before the object goes into the Bundle, so the latest choice is what gets sent.
     */
    private final NameDeclarationInfo nameDeclarationInfo = new NameDeclarationInfo();
    @AfterViews
    void createview() {
        ActivityStack.getInstance().addActivityList(this);
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.name_declaration_title));

    }

    /**
     * Layouts map to codes as follows: layout_1 gives 03, layout_2 gives 02 and layout_3 gives 01.
     * The Bundle key nameDeclarationInfo is the only hand-off to the next screen.
     */
    @Click({R.id.layout_2, R.id.layout_3,R.id.layout_1})
    void clickAction(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.layout_2:
                nameDeclarationInfo.setAdminMain( "02");
                nameDeclarationInfo.setAdminMainName("农民专业合作社 ");
                bundle = new Bundle();
                bundle.putSerializable("nameDeclarationInfo", nameDeclarationInfo);
                jumpNewActivity(FarmerDeclare1stActivity_.class, bundle);
                break;
                case R.id.layout_3:
                nameDeclarationInfo.setAdminMain( "01");
                nameDeclarationInfo.setAdminMainName("个体工商户");
                bundle = new Bundle();
                bundle.putSerializable("nameDeclarationInfo", nameDeclarationInfo);
                jumpNewActivity(IndividualDeclare1stActivity_.class,bundle);
                break;
            case R.id.layout_1:
                //企业
                nameDeclarationInfo.setAdminMain( "03");
                nameDeclarationInfo.setAdminMainName("企业（含内资、外资）");
                bundle = new Bundle();
                bundle.putSerializable("nameDeclarationInfo", nameDeclarationInfo);
                jumpNewActivity(EnterpriseDeclare1stActivity_.class, bundle);
                break;
        }
    }
}
