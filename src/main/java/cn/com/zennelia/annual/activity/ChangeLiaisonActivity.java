/*
 * Lets a company change its liaison person before login. createview prefills the form from saved
 * preferences, and the title-bar submit button runs checkLiaison and then changeLiaison.
 * changeLiaison gathers the company and old-liaison fields and hands them to submitChange, which
 * adds the new liaison fields, signs the form with sign and posts it. On status 1 it saves the new
 * liaison under the keys createview reads and returns to login. The certificate type picked in
 * SelectTypeActivity comes back through onActivityResult into liaison_cert_type_value.
 * checkLiaison and submitChange are static, so ChangeLiaisonManActivity reuses them.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Response;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.ActivityStack;
import cn.com.zennelia.annual.util.IDCardUtil;
import cn.com.zennelia.annual.util.MD5;
import cn.com.zennelia.annual.util.RegexUtils;
import cn.com.zennelia.annual.util.SharedPredUtil;

import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 变更联络员（登录前）：
 * 填写企业注册号、经办人、原联络员与新联络员信息，
 * 校验通过后以 addCorpUser（add=update）提交，成功后回到登录页。
 */
@EActivity(R.layout.activity_change_liasion)
public class ChangeLiaisonActivity extends BaseActivity {

    @ViewById(R.id.regNo)
    EditText regNo;
    @ViewById(R.id.regNo_t)
    TextView regNo_t;
    @ViewById(R.id.oper_man_name)
    EditText oper_man_name;
    @ViewById(R.id.oper_man_name_t)
    TextView oper_man_name_t;
    @ViewById(R.id.oper_man_ident_no)
    EditText oper_man_ident_no;
    @ViewById(R.id.oper_man_ident_no_t)
    TextView oper_man_ident_no_t;
    @ViewById(R.id.old_liaison_man)
    EditText old_liaison_man;
    @ViewById(R.id.old_liaison_man_t)
    TextView old_liaison_man_t;
    @ViewById(R.id.old_liaison_cert_no)
    EditText old_liaison_cert_no;
    @ViewById(R.id.old_liaison_cert_no_t)
    TextView old_liaison_cert_no_t;
    @ViewById(R.id.old_liaison_phone)
    EditText old_liaison_phone;
    @ViewById(R.id.old_liaison_phone_t)
    TextView old_liaison_phone_t;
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

    /** 联系人证件类型对应的ID（选择前为身份证） */
    private String liaison_cert_type_value = "1";

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.change_liasion_man_title);
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    changeLiaison();
                }
            }
        });
        // The old-liaison keys are the ones submitChange writes after a successful change, so
        // after one change these fields show the person just set; a missing key leaves the field
        // empty.
        regNo.setText(preferences.getString("regNo", ""));
        old_liaison_man.setText(preferences.getString("LIAISON_MAN", ""));
        old_liaison_cert_no.setText(preferences.getString("liaisonCertNo", ""));
        old_liaison_phone.setText(preferences.getString("LIAISON_PHONE", ""));
    }

    private boolean checkIsEmpty() {
        // The two arrays are paired by index, so label i turns red when input i is empty; a new
        // field must go into both at the same position.
        TextView[] labels = {regNo_t, oper_man_name_t, oper_man_ident_no_t, old_liaison_man_t, old_liaison_cert_no_t,
                old_liaison_phone_t, liaison_man_t, liaison_cert_no_t, liaison_phone_t};
        EditText[] inputs = {regNo, oper_man_name, oper_man_ident_no, old_liaison_man, old_liaison_cert_no,
                old_liaison_phone, liaison_man, liaison_cert_no, liaison_phone};
        return checkLiaison(this, labels, inputs, liaison_cert_type, liaison_cert_no, liaison_phone);
    }

    /**
     * 所有输入均不能为空（标签标红）；证件类型为身份证时校验号码；新联络员手机号须合法。
     */
    static boolean checkLiaison(BaseActivity activity, TextView[] labels, EditText[] inputs, TextView certType,
                                EditText certNo, EditText phone) {
        boolean isFinish = true;
        // Every label is reset to the finished colour first, so a label turned red by an earlier
        // submit recovers once filled, and all empty fields are marked in one pass. The checks
        // then run in the order empty, ID number, phone, and the first failure returns with a
        // single tip.
        for (int i = 0; i < labels.length; i++) {
            activity.setFinishColor(labels[i]);
            if (inputs[i].getText().toString().isEmpty()) {
                activity.setUnfinishedColor(labels[i]);
                isFinish = false;
            }
        }
        if (!isFinish) {
            activity.tip(R.string.input_empty);
            return false;
        }
        // The ID-number check runs only when the shown type text is the ID-card label; for any
        // other type the number only has to be non-empty.
        if (certType.getText().toString().equals("身份证")) {
            String tipInfo = IDCardUtil.IDCardValidate(certNo.getText().toString());
            // IDCardValidate returns "YES" for a valid number, otherwise the message shown as the
            // tip.
            if (!tipInfo.equals("YES")) {
                activity.tip(tipInfo);
                return false;
            }
        }
        // Only the phone passed in is checked for mobile format; the old liaison phone here is
        // only checked for emptiness.
        if (!RegexUtils.checkMobile(phone.getText().toString())) {
            activity.tip(R.string.register_phone_error);
            return false;
        }
        return true;
    }

    @Click({R.id.layout_zjlx})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_zjlx:
                Bundle bundle = new Bundle();
                bundle.putString("type", "ZJLX");
                // Request code 3001 must match the one tested in onActivityResult.
                jumpNewActivityForResult(SelectTypeActivity_.class, 3001, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the picker closes without a result, so the previous choice stays
        // (initially code "1"). The label is only shown, while ValueId is what submitChange sends
        // as liaison_cert_type.
        if (requestCode == 3001 && data != null) {
            liaison_cert_type.setText(data.getStringExtra("Value"));
            liaison_cert_type_value = data.getStringExtra("ValueId");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void changeLiaison() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("regNo", regNo.getText().toString());
        map.put("oper_man_name", oper_man_name.getText().toString());
        map.put("oper_man_ident_no", oper_man_ident_no.getText().toString());
        map.put("old_liaison_man", old_liaison_man.getText().toString());
        map.put("old_liaison_cert_no", old_liaison_cert_no.getText().toString());
        map.put("old_liaison_phone", old_liaison_phone.getText().toString());
        submitChange(this, map, liaison_man, liaison_cert_type_value, liaison_cert_no, liaison_phone);
    }

    /**
     * 提交联络员变更：addCorpUser 以 add=update 替换该企业的联络员，
     * 成功后保存新联络员并回到登录页。
     */
    static void submitChange(final BaseActivity activity, Map<String, String> map, final EditText liaisonMan,
                             String certType, final EditText certNo, final EditText phone) {
        map.put("addCorpUser", "true");
        map.put("liaison_man", liaisonMan.getText().toString());
        map.put("liaison_cert_type", certType);
        map.put("liaison_cert_no", certNo.getText().toString());
        map.put("liaison_phone", phone.getText().toString());
        map.put("add", "update");
        // sign covers every entry put in so far and is added before temp, so temp is not signed,
        // and any field put in after this line is not signed either.
        map.put("sign", sign(map));
        map.put("temp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json")
                .params(map).post(new ResultCallback<Response<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                activity.tip(R.string.change_error);
            }

            @Override
            public void onResponse(Response<String> response) {
                // Status "1" is success. "8" and "7" show the enterprise-not-found and
                // enterprise-information-error tips, and any other status or a null reply shows
                // the generic change error.
                if (response != null && "1".equals(response.getStatus())) {
                    activity.tip(R.string.change_success);
                    // These keys are read as the old liaison by createview and by
                    // ChangeLiaisonManActivity, so the next change starts from this one.
                    SharedPredUtil.updateInfo(activity, "LIAISON_MAN", liaisonMan.getText().toString());
                    SharedPredUtil.updateInfo(activity, "LIAISON_PHONE", phone.getText().toString());
                    SharedPredUtil.updateInfo(activity, "liaisonCertNo", certNo.getText().toString());
                    ActivityStack.getInstance().finishAllActivity();
                    activity.jumpNewActivity(LoginActivity_.class);
                } else if (response != null && "8".equals(response.getStatus())) {
                    activity.tip(R.string.register_enterprise_information_not_exist);
                } else if (response != null && "7".equals(response.getStatus())) {
                    activity.tip(R.string.register_enterprise_information_error);
                } else {
                    activity.tip(R.string.change_error);
                }
            }
        }, activity, null);
    }

    /** 与注册相同的签名：参数按名排序、URL 编码后拼接 TransferKey 取 MD5 */
    static String sign(Map<String, String> parameters) {
        // Names are sorted so the string does not depend on HashMap order, and an entry with a
        // null value is skipped, name included. Example: {b="x y", a="1"} gives "a=1&b=x+y",
        // TransferKey is appended with no separator, and the MD5 of the whole is returned.
        List<String> names = new ArrayList<String>(parameters.keySet());
        Collections.sort(names);
        StringBuilder toBeSigned = new StringBuilder();
        for (String name : names) {
            String value = parameters.get(name);
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (toBeSigned.length() > 0) {
                    toBeSigned.append("&");
                }
                toBeSigned.append(name).append("=").append(value);
            }
        }
        toBeSigned.append(RegisterActivity.TransferKey);
        return MD5.stringMD5(toBeSigned.toString());
    }
}
