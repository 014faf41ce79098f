/*
 * Changes the liaison person for a logged-in company. The registration number is shown read-only
 * from preferences, and the old liaison comes from the saved login values, so only the operator
 * and the new liaison are entered. Submitting runs ChangeLiaisonActivity.checkLiaison over the
 * five inputs and then changeLiaison, which sends the map through
 * ChangeLiaisonActivity.submitChange. The certificate-type picker returns through onActivityResult
 * as in that activity.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 变更联络员（登录后，由“我的”进入）：
 * 企业注册号与原联络员取自登录信息，只填写经办人与新联络员。
 */
@EActivity(R.layout.activity_change_liasion_man)
public class ChangeLiaisonManActivity extends BaseActivity {

    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.oper_man_name)
    EditText oper_man_name;
    @ViewById(R.id.oper_man_name_t)
    TextView oper_man_name_t;
    @ViewById(R.id.oper_man_ident_no)
    EditText oper_man_ident_no;
    @ViewById(R.id.oper_man_ident_no_t)
    TextView oper_man_ident_no_t;
    @ViewById(R.id.liaison_man)
    EditText liaison_man;
    @ViewById(R.id.liaison_man_t)
    TextView liaison_man_t;
    @ViewById(R.id.liaison_cert_type)
    TextView liaison_cert_type;
    @ViewById(R.id.liaison_cert_no)
    EditText liaison_cert_no;
    @ViewById(R.id.liaison_cert_no_t)
    TextView liaison_cert_no_t;
    @ViewById(R.id.liaison_phone)
    EditText liaison_phone;
    @ViewById(R.id.liaison_phone_t)
    TextView liaison_phone_t;

    private String liaison_cert_type_value = "1";

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.change_liasion_man_title);
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // regNo is a TextView and is left out of the arrays, so its emptiness is not
                // checked. Labels and inputs stay paired by index.
                TextView[] labels = {oper_man_name_t, oper_man_ident_no_t, liaison_man_t, liaison_cert_no_t, liaison_phone_t};
                EditText[] inputs = {oper_man_name, oper_man_ident_no, liaison_man, liaison_cert_no, liaison_phone};
                if (ChangeLiaisonActivity.checkLiaison(ChangeLiaisonManActivity.this, labels, inputs, liaison_cert_type,
                        liaison_cert_no, liaison_phone)) {
                    changeLiaison();
                }
            }
        });
        // The screen shows no other source for regNo; changeLiaison sends whatever this shows.
        regNo.setText(preferences.getString("regNo", ""));
    }

    @Click({R.id.layout_zjlx})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_zjlx:
                Bundle bundle = new Bundle();
                bundle.putString("type", "ZJLX");
                jumpNewActivityForResult(SelectTypeActivity_.class, 3001, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3001 && data != null) {
            liaison_cert_type.setText(data.getStringExtra("Value"));
            // Without a result the type stays at its initial code "1"; ValueId is what gets sent
            // as liaison_cert_type.
            liaison_cert_type_value = data.getStringExtra("ValueId");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 原联络员取自登录时保存的信息 */
    void changeLiaison() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("regNo", regNo.getText().toString());
        map.put("oper_man_name", oper_man_name.getText().toString());
        map.put("oper_man_ident_no", oper_man_ident_no.getText().toString());
        // A missing key sends an empty string. submitChange overwrites these same keys on success.
        map.put("old_liaison_man", preferences.getString("LIAISON_MAN", ""));
        map.put("old_liaison_cert_no", preferences.getString("liaisonCertNo", ""));
        map.put("old_liaison_phone", preferences.getString("LIAISON_PHONE", ""));
        ChangeLiaisonActivity.submitChange(this, map, liaison_man, liaison_cert_type_value, liaison_cert_no, liaison_phone);
    }
}
