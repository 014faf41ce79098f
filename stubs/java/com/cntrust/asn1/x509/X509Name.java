// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.asn1.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * Object identifiers of the X.509 name attributes.
 */
public class X509Name {
    public static final ASN1ObjectIdentifier C = BCStyle.C;
    public static final ASN1ObjectIdentifier CN = BCStyle.CN;
    public static final ASN1ObjectIdentifier O = BCStyle.O;
    public static final ASN1ObjectIdentifier OU = BCStyle.OU;
    public static final ASN1ObjectIdentifier L = BCStyle.L;
    public static final ASN1ObjectIdentifier ST = BCStyle.ST;
    public static final ASN1ObjectIdentifier EmailAddress = BCStyle.EmailAddress;
}
