/*
 * Reads the security device's server address through reflection and parses map-style strings back
 * into a HashMap. Both methods are static and share no state.
 */
package com.quavovia.businessmodule.utils;

import iie.dcs.securecore.SecureCoreDevice;
import iie.dcs.securecore.cls.ILocalDevice;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SafeIPMemory {

    /**
     * 通过反射获取设备的服务器ip地址和端口
     */
    public static String getIp(ILocalDevice mDevice) {
        // The cast sits outside the try, so a device that is not a SecureCoreDevice throws
        // ClassCastException. A missing or unreadable field is printed instead, and null is
        // returned.
        SecureCoreDevice sec = (SecureCoreDevice) mDevice;
        String ipAddress = null;
        try {
            Class<?> clz = sec.getClass();
            Field ipf = clz.getDeclaredField("mServerIP");
            ipf.setAccessible(true);
            Field portf = clz.getDeclaredField("mServerPort");
            portf.setAccessible(true);
            String ip = (String) ipf.get(sec);
            int port = (int) portf.get(sec);
            ipAddress = ip+":"+port;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    /**
     * 将"{k1=v1, k2=v2}"形式的字符串转化成map集合
     */
    public static Map<String,String> getMap(String mapStr){
        Map<String,String> map = new HashMap<>();
        if(!mapStr.equals("")){
            // Strips the first and last character and every space, including spaces inside values.
            // "{a=1, b=}" becomes "a=1,b=", which yields a→"1" and b→"". A later duplicate key
            // overwrites an earlier one, and a null input throws.
            mapStr= mapStr.substring(1,mapStr.length()-1).replace(" ","");
            String strs[] = mapStr.split(",");
            for (String string : strs) {
                if (string.isEmpty()) {
                    continue;
                }
                String[] kv = string.split("=", -1);
                String key = kv[0];
                String value = kv.length > 1 ? kv[1] : "";
                map.put(key, value);
            }

        }
        return map;
    }
}
