/*
 * Sends one OkHttp 2 call built from a Builder's url, params, json or content, asynchronously on
 * the shared OkHttpClientManager client. Each Builder send method wraps the builder in a new
 * OkHttpRequest, builds the body or query URL at once and passes the request to execute. execute
 * shows the wait dialog before enqueueing. Failure and parsed answer both meet in deliver, which
 * posts one task that does the UI cleanup and then calls the callback.
 */
package cn.gov.zenvimex.portal.net;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Map;

import cn.gov.zenvimex.portal.view.DialogControl;
import cn.gov.zenvimex.portal.view.PullToRefreshView;
import cn.gov.zenvimex.portal.view.WaitDialog;

/**
 * A call to the server: form POST (params, or a plain content body), JSON POST, or GET with the
 * params in the query. While it runs the caller's wait dialog is shown (DialogControl); when it
 * ends the dialog is hidden and released (WaitDialog.release), the pull-to-refresh view is closed,
 * and the JSON answer, parsed into the callback's type (null when it can't be read), is handed
 * over on the main thread.
 */
public class OkHttpRequest {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Kept by reference, not copied. Body and URL are built from it when a send method runs, so
     * later setter calls do not touch a request already sent.
     */
    private final Builder builder;

    private OkHttpRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * content wins: when it is set, params are not sent at all. Entries with a null key or value
     * are skipped, so a map holding only such entries ends as the empty body.
     */
    private RequestBody formBody() {
        if (builder.content != null) {
            return RequestBody.create(MEDIA_TYPE_TEXT, builder.content);
        }
        FormEncodingBuilder form = new FormEncodingBuilder();
        boolean added = false;
        if (builder.params != null) {
            for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                    added = true;
                }
            }
        }
        // an empty form is refused by OkHttp 2 as a body; send an empty one instead
        return !added ? RequestBody.create(null, new byte[0]) : form.build();
    }

    private String queryUrl() {
        String url = ServerSetting.apply(builder.url);
        if (builder.params == null || builder.params.isEmpty()) {
            return url;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : builder.params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return urlBuilder.build().toString();
    }

    private void execute(final Request request, final ResultCallback<?> callback,
                         final DialogControl dialogControl, final PullToRefreshView pullToRefreshView) {
        final OkHttpClientManager manager = OkHttpClientManager.getInstance();
        // Keyed by the request, so hideWaitDialog in deliver closes this call's dialog. With no
        // DialogControl, dialog stays null.
        final WaitDialog dialog = dialogControl == null ? null : dialogControl.showWaitDialog("", request);
        manager.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) {
                try {
                    // The status code is not looked at: the body of any answer is read and parsed
                    // into the callback's type. A read error goes to onError instead.
                    String body = response.body().string();
                    deliver(manager.parse(body, callback.mType), null);
                } catch (IOException e) {
                    deliver(null, e);
                }
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            private void deliver(final Object result, final Exception e) {
                // The order is fixed: the dialog is hidden and released, both refresh ends are
                // closed, then the callback runs. A callback that starts another request therefore
                // finds this one's UI already reset.
                manager.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogControl != null) {
                            dialogControl.hideWaitDialog(request);
                        }
                        WaitDialog.release(dialog);
                        if (pullToRefreshView != null) {
                            // Both are completed because nothing records whether a pull-down or a
                            // pull-up started the load.
                            pullToRefreshView.onHeaderRefreshComplete();
                            pullToRefreshView.onFooterRefreshComplete();
                        }
                        // When there is an exception, onResponse is not called. Otherwise it gets
                        // the parsed value, which may be null. The raw cast is needed because the
                        // callback's type argument is unknown here.
                        if (e != null) {
                            callback.onError(request, e);
                        } else {
                            ((ResultCallback) callback).onResponse(result);
                        }
                    }
                });
            }
        });
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;
        private String json;
        private String content;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** JSON text sent by postJson. */
        public Builder json(String json) {
            this.json = json;
            return this;
        }

        /** Plain text body sent by post instead of the form. */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public <T> OkHttpRequest post(ResultCallback<T> callback, DialogControl dialogControl, PullToRefreshView pullToRefreshView) {
            OkHttpRequest request = new OkHttpRequest(this);
            Request okRequest = new Request.Builder().url(ServerSetting.apply(url)).post(request.formBody()).build();
            request.execute(okRequest, callback, dialogControl, pullToRefreshView);
            return request;
        }

        public <T> OkHttpRequest postJson(ResultCallback<T> callback, DialogControl dialogControl, PullToRefreshView pullToRefreshView) {
            OkHttpRequest request = new OkHttpRequest(this);
            // A null json is sent as an empty body that is still typed as JSON.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json);
            Request okRequest = new Request.Builder().url(ServerSetting.apply(url)).post(body).build();
            request.execute(okRequest, callback, dialogControl, pullToRefreshView);
            return request;
        }

        public <T> OkHttpRequest get(ResultCallback<T> callback, DialogControl dialogControl, PullToRefreshView pullToRefreshView) {
            OkHttpRequest request = new OkHttpRequest(this);
            // GET carries params only in the query, and queryUrl also applies ServerSetting.
            Request okRequest = new Request.Builder().url(request.queryUrl()).get().build();
            request.execute(okRequest, callback, dialogControl, pullToRefreshView);
            return request;
        }
    }
}
