/*
 * Holds one shared static list of IMClientManager, null until assigned elsewhere.
 */
package com.quavovia.businessmodule.base;

import com.quavovia.businessmodule.mobilesdk.event.IMClientManager;

import java.util.ArrayList;

public class TreaPoor {
    public static ArrayList<IMClientManager> arrayList = null;
}
