// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.phpkijni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits DER octets into their top-level elements; getSubString(i) gives the content of element i.
 */
public class ASN1Name {
    private List<byte[]> elements = new ArrayList<>();

    public boolean input(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        try {
            int pos = 0;
            while (pos < data.length) {
                int header = headerLength(data, pos);
                int len = contentLength(data, pos);
                if (len < 0 || pos + header + len > data.length) {
                    return false;
                }
                list.add(Arrays.copyOfRange(data, pos + header, pos + header + len));
                pos += header + len;
            }
        } catch (RuntimeException e) {
            return false;
        }
        elements = list;
        return true;
    }

    public int getSubStringCount() {
        return elements.size();
    }

    public byte[] getSubString(int index) {
        return elements.get(index);
    }

    static int headerLength(byte[] data, int pos) {
        int first = data[pos + 1] & 0xff;
        return first < 0x80 ? 2 : 2 + (first & 0x7f);
    }

    private static int contentLength(byte[] data, int pos) {
        int first = data[pos + 1] & 0xff;
        if (first < 0x80) {
            return first;
        }
        int n = first & 0x7f;
        if (n == 0 || n > 3) {
            return -1;
        }
        int len = 0;
        for (int i = 0; i < n; i++) {
            len = (len << 8) | (data[pos + 2 + i] & 0xff);
        }
        return len;
    }
}
