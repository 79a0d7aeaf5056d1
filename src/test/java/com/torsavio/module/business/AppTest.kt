package com.torsavio.module.business

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.user.UserManager
import com.torsavio.module.business.presenters.GlobalEventsHandler
import com.torsavio.module.business.service.ForegroundService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.util.concurrent.atomic.AtomicBoolean

/** What every app test shares: the server stand-in, a clean session, and the app's statics undone after each test. */
abstract class AppTest {
    val server: StubServer = StubServer.start()

    @Before
    fun cleanSession() {
        // The app's CrashHandler ends the process on an uncaught exception; a test fails instead.
        Thread.setDefaultUncaughtExceptionHandler(null)
        server.reset()
        UserManager.instance.clearUser()
        // Activities an earlier test left started would keep the app "in the foreground".
        ActivityStackManager.liveActivities.toList().forEach {
            ActivityStackManager.onActivityStopped(it)
            ActivityStackManager.onActivityDestroyed(it)
        }
        // The keep-alive service counts as running until a home screen that started it is destroyed.
        (ForegroundService::class.java.getDeclaredField("running").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        // ARouter initialises once per process and keeps the first test's Application for navigation without a context.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @After
    fun stopApp() {
        // Replies still on their way land now, while the test's screens can take them, not in the next test's set-up.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        stopKoin()
        // PrefsCache keeps the SharedPreferences it opened: the next test's Application opens its own.
        PrefsCache::class.java.getDeclaredField("preferences").apply { isAccessible = true }.set(null, null)
        if (EventBus.getDefault().isRegistered(GlobalEventsHandler)) EventBus.getDefault().unregister(GlobalEventsHandler)
        // JobIntentService keeps its per-service enqueuers (and their JobScheduler) across tests
        androidx.core.app.JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** A session as a login leaves it: the user with the token the server issued. */
    fun loginAs(phone: String, auditStatus: Int) {
        val token = server.login(phone)
        UserManager.instance.saveUser(UserEntity().also {
            it.token = token
            it.uid = server.driverByPhone(phone).get("uid").asString
            it.phone = phone
            it.auditStatus = auditStatus
            it.driverStatus = server.driverByPhone(phone).get("driverStatus").asInt
        })
    }

    /** Runs the main looper (other threads post back to it) until [done] holds. */
    fun until(what: String = "condition", timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out: $what")
    }

    /** Runs the main looper (other threads post back to it) until an activity is started. */
    fun nextStarted(timeoutMs: Long = 20000): Intent {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        fail("no activity started")
        throw IllegalStateException()
    }

    /** Runs the services the app started, as the system would. */
    fun runServices() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<android.app.Service>, intent).create().startCommand(0, 1)
        }
    }

    /** Starts the activity an intent names, as the system would. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    companion object {
        /** Runs the work enqueued on the JobScheduler (JobIntentService), as the system would. */
        fun runJobs() {
            val jobs = RuntimeEnvironment.getApplication().getSystemService(android.app.job.JobScheduler::class.java)
            val work = androidx.core.app.JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            work.isAccessible = true
            for (job in jobs.allPendingJobs) {
                jobs.cancel(job.id)
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(job.service.className) as Class<android.app.Service>
                work.invoke(Robolectric.buildService(type).create().get(), Intent())
            }
        }

        /** Drags a view (a slide bar) from its left end to its right end, as a finger would. */
        fun dragToEnd(v: View) {
            val t = SystemClock.uptimeMillis()
            val y = v.height / 2f
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, y, 0))
            for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5f + v.width * i / 10f, y, 0))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, v.width.toFloat(), y, 0))
        }

        /** A finger's tap on the middle of a view (touch down and up), for views that take touches, not clicks. */
        fun fingerTap(v: View) {
            val t = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.width / 2f, v.height / 2f, 0))
        }
    }
}
