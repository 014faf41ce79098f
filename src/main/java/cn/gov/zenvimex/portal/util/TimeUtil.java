/*
 * Converts between date strings, epoch timestamps and Calendar objects with SimpleDateFormat, and
 * rewrites dates between the "a-b-c" and "a年b月c日" forms. Each call builds its own formatter, so no
 * formatter instance is shared between threads. Formatting and parsing use the device's default
 * time zone and locale.
 */
package cn.gov.zenvimex.portal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static String defaultDatePattern = "yyyy-MM-dd ";// 缺省日期格式
    public static String DatePattern = "yyyy年MM月dd日";// 中文日期格式

    // 取时间戳前10位（秒）按指定格式转换为日期字符串
    public static String TimeStampDate(String spId, String format) {
        String tsStr;
        if (spId != null && !spId.isEmpty()) {
            // Only the first 10 digits are kept, as seconds, and multiplied by 1000. For example
            // "1600000000123" becomes 1600000000, then 1600000000000 ms. Input shorter than 10
            // characters throws StringIndexOutOfBoundsException.
            Long timestamp = Long.parseLong(spId.substring(0, 10)) * 1000;
            tsStr = new SimpleDateFormat(format).format(new Date(timestamp));
        } else
            tsStr = "";
        return tsStr;
    }

    /**
     * 将一个字符格式的日期解析为java.util.Date
     *
     * @param strDate 字符串格式的日期
     * @param pattern 模板
     * @return java.util.Date
     * @throws ParseException
     */
    public static Date parse(String strDate, String pattern) throws ParseException {
        // A null input returns null; any other unparseable text throws ParseException to the
        // caller.
        return strDate == null ? null : new SimpleDateFormat(pattern)
                .parse(strDate);
    }

    /**
     * 将一个字符格式的日期解析为java.util.Calendar
     *
     * @param strDate 字符串格式日期
     * @param pattern 日期模板
     * @return java.util.Calendar
     */
    public static Calendar parseToCal(String strDate, String pattern) {
        try {
            Date date = strDate == null ? null : new SimpleDateFormat(pattern)
                    .parse(strDate);
            // Returns null both for a null input and, through the catch, for text that does not
            // match the pattern.
            if (date == null) return null;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTime(String user_time, String format) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d;
        try {
            d = sdf.parse(user_time);
            // The result is epoch milliseconds as a decimal string, or null when parsing fails;
            // getStrTime turns such a string back into a date.
            re_time = String.valueOf(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }
    public static String getStrTime(String cc_time, String format) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Expects full milliseconds, unlike TimeStampDate. Non-numeric text throws
        // NumberFormatException.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }

    public static String timeStampDate(String spId, String format) {
        String tsStr;
        if (spId != null && !spId.isEmpty()) {
            // Same 10-digit seconds rule as TimeStampDate.
            Long timestamp = Long.parseLong(spId.substring(0, 10)) * 1000;
            tsStr = new SimpleDateFormat(format).format(new Date(timestamp));
        } else
            tsStr = "";
        return tsStr;
    }

    public static String typeTime(String str) {
        if (str.contains("-")) {
            // For example "12-3-4" becomes "12年3月4日". Fewer than two hyphens throws
            // ArrayIndexOutOfBoundsException, and any parts after the third are dropped.
            return str.split("-")[0] + "年" + str.split("-")[1] + "月" + str.split("-")[2] + "日";
        } else
            return str;
    }

    public static String changeFormat(String str) {
        String date = null;
        // Reverses typeTime: "12年3月4日" becomes "12-3-4". An empty string returns null, and a
        // missing 年, 月 or 日 makes substring throw.
        if (!str.isEmpty()) {
            int posYear = str.indexOf("年");
            int posMonth = str.indexOf("月");
            int posDay = str.indexOf("日");
            String year = str.substring(0, posYear);
            String month = str.substring(posYear + 1, posMonth);
            String day = str.substring(posMonth + 1, posDay);
            date = year + "-" + month + "-" + day;
        }
        return date;
    }
}
