/*
 * Top-level extensions and helpers for the login module: Rx threading and lifecycle-bound
 * disposal, throttled clicks, dates formatted relative to the current day, money and distance
 * text, phone dialing, and small view, string and system lookups. The JvmName annotation fixes the
 * class name that Java callers see. The day-relative helpers build on startOfToday, which reads
 * the device clock and default time zone on each call. Three module-level formatters are shared by
 * formatSmartTime.
 */
@file:JvmName("ExtensionsKt")

package com.bralevex.library.login.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.BatteryManager
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.library.location.common.entity.VenusLocation
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bralevex.library.login.schedulers.RxSchedulers
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.toast.ToastUtils
import io.reactivex.Observable
import io.reactivex.Single
import java.math.BigDecimal
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Runs upstream work on the background scheduler and delivers results on the Android main thread,
 * so subscribers can touch views.
 */
fun <T> Single<T>.subscribeAsync(): Single<T> {
    return this.subscribeOn(RxSchedulers.background())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.subscribeAsyncObservable(): Observable<T> {
    return this.subscribeOn(RxSchedulers.background())
        .observeOn(AndroidSchedulers.mainThread())
}


fun Activity.toast(text: String) {
    ToastUtils.show(this, text)
}

/**
 * Patterns follow SimpleDateFormat; for example, 14:05 on 3 March formats here as 03/03 14:05.
 */
private val MONTH_DAY_TIME_FORMAT: DateFormat = SimpleDateFormat("MM/dd HH:mm")
private val TIME_FORMAT: DateFormat = SimpleDateFormat("HH:mm")
private val FULL_DATE_TIME_FORMAT: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")

fun formatMonthDayTime(l: Long): String {
    // Builds a new formatter on each call instead of reusing MONTH_DAY_TIME_FORMAT, which has the
    // same pattern.
    return SimpleDateFormat("MM/dd HH:mm").format(Date(l))
}

/**
 * Compares calendar years in the default zone, so a timestamp at 23:59 on 31 December of last year
 * returns false even a minute later.
 */
fun isSameYear(l: Long): Boolean {
    val calendar = Calendar.getInstance()
    val currentYear = calendar.get(Calendar.YEAR)
    calendar.timeInMillis = l
    val year = calendar.get(Calendar.YEAR)
    return currentYear == year
}

/**
 * Keeps the year and month and sets day 1, AM, hour 0 and zero minutes, seconds and millis; for
 * example, 15 Mar 10:30 becomes 1 Mar 00:00:00.000.
 */
fun Date.firstMomentOfMonth(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMinimum(Calendar.DAY_OF_MONTH)
    calendar[Calendar.AM_PM] = calendar.getActualMinimum(Calendar.AM_PM)
    calendar[Calendar.HOUR] = calendar.getActualMinimum(Calendar.HOUR)
    calendar[Calendar.MINUTE] = calendar.getActualMinimum(Calendar.MINUTE)
    calendar[Calendar.SECOND] = calendar.getActualMinimum(Calendar.SECOND)
    calendar[Calendar.MILLISECOND] = calendar.getActualMinimum(Calendar.MILLISECOND)
    return calendar.time
}

/**
 * Sets the month's last day, PM, hour 11, 59 min, 59 s and 999 ms, which is its final millisecond;
 * for example, February 2024 gives 29 Feb 23:59:59.999.
 */
fun Date.lastMomentOfMonth(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    calendar[Calendar.AM_PM] = calendar.getActualMaximum(Calendar.AM_PM)
    calendar[Calendar.HOUR] = calendar.getActualMaximum(Calendar.HOUR)
    calendar[Calendar.MINUTE] = calendar.getActualMaximum(Calendar.MINUTE)
    calendar[Calendar.SECOND] = calendar.getActualMaximum(Calendar.SECOND)
    calendar[Calendar.MILLISECOND] = calendar.getActualMaximum(Calendar.MILLISECOND)
    return calendar.time
}

/**
 * Wraps the stream with AutoDispose so the subscription is disposed when the owner's lifecycle
 * reaches event; callers subscribe on the returned proxy.
 */
fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): ObservableSubscribeProxy<T> {
    return `as`(
        AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(
                owner,
                event
            )
        )
    )
}


/**
 * Opens the dialer prefilled with the number instead of placing the call; a null number shows the
 * support-busy string.
 */
fun Activity.dial(phone: String?) {
    if (phone != null) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:" + phone)
        startActivity(intent)
    } else {
        toast(getString(R.string.support_busy))
    }
}

fun Activity.callSupportPhone() {
    // Same dial flow as dial, with the number taken from the shared session config.
    val phone = SessionState.getInstance().getCommonConfig().supportPhone
    if (phone != null) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:" + phone)
        startActivity(intent)
    } else {
        toast(getString(R.string.support_busy))
    }
}

/**
 * Times from today show only HH:mm, earlier times this year add month and day, and older ones add
 * the year; for example, yesterday at 18:20 gives MM/dd 18:20.
 */
fun formatSmartTime(l: Long): String {
    val startOfToday = startOfToday()
    return if (l >= startOfToday) {
        TIME_FORMAT.format(Date(l))
    } else {
        if (isSameYear(l)) {
            MONTH_DAY_TIME_FORMAT.format(Date(l))
        } else {
            FULL_DATE_TIME_FORMAT.format(Date(l))
        }
    }
}

fun formatRelativeDate(l: Long): String {
    val format = SimpleDateFormat("MM/dd")
    val startOfToday = startOfToday()
    // 24*60*60*1000 = 86,400,000 ms, which fits in an Int.
    val oneDayInMills = 24 * 60 * 60 * 1000
    // Today and yesterday become fixed words with no format specifiers, so l does not appear in
    // them; anything older shows as MM/dd.
    if (l >= startOfToday) {
        return java.lang.String.format("今天", l)
    } else if (l >= startOfToday - oneDayInMills) {
        return java.lang.String.format("昨天", l)
    } else {
        return format.format(Date(l))
    }
}

/**
 * Midnight at the start of the current day in the default zone, as epoch millis; it sets
 * HOUR_OF_DAY, so AM/PM plays no part.
 */
fun startOfToday(): Long {
    val calendar = Calendar.getInstance()
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.timeInMillis
}

@SuppressLint("CheckResult")
fun View.setClickListener(clickListener: () -> Unit) {
    // Lets the first tap through and drops any further taps within the next 500 ms. The
    // subscription is not tied to a lifecycle.
    RxView.clicks(this)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(Consumer {
            clickListener()
        })
}

@SuppressLint("CheckResult")
fun View.setThrottledClickListener(listener: View.OnClickListener?) {
    RxView.clicks(this)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(Consumer{
                // A null listener makes taps do nothing; the view itself is passed to onClick.
                listener?.onClick(this)
        })
}

/**
 * Always shows two decimals, for example 12.5 as 12.50 or 12.50元; DecimalFormat rounds HALF_EVEN
 * by default.
 */
fun BigDecimal.formatMoney(showYuanSign: Boolean = false): String {
    val pattern = if (showYuanSign) {
        "0.00元"
    } else {
        "0.00"
    }
    val format = DecimalFormat(pattern)
    return format.format(this)
}

fun BigDecimal?.formatDistance(): String {

    return if (this != null) {
        // Below 500 the value shows as whole meters truncated by toInt (499.9 gives 499米); from
        // 500 up it shows kilometers with one decimal, so 1234 gives 1.2公里.
        if (this < BigDecimal(500)) {
            "${toInt()}米"
        } else {
            val km = metersToKilometers(this)
            "${km}公里"
        }
    } else {
        ""
    }
}

fun metersToKilometers(decimal: BigDecimal?): BigDecimal {
    return if (decimal != null) {
        // Dividing by 1000 always terminates, so the unscaled divide cannot throw; rounding is
        // half-up to one place, so 1250 gives 1.3.
        decimal.divide(BigDecimal(1000)).setScale(1, BigDecimal.ROUND_HALF_UP)
    } else {
        BigDecimal.ZERO
    }
}

fun formatDistanceText(distanceText: String?): String {
    if (distanceText != null) {
        // Parses the text as a BigDecimal, so non-numeric input throws NumberFormatException.
        return BigDecimal(distanceText).formatDistance()
    } else {
        return ""
    }
}

fun dpToPx(dp: Float): Int {
    // Adds 0.5 before truncating to round to the nearest pixel, using the system display density;
    // for example, 10dp at density 2.75 gives 28.
    return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

fun View.setVisible() {
    // Checks first, so an already visible view is not set again.
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

/**
 * Maps each ASCII digit to its Chinese numeral one character at a time and keeps any other
 * character; for example, "2024" becomes 二零二四.
 */
fun String.digitToChinese(): String {
    return buildString {
        for (c in indices) {
            val digit = substring(c, c + 1)
            val str = when (digit) {
                "0" -> "零"
                "1" -> "一"
                "2" -> "二"
                "3" -> "三"
                "4" -> "四"
                "5" -> "五"
                "6" -> "六"
                "7" -> "七"
                "8" -> "八"
                "9" -> "九"
                else -> digit
            }
            append(str)
        }
    }
}


/**
 * Concatenates without separators: district, town, then either aoiName or street plus number. Null
 * parts add nothing.
 */
fun VenusLocation.buildAddress(): String {
    return buildString {
        append(district ?: "")
        append(town ?: "")
        if (aoiName != null) {
            append(aoiName)
        } else {
            append(street ?: "")
            append(streetNum ?: "")
        }
    }
}


fun Context.getBatteryCapacity(): Int {
    // Battery level as a percentage, read from the BatteryManager system service.
    val bm = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}
