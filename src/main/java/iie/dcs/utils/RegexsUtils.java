/*
 * Validates user-entered strings against fixed regular expressions, one static method per kind of
 * field: identity numbers, emails, phone numbers, PINs, app IDs and secrets, file, app and
 * container names, IPv4 addresses and PKCS#10 subject fields. Each method first rejects null, and
 * most also reject the empty string, then compiles its pattern anew and calls matches(), which
 * needs the whole input to fit. The org and unit checks reject only null, so an empty string
 * passes them. The class holds no state and cannot be instantiated.
 */
package iie.dcs.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexsUtils {
    /**
     * Six or more decimal digits with no upper bound; "123456" passes and "12345" fails.
     */
    static final String OCT_NUMBER_REGEX     = "^\\d{6,}$";
    static final String HEX_NUMBER_REGEX     = "(?i)[0-9a-fA-F]+";
    static final String DUP_WORD_REGEX       = "(?<=\\b)(\\w+)\\s+\\1(?=\\b)";
    static final String EMAIL_REGEX          = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    /**
     * Eleven digits starting with 1, e.g. "13800000000".
     */
    static final String VAILD_PHONE_NUMBER   = "^[1][0-9]{10}$";
    static final String VAILD_PAY_KEY        = "^\\d{6}$";
    /**
     * One to 32 ASCII letters or digits; VALID_KEYID_REGEX is the same pattern.
     */
    static final String VALID_PIN_REGEX      = "(^[a-z0-9A-Z]{1,32}$)";
    /**
     * Either 15 digits, or 17 digits followed by a digit or x/X; only length and characters are
     * checked, no checksum.
     */
    static final String VAILD_CHINA_IDENTITY_ID_REGEX = "(^\\d{15}$)|(^\\d{17}([0-9]|[xX])$)";
    static final String VALID_KEYID_REGEX    = "(^[a-z0-9A-Z]{1,32}$)";
    /**
     * Exactly 64 characters from the class, while VALID_APPID_REGEX below needs exactly 20.
     */
    static final String VALID_APPSECRET_REGEX = "(^[a-z0-9-A-Z]{64}$)";
    static final String VALID_APPID_REGEX = "(^[a-z0-9-A-Z]{20}$)";
    /**
     * One to 32 characters from ASCII letters, digits, dot, underscore, slash and hyphen.
     */
    static final String VALID_FILE_NAME_REGEX = "(^[A-Za-z0-9._/-]{1,32}$)";
    static final String VALID_APP_NAME_REGEX = "(^[\\u4E00-\\u9FA5A-Za-z0-9._/-]{1,64}$)";
    static final String VALID_CON_NAME_REGEX = "(^[\\u4E00-\\u9FA5A-Za-z0-9._/-]{1,64}$)";
    static final String VALID_IP_REGEX = "^(?:(?:1[0-9][0-9]\\.)|(?:2[0-4][0-9]\\.)|(?:25[0-5]\\.)|(?:[1-9][0-9]\\.)|(?:[0-9]\\.)){3}(?:(?:1[0-9][0-9])|(?:2[0-4][0-9])|(?:25[0-5])|(?:[1-9][0-9])|(?:[0-9]))$";

    /* pkcs10证书申请页的正则表达式 */
    static final String VALID_CN_REGEX = "(^[a-zA-Z]{2}$)";
    /**
     * Zero to 64 characters from CJK ideographs, ASCII letters and digits, underscore, slash and
     * round brackets; "/-/" is a range from slash to slash.
     */
    static final String VALID_ORG_REGEX = "(^[\\u4E00-\\u9FA5A-Za-z0-9_/-/(/)]{0,64}$)";
    static final String VALID_UNIT_REGEX = "(^[\\u4E00-\\u9FA5A-Za-z0-9_/-/(/)]{0,64}$)";
    /**
     * Like the org pattern but also allows dot and needs at least one character.
     */
    static final String VALID_NAME_REGEX = "(^[\\u4E00-\\u9FA5A-Za-z0-9._/-/(/)]{1,64}$)";

    /**
     * Throws even when called through reflection, so no instance can exist.
     */
    private RegexsUtils() {
        throw new IllegalAccessError();
    }

    /**
     * A 17-digit string ending in "x" passes, as does a 15-digit one; 16 digits fail.
     */
    public static boolean isVaildChinaIdentityID(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        final Pattern pattern = Pattern.compile(VAILD_CHINA_IDENTITY_ID_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * <b>function:</b>验证电子邮箱
     **/
    public static boolean isVaildEmail(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(EMAIL_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Exactly six digits: "012345" passes and "12345a" fails.
     */
    public static boolean isVaildPayPin(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VAILD_PAY_KEY);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isVaildPhoneNumber(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VAILD_PHONE_NUMBER);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Uses OCT_NUMBER_REGEX, so six or more digits are needed; isValidPIN instead accepts 1 to 32
     * letters or digits.
     */
    public static boolean isVaildPin(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(OCT_NUMBER_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidAppID(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_APPID_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidAppSecret(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_APPSECRET_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidApplicationName(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_APP_NAME_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidContainerName(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_CON_NAME_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidFileName(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_FILE_NAME_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidIP(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }

        ip = ip.trim();
        final Pattern pattern = Pattern.compile(VALID_IP_REGEX);
        final Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    /**
     * <b>function:</b>验证密钥序列号
     **/
    public static boolean isValidKeyID(final String input) {
        // Rejects null and "" just as the TextUtils.isEmpty checks elsewhere do.
        if (input == null || input.equals("")) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_KEYID_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidPIN(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_PIN_REGEX);
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * <b>function:</b>验证PKCS10申请页国家编码
     **/
    public static boolean isValidPKCS10CN(final String input) {
        // Case-insensitive two-letter check: "cn" passes and "CHN" fails.
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        final Pattern pattern = Pattern.compile(VALID_CN_REGEX);
        final Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    /**
     * <b>function:</b>验证PKCS10申请页通用名
     **/
    public static boolean isValidPKCS10CommonName(final String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        final Pattern pattern = Pattern.compile(VALID_NAME_REGEX);

        final Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    /**
     * <b>function:</b>验证PKCS10申请页组织名称、地区(镇)
     **/
    public static boolean isValidPKCS10OrgName(final String input) {
        // Only null is rejected, so "" passes and the field may be left blank.
        if (input == null) {
            return false;
        }

        final Pattern pattern = Pattern.compile(VALID_ORG_REGEX);

        final Matcher matcher = pattern.matcher(input);

        return matcher.matches();

    }

    /**
     * <b>function:</b>验证PKCS10申请页部门名称、地区（区/县）
     **/
    public static boolean isValidPKCS10UnitName(final String input) {
        // Like the org check, an empty string passes because the pattern allows zero characters.
        if (input == null) {
            return false;
        }

        final Pattern pattern = Pattern.compile(VALID_UNIT_REGEX);

        final Matcher matcher = pattern.matcher(input);

        return matcher.matches();

    }

}
