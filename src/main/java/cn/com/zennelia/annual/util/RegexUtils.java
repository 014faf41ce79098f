package cn.com.zennelia.annual.util;

import java.util.regex.Pattern;

/**
 * Checks of the text typed into the forms: mobile and fixed-line numbers, postcode, e-mail and
 * website address.
 */
public class RegexUtils {

    /** Mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean checkMobile(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /** Fixed-line number: optional area code (0 + 2-3 digits, optional dash) and 7-8 digits, optional extension. */
    public static boolean checkphone(String phone) {
        return phone != null && Pattern.matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$", phone);
    }

    /** Six-digit postcode. */
    public static boolean checkPostcode(String postcode) {
        return postcode != null && Pattern.matches("^\\d{6}$", postcode);
    }

    public static boolean checkEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** Web address with or without http(s)://, a dotted host name and an optional port and path. */
    public static boolean checkURL(String url) {
        return url != null && Pattern.matches("^((https?)://)?[\\w-]+(\\.[\\w-]+)+(:\\d{1,5})?(/[\\w\\-./?%&=#+~:]*)?$", url);
    }
}
