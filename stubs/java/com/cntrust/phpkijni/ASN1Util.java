// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.phpkijni;

import org.bouncycastle.asn1.x509.Certificate;

import java.util.Base64;

/**
 * Issuer and subject names of an X.509 certificate, as "CN=...,O=..." text.
 */
public class ASN1Util {
    public static String genIssueDN(byte[] cert) {
        return Certificate.getInstance(cert).getIssuer().toString();
    }

    // The certificate is given as Base64 text.
    public static String genSubjectDN(String cert) {
        return Certificate.getInstance(Base64.getMimeDecoder().decode(cert)).getSubject().toString();
    }
}
