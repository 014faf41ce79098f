/*
 * Stores, reads and removes String values in one private SharedPreferences file named by
 * FILE_NAME, so every key shares that one namespace.
 */
package com.quavovia.businessmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 模块的键值存储（SharedPreferences）
 */
public class SPUtil {
    private static final String FILE_NAME = "businessmodule";

    public static void putData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit writes to disk synchronously on the calling thread; its success flag is not
        // passed back to the caller.
        sp.edit().putString(key, value).commit();
    }

    // 不存在时返回 null
    public static String getData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static void deleteData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Removing a key that does not exist changes nothing.
        sp.edit().remove(key).commit();
    }
}
