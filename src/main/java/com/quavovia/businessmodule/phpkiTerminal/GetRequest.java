/*
 * Builds the data for a certificate request: a subject made of seven name entries, plus the SM2
 * key algorithm and SM3 hash algorithm. The single method creates one entry per attribute, each
 * with its OID, short name, value and UTF coding. It then gathers the entries in a fixed order
 * into a new RequestData.
 */
package com.quavovia.businessmodule.phpkiTerminal;

import com.cntrust.asn1.x509.X509Name;
import com.framework.core.pki.algo.AsymmAlgo;
import com.framework.core.pki.algo.HashAlgo;
import com.framework.core.pki.util.ExtentionObject;
import com.framework.core.pki.util.RequestData;
import com.framework.core.pki.util.Subject;

public class GetRequest {

    /**
     * Arguments are stored as given with no checks, so a null or empty value is placed in its
     * entry unchanged; each call returns a new RequestData.
     */
    public RequestData GetRequestData(String strCN,String strS,String strL,String strO,String strOU,String strE) {
        /*C*/
        Subject subC = new Subject();
        subC.setSubjectOid(X509Name.C.getId());
        subC.setSubjectName("C");
        // The country entry is always CN and takes no argument.
        subC.setSubjectValue("CN");
        subC.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*CN*/
        Subject subCN = new Subject();
        subCN.setSubjectOid(X509Name.CN.getId());
        subCN.setSubjectName("CN");
        subCN.setSubjectValue(strCN);
        subCN.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*O*/
        Subject subO = new Subject();
        subO.setSubjectOid(X509Name.O.getId());
        subO.setSubjectName("O");
        subO.setSubjectValue(strO);
        subO.setSubjectCoding(ExtentionObject.stringcode.utf_code);

        /*L*/
        Subject subL = new Subject();
        subL.setSubjectOid(X509Name.L.getId());
        subL.setSubjectName("L");
        subL.setSubjectValue(strL);
        subL.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*S*/
        Subject subS = new Subject();
        // This entry is named S but carries the ST OID.
        subS.setSubjectOid(X509Name.ST.getId());
        subS.setSubjectName("S");
        subS.setSubjectValue(strS);
        subS.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*E*/
        Subject subE = new Subject();
        subE.setSubjectOid(X509Name.EmailAddress.getId());
        subE.setSubjectName("E");
        subE.setSubjectValue(strE);
        subE.setSubjectCoding(ExtentionObject.stringcode.utf_code);
        /*OU*/
        Subject subOU = new Subject();
        subOU.setSubjectOid(X509Name.OU.getId());
        subOU.setSubjectName("OU");
        subOU.setSubjectValue(strOU);
        subOU.setSubjectCoding(ExtentionObject.stringcode.utf_code);

        /*subject数组*/
        Subject[] subarr = new Subject[]{subC, subCN, subS, subL, subO, subE, subOU};
        /*算法*/
        AsymmAlgo.asymmAlgo keyAlgo = AsymmAlgo.asymmAlgo.SM2;
        // Both algorithms are fixed here; callers cannot choose them.
        HashAlgo.hashAlgo hashAlgo = HashAlgo.hashAlgo.sm3;
        /*证书申请对象*/
        RequestData request = new RequestData();
        // The array order C, CN, S, L, O, E, OU differs from the order the entries were built in,
        // and the request receives the array order. The array is assigned to the subject field
        // directly, while the algorithms go through setters.
        request.subject = subarr;
        request.setKeyAlgo(keyAlgo);
        request.setHashAlgo(hashAlgo);

        return  request;
    }
}
