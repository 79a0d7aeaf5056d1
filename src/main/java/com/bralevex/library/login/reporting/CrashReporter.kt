/*
 * Logs every reported throwable. The throwable is also forwarded to ErrorReporter only after init
 * has stored an application.
 */
package com.bralevex.library.login.reporting

import android.app.Application
import android.util.Log
import com.bralevex.library.login.report.ErrorReporter

/**
 * 崩溃/异常上报（Bugly未接入，异常交给ErrorReporter上报）
 */
object CrashReporter {

    private var application: Application? = null

    fun init(app: Application) {
        application = app
    }

    fun report(throwable: Throwable) {
        Log.e("CrashReporter", "report", throwable)
        if (application != null) {
            ErrorReporter.sendThrowable(throwable)
        }
    }
}
