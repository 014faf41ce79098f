/*
 * Collects the new ID card's name, number, address and validity period, and fills birthday and sex
 * from the ID number as it is typed. The next-step button validates the form, copies it into the
 * Register extra and opens the liveness screen with that object. A local "broadcast_detection"
 * broadcast then drives the rest. With no liveness image it submits the replacement at once.
 * Otherwise it uploads the card entries and face image, saves the returned ids, runs the inherited
 * provinceVerify, and then submits or opens the failure page. A successful submit saves the new
 * details under "JSGS", opens the success page and finishes the activities recorded in
 * ActivityStack.
 */
package cn.gov.zenvimex.portal.activity.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.ProvinceVerifyResultHandler;
import cn.gov.zenvimex.portal.activity.silentliveness.LivenessMainActivity;
import cn.gov.zenvimex.portal.activity.silentliveness.SilentLivenessImageHolder;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.RealNameResult;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.Base64BitmapUtil;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.PopDateHelper;
import cn.gov.zenvimex.portal.util.PopExpiryDateHelper;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  更换证件第二页
 *
 */
@EActivity(R.layout.activity_card_message)
public class ChangeCard2ndActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(ChangeCard2ndActivity.class);

    @ViewById(R.id.tv_name)
    TextView tvName;

    @ViewById(R.id.et_name)
    EditText etName;

    @ViewById(R.id.tv_id_num)
    TextView tvIdNum;

    @ViewById(R.id.et_id_num)
    EditText etIdNum;

    @ViewById(R.id.tv_sex)
    TextView tvSex;

    @ViewById(R.id.et_sex)
    TextView etSex;

    @ViewById(R.id.tv_birthday)
    TextView tvBirthday;

    @ViewById(R.id.et_birthday)
    TextView etBirthday;

    @ViewById(R.id.tv_validity)
    TextView tvValidity;

    @ViewById(R.id.tv_start_date)
    TextView tvStartDate;

    @ViewById(R.id.tv_end_date)
    TextView tvEndDate;

    @ViewById(R.id.et_address)
    EditText etAddress;

    @ViewById(R.id.ll_fixed)
    LinearLayout llFixed;

    /**
     * Passed in by the previous page; setMessage writes the form into this same object, which is
     * then forwarded to the liveness screen and read again by checkVerify and registerUser.
     */
    @Extra("Register")
    Register register;

    /**
     * Parses picker results in yyyy-MM-dd form; it is created in afterView, so the picker
     * callbacks depend on afterView having run first.
     */
    private SimpleDateFormat formatter;

    private PopDateHelper popDateHelper;

    private PopExpiryDateHelper popExpiryDateHelper;

    private CustomDialog customDialog;

    /**
     * Base64 of the liveness image, set by uploadFile and sent again as face_photo by checkVerify,
     * so checkVerify is only meaningful after uploadFile.
     */
    private String base64String;

    /**
     * Birthday in compact yyyyMMdd form as derived by the ID number watcher; setMessage stores it
     * unchanged as the register birthday.
     */
    private String birth;

    private LocalBroadcastManager localBroadcastManager;

    @AfterViews
    void afterView() {
        setLeft(0, R.drawable.back);
        setTitleText("更换证件");
        popDateHelper = new PopDateHelper(this);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Registered here so the finishActivities call after a successful submit also covers this
        // page.
        ActivityStack.getInstance().addActivityList(this);
        // 跳转下一页
        setRight(R.string.next_step, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a form with no empty field and a 15- or 18-character ID goes on; setMessage
                // must run before the jump because the bundle carries the same Register object.
                if (checkIsEmpty()) {
                    setMessage();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Register", register);
                    jumpNewActivity(LivenessMainActivity.class, bundle);
                }
            }
        });
        //自动获取焦点
        etName.requestFocus();
        etIdNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A 15-character number without X holds a two-digit year at indexes 6 to 11, so
                // "19" is prefixed: digits 850312 there give birth 19850312 and the text
                // 1985-03-12. Index 14, the last character, gives sex: even is 女, odd is 男.
                if (etIdNum.getText().toString().trim().length() == 15 && !etIdNum.getText().toString().trim().contains("X")) {
                    birth = "19" + etIdNum.getText().toString().trim().substring(6, 12);
                    String year = birth.substring(0, 4);
                    String month = birth.substring(4, 6);
                    String day = birth.substring(6, 8);
                    etBirthday.setText(year + "-" + month + "-" + day);
                    int sexDigit = Integer.parseInt(etIdNum.getText().toString().trim().substring(14, 15));
                    if (sexDigit % 2 == 0) {
                        etSex.setText("女");
                    } else {
                        etSex.setText("男");
                    }
                } else if (etIdNum.getText().toString().trim().length() == 18) {
                    // For 18 characters the full yyyyMMdd sits at indexes 6 to 13 and the sex
                    // digit at index 16, so index 17 (which may be X) is never read.
                    int sexDigit = Integer.parseInt(etIdNum.getText().toString().trim().substring(16, 17));
                    if (sexDigit % 2 == 0) {
                        etSex.setText("女");
                    } else {
                        etSex.setText("男");
                    }
                    birth = etIdNum.getText().toString().trim().substring(6, 14);
                    String year = birth.substring(0, 4);
                    String month = birth.substring(4, 6);
                    String day = birth.substring(6, 8);
                    etBirthday.setText(year + "-" + month + "-" + day);
                } else {
                    // Any other length, including a 15-character number with X, clears the derived
                    // fields so checkIsEmpty reports them unfinished instead of keeping values
                    // from an earlier number.
                    if (!etSex.getText().toString().isEmpty()) {
                        etSex.setText("");
                    }
                    if (!etBirthday.getText().toString().isEmpty()) {
                        etBirthday.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The receiver registered here is removed in onDestroy; its broadcast starts the upload
        // and submit steps further down.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_detection");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void verification() {
        Map<String, String> map = new HashMap<>();
        map.put("name", register.getRealName());
        map.put("id_number", register.getIdNumber());
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/user/public_security")
                .params(map)
                .post(new ResultCallback<Response<String>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("Register", register);
                                    jumpNewActivity(LivenessMainActivity.class, bundle);
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }

    @Click({R.id.tv_start_date, R.id.tv_end_date})
    public void clickAction(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                // The one popDateHelper gets a fresh listener on every click; a picked start date
                // is kept only if compareTime finds it not after the end date, and text that fails
                // to parse is only logged.
                popDateHelper.setOnClickOkListener(new PopDateHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String str) {
                        Date date;
                        try {
                            date = formatter.parse(str);
                            if (compareTime("KSSJ", date)) {
                                tvStartDate.setText(str);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                popDateHelper.show(tvStartDate);
                break;
            case R.id.tv_end_date:
                // A new expiry picker is built on each click. Its 长期 choice is written directly
                // and skips compareTime; any other value is checked as an end date against the
                // current start.
                popExpiryDateHelper = new PopExpiryDateHelper(this);
                popExpiryDateHelper.setOnClickOkListener(new PopExpiryDateHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String str) {
                        if (str.equals("长期")) {
                            tvEndDate.setText("长期");
                        } else {
                            Date date;
                            try {
                                date = formatter.parse(str);
                                if (compareTime("JSSJ", date)) {
                                    tvEndDate.setText(str);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                popExpiryDateHelper.show(tvEndDate);
                break;
        }
    }

    /**
     * Copies the form into register. Gender is "1" only for 男; anything else, including empty,
     * becomes "2". Dates lose their dashes: a start of 2015-03-12 becomes 20150312.
     */
    private void setMessage() {
        register.setRealName(etName.getText().toString().trim());// 姓名
        register.setIdNumber(etIdNum.getText().toString().trim()); // 身份证号码
        if (etSex.getText().toString().equals("男")) {
            register.setGenderCode("1");
        } else {
            register.setGenderCode("2");
        }
        register.setBirthday(birth); // 出生日期
        register.setAddress(etAddress.getText().toString().trim()); // 地址
        // 有效期限
        if (tvEndDate.getText().toString().equals("长期")) {
            // The split needs the picker's yyyy-MM-dd text with three parts; checkIsEmpty has
            // already ensured both date fields are non-empty.
            String[] start = tvStartDate.getText().toString().split("-");
            String start_time = start[0] + start[1] + start[2];
            register.setSignDate(start_time);
            // For a 长期 end date the sign date is still taken from the start field, and this fixed
            // expiry string is what checkVerify and registerUser send and what is saved on
            // success.
            register.setExpiryDate("00000000");
        } else {
            String[] start = tvStartDate.getText().toString().split("-");
            String start_time = start[0] + start[1] + start[2];
            String[] end = tvEndDate.getText().toString().split("-");
            String end_time = end[0] + end[1] + end[2];
            register.setSignDate(start_time);
            register.setExpiryDate(end_time);
        }
    }

    /**
     * type is "KSSJ" when a start date was picked and "JSSJ" for an end date. Returns false with a
     * tip only when start would be after end. Equal dates pass. A start date picked against a 长期
     * end date, the other field still empty, or an unparsable date all return true.
     */
    private Boolean compareTime(String type, Date setDateObj) {
        String endtime = tvEndDate.getText().toString();
        String starttime = tvStartDate.getText().toString();
        // A 长期 end date skips the check only when a start date is being picked; picking an end
        // date always reaches the comparison, which then uses the start field.
        if (!endtime.equals("长期") || type.equals("JSSJ")) {
            if (endtime.isEmpty() && starttime.isEmpty()) {
                return true;
            } else {
                Date nowDate;
                long mil1;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    if (type.equals("KSSJ")) {
                        if (endtime.isEmpty()) {
                            return true;
                        }
                        nowDate = format.parse(endtime);
                        // Picked start minus the existing end: a start of 2020-05-01 against an
                        // end of 2020-04-01 gives a positive difference and is rejected.
                        mil1 = setDateObj.getTime() - nowDate.getTime();
                    } else {
                        if (starttime.isEmpty()) {
                            return true;
                        }
                        nowDate = format.parse(starttime);
                        // Existing start minus the picked end, so the same positive-means-invalid
                        // test below serves both directions.
                        mil1 = nowDate.getTime() - setDateObj.getTime();
                    }
                    if (mil1 > 0) {
                        tip("截至日期不能小于开始日期");
                        return false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // 判断输入项是否为空
    private boolean checkIsEmpty() {
        // 是否完成输入
        boolean isFinish = true;
        // Every label is reset first so one marked unfinished on an earlier attempt clears once
        // its field is filled.
        setFinishColor(tvName);
        setFinishColor(tvIdNum);
        setFinishColor(tvSex);
        setFinishColor(tvBirthday);
        setFinishColor(tvValidity);
        // Each empty field is marked, not only the first, and a single tip below covers them all.
        if (etName.getText().toString().isEmpty()) {
            setUnfinishedColor(tvName);
            isFinish = false;
        }
        if (etIdNum.getText().toString().isEmpty()) {
            setUnfinishedColor(tvIdNum);
            isFinish = false;
        }
        // Sex and birthday are filled only by the ID number watcher, so an ID of any length other
        // than 15 or 18 shows up here as these two fields unfinished.
        if (etSex.getText().toString().isEmpty()) {
            setUnfinishedColor(tvSex);
            isFinish = false;
        }
        if (etBirthday.getText().toString().isEmpty()) {
            setUnfinishedColor(tvBirthday);
            isFinish = false;
        }
        // Validity is unfinished if either date is missing; a 长期 end date counts as filled.
        if (tvStartDate.getText().toString().isEmpty() || tvEndDate.getText().toString().isEmpty()) {
            setUnfinishedColor(tvValidity);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_empty);
        } else {
            // The length rule is applied only once nothing is empty, and this is the sole path
            // that returns true.
            if (etIdNum.getText().toString().trim().length() == 15 || etIdNum.getText().toString().trim().length() == 18) {
                return true;
            } else {
                setUnfinishedColor(tvIdNum);
                tip(R.string.idcode_waring);
            }
        }
        return false;
    }

    /**
     * Uploads the front and back card entries saved in preferences plus the liveness image as
     * three parts all named "files". On success the returned id string goes into register and into
     * preferences under "faceIds", and checkVerify follows; a null id string ends the flow with no
     * message.
     */
    void uploadFile() {
        Map<String, String> map = new HashMap<>();
        SharedPreferences preferences = getSharedPreferences("JSGS", MODE_PRIVATE);
        map.put("access_token", preferences.getString("access_token", ""));
        String[] files = new String[3];
        String[] fileKeys = new String[3];
        base64String = Base64BitmapUtil.bitmapToBase64(SilentLivenessImageHolder.getImageData());
        try {
            files[0] = preferences.getString("front_IDCard_path", "");
            files[1] = preferences.getString("back_IDCard_path", "");
            files[2] = base64String;
            fileKeys[0] = "files";
            fileKeys[1] = "files";
            fileKeys[2] = "files";
        } catch (Exception e) {
            logger.error("upload file error!");
        }
        // The signature covers the token and this array's string form, such as "[front, back,
        // base64]", not the file contents.
        map.put("files", Arrays.toString(files));
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        // Token and signature travel in the query string; the map itself is never passed to
        // postAsyn.
        final String param = "?access_token=" + preferences.getString("access_token", "") + "&sign=" + sign;
        // The wait dialog is dismissed on every outcome: transport error, any response, or an
        // IOException thrown while posting.
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        try {
            OkHttpClientManager.postAsyn("https://portal.example:8002/api/upload_file" + param, new OkHttpClientManager.ResultCallback2<Response>() {
                @Override
                public void onError(Request request, Exception e) {
                    waitDialog.dismiss();
                    tip(R.string.fail_other_msg);
                }

                @Override
                public void onResponse(Response response) {
                    waitDialog.dismiss();
                    if (response != null) {
                        if (response.getCode() == 1) {
                            if (response.getBody().getSuccess()) {
                                // The ids come back comma-separated in upload order, which
                                // registerUser relies on when it maps them to front, back and
                                // face.
                                String faceIds = (String) response.getBody().getData();
                                if (faceIds != null) {
                                    register.setFaceIds(faceIds);
                                    // commit writes synchronously, so registerUser can read
                                    // faceIds back from preferences straight away.
                                    preferences.edit().putString("faceIds", faceIds).commit();
                                    checkVerify();
                                }
                            } else {
                                regErrorDialog(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), ChangeCard2ndActivity.this));
                            }
                        } else {
                            regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), ChangeCard2ndActivity.this));
                        }
                    }
                }
            }, files, fileKeys);
        } catch (IOException e) {
            e.printStackTrace();
            waitDialog.dismiss();
            tip(R.string.fail_other_msg);
        }
    }

    /**
     * Sends name, ID number, validity dates and the face image to the inherited provinceVerify;
     * true goes on to registerUser, false opens the failure page. setMessage and uploadFile must
     * have run first.
     */
    void checkVerify() {
        Map<String, String> map = new HashMap<>();
        map.put("name", register.getRealName());
        map.put("id_number", register.getIdNumber());
        map.put("sign_date", register.getSignDate());
        map.put("expiry_date", register.getExpiryDate());
        map.put("face_photo", base64String);
        provinceVerify(map, new ProvinceVerifyResultHandler() {
            @Override
            public void handleResult(boolean result) {
                if (result) {
                    verificationSuccess();
                } else {
                    verificationFail();
                }
            }
        });
    }

    void verificationSuccess() {
        registerUser();
    }

    /**
     * Submits the replacement to replace_id_cards with the saved mobile, the form values, the
     * Android ID and the stored face ids, wrapping the request in a StatService event that both
     * callbacks end.
     */
    void registerUser() {
        StatService.onEventStart(this, "profile.idcard.update", "更新身份证");
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        SharedPreferences preferences = getSharedPreferences("JSGS", MODE_PRIVATE);
        String device_token = preferences.getString("device_token", "");
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", preferences.getString("mobile", ""));
        map.put("name", register.getRealName());
        map.put("id_number", register.getIdNumber());
        map.put("gender", register.getGenderCode());
        map.put("address", register.getAddress());
        map.put("birthday", register.getBirthday());
        map.put("sign_date", register.getSignDate());
        map.put("expiry_date", register.getExpiryDate()); // 身份证有效期
        map.put("issue_authority", register.getIssueAuthority());
        map.put("device_id", android_id);
        map.put("device_token", device_token);
        // Read back from preferences in upload order: "11,22,33" gives front 11, back 22, face 33.
        // With fewer parts the later keys are left out and only a log line is written. When no
        // liveness image existed, this reuses whatever an earlier upload saved.
        String[] ids = preferences.getString("faceIds", "").split(",");
        try {
            map.put("id_card_front", ids[0]);
            map.put("id_card_back", ids[1]);
            map.put("face_photo", ids[2]);
        } catch (Exception e) {
            logger.error("register uesr error!");
        }
        Log.d("Json", new Gson().toJson(register).toString());
        // Signed after every field is in, so the signature covers all keys except sign itself.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/user/replace_id_cards")
                .params(map)
                .post(new ResultCallback<Response<RealNameResult>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport error closes the dialog and shows no message.
                        waitDialog.dismiss();
                        StatService.onEventEnd(ChangeCard2ndActivity.this, "profile.idcard.update", "更新身份证");
                    }

                    @Override
                    public void onResponse(Response<RealNameResult> response) {
                        StatService.onEventEnd(ChangeCard2ndActivity.this, "profile.idcard.update", "更新身份证");
                        waitDialog.dismiss();
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // These preferences keys are overwritten with the submitted
                                    // values only after the server reports success.
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("JSGS", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("signDate", register.getSignDate());
                                    editor.putString("expiryDate", register.getExpiryDate());
                                    editor.putString("name", register.getRealName());
                                    editor.putString("idNumber", register.getIdNumber());
                                    editor.putString("address", register.getAddress());
                                    editor.putString("gender_code", register.getGenderCode());
                                    editor.commit();
                                    Intent intentCert = new Intent();
                                    intentCert.setClass(getApplication(), ChangeCardSuccessActivity_.class);
                                    startActivity(intentCert);
                                    // The success page is started before the stack is finished;
                                    // its own setup shown below does not add it to ActivityStack.
                                    ActivityStack.getInstance().finishActivities();
                                } else {
                                    // Server-side failures use the blocking error dialog rather
                                    // than a tip, leaving the form as entered.
                                    String error = ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), ChangeCard2ndActivity.this);
                                    regErrorDialog(error);
                                }
                            } else {
                                regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), ChangeCard2ndActivity.this));
                            }
                        }
                    }
                }, this, null);
    }

    void verificationFail() {
        jumpNewActivity(ChangeCardErrorActivity_.class);
    }

    /**
     * Shows a one-button dialog that setCancelable(false) keeps open against back and outside
     * touches, so 确定 must be pressed; customDialog holds the latest dialog, which that button
     * dismisses.
     */
    public void regErrorDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(message);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                customDialog.dismiss();
            }
        });
        customDialog = builder.create("one");
        customDialog.setCancelable(false);
        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in afterView so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Created with the activity instance, so it already exists when afterView registers it.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast_detection")) {
                // With no liveness image the upload and provinceVerify steps are skipped and
                // registerUser runs directly.
                if (SilentLivenessImageHolder.getImageData() == null) {
                    registerUser();
                } else {
                    uploadFile();
                }
            }
        }
    };

}
