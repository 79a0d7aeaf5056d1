/*
 * Shows one order's details for a driver and draws its route on a Baidu map. handleIntent resolves
 * the order id, and initData asks the presenter to load the order. showOrderDetail fills the text
 * views and branches on orderStatus: statuses 0 to 3 plan a driving estimate, 4 to 7 request the
 * recorded trip track, and the rest mark only the start and end points. Every map drawing passes
 * through drawRouteOnMap, which caches its arguments and draws nothing until the map-loaded
 * callback has fired. Cancelling runs in order: fetch the cancel rules, confirm in a dialog, then
 * handle the cancel result.
 */
package com.torsavio.module.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.blankj.utilcode.util.TimeUtils
import com.torsavio.RecordingService
import com.torsavio.module.basecommon.base.dialog.MarsAlertDialog
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.event.OrderCancelledEvent
import com.torsavio.module.business.presenters.OrderDetailPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.loginmodule.R as LoginR
import com.torsavio.module.rpc.response.order.CancelOrderResponse
import com.torsavio.module.rpc.response.order.CancelRuleResponse
import com.torsavio.module.rpc.response.order.OrderDetail
import com.torsavio.module.rpc.response.order.OrderTrackResponse
import com.bralevex.library.login.click2.onClick as onThrottleClick
import com.bralevex.library.login.l5.HtmlUtils
import com.bralevex.library.login.navigation2.RoutePlanPresenter
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.utils.bindUntilEvent
import com.bralevex.library.login.utils.callSupportPhone
import com.bralevex.library.login.utils.formatDistance
import com.bralevex.library.login.utils.formatMoney
import com.bralevex.library.login.utils.toast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import kotlin.math.max
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/order/detail")
class OrderDetailActivity : BaseKoinActivity() {
    /**
     * Filled by the router only once inject runs in handleIntent, so it is null before then.
     */
    @JvmField
    @Autowired(name = "ORDER_NO_EXTRA")
    var orderNo: String? = null

    /**
     * The last order shown. When it is non-null, onMapLoaded replays the cached route, and the
     * route-plan retry path reads its planned coordinates.
     */
    private var orderDetail: OrderDetail? = null
    private var presenter: OrderDetailPresenter? = null
    /**
     * Taken from orderNo when that is non-empty, otherwise from the "KEY_ORDER_NO" extra that
     * start() sets. If it stays null, initData loads nothing.
     */
    private var orderId: String? = null
    private var baiduMap: BaiduMap? = null
    /**
     * Each addMarkers call replaces these icons, and onDestroy recycles only the last pair.
     */
    private var startMarkerIcon: BitmapDescriptor? = null
    private var endMarkerIcon: BitmapDescriptor? = null
    /**
     * routePoints, startPoint and endPoint hold the latest arguments to drawRouteOnMap, so a draw
     * requested before the map loads can be replayed later.
     */
    private var routePoints: List<LatLng?>? = null
    private var startPoint: LatLng? = null
    private var endPoint: LatLng? = null
    /**
     * Set only in onMapLoaded. While it is false, drawRouteOnMap stores its arguments and returns
     * without drawing.
     */
    private var mapLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun handleIntent(intent: Intent) {
        // The injection must run before orderNo is read on the next line, or the routed value
        // would always be ignored.
        Router.getInstance().inject(this)
        this.orderId = if (!TextUtils.isEmpty(orderNo)) orderNo else intent.getStringExtra("KEY_ORDER_NO")
    }

    override fun initData(bundle: Bundle?) {
        // This registration is paired with the unregister in onDestroy, so cancellation events
        // reach onOrderCancelledReceived only while the screen exists.
        EventBus.getDefault().register(this)
        presenter = OrderDetailPresenter(api)
        orderId?.let {
            presenter?.loadOrderDetail(it, this)
        }
    }

    override fun initViews() {
        initMap()
        // Run here for the first layout and again in showOrderDetail, because the status branches
        // change which views are visible.
        updateContentHeight()
    }

    override fun getTitleText(): String? {
        return getString(R.string.str_travel_detail)
    }

    /**
     * The dialog is built only on the first call. The message is set only at build time, so later
     * calls reshow the same dialog with its first message text.
     */
    private fun showCancelDialog(message: String) {
        cancelDialog?.apply {

        } ?: run {

            cancelDialog = MarsAlertDialog.Builder(this)
                    .setMessage(message)
                    .setMessageColor(ContextCompat.getColor(this, R.color.dialog_gray))
                    .setPositiveText(getString(R.string.str_btn_confirm))
                    .setNegativeText(getString(R.string.str_btn_cancel_think))
                    .setOnPositiveClickListener { s, dialog ->
                        presenter?.cancelDriverOrder(orderId!!, this@OrderDetailActivity)
                    }
                    .setCancelable(false)
                    .create() // 创建
        }

        cancelDialog?.show()
    }

    override fun initListeners() {
        // A throttled tap fetches the cancel rules first instead of cancelling directly.
        // handleCancelRule then decides between the confirm dialog and a limit toast.
        mCancelOrder?.onThrottleClick {
            presenter?.fetchCancelRules(this)
        }

            // Every view in the group opens the bill detail for this order and records a tracking
            // event.
            group_amount_detail?.setAllOnClickListener { UmengTracker.onEvent(LoginR.string.umeng_click_income_detail)
                BillDetailActivity.start(this, orderId)
            }
    }

    /**
     * The route planner is released and the EventBus subscription dropped before super. The map
     * view and marker bitmaps are freed afterwards.
     */
    override fun onDestroy() {
        RoutePlanPresenter.getInstance().release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        mapView?.onDestroy()
        startMarkerIcon?.recycle()
        endMarkerIcon?.recycle()
    }

    /**
     * Runs on the main thread because it touches the dialog. It closes any open cancel dialog once
     * a cancellation event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCancelledReceived(orderCancelledEvent: OrderCancelledEvent) {
        cancelDialog?.dismiss()
    }

    /**
     * The toolbar menu records a tracking event and then calls the support phone.
     */
    override fun getMenuListener(): () -> Unit {
            return {
                UmengTracker.onEvent(LoginR.string.umeng_click_service_trip)
                callSupportPhone()
            }
        }
    override fun getMenuText(): String? {
            return getString(R.string.str_contact_customer_service)
        }
    override fun getNavigationIcon(): Int? {
            return R.drawable.ic_white_back
        }
    override fun getNavigationListener(): () -> Unit {
            return {
                closeActivity()
            }
        }

    override fun getStatusBarColorDark(): Int {
        return ContextCompat.getColor(this, R.color.colorPrimary)
    }

    /**
     * onPause, onResume and onSaveInstanceState forward each lifecycle step to the map view so it
     * pauses, resumes and saves its state with the activity.
     */
    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    private fun initMap() {
        baiduMap = mapView?.map
        mapView?.removeViewAt(1)

        // Rotation and tilt gestures are turned off, while the compass and scale bar are shown and
        // the zoom buttons hidden.
        baiduMap?.uiSettings?.isRotateGesturesEnabled = false
        baiduMap?.uiSettings?.isOverlookingGesturesEnabled = false
        baiduMap?.uiSettings?.isCompassEnabled = true
        mapView?.showScaleControl(true)
        mapView?.showZoomControls(false)


        // When the map loads, it centres on the session location at zoom 12 if one exists. It then
        // replays the cached route when order detail arrived before the map was ready.
        baiduMap?.setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                mapLoaded = true
                val location = SessionState.getInstance().getLocation()
                location?.let {
                    val latLng = LatLng(it.latitude, it.longitude)
                    val update = MapStatusUpdateFactory.newLatLngZoom(latLng, 12f)
                    baiduMap?.animateMapStatus(update)
                }
                if (orderDetail != null) {
                    drawRouteOnMap(startPoint, endPoint, routePoints, null)
                }
            }
        })
    }

    private fun updateContentHeight() {
        // Posted so it runs after layout, when heights are measured. contentHeight becomes the
        // rebound layout's height minus the divider's Y, so a height of 1200 with the divider at
        // 800 gives 400.
        divider?.post(object : Runnable {
            override fun run() {
                mReboundLayout?.apply {
                    contentHeight = mReboundLayout?.let { height - divider.getY() }
                }
            }
        })
    }

    /**
     * A constraint Group has no clickable area of its own, so the listener is set on each
     * referenced view, found by id from the root view. Each view gets its own throttled click.
     */
    fun Group.setAllOnClickListener(listener: (() -> Unit)?) {
        val idArrays: IntArray = referencedIds
        for (id in idArrays) {
            val view: View = rootView.findViewById(id)
            view.onThrottleClick {
                listener?.invoke()
            }
        }
    }

    /**
     * Fills the static fields first, then branches on orderStatus for the status label, the amount
     * group and which map data to request. A second status check at the end draws markers for the
     * cases that request no route.
     */
    fun showOrderDetail(data: OrderDetail) {
        orderDetail = data
        tv_order_no?.apply {
            text = getString(R.string.placeholder_order_no, data.orderNo)
        }

        data.passengerName?.let {
            tv_phone_num?.text = it
        }
        tv_start_address?.text = data.startAddr
        tv_end_address?.text = data.endAddr
        tv_order_amount?.text = BigDecimal(data.driverTotalAmount).formatMoney()
        data.orderBelongTime?.let {
            // orderBelongTime is parsed as epoch milliseconds and shown with the "MM/dd HH:mm"
            // pattern.
            tv_order_date_time?.text = TimeUtils.millis2String(it.toLong(), SimpleDateFormat("MM/dd HH:mm"))
        }
        // Clears any drawable left by an earlier status before one of the branches sets its own.
        tv_order_status?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        when (data.orderStatus) {
            // Statuses 0 to 3 get a driving estimate. Only statuses 1 and 2 check whether
            // cancelling is allowed and show the divider. The planned start and end coordinates
            // must be non-null, or the conversions throw.
            0, 1, 2, 3 -> {
                when(data.orderStatus) {
                    1, 2 -> {
                        presenter?.checkCancelEnable(SessionState.getInstance().getUser()?.cityCode.toString(), this)

                        divider?.visibility = View.VISIBLE
                    }
                    else -> {
                        divider?.visibility = View.GONE
                    }
                }
                // Planning is asynchronous, and its result arrives in RoutePlanListener, which
                // calls drawRouteOnMap.
                val startPoint = PlanNode.withLocation(LatLng(data.startLat!!.toDouble(), data.startLon!!.toDouble()))
                val endPoint = PlanNode.withLocation(LatLng(data.endLat!!.toDouble(), data.endLon!!.toDouble()))
                planRoute(startPoint, endPoint)
                tv_order_status?.visibility = View.GONE
                group_amount_detail?.visibility = View.GONE
                tv_itinerary_estimation_info?.visibility = View.VISIBLE
            }
            // Statuses 4 to 7 request the recorded track and show the actual trip end address in
            // place of the planned one.
            4 -> {
                orderId?.let { presenter?.loadTripTrack(it, this) }
                tv_end_address?.text = data.tripEndAddr
                tv_order_status?.apply {
                    text = getString(R.string.str_order_state_receive_payment)
                    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@OrderDetailActivity, R.drawable.ic_money), null, null, null)
                }
                group_amount_detail?.visibility = View.GONE
            }

            6, 7 -> {
                orderId?.let { presenter?.loadTripTrack(it, this) }
                tv_end_address?.text = data.tripEndAddr
                tv_order_status?.apply {
                    text = getString(R.string.str_order_state_complete)
                    setTextColor(ContextCompat.getColor(this@OrderDetailActivity, R.color.text_green))
                }
                group_amount_detail?.visibility = View.VISIBLE
            }
            5 -> {
                orderId?.let { presenter?.loadTripTrack(it, this) }
                tv_end_address?.text = data.tripEndAddr
                tv_order_status?.apply {
                    text = getString(R.string.str_order_state_unpaid)
                }
                group_amount_detail?.visibility = View.VISIBLE
            }

            9 -> {
                tv_order_status?.apply {
                    text = getString(R.string.str_order_state_canceled)
                    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@OrderDetailActivity, R.drawable.ic_failed), null, null, null)
                }
                group_amount_detail?.visibility = View.GONE
            }
            else -> {
                tv_order_status?.apply {
                    text = data.orderStatusShow
                }
                group_amount_detail?.visibility = View.GONE
            }
        }
        updateContentHeight()

        // Statuses 0 to 3 and 5 to 7 already wait for a planned route or a track. Every other
        // status, including 4 and 9, draws markers for the planned points straight away. For
        // status 4, the later track draw clears the map and redraws.
        when (data.orderStatus) {
            5, 6, 7, 0, 1, 2, 3 -> {
            }
            else -> {
                val startPoint = LatLng(data.startLat!!.toDouble(), data.startLon!!.toDouble())
                val endPoint = LatLng(data.endLat!!.toDouble(), data.endLon!!.toDouble())
                drawRouteOnMap(startPoint, endPoint, null, null)
            }
        }
    }

    /**
     * Uses the recorded trip start and end, not the planned ones. Every location and trip
     * coordinate must be non-null, or the conversion throws.
     */
    fun showOrderTrack(data: OrderTrackResponse) {
        val routePoints = mutableListOf<LatLng?>()
        data.location?.forEach {
            routePoints.add(LatLng(it.lat!!.toDouble(), it.lon!!.toDouble()))
        }

        val startPoint = LatLng(data.tripStartLat!!.toDouble(), data.tripStartLon!!.toDouble())
        val endPoint = LatLng(data.tripEndLat!!.toDouble(), data.tripEndLon!!.toDouble())

        drawRouteOnMap(startPoint, endPoint, routePoints, null)
    }

    /** Marks the order's planned start and end points on the map. */
    fun showStartAndEndPoints() {
        orderDetail?.let {
            val startPoint = LatLng(it.startLat!!.toDouble(), it.startLon!!.toDouble())
            val endPoint = LatLng(it.endLat!!.toDouble(), it.endLon!!.toDouble())
            drawRouteOnMap(startPoint, endPoint, null, null)
        }
    }

    private fun planRoute(startPoint: PlanNode, endPoint: PlanNode) {
        // The listener holds the activity only weakly, so a pending search does not keep the
        // activity in memory.
        RoutePlanPresenter.getInstance().planRouteDefault(startPoint, endPoint, RoutePlanListener(this, startPoint, endPoint))
    }

    /**
     * Caches the arguments before the mapLoaded check, so onMapLoaded can replay them. It clears
     * all overlays and draws a polyline only for more than two points, so two points give markers
     * alone. After layout, it computes bounds on the io thread and animates on the main thread,
     * and the subscription ends at ON_STOP.
     */
    private fun drawRouteOnMap(startPoint: LatLng?, endPoint: LatLng?, points: List<LatLng?>?, textureIndex: List<Int?>?) {
        this.startPoint = startPoint
        this.endPoint = endPoint
        this.routePoints = points
        if (!mapLoaded) {
            return
        }

        baiduMap?.clear()
        if (!points.isNullOrEmpty() && points.size > 2) {
            drawPolyline(points, textureIndex)
        }
        val markerHeight = addMarkers(startPoint, endPoint)
        val middleOverlay = resources.getDimension(R.dimen.activity_horizontal_padding).toInt()
        mReboundLayout?.post(object : Runnable {
            override fun run() {

                // For statuses 0 to 3, the estimate text sits above the map, so its measured
                // height plus a margin is added to the top offset.
                val infoViewHeight = when (orderDetail?.orderStatus) {
                    0, 1, 2, 3 -> tv_itinerary_estimation_info.measuredHeight + resources.getDimension(R.dimen.activity_vertical_margin).toInt()
                    else -> 0
                }

                val rootViewHeight = mReboundLayout.height
                Observable.just(LatLngBounds.Builder()).map(Function<LatLngBounds.Builder, LatLngBounds> { builder ->
                    builder.include(startPoint).include(endPoint)
                    if (points != null) {
                        for (point in points) {
                            builder.include(point)
                        }
                    }
                    builder.build()
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).bindUntilEvent(this@OrderDetailActivity, Lifecycle.Event.ON_STOP).subscribe(object : Consumer<LatLngBounds?> {
                    override fun accept(latLngBounds: LatLngBounds?) {
                        // The four int arguments come from the margins. With middleOverlay 16,
                        // infoViewHeight 100 and markerHeight 60, they are 32, 176, 32 and
                        // rootViewHeight + 16.
                        val update = MapStatusUpdateFactory.newLatLngZoom(latLngBounds, middleOverlay * 2, infoViewHeight + markerHeight + middleOverlay, middleOverlay * 2, rootViewHeight + middleOverlay)
                        baiduMap?.animateMapStatus(update)
                    }
                })


            }
        })
    }

    /**
     * Places the start and end markers. It returns the larger of the start icon's height and half
     * its width, so a 60-high, 40-wide icon gives 60, and no start point gives 0. The end icon is
     * never measured.
     */
    private fun addMarkers(startPoint: LatLng?, endPoint: LatLng?): Int {
        var startMarkerRadius = 0
        if (startPoint != null) {
            startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_passenger_point)
            val startMarkerOptions = MarkerOptions().icon(startMarkerIcon).position(startPoint)
            baiduMap?.addOverlay(startMarkerOptions)
            startMarkerRadius = max(startMarkerIcon!!.bitmap.height, startMarkerIcon!!.bitmap.width / 2)
        }
        if (endPoint != null) {
            endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_ending_point)
            val endMarkerOptions = MarkerOptions().icon(endMarkerIcon).position(endPoint)
            baiduMap?.addOverlay(endMarkerOptions)
        }

        return startMarkerRadius
    }

    /**
     * The line uses the gray texture by default. When traffic indices are given, it switches to a
     * dotted, focused line whose per-segment textures come from a list holding only the green
     * icon.
     */
    private fun drawPolyline(points: List<LatLng?>?, textureIndex: List<Int?>?) {
        points?.let {

            val icon1 = BitmapDescriptorFactory.fromAsset("Icon_road_common_green.png")
            val icon2 = BitmapDescriptorFactory.fromAsset("Icon_road_common_gray.png")
            val icons = listOf(icon1)
            val polylineOptions = PolylineOptions()
                    .width(20)
                    .customTexture(icon2)
                    .points(it)
            textureIndex?.let {
                polylineOptions.textureIndex(it).customTextureList(icons).dottedLine(true).focus(true)
            }

            baiduMap?.addOverlay(polylineOptions)
        }
    }

    /**
     * Handles only driving results; the other route types are empty callbacks. The nodes are kept
     * so a successful result is drawn between the same points that were planned.
     */
    class RoutePlanListener(ctx: OrderDetailActivity, startPoint: PlanNode, endPoint: PlanNode) : OnGetRoutePlanResultListener {
        private val startNode: PlanNode
        private val endNode: PlanNode
        private val activityRef: WeakReference<OrderDetailActivity>

        init {
            startNode = startPoint
            endNode = endPoint
            activityRef = WeakReference(ctx)
        }

        override fun onGetWalkingRouteResult(walkingRouteResult: WalkingRouteResult?) {}
        override fun onGetTransitRouteResult(transitRouteResult: TransitRouteResult?) {}
        override fun onGetMassTransitRouteResult(massTransitRouteResult: MassTransitRouteResult?) {}
        override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {
            if (drivingRouteResult != null) {
                if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Any success resets the retry counter shared through the companion object.
                    routeRetryCount = 0
                    // 行程预估信息
                    val route = drivingRouteResult.routeLines[0]
                    // Integer division by 60, so 754 becomes 12. The distance and this duration
                    // are inserted into the estimate text as black HTML spans.
                    val duration = route.duration / 60
                    val totalDistance = BigDecimal.valueOf(route.distance.toLong())
                    val distance = totalDistance.formatDistance()
                    val info = activityRef.get()?.getString(R.string.placeholder_itinerary_estimation_info, HtmlUtils.colorText(distance.toString(), "black"), HtmlUtils.colorText(duration.toString(), "black"))
                    activityRef.get()?.apply {
                        tv_itinerary_estimation_info?.text = Html.fromHtml(info)
                    }

                    // 绘制路线
                    val routePoints: MutableList<LatLng?> = ArrayList()
                    val textureIndex: MutableList<Int?> = ArrayList()
                    for (step in route.allStep) {
                        for (wayPoint in step.wayPoints) {
                            routePoints.add(wayPoint)
                        }
                    }
                    // The traffic values of each step are appended in order, so steps with [1, 2]
                    // and [0] give [1, 2, 0]. These become the texture indices.
                    for ((index, step) in route.allStep.withIndex()) {
                        val trafficList = route.allStep[index].trafficList
                        if (trafficList.isNotEmpty()) {
                            for (i in trafficList.indices) {
                                textureIndex.add(step.trafficList[i])
                            }
                        }
                    }
                    activityRef.get()?.drawRouteOnMap(startNode.location, endNode.location, routePoints, textureIndex)
                } else {
                    // After a failed search, the counter rises. The fifth failure in a row
                    // finishes the activity and resets the count. Any earlier failure replans from
                    // the order's planned coordinates, using 0.0 for any that are missing.
                    routeRetryCount += 1
                    if (routeRetryCount >= 5) {
                        activityRef.get()?.finish()
                        routeRetryCount = 0
                        return
                    }
                    val startLat = activityRef.get()?.orderDetail?.startLat?.toDouble() ?: 0.0
                    val startLng = activityRef.get()?.orderDetail?.startLon?.toDouble() ?: 0.0
                    val endLat = activityRef.get()?.orderDetail?.endLat?.toDouble() ?: 0.0
                    val endLng = activityRef.get()?.orderDetail?.endLon?.toDouble() ?: 0.0
                    activityRef.get()?.apply {
                        val startPoint = PlanNode.withLocation(LatLng(startLat, startLng))
                        val endPoint = PlanNode.withLocation(LatLng(endLat, endLng))
                        planRoute(startPoint, endPoint)
                    }
                }
            }
        }

        override fun onGetIndoorRouteResult(indoorRouteResult: IndoorRouteResult?) {}
        override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult?) {}
    }

    /**
     * count holds the cancellations left: category 0 labels the period as today, and any other
     * value as this week. A positive count shows the confirm dialog with the count in red, zero or
     * less shows the limit toast, and a null count does nothing.
     */
    fun handleCancelRule(success: Boolean, result: CancelRuleResponse?, message: String?) {
        if (success) {
            result?.let {
                val count = it.count?.toInt()
                val processType = it.category
                val processTypeStr = getString(if (processType == 0) R.string.str_today else R.string.str_this_week)

                if (count != null) {
                    if (count > 0) {
                        val info = "<font color=red>" + count + "</font>"
                        showCancelDialog(String.format(getString(R.string.str_cancel_order_hint), processTypeStr, info))
                    } else {
                        toast(String.format(getString(R.string.str_cancel_times_limit), processTypeStr))
                    }
                }
            }
        } else {
            message?.let { toast(it) }
        }
    }

    /**
     * A status of 1 counts as cancelled: the driver is set online, recording goes idle, and the
     * cancel-reason page opens. Any other status shows the returned msg, and a failed request
     * shows the message.
     */
    fun handleCancelOrder(success: Boolean, result: CancelOrderResponse?, message: String?) {
        if (success) {
            if (result?.status != 1) {
                result?.msg?.let { toast(it) }
            } else {
                SessionState.getInstance().setOnline();
                RecordingService.setIdle(true)
                UpdateCancelReasonActivity.start(this, orderId)
            }
        } else if (message != null) {
            toast(message)
        }
    }


    /**
     * The cancel button is shown only for status 1 and is hidden for anything else, including
     * null.
     */
    fun updateCancelButton(orderStatus: Int?) {
        if (orderStatus == 1) {
            mCancelOrder.visibility = View.VISIBLE
        } else {
            mCancelOrder.visibility = View.GONE
        }
    }

    companion object {
        /**
         * A single counter shared by every listener and every activity instance, not one per
         * search.
         */
        private var routeRetryCount = 0

        /**
         * An empty id shows an error toast and does not launch. The id goes into "KEY_ORDER_NO",
         * which handleIntent reads when no routed orderNo is present.
         */
        fun start(orderId: String, ctx: Context) {
            if (TextUtils.isEmpty(orderId)) {
                ToastUtils.show(ctx, ctx.getString(R.string.str_order_id_empty_error))
                return
            }
            val starter = Intent(ctx, OrderDetailActivity::class.java)
            starter.putExtra("KEY_ORDER_NO", orderId)
            ctx.startActivity(starter)
        }
    }
    override fun isDarkToolbar(): Boolean = true

    /**
     * Created lazily by showCancelDialog and reused after that; onOrderCancelledReceived dismisses
     * it.
     */
    private var cancelDialog: MarsAlertDialog? = null
}
