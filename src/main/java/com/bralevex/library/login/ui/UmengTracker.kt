/*
 * Every alias turns the string resource into an event id and only logs it under UmengTracker. An
 * unknown resource id makes getString throw.
 */
package com.bralevex.library.login.ui

import android.util.Log
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

/**
 * 友盟自定义事件统计，事件ID取自字符串资源
 */
object UmengTracker {

    private const val TAG = "UmengTracker"

    fun onEvent(@StringRes resId: Int) {
        val app = Utils.getApp()
        val eventId = app.getString(resId)
        // 统计SDK未接入，事件只写入日志
        Log.d(TAG, "onEvent: $eventId")
    }

    fun trackEvent(@StringRes resId: Int) = onEvent(resId)

    fun track(@StringRes resId: Int) = onEvent(resId)

    fun umengEvent(@StringRes resId: Int) = onEvent(resId)

    fun umengReportEventById(@StringRes resId: Int) = onEvent(resId)
}
