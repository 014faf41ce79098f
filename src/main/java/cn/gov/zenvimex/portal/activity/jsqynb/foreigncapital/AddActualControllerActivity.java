/*
 * Collects one final actual controller record for a foreign-capital annual report and hands it
 * back to the calling screen as the "actual_controller" result. An optional detail extra prefills
 * the form. Picker fields open SelectActivity_, and onActivityResult stores each chosen code and
 * its display name in the shared foreignAnnualReportActualController. Free-text fields and the
 * radio choice are copied into that same object only when the title-bar complete button is tapped
 * and checkIsEmpty passes. The type extra sets only the title, while tzzxx picks the
 * certificate-type list and is stored as the controller type.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.adapter.jsqynb.ForeignAnnualReportActualController;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_actual_controller)
public class AddActualControllerActivity extends BaseActivity {

    /**
     * Existing record to edit; when it is null the form starts blank and the result object gets no
     * IDs.
     */
    @Extra("detail")
    ForeignAnnualReportActualController detail;

    /**
     * Selects the title: "investor", "partner" or "area"; any other value sets no title here.
     */
    @Extra("type")
    String type;

    /**
     * Compared with "1" to pick the certificate-type list in clickAction, and written unchanged as
     * the controller type on submit.
     */
    @Extra("tzzxx")
    String tzzxx;

    /**
     * Object returned to the caller. Picker codes and names land here as they are chosen, but text
     * fields and the radio flag arrive only at submit, so it is complete only after
     * setActualInvestor runs.
     */
    ForeignAnnualReportActualController foreignAnnualReportActualController = new ForeignAnnualReportActualController();

    @ViewById(R.id.et_actco_name)
    EditText etActcoName;// 最终控制人名称

    @ViewById(R.id.et_ebactcon_name)
    EditText etEbactconName;// 最终控制人英文名

    @ViewById(R.id.et_country)
    TextView etCountry;// 国籍

    @ViewById(R.id.et_actcon_type)
    TextView etActconType;// 最终控制人类别

    @ViewById(R.id.et_cer_type)
    TextView etCerType; // 证件类型

    @ViewById(R.id.et_cerno)
    EditText etCerno;// 证件号码

    @ViewById(R.id.et_actcon_mode)
    TextView etActconMode;// 控制方式

    @ViewById(R.id.radio_group_1)
    RadioGroup radioGroup1;

    @ViewById(R.id.tv_actco_name)
    TextView tvActcoName;// 最终控制人名称

    @ViewById(R.id.tv_ebactcon_name)
    TextView tvEbactconName;// 最终控制人英文名

    @ViewById(R.id.tv_country)
    TextView tvCountry;// 国籍

    @ViewById(R.id.tv_actcon_type)
    TextView tvActconType;// 最终控制人类别

    @ViewById(R.id.tv_cer_type)
    TextView tvCerType; // 证件类型

    @ViewById(R.id.tv_cerno)
    TextView tvCerno;// 证件号码

    @ViewById(R.id.tv_actcon_mode)
    TextView tvActconMode;// 控制方式

    @ViewById(R.id.tv_entactualcon)
    TextView tvEntactualcon;// 是否为实际控制人

    private boolean oneSelf = false;

    private boolean finalActual = false;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        if (type.equals("investor")) {
            setTitleText("投资者最终实际控制人信息详情");
        } else if (type.equals("partner")) {
            setTitleText("合伙人最终实际控制人信息详情");
        } else if (type.equals("area")) {
            setTitleText("最终实际控制人信息详情");
        }
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written or returned unless every field passes; on failure the screen
                // stays open with the labels of empty fields marked.
                if (checkIsEmpty()) {
                    // Must run before the intent is built, because until now the text fields and
                    // radio choice live only in the views.
                    setActualInvestor();
                    Intent intent = new Intent();
                    intent.putExtra("actual_controller", foreignAnnualReportActualController);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Without a detail the form stays empty and the result gets no invid or controlId, so the
        // caller receives a new record.
        if (detail != null) {
            initValue();
        }
    }

    private void initValue() {
        if (detail != null) {
            // Carrying both IDs over keeps the returned object tied to the record being edited.
            foreignAnnualReportActualController.setInvid(detail.getInvid());// 投资者ID
            foreignAnnualReportActualController.setControlId(detail.getControlId());// 最终实际控制人ID
            // Free-text values go only into the views, because setActualInvestor reads them back
            // at submit.
            etActcoName.setText(detail.getActcoName());// 最终控制人名称
            etEbactconName.setText(detail.getEbactconName());// 最终控制人英文名
            // Picker fields need both the shown name and the stored code, because onActivityResult
            // is the only other place these codes are set.
            etCountry.setText(detail.getCountryName());// 国籍
            foreignAnnualReportActualController.setCountry(detail.getCountry());// 国籍代码
            foreignAnnualReportActualController.setCountryName(detail.getCountryName());// 国籍名称
            etActconType.setText(detail.getActconTypeName());// 最终控制人类别
            foreignAnnualReportActualController.setActconType(detail.getActconType());// 最终控制人类别代码
            foreignAnnualReportActualController.setActconTypeName(detail.getActconTypeName());// 最终控制人类别名称
            etCerType.setText(detail.getCerTypeName()); // 证件类型
            foreignAnnualReportActualController.setCerType(detail.getCerType());// 证件类型代码
            foreignAnnualReportActualController.setCerTypeName(detail.getCerTypeName());// 证件类型名称
            etCerno.setText(detail.getCerno());// 证件号码
            etActconMode.setText(detail.getActconModeName());// 控制方式
            foreignAnnualReportActualController.setActconMode(detail.getActconMode());// 控制方式代码
            foreignAnnualReportActualController.setActconModeName(detail.getActconModeName());// 控制方式名称
            // Only "1" checks the yes button; any other value, such as "0", checks no, so a
            // prefilled form always has one choice made.
            if (detail.getEntactualcon().equals("1")) {
                // 是实际控制人
                radioGroup1.check(R.id.radio_yes_1);
            } else {
                radioGroup1.check(R.id.radio_no_1);
            }
        }
    }

    private void setActualInvestor() {
        // Text is trimmed before storing, so " abc " is returned as "abc".
        foreignAnnualReportActualController.setKzrType(tzzxx);// 控制人类型
        foreignAnnualReportActualController.setActcoName(etActcoName.getText().toString().trim());
        foreignAnnualReportActualController.setEbactconName(etEbactconName.getText().toString().trim());
        foreignAnnualReportActualController.setCerno(etCerno.getText().toString().trim());
        // The flag is written as "1" for yes and "0" otherwise; checkIsEmpty has already required
        // one of the two buttons to be checked.
        if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_yes_1) {
            foreignAnnualReportActualController.setEntactualcon("1");
        } else {
            foreignAnnualReportActualController.setEntactualcon("0");
        }
    }

    /**
     * Each picker opens SelectActivity_ with a list-type key and a request code that
     * onActivityResult maps back to the matching field.
     */
    @Click({R.id.et_country, R.id.et_actcon_type, R.id.et_cer_type, R.id.et_actcon_mode})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.et_country:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "GB");
                jumpNewActivityForResult(SelectActivity_.class, 1001, bundle1);
                break;

            case R.id.et_actcon_type:// 最终实际控制人类别
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "KZRLB");
                jumpNewActivityForResult(SelectActivity_.class, 1004, bundle4);
                break;

            case R.id.et_cer_type:// 证件类型
                // A tzzxx of "1" opens the ZRZJLX list under code 1003; any other value opens
                // FZRZJLX2 under 1005. Both codes are handled the same way, writing cerType and
                // cerTypeName, so only the offered list differs.
                if (tzzxx.equals("1")) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "ZRZJLX");
                    jumpNewActivityForResult(SelectActivity_.class, 1003, bundle3);
                } else {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "FZRZJLX2");
                    jumpNewActivityForResult(SelectActivity_.class, 1005, bundle3);
                }
                break;

            case R.id.et_actcon_mode:
                Bundle bundle6 = new Bundle();
                bundle6.putString("type", "KZRFS");
                jumpNewActivityForResult(SelectActivity_.class, 1006, bundle6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result code other than RESULT_OK, leaves the field and its
        // stored code as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Each result carries "Value" for display and name and "ValueId" for the code;
                    // a country pick, for example, shows Value in etCountry and stores ValueId as
                    // country.
                    etCountry.setText(data.getStringExtra("Value"));
                    foreignAnnualReportActualController.setCountry(data.getStringExtra("ValueId"));//国籍代码
                    foreignAnnualReportActualController.setCountryName(data.getStringExtra("Value"));//国籍名称
                    break;

                case 1003://自然人证件类型
                    etCerType.setText(data.getStringExtra("Value"));
                    foreignAnnualReportActualController.setCerType(data.getStringExtra("ValueId"));
                    foreignAnnualReportActualController.setCerTypeName(data.getStringExtra("Value"));
                    break;

                case 1004://最终实际控制人
                    etActconType.setText(data.getStringExtra("Value"));//最终控制人类别
                    foreignAnnualReportActualController.setActconType(data.getStringExtra("ValueId"));//最终控制人类别代码
                    foreignAnnualReportActualController.setActconTypeName(data.getStringExtra("Value"));//最终控制人类别名称
                    break;

                case 1005://法人证件
                    etCerType.setText(data.getStringExtra("Value"));
                    foreignAnnualReportActualController.setCerType(data.getStringExtra("ValueId"));
                    foreignAnnualReportActualController.setCerTypeName(data.getStringExtra("Value"));
                    break;

                case 1006://控制方式
                    etActconMode.setText(data.getStringExtra("Value"));
                    foreignAnnualReportActualController.setActconMode(data.getStringExtra("ValueId"));// 控制方式代码
                    foreignAnnualReportActualController.setActconModeName(data.getStringExtra("Value"));// 控制方式名称
                    break;
            }
        }
    }

    /**
     * Checks every field and marks each empty one, returning true only when all are filled.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;

        // Every label is first passed to setAnnualFinishColor, so on a repeat tap only the labels
        // of fields that are still empty are passed on to setUnfinishedColor.
        setAnnualFinishColor(tvActcoName);
        setAnnualFinishColor(tvEbactconName);
        setAnnualFinishColor(tvCountry);
        setAnnualFinishColor(tvActconType);
        setAnnualFinishColor(tvCerType);
        setAnnualFinishColor(tvCerno);
        setAnnualFinishColor(tvActconMode);
        setAnnualFinishColor(tvEntactualcon);

        // The checks run without an early return, so all gaps are marked at once. With both name
        // and country empty, both labels are marked, one tip is shown and false is returned.
        if (etActcoName.getText().toString().isEmpty()) {
            setUnfinishedColor(tvActcoName);
            isFinish = false;
        }

        if (etEbactconName.getText().toString().isEmpty()) {
            setUnfinishedColor(tvEbactconName);
            isFinish = false;
        }

        if (etCountry.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCountry);
            isFinish = false;
        }

        if (etActconType.getText().toString().isEmpty()) {
            setUnfinishedColor(tvActconType);
            isFinish = false;
        }

        if (etCerType.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCerType);
            isFinish = false;
        }

        if (etCerno.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCerno);
            isFinish = false;
        }

        if (etActconMode.getText().toString().isEmpty()) {
            setUnfinishedColor(tvActconMode);
            isFinish = false;
        }

        // getCheckedRadioButtonId returns -1 when no button is checked, which fails this test.
        // Only a form opened without a detail can reach this state, since initValue always checks
        // one button.
        if (radioGroup1.getCheckedRadioButtonId() != R.id.radio_yes_1 && radioGroup1.getCheckedRadioButtonId() != R.id.radio_no_1) {
            setUnfinishedColor(tvEntactualcon);
            isFinish = false;
        }


        // The tip is shown once, however many fields are empty.
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        }
        return isFinish;
    }

}
