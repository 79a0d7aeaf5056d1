/*
 * Drives the order screens against the fake server. It covers the operation screen with its
 * slider, bill and map, trip completion, the trip list and detail with cancellation, upload of
 * recordings, and the choice of navigator. Before each test a driver is logged in, microphone and
 * location permissions are granted, and SessionState holds a location that the order and
 * navigation screens read. Orders are added on the server with addOrder and opened by number, and
 * progress is checked through the server's order status and request log as well as through the
 * views. startedOf picks out screens started on the way and skips intents for other classes, while
 * tap presses throttled buttons after a pause.
 */
package com.torsavio.module.business

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.session.SessionState
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import com.google.gson.JsonObject
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.navstate.NavEntry
import com.torsavio.module.business.ui.BillDetailActivity
import com.torsavio.module.business.ui.CompleteActivity
import com.torsavio.module.business.ui.OrderDetailActivity
import com.torsavio.module.business.ui.OrderListActivity
import com.torsavio.module.business.ui.UpdateCancelReasonActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import com.bralevex.library.location.common.PermissionActivity
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.OrderOperationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import com.torsavio.RecordingFileStore
import com.torsavio.RecordingService
import com.bralevex.library.login.recorder.AudioRecorder
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.bralevex.library.permission.PermissionActivity as PermissionActivity2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bralevex.library.login.prefs.PrefsCache
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.business.ui.adapter.OrderAdapter
import com.torsavio.module.business.ui.dialog.OrdersDialog
import java.time.Duration

/** Running an order: the slide button, the bill, trip complete; trip list and detail with cancel. */
@RunWith(RobolectricTestRunner::class)
class OrderTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun driverAt() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        // Grants these so the order screen does not ask for them;
        // deniedLocationAndMicrophoneShowTheirDialogs denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A fixed location, which navigation needs; mapCallsThePassengerAndStartsNavigation clears
        // it to reach the error toast.
        SessionState.getInstance().setLocation(VenusLocation().apply { latitude = 39.8949; longitude = 116.3209 })
    }

    /** Drags the slider from its left end to its right end, as a finger would. */
    private fun slide(v: View) {
        dragToEnd(v)
        // Idles the looper so work posted by the slide has run before the test checks the order.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the server's stored status for the order, for example 5 once
     * billWithFeesIsSentAndTheTripCompletes has completed the trip.
     */
    private fun status(no: String) = server.order(no).get("orderStatus").asInt

    /**
     * Collects the root and its descendants of the given type, depth first; below a matching view,
     * nothing further is searched.
     */
    private fun <T : View> all(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root)!!)
        else (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } } ?: emptyList()

    private fun clickRow(rv: RecyclerView, pos: Int) {
        // A view holder exists only once its row is bound and laid out, so the test waits for it
        // before clicking.
        until("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next started activity of this type (others the app starts on the way, e.g. its permission screen, are passed by). */
    private fun <T : android.app.Activity> startedOf(type: Class<T>, timeoutMs: Long = 20000): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each wait uses what is left of timeoutMs, but never less than 100 ms. With 20000 ms
            // allowed and 19950 ms gone, the next wait is 100 ms. Intents for other classes are
            // dropped.
            val next = nextStarted(Math.max(100, end - System.currentTimeMillis()))
            if (next.component?.className == type.name) return launch(next)
        }
    }

    /** A tap after a pause, as the throttled buttons (500 ms) expect. */
    private fun tap(v: View) {
        // 600 ms is past the 500 ms window counted from the previous press.
        Thread.sleep(600)
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toastSoon(text: String) = until("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    private fun openOrder(fields: JsonObject? = null): Pair<String, OrderOperationActivity> {
        // The server creates the order from the given fields; its orderNo is passed to the screen
        // as order_id.
        val no = server.addOrder(fields).get("orderNo").asString
        return no to launch(Intent(app, OrderOperationActivity::class.java).putExtra("order_id", no))
    }

    @Test
    fun orderCancelledOnTheServerEndsInItsDialog() {
        val clock = TestScheduler()
        // Timers on the computation scheduler run on this clock, so the screen's 30 s wait can be
        // passed at once.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val (no, act) = openOrder()
            until("order loaded") { act.findViewById<TextView>(R.id.tv_option).text.isNotEmpty() }
            server.passengerCancels(no, "乘客取消了订单")
            clock.advanceTimeBy(30, TimeUnit.SECONDS)
            val hint = act.getString(R.string.str_system_cancel_order_hint)
            // The dialog is matched by its message text, because other dialogs may be showing too.
            until("cancel dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tv_message)?.text?.toString() == hint } }
            // Confirming the cancel dialog finishes the order screen.
            ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.tv_message)?.text?.toString() == hint }.findViewById<View>(R.id.btn_positive).performClick()
            assertTrue(act.isFinishing)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun orderScreenWithoutOrderNumberOnlyToasts() {
        // Passes no order_id extra.
        launch<OrderOperationActivity>(Intent(app, OrderOperationActivity::class.java))
        toastSoon(app.getString(R.string.str_err_order_no_empty))
        // Only the toast appears: no order request reaches the server.
        assertTrue(server.requests().none { it.contains("v1/orders/") })
    }

    @Test
    fun locationSwitchedOffAsksToSwitchItOn() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // With both providers off, location counts as switched off.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val (_, act) = openOrder()
        val hint = act.getString(R.string.str_location_switcher_hint)
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.tv_message)?.text?.toString() == hint }
        // Declining to switch location on finishes the order screen.
        dialog.findViewById<View>(R.id.btn_negative).performClick()
        assertTrue(act.isFinishing)
    }

    @Test
    fun deniedLocationAndMicrophoneShowTheirDialogs() {
        // Undoes the grant made in driverAt.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val (_, act) = openOrder()
        val hints = listOf(R.string.str_location_per_hint, R.string.str_record_hint).map { act.getString(it) }
        // Two permission requests are started; each one is answered by denying everything it asked
        // for.
        repeat(2) {
            val ask = startedOf(PermissionActivity2::class.java)
            val request = shadowOf(ask).lastRequestedPermission
            ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        // Each denial must leave its own dialog showing. The text is searched in the dialog's
        // whole view tree, not only in tv_message.
        for (hint in hints) until("dialog $hint") {
            ShadowDialog.getShownDialogs().any { it.isShowing && all(it.window!!.decorView, TextView::class.java).any { t -> t.text.toString() == hint } }
        }
        // The negative button of the location dialog finishes the screen.
        ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.tv_message)?.text?.toString() == hints[0] }.findViewById<View>(R.id.btn_negative).performClick()
        assertTrue(act.isFinishing)
    }

    @Test
    fun driverWithoutTripsSeesTheEmptyList() {
        // This driver has no trips on the server.
        loginAs("13900139000", AuthStatus.AUTH_SUCCESS.state)
        val list = launch<OrderListActivity>(Intent(app, OrderListActivity::class.java))
        val rv = list.findViewById<RecyclerView>(R.id.rv_order_list)
        // The empty view sits inside the RecyclerView, so it is searched for there.
        until("empty view") { all(rv, TextView::class.java).any { it.id == R.id.tv_empty && it.isShown } }
    }

    @Test
    fun mapCallsThePassengerAndStartsNavigation() {
        val (_, act) = openOrder()
        until("map shown", 8000) { act.supportFragmentManager.findFragmentByTag("OrderBDMapFragment")?.isVisible == true }
        act.findViewById<View>(R.id.iv_call).performClick()
        // The call button dials the passenger's number from the seeded order.
        assertEquals("tel:13712345678", nextStarted().data.toString())
        val location = SessionState.getInstance().getLocation()
        SessionState.getInstance().clearLocation()
        tap(act.findViewById(R.id.rl_start_nav))
        // Without a location, the navigation button only shows the location error toast.
        toastSoon(act.getString(R.string.str_err_current_location))
        SessionState.getInstance().setLocation(location)
        tap(act.findViewById(R.id.rl_start_nav))
        // The label carries the latest toast, so a failure shows why navigation did not open.
        until("navigation " + ShadowToast.getTextOfLatestToast(), 8000) { act.supportFragmentManager.findFragmentByTag("NavigationFragment") != null }
    }

    @Test
    fun billWithFeesIsSentAndTheTripCompletes() {
        // Status 4 opens the screen on the bill.
        val (no, act) = openOrder(JsonObject().apply { addProperty("orderStatus", 4) })
        val total = act.findViewById<TextView>(R.id.tv_total_fee)
        until("bill loaded", 8000) { total.text.isNotEmpty() }
        // The fare before any extra fees.
        val fare = BigDecimal(total.text.toString())
        act.findViewById<EditText>(R.id.ed_highway_fee).setText("10")
        act.findViewById<EditText>(R.id.ed_parking_fee).setText("2.5")
        act.findViewById<EditText>(R.id.ed_other_fee).setText("abc")
        // A fee field that is not a number counts as nothing: 10 plus 2.5 adds 12.50, and the
        // total is shown with two decimals, so a fare of 30 shows 42.50.
        assertEquals(fare.add(BigDecimal("12.50")).setScale(2).toString(), total.text.toString())
        val link = act.findViewById<TextView>(R.id.tv_detail)
        // The detail link must be visible at least one line high, so it is not clipped.
        assertTrue("明细 in full", Rect().also { link.getGlobalVisibleRect(it) }.height() >= link.lineHeight)
        link.performClick()
        val detail = startedOf(BillDetailActivity::class.java)
        until("fare rows") { all(detail.window.decorView, TextView::class.java).any { it.text == "起步价" } }
        // Sliding submits the bill; the order reaches status 5 and trip complete opens.
        slide(act.findViewById(R.id.btn_slide_view))
        val complete = startedOf(CompleteActivity::class.java)
        assertEquals(5, status(no))
        // Home is started after completion; any permission screens started on the way are skipped.
        assertEquals(MainActivity::class.java.name, generateSequence { nextStarted(20000) }.first { it.component!!.className != PermissionActivity::class.java.name }.component!!.className)
        assertTrue(complete.findViewById<TextView>(R.id.tv_continue).text.startsWith("0"))
    }

    @Test
    fun tripListOpensTheDetailWhereAnOrderIsCancelledWithAReason() {
        val no = server.addOrder(null).get("orderNo").asString
        val list = launch<OrderListActivity>(Intent(app, OrderListActivity::class.java))
        val rv = list.findViewById<RecyclerView>(R.id.rv_order_list)
        // Waits for more than one row. Row 0 is expected to be the order just added, as the detail
        // check below requires.
        until("orders listed") { (rv.adapter?.itemCount ?: 0) > 1 }
        clickRow(rv, 0)
        val detail = startedOf(OrderDetailActivity::class.java)
        until("detail loaded") { detail.findViewById<TextView>(R.id.tv_order_no).text.contains(no) }
        val estimate = detail.findViewById<TextView>(R.id.tv_itinerary_estimation_info)
        until("estimate") { estimate.text.isNotEmpty() }
        // The estimate line combines the server's distance and minutes to the pick-up point.
        assertEquals("距离乘客上车点 5.8公里，预计 11 分钟", estimate.text.toString())
        tap(detail.findViewById(R.id.mCancelOrder))
        // Waits for a dialog with a positive button, so an unrelated dialog is not clicked.
        until("confirm dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.btn_positive) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val reasons = startedOf(UpdateCancelReasonActivity::class.java)
        // Status 9 is stored as soon as the cancel is confirmed, before any reason is given.
        assertEquals(9, status(no))
        val submit = reasons.findViewById<View>(R.id.mSubmitBtn)
        tap(submit)
        // Submitting with no reason chosen only shows a toast.
        toastSoon(reasons.getString(R.string.str_select_cancel_reason))
        val rvR = reasons.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Chooses the first entry whose NavEntry type is 1; afterwards exactly one EditText exists
        // for the free text.
        clickRow(rvR, (0 until rvR.adapter!!.itemCount).first { (rvR.adapter as BaseItemAdapter<*, *>).getItem(it)?.let { e -> (e as NavEntry).type == 1 } ?: false })
        // This short, space-padded text fails the length rule and brings up the words-limit toast.
        all(rvR, EditText::class.java).single().setText(" 太远了 ")
        tap(submit)
        toastSoon(reasons.getString(R.string.str_cancel_reason_words_limit_less))
        all(rvR, EditText::class.java).single().setText("乘客联系不上了")
        tap(submit)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // The typed reason is stored on the order, and the app returns home.
        assertEquals("乘客联系不上了", server.order(no).get("cancelReason").asString)
    }

    @Test
    fun fareDetailOfAFixedPriceTripShowsRefundAndAdjustment() {
        val no = server.addOrder(JsonObject().apply {
            // A fixed-price trip (priceType 1) with a cap of 38.00, a refund of 5.00 and an
            // adjustment of -2.00.
            addProperty("orderStatus", 6); addProperty("priceType", 1); addProperty("capPrice", "38.00")
            addProperty("totalRefund", "5.00"); addProperty("totalAlter", "-2.00")
        }).get("orderNo").asString
        val detail = launch<OrderDetailActivity>(Intent(app, OrderDetailActivity::class.java).putExtra("KEY_ORDER_NO", no))
        until("detail loaded") { detail.findViewById<TextView>(R.id.tv_order_no).text.contains(no) }
        detail.findViewById<View>(R.id.tv_order_amount).performClick()
        val bill = startedOf(BillDetailActivity::class.java)
        val rows = { all(bill.window.decorView, TextView::class.java).map { it.text.toString() } }
        until("fare rows") { rows().containsAll(listOf("一口价", "行程退款", "行程费用扣减")) }
        // A fixed-price bill has no start-fare row.
        assertTrue("起步价" !in rows())
    }

    @Test
    fun noCancelsLeftGivesTheLimitToast() {
        // Three driver cancellations timed now use up the day's allowance, so a fourth cancel is
        // refused.
        repeat(3) { server.addOrder(JsonObject().apply { addProperty("orderStatus", 9); addProperty("cancelBy", "driver"); addProperty("cancelTime", System.currentTimeMillis()) }) }
        val no = server.addOrder(null).get("orderNo").asString
        val detail = launch<OrderDetailActivity>(Intent(app, OrderDetailActivity::class.java).putExtra("KEY_ORDER_NO", no))
        until("cancel offered") { detail.findViewById<View>(R.id.mCancelOrder).visibility == View.VISIBLE }
        tap(detail.findViewById(R.id.mCancelOrder))
        // The expected toast is the limit text, formatted with the word for today.
        toastSoon(detail.getString(R.string.str_cancel_times_limit, detail.getString(R.string.str_today)))
    }

    @Test
    fun orderIsRecordedAndLeftoverRecordingIsUploadedWhenIdle() {
        val old = server.addOrder(JsonObject().apply { addProperty("orderStatus", 5) }).get("orderNo").asString
        // Writes a three-byte recording into the finished order's directory, as one left over from
        // an earlier trip.
        val leftover = File(RecordingFileStore.instance.getOrderDir(old).apply { mkdirs() }, "1.aac").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val (no, act) = openOrder(JsonObject().apply { addProperty("orderStatus", 2) })
        var rec: Intent? = null
        // Searches the started services for the RecordingService intent; rec keeps the first one
        // found across retries.
        until("recording started", 8000) { rec = rec ?: generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == RecordingService::class.java.name }; rec != null }
        assertEquals(no, rec!!.getStringExtra("orderId"))
        // Runs the service by hand, since started services are not run here otherwise.
        Robolectric.buildService(RecordingService::class.java, rec).create().startCommand(0, 1)
        until("recorder on") { AudioRecorder.recording }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Opening home while an order records must leave the leftover alone; the 300 ms pause
        // gives any upload time to appear.
        Thread.sleep(300)
        assertTrue("kept while an order runs", leftover.exists() && server.requests().none { it.contains("uploadWithStreamBatch") })
        RecordingService.stop(no, act)
        until("recorder off") { !AudioRecorder.recording }
        // Once recording has stopped and the service is idle, opening home again uploads the
        // leftover. The file is deleted, and the server keeps it as the order's tape.
        RecordingService.setIdle(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        until("tape reported", 8000) { server.order(old).has("tape") && !leftover.exists() }
        // The stored tape holds the same three bytes.
        assertTrue(server.file(server.order(old).get("tape").asString).contentEquals(byteArrayOf(1, 2, 3)))
    }

    /** Pulls the list down from its top, as a finger would; Robolectric draws no frames, so the call its spinner makes at the end of its animation is made here. */
    private fun pull(v: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        // Touches down near the top, then makes ten moves of 80 px, reaching y 810 after 120 ms,
        // far enough to trigger a refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 10f, 0))
        for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50f, 10f + i * 80f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50f, 810f, 0))
        // The spinner must be refreshing once the finger lifts.
        assertTrue(v.isRefreshing)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun tripListRefreshesAndLoadsTheNextPage() {
        val list = launch<OrderListActivity>(Intent(app, OrderListActivity::class.java))
        val rv = list.findViewById<RecyclerView>(R.id.rv_order_list)
        val rows = { (rv.adapter as OrderAdapter).data.size }
        // The first load lists the 5 orders the driver already has.
        until("first page") { rows() == 5 }
        // Eight more orders make 13 in all: a refresh reloads a full page of 10, and scrolling to
        // the end loads the other 3.
        repeat(8) { server.addOrder(null) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the spinner of the first load goes
        pull(list.findViewById(R.id.swipeRefreshLayout))
        until("refreshed to a full page") { rows() == 10 }
        rv.scrollToPosition(10)
        until("next page") { rows() == 13 }
        // Keeps scrolling to position 13, the load-more footer after 13 rows, until its end view
        // shows.
        until("end of the list") { rv.scrollToPosition(13); rv.findViewById<View>(R.id.load_more_load_end_view)?.isShown == true }
    }

    @Test
    fun tripCompleteGoesBackToListeningOrStopsWork() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val no = server.addOrder(JsonObject().apply { addProperty("orderStatus", 5) }).get("orderNo").asString
        // Continue must leave work status 1 on the server, and stop must leave status 2.
        for ((button, online) in listOf(R.id.tv_continue to 1, R.id.tv_stop to 2)) {
            val page = Robolectric.buildActivity(CompleteActivity::class.java, Intent(app, CompleteActivity::class.java).putExtra("order_id", no)).setup()
            until("bill shown") { page.get().findViewById<TextView>(R.id.tv_total_fee).text.isNotEmpty() }
            page.get().findViewById<View>(button).performClick()
            // a second tap within a second is dropped
            page.get().findViewById<View>(if (button == R.id.tv_stop) R.id.tv_continue else R.id.tv_stop).performClick()
            assertTrue(page.get().isFinishing)
            // Destroys the page so the next round builds a fresh one.
            page.pause().stop().destroy()
            until("work status $online") { server.workStatus() == online }
            // The status is unchanged half a second later, so the dropped second tap sent nothing.
            Thread.sleep(500)
            assertEquals(online, server.workStatus())
        }
        home.pause().stop().destroy()
    }

    @Test
    fun navigationOpensTheChosenMapAppOrTipsWhenItIsMissing() {
        // Stores the navigator choice in PrefsCache under nav_setting_config, with auto-open off.
        fun choose(type: NavType) = PrefsCache.putObject("nav_setting_config", NavSettingConfig().apply { navType = type; isAutoOpenNavigation = false })
        choose(NavType.BAIDU)
        // Installing this package makes the chosen map app count as present.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        val (_, act) = openOrder()
        until("map shown") { act.supportFragmentManager.findFragmentByTag("OrderBDMapFragment")?.isVisible == true }
        tap(act.findViewById(R.id.rl_start_nav))
        // Skips started intents that name no package.
        val baidu = generateSequence { nextStarted() }.first { it.`package` != null }
        assertEquals("com.baidu.BaiduMap", baidu.`package`)
        assertTrue(baidu.data.toString().startsWith("baidumap://map/direction"))
        // The newly chosen app is not installed, so a tip dialog appears, and its positive button
        // falls back to the built-in navigation.
        choose(NavType.GAODE)
        tap(act.findViewById(R.id.rl_start_nav))
        val tip = act.getString(R.string.str_nav_application_uninstalled)
        until("tip dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tv_message)?.text?.toString() == tip } }
        ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.tv_message)?.text?.toString() == tip }.findViewById<View>(R.id.btn_positive).performClick()
        until("built-in navigation") { act.supportFragmentManager.findFragmentByTag("NavigationFragment") != null }
    }

    @Test
    fun navigationOpensByItselfWhenSetToAutoOpen() {
        PrefsCache.putObject("nav_setting_config", NavSettingConfig().apply { navType = NavType.INSIDE; isAutoOpenNavigation = true })
        val (_, act) = openOrder()
        until("map shown") { act.supportFragmentManager.findFragmentByTag("OrderBDMapFragment")?.isVisible == true }
        // Navigation is not open as soon as the map shows; with auto-open set, it opens a little
        // later by itself.
        assertNull(act.supportFragmentManager.findFragmentByTag("NavigationFragment"))
        until("navigation opened after 3 s") { act.supportFragmentManager.findFragmentByTag("NavigationFragment") != null }
    }

    @Test
    fun navigationOpensByItselfOnBoardWhenTheOrderOpensAtThePickUp() {
        PrefsCache.putObject("nav_setting_config", NavSettingConfig().apply { navType = NavType.INSIDE; isAutoOpenNavigation = true })
        val (no, act) = openOrder(JsonObject().apply { addProperty("orderStatus", 2) })
        until("order loaded") { act.findViewById<TextView>(R.id.tv_option).text.isNotEmpty() }
        // From status 2, the slide moves the order to 3, and navigation then opens by itself.
        slide(act.findViewById(R.id.btn_slide_view))
        until("passenger on board") { status(no) == 3 }
        until("navigation opened after 3 s") { act.supportFragmentManager.findFragmentByTag("NavigationFragment") != null }
    }

    @Test
    fun orderPushedOverTcpIsDrivenFromPickUpToTripComplete() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        runServices()
        until("on the push link") { server.appConnected() }
        // Sends a new order to the driver over the push link.
        val no = server.dispatchOrder(JsonObject()).get("orderNo").asString
        until("new order dialog") { ShadowDialog.getLatestDialog() is OrdersDialog }
        // Advances the looper 4 s so the dialog's delayed step runs and the order screen is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val act = startedOf(OrderOperationActivity::class.java)
        val option = act.findViewById<TextView>(R.id.tv_option)
        // Each slide moves the order one status ahead, to 2, 3 and then 4, and the slider label
        // must change each time.
        for (step in 2..4) {
            until("order in status ${step - 1}") { option.text.isNotEmpty() }
            val shown = option.text.toString()
            slide(act.findViewById(R.id.btn_slide_view))
            until("order in status $step") { status(no) == step && option.text.toString() != shown }
            // From status 3 on, the slider shows the fare.
            if (step == 3) until("fare on the slider") { act.findViewById<TextView>(R.id.tv_price).let { it.isShown && it.text.isNotEmpty() } }
        }
        assertTrue(server.requests().any { it.contains("v1/orders/finish") })
        // Arrival is also reported over the push link, as a location report carrying status 4.
        until("arrival sent on the push link") { server.locationReports().any { it.get("orderNo")?.asString == no && it.get("orderStatus")?.asString == "4" } }
        until("bill loaded") { act.findViewById<TextView>(R.id.tv_total_fee).text.isNotEmpty() }
        slide(act.findViewById(R.id.btn_slide_view))
        startedOf(CompleteActivity::class.java)
        assertEquals(5, status(no))
        // After the countdown on trip complete, the app resumes listening, which shows up as POST
        // /v1/cars/start.
        until("listening again after the countdown") { server.requests().contains("POST /v1/cars/start") }
        home.pause().stop().destroy()
    }
}
