/*
 * Tests crash capture and error reporting. Each test triggers a failure: a handled uncaught
 * exception, a request that times out, or a direct report. Each then checks what reaches the
 * server's webhook, and for the crash also the file, the notifications and the restart alarm it
 * leaves. Reports are posted from another thread, so reports() polls for them.
 */
package com.torsavio.module.business

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bralevex.library.login.crash.CrashHandler
import com.bralevex.library.login.reporting.CrashReporter
import com.bralevex.library.login.session.SessionState
import com.google.gson.JsonObject
import com.torsavio.module.business.ui.SplashActivity
import com.torsavio.module.business.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket

/** Crash capture and the error reports the app posts to the webhook setting (EnvConfig.reportUrl: the stand-in). */
@RunWith(RobolectricTestRunner::class)
class CrashTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The reports the stand-in's webhook received, once one has arrived (they are posted on a worker thread). */
    private fun reports(timeoutMs: Long = 20000): List<JsonObject> {
        // Returns whatever has arrived once the deadline passes, so an empty list fails the
        // caller's single().
        val end = System.currentTimeMillis() + timeoutMs
        while (server.webhookReports().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        return server.webhookReports()
    }

    /**
     * Reports carry a markdown card with title and text under body.markdown.
     */
    private fun JsonObject.markdown() = getAsJsonObject("body").getAsJsonObject("markdown")

    @Test
    @Config(shadows = [ShadowStopAtKill::class])
    fun uncaughtExceptionWritesCrashFileReportsAndSchedulesRestart() {
        // The token saved here is the one the crash file must contain.
        loginAs("13800138000", 2)
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Posted first so that the empty notification list later shows the handler cleared it.
        notifications.notify(1, NotificationCompat.Builder(app, "order").setSmallIcon(R.mipmap.ic_launcher_round).build())

        // Under ShadowStopAtKill the handler ends by throwing ProcessKilled, so the test can check
        // what it did before that.
        assertThrows(ShadowStopAtKill.ProcessKilled::class.java) {
            CrashHandler(app).uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        }
        assertFalse(File(app.externalCacheDir, "crash").exists()) // other apps may read external storage
        // Exactly one crash file in the app's internal cache directory is expected.
        val crash = File(app.cacheDir, "crash").listFiles()!!.single().readText()
        val token = SessionState.getInstance().getUser().token
        for (part in listOf(Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, token, "IllegalStateException: boom")) {
            assertTrue(part, crash.contains(part))
        }
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // The restart is an alarm whose pending intent opens SplashActivity.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(SplashActivity::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        val report = reports().single().markdown()
        assertEquals("WARNING", report.get("title").asString)
        assertTrue(report.get("text").asString.contains("Crash Stack Trace"))
    }

    @Test
    fun timedOutRequestIsReportedWithMaskedToken() {
        loginAs("13800138000", 2)
        // Port 0 takes any free port; connections wait in the backlog but get no reply, so the
        // client's read times out.
        ServerSocket(0).use { silent -> // accepts connections, never answers
            System.setProperty("env.baseUrl", "http://127.0.0.1:${silent.localPort}/")
            try {
                launch<WebViewActivity>(Intent(app, WebViewActivity::class.java).putExtra("messageNo", "5002"))
                // A shorter wait than the default, yet long enough for the client's timeout to
                // fire and be reported.
                val report = reports(15000).single().markdown()
                assertEquals("Android", report.get("title").asString)
                val text = report.get("text").asString
                assertTrue(text, text.contains("SocketTimeoutException") && text.contains("message/activity/detail?messageNo=5002"))
                // The report shows the token only as asterisks, never the session's real value.
                assertTrue(text.contains("token: ***") && !text.contains(SessionState.getInstance().getUser().token))
            } finally {
                System.clearProperty("env.baseUrl")
            }
        }
    }

    @Test
    fun crashReporterStartedWithAppReportsFailures() {
        // No app start is needed; a direct report reaches the webhook by itself.
        CrashReporter.report(RuntimeException("init failed"))
        val report = reports().single().markdown()
        assertTrue(report.get("text").asString.contains("RuntimeException: init failed"))
    }
}
