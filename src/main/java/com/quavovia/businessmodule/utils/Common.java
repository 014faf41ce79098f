/*
 * Collects stateless static helpers: a blocking JSON POST whose URL is first passed through
 * ServerSetting.apply, conversions between byte arrays, streams and Bitmaps, QR code rendering,
 * and timestamp formatting. Each method builds the client, formatter or buffer it needs on every
 * call.
 */
package com.quavovia.businessmodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.gov.zenvimex.portal.net.ServerSetting;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 公共方法：向前置机发送 JSON 请求、图片与字节流转换、二维码生成、时间
 */
public class Common {

    /**
     * POST 一段 JSON（text/json，UTF-8，超时 60 秒），返回服务器应答正文；出错时返回 ""
     */
    public static String httpPost(String url, String json) {
        // Stays "" unless the request and the body read both complete; any exception along the way
        // is caught below and leaves it empty.
        String resJson = "";
        try {
            HttpPost httpPost = new HttpPost();
            httpPost.addHeader("Content-Type", "text/json");
            httpPost.addHeader("charset", HTTP.UTF_8);
            httpPost.addHeader("Cache-Control", "no-cache");
            HttpParams httpParameters = httpPost.getParams();
            // Both limits are in milliseconds: 60000 allows 60 seconds to connect and 60 seconds
            // of silence between reads.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpPost.setParams(httpParameters);
            httpPost.setURI(new URI(ServerSetting.apply(url)));
            httpPost.setEntity(new StringEntity(json, HTTP.UTF_8));
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // An HTTP error status does not throw here, so the body of an error reply is returned
            // the same way as a success.
            resJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Log.i("resJson", ">>>>resJson:" + resJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resJson;
    }

    // 字节数组转为图片
    public static Bitmap Bytes2Bimap(byte[] b) {
        // Null or empty input returns null without calling the decoder, which also returns null
        // for bytes it cannot decode.
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    // 字节数组转为输入流
    public static InputStream byte2Input(byte[] buf) {
        return new ByteArrayInputStream(buf);
    }

    // 图片转为 PNG 输入流
    public static InputStream Bitmap2IS(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 100; the whole image is held
        // in memory before the stream is returned.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    // 读出输入流的全部字节
    public static byte[] toByteArray(InputStream input) {
        // Reads until read returns -1; the input stream is left open for the caller to close.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null on a read error, so a partial read is dropped rather than returned.
            return null;
        }
        return output.toByteArray();
    }

    // 生成二维码图片（黑白，400x400）
    public static Bitmap createQRCode(String str) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // UTF-8 lets non-ASCII text such as Chinese characters be encoded; the matrix is requested
        // at 400 by 400 pixels.
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 400, 400, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major pixel buffer: the module at column x, row y goes to index y * width + x, so
        // (3, 2) in a 400-wide matrix is index 803.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // 当前时间，精确到秒
    public static String currentTime() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; the device's
        // default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // 当前时间，精确到毫秒（无分隔符）
    public static String currentTimeNow() {
        // Always 17 digits: 4 for the year, 2 each for month, day, hour, minute and second, then 3
        // for milliseconds.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
}
