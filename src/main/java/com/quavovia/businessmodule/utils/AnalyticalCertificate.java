/*
 * Takes a Base64 certificate string, gets issuer and subject DNs through ASN1Util, and turns the
 * subject DN into a map with RelateUtils.getSubjectMap; a failure in any of these steps is
 * rethrown as IllegalArgumentException.
 */
package com.quavovia.businessmodule.utils;

import com.cntrust.phpkijni.ASN1Util;
import com.scep.service.utils.RelateUtils;

import java.util.Map;

import java.util.Base64;

public class AnalyticalCertificate {
    public Map<String ,String > BusinessLicenceGetLicenceInfo(String licenceEntity){
        System.out.println(licenceEntity);
        String issueDN = null;
        String subjectDN = null;
        try {
            // The MIME decoder skips line breaks in the input; the issuer step receives the
            // decoded bytes, while the subject step below receives the raw string.
            issueDN = ASN1Util.genIssueDN(Base64.getMimeDecoder().decode(licenceEntity));
            subjectDN = ASN1Util.genSubjectDN(licenceEntity);
            System.out.println(issueDN);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Certificate DN could not be parsed", e);
        }
        // Reached only when decoding and both DN steps completed without throwing.
        Map<String ,String > subjectArray = RelateUtils.getSubjectMap(subjectDN);
       return subjectArray;
    }
}
