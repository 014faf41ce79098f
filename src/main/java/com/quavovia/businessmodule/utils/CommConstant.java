/*
 * Shared mutable static fields: a two-slot device handle array starting at zeros, phone id and
 * token strings starting empty, and fixed string labels for retained fused-certificate, business
 * and security-authentication data.
 */
package com.quavovia.businessmodule.utils;

public class CommConstant {
    //连接手机端的设备句柄
    public static long[] hHandle = {0, 0};

    //手机端的设备ID
    public static String phone_id = "";

    //eid文件标识
    public static String token = "";


    //留存数据标识
    //融合证书标识
    public static String simZZName = "simzzname";
    /**
     * Each label's value matches its field name, in lower case for the sim labels, as simZZName
     * holds "simzzname".
     */
    public static String simZZNo = "simzzno";
    public static String simCertName = "simcertname";
    public static String simCertNo = "simcertno";

    //业务标识
    public static String bsrName = "bsrName";
    //安全认证标识
    public static String safeZZName = "safeZZName";
    public static String safeZZNo = "safeZZNo";
    public static String safeCertName = "safeCertName";
    public static String safeCertNo = "safeCertNo";
    public static String safeCertPhoneNum = "safeCertPhoneNum";//设置的密码需要的手机号
    public static String safeCertToken = "safeCertToken";//修改的token，之前eid卡片文件保留

    //实名登记标识信息
    public static String license = "";
    public static String cert = "";
}
