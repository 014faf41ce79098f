// Stand-in for MobileIMSDK (net.openmob.mobileimsdk, IM client library): the client core. Plain: a
// login is accepted locally and the session kept in memory. Messages pushed by the server reach the
// app the plainest honest way: while logged in, a daemon thread polls the IM server stand-in over
// HTTP at the configured IM address (ConfigEntity.serverIP:serverUDPPort, GET /im/poll?userId=N;
// a JSON array of {fingerPrint, from, content}) instead of a UDP socket, and hands each message to
// the registered ChatTransDataEvent on the main thread.
package net.openmob.mobileimsdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClientCoreSDK {
    private static final long POLL_INTERVAL_MS = 300;

    private static ClientCoreSDK instance = null;

    private Context context;
    private ChatBaseEvent chatBaseEvent;
    private ChatTransDataEvent chatTransDataEvent;
    private boolean connectedToServer = false;
    private int currentUserId = -1;
    private Thread receiver;

    public static synchronized ClientCoreSDK getInstance() {
        if (instance == null) {
            instance = new ClientCoreSDK();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void release() {
        setSession(false, -1);
    }

    public boolean isConnectedToServer() {
        return connectedToServer;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) {
        this.chatBaseEvent = chatBaseEvent;
    }

    public ChatBaseEvent getChatBaseEvent() {
        return chatBaseEvent;
    }

    public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
        this.chatTransDataEvent = chatTransDataEvent;
    }

    // Used by the stand-in sender when a login is accepted or a logout is sent: starts or stops
    // receiving the server's messages for this user.
    public synchronized void setSession(boolean connected, int userId) {
        this.connectedToServer = connected;
        this.currentUserId = userId;
        if (receiver != null) {
            receiver.interrupt();
            receiver = null;
        }
        if (connected) {
            receiver = new Thread(new Receiver(userId, ConfigEntity.serverIP, ConfigEntity.serverUDPPort), "im-receiver");
            receiver.setDaemon(true);
            receiver.start();
        }
    }

    private synchronized boolean receiving(Thread t) {
        return receiver == t && !t.isInterrupted();
    }

    private class Receiver implements Runnable {
        private final int userId;
        private final String address;

        Receiver(int userId, String serverIP, int serverPort) {
            this.userId = userId;
            this.address = "http://" + serverIP + ":" + serverPort + "/im/poll?userId=" + userId;
        }

        @Override
        public void run() {
            Handler main = new Handler(Looper.getMainLooper());
            while (receiving(Thread.currentThread())) {
                try {
                    final JSONArray messages = new JSONArray(get(address));
                    for (int i = 0; i < messages.length(); i++) {
                        final JSONObject m = messages.getJSONObject(i);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (chatTransDataEvent != null && currentUserId == userId) {
                                    chatTransDataEvent.onTransBuffer(m.optString("fingerPrint"), m.optInt("from"), m.optString("content"));
                                }
                            }
                        });
                    }
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // server not reachable: try again later, as the library's keep-alive does
                    try {
                        Thread.sleep(POLL_INTERVAL_MS * 10);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }

        private String get(String url) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }
    }
}
