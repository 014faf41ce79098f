package cn.gov.zenvimex.portal.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing of the annual-report API: sign = shA1Digest(signRequestParameters(params)),
 * taken over the parameters before "sign" itself is added.
 */
public class ShA1Util {

    /**
     * The parameters in the canonical form that is signed: sorted by name, "name=value" joined with "&"
     * (an entry with a null value is left out, as the request leaves it out).
     */
    public static String signRequestParameters(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * SHA-1 of the UTF-8 bytes of text, as 40 lower-case hex digits.
     */
    public static String shA1Digest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
