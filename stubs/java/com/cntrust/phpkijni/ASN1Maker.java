// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.phpkijni;

import org.bouncycastle.asn1.BERTags;

import java.io.ByteArrayOutputStream;

/**
 * Builds one DER element: the added octets become the content of merge(tag).
 */
public class ASN1Maker {
    private ByteArrayOutputStream content = new ByteArrayOutputStream();

    public void add(byte[] data) {
        content.write(data, 0, data.length);
    }

    public byte[] merge(int tag) {
        // Constructed tags (SEQUENCE 16, SET 17) carry the constructed bit.
        int t = (tag == BERTags.SEQUENCE || tag == BERTags.SET) ? (tag | BERTags.CONSTRUCTED) : tag;
        return tlv(t, content.toByteArray());
    }

    public void clear() {
        content.reset();
    }

    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = 0;
            for (int l = len; l > 0; l >>= 8) {
                n++;
            }
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                out.write(len >> (8 * i));
            }
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
