/*
 * Formats epoch milliseconds and Date values into short Chinese labels for weekdays, today or
 * tomorrow, and clock times, all in the device's default time zone. The relative labels compare
 * the input with getStartOfToday plus fixed 86,400,000 ms day offsets. Each call builds a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.bralevex.library.login.datetime

import com.bralevex.library.login.l5.DateUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    /**
     * Maps the weekday index from DateUtils, 0 for Sunday through 6 for Saturday, to its label;
     * any other value yields an empty string.
     */
    fun formatWeekday(date: Date): String {
        return when (DateUtils.getWeekDay(date)) {
            0 -> "周日"
            1 -> "周一"
            2 -> "周二"
            3 -> "周三"
            4 -> "周四"
            5 -> "周五"
            6 -> "周六"
            else -> ""
        }
    }

    fun formatDayTime(orderTime: Long): String {
        val todayStart = getStartOfToday()
        val tomorrowStart = todayStart + 24 * 60 * 60 * 1000
        val dayAfterTomorrowStart = tomorrowStart + 24 * 60 * 60 * 1000

        return when {
            orderTime < tomorrowStart -> "今天 " + formatMillis(orderTime, "HH:mm")
            // Example: with today starting at T, a time at T + 90,000,000 falls in [T +
            // 86,400,000, T + 172,800,000) and gets the tomorrow prefix plus HH:mm.
            orderTime in tomorrowStart until dayAfterTomorrowStart -> "明天 " + formatMillis(orderTime, "HH:mm")
            else -> formatDate(Date(orderTime), "MM/dd HH:mm")
        }
    }

    fun formatHourMinute(millis: Long): String {
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))
    }

    fun formatDateLabel(millis: Long): String {
        val sdf: DateFormat = SimpleDateFormat("MM/dd")
        val todayStart = getStartOfToday()
        val tomorrowStart = todayStart + 24 * 60 * 60 * 1000
        return when {
            millis in todayStart until tomorrowStart -> "今天"
            millis in tomorrowStart until tomorrowStart + 24 * 60 * 60 * 1000 -> "明天"
            else -> sdf.format(Date(millis)) + " "
        }
    }

    fun formatDate(date: Date, pattern: String = "MM/dd"): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    /**
     * Zeroes the hour, minute, second and millisecond of the current local time, so 15:42:10.500
     * becomes 00:00:00.000 of the same day.
     */
    fun getStartOfToday(): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    fun formatMillis(millis: Long, pattern: String): String {
        return formatDate(Date(millis), pattern)
    }
}
