/*
 * Shows the user's signing tasks and opens the file list for a tapped task. getFromFiles reads
 * locally stored licence data through LocalLicenceList and joins each companyCode into a
 * comma-separated reg_no. It then posts a signed request and, on success, rebinds the list to a
 * new DocumentAdapter. This load runs at view setup, on taps of the empty layout, and whenever a
 * local broadcast with action refresh_sign_list arrives. The receiver is registered in createview
 * and unregistered in onDestroy.
 */
package cn.gov.zenvimex.portal.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.SignFileListActivity_;
import cn.gov.zenvimex.portal.adapter.DocumentAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SignResult;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.EmptyLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovia.businessmodule.main.downloadlicense.downloadInit.LocalLicenceList;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数字签名界面
 */
@EActivity(R.layout.activity_sign)
public class SignActivity extends BaseActivity{
    private final static Logger logger = LoggerFactory.getLogger(SignActivity.class);
    @ViewById(R.id.listView)
    ListView listView;

    @ViewById(R.id.select_layout)
    LinearLayout select_layout;

    @ViewById(R.id.tx_title_right)
    TextView txRightTitle;

    String access_token = "";
    DocumentAdapter adapter;
    /**
     * On each successful load this list is replaced rather than refilled, and the adapter is
     * rebuilt around the new list.
     */
    private List<SignResult> signResultList = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;
    @AfterViews
    void createview()  {
        setTitleText(getString(R.string.signature_task_title));
        setLeft(0, R.drawable.back);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromFiles();
            }

        });
        access_token = preferences.getString("access_token", "");
        getFromFiles();
        //注册广播
        localBroadcastManager=LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_sign_list");
        // Registered after the first load has started. It must be unregistered in onDestroy, or
        // the manager keeps a reference to this activity.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * Any exception while reading local licences is logged and swallowed. reg_no is then left out,
     * and the request still goes out with region_id only.
     */
    private void getFromFiles(){
        Map<String, String> parameters = new HashMap<String, String>();
        //从文件中获取文件
        try {
            LocalLicenceList localLicenceList = new LocalLicenceList();
            String data = localLicenceList.getList(this);
            // The top level is parsed into a map. Its message_content value is turned back into
            // text with toString and parsed again as a separate object.
            Map<String,Object> root = new Gson().fromJson(data, new TypeToken<HashMap<String, Object>>() {}.getType());
            if(root!=null&&root.get("message_content")!=null){
                Map<String,Object> contant = new Gson().fromJson(root.get("message_content").toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
                if(contant.get("licence_list")!=null) {
                    // Relies on Gson turning a JSON array of objects into a List of maps.
                    List<Map<String, Object>> contant1 = (List<Map<String, Object>>) contant.get("licence_list");
                    // One slot per licence. A licence without companyCode leaves its slot null.
                    String[] reg_nos = new String[contant1.size()];
                    for (int i = 0; i < contant1.size(); i++) {
                        if (contant1.get(i).get("companyCode") != null) {
                            reg_nos[i] = contant1.get(i).get("companyCode").toString();
                        }
                    }
                    // For example, codes A and B give reg_no "A,B".
                    parameters.put("reg_no", arrayToStrWithComma(reg_nos));
                }
            }
        }catch (Exception e){
            logger.error("getFromFiles error!");
        }

        //结束从文件中获取文件
        parameters.put("region_id", preferences.getString("preferredRegion_id","2"));
        // The sign is computed before access_token is added, so the token is excluded from the
        // signature, as in the other requests.
        String sign = SHA1.signRequestParameters(parameters);
        parameters.put("sign",sign);
        parameters.put("access_token",preferences.getString("access_token",""));
        final String url = "https://zenvimex.gov.cn:8002/api/user/sign_tasks";
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(url);
        builder.params(parameters).post(new ResultCallback<Response<List<SignResult>>>() {
            @Override
            public void onError(Request request, Exception e) {
                showEmptylayout(signResultList);
            }

            @Override
            public void onResponse(Response<List<SignResult>> response) {
                if(response != null){
                    if(response.getCode()==1){
                        if(response.getBody().getSuccess()){
                            // Clears the previous list before the reference is swapped for the
                            // response data.
                            signResultList.clear();
                            signResultList = response.getBody().getData();
                            adapter = new DocumentAdapter(context,signResultList);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            showEmptylayout(signResultList);
                        }else {
                            if(response.getBody().getError() == -534 && response.getBody().getMessage()!=null){
                                DialogUtil.showDialog(SignActivity.this, response.getBody().getMessage(), true);
                            }else{
                                tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                            }
                        }
                    }else{
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                    // Updates the empty layout after every non-null response, including ones with
                    // error codes.
                    showEmptylayout(signResultList);
                }

            }
        }, this, null);
    }

    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any sender of this action inside the app triggers a full reload of the task list.
            if(intent.getAction().equals("refresh_sign_list")){
                getFromFiles();
            }
        }
    };

    /**
     * Joins entries with commas and no trailing comma. For example, [a, b, c] gives "a,b,c", and
     * an empty array gives an empty string.
     */
    public static String arrayToStrWithComma(String [] needChange){
        StringBuffer stringBuffer=new StringBuffer();
        for(int i=0;i<needChange.length;i++){
            stringBuffer.append(needChange[i]);
            if(i+1!=needChange.length){
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    @ItemClick(R.id.listView)
    void itemClick(SignResult signResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SignResult", signResult);
        jumpNewActivity(SignFileListActivity_.class, bundle);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Undoes the registration made in createview so the local broadcast manager stops
        // delivering to a destroyed activity.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);

    }
}
