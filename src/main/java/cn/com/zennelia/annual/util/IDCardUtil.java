/*
 * Validates an identity number in a fixed order and returns the message of the first failed check.
 * The order is length, digits, birth date, area code, then the check digit for 18 characters. A
 * 15-character number is first widened to the 17-digit body of the 18-character form, so one set
 * of checks covers both.
 */
package cn.com.zennelia.annual.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Check of a resident identity card number (15 or 18 characters): digits, date of birth, area code
 * and, for 18 characters, the check digit of GB 11643. Answers "YES" or the reason it is wrong.
 */
public class IDCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    public static String IDCardValidate(String idCard) {
        // Length is tested first, so null and any length other than 15 or 18 never reach the
        // substring calls below.
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // For 15 characters, "19" is put after the sixth character, turning the yymmdd birth into
        // 19yymmdd. Nine characters follow, so both forms give 6 + 8 + 3 = 17 characters.
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        String birth = body.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing makes an impossible day such as month 02, day 30 throw ParseException
        // instead of rolling over into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            Calendar calendar = Calendar.getInstance();
            int year = Integer.parseInt(birth.substring(0, 4));
            // A birth later than now, or a birth year more than 150 years before the current year,
            // is out of range.
            if (date.after(new Date()) || calendar.get(Calendar.YEAR) - year > 150) {
                return "身份证生日不在有效范围。";
            }
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        // The commas around the two-digit prefix make it match only a whole listed code.
        if (!PROVINCES.contains("," + body.substring(0, 2) + ",")) {
            return "身份证地区编码错误。";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each of the 17 digits is multiplied by its weight. The remainder of the sum by
                // 11 picks the expected last character: 0 gives '1', 2 gives 'X' and 10 gives '2'.
                // A lower-case x is accepted through toUpperCase.
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES[sum % 11]) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "YES";
    }
}
