package cn.gov.zenvimex.portal.activity.declare;

import android.view.View;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 名称自主申报, first step, for a 农民专业合作社 (adminMain "02"): the enterprise form without branch and
 * currency (EnterpriseDeclare1stActivity decides by adminMain).
 */
@EActivity(R.layout.activity_enterprise_declare_1st)
public class FarmerDeclare1stActivity extends EnterpriseDeclare1stActivity {

    @AfterViews
    void afterViews() {
        bindViews();
        createview();
    }

    @Click({R.id.layout_company_type, R.id.layout_place, R.id.layout_tradeDiction, R.id.layout_regionalism,
            R.id.layout_organizeMode, R.id.currency_1, R.id.corp_name_input})
    void click(View view) {
        clickAction(view);
    }
}
