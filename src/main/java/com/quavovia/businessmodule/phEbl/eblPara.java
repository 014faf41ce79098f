/*
 * Decodes a Base64 licence into its DER structure and copies each text extension into the matching
 * public static field, so callers read the results from eblPara after calling TemplateHelper. A
 * call overwrites only the fields whose OIDs appear in the input. Every other field keeps the
 * value from an earlier call or stays empty. Concurrent calls write the same fields and flag
 * without synchronization.
 */
package com.quavovia.businessmodule.phEbl;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class eblPara
{
    /**
     * Holds the OID of the entry being examined in the loop below and keeps the last one seen
     * after TemplateHelper returns.
     */
    private static String flag = "";
    public static String        societyCode         = "";                   // 统一社会信用代码
    public static String        institutionCode     = "";                   // 组织结构及代码
    public static String        registerCert        = "";                   // 企业注册证号
    public static String        uniqueFlag          = "";                   // 标识
    public static String        number              = "";                   // 注册号
    public static String        name                = "";                   // 企业名称
    public static String        ebltype             = "";                   // 经济类型
    public static String        deputy              = "";                   // 法定代表人
    public static String        money               = "";                   // 注册资金
    public static String        address             = "";                   // 经营场所
    public static String        foundData           = "";                   // 成立日期
    public static String        startData           = "";                   // 营业起始日期
    public static String        endData             = "";                   // 营业结束日期
    public static String        scopeOfBusiness     = "";                   // 经营范围
    public static String        QRcode              = "";                   // 证照二维码
    public static String        registerOffice      = "";                   // 登记机构
    public static String        registerData        = "";                   // 注册日期
    public static String        openURL             = "";                   // 获取开放地址
    public static String        signInstitution     = "";                   // 电子印章标识
    public static String        eblNum              = "";                   // 电子证照编号
    public static String        eblVersion          = "";                   // 证照版本号
    public static String        templetType         = "";                   // 模板类型
    public static String        enterpriseType      = "";                   // 登记类别
    public static String        placeType           = "";                   // 经营场所分类
    public static String        oidNum              = "";                   // 证照编号

    /**
     * Expects Base64 text of a DER SEQUENCE whose first element is itself a SEQUENCE ending in an
     * explicitly tagged SEQUENCE of (OID, value) pairs. Only IOException is caught and printed, so
     * input that does not fit the casts throws ClassCastException to the caller.
     */
    public static void TemplateHelper(String licenceEntity)
    {
        try
        {
            // The MIME decoder skips line breaks, so wrapped input decodes. fromByteArray,
            // inherited from ASN1Primitive, parses any ASN.1 type, and the cast requires a
            // SEQUENCE.
            ASN1Sequence asn = (ASN1Sequence) ASN1ObjectIdentifier.fromByteArray(java.util.Base64.getMimeDecoder().decode(licenceEntity));
            ASN1Sequence mainDn = (ASN1Sequence) asn.getObjectAt(0);
            int sqlSize = mainDn.size();
            ASN1Integer licenceSnSequence = (ASN1Integer) mainDn.getObjectAt(1);
            // 最后一项为扩展项，其中按OID存放证照各字段
            ASN1TaggedObject exts = (ASN1TaggedObject) mainDn.getObjectAt(sqlSize-1);
            // getExplicitBaseObject unwraps the context tag to reach the inner SEQUENCE of
            // extension entries.
            ASN1Sequence extObj = (ASN1Sequence) exts.getExplicitBaseObject();
            Enumeration enumes = extObj.getObjects();
            while (enumes.hasMoreElements())
            {
                ASN1Sequence exEntity = (ASN1Sequence) enumes.nextElement();
                // Each entry is read with its OID at index 0 and its value at index 1, and any
                // elements after index 1 are ignored.
                ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) exEntity.getObjectAt(0);
                flag = oid.getId();
                ASN1Encodable oidValue = exEntity.getObjectAt(1);
                // Entries whose value is not an OCTET STRING are skipped and leave their field as
                // it was.
                if(oidValue!=null && oidValue instanceof DEROctetString){
                    DEROctetString v = (DEROctetString) oidValue;
                    byte[] vs = v.getOctets();
                    // The octets are read as UTF-8 text, and malformed bytes become replacement
                    // characters rather than an error.
                    String value = new String(vs,"utf-8");
                    // These are separate ifs, not else-if, so every constant is checked for every
                    // entry. An entry with OID 0.6.3.1040.46 sets both eblNum and oidNum to the
                    // same text, and when an OID appears twice the later entry wins.
                    if(flag.equals(eblConstant.societyCode)) {societyCode = value;}             // 统一社会信用代码
                    if(flag.equals(eblConstant.institutionCode)) {institutionCode = value;}     // 组织机构及代码
                    if(flag.equals(eblConstant.registerCert)) {registerCert = value;}           // 企业注册证号
                    if(flag.equals(eblConstant.uniqueFlag)) {uniqueFlag = value;}               // 标识
                    if(flag.equals(eblConstant.number)) {number = value;}                       // 注册号
                    // For example, an entry holding 0.6.3.1040.18 and an OCTET STRING of a company
                    // name's UTF-8 bytes matches only eblConstant.name and stores the decoded text
                    // in name.
                    if(flag.equals(eblConstant.name)) {name = value;}                           // 名称
                    if(flag.equals(eblConstant.ebltype)) {ebltype = value;}                     // 经济类型
                    if(flag.equals(eblConstant.deputy)) {deputy = value;}                       // 法定代表人
                    if(flag.equals(eblConstant.money)) {money = value;}                         // 注册资金
                    if(flag.equals(eblConstant.address)) {address = value;}                     // 经营场所
                    if(flag.equals(eblConstant.foundData)) {foundData = value;}                 // 成立日期
                    if(flag.equals(eblConstant.startData)) {startData = value;}                 // 营业起始日期
                    if(flag.equals(eblConstant.endData)) {endData = value;}                     // 营业结束日期
                    if(flag.equals(eblConstant.scopeOfBusiness)) {scopeOfBusiness = value;}     // 经营范围
                    if(flag.equals(eblConstant.QRcode)) {QRcode = value;}                       // 证照二维码
                    if(flag.equals(eblConstant.registerOffice)) {registerOffice = value;}       // 登记机构
                    if(flag.equals(eblConstant.registerData)) {registerData = value;}           // 注册日期
                    if(flag.equals(eblConstant.openURL)) {openURL = value;}                     // 获取开放地址
                    if(flag.equals(eblConstant.signInstitution)) {signInstitution = value;}     // 电子印章标识
                    if(flag.equals(eblConstant.eblNum)) {eblNum = value;}                       // 电子证照编号
                    if(flag.equals(eblConstant.eblVersion)) {eblVersion = value;}               // 证照版本号
                    if(flag.equals(eblConstant.templetType)) {templetType = value;}             // 模板类型
                    if(flag.equals(eblConstant.enterpriseType)) {enterpriseType = value;}       // 登记类别
                    if(flag.equals(eblConstant.placeType)) {placeType = value;}                 // 经营场所分类
                    if(flag.equals(eblConstant.oidNum)) {oidNum = value;}                       // 证照编号
                }
            }
        }catch (IOException e)
        {
            // An IOException can end the loop part-way, leaving fields already set from this input
            // alongside values from earlier calls. The method returns normally either way.
            e.printStackTrace();
        }

    }
}
