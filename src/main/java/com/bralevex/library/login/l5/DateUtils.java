/*
 * Formats dates as "HH:mm" or "yyyy-MM-dd" strings and gives the weekday as 0 to 6. Each format
 * call gets a formatter from createFormat, which applies the pattern to the default DateFormat
 * instance.
 */
package com.bralevex.library.login.l5;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期操作类
 */
public final class DateUtils {


    public static String formatTime(Date time) {

        // A null time gives null, not a formatted string.
        if (null == time) {
            return null;
        }

        return createFormat("HH:mm").format(time);

    }

    /**
     * 获取周几了，根据date获取周几， 当为null的时候使用当前系统时间, 0表示周日，1 表示周一...6表示周六
     *
     * @param d 日期
     * @return 0表示周日，1 表示周一...6表示周六
     */
    public static int getWeekDay(Date d) {
        // Without a date, the Calendar keeps the current system time it was created with.
        Calendar c = Calendar.getInstance();

        if (null != d) {
            c.setTime(d);
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6;
        // Monday (2) becomes 1.
        return c.get(Calendar.DAY_OF_WEEK) - 1;

    }

    public static SimpleDateFormat createFormat(String fmt) {
        // The default DateFormat is cast to SimpleDateFormat so that a fixed pattern can replace
        // its locale style.
        SimpleDateFormat f = (SimpleDateFormat) DateFormat.getInstance();

        // A null pattern leaves the locale's default short format unchanged.
        if (f != null && fmt != null) {
            f.applyPattern(fmt);
        }

        return f;
    }

    /**
     * 格式化日期
     *
     * @param aDate        要化的日期
     * @return 返回字符串日期
     */
    public static String formatDate(Date aDate, String defaultValue) {
        // A null date returns the caller's fallback as is.
        if (null == aDate) {
            return defaultValue;
        }

        return createFormat("yyyy-MM-dd").format(aDate);
    }
}
