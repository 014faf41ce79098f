/*
 * Sends one JSON POST per execute call on a new background thread and reports the reply body and
 * status code to a listener. Call iniRequest before execute, because the worker reads the url,
 * body and listener fields when it runs. The callback arrives on that worker thread, so any UI
 * updates must be posted back to the main thread.
 */
package com.quavovia.businessmodule.utils;

import cn.gov.zenvimex.portal.net.ServerSetting;

import com.quavovia.businessmodule.base.BasePath;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 POST：把 JSON 发到前置机 BasePath.mobileFuWu + "/mobileFuwu" + 相对路径，
 * 在工作线程中把应答正文和 HTTP 状态码交给监听者（连接失败时状态码为 -1）。
 */
public class PostRequest {

    public interface OnReceiveDataListener {
        void onReceiveData(String result, int statusCode);
    }

    private OnReceiveDataListener listener;
    private String url;
    private String body;

    public void setOnReceiveDataListener(OnReceiveDataListener listener) {
        this.listener = listener;
    }

    public void iniRequest(String relPath, JSONObject json) {
        // The address is the base path, then "/mobileFuwu", then relPath exactly as given; the
        // body is the JSON text at this moment, so later edits to json are not sent.
        this.url = BasePath.mobileFuWu + "/mobileFuwu" + relPath;
        this.body = json.toString();
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                // Stays -1 only when the failure comes before a response code is read; an error
                // while reading the body keeps the real code with an empty result.
                int statusCode = -1;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(ServerSetting.apply(url)).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(60000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "text/json");
                    conn.setRequestProperty("charset", "UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                    statusCode = conn.getResponseCode();
                    // Codes of 400 and above carry their body on the error stream, which can be
                    // null, hence the null check in the loop.
                    InputStream is = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while (is != null && (n = is.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    result = out.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // Runs on every path, including exceptions, so the connection is released
                        // before the listener is called.
                        conn.disconnect();
                    }
                }
                if (listener != null) {
                    listener.onReceiveData(result, statusCode);
                }
            }
        }).start();
    }
}
