/*
 * Edits the customs business contact of a CorporationCustomInfo received as the
 * "corporationCustomInfo" extra: name, email, fax, mobile and telephone. The five EditTexts are
 * filled from the object when the screen starts. Nothing is written back until complete is pressed
 * and checkIsFinsh accepts the input. The updated object is then returned under the same extra key
 * with RESULT_OK.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_business_linkname)
public class BusinessLinkmanActivity extends BaseActivity {

    /**
     * The *_t TextViews are the field labels; checkIsFinsh recolours them to show which inputs are
     * empty.
     */
    @ViewById(R.id.contacName_t)
    TextView contacNameTv;

    @ViewById(R.id.contactEmail_t)
    TextView contactEmailTv;

    @ViewById(R.id.contactFax_t)
    TextView contactFaxTv;

    @ViewById(R.id.contactMobile_t)
    TextView contactMobileTv;

    @ViewById(R.id.contactTel_t)
    TextView contactTelTv;

    @ViewById(R.id.contacName)
    EditText contacName;

    @ViewById(R.id.contactEmail)
    EditText contactEmail;

    @ViewById(R.id.contactFax)
    EditText contactFax;

    @ViewById(R.id.contactMobile)
    EditText contactMobile;

    @ViewById(R.id.contactTel)
    EditText contactTel;

    private CorporationCustomInfo corporationCustomInfo;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("海关业务联系人");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsFinsh()) {
                    Intent intent = new Intent();
                    intent.putExtra("corporationCustomInfo", corporationCustomInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The caller must supply this extra, because it is dereferenced straight away by the
        // setText calls below.
        corporationCustomInfo = (CorporationCustomInfo) getIntent().getSerializableExtra("corporationCustomInfo");
        contacName.setText(corporationCustomInfo.getContacName());
        contactEmail.setText(corporationCustomInfo.getContactEmail());
        contactFax.setText(corporationCustomInfo.getContactFax());
        contactMobile.setText(corporationCustomInfo.getContactMobile());
        contactTel.setText(corporationCustomInfo.getContactTel());
        promptingDialog();
        // Length caps are 32 characters for name and fax and 100 for email; mobile and telephone
        // get no MaxTextLengthFilter here.
        contacName.setFilters(new InputFilter[]{new MaxTextLengthFilter(32, this.contacName)});
        contactFax.setFilters(new InputFilter[]{new MaxTextLengthFilter(32, this.contactFax)});
        contactEmail.setFilters(new InputFilter[]{new MaxTextLengthFilter(
                100, this.contactEmail)});
    }

    /**
     * Returns true only when all five fields are non-empty. Each label is first set to the
     * finished colour, then every empty field's label is marked, so all gaps show at once. For
     * example, with email and fax blank, both labels turn the unfinished colour, one tip appears
     * and the object is not modified. On success all five values are copied into
     * corporationCustomInfo before the caller returns it.
     */
    private boolean checkIsFinsh() {
        boolean isFinish = true;
        setAnnualFinishColor(contacNameTv);
        setAnnualFinishColor(contactEmailTv);
        setAnnualFinishColor(contactFaxTv);
        setAnnualFinishColor(contactMobileTv);
        setAnnualFinishColor(contactTelTv);
        if (contacName.getText().toString().isEmpty()) {
            setUnfinishedColor(contacNameTv);
            isFinish = false;
        }
        if (contactEmail.getText().toString().isEmpty()) {
            setUnfinishedColor(contactEmailTv);
            isFinish = false;
        }
        if (contactFax.getText().toString().isEmpty()) {
            setUnfinishedColor(contactFaxTv);
            isFinish = false;
        }
        if (contactMobile.getText().toString().isEmpty()) {
            setUnfinishedColor(contactMobileTv);
            isFinish = false;
        }
        if (contactTel.getText().toString().isEmpty()) {
            setUnfinishedColor(contactTelTv);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            corporationCustomInfo.setContacName(contacName.getText().toString());
            corporationCustomInfo.setContactEmail(contactEmail.getText().toString());
            corporationCustomInfo.setContactFax(contactFax.getText().toString());
            corporationCustomInfo.setContactMobile(contactMobile.getText().toString());
            corporationCustomInfo.setContactTel(contactTel.getText().toString());
            return true;
        }

    }
}
