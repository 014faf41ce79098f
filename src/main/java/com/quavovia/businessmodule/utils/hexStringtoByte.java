/*
 * Parses a hex string into bytes, two characters per byte, and returns null for null or empty
 * input.
 */
package com.quavovia.businessmodule.utils;

/**
 * 十六进制字符串转字节数组
 */
public class hexStringtoByte {
    public static byte[] hexStringtoBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // An odd length drops the last character: "ABC" gives one byte, 0xAB, and "0aff" gives
        // 0x0A then 0xFF.
        int length = hexString.length() / 2;
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            d[i] = (byte) (Character.digit(hexString.charAt(2 * i), 16) << 4 | Character.digit(hexString.charAt(2 * i + 1), 16));
        }
        return d;
    }
}
