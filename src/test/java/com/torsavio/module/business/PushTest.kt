package com.torsavio.module.business

import android.app.Service
import android.os.Looper
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.dialog.OrdersDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.google.gson.JsonObject

/** The TCP push link, location reports, pushed messages and Getui push. */
@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {
    private var home: ActivityController<MainActivity>? = null

    @After
    fun leaveHome() {
        // EventBus's main-thread poster stays blocked if a test ends with its message still queued.
        shadowOf(Looper.getMainLooper()).idle()
        home?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Logs in, opens home and runs the services it starts, until the app is on the push link. */
    private fun homeOnline(): MainActivity {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val beats = server.pushReceived().count { it == "3:" }
        runServices()
        waitFor { server.appConnected() && server.pushReceived().count { it == "3:" } > beats }
        // The location permission screen the home screen opens (permissions are granted), then a fix.
        val app = RuntimeEnvironment.getApplication()
        while (true) shadowOf(app).nextStartedActivity?.let { if (it.component != null) launch<android.app.Activity>(it) } ?: break
        val fix = android.location.Location(android.location.LocationManager.GPS_PROVIDER)
            .apply { latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).simulateLocation(fix)
        waitFor { com.bralevex.library.login.session.SessionState.getInstance().getLocation() != null }
        return home!!.get()
    }

    private fun waitFor(timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** Runs the services the app started, as the system would. */
    private fun runServices() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(type, intent).create().startCommand(0, 1)
        }
    }

    @Test
    fun homeAuthenticatesOnThePushLinkThenHeartbeats() {
        homeOnline()
        val driver = server.driverByPhone("13800138000")
        assertTrue(server.pushReceived().any { it.startsWith("2:") && it.endsWith("@${driver.get("token").asString}@${driver.get("uid").asString}") })
    }

    @Test
    fun newOrderIsAckedAcceptedAndShown() {
        homeOnline()
        val order = server.dispatchOrder(JsonObject())
        waitFor { ShadowDialog.getLatestDialog() is OrdersDialog }
        assertTrue(server.acks().isNotEmpty())
        assertEquals(order.get("orderNo").asString, com.bralevex.library.login.session.SessionState.getInstance().getCurrentOrder()?.orderNo)
        // after the dialog's 3-second countdown (a CountDownTimer on the main looper's clock), the order screen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        assertEquals(com.torsavio.module.business.ui.OrderOperationActivity::class.java.name, nextStarted(20000).component!!.className)
    }

    @Test
    fun orderForAnotherDriverIsIgnored() {
        homeOnline()
        val order = server.addOrder(JsonObject())
        server.push(-102, server.orderJson(order.get("orderNo").asString).replace("D10001", "D99999"))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog() is OrdersDialog)
    }

    @Test
    fun getuiClientIdIsSavedToTheServer() {
        homeOnline()
        waitFor { server.requests().contains("POST /v1/message/save/driverCid") }
    }

    @Test
    fun locationIsReportedByWorkStatusAndTheFailedSendCacheIsResentAfterBind() {
        // a service report that failed earlier waits in t_tcp_msg
        val failed = com.bralevex.library.netty.data.NettyMsgEntity().apply { type = 103; body = "100,D10001,ORD-CACHED,1,22.5,114.0" }
        com.torsavio.module.business.tcp.TcpMsgCacheModel.instance.saveSendFailMsg(failed,
            com.bralevex.library.location.common.entity.VenusLocation().apply { locationTime = 42L; latitude = 22.5; longitude = 114.0 })
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        homeOnline()
        waitFor { server.locationReports().any { it.get("orderNo")?.asString == "ORD-CACHED" } }
        waitFor { server.locationReports().any { it.get("type").asInt != 103 } }
        val live = server.locationReports().first { it.get("type").asInt != 103 }
        val online = com.bralevex.library.login.session.SessionState.getInstance().getWorkStatus() ==
            com.bralevex.library.baselibrary.entity.UserEntity.WorkStatus.ONLINE
        assertEquals(if (online) 101 else 102, live.get("type").asInt)
        assertEquals("22.54", live.get("lat").asString)
    }

    class Cancels {
        val orderNos = java.util.concurrent.CopyOnWriteArrayList<String>()
        @org.greenrobot.eventbus.Subscribe
        fun on(e: com.torsavio.module.business.model.entity.event.OrderCancelledEvent) { orderNos += e.orderNo }
    }

    /** Runs the work enqueued on the JobScheduler (JobIntentService), as the system would. */
    private fun runJobs() {
        val jobs = RuntimeEnvironment.getApplication().getSystemService(android.app.job.JobScheduler::class.java)
        val work = androidx.core.app.JobIntentService::class.java.getDeclaredMethod("onHandleWork", android.content.Intent::class.java)
        work.isAccessible = true
        for (job in jobs.allPendingJobs) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(job.service.className) as Class<Service>
            work.invoke(Robolectric.buildService(type).create().get(), android.content.Intent())
            jobs.cancel(job.id)
        }
    }

    @Test
    fun afterBindTheOrderStatusIsCheckedAndACancelledOrderReported() {
        // JobIntentService keeps its per-service enqueuers (and their JobScheduler) across tests
        androidx.core.app.JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        homeOnline()
        val orderNo = server.dispatchOrder(JsonObject()).get("orderNo").asString
        val session = com.bralevex.library.login.session.SessionState.getInstance()
        waitFor { session.getCurrentOrder()?.orderNo == orderNo }
        server.order(orderNo).addProperty("orderStatus", 9) // cancelled while no push reached the app
        val cancels = Cancels().also { org.greenrobot.eventbus.EventBus.getDefault().register(it) }
        runJobs()
        waitFor { cancels.orderNos.contains(orderNo) }
    }
}
