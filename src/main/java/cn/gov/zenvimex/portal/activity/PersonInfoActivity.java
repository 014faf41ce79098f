/*
 * Shows and edits the signed-in user's profile. Cached mobile, name and ID number appear at once;
 * getUserInfo then fetches the profile, fills every field and refreshes that cache. Pull-down
 * refresh repeats the same fetch. The right title button and the edit button in its "完成" state
 * both run checkReg before saveUserInfo. The edit mode exists only as the edit button's label.
 */
package cn.gov.zenvimex.portal.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.User;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.RegexUtils;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    @ViewById(R.id.idNumber)
    TextView idNumber;
    @ViewById(R.id.name)
    TextView name;
    @ViewById(R.id.phone_num)
    TextView phone_num;
    @ViewById(R.id.address)
    EditText address;
    @ViewById(R.id.zipCode)
    TextView zipCode;
    @ViewById(R.id.email)
    EditText email;
    @ViewById(R.id.landline)
    EditText landline;
    @ViewById(R.id.edit_btn)
    TextView edit_btn;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @ViewById(R.id.email_t)
    TextView email_t;
    @ViewById(R.id.landline_t)
    TextView landline_t;
    @AfterViews
    void afterCreateView(){

        setTitleText(getResources().getString(R.string.person_info_title));
        setLeft(0, R.drawable.back);

        // Missing cache entries show as empty text until the server reply arrives.
        phone_num.setText(preferences.getString("mobile",""));
        name.setText(preferences.getString("name",""));
        idNumber.setText(preferences.getString("idNumber",""));
        // Only the header refresh is used. It passes the pull view to getUserInfo, while this
        // first load passes null.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        getUserInfo(null);

        // Saves after validation whatever label the edit button currently shows.
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkReg()){
                    saveUserInfo();
                }
            }
        });

    }

    /**
     * Both labels are reset first, so a warning from an earlier attempt is cleared, and an empty
     * field always passes. Email is checked before landline, so an invalid email together with an
     * invalid landline colours only email_t and returns false.
     */
    boolean checkReg(){
        setFinishColor(email_t);
        setFinishColor(landline_t);
        if(!email.getText().toString().isEmpty() && !RegexUtils.checkEmail(email.getText().toString()) ) {
            setUnfinishedColor(email_t);
            tip(R.string.email_waring);
            return false;
        }

        if(!landline.getText().toString().isEmpty() && !RegexUtils.isFixedPhone(landline.getText().toString()) ) {
            setUnfinishedColor(landline_t);
            tip(R.string.landline_waring);
            return false;
        }

        return true;
    }

    /**
     * Signs a map holding only access_token, then sends both values in the query string of a GET;
     * the map itself is not attached as parameters.
     */
    void getUserInfo(final PullToRefreshView mPullToRefreshView){
        Map<String,String> map = new HashMap<>();
        map.put("access_token",preferences.getString("access_token",""));

        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/user/profile?access_token=" +map.get("access_token")+ "&sign=" + sign)
                .get(new ResultCallback<Response<User>>() {

                    // A failed request leaves the displayed values unchanged.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Response<User> response) {
                        if (response != null) {
                            if(response.getCode() == 1) {
                                if(response.getBody().getSuccess()) {
                                    User user = response.getBody().getData();
                                    // A successful reply without user data changes nothing.
                                    if(user != null){
                                        address.setText(user.getAddress());
                                        email.setText(user.getEmail());
                                        landline.setText(user.getLandline());
                                        zipCode.setText(user.getZipCode());
                                        phone_num.setText(user.getMobile());
                                        name.setText(user.getName());
                                        idNumber.setText(user.getIdNumber());
                                        // commit() writes synchronously, keeping the cached values
                                        // in step with what is now displayed.
                                        preferences.edit().putString("mobile", user.getMobile())
                                                .putString("name", user.getName())
                                                .putString("idNumber", user.getIdNumber())
                                                .commit();

                                    }
                                }else{
                                    // -534 with a message shows the server text in a dialog; any
                                    // other body error becomes a tip.
                                    if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                        DialogUtil.showDialog(PersonInfoActivity.this, response.getBody().getMessage(), true);
                                    } else {
                                        tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    }
                                }
                            }else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        }
                    }
                }, this, mPullToRefreshView);
    }


    /**
     * Sends only fields that are non-blank after trimming, but sends their untrimmed text. An
     * address of "  Room 3 " goes out with its spaces, while one of only spaces is left out.
     */
    void saveUserInfo(){
        //自定义事件统计
        StatService.onEventStart(PersonInfoActivity.this,"profile.update","更新个人资料");
        Map<String,String> map = new HashMap<>();
        map.put("access_token",preferences.getString("access_token",""));
        if(!address.getText().toString().trim().isEmpty())
            map.put("address",address.getText().toString());
        if(!zipCode.getText().toString().trim().isEmpty())
            map.put("zipCode",zipCode.getText().toString());
        if(!email.getText().toString().trim().isEmpty())
            map.put("email",email.getText().toString());
        if(!landline.getText().toString().trim().isEmpty())
            map.put("landline",landline.getText().toString());
        // Signed after the optional fields are added, so the signature is computed over exactly
        // the fields being sent.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/user/profile")
                .params(map)
                .post(new ResultCallback<Response<User>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        StatService.onEventEnd(PersonInfoActivity.this,"profile.update","更新个人资料");
                    }

                    @Override
                    public void onResponse(Response<User> response) {
                        StatService.onEventEnd(PersonInfoActivity.this,"profile.update","更新个人资料");
                        if (response != null) {
                            if (response.getCode() == 1) {
                                // A successful save closes this screen. clickAction does not wait
                                // for this reply and resets the edit state as soon as the request
                                // is sent.
                                if (response.getBody().getSuccess()) {
                                    tip(getString(R.string.update_success_true));
                                    finish();
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        }
                    }
                    }, this, null);
    }

    /**
     * The branch depends on the literal label "编辑": that label means read-only, and any other
     * label means editing, so changing this text elsewhere changes which branch runs.
     */
    @Click({R.id.edit_btn})
    void clickAction(View view){
        switch (view.getId()){
            case R.id.edit_btn:
                if (edit_btn.getText().toString().equals("编辑")){
                    // Focus in touch mode is enabled too, so a tap can place the cursor in these
                    // fields.
                    address.setFocusable(true);
                    email.setFocusable(true);
                    landline.setFocusable(true);
                    zipCode.setFocusable(true);
                    address.setFocusableInTouchMode(true);
                    email.setFocusableInTouchMode(true);
                    landline.setFocusableInTouchMode(true);
                    zipCode.setFocusableInTouchMode(true);
                    address.requestFocus();
                    edit_btn.setText("完成");
                }else if (checkReg()) {
                    saveUserInfo();
                    address.setFocusable(false);
                    email.setFocusable(false);
                    landline.setFocusable(false);
                    zipCode.setFocusable(false);
                    edit_btn.setText("编辑");
                }
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getUserInfo(view);
    }
}
