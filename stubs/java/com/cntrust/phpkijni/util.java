// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.phpkijni;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.BERTags;

import java.io.IOException;
import java.util.Arrays;

/**
 * Object identifier text <-> the content octets of its DER encoding.
 */
public class util {
    public static String BIN2OID(byte[] content) {
        return ASN1ObjectIdentifier.getInstance(ASN1Maker.tlv(BERTags.OBJECT_IDENTIFIER, content)).getId();
    }

    public static byte[] OID2BIN(String oid) {
        try {
            byte[] der = new ASN1ObjectIdentifier(oid).getEncoded();
            return Arrays.copyOfRange(der, ASN1Name.headerLength(der, 0), der.length);
        } catch (IOException e) {
            throw new IllegalArgumentException(oid);
        }
    }
}
