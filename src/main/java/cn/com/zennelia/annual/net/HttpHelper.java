/*
 * Downloads a file over HTTP on a new background thread and reports its stages through a Handler,
 * so the HttpHelperCallBack methods run on the Looper of the thread that built this object, not on
 * the download thread. Each download sends DOWNLOAD_PREPARED with the content length, then
 * DOWNLOAD_PROGRESS at about 5% steps, then DOWNLOAD_SUCCESS, or FAIL on an IOException. The
 * handler reads the shared callBack field only when each message is delivered.
 */
package cn.com.zennelia.annual.net;

import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.gov.zenvimex.portal.net.ServerSetting;

public class HttpHelper {


    public final static String EXTRA_KEY_MSG = "errorMsg";
    public final static String EXTRA_KEY_URL = "url";
    public final static String EXTRA_KEY_TOTAL_SIZE = "totalSize";
    public final static String EXTRA_KEY_PROGRESS = "progress";
    public final static String ACTION_DOWNLOAD_VERSION_DATA_START = "downloadVersionDataStart";
    public final static String ACTION_DOWNLOAD_VERSION_PROGRESS = "downloadVersionDataProgress";
    public final static String ACTION_DOWNLOAD_VERSION_SUCCESS = "downloadVersionDataSuccess";
    public final static String ACTION_DOWNLOAD_VERSION_FAIL = "downloadVersionDataFail";
    public final static String ACTION_DOWNLOAD_VERSION_PREPARED = "downloadVersionDataPrepared";
    private static final int START = 0;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int DOWNLOAD_SUCCESS = 3;
    private static final int DOWNLOAD_PREPARED = 4;
    private static final int DOWNLOAD_PROGRESS = 5   ;
    private HttpHelperCallBack callBack;
    /**
     * Built with no Looper argument, so it attaches to the creating thread's Looper, which must
     * exist. START and SUCCESS have no case here, so such messages are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FAIL:
                    if (callBack != null) callBack.onFail((String) msg.obj);
                    break;
                case DOWNLOAD_SUCCESS:
                    if (callBack != null) callBack.onDownloadSuccess();
                    break;
                case DOWNLOAD_PREPARED:
                    // Index 0 of the int array in DOWNLOAD_PROGRESS is the total size and index 1
                    // the bytes read so far; here the size may be -1 when the server sends no
                    // length.
                    if (callBack != null) callBack.onDownLoadPrepared((Integer) msg.obj);
                    break;
                case DOWNLOAD_PROGRESS:
                    if (callBack != null) {
                        int[] data = (int[]) msg.obj;
                        callBack.onDownloadProgress(data[0], data[1]);
                    }
                    break;
            }
        }
    };










    /**
     * 下载新版APK数据，并且保存到targetFile，同名的APK会覆盖
     *
     * @param urlStr
     * @param targetFile
     */
    public void downloadNewVersionAPKData(final String urlStr, final File targetFile, final HttpHelperCallBack callBack) {

        // This replaces any earlier callback, so messages still queued from a previous download
        // reach this one.
        this.callBack = callBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    System.out.println("==进入APK下载线程==");
                    URL url = new URL(ServerSetting.apply(urlStr));
                    conn = (HttpURLConnection) url.openConnection();
                    int totalSize = conn.getContentLength();

                    handler.sendMessage(handler.obtainMessage(DOWNLOAD_PREPARED, totalSize));

                    inputStream = conn.getInputStream();

                    // Opened without append, so an existing file of that name is truncated.
                    outputStream = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[100];
                    int readCount;
                    int totalReadCount = 0;
                    int percent = 0;
                    int[] percentCount = new int[]{totalSize, totalReadCount};

                    while ((readCount = inputStream.read(buffer)) != -1) {
                        totalReadCount += readCount;

                        outputStream.write(buffer, 0, readCount);

                            percentCount[1] = totalReadCount;
                            // 每增加5%通知一次进度
                            if ((int) (((double) totalReadCount / totalSize) * 100) >= percent) {
                                // A fresh array per message, because the handler reads it later on
                                // another thread and a shared array could already hold newer
                                // counts.
                                handler.sendMessage(handler.obtainMessage(DOWNLOAD_PROGRESS, new int[]{totalSize, totalReadCount}));
                                percent += 5;
                            }

                    }

                    handler.sendMessage(handler.obtainMessage(DOWNLOAD_SUCCESS));

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // Only IOException, a malformed URL included, becomes FAIL, with a fixed text;
                    // the detail is only printed.
                    handler.sendMessage(handler.obtainMessage(FAIL, "下载失败"));
                } finally {
                    // On the failure path the streams may still be open; closing an already closed
                    // stream has no effect.
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Prints instead of throwing, so the finally block still goes on to release the next resource.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
