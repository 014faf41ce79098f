/*
 * Edits one stakeholder record (a NameStockInfo) and hands it back to the caller as an activity
 * result. createview reads the "type", "postion" and "people_type" extras: "update" prefills the
 * form from a passed record, and any other type starts a fresh record with a default country id.
 * The picker rows launch selection screens whose replies, matched by request code in
 * onActivityResult, write both display name and id into the shared nameStockInfo. The right-hand
 * button runs checkIsEmpty, which copies the typed fields into the same record before it is
 * returned with the unchanged "postion" extra.
 */
package cn.gov.zenvimex.portal.activity.declare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.SelectTypeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.NameStockInfo;
import cn.gov.zenvimex.portal.util.ActivityStack;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_investor)
public class InvestorActivity extends BaseActivity {

    @ViewById(R.id.stockName_t)
    TextView stockName_t;
    @ViewById(R.id.stockName)
    EditText stockName;
    @ViewById(R.id.stockType_t)
    TextView stockType_t;
    @ViewById(R.id.stockType)
    TextView stockType;
    @ViewById(R.id.country_t)
    TextView country_t;
    @ViewById(R.id.country)
    TextView country;
    @ViewById(R.id.certificateType_t)
    TextView certificateType_t;
    @ViewById(R.id.certificateType)
    TextView certificateType;
    @ViewById(R.id.certificateNo_t)
    TextView certificateNo_t;
    @ViewById(R.id.certificateNo)
    EditText certificateNo;

    //选择
    private OptionsPickerView Options;
    /**
     * Backing list for the local options picker; initOptionPlaceValue refills it on each call and
     * the selection listener indexes into it, so it must not change while a picker is open.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * "update" selects prefill from the passed record; any other value, such as the "add" sent by
     * the list screen, treats the record as new.
     */
    @Extra("type")
    String type;

    /**
     * Arrives as a string index and is passed back untouched; this screen never parses it.
     */
    @Extra("postion")
    String postion;

    /**
     * Only affects labels here: "1" and "2" choose their own title and type-row label, and every
     * other value falls through to the third set.
     */
    @Extra("people_type")
    String people_type;

    /**
     * The record returned to the caller. Picker replies write into it as they arrive, while typed
     * text reaches it only in checkIsEmpty, so before completion its name and certificate number
     * are stale.
     */
    private NameStockInfo nameStockInfo = new NameStockInfo();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        if (people_type.equals("1")) {
            setTitleText(getString(R.string.investor_manage_title));
            stockType_t.setText("投资人类型");
        } else if (people_type.equals("2")) {
            setTitleText(getString(R.string.operator_title));
            stockType_t.setText("经营者类型");
        } else {
            setTitleText("设立人");
            stockType_t.setText("设立人类型");
        }
        ActivityStack.getInstance().addActivityList(this);
        setRight(R.string.complate, 0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishes only when every field is filled; otherwise checkIsEmpty has already
                // marked the missing labels and shown a tip, and the screen stays open.
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("investor", nameStockInfo);
                    intent.putExtra("postion", postion);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        if (type.equals("update")) {
            // The passed record replaces the fresh instance, so its existing ids are kept unless a
            // picker reply overwrites them.
            nameStockInfo = (NameStockInfo) getIntent().getSerializableExtra("nameStockInfo");
            stockName.setText(nameStockInfo.getStockName());
            stockType.setText(nameStockInfo.getStockTypeName());
            country.setText(nameStockInfo.getCountryName());
            certificateType.setText(nameStockInfo.getCertificateTypeName());
            certificateNo.setText(nameStockInfo.getCertificateNo());
        } else {
            // The default country id is paired with whatever name the layout already shows in the
            // country field, so id and name stay consistent without a picker round trip.
            nameStockInfo.setCountry("130");
            nameStockInfo.setCountryName(country.getText().toString());
        }
    }

    /**
     * Returns true when the form is complete. All five labels are reset to the finished colour
     * first, so a label marked on an earlier attempt clears once filled; then every empty field is
     * marked rather than stopping at the first, e.g. an empty name and an empty certificate number
     * both get the unfinished colour in one pass.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;

        setFinishColor(stockName_t);
        setFinishColor(stockType_t);
        setFinishColor(country_t);
        setFinishColor(certificateType_t);
        setFinishColor(certificateNo_t);

        if (stockName.getText().toString().isEmpty()) {
            setUnfinishedColor(stockName_t);
            isFinish = false;
        }
        if (stockType.getText().toString().isEmpty()) {
            setUnfinishedColor(stockType_t);
            isFinish = false;
        }
        if (country.getText().toString().isEmpty()) {
            setUnfinishedColor(country_t);
            isFinish = false;
        }
        if (certificateType.getText().toString().isEmpty()) {
            setUnfinishedColor(certificateType_t);
            isFinish = false;
        }
        if (certificateNo.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(certificateNo_t);
        }
        // Typed text is copied into the record only on success; the picker-backed values are
        // already there from the prefill or onActivityResult.
        if (!isFinish) {
            tip(R.string.input_error);
            return false;
        } else {
            nameStockInfo.setStockName(stockName.getText().toString());
            nameStockInfo.setCertificateNo(certificateNo.getText().toString());
            return true;
        }
    }

    /**
     * Each row starts a selection screen under its own request code (2006 type, 2007 country, 2008
     * certificate type), which onActivityResult uses to route the reply. The type and certificate
     * screens also receive the currently shown name as "select_name"; the country screen gets
     * none.
     */
    @Click(value = {R.id.layout_invest, R.id.layout_nationality, R.id.layout_IDType})
    void clickAction(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.layout_invest://设立人类型
                bundle = new Bundle();
                bundle.putString("type", "investorType");
                bundle.putString("select_name", stockType.getText().toString());
                jumpNewActivityForResult(SelectTypeActivity_.class, 2006, bundle);
                break;
            case R.id.layout_nationality://国别
                bundle = new Bundle();
                bundle.putString("type", "country");
                jumpNewActivityForResult(SelectIndustryActivity_.class, 2007, bundle);
                break;
            case R.id.layout_IDType://证件类型
                bundle = new Bundle();
                bundle.putString("type", "documentsType");
                bundle.putString("select_name", certificateType.getText().toString());
                jumpNewActivityForResult(SelectTypeActivity_.class, 2008, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码-1表明是处理完成
        if (resultCode == RESULT_OK) {
            String name;
            // Each reply is read as "name" and "id" extras; the name is shown and stored as the
            // display name while the id goes into the record, so both change together. A null
            // intent leaves the field as it was.
            if (requestCode == 2006) {
                if(data!=null) {
                    name = data.getStringExtra("name");
                    stockType.setText(name);
                    nameStockInfo.setStockType(data.getStringExtra("id"));
                    nameStockInfo.setStockTypeName(name);
                }
            }
            if (requestCode == 2007) {
                if(data!=null) {
                    name = data.getStringExtra("name");
                    country.setText(name);
                    nameStockInfo.setCountry(data.getStringExtra("id"));
                    nameStockInfo.setCountryName(name);
                }
            }
            if (requestCode == 2008) {
                if(data!=null) {
                    name = data.getStringExtra("name");
                    certificateType.setText(name);
                    nameStockInfo.setCertificateType(data.getStringExtra("id"));
                    nameStockInfo.setCertificateTypeName(name);
                }
            }
        }
        // Forwarded to the base class for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a single-column picker in place of a separate screen: type "1", "2" or "3" fills
     * options1Items with a fixed list and title, and the chosen text is written straight into the
     * given view. Nothing is stored in nameStockInfo and no id is set; an unmatched type leaves
     * the list empty and the title blank.
     */
    private void initOptionPlaceValue(String type, final TextView view) {
        // Clearing first keeps entries from earlier calls from piling up.
        options1Items.clear();
        String title = "";
        if (type.equals("1")) {
            title = "投资类别";

            options1Items.add("有限公司");
            options1Items.add("有限公司(自然人控股)");
            options1Items.add("普通合伙企业");
            options1Items.add("特殊的普通合伙企业");
            options1Items.add("有限公司(国有独资)");
            options1Items.add("有限公司(国有独资－国家授权投资主体)");
            options1Items.add("有限合伙企业");
            options1Items.add("有限公司(法人独资)内资");
        }
        if (type.equals("2")) {
            title = "国别";

            options1Items.add("中国");
        }
        if (type.equals("3")) {
            title = "证件类型";

            options1Items.add("身份证");
            options1Items.add("居民身份证（澳门）");
            options1Items.add("永久性居民身份证");
            options1Items.add("营业执照");
            options1Items.add("其他");
            options1Items.add("护照");
            options1Items.add("回乡证");
            options1Items.add("注册证书");
            options1Items.add("农民身份证明文件名称（台湾）");
            options1Items.add("注册证书");
        }
        Options = new OptionsPickerBuilder(InvestorActivity.this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes options1Items, e.g. picking the third entry for type "3" gives
                // index 2 and shows that entry's text.
                String tx = options1Items.get(options1);
                view.setText(tx);
            }
        })
                .setTitleText(title)
                .setContentTextSize(18)
                .setDividerColor(getResources().getColor(R.color.view_line))
                .setSelectOptions(0, 1)
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.text_color))
                .setCancelColor(getResources().getColor(R.color.text_color))
                .setSubmitColor(getResources().getColor(R.color.text_color))
                .setTextColorCenter(getResources().getColor(R.color.progress_color))
                .isCenterLabel(false)
                .build();

        // The list is attached after build and before show, so the picker opens with it.
        Options.setPicker(options1Items);
        Options.show();

    }


}
