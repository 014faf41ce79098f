/*
 * Collects a company identifier and the operator's and liaison's details, checks the company with
 * the server, and submits a signed registration. When the identifier field loses focus,
 * checkCorpState asks the server whether the company exists. Only if it does, checkCorpIsRegis
 * asks whether it is already registered, and both answers land in the two boolean fields. The
 * submit button runs checkIsEmpty, which combines those fields with the local input checks. Only
 * when everything passes does addCorpUser post the form with a signature from
 * signRequestParameters, and on success it saves the identifier, clears cached values and opens
 * the login screen.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    /**
     * True only after checkCorpState received status "0". It starts false, so submit is refused
     * until that lookup has succeeded.
     */
    private boolean corpExists = false;
    /**
     * True only after checkCorpIsRegis received a status other than "1". That lookup is made only
     * once corpExists has become true.
     */
    private boolean corpNotRegistered = false;
    /**
     * 企业标识
     */
    @ViewById(R.id.regNo)
    EditText regNo;
    /**
     * Label beside the identifier field, recolored by checkIsEmpty to flag an empty input. The
     * other *_t labels play the same role for their own fields.
     */
    @ViewById(R.id.regNo_t)
    TextView regNo_t;
    /**
     * 经办人姓名
     */
    @ViewById(R.id.oper_man_name)
    EditText oper_man_name;
    @ViewById(R.id.oper_man_name_t)
    TextView oper_man_name_t;
    /**
     * 经办人身份证号码
     **/
    @ViewById(R.id.oper_man_ident_no)
    EditText oper_man_ident_no;
    @ViewById(R.id.oper_man_ident_no_t)
    TextView oper_man_ident_no_t;
    /**
     * 联系人
     **/
    @ViewById(R.id.liaison_man)
    EditText liaison_man;
    @ViewById(R.id.liaison_man_t)
    TextView liaison_man_t;
    /**
     * 联系人证件类型对于的ID
     **/
    private String liaison_cert_type_value = "1";


    /**
     * 联系人证件类型
     **/
    @ViewById(R.id.liaison_cert_type)
    TextView liaison_cert_type;

    /**
     * 联系人证件号码
     **/
    @ViewById(R.id.liaison_cert_no)
    EditText liaison_cert_no;
    @ViewById(R.id.liaison_cert_no_t)
    TextView liaison_cert_no_t;

    /**
     * 联系人手机号码
     **/
    @ViewById(R.id.liaison_phone)
    EditText liaison_phone;
    @ViewById(R.id.liaison_phone_t)
    TextView liaison_phone_t;
    /**
     * Appended after the sorted parameter string before hashing in signRequestParameters, so
     * changing it changes every signature.
     */
    public static final String TransferKey = "YOUR_TRANSFER_KEY";

    /**
     * Runs once the injected views exist. It wires the title bar and the submit action, and starts
     * the company lookup when the identifier field loses focus.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.register_title);
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local validation and the stored server-side company state must both pass before
                // anything is posted.
                if (checkIsEmpty()) {
                    addCorpUser();
                }
            }
        });
        regNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup runs once per focus loss rather than on each keystroke, and an empty
                // identifier sends nothing.
                if (!hasFocus) {
                    if (!regNo.getText().toString().isEmpty()) {
                        checkCorpState();
                    }
                }

            }
        });
    }

    /**
     * Returns true only when every field is filled, the ID number (for the ID-card type) and phone
     * pass validation, and both company lookups succeeded. Otherwise it shows one tip and returns
     * false.
     */
    private boolean checkIsEmpty() {
        boolean result = false;
        // All labels are reset first, so a field filled in since the last attempt loses its
        // warning color.
        setFinishColor(regNo_t);
        setFinishColor(oper_man_name_t);
        setFinishColor(oper_man_ident_no_t);
        setFinishColor(liaison_man_t);
        setFinishColor(liaison_cert_no_t);
        setFinishColor(liaison_phone_t);
        boolean isFinish = true;
        // Each empty field is flagged independently, so several labels can turn to the unfinished
        // color in one pass.
        if (regNo.getText().toString().isEmpty()) {
            setUnfinishedColor(regNo_t);
            isFinish = false;
        }
        if (oper_man_name.getText().toString().isEmpty()) {
            setUnfinishedColor(oper_man_name_t);
            isFinish = false;
        }
        if (oper_man_ident_no.getText().toString().isEmpty()) {
            setUnfinishedColor(oper_man_ident_no_t);
            isFinish = false;
        }
        if (liaison_man.getText().toString().isEmpty()) {
            setUnfinishedColor(liaison_man_t);
            isFinish = false;
        }
        if (liaison_cert_no.getText().toString().isEmpty()) {
            setUnfinishedColor(liaison_cert_no_t);
            isFinish = false;
        }
        if (liaison_phone.getText().toString().isEmpty()) {
            setUnfinishedColor(liaison_phone_t);
            isFinish = false;
        }
        // Only one message is shown, chosen in this order: missing input, bad ID number, bad
        // phone, company not found, company already registered.
        if (!isFinish) {
            tip(R.string.input_empty);
        } else {
            boolean cardValid = true;
            String tipInfo = "";
            // The number is checked only when the chosen type label is the ID-card text.
            // IDCardValidate returns "YES" on success and otherwise the message to show.
            if (liaison_cert_type.getText().toString().equals("身份证")) {
                tipInfo = IDCardUtil.IDCardValidate(liaison_cert_no.getText().toString());
                if (!tipInfo.equals("YES")) {
                    cardValid = false;
                }
            }
            if (!cardValid) {
                tip(tipInfo);
            } else if (!RegexUtils.checkMobile(liaison_phone.getText().toString())) {
                tip(R.string.register_phone_error);
            } else if (!corpExists) {
                tip(R.string.register_enterprise_not_exist);
            } else if (!corpNotRegistered) {
                tip("该企业已经注册，无法重复注册！");
            } else {
                result = true;
            }
        }

        return result;
    }

    @Click({R.id.layout_zjlx
    })
    void clickAction(View view) {
        // Only the certificate-type row is bound. It opens the type picker with request code 3001,
        // the code that onActivityResult matches.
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
        // resultCode is not checked, so any returned Intent with this code updates both the shown
        // label and the ID later sent as liaison_cert_type.
        if (requestCode == 3001 && data != null) {
            liaison_cert_type.setText(data.getStringExtra("Value"));
            liaison_cert_type_value = data.getStringExtra("ValueId");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the identifier with the checkCorpState flag. Status "0" marks the company as existing
     * and chains into the registration check, while any other status marks it as missing. A null
     * response or a network error leaves the flag unchanged.
     */
    private void checkCorpState() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("checkCorpState", "true");
        map.put("regNo", regNo.getText().toString());
        // temp carries the current time as text, so its value differs between calls made in
        // different seconds.
        map.put("temp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json")
                .params(map).post(new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(Map<String, String> response) {
                if (response != null) {
                    if (!response.get("status").equals("0")) {
                        tip(R.string.register_enterprise_not_exist);
                        corpExists = false;
                    } else {
                        corpExists = true;
                        checkCorpIsRegis();
                    }
                }
            }
        }, null, null);
    }


    /**
     * Second lookup, reached only from a successful checkCorpState. Status "1" blocks submit with
     * a tip, and any other status allows it.
     */
    private void checkCorpIsRegis() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("checkCorpIsRegis", "true");
        map.put("regNo", regNo.getText().toString());
        map.put("temp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json")
                .params(map).post(new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(Map<String, String> response) {
                if (response != null) {
                    if (response.get("status").equals("1")) {
                        corpNotRegistered = false;
                        tip(R.string.register_eneterprist_reg_error);

                    } else {
                        corpNotRegistered = true;
                    }
                }
            }
        }, null, null);
    }


    /**
     * Sends every field plus the selected certificate-type ID, signed over all the entries added
     * before the signature. Status "1" saves the identifier, clears four cached values and moves
     * to login. Each other known status maps to its own tip, and unknown statuses or a null
     * response fall back to the generic error.
     */
    void addCorpUser() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("addCorpUser", "true");
        map.put("regNo", regNo.getText().toString());
        map.put("oper_man_name", oper_man_name.getText().toString());
        map.put("oper_man_ident_no", oper_man_ident_no.getText().toString());
        map.put("liaison_man", liaison_man.getText().toString());
        map.put("liaison_cert_type", liaison_cert_type_value);
        map.put("liaison_cert_no", liaison_cert_no.getText().toString());
        map.put("liaison_phone", liaison_phone.getText().toString());
        map.put("add", "add");
        // The signature is computed before "sign" itself is put, so it covers every other
        // parameter including add. The map must not change after this line, or the signature no
        // longer matches it.
        map.put("sign", signRequestParameters(map));
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json")
                .params(map).post(new ResultCallback<Response<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(Response<String> response) {
                if (response != null) {
                    if (response.getStatus().equals("1")) {
                        tip(R.string.register_success);
                        // Only the identifier is stored; the four other cached entries are set to
                        // null.
                        SharedPredUtil.updateInfo(context, "regNo", regNo.getText().toString());
                        SharedPredUtil.updateInfo(context, "liaisonCertNo", null);
                        SharedPredUtil.updateInfo(context, "CORP_NAME", null);
                        SharedPredUtil.updateInfo(context, "LIAISON_MAN", null);
                        SharedPredUtil.updateInfo(context, "LIAISON_PHONE", null);
                        jumpNewActivity(LoginActivity_.class);
                        // finish removes this screen from the back stack, so going back from login
                        // does not return to the form.
                        finish();
                    }
                    else if(response.getStatus().equals("5")){
                        tip(R.string.register_enterprises_cancellation);
                    }
                    else if(response.getStatus().equals("6")){
                        tip(R.string.register_enterprise_register_already);
                    }
                    else if(response.getStatus().equals("2")){
                        tip(R.string.register_error);
                    }
                    else if(response.getStatus().equals("8")){
                        tip(R.string.register_enterprise_information_not_exist);
                    }
                    else if(response.getStatus().equals("7")){
                        tip(R.string.register_enterprise_information_error);
                    }else{
                        tip(R.string.register_error);
                    }
                } else {
                    tip(R.string.register_error);
                }
            }
        }, this, null);
    }

    /**
     * Builds key=value pairs in sorted key order, URL-encodes each value as UTF-8, joins them with
     * &, appends TransferKey and returns the MD5 of the result. For example, {b="x y", a="1"}
     * gives a=1&b=x+y followed by the key.
     */
    public String signRequestParameters(Map<String, ?> parameters) {
        StringBuffer toBeSigned = new StringBuffer();
        List<String> paramNames = new ArrayList<String>();
        paramNames.addAll(parameters.keySet());
        // Sorting makes the signature independent of the map's iteration order.
        Collections.sort(paramNames);
        Iterator<String> iterator = paramNames.iterator();
        while (iterator.hasNext()) {
            String param = iterator.next();
            Object objValue = parameters.get(param);
            String value = null;
            // For String[] values only the first element is signed, and an empty array contributes
            // no pair at all.
            if (objValue instanceof String[]) {
                String[] array = (String[]) objValue;
                if (array.length > 0) {
                    value = array[0];
                }
            } else {
                value = objValue.toString();
            }
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                toBeSigned.append(param + "=" + value + "&");
            }
        }
        // Drops the trailing & left by the loop. With no pairs the string stays empty and only the
        // key is hashed.
        if (toBeSigned.length() > 0) {
            toBeSigned.deleteCharAt(toBeSigned.length() - 1);
        }
        toBeSigned.append(TransferKey);
        String expSign = MD5.stringMD5(toBeSigned.toString());
        return expSign;
    }
}
