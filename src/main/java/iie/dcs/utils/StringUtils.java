/*
 * Converts between byte arrays and hex strings, using two hex digits per byte.
 */
package iie.dcs.utils;

/**
 * 十六进制字符串与字节数组的转换
 */
public final class StringUtils {

    /**
     * 字节数组转为小写十六进制字符串；null 返回 ""
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        if (src == null) {
            return "";
        }
        for (byte b : src) {
            // Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives ff
            // rather than ffffffff; values below 16, such as 0x0a, give a single digit, so a 0 is
            // put in front.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * 字节数组转为大写十六进制字符串
     */
    public static String bytes2HexString(byte[] src) {
        return bytesToHexString(src).toUpperCase();
    }

    /**
     * 十六进制字符串（大小写均可）转为字节数组；null 或空串返回空数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return new byte[0];
        }
        String hex = hexString.toUpperCase();
        // An odd-length string loses its last digit, so "abc" gives one byte, 0xab; a non-hex
        // character makes Character.digit return -1, which then feeds into the byte.
        int length = hex.length() / 2;
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            d[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return d;
    }
}
