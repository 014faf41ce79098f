package cn.gov.zenvimex.portal.activity.declare;

import cn.gov.zenvimex.portal.R;

import org.androidannotations.annotations.EActivity;

/**
 * 名称自主申报, first step, for a 个体工商户 (adminMain "01"): the enterprise form without branch and
 * currency (EnterpriseDeclare1stActivity decides by adminMain).
 */
@EActivity(R.layout.activity_enterprise_declare_1st)
public class IndividualDeclare1stActivity extends EnterpriseDeclare1stActivity {
}
