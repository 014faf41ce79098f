package com.quavovia.businessmodule.utils;

import java.io.IOException;

import java.util.Base64;

public class Base64Code {

    /**
     * Output is one unbroken string with no line breaks.
     */
    public static String Encode(byte[] data) throws Exception // 编码
    {
        String temp = Base64.getEncoder().encodeToString(data);
        // The encoder adds no line breaks; any CR and LF would be stripped here.
        temp = temp.replaceAll("\\\r", "").replaceAll("\\\n", "");
        return temp;
    }

    public static byte[] Decoder(String encPrivate) throws IOException // 解码
    {
        byte[] bprivate ;
        try {
            bprivate = Base64.getMimeDecoder().decode(encPrivate);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
        return bprivate;
    }
}
