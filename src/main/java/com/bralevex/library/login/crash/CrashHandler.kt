/*
 * Acts as an uncaught-exception handler. For each uncaught throwable it writes the stack trace to
 * a local crash log through CrashLogWriter, passes the throwable to ErrorReporter, then schedules
 * SplashActivity and ends the process. The order matters: restartApp never returns, so logging and
 * reporting must happen before it.
 */
package com.bralevex.library.login.crash

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.torsavio.module.business.ui.SplashActivity
import com.bralevex.library.login.report.ErrorReporter
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess

class CrashHandler(private var application: Application) :
    Thread.UncaughtExceptionHandler {
    /**
     * Returns Nothing because the process is killed at the end. It first clears all of the app's
     * notifications, then builds a one-shot PendingIntent with request code 0 and no intent flags.
     */
    private fun restartApp(): Nothing {
        NotificationManagerCompat.from(application).cancelAll()
        val mgr = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val flags = 0
        val intent = Intent(application, SplashActivity::class.java)
        intent.setFlags(flags)
        val pi = PendingIntent.getActivity(
            application,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        // The alarm uses RTC wall-clock time, now plus 1000 ms. It is set before killProcess so
        // that the system, not this dying process, opens SplashActivity about one second later.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 1000] = pi
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
        recordStackTrace(throwable)
        ErrorReporter.sendThrowable(throwable)
        restartApp()
    }

    private fun recordStackTrace(throwable: Throwable?) {
        // A null throwable skips the local log, but uncaughtException still sends it to
        // ErrorReporter and still restarts the app.
        if (throwable == null) return
        StringWriter().use { stringWriter -> PrintWriter(stringWriter)
            .use { printWriter ->
                throwable.printStackTrace(printWriter)
                printWriter.flush()
                val stackTrace = stringWriter.toString()
                CrashLogWriter.saveCrashLog(application, stackTrace)
            } }
    }

}
