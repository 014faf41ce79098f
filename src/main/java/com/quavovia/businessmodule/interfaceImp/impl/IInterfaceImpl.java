/*
 * Posts JSON requests over HTTP to the mobile service through Apache HttpClient and returns each
 * response body as a String. checkLicense, queryDownCert and obtainOfficialSeal each build an
 * envelope shaped as {message_header:{buss_id:code}, message_content:{fields}} from Constant keys
 * and post it. moreVerifyDown posts a JSON string from the caller unchanged. All four set up the
 * POST the same way: a text/json header, a UTF-8 body, no-cache, 60-second connect and read
 * timeouts, and a new DefaultHttpClient for each call. Any exception, whether from the URI, JSON,
 * network or body read, is printed and swallowed, so callers get "" and never an exception.
 */
package com.quavovia.businessmodule.interfaceImp.impl;

import android.util.Log;

import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.contants.Constant;
import com.quavovia.businessmodule.interfaceImp.IInterface;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class IInterfaceImpl implements IInterface {

    /**
     * Written by every call and then read back within the same call to get the entity. Nothing in
     * this class reads it after a method returns.
     */
    private HttpResponse httpResponse;

    @Override
    public String checkLicense(String sociologyCode, String companyName) {
        // Stays "" unless the whole request succeeds, so an empty result is the only failure
        // signal a caller gets.
        String resJson = "";
        String path;
        try{
            // The URL is the BasePath.mobileFuWu base plus a fixed action path. A base that is not
            // a valid URI makes new URI at 258 throw, and the method returns "".
            path = BasePath.mobileFuWu+"/mobileFuwu/licence/getPdfLic.action";
            JSONObject json = new JSONObject();
            JSONObject jsonh = new JSONObject();
            JSONObject jsonc = new JSONObject();
            // buss_id "109" (APP_SELECT_PDF) selects the operation, and message_content carries
            // orgCode and companyName taken from the two arguments.
            jsonh.put(Constant.APP_BUSS_ID, Constant.APP_SELECT_PDF);

            jsonc.put("orgCode", sociologyCode);
            jsonc.put("companyName",companyName);
            json.put(Constant.MSG_HEADER, jsonh);
            json.put(Constant.MSG_CONTENT, jsonc);
            String reqJson = json.toString();
            System.out.println("reqJson====>>>" + reqJson);

            HttpPost httpPost = new HttpPost();
            // 请求正文的头部
            httpPost.addHeader("Content-Type", "text/json");
            // The body bytes are UTF-8 because of the StringEntity charset at 259. This header
            // only adds a name/value pair to the request.
            httpPost.addHeader("charset", HTTP.UTF_8);
            httpPost.addHeader("Cache-Control", "no-cache");
            HttpParams httpParameters = httpPost.getParams();
            // 超时设置
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpPost.setParams(httpParameters);
            httpPost.setURI(new URI(path));
            httpPost.setEntity(new StringEntity(reqJson, HTTP.UTF_8));
            // Cleared first, so if execute throws, the field is left null instead of holding an
            // earlier call's response.
            httpResponse = null;
            // A fresh client for each request means no cookies or connection state carry over
            // between calls.
            HttpClient httpClient = new DefaultHttpClient();
            this.httpResponse = httpClient.execute(httpPost);
            // 成功连接服务器
            resJson = EntityUtils.toString(this.httpResponse.getEntity());
        } catch (Exception e) {
            // Swallowing here is what turns every failure into the "" return.
            e.printStackTrace();
        }
        return resJson;
    }

    @Override
    public String queryDownCert(String path, String phone_ID) {
        // Unlike checkLicense, this method takes the full URL from its caller.
        String resJson = "";
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonh = new JSONObject();
            JSONObject jsonc = new JSONObject();
            // buss_id "206" (APP_QUERY_DOWN), with the device id sent as phoneCode.
            jsonh.put(Constant.APP_BUSS_ID, Constant.APP_QUERY_DOWN);
            jsonc.put("phoneCode", phone_ID);
            json.put(Constant.MSG_HEADER, jsonh);
            json.put(Constant.MSG_CONTENT, jsonc);
            String reqJson = json.toString();
            HttpPost httpPost = new HttpPost();
            // 请求正文的头部
            httpPost.addHeader("Content-Type", "text/json");
            httpPost.addHeader("charset", HTTP.UTF_8);
            httpPost.addHeader("Cache-Control", "no-cache");
            HttpParams httpParameters = httpPost.getParams();
            // 超时设置
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpPost.setParams(httpParameters);
            httpPost.setURI(new URI(path));
            httpPost.setEntity(new StringEntity(reqJson, HTTP.UTF_8));
            httpResponse = null;
            HttpClient httpClient = new DefaultHttpClient();
            // http客户端发出请求并获得响应数据
            httpResponse = httpClient.execute(httpPost);
            // 成功连接服务器
            resJson = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resJson;
    }

    @Override
    public String moreVerifyDown(String path, String reqJson) {
        // The caller must pass a complete envelope, because nothing is added or checked. A null
        // reqJson makes StringEntity throw, which is caught, and the method returns "".
        String resJson = "";
        try {
            System.out.println("reqJson====>>>" + reqJson);
            HttpPost httpPost = new HttpPost();
            // 请求正文的头部
            httpPost.addHeader("Content-Type", "text/json");
            httpPost.addHeader("charset", HTTP.UTF_8);
            httpPost.addHeader("Cache-Control", "no-cache");
            HttpParams httpParameters = httpPost.getParams();
            // 超时设置
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpPost.setParams(httpParameters);
            httpPost.setURI(new URI(path));
            httpPost.setEntity(new StringEntity(reqJson, HTTP.UTF_8));
            httpResponse = null;
            HttpClient httpClient = new DefaultHttpClient();
            httpResponse = httpClient.execute(httpPost);
            // 成功连接服务器
            resJson = EntityUtils.toString(httpResponse.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resJson;
    }

    @Override
    public String obtainOfficialSeal(String type, String idCard) {
        String resJson = "";
        String path;
        try{
            // The interface names the first parameter timType. Here it is type, and it is sent
            // under the key "type".
            path = BasePath.mobileFuWu+"/mobileFuwu/licence/getCachetImg.action";
            JSONObject json = new JSONObject();
            JSONObject jsonh = new JSONObject();
            JSONObject jsonc = new JSONObject();
            // buss_id "112" (ZZ_CACHET_IMG), with idCard and type in message_content.
            jsonh.put(Constant.APP_BUSS_ID, Constant.ZZ_CACHET_IMG);

            jsonc.put("idCard", idCard);
            jsonc.put("type",type);
            json.put(Constant.MSG_HEADER, jsonh);
            json.put(Constant.MSG_CONTENT, jsonc);
            String reqJson = json.toString();
            System.out.println("reqJson====>>>" + reqJson);
            HttpPost httpPost = new HttpPost();
            // 请求正文的头部
            httpPost.addHeader("Content-Type", "text/json");
            httpPost.addHeader("charset", HTTP.UTF_8);
            httpPost.addHeader("Cache-Control", "no-cache");
            HttpParams httpParameters = httpPost.getParams();
            // 超时设置
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpPost.setParams(httpParameters);
            httpPost.setURI(new URI(path));
            httpPost.setEntity(new StringEntity(reqJson, HTTP.UTF_8));
            httpResponse = null;
            HttpClient httpClient = new DefaultHttpClient();
            this.httpResponse = httpClient.execute(httpPost);
            // 成功连接服务器
            resJson = EntityUtils.toString(this.httpResponse.getEntity());

            // The Android log receives the whole response body as well as the return value.
            Log.i("resJson", ">>>>resJson:" + resJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resJson;
    }
}
