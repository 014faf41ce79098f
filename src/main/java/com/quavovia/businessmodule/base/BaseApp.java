package com.quavovia.businessmodule.base;

import android.app.Application;
import android.content.Context;

/**
 * 模块的 Application：保存应用上下文，供没有 Activity 的地方（如 IM 消息回调）使用。
 * 门户的 BaseApplication 继承本类。
 */
public class BaseApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContextObject() {
        return context;
    }
}
