/*
 * Parses each message pushed by the IM SDK as JSON holding message_header and message_content
 * objects. When the header's buss_id is "106", it opens AuthorizeSignActivity with the signing
 * request's fields packed into a Bundle. Other buss_id values are parsed and then ignored, and
 * server error replies are only logged.
 */
package com.quavovia.businessmodule.mobilesdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavovia.businessmodule.base.BaseApp;
import com.quavovia.businessmodule.login.enterpriselogin.safecore.SafeVerifyLogin;
import com.quavovia.businessmodule.main.electronicsignature.AuthorizeSignActivity;

import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 接收别人发过来的消息回调类
 */
public class ChatTransDataEventImpl implements ChatTransDataEvent
{
    private final static String TAG = ChatTransDataEventImpl.class.getSimpleName();

    private SafeVerifyLogin mainGUI = null;

    /**
     * 收到消息时会调用。
     *
     * @param fingerPrintOfProtocal 消息唯一指纹码
     * @param dwUserid 发送消息的用户id
     * @param dataContent 消息内容
     */
    @Override
    public void onTransBuffer(String fingerPrintOfProtocal, int dwUserid, String dataContent)
    {
        // nextValue returns whichever JSON value comes first, so the cast below throws
        // ClassCastException if the text is not an object. The catch of Exception absorbs that
        // along with any missing keys.
        JSONTokener JSONRET = new JSONTokener(dataContent);
        try
        {
            JSONObject JsonRet = (JSONObject)JSONRET.nextValue();
            JSONObject JsonH = JsonRet.getJSONObject("message_header");
            JSONObject JsonC = JsonRet.getJSONObject("message_content");

            String message_tpye = JsonH.getString("buss_id");

            // 106：电子签名请求
            if (message_tpye.equals("106"))
            {
                // getString throws JSONException when any of these six keys is absent, so the
                // activity starts only when all of them are present.
                String loginType = JsonC.getString("loginType");
                String societyCode = JsonC.getString("orgCode");
                String companyName = JsonC.getString("orgName");
                String signData = JsonC.getString("signData");
                String signExplain = JsonC.getString("signExplain");
                String random = JsonC.getString("random");

                Intent signatrue = new Intent();
                Bundle bundleSign = new Bundle();

                // Keys are renamed for the activity: orgCode becomes societyCode, orgName becomes
                // companyName and signData becomes originalText, while systemName and businessName
                // are fixed text.
                bundleSign.putString("loginType", loginType);
                bundleSign.putString("societyCode", societyCode);
                bundleSign.putString("companyName", companyName);
                bundleSign.putString("systemName", "全程电子化-电子签名系统");
                bundleSign.putString("businessName", "电子签名");
                bundleSign.putString("signExplain", signExplain);   // 签名说明
                bundleSign.putString("originalText", signData);     // 待签名的数据
                bundleSign.putString("random", random);

                signatrue.putExtra("bundle", bundleSign);
                signatrue.setClass(BaseApp.getContextObject(), AuthorizeSignActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a
                // context that is not an Activity.
                signatrue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.getContextObject().startActivity(signatrue);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMsg)
    {
        Log.d(TAG, "【DEBUG_UI】收到服务端错误消息，errorCode=" + errorCode + ", errorMsg=" + errorMsg);
    }
}
