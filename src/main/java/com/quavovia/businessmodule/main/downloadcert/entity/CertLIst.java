/*
 * Keeps one shared, process-wide map, where setCertMap stores the given array under the single key
 * "certArray" and replaces any earlier array.
 */
package com.quavovia.businessmodule.main.downloadcert.entity;

import java.util.HashMap;
import java.util.Map;

public class CertLIst {
    private static Map<String, String[]> certMap = new HashMap<String, String[]>();

    public static Map<String, String[]> getCertMap() {
        return certMap;
    }

    public static void setCertMap(String[] certList) {
        CertLIst.certMap.put("certArray", certList);
    }
}
