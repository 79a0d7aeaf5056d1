/*
 * Drives the home screen, MainActivity, for a logged-in approved driver and the screens, services
 * and prompts it starts. Each test logs in before the activity is set up, since the home reads the
 * session as it starts. Tests then click or tap views, answer the permission screens and settings
 * prompts it opens, and run its services by hand. Work started on other threads is awaited with
 * until() and nextStarted(), which idle the main looper. Outcomes are checked on the server's
 * recorded requests and state, on view text and visibility, and on toasts, dialogs and started
 * intents.
 */
package com.torsavio.module.business

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.bralevex.library.location.common.PermissionActivity as LocationPermissionActivity
import com.bralevex.library.netty.protobuf.NettyService
import com.torsavio.module.business.service.ForegroundService
import com.torsavio.safetyguard.ui.SafetyActivity
import android.os.Looper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.WindowManager
import com.bralevex.library.login.session.SessionState
import com.torsavio.module.business.ui.CheckIgnoreBatteryActivity
import com.torsavio.module.business.ui.OrderListActivity
import com.torsavio.module.business.ui.PersonalCenterActivity
import com.torsavio.module.business.ui.SettingActivity
import com.torsavio.module.business.ui.dialog.GrantPermissionDialog
import com.torsavio.module.business.ui.window.SuspendWindowLayout
import com.torsavio.module.business.ui.window.WindowSuspendService
import com.torsavio.module.business.webview.WebViewActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.bralevex.library.permission.PermissionActivity
import com.google.gson.JsonObject
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.MessagesActivity
import com.torsavio.module.business.ui.WalletHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

/** The home screen and what hangs off it. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Idles the main looper until [done] holds. */
    /** Home for an approved driver with microphone and phone-state permissions granted. */
    private fun home(): MainActivity {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        // Granted before setup, so the home's startup checks already find these permissions.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the permission screens the app has started so far (they answer at once when granted). */
    private fun answerPermissions() {
        // Drains the whole queue of started activities: only permission screens are launched, and
        // any other intent is consumed and lost to later nextStarted() calls.
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return
            if (next.component?.className == PermissionActivity::class.java.name) launch<Activity>(next)
        }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun startAndStopWork() {
        val home = home()
        // Clears the permission screens from startup so that the ones after the click can be told
        // apart.
        answerPermissions()
        home.findViewById<View>(R.id.fl_work_operate).performClick()
        // Lets the click post its work, including any new permission requests, before they are
        // answered.
        shadowOf(Looper.getMainLooper()).idle()
        answerPermissions()
        // Both the server's work status and the button label must change; either one alone could
        // pass before the round trip completes.
        until { server.workStatus() == 1 && home.text(R.id.tv_work_operate) == "听单中" }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.btn_stop_working).visibility)
        home.findViewById<View>(R.id.btn_stop_working).performClick()
        until { server.workStatus() == 2 && home.findViewById<View>(R.id.btn_stop_working).visibility == View.GONE }
    }

    @Test
    fun startWorkIsRefusedWhileAnOrderRuns() {
        val home = home()
        answerPermissions()
        // A running order on the server must make the start attempt stop before any request goes
        // out, which the check on recorded requests shows.
        server.addOrder(JsonObject())
        home.findViewById<View>(R.id.fl_work_operate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        answerPermissions()
        until { ShadowToast.getTextOfLatestToast() == "有行程中的订单！" }
        assertTrue(server.requests().none { it.endsWith("/v1/cars/start") })
    }

    @Test
    fun todaysFiguresNewsToolsAndLatestMessageRow() {
        val home = home()
        // The figures come from the server's data, so the test waits for the first one before
        // reading the amount.
        until { home.text(R.id.tv_today_order_count) == "1" }
        assertEquals("17.0", home.text(R.id.tv_today_order_amount))
        val news = home.findViewById<RecyclerView>(R.id.rv_order_news)
        val tools = home.findViewById<RecyclerView>(R.id.rv_tools)
        until { news.adapter!!.itemCount == 2 && tools.adapter!!.itemCount == 4 && home.text(R.id.tv_message_content) != "暂无消息" }
        // Closing the first news item removes it from the list and marks message 4001 on the
        // server with msgRead 2.
        news.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_close).performClick()
        until { news.adapter!!.itemCount == 1 }
        assertEquals(2, server.eventMessages().first { it["id"].asString == "4001" }["msgRead"].asInt)
        // Without clearing, nextStarted() could return an intent started earlier instead of the
        // one the click starts.
        shadowOf(app).clearNextStartedActivities()
        tools.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(WalletHomeActivity::class.java.name, nextStarted().component!!.className)
        // The red tip is shown until the latest-message row is opened, and hidden after.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_icon_red_tip).visibility)
        home.findViewById<View>(R.id.ll_latest_message).performClick()
        assertEquals(MessagesActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(View.GONE, home.findViewById<View>(R.id.iv_icon_red_tip).visibility)
    }

    @Test
    fun figuresAndMessageRefreshOnResume() {
        // buildActivity only constructs the activity, so logging in before setup() still happens
        // before the home starts.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val home = controller.setup().get()
        until { home.text(R.id.tv_message_content) != "暂无消息" }
        // With the messages gone, only a refetch can bring back the placeholder text, so the pause
        // and resume must trigger one.
        server.clearMessages()
        controller.pause().resume()
        until { home.text(R.id.tv_message_content) == "暂无消息" }
    }

    @Test
    fun startUpChecksUpdateAndReportAnEmulator() {
        // The fingerprint is set before the home starts, because its startup check reads the
        // build, and an emulator-like build must yield a report with ROOT INFO.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11")
        home()
        until { server.webhookReports().any { it.toString().contains("ROOT INFO") } }
        until { server.requests().any { it.contains("/v1/checkUpgrade") } }
    }

    @Test
    fun keepAliveServiceRunsWithHomeUntilTwoBacksLeave() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        // Pulls started services until the keep-alive one; any service intents before it are
        // consumed.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == ForegroundService::class.java.name }
        // Created and started by hand, as the system would, so that its notification appears.
        val keepAlive = Robolectric.buildService(ForegroundService::class.java, started).create().startCommand(0, 1)
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java))
        until { notes.allNotifications.any { it.extras.getString(Notification.EXTRA_TEXT) == "正在运行中，保持接单状态" } }
        // The first back press only shows the toast and leaves the home running; the second one
        // finishes it.
        home.onBackPressed()
        assertEquals(app.getString(R.string.str_finish_if_press_again), ShadowToast.getTextOfLatestToast())
        assertTrue(!home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
        controller.pause().stop().destroy()
        // Destroying the home must stop both the keep-alive service and NettyService.
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className }.toList()
        assertTrue(stopped.containsAll(listOf(ForegroundService::class.java.name, NettyService::class.java.name)))
        // Stopping is only a request, so the test destroys the service itself, after which its
        // notification must be gone.
        keepAlive.destroy() // as the system ends a stopped service
        assertTrue(notes.allNotifications.none { it.extras.getString(Notification.EXTRA_TEXT) == "正在运行中，保持接单状态" })
    }

    @Test
    fun locationAsksForGpsAndPermissionThenReportsAFix() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // GPS is off before the home starts, so the first alert asks for GPS before any permission
        // request.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the services the home started, as the system would, before the alerts are checked.
        runServices()
        // Confirms the latest alert, which must start with the message, and returns the screens it starts.
        val confirm = { message: String ->
            val alert = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
            assertTrue(shadowOf(alert).message.startsWith(message))
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            generateSequence { shadowOf(app).nextStartedActivity }.toList()
        }
        // Launches the latest location permission screen among the given intents, so that it can
        // be answered by hand.
        val asked = { started: List<Intent> ->
            launch<LocationPermissionActivity>(started.last { it.component?.className == LocationPermissionActivity::class.java.name })
        }
        assertTrue(confirm("请打开GPS开关").any { it.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS })
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Resuming makes the home check again; with GPS on, it now asks for the location
        // permission.
        controller.pause().resume()
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        val first = asked(generateSequence { shadowOf(app).nextStartedActivity }.toList())
        val wanted = shadowOf(first).lastRequestedPermission.requestedPermissions
        // With the rationale flag set, the first denial leads to an alert that asks again.
        wanted.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        first.onRequestPermissionsResult(1, wanted, denied)
        val again = asked(confirm("请开启定位权限"))
        // Without the rationale flag, the second denial makes the alert open the app's details
        // settings instead of asking again.
        wanted.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        again.onRequestPermissionsResult(1, wanted, denied)
        val settings = confirm("请开启定位权限").single { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:" + app.packageName, settings.data.toString())
        // Once the permissions are granted, the next request finishes at once and the home goes on
        // to locate.
        shadowOf(app).grantPermissions(*wanted)
        controller.pause().resume()
        assertTrue(asked(generateSequence { shadowOf(app).nextStartedActivity }.toList()).isFinishing)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis() })
        // The reported latitude is compared as the string 22.54, as the server records it.
        until { server.locationReports().any { it.get("lat").asString == "22.54" } }
    }

    @Test
    fun shieldOpensTheSafetyCentreWhichDialsPoliceAndTheSafetyLine() {
        val home = home()
        // The shield is looked up from the window's decor view, not the content view.
        val shield = home.window.decorView.findViewById<View>(R.id.shield_whole)
        shadowOf(app).clearNextStartedActivities()
        // The shield takes touches, not clicks, so a tap is sent as down and up events.
        fingerTap(shield)
        val centre = launch<SafetyActivity>(nextStarted())
        centre.findViewById<View>(R.id.btn_call_server).performClick()
        // Before any safety phone is configured, calling the service line only shows the busy
        // toast.
        assertEquals("客服繁忙，请稍后再试", ShadowToast.getTextOfLatestToast())
        centre.findViewById<View>(R.id.btn_call_110).performClick()
        assertEquals(Intent.ACTION_DIAL to "tel:110", nextStarted().let { it.action to it.dataString })
        server.seed().getAsJsonObject("config").addProperty("safePhone", "4008001110")
        // Runs the config load again so that the number just added to the server's config reaches
        // the session.
        runJobs() // the config load the app's start enqueued
        until { SessionState.getInstance().getCommonConfig().safetyPhone != null }
        centre.findViewById<View>(R.id.btn_call_server).performClick()
        assertEquals(Intent.ACTION_DIAL to "tel:4008001110", nextStarted().let { it.action to it.dataString })
    }

    @Test
    fun personalCentreShowsDriverAndOpensItsScreens() {
        val home = home()
        // Waits for the profile to load, so that the centre opens with the driver's name and
        // plate.
        until { SessionState.getInstance().getUser()?.name != null }
        shadowOf(app).clearNextStartedActivities()
        home.findViewById<View>(R.id.iv_toolbar_navigation).performClick()
        val centre = launch<PersonalCenterActivity>(nextStarted())
        assertEquals("王建国", centre.findViewById<TextView>(R.id.txt_driver_name).text.toString())
        assertEquals("京A·D1234", centre.findViewById<TextView>(R.id.txt_driver_num).text.toString())
        val grid = centre.findViewById<RecyclerView>(R.id.rvFunctions)
        // Clicks the first four grid items in order and records the screen each one opens.
        val opened = (0..3).map {
            grid.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            nextStarted().component!!.className
        }
        assertEquals(listOf(OrderListActivity::class.java.name, WalletHomeActivity::class.java.name,
            WebViewActivity::class.java.name, SettingActivity::class.java.name), opened)
        // The fourth item, which opens settings, shows a badge.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.badge).visibility)
        centre.findViewById<RecyclerView>(R.id.rvActivities).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(nextStarted().extras!!.getString("url")!!.contains("sharing_courtesy_app"))
    }

    @Test
    fun floatingWindowStartsAndStopsWorkFromTheBackground() {
        // The home needs overlay permission before it starts the floating window service.
        ShadowSettings.setCanDrawOverlays(true)
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Pausing and stopping puts the app in the background, where the floating window service
        // is started.
        controller.pause().stop()
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == WindowSuspendService::class.java.name }
        Robolectric.buildService(WindowSuspendService::class.java, started).create().startCommand(0, 1)
        // The service adds exactly one SuspendWindowLayout to the window manager.
        val window = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.single { it is SuspendWindowLayout }
        val status = window.findViewById<TextView>(R.id.tv_status)
        assertEquals("休息中", status.text.toString())
        // The window takes touches, so each tap is a down and up at a fixed point inside it.
        val tap = { for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f, 100f, 0)) }
        tap()
        // Each tap toggles work on the server and updates the status label; the first starts work,
        // the second stops it.
        until { server.workStatus() == 1 && status.text == "听单中" }
        tap()
        until { server.workStatus() == 2 && status.text == "休息中" }
        // Restarts the home after the background checks.
        controller.start()
    }

    @Test
    fun withoutOverlayPermissionTheHomeAsksOnceADay() {
        val home = home()
        // Overlay permission is not granted here, so exactly one permission dialog shows on the
        // first start.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<GrantPermissionDialog>().single()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        // A second home in the same test must not show the dialog again, which shows the prompt is
        // not repeated within the day.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(ShadowDialog.getShownDialogs().none { it is GrantPermissionDialog })
    }

    @Test
    fun batteryOptimisationPrompt() {
        val request = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + app.packageName))
        // Registers an activity that can handle the request, so the app finds a settings screen to
        // send it to.
        shadowOf(app.packageManager).addResolveInfoForIntent(request, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "BatteryPrompt" } })
        home()
        // Launches permission screens on the way, since the battery check only starts after they
        // are answered.
        val check = generateSequence { shadowOf(app).nextStartedActivity }
            .onEach { if (it.component?.className == PermissionActivity::class.java.name) launch<Activity>(it) }
            .first { it.component?.className == CheckIgnoreBatteryActivity::class.java.name }
        val prompt = launch<CheckIgnoreBatteryActivity>(check)
        val asked = shadowOf(prompt).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.intent.action)
        // When the request is cancelled, the prompt finishes instead of asking again.
        shadowOf(prompt).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun whitelistedAppIsNotAskedAboutBattery() {
        // If the app is already exempt from battery optimisation, the home never starts the
        // battery check.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        home()
        answerPermissions()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }
            .none { it.component?.className == CheckIgnoreBatteryActivity::class.java.name })
    }

    @Test
    fun topTipsForVolumeGpsAndNetwork() {
        val audio = app.getSystemService(AudioManager::class.java)
        // Volume 1 is set before the home starts, so the low-volume tip shows first.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        val home = home()
        val tip = { home.window.decorView.findViewById<TextView>(R.id.tv_message)?.text?.toString() }
        until { tip() == app.getString(R.string.overlay_tip_low_volume) }
        // A GPS broadcast with gps 5 switches the tip to the GPS error text, and one with 3
        // switches it back, either to the volume tip or to none.
        app.sendBroadcast(Intent("cn.skio.ldcx.driver.action.gps_signal_changed").putExtra("gps", 5))
        until { tip() == app.getString(R.string.overlay_tip_error_gps) }
        app.sendBroadcast(Intent("cn.skio.ldcx.driver.action.gps_signal_changed").putExtra("gps", 3))
        until { tip() == app.getString(R.string.overlay_tip_low_volume) || tip() == null }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Marks every network as disconnected and tells the registered callbacks, after which the
        // home shows an alert about the lost network.
        connectivity.allNetworkInfo.forEach { shadowOf(it).setConnectionStatus(NetworkInfo.State.DISCONNECTED) }
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertTrue(message.startsWith("当前网络不可用"))
    }
}
