/*
 * Mutable static settings shared across the module: server addresses, a help-line text and a flag
 * that records whether that text was fetched.
 */
package com.quavovia.businessmodule.base;

public class BasePath {
    // 是否是移动安全核
    public static boolean mobileSafeCore = true;

    //  前置机ip（测试）
    public static String mobileFuWu = "http://203.0.113.10:8998";

    // 移动安全核平台后台服务器(测试)
    public static String mobileSDKIP = "203.0.113.10";
    public static String mobileSDKPort = "7901";

    public static String SDKVersion = "2.9.191128";
    public static String callPhone = ",如需帮助请联系技术支持：13800000000，021-00000000；" +
            "服务时间：09:00-12:00，13:30-17:30（法定工作日）";
    /**
     * Set true by BaseTitleActivity's background request once a reply parses, so screens created
     * later skip the request.
     */
    public static boolean isCallPhone = false;

    public static String returnPath = "";

}
