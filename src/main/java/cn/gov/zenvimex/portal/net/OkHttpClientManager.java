/*
 * Each public static method builds a Request and enqueues it. The reading, parsing or file writing
 * then happens on the dispatcher thread, and a single onResponse or onError is posted through
 * mDelivery. Upload answers are parsed into the Type that ResultCallback2 reads from its
 * subclass's type argument, so parse, postMultipart and ResultCallback2 must agree on that Type.
 */
package cn.gov.zenvimex.portal.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * Holds the one OkHttp client of the app and does the file transfers: multipart upload
 * (postAsyn) and download to a file (downloadAsyn). Calls run on OkHttp's dispatcher, callbacks on
 * the main thread. Every URL passes through ServerSetting.
 */
public class OkHttpClientManager {

    /**
     * Created on the first getInstance call and never reset, so every caller shares one connection
     * pool and one set of timeouts.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // Connecting may take 30 s, and reads and writes get 60 s each. A stall past these ends in
        // an IOException that reaches onError.
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
        // Bound to the main looper, so every Runnable posted on it runs on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * synchronized so two threads racing on the first call cannot build two clients.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /** Parses a body into type; String takes the body as it is; unreadable JSON gives null. */
    Object parse(String body, Type type) {
        // An identity check on the Type, so only exactly String.class skips Gson. Gson's
        // RuntimeException is caught so that a bad body reaches onResponse as null instead of
        // escaping from the network callback.
        if (type == String.class) {
            return body;
        }
        try {
            return mGson.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Multipart POST of files, each under the key at the same index. */
    public static void postAsyn(String url, ResultCallback2<?> callback, File[] files, String[] fileKeys) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // files and fileKeys are matched by index, and fileKeys must be at least as long as files.
        // A null file is skipped but keeps its slot: files [a, null, c] with keys [k0, k1, k2]
        // sends k0=a and k2=c.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file == null) {
                continue;
            }
            // Each part carries the file's own name and the generic octet-stream type, so no
            // per-file content type is sent.
            builder.addFormDataPart(fileKeys[i], file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        getInstance().postMultipart(url, builder, callback);
    }

    /** Multipart POST of values given as text (e.g. Base64 images), each under the key at the same index. */
    public static void postAsyn(String url, ResultCallback2<?> callback, String[] files, String[] fileKeys) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < files.length; i++) {
            // Same index pairing as the file overload: null values are skipped, and the rest go as
            // plain text form fields.
            if (files[i] == null) {
                continue;
            }
            builder.addFormDataPart(fileKeys[i], files[i]);
        }
        getInstance().postMultipart(url, builder, callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void postMultipart(String url, MultipartBuilder builder, final ResultCallback2 callback) {
        final Request request = new Request.Builder().url(ServerSetting.apply(url)).post(builder.build()).build();
        // enqueue returns at once. Both branches below run on an OkHttp thread and hand their
        // outcome to the main thread through mDelivery.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) {
                String body;
                try {
                    // The status code is not looked at, so the body of any response, error
                    // statuses included, is parsed and delivered through onResponse.
                    body = response.body().string();
                } catch (final IOException e) {
                    // A body that cannot be read is routed to onFailure, so the callback sees
                    // onError on the main thread.
                    onFailure(request, e);
                    return;
                }
                // Parsing happens here on the network thread, so the main thread only receives the
                // finished object, which may be null.
                final Object result = parse(body, callback.mType);
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    /** GET url and save the body as destFileDir/fileName; the callback gets the file's path. */
    public static void downloadAsyn(String url, final String destFileDir, final String fileName, final ResultCallback<String> callback) {
        final OkHttpClientManager manager = getInstance();
        final Request request = new Request.Builder().url(ServerSetting.apply(url)).build();
        Call call = manager.mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, final IOException e) {
                manager.mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status releases the body and throws, e.g. "HTTP 404". The catch
                    // below then reports it through onError, and no file is opened.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(destFileDir);
                    // The result of mkdirs is not checked. If the folder cannot be created, the
                    // FileOutputStream below throws and the error goes to onError.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    final File file = new File(dir, fileName);
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies in 4096-byte chunks, so the download never needs to fit in memory.
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    manager.mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    onFailure(request, e);
                } finally {
                    // Both streams are closed whatever happened. Errors while closing are dropped
                    // because the outcome has already been posted.
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    /** Callback of an upload; the JSON answer is parsed into T. Runs on the main thread. */
    public static abstract class ResultCallback2<T> {
        Type mType;

        /**
         * Reads T from the anonymous subclass: new ResultCallback2<Foo>() {...} gives Foo. If the
         * direct superclass is not parameterized, mType falls back to Object.class, and Gson then
         * builds generic maps and lists.
         */
        public ResultCallback2() {
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                    : Object.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
