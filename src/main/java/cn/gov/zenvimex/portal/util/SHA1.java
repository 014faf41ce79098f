package cn.gov.zenvimex.portal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signing for the portal API. The signature covers exactly the entries in the map when
 * signRequestParameters is called: names sorted, "name=URL-encoded value" joined with '&', the
 * shared secret appended, then the lower-case hex SHA-1 of the UTF-8 text. Entries with a null
 * value are left out. Plain Java, so the stand-in server can check signatures with it too.
 */
public class SHA1 {
    /**
     * Secret shared with the server; the same suffix ReOffSelfEmployedFstActivity appends to its
     * signed JSON body.
     */
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    public static String signRequestParameters(Map<String, String> parameters) {
        List<String> paramNames = new ArrayList<String>(parameters.keySet());
        Collections.sort(paramNames);
        StringBuilder toBeSigned = new StringBuilder();
        for (String param : paramNames) {
            String value = parameters.get(param);
            if (value != null) {
                if (toBeSigned.length() > 0) {
                    toBeSigned.append('&');
                }
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                toBeSigned.append(param).append('=').append(value);
            }
        }
        toBeSigned.append(SIGN_SECRET);
        return SHA1Digest(toBeSigned.toString());
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes of text.
     */
    public static String SHA1Digest(String text) {
        MessageDigest digest = newDigest();
        try {
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex SHA-1 of a file's content.
     */
    public static String getSha1(File file) throws IOException {
        MessageDigest digest = newDigest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
