/*
 * Turns a byte array into an uppercase hex string with two characters per byte.
 */
package com.quavovia.businessmodule.utils;

/**
 * 字节数组转十六进制字符串（大写，与安全模块导出的公钥一致）
 */
public class ByteAarryChangeToString {
    public static String toHexString1(byte[] b) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff", and 0x0A
            // gives "a", which is then padded to "0A".
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                buffer.append('0');
            }
            buffer.append(s.toUpperCase());
        }
        return buffer.toString();
    }
}
