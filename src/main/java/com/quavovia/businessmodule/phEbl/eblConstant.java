/*
 * Maps each licence field to the dotted OID string under which it is stored in the encoded
 * licence's extension list. eblPara.TemplateHelper compares each entry's OID against these values
 * to choose the field it fills.
 */
package com.quavovia.businessmodule.phEbl;

public class eblConstant
{
    /**
     * These fields are public static and not final, so any code that reassigns one changes which
     * OID TemplateHelper matches for that field.
     */
    public static String        societyCode         = "0.6.3.1040.13";          // 统一社会信用代码
    public static String        institutionCode     = "0.6.3.1040.14";          // 组织结构及代码
    public static String        registerCert        = "0.6.3.1040.15";          // 企业注册证号
    public static String        uniqueFlag          = "0.6.3.1040.16";          // 标识
    public static String        number              = "0.6.3.1040.17";          // 注册号
    public static String        name                = "0.6.3.1040.18";          // 企业名称
    public static String        ebltype             = "0.6.3.1040.19";          // 经济类型
    public static String        deputy              = "0.6.3.1040.20";          // 法定代表人
    public static String        money               = "0.6.3.1040.25";          // 注册资金
    public static String        address             = "0.6.3.1040.29";          // 经营场所
    public static String        foundData           = "0.6.3.1040.33";          // 成立日期
    public static String        startData           = "0.6.3.1040.35";          // 营业起始日期
    public static String        endData             = "0.6.3.1040.38";          // 营业结束日期
    public static String        scopeOfBusiness     = "0.6.3.1040.39";          // 经营范围
    public static String        QRcode              = "0.6.3.1040.41";          // 证照二维码
    public static String        registerOffice      = "0.6.3.1040.42";          // 登记机构
    public static String        registerData        = "0.6.3.1040.43";          // 注册日期
    public static String        openURL             = "0.6.3.1040.44";          // 获取开放地址
    public static String        signInstitution     = "0.6.3.1040.45";          // 电子印章标识
    /**
     * eblNum and oidNum share the OID ending in .46, so a single entry with that OID fills both
     * eblPara.eblNum and eblPara.oidNum.
     */
    public static String        eblNum              = "0.6.3.1040.46";          // 电子证照编号
    public static String        eblVersion          = "0.6.3.1040.47";          // 证照版本号
    /**
     * OIDs are compared as exact strings, so no field here is read from an entry whose OID ends
     * between .47 and .90.
     */
    public static String        templetType         = "0.6.3.1040.90";          // 模板类型
    public static String        enterpriseType      = "0.6.3.1040.91";          // 登记类别
    public static String        placeType           = "0.6.3.1040.93";          // 经营场所分类
    public static String        oidNum              = "0.6.3.1040.46";          // 证照编号
}
