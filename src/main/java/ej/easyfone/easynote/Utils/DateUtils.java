package ej.easyfone.easynote.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the notes store them. The int argument is a day offset from today (0 = today).
 */
public class DateUtils {

    private static long lastStamp = 0;

    /**
     * "yyyy/MM/dd".
     */
    public static String getYMD(int day) {
        return format("yyyy/MM/dd", day);
    }

    /**
     * "HH:mm:ss".
     */
    public static String getHMS(int day) {
        return format("HH:mm:ss", day);
    }

    /**
     * "dd/MM/yyyy".
     */
    public static String getDMY(int day) {
        return format("dd/MM/yyyy", day);
    }

    /**
     * "yyyy/MM/dd/HH/mm/ss": year at 0-4, month at 5-7, day at 8-10, time at 11-16; sorts as text.
     */
    public static String getModifyTime(int day) {
        return format("yyyy/MM/dd/HH/mm/ss", day);
    }

    /**
     * A time stamp for file names, "yyyyMMddHHmmssSSS", different on every call.
     */
    public static synchronized String getDate() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(lastStamp));
    }

    private static String format(String pattern, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
