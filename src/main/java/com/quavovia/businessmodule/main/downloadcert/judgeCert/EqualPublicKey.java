/*
 * Checks whether a certificate holds the same public key as the one the security module exports
 * for a user. getReuslt reads the Base64 certificate, password and ID number from the param map
 * and asks CertSafeServer.exportPublic for the local key. It then takes the certificate's key with
 * getCSPK and compares the two as hex strings. It always returns errorCode and errorInfo: "0" when
 * the keys are equal, "00" when they differ, the module's own code when the module fails, and
 * "30008" for any exception.
 */
package com.quavovia.businessmodule.main.downloadcert.judgeCert;

import android.content.Context;
import android.util.Log;

import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.utils.ByteAarryChangeToString;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.util.encoders.Base64;

public class EqualPublicKey {

    //拿取证书公钥
    public static byte[] getCSPK(byte[] cert) {
        InputStream inStream = new ByteArrayInputStream(cert);
        Certificate x509 = null;
        //拿取完整公钥字节
        byte[] encodedPublicKey;
        byte[] result;
        try {
            ASN1InputStream aIn = new ASN1InputStream(inStream);
            ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
            x509 = Certificate.getInstance(seq);
            SubjectPublicKeyInfo subjectPublicKeyInfo = x509.getSubjectPublicKeyInfo();
            ASN1BitString publicKeyData = subjectPublicKeyInfo.getPublicKeyData();
            encodedPublicKey = publicKeyData.getEncoded();
            //跳过前4个字节，取64字节公钥
            result = new byte[64];
            // The DER encoding of the bit string starts with its tag, its length and an
            // unused-bits byte. For a 65-byte uncompressed EC point, the fourth byte is the 0x04
            // format marker, so bytes 4 to 67 are X followed by Y. A shorter key makes arraycopy
            // throw, and the method then returns null.
            System.arraycopy(encodedPublicKey, 4, result, 0, result.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }


    //比对公钥
    public static Map<String, String> getReuslt(Map<String, String> param, Context context) {
        CertSafeServer certSafeServer = new CertSafeServer();
        Map<String, String> resMap = new HashMap<>();
        String errorCode;
        String errorInfo;
        String idCard = param.get("idCard");
        String certName = param.get("appName");
        String cert = param.get("cert");
        String certPwd = param.get("password");
        try {
            Map<String, String> map = new HashMap<>();
            map = certSafeServer.exportPublic(context,  certPwd, idCard);
            //判断调用安全模块的状态
            if (map.get("errorCode").equals("0")) {
                String mpublickey = "";
                Base64 base = new Base64();
                mpublickey = map.get("publickey");
                //解析证书公钥
                byte[] cspk = base.decode(cert);
                String cspkhex = ByteAarryChangeToString.toHexString1(getCSPK(cspk));
                //比对公钥
                Log.d("本地公钥：", mpublickey);
                Log.d("证书公钥：", cspkhex);
                // String equals is case-sensitive, so both hex strings must use the same letter
                // case to match.
                if (mpublickey.equals(cspkhex)) {
                    errorCode = "0";
                    errorInfo = "公钥相同";
                } else {
                    errorCode = "00";
                    errorInfo = "公钥不同";
                }
            } else {
                // 调用安全模块出错
                errorCode = map.get("errorCode");
                errorInfo = "对比公钥安全模块出错";
            }
        } catch (Exception e) {
            // 比对公钥出错
            errorCode = "30008";
            errorInfo = "对比公钥出错";
        }
        resMap.put("errorCode", errorCode);
        resMap.put("errorInfo", errorInfo);
        return resMap;
    }
}
