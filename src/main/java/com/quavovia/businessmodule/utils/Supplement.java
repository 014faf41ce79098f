/*
 * Converts a DER-encoded SM2 signature given in Base64 into the raw 64-byte r||s form, returned as
 * 128 uppercase hex characters.
 */
package com.quavovia.businessmodule.utils;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

import java.math.BigInteger;

/**
 * 签名值转换：安全模块给出的 SM2 签名（Base64 的 DER SEQUENCE{r,s}）转为十六进制 r||s（各 32 字节）
 */
public class Supplement {
    public static String getSignRS(String signValue) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        ASN1Sequence seq = ASN1Sequence.getInstance(java.util.Base64.getMimeDecoder().decode(signValue));
        BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
        return toHex32(r) + toHex32(s);
    }

    // 大整数补足或截取为 32 字节
    private static String toHex32(BigInteger v) {
        // toByteArray gives the shortest two's-complement form: an r whose top bit is set comes
        // back as 33 bytes with a leading 0x00, which the first branch drops, while a 31-byte
        // value is left-padded with one zero byte.
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        if (b.length >= 32) {
            System.arraycopy(b, b.length - 32, out, 0, 32);
        } else {
            System.arraycopy(b, 0, out, 32 - b.length, b.length);
        }
        return ByteAarryChangeToString.toHexString1(out);
    }
}
