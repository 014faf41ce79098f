/*
 * Edits the customs contact person: a CorporationCustomInfo arrives in the intent extra
 * "corporationCustomInfo", and its six values fill the form. On Complete, checkIsFinsh requires
 * every field to be non-empty, then copies them into the object. The object is returned as the
 * activity result with RESULT_OK; nothing is saved or sent to a server here. The certificate type
 * is chosen in SelectActivity_ under request code 2000. That result sets both the shown name and
 * the stored id.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关务负责人
 */
@EActivity(R.layout.activity_customs_people)
public class CustomsPeopleActivity extends BaseActivity {
    @ViewById(R.id.cusSpeName)
    EditText cusSpeName;
    @ViewById(R.id.cusSpeCerType)
    TextView cusSpeCerType;
    @ViewById(R.id.cusSpeCerNO)
    EditText cusSpeCerNo;
    @ViewById(R.id.cusSpeTel)
    EditText cusSpeTel;
    @ViewById(R.id.cusSpeMobile)
    EditText cusSpeMobile;
    @ViewById(R.id.cusSpeEmail)
    EditText cusSpeEmail;
    @ViewById(R.id.cusSpeName_t)
    TextView cusSpeNameTv;
    @ViewById(R.id.cusSpeCerType_t)
    TextView cusSpeCerTypeTv;
    @ViewById(R.id.cusSpeCerNO_t)
    TextView cusSpeCerNoTv;
    @ViewById(R.id.cusSpeTel_t)
    TextView cusSpeTelTv;
    @ViewById(R.id.cusSpeMobile_t)
    TextView cusSpeMobileTv;
    @ViewById(R.id.cusSpeEmail_t)
    TextView cusSpeEmailTv;
    /**
     * Read from the launching intent in createview and dereferenced right away, so the caller must
     * supply the "corporationCustomInfo" extra.
     */
    private CorporationCustomInfo corporationCustomInfo;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("关务负责人");
        setRight(R.string.complete, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkIsFinsh()) {
                            Intent intent = new Intent();
                            // The caller gets the edited object back from this result extra under
                            // the same key it passed in.
                            intent.putExtra("corporationCustomInfo", corporationCustomInfo);
                            setResult(Activity.RESULT_OK, intent);
                            CustomsPeopleActivity.this.finish();
                        }

                    }
                });
        corporationCustomInfo = (CorporationCustomInfo) getIntent().getSerializableExtra("corporationCustomInfo");
        cusSpeName.setText(corporationCustomInfo.getCusSpeName());
        cusSpeCerType.setText(corporationCustomInfo.getCusSpeCerTypeName());
        cusSpeCerNo.setText(corporationCustomInfo.getCusSpeCerNo());
        cusSpeTel.setText(corporationCustomInfo.getCusSpeTel());
        cusSpeMobile.setText(corporationCustomInfo.getCusSpeMobile());
        cusSpeEmail.setText(corporationCustomInfo.getCusSpeEmail());

        promptingDialog();
        // Length limits are 30 for the name, 40 for the certificate number and 100 for the email;
        // the phone fields get no filter. The filters are set after setText, so preloaded values
        // are not cut.
        cusSpeName.setFilters(new InputFilter[]{new MaxTextLengthFilter(30,cusSpeName)});
        cusSpeCerNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(40,cusSpeCerNo)});
        cusSpeEmail.setFilters(new InputFilter[]{new MaxTextLengthFilter(100,cusSpeEmail)});

    }

    /**
     * Checks all six fields without stopping at the first empty one, so every missing field's
     * label is flagged at once. Example: empty tel and email mark just those two labels, show one
     * tip and return false, and nothing is copied into the model.
     */
    private boolean checkIsFinsh() {
        boolean isFinish = true;
        setAnnualFinishColor(cusSpeNameTv);
        setAnnualFinishColor(cusSpeCerTypeTv);
        setAnnualFinishColor(cusSpeCerNoTv);
        setAnnualFinishColor(cusSpeTelTv);
        setAnnualFinishColor(cusSpeMobileTv);
        setAnnualFinishColor(cusSpeEmailTv);


        if (cusSpeName.getText().toString().isEmpty()) {
            setUnfinishedColor(cusSpeNameTv);
            isFinish = false;
        }
        if (cusSpeCerType.getText().toString().isEmpty()) {
            setUnfinishedColor(cusSpeCerTypeTv);
            isFinish = false;
        }
        if (cusSpeCerNo.getText().toString().isEmpty()) {
            setUnfinishedColor(cusSpeCerNoTv);
            isFinish = false;
        }
        if (cusSpeTel.getText().toString().isEmpty()) {
            setUnfinishedColor(cusSpeTelTv);
            isFinish = false;
        }
        if (cusSpeMobile.getText().toString().isEmpty()) {
            setUnfinishedColor(cusSpeMobileTv);
            isFinish = false;
        }
        if (cusSpeEmail.getText().toString().isEmpty()) {
            setUnfinishedColor(cusSpeEmailTv);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            corporationCustomInfo.setCusSpeName(cusSpeName.getText().toString());  //名称
            // Only the display name of the certificate type is copied here. Its id is set solely
            // in onActivityResult, so without a new selection the id from the incoming extra is
            // kept.
            corporationCustomInfo.setCusSpeCerTypeName(cusSpeCerType.getText().toString());//证件类型
            corporationCustomInfo.setCusSpeCerNo(cusSpeCerNo.getText().toString());//证件号码
            corporationCustomInfo.setCusSpeTel(cusSpeTel.getText().toString());//电话
            corporationCustomInfo.setCusSpeMobile(cusSpeMobile.getText().toString());//移动电话
            corporationCustomInfo.setCusSpeEmail(cusSpeEmail.getText().toString()); //电子邮箱

        }
        return true;
    }




    @Click({R.id.layout_cusSpeCerType})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_cusSpeCerType://证件类型
                Bundle bundle = new Bundle();
                // The "type" key tells the selector which list to show, and 2000 is the request
                // code onActivityResult matches.
                bundle.putString("type", "FZRZJLX");
                jumpNewActivityForResult(SelectActivity_.class, 2000, bundle);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null data for 2000 applies "Value" as the shown text
        // and "ValueId" as the stored id. A return with null data changes nothing.
        if (requestCode == 2000 && data != null) {//证件类型
            cusSpeCerType.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setCusSpeCerType(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
