package cn.gov.zenvimex.portal.util;

import java.util.regex.Pattern;

/**
 * Input format checks. A null value never matches.
 */
public class RegexUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkMobile(String mobile) {
        return matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * Landline: optional area code (0 and 2-3 digits, optionally followed by '-'), a 7-8 digit
     * number and an optional '-' extension.
     */
    public static boolean checkphone(String phone) {
        return matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$", phone);
    }

    /**
     * Same landline rule as checkphone.
     */
    public static boolean isFixedPhone(String phone) {
        return checkphone(phone);
    }

    public static boolean checkEmail(String email) {
        return matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /**
     * Chinese postal code: six digits.
     */
    public static boolean checkPostcode(String postcode) {
        return matches("^\\d{6}$", postcode);
    }

    private static boolean matches(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }
}
