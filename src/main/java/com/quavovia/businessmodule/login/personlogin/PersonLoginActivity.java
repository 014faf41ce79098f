/*
 * Collects a personal login form and hands the entered values to SafeVerifyLogin. The form has a
 * login type chosen from a spinner, name, ID card number, phone number, PIN and, for one type, a
 * company code. onCreate reads an optional returnPath from the launching intent's "bundle" extra,
 * then initView binds the widgets and wires the spinner and button. selectLogin runs on each
 * button click: it checks the fields in a fixed order and starts SafeVerifyLogin with the values
 * and a return class name. SafeVerifyLogin later sends its result to that class.
 */
package com.quavovia.businessmodule.login.personlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.login.personlogin.safecore.SafeVerifyLogin;

/**
 * 个人证书登录主能力
 */
public class PersonLoginActivity extends BaseTitleActivity {
    private Spinner spinner = null;
    /**
     * Bound only when spinner position 1 is selected, so it stays null until that happens.
     */
    private EditText loginCompanyCode = null;
    private EditText loginPin = null;

    private Button loginBtn = null;
    private EditText loginName = null;    //姓名
    private EditText loginIDCard = null;//身份证
    private EditText loginPhoneNum = null;//手机号
    private LinearLayout layout_btn = null;

        // >>>>spinner的获取到的值
    private String mSpinnertype = "";

    private String name = "";
    private String idCard = "";
    private String companyCode = "";//办事的统一信用代码
    private String phoneNum = "";
    private String loginPinNum;
    /**
     * Fully qualified class name of the activity that receives the login result. It can become
     * null when the nested bundle lacks the key; selectLogin substitutes a default for both null
     * and empty.
     */
    private String returnPath = "";//需要返回的实现类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_grlogin);
        setRightBtnGone();
        setTitleText("个人登录", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");

        Intent intent = this.getIntent();
        // The return target is read from a nested Bundle stored under the "bundle" extra, not from
        // the top-level extras.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            returnPath = bundle.getString("returnPath");
        }

        initView();
    }

    private void initView() {
        // Holds the company code input, which is shown or hidden according to the spinner choice.
        final LinearLayout ll_entrustor = (LinearLayout) findViewById(R.id.ll_entrustor);

        //  声明适配器对象
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.gr_spinner,
                android.R.layout.simple_spinner_item);
        // 设置Spinner的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器设置为spinnerId的适配器
        spinner = (Spinner) findViewById(R.id.spinner2);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int pos, long id) {
                // Position 1, the second entry of R.array.gr_spinner, shows the company code
                // section and binds loginCompanyCode. Other positions hide the section but keep
                // any earlier binding.
                if (pos == 1) {
                    ll_entrustor.setVisibility(View.VISIBLE);
                    loginCompanyCode = (EditText) findViewById(R.id.loginCompanyCode);
                } else {
                    ll_entrustor.setVisibility(View.GONE);
                }
            }

            // Nothing changes here; the visibility set by the last selection remains.
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        loginPin = (EditText) findViewById(R.id.loginPin);
        loginName = (EditText) findViewById(R.id.loginName);
        loginIDCard = (EditText) findViewById(R.id.loginIDCard);
        loginPhoneNum = (EditText) findViewById(R.id.loginPhoneNum);

        loginBtn = (Button) findViewById(R.id.qylogin);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLogin();
            }
        });
    }


    /**
     * 选择对应的登录类型
     */
    protected void selectLogin() {
        // The login type is matched by its displayed text, so the labels compared below must equal
        // the strings in R.array.gr_spinner.
        mSpinnertype = spinner.getSelectedItem().toString();
        if (mSpinnertype == null || mSpinnertype == "") {
            showToast("请选择对应的登录类型");
        } else {
            // Fields are checked in the order name, ID card, phone, PIN, each after trim. The
            // first empty one shows its own toast and stops; for example, a filled name with an
            // empty ID card shows only the ID card toast.
            name = loginName.getText().toString().trim();
            if (!name.equals(null) && !name.equals("")) {
                idCard = loginIDCard.getText().toString().trim();
                if (!idCard.equals(null) && !idCard.equals("")) {
                    phoneNum = loginPhoneNum.getText().toString().trim();
                    if (!phoneNum.equals(null) && !phoneNum.equals("")) {
                        loginPinNum = loginPin.getText().toString().trim();
                        if (!loginPinNum.equals(null) && !loginPinNum.equals("")) {

                            // This is the one branch that starts SafeVerifyLogin. The PIN, name,
                            // ID card and phone go in extras under the keys SafeVerifyLogin reads.
                            if ("移动证书".equals(mSpinnertype)) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("PIN", loginPinNum);
                                bundle.putString("name", name);
                                bundle.putString("idCard", idCard);
                                bundle.putString("phoneNum", phoneNum);
                                // A null or empty returnPath falls back to a fixed default
                                // activity class name, so SafeVerifyLogin always receives a class
                                // to return to from this branch.
                                bundle.putString("returnPath", (returnPath != null && !returnPath.equals("")) ? returnPath : "businesssdk.phcx.com.businesssdk.MainActivity");
                                intent.putExtras(bundle);
                                intent.setClass(this, SafeVerifyLogin.class);
                                startActivity(intent);

                            }else if ("办事人".equals(mSpinnertype)) {
                                // Reads the field bound when position 1 was selected. An empty
                                // code shows a toast and returns.
                                companyCode = loginCompanyCode.getText().toString().trim();
                                if (!companyCode.equals(null) && !companyCode.equals("")) {

                                } else {
                                    showToast("统一信用代码为空，请输入统一代码");
                                    return;
                                }
                            }else if ("电信sim卡证书".equals(mSpinnertype)) {
                            }else if ("电子委托书".equals(mSpinnertype)) {
                            }else if ("eID".equals(mSpinnertype)) {
                            }

                        } else {
                            showToast("用户PIN码为空，请输入PIN码");
                        }
                    } else {
                        showToast("手机号码为空，请输入手机号码");
                    }
                } else {
                    showToast("用户身份证号码为空，请输入身份证号码");
                }
            } else {
                showToast("用户姓名为空，请输入姓名");
            }
        }

    }

    @Override
    protected void onLeftClick() {
        // The title bar's left button closes this screen without starting anything.
        finish();
    }

}
