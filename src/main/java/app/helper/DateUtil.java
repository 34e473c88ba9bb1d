/*
 * Formats the current time, or the time a given number of days from now, as "yyyy-MM-dd HH:mm:ss"
 * text, with a new formatter on each call.
 */
package app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public final static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取当前时间 ，格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String formatNow() {
        SimpleDateFormat sdf = createFormatter();
        return sdf.format(new Date()); // 当前时间
    }

    /**
     * 从当前时间开始，获取指定天数后的时间，格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String formatDaysFromNow(int days) {
        SimpleDateFormat sdf = createFormatter();
        // For days = 1 this adds 86,400,000 ms; a negative count gives a time in the past.
        long daysFromNow = new Date().getTime() + days * 24 * 60 * 60 * 1000L;// 取得days天后代表时间的long值
        return sdf.format(new Date(daysFromNow));
    }

    private static SimpleDateFormat createFormatter() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA);
    }
}
