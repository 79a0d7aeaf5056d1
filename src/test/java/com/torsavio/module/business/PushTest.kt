/*
 * Robolectric tests that drive the logged-in home screen against the test server from the base
 * class. They cover the push link's auth and heartbeat frames, pushed and dispatched orders,
 * location reports, voice prompts and Getui messages. Most tests first call homeOnline, which logs
 * in, grants permissions, opens the home, runs the started services and answers the opened
 * screens, then waits for a location fix. A test then makes the server push something and waits on
 * server counters, the session, dialogs, notifications or speech logs. leaveHome tears down the
 * home and resets the shared session singleton after each test.
 */
package com.torsavio.module.business

import android.os.Looper
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.OrderOperationActivity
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
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import com.bralevex.library.baselibrary.entity.UserEntity.WorkStatus
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.user.UserManager
import com.igexin.sdk.message.GTTransmitMessage
import com.torsavio.module.business.service.GetuiIntentService
import com.torsavio.module.business.service.GetUserInfoIntentService
import com.torsavio.module.login.InputMobileActivity
import com.baidu.tts.client.SpeechSynthesizer
import com.torsavio.module.ttsmodule.SpeechManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The TCP push link, location reports, pushed messages and Getui push. */
@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {
    /**
     * Set by homeOnline or by a test that opens the home itself; it stays null in tests that never
     * open the home, and leaveHome skips it then.
     */
    private var home: ActivityController<MainActivity>? = null

    @After
    fun leaveHome() {
        // EventBus's main-thread poster stays blocked if a test ends with its message still queued.
        shadowOf(Looper.getMainLooper()).idle()
        // Background tests have already paused and stopped the home, so it is paused and stopped
        // again only while it is still resumed; it is destroyed in every case.
        home?.run { if (get().lifecycle.currentState == androidx.lifecycle.Lifecycle.State.RESUMED) pause().stop(); destroy() }
        // The session outlives the test as no process would: back to offline, and available (a start-work
        // request cut off by the end of a test leaves it unavailable).
        session.setAvailable(true)
        // SessionState is a process-wide instance, so without this reset the next test would start
        // with this test's work status and order.
        session.resetToOffline()
        // Drains the main-thread work that the reset and the destroy posted before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val session get() = SessionState.getInstance()

    /** Logs in, opens home and runs the services it starts, until the app is on the push link (or was refused). */
    private fun homeOnline(linked: Boolean = true): MainActivity {
        // Every test that goes online uses this phone number, and the server looks the driver up
        // by it in the auth test.
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        shadowOf(app).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE)
        // Marking the app as exempt from battery optimisation, together with the granted
        // permissions, lets answerScreens find the home's permission screens finishing at once.
        shadowOf(app.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        until { session.getUser().name != null } // the home's own driver info
        // Heartbeat frames ("3:") already seen are counted first, so the linked wait needs one
        // sent after the services run, not an old one.
        val beats = server.pushReceived().count { it == "3:" }
        runServices()
        // On a refused link there is no heartbeat to wait for; the wait is instead for the
        // scheduled GetUserInfoIntentService job that the refusal queues.
        if (linked) until { server.appConnected() && server.pushReceived().count { it == "3:" } > beats }
        else until { pendingJobs().contains(GetUserInfoIntentService::class.java.name) }
        answerScreens() // the permission screens the home screen opens (permissions are granted), then a fix
        // The fix goes in after the screens are answered, and the wait on the session location
        // shows the home's listener took it.
        fix()
        until { session.getLocation() != null }
        return home!!.get()
    }

    /** A location fix from the platform's GPS, the [n]th 5 s after the first. */
    private fun fix(n: Long = 0) = shadowOf(app.getSystemService(android.location.LocationManager::class.java)).simulateLocation(
        android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            // Only elapsedRealtimeNanos changes with n, so n = 3 gives 15 s after the first fix;
            // the coordinates are the same for every fix, which is why a report's lat reads
            // "22.54".
            latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis(); elapsedRealtimeNanos = n * 5_000_000_000
        })

    /** Opens the screens the app started; the permission screens answer at once (granted) and close. */
    private fun answerScreens() {
        while (true) {
            // An empty queue of started activities ends the loop; screens that this one starts are
            // queued behind it and handled in later turns.
            val next = shadowOf(app).nextStartedActivity ?: return
            // Class.forName yields Class<*>, hence the cast; an intent without a component is
            // skipped by continue, and the next queued intent is taken.
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(next.component?.className ?: continue) as Class<android.app.Activity>, next).setup()
            // A screen that finished during setup is torn down; any other screen stays open.
            if (screen.get().isFinishing) screen.pause().stop().destroy()
        }
    }

    /** What the speech engine stand-in has spoken. */
    private fun spoken() = ShadowLog.getLogsForTag("SpeechSynthesizer").map { it.msg }

    /**
     * Counts exact "METHOD path" entries, so a test compares the count before and after a push to
     * see whether a reload happened.
     */
    private fun count(request: String) = server.requests().count { it == request }

    @Test
    fun homeAuthenticatesOnThePushLinkThenHeartbeats() {
        homeOnline()
        val driver = server.driverByPhone("13800138000")
        // The auth frame is "2:" followed by brand number, token and uid joined with "@", all of
        // them taken from the server's seed and driver record.
        assertTrue(server.pushReceived().any { it == "2:${server.seed().get("brandNo").asString}@${driver.get("token").asString}@${driver.get("uid").asString}" })
    }

    @Test
    fun newOrderIsAckedAcceptedAndShown() {
        homeOnline()
        val order = server.dispatchOrder(JsonObject())
        until { ShadowDialog.getLatestDialog() is OrdersDialog }
        // Seeing the OrdersDialog is not enough: the server must also have received an ack, and
        // the session must hold the dispatched order number.
        assertTrue(server.acks().isNotEmpty())
        assertEquals(order.get("orderNo").asString, session.getCurrentOrder()?.orderNo)
        // after the dialog's 3-second countdown (a CountDownTimer on the main looper's clock), the order screen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        assertEquals(OrderOperationActivity::class.java.name, nextStarted(20000).component!!.className)
    }

    @Test
    fun newOrderWithTheAppInTheBackgroundIsANotificationThatOpensTheOrderScreen() {
        homeOnline()
        home!!.pause().stop()
        val orderNo = server.dispatchOrder(JsonObject()).get("orderNo").asString
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java))
        // When the home is stopped no dialog shows; the order comes as a notification on the order
        // channel, and its full-screen intent carries the target.
        until { notes.allNotifications.any { it.channelId == "com.torsavio.module.business_order" } }
        val order = notes.allNotifications.single { it.channelId == "com.torsavio.module.business_order" }.fullScreenIntent
        // savedIntent exposes the Intent wrapped in the PendingIntent, so the screen class and its
        // "order_id" extra can be checked without sending it.
        val screen = shadowOf(order).savedIntent
        assertEquals(OrderOperationActivity::class.java.name to orderNo, screen.component?.className to screen.getStringExtra("order_id"))
    }

    @Test
    fun orderForAnotherDriverIsIgnored() {
        homeOnline()
        val order = server.addOrder(JsonObject())
        // The pushed order JSON has its driver id swapped, so it names a driver other than the
        // logged-in one.
        server.push(-102, server.orderJson(order.get("orderNo").asString).replace("D10001", "D99999"))
        // A check that nothing happened cannot wait on a condition, so the sleep gives the push
        // time to arrive before the looper is drained.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog() is OrdersDialog)
    }

    @Test
    fun getuiClientIdIsSavedToTheServer() {
        homeOnline()
        until { server.requests().contains("POST /v1/message/save/driverCid") }
    }

    @Test
    fun locationIsReportedByWorkStatusAndTheFailedSendCacheIsResentAfterBind() {
        // a service report that failed earlier waits in t_tcp_msg
        val failed = com.bralevex.library.netty.data.NettyMsgEntity().apply { type = 103; body = "100,D10001,ORD-CACHED,1,22.5,114.0" }
        // The cached report is saved before login, so the resend has to come from the cache after
        // the link binds and not from a live fix.
        com.torsavio.module.business.tcp.TcpMsgCacheModel.instance.saveSendFailMsg(failed,
            com.bralevex.library.location.common.entity.VenusLocation().apply { locationTime = 42L; latitude = 22.5; longitude = 114.0 })
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        homeOnline()
        until { server.locationReports().any { it.get("orderNo")?.asString == "ORD-CACHED" } }
        until { server.locationReports().any { it.get("type").asInt != 103 } }
        val live = server.locationReports().first { it.get("type").asInt != 103 }
        // A live report is told apart from the resent 103 report by its type; 102 is the report
        // sent while offline.
        assertEquals(102, live.get("type").asInt) // offline: the short report
        assertEquals("22.54", live.get("lat").asString)
    }

    class Cancels {
        /**
         * A copy-on-write list, so an event delivered off the test thread can be added while the
         * test reads the list.
         */
        val orderNos = java.util.concurrent.CopyOnWriteArrayList<String>()
        @org.greenrobot.eventbus.Subscribe
        fun on(e: com.torsavio.module.business.model.entity.event.OrderCancelledEvent) { orderNos += e.orderNo }
    }

    private fun pendingJobs() = app.getSystemService(android.app.job.JobScheduler::class.java).allPendingJobs.map { it.service.className }

    @Test
    fun afterBindTheOrderStatusIsCheckedAndACancelledOrderReported() {
        homeOnline()
        val orderNo = server.dispatchOrder(JsonObject()).get("orderNo").asString
        until { session.getCurrentOrder()?.orderNo == orderNo }
        server.order(orderNo).addProperty("orderStatus", 9) // cancelled while no push reached the app
        val cancels = Cancels().also { org.greenrobot.eventbus.EventBus.getDefault().register(it) }
        // The order was cancelled only on the server, so just the status check that runs as a
        // scheduled job can see it and post the cancel event.
        runJobs()
        until { cancels.orderNos.contains(orderNo) }
    }

    @Test
    fun pushedCancelClearsTheOrderAndSpeaksTheReason() {
        homeOnline()
        val orderNo = server.dispatchOrder(JsonObject()).get("orderNo").asString
        until { session.getCurrentOrder()?.orderNo == orderNo }
        server.passengerCancels(orderNo, "乘客取消了订单")
        // The reason text must be both spoken and the current order gone; either one alone keeps
        // the wait going.
        until { session.getCurrentOrder() == null && spoken().contains("乘客取消了订单") }
    }

    @Test
    fun ignoredPushesChangeNothingAndASystemNoticeReloadsTheLatestMessage() {
        homeOnline()
        val messages = count("GET /v1/message/list")
        server.push(-105, "{\"token\":\"an-old-token\",\"msg\":\"x\"}") // another session's token
        server.push(-999, "{}")
        server.push(-101, server.orderJson("202600000001")) // answered only while listening for orders
        server.push(-103, "")
        // Of the four pushes, only the -103 notice is expected to cause something: a new
        // message-list request.
        until { count("GET /v1/message/list") > messages }
        assertTrue(UserManager.instance.isLoggedIn())
        // No 104 report shows that the -101 push was not answered, because the driver is not
        // listening yet.
        assertTrue(server.locationReports().none { it.get("type").asInt == 104 })
    }

    @Test
    fun orderRefreshIsAnsweredWhileListening() {
        val home = homeOnline()
        // Tapping the work button starts listening; answerScreens then handles the screens the tap
        // opened before the ONLINE wait.
        home.findViewById<View>(R.id.fl_work_operate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        answerScreens()
        until { session.getWorkStatus() == WorkStatus.ONLINE }
        server.push(-101, server.orderJson("202600000001"))
        // A 104 report carrying the pushed order number is the answer to the -101 refresh.
        until { server.locationReports().any { it.get("type").asInt == 104 && it.get("orderNo").asString == "202600000001" } }
    }

    @Test
    fun walletNoticePlaysItsSoundAndRefreshesHome() {
        homeOnline()
        val players = java.util.concurrent.CopyOnWriteArrayList<ShadowMediaPlayer>()
        // Giving every source 1000 ms media info lets the shadow player prepare and start the
        // wallet sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val today = count("GET /v1/today")
        server.push(-106, "{}")
        until { count("GET /v1/today") > today }
        assertTrue(players.any { it.sourceResId == R.raw.audio_wallet_received && it.state == ShadowMediaPlayer.State.STARTED })
    }

    @Test
    fun refusedAuthRefreshesTheUserAndTheLinkComesBackAfterFailedReports() {
        server.refusePushAuth(true)
        homeOnline(linked = false)
        // The server name changes after the refused auth, so seeing it in the session proves the
        // user was fetched again by the queued job.
        server.driver().addProperty("name", "王师傅")
        runJobs()
        until { session.getUser().name == "王师傅" }
        until { server.webhookReports().any { it.toString().contains("tcp auth fail") } }
        server.refusePushAuth(false)
        // three location reports that cannot be sent (fixes at least 2 s apart) make the client connect again
        for (n in 1L..3L) { Thread.sleep(2100); fix(n); shadowOf(Looper.getMainLooper()).idle() }
        // The longer timeout covers the reconnect that follows the third failed report.
        until(timeoutMs = 30000) { server.appConnected() }
    }

    @Test
    fun commonConfigLoadedAtStartGivesThePhoneEntryItsAgreementLink() {
        runJobs() // the config load the app's start enqueued
        until { session.getCommonConfig().userPactUrl != null }
        // The permission screen's key is set, so the splash goes on toward phone entry.
        com.bralevex.library.login.prefs.PrefsCache.putBoolean(com.bralevex.library.login.LoginPermissionActivity.getActivityShowedKey(), true)
        Robolectric.buildActivity(com.torsavio.module.business.ui.SplashActivity::class.java).setup()
        val entry = launch<InputMobileActivity>(nextStarted())
        val links = entry.findViewById<android.widget.TextView>(com.torsavio.module.loginmodule.R.id.tv_protocol_stuff)
        (links.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java)[0].onClick(links) }
        // The agreement link from the loaded config, with "{base}" replaced by the server's URL,
        // must be the "r_url" of the screen the first clickable span opens.
        assertEquals(server.seed().getAsJsonObject("config").get("agreement").asString.replace("{base}", server.baseUrl()), nextStarted().getStringExtra("r_url"))
    }

    /** The app's Getui service, one instance as the SDK keeps it. */
    private val getuiService by lazy { Robolectric.setupService(GetuiIntentService::class.java) }

    /** A transmit message from the Getui push server with a MessageEntity payload. */
    private fun getui(json: String) = getuiService.onReceiveMessageData(app, GTTransmitMessage("task-1", "msg-1", json.toByteArray()))

    /**
     * Only the push channel is kept, so order notifications are never counted here.
     */
    private fun getuiNotifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.channelId == "com.torsavio.module.business_push" }

    /** Taps a notification and returns the screen that opens. */
    private fun tap(n: Notification): android.content.Intent {
        // Clears the queue so the intent returned is the one this tap started.
        shadowOf(app).clearNextStartedActivities()
        n.contentIntent.send()
        return nextStarted()
    }

    /** Waits until the home screen has set up the speech engine. */
    private fun speechReady() = until { SpeechSynthesizer::class.java.getDeclaredField("initialised").apply { isAccessible = true }.getBoolean(SpeechSynthesizer.getInstance()) }

    /**
     * Of the first five prompts, the repeat and the empty text are not spoken, the 60-character
     * text is split at 50 into 50 and 10 characters, and the joined text is spoken sentence by
     * sentence, giving 1 + 2 + 4 = 7 entries.
     */
    @Test
    fun voicePromptsPlayInTurnDropARepeatTakeOverAndWaitByPriorityAndSpeakLongTextsInChunks() {
        homeOnline()
        speechReady()
        val before = spoken().size
        val long = "请注意".repeat(20)
        val sentences = listOf("前方道路施工请减速慢行", "乘客已在上车点等候请尽快前往", "行程中请系好安全带注意行车安全", "到达后请提醒乘客带好随身物品")
        for (text in listOf("您有新的订单", "您有新的订单", "", long, sentences.joinToString("。", postfix = "。"))) SpeechManager.speak(text, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(listOf("您有新的订单", long.take(50), long.drop(50)) + sentences, spoken().drop(before))
        SpeechManager.speak("请前往上车点接乘客", 1)
        shadowOf(Looper.getMainLooper()).idle()
        SpeechManager.speak("乘客已取消订单", 5)
        shadowOf(Looper.getMainLooper()).idle()
        // while it plays, a lower text waits behind a higher one that came later
        SpeechManager.speak("三级", 3)
        SpeechManager.speak("四级", 4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The priority 5 prompt is logged right after the priority 1 one, and of the two waiting
        // prompts 4 is spoken before 3 even though 3 came first.
        assertEquals(listOf("请前往上车点接乘客", "乘客已取消订单", "四级", "三级"), spoken().drop(before + 7))
    }

    @Test
    fun getuiMessagesInTheBackgroundAreSpokenShownAndOpenTheirDetailOrLink() {
        homeOnline()
        speechReady()
        home!!.pause().stop()
        // The activity list is expected to be fetched again after the link message arrives; the
        // wait at the next check needs this and the spoken notice.
        val events = count("GET /v1/message/activity/getList")
        getui("""{"messageNo":"M1","title":"平台公告","summary":"春节服务安排","broadcastFlag":1,"broadcastText":"您有一条新公告","showRegion":1,"contextType":0}""")
        getui("""{"messageNo":"M2","title":"活动","summary":"司机之家","contextType":1,"context":"${server.baseUrl()}apply/agreement.html"}""")
        until { spoken().contains("您有一条新公告") && count("GET /v1/message/activity/getList") > events }
        // sortedBy puts false first, so the notice titled "平台公告" comes first and the link second.
        val (notice, link) = getuiNotifications().sortedBy { it.extras.getString(Notification.EXTRA_TITLE) != "平台公告" }
        // The notice opens its detail by "messageNo", while the link message opens with its "url".
        assertEquals("M1", tap(notice).getStringExtra("messageNo"))
        assertEquals("${server.baseUrl()}apply/agreement.html", tap(link).getStringExtra("url"))
    }

    @Test
    fun getuiMessageWithNoScreenOpensHomeWhichOpensTheInAppPage() {
        // Only a login, no home, so tapping this message has to open the home itself.
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        getui("""{"messageNo":"M3","title":"消息","summary":"您有新通知","contextType":2,"context":"4"}""")
        val main = tap(getuiNotifications().single())
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The home is built from the tapped intent, so it gets the message's extras.
        home = Robolectric.buildActivity(MainActivity::class.java, main).setup()
        var page: android.content.Intent
        // The home may start other screens first, so started intents are taken until the messages
        // screen appears.
        do page = nextStarted() while (page.component!!.className != com.torsavio.module.business.ui.MessagesActivity::class.java.name)
        assertTrue(page.getBooleanExtra("KEY_GOTO_NOTIFICATION", false))
    }
}
