package com.quavovia.businessmodule.utils;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64Code {

    /**
     * Output is one unbroken string with no line breaks.
     */
    public static String Encode(byte[] data) throws Exception // 编码
    {
        BASE64Encoder jdk_encoder64 = new BASE64Encoder();
        String temp = jdk_encoder64.encode(data);
        // BASE64Encoder splits its output into lines, so CR and LF are stripped here.
        temp = temp.replaceAll("\\\r", "").replaceAll("\\\n", "");
        return temp;
    }

    public static byte[] Decoder(String encPrivate) throws IOException // 解码
    {
        BASE64Decoder jdk_decoder64 = new BASE64Decoder();
        byte[] bprivate ;
        bprivate = jdk_decoder64.decodeBuffer(encPrivate);
        return bprivate;
    }
}
