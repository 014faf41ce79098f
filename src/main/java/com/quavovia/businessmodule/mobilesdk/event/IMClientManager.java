/*
 * Keeps one process-wide manager that initialises the MobileIMSDK client and registers its two
 * event callbacks. The first getInstance call creates the manager and runs initMobileIMSDK, and
 * the init flag stops later calls from registering again. After release(), resetInitFlag() must
 * run before initMobileIMSDK() will set the client up again.
 */
package com.quavovia.businessmodule.mobilesdk.event;

import android.content.Context;

import com.quavovia.businessmodule.mobilesdk.ChatBaseEventImpl;
import com.quavovia.businessmodule.mobilesdk.ChatTransDataEventImpl;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

/**
 * MobileIMSDK 的管理类：初始化 IM 客户端并注册上线/退出回调（ChatBaseEventImpl）与消息回调（ChatTransDataEventImpl）。
 */
public class IMClientManager {
    private static IMClientManager instance = null;

    private boolean init = false;
    private Context context;
    private ChatBaseEventImpl baseEventListener;
    private ChatTransDataEventImpl transDataListener;

    public static IMClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMClientManager(context);
        }
        return instance;
    }

    private IMClientManager(Context context) {
        // The singleton keeps the application context rather than an Activity. The fallback covers
        // a context whose getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initMobileIMSDK();
    }

    public void initMobileIMSDK() {
        if (!init) {
            ClientCoreSDK.getInstance().init(this.context);
            baseEventListener = new ChatBaseEventImpl();
            transDataListener = new ChatTransDataEventImpl();
            ClientCoreSDK.getInstance().setChatBaseEvent(baseEventListener);
            ClientCoreSDK.getInstance().setChatTransDataEvent(transDataListener);
            init = true;
        }
    }

    public boolean isInit() {
        return init;
    }

    /**
     * The init flag is left as it is, so isInit() still reports true after this call.
     */
    public void release() {
        ClientCoreSDK.getInstance().release();
    }

    public void resetInitFlag() {
        init = false;
    }

    public ChatBaseEventImpl getBaseEventListener() {
        return baseEventListener;
    }
}
