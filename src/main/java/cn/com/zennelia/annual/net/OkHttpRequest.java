/*
 * Sends one form POST per Builder.post call through a shared OkHttpClient and hands the outcome to
 * a ResultCallback on the main thread. post builds the form, shows the caller's wait dialog keyed
 * by the request, and enqueues the call. Both OkHttp callbacks go through deliver, which hides
 * that dialog, closes the refresh header and then calls onError or onResponse. The reply body is
 * passed as a raw string when the callback's mType is String and is otherwise parsed with Gson
 * into mType.
 */
package cn.com.zennelia.annual.net;

import android.os.Handler;
import android.os.Looper;

import cn.com.zennelia.annual.view.DialogControl;
import cn.com.zennelia.annual.view.PullToRefreshView;
import cn.gov.zenvimex.portal.net.ServerSetting;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Form POST to the servlets: the params go as form fields, the reply is parsed for the callback
 * (see ResultCallback) and handed over on the main thread. While the call runs the caller's wait
 * dialog is shown; when it ends the dialog is released and the pull-to-refresh header closed.
 * The session cookie the servlets set at login is kept for the later calls.
 */
public class OkHttpRequest {
    private static OkHttpClient client;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    private final String url;
    private final Map<String, String> params;

    private OkHttpRequest(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
    }

    /**
     * Built lazily under the class lock, so all requests share one client, its 30-second timeouts
     * and its cookie store.
     */
    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            // the servlets keep the logged-in company in the session: keep its cookie
            client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
        return client;
    }

    @SuppressWarnings("unchecked")
    void post(final ResultCallback callback, final DialogControl dialogControl, final PullToRefreshView refreshView) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are left out of the form.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // OkHttp 2 refuses an empty form as a body: send an empty body then
        RequestBody body = params == null || params.isEmpty() ? RequestBody.create(null, new byte[0]) : form.build();
        // The same Request object is the key for showing and for hiding the wait dialog, so the
        // hideWaitDialog in deliver matches this call.
        final Request request = new Request.Builder().url(ServerSetting.apply(url)).post(body).build();
        if (dialogControl != null) {
            dialogControl.showWaitDialog(null, request);
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, final IOException e) {
                deliver(request, null, e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                try {
                    // A non-2xx status becomes an IOException naming the code. The body is closed
                    // first so the connection is released.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        deliver(request, null, new IOException("HTTP " + response.code()));
                        return;
                    }
                    String body = response.body().string();
                    // A Gson failure falls into the catch below and reaches onError instead of
                    // onResponse.
                    Object result = callback.mType == String.class ? body : gson.fromJson(body, callback.mType);
                    deliver(request, result, null);
                } catch (Exception e) {
                    deliver(request, null, e);
                }
            }

            private void deliver(final Request req, final Object result, final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog and the refresh header are cleared before the callback runs,
                        // on success and on error alike.
                        if (dialogControl != null) {
                            dialogControl.hideWaitDialog(req);
                        }
                        if (refreshView != null) {
                            refreshView.onHeaderRefreshComplete();
                        }
                        if (e != null) {
                            callback.onError(req, e);
                        } else {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Creates the request and sends it at once; dialogControl and refreshView may be null.
         */
        public <T> OkHttpRequest post(ResultCallback<T> callback, DialogControl dialogControl, PullToRefreshView refreshView) {
            OkHttpRequest request = new OkHttpRequest(this);
            request.post(callback, dialogControl, refreshView);
            return request;
        }
    }
}
