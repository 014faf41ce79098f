package com.quavovia.businessmodule.phpkiTerminal;

import com.cntrust.asn1.x509.X509Name;
import com.framework.core.pki.algo.AsymmAlgo;
import com.framework.core.pki.algo.HashAlgo;
import com.framework.core.pki.util.ExtentionObject;
import com.framework.core.pki.util.RequestData;
import com.framework.core.pki.util.Subject;

public class GetRequest {

    /**
     * Country is always fixed to "CN". Only the other six values come from the caller, and each is
     * passed on unchecked.
     */
    public RequestData GetRequestData(String strCN,String strS,String strL,String strO,String strOU,String strE) {
        /*C*/
        Subject sub = new Subject();
        sub.setSubjectOid(X509Name.C.getId());
        sub.setSubjectName("C");
        sub.setSubjectValue("CN");
        sub.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*CN*/
        Subject sub1 = new Subject();
        sub1.setSubjectOid(X509Name.CN.getId());
        sub1.setSubjectName("CN");
        sub1.setSubjectValue(strCN);
        sub1.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*O*/
        Subject sub2 = new Subject();
        sub2.setSubjectOid(X509Name.O.getId());
        sub2.setSubjectName("O");
        sub2.setSubjectValue(strO);
        sub2.setSubjectCoding(ExtentionObject.stringcode.utf_code);

        /*L*/
        Subject sub3 = new Subject();
        sub3.setSubjectOid(X509Name.L.getId());
        sub3.setSubjectName("L");
        sub3.setSubjectValue(strL);
        sub3.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*S*/
        Subject sub4 = new Subject();
        // The OID is ST, while the name label stays "S".
        sub4.setSubjectOid(X509Name.ST.getId());
        sub4.setSubjectName("S");
        sub4.setSubjectValue(strS);
        sub4.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*E*/
        Subject sub5 = new Subject();
        sub5.setSubjectOid(X509Name.EmailAddress.getId());
        sub5.setSubjectName("E");
        sub5.setSubjectValue(strE);
        sub5.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*OU*/
        Subject sub6 = new Subject();
        sub6.setSubjectOid(X509Name.OU.getId());
        sub6.setSubjectName("OU");
        sub6.setSubjectValue(strOU);
        sub6.setSubjectCoding(ExtentionObject.stringcode.utf_code);

        /*subject数组*/
        Subject[] subarr = new Subject[]{sub, sub1, sub4, sub3, sub2, sub5, sub6};
        /*算法*/
        AsymmAlgo.asymmAlgo asymmAlgo1 = AsymmAlgo.asymmAlgo.SM2;
        // The key algorithm is always SM2 and the hash is always SM3. Callers cannot choose
        // others.
        HashAlgo.hashAlgo hashAlgo1 = HashAlgo.hashAlgo.sm3;
        /*证书申请对象*/
        RequestData request = new RequestData();
        request.subject = subarr;
        request.setKeyAlgo(asymmAlgo1);
        request.setHashAlgo(hashAlgo1);

        return  request;
    }
}
