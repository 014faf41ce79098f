// Stand-in for MobileIMSDK (net.openmob.mobileimsdk, IM client library): the client core. Plain: no
// network; a login is accepted locally and the session kept in memory.
package net.openmob.mobileimsdk.android;

import android.content.Context;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

public class ClientCoreSDK {
    private static ClientCoreSDK instance = null;

    private Context context;
    private ChatBaseEvent chatBaseEvent;
    private ChatTransDataEvent chatTransDataEvent;
    private boolean connectedToServer = false;
    private int currentUserId = -1;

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
        connectedToServer = false;
        currentUserId = -1;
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

    public ChatTransDataEvent getChatTransDataEvent() {
        return chatTransDataEvent;
    }

    // Used by the stand-in sender when a login is accepted or a logout is sent.
    public void setSession(boolean connected, int userId) {
        this.connectedToServer = connected;
        this.currentUserId = userId;
    }
}
