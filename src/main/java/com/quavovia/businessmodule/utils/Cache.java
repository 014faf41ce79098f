/*
 * Holds process-wide mutable static fields that other classes read and write directly: signing
 * input and results, certificate request and subject fields, server addresses, login credential
 * fields, and authorization letter and business details. No accessor or lock stands between them,
 * so a reader sees whatever the last writer stored.
 */
package com.quavovia.businessmodule.utils;

public class Cache {
    //----------------------------------------------签名验签相关参数----------------------------------
    public static String SignResult = "";//业务格式带签名结果
    public static String SignYuanWen = "";//需要签名的原文
    public static String SimSignResult = "";//+融合软证书签名结果（byte转字符串存储）
    public static String SimSignYuanWen="";//+融合软证书需要签名的原文

    public static String sn = null;
    public static String P10Req = null;
    public static String num = null;
    /**
     * 颁发证书需要的信息
     */
    public static String C = "CN";
    /**
     * Subject fields other than C start null and stay null until assigned, so readers must handle
     * null.
     */
    public static String CN = null;
    public static String S = null;
    public static String L = null;
    public static String O = null;
    public static String OU = null;
    public static String E = null;

    /**
     * 注册ZZ，释放eid
     */
    public static String Certsn = null;
    public static String CSignResult = null;


    /**
     * RA与Web服务的地址和端口
     */
    public static String RAip = null;
    public static String RAport = null;

    public static String WEBip = null;
    public static String WEBport = null;

    /**
     * 登录用的证照与eid卡信息
     * */
    public static String zzname = "zzname";
    public static String zzid ="12345678";
    public static String zzpin ="12345678";
    public static String eidname ="eidname";
    public static String eidid = "12345678";
    public static String eidpin = "12345678";

    public static String token = "";
    public static String eidNewPin ="";

    public static String simzzpin = "12345678";

    public static String simcertpin = "12345678";

    public static String safepin = "123456";


    /**授权书*/

    public static String sq_name = "测试";
    public static String sq_phone = "13812345678";
    public static String sq_reason = "办事";
    public static String sq_term = "3";


    /**工商与授权书信息*/
    public static String gl_sq_name = " ";
    public static String gl_sq_phone = " ";
    public static String orgCode = " ";//工商地区代码
    public static String docName = " ";//证照名称
}
