// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.phpkijni;

import com.framework.core.pki.util.Subject;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PKCS#10 certification request (SM2 key, SM3withSM2 signature) put together from a subject, a
 * public key and a signature value made elsewhere (the secure module).
 */
public class PKCS10Request {
    private static final ASN1ObjectIdentifier SM2 = new ASN1ObjectIdentifier(GMUtil.sm2);
    private static final ASN1ObjectIdentifier SM3_WITH_SM2 = new ASN1ObjectIdentifier("1.2.156.10197.1.501");

    private PKCS10Object object;
    private byte[] publicKey;
    private byte[] signature;
    private DERSequence body;
    private byte[] bRequest;

    public void setPkcs10Object(PKCS10Object object) {
        this.object = object;
    }

    /**
     * The public key as X||Y (64 bytes) or as an uncompressed point 04||X||Y (65 bytes).
     */
    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * CertificationRequestInfo: version 0, subject, SM2 public key, no attributes.
     */
    public void makePKCS10Body() {
        List<RDN> rdns = new ArrayList<>();
        for (Subject s : object.subject) {
            if (s.getSubjectValue() == null || s.getSubjectValue().length() == 0) {
                continue;
            }
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(s.getSubjectOid());
            org.bouncycastle.asn1.ASN1Encodable value;
            if (oid.equals(BCStyle.C)) {
                value = new DERPrintableString(s.getSubjectValue());
            } else if (oid.equals(BCStyle.EmailAddress)) {
                value = new DERIA5String(s.getSubjectValue());
            } else {
                value = new DERUTF8String(s.getSubjectValue());
            }
            rdns.add(new RDN(new AttributeTypeAndValue(oid, value)));
        }
        X500Name name = new X500Name(rdns.toArray(new RDN[0]));
        byte[] point = publicKey.length == 64 ? concat(new byte[]{0x04}, publicKey) : publicKey;
        SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(
                new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2), point);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(object.version > 0 ? object.version - 1 : 0));
        v.add(name);
        v.add(spki);
        v.add(new DERTaggedObject(false, 0, new DERSet()));
        body = new DERSequence(v);
    }

    /**
     * The signature as r||s (64 bytes), optionally after a leading zero (unused-bits) byte.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void makeRequest() {
        if (body == null) {
            bRequest = new byte[0];
            return;
        }
        byte[] rs = signature == null ? new byte[64]
                : (signature.length == 65 ? Arrays.copyOfRange(signature, 1, 65) : signature);
        ASN1EncodableVector sig = new ASN1EncodableVector();
        sig.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, 0, rs.length / 2))));
        sig.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, rs.length / 2, rs.length))));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(body);
        v.add(new AlgorithmIdentifier(SM3_WITH_SM2));
        try {
            v.add(new DERBitString(new DERSequence(sig).getEncoded()));
            bRequest = new DERSequence(v).getEncoded();
        } catch (java.io.IOException e) {
            bRequest = new byte[0];
        }
    }

    public byte[] getbRequest() {
        return bRequest;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
