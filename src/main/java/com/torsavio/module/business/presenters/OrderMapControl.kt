/*
 * Wraps a TextureMapView as a lifecycle observer that shows the device location, a destination
 * marker and a planned route, and hands off to turn-by-turn navigation. Location fixes arrive
 * through updateLocation, which refreshes the location dot and, while followLocation is true,
 * moves startNode to the latest fix. The navigate methods fill startNode and endNode and pass them
 * to the RoutePlanPresenter singleton. That singleton's auto-zoom is paused by user gestures and
 * resumed on map load and on onResume. startNavigation reads endNode again and starts either
 * in-app navigation through NavigationPresenter or an external app chosen in the saved
 * NavSettingConfig, and the host must register the instance on a lifecycle so the map view
 * receives onCreate, onResume and onDestroy.
 */
package com.torsavio.module.business.presenters

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.basecommon.config.Coordinate
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.config.NavigationConfig
import com.torsavio.module.business.R
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.map.SimpleMapStatusChangeListener
import com.bralevex.library.login.navigation2.NavigationPresenter
import com.bralevex.library.login.navigation2.RoutePlanPresenter
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util2.SettingsNavigator
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.ui.DialogHelper
import com.bralevex.library.login.ui.RouteJumper
import com.bralevex.library.login.l5.NumberUtils
import kotlin.Pair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * initMap runs in the constructor, so the BaiduMap listeners and the location style are set before
 * the lifecycle's onCreate reaches mapView.
 */
class OrderMapControl(private val context: Context, private val mapView: TextureMapView, private val savedInstanceState: Bundle?) : DefaultLifecycleObserver {

    private val logger: Logger = LoggerFactory.getLogger("OrderMapControl")
    // Map UI / location
    private var baiduMap: BaiduMap? = null
    /**
     * Last fix built by updateLocation; it stays null until the first non-null location arrives,
     * and navigateFromCurrent depends on it.
     */
    private var myLocationData: MyLocationData? = null
    private val defaultDirection: Int? = -1

    // Route nodes and overlays
    private var startNode: PlanNode? = null
    /**
     * Destination used by navigate, launchRoute and startNavigation; only navigateFromCurrent and
     * navigateBetween set it.
     */
    private var endNode: PlanNode? = null
    /**
     * Passenger marker added by addDestinationMarker; while it is non-null no further marker is
     * added, until removeMarker nulls it.
     */
    private var markerOverlay: Overlay? = null

    // Whether to auto-follow the current location as the map start point
    private var followLocation = true

    init {
        initMap()
    }

    //暂停自动缩放地图
    fun pauseAutoFollow() {
        RoutePlanPresenter.getInstance().setAutoZoom(false)
    }

    //解绑所有标记
    fun removeMarker() {
        if (markerOverlay != null) {
            //如果没删除marker就删除
            if (!markerOverlay!!.isRemoved()) {
                markerOverlay!!.remove()
            }
            // Clearing the reference lets addDestinationMarker place a new marker; clearMap then
            // removes all overlays left on the map.
            markerOverlay = null
        }
        clearMap()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The view restores its state from the Bundle given at construction, which may be null.
        mapView.onCreate(context, savedInstanceState)
    }

    private fun initMap() {
        baiduMap = mapView.map
        val uiSettings = baiduMap?.uiSettings
        uiSettings?.setZoomGesturesEnabled(true) // 启用双指缩放
        mapView.showZoomControls(false)
        uiSettings?.setOverlookingGesturesEnabled(false) // 禁用俯视角度
        uiSettings?.setRotateGesturesEnabled(false) // 禁用旋转

        // Enabling the location layer lets setMyLocationData in updateLocation draw each fix with
        // the configuration set below.
        baiduMap?.isMyLocationEnabled = true
        val originalBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_navi)
        // The navigation icon is scaled to a 20 dp square; for example, at density 3 SizeUtils
        // gives 60 px per side.
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f), true)
        val mCurrentMarker: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(scaledBitmap)

        // NORMAL mode keeps the camera still when the fix moves, true shows the heading, and the
        // two fully transparent colours hide the accuracy circle fill and border.
        baiduMap?.setMyLocationConfiguration(
            MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                mCurrentMarker,
                Color.argb(0, 0, 0, 0),
                Color.argb(0, 0, 0, 0)
            )
        )

        // 地图加载完成监听
        baiduMap?.setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                // Centring uses the session's location rather than myLocationData, so it works
                // before updateLocation has run; a null session location leaves the camera
                // unchanged.
                resumeAutoFollow()// 在此处确保地图加载完成后执行操作
                centerMapOn(SessionState.getInstance().getLocation())
            }
        })

        // 地图改变监听
        baiduMap?.setOnMapStatusChangeListener(object : SimpleMapStatusChangeListener {
            override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {
                // 1：用户手势操作地图
                if (reason == 1) {
                    pauseAutoFollow() // 在此处暂停自动跟随操作
                }
            }
        })
    }

    //恢复自动缩放地图
    fun resumeAutoFollow() {
        RoutePlanPresenter.getInstance().setAutoZoom(true)
    }

    //清除地理位置标记
    fun clearMap() {
        baiduMap?.clear()
    }

    //开始导航
    fun navigate(followZoom: Int) {
        // Replans with the stored nodes, and nothing happens while either of them is still null.
        launchRoute(
            followZoom,
            startNode,
            endNode
        )
    }

    //从现在的位置开始导航
    fun navigateFromCurrent(
        followZoom: Int,
        finalEndPoint: Pair<String, String>?,
    ) {
        // Re-enables following so that later fixes keep moving startNode.
        followLocation=true
        // Requires updateLocation to have stored a fix already; while myLocationData is still null
        // the !! throws.
        startNode= toPlanNodeAt(myLocationData!!.latitude,myLocationData!!.longitude)
        // A null pair or a null coordinate gives a null endNode, and launchRoute then does
        // nothing.
        endNode = toPlanNode(finalEndPoint)
        launchRoute(
            followZoom,
            startNode,
            endNode
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        mapView.onResume()
        // Auto-zoom is turned back on each time the host resumes, even if a gesture paused it
        // earlier.
        resumeAutoFollow()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        baiduMap?.isMyLocationEnabled = false
        mapView.onDestroy()
        // The RoutePlanPresenter singleton is released only after the map view has been destroyed.
        RoutePlanPresenter.getInstance().release()
    }


    //导航到地图地址
    fun navigateBetween(followZoom: Int, startPoint: Pair<String, String>?, finalEndPoint: Pair<String, String>?) {
        // Fixing the start means updateLocation stops overwriting startNode with live fixes.
        followLocation=false
        startNode = toPlanNode(startPoint)
        endNode = toPlanNode(finalEndPoint)
        launchRoute(followZoom, startNode, endNode)
    }
    private fun bothNonNull(vararg items: Any?): Boolean {
        // True only when every argument is non-null; an empty argument list also gives true.
        return items.all { it != null }
    }
    private fun launchRoute(followZoom: Int, first: PlanNode?, second: PlanNode?) {
        // Both nodes are needed, so a missing start or end silently skips route planning on this
        // map.
        if (!bothNonNull(first, second)) return
        RoutePlanPresenter.getInstance().planRouteOnMapDefault(followZoom, baiduMap, first, second)
    }

    //导航到终点：按导航设置使用内置导航、百度地图或高德地图
    fun startNavigation(ctx: Context, onSuccess: () -> Unit) {
        // The start comes from the session's location rather than startNode, so a fixed start set
        // by navigateBetween is not used here.
        val startLocation = SessionState.getInstance().getLocation()
        val node = endNode
        // Without a destination location the method skips to the destination error toast at the
        // end.
        if (node != null && node.location != null) {
            if (startLocation == null) {
                ToastUtils.show(ctx, ctx.getString(R.string.str_err_current_location))
                return
            }
            // A missing saved config means in-app navigation.
            val config = PrefsCache.getObject("nav_setting_config", NavSettingConfig::class.java)
            val navType = config?.navType ?: NavType.INSIDE
            if (navType == NavType.INSIDE) {
                planWalkingRoute(
                    ctx,
                    startLocation.latitude,
                    startLocation.longitude,
                    endNode!!.location.latitude,
                    endNode!!.location.longitude,
                    onSuccess
                )
            } else {
                // NavigationConfig is a Kotlin object, so its fields are overwritten in place, and
                // the coordinates are tagged as GCJ02 for the external app.
                val navConfig = NavigationConfig
                navConfig.startLat = startLocation.latitude
                navConfig.startLon = startLocation.longitude
                navConfig.startPoiName = startLocation.aoiName
                navConfig.endLat = endNode!!.location.latitude
                navConfig.endLon = endNode!!.location.longitude
                navConfig.endPoiName = endNode!!.name
                navConfig.mode = Coordinate.GCJ02
                // The external app opens only when the chosen type matches and its package is
                // installed; onSuccess then runs right after the launch call.
                if (navType == NavType.BAIDU && SettingsNavigator.isPackageInstalled(ctx, "com.baidu.BaiduMap")) {
                    logger.error("--->拉起百度导航")
                    RouteJumper.openBaiduNavi(ctx, navConfig)
                    onSuccess()
                } else if (navType == NavType.GAODE && SettingsNavigator.isPackageInstalled(ctx, "com.autonavi.minimap")) {
                    logger.error("--->拉起高德导航")
                    RouteJumper.openGaodeNavi(ctx, navConfig)
                    onSuccess()
                } else {
                    //未安装所选的地图应用，提示后使用内置导航
                    DialogHelper.showOneButtonAlert(
                        ctx as Activity,
                        ctx.getString(R.string.str_nav_application_uninstalled),
                        ctx.getString(R.string.str_i_known)
                    ) {
                        // Reached when the chosen app is not installed or the nav type is neither
                        // INSIDE, BAIDU nor GAODE; the alert callback then falls back to in-app
                        // navigation, and ctx must be an Activity for the cast above to succeed.
                        planWalkingRoute(
                            ctx,
                            startLocation.latitude,
                            startLocation.longitude,
                            endNode!!.location.latitude,
                            endNode!!.location.longitude,
                            onSuccess
                        )
                    }
                }
            }
            // Returning here keeps the destination error toast for the case where there is no
            // destination.
            return
        }
        ToastUtils.show(ctx, ctx.getString(R.string.str_err_destination))
    }

    private fun planWalkingRoute(
        context: Context,
        startLat: Double,
        startLon: Double,
        endLat: Double,
        endLon: Double,
        afterAction: () -> Unit
    ) {
        // The list holds the start node followed by the end node.
        val sList = arrayListOf<BNRoutePlanNode>()

        val sNode = BNRoutePlanNode.Builder()
            .longitude(startLon)
            .latitude(startLat)
            .build()


        val eNode = BNRoutePlanNode.Builder()
            .longitude(endLon)
            .latitude(endLat)
            .build()

        sList.add(sNode)
        sList.add(eNode)

        // The completion callback runs afterAction, which carries startNavigation's onSuccess.
        NavigationPresenter.getInstance()
            .routePlanToNavi(
                context,
                sList,
                null,
                { afterAction() }
            )

    }

    /**
     * Null locations are ignored; otherwise the camera jumps without animation to the point at
     * zoom level 18.
     */
    private fun centerMapOn(data: VenusLocation?) {
        if (data == null) return
        val latLng = LatLng(data.latitude, data.longitude)
        val update: MapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
            MapStatus.Builder()
                .target(latLng)
                .zoom(18f)
                .build()
        )
        baiduMap?.setMapStatus(update)
    }

    /**
     * Builds the location layer data from a fix and, while following, moves startNode to it; a
     * null fix skips both steps, and the map is given the previous myLocationData again.
     */
    fun updateLocation(loc: VenusLocation?) {
        loc?.let {
            // Build the location snapshot for the map overlay
            val data = MyLocationData.Builder()
                .accuracy(it.accuracy)
                .direction(it.bearing)
                .latitude(it.latitude)
                .longitude(it.longitude)
            //传入了默认方向，并且当前数据没有提供方向才做处理
            if (defaultDirection != -1 && it.bearing == -1f) {
                data.direction(defaultDirection?.toFloat() ?: -1f)
            }

            myLocationData = data.build()
            //更新当前自动跟随的点
            if (followLocation) {
                val lat = myLocationData?.latitude ?: it.latitude
                val lng = myLocationData?.longitude ?: it.longitude
                startNode = toPlanNodeAt(lat, lng)
            }
        }
        // Update the location on the map
        baiduMap?.setMyLocationData(myLocationData)
    }

    private fun toPlanNode(point: Pair<String, String>?): PlanNode? {
        return if (bothNonNull(point?.first, point?.second)) {
            // Empty or unparsable strings still pass the null check and go on to toLatLng.
            val gcjCoord = toLatLng(point?.first, point?.second)
            PlanNode.withLocation(LatLng(gcjCoord.latitude, gcjCoord.longitude))
        } else null
    }

    private fun toPlanNodeAt(lat: Double, lng: Double): PlanNode {
        return PlanNode.withLocation(LatLng(lat, lng))
    }

    /**
     * Each string is parsed with 0.0 passed as the fallback value.
     */
    private fun toLatLng(lat: String?, lng: String?): LatLng = LatLng(NumberUtils.parseDoubleOr(lat, 0.0), NumberUtils.parseDoubleOr(lng, 0.0))

    //添加乘客位置标记
    fun addDestinationMarker(loginLat: String?, loginLng: String?) {
        // Skips when either coordinate is null or empty, or when a marker already exists;
        // removeMarker must run before a new marker can be placed.
        if (!TextUtils.isEmpty(loginLat) && !TextUtils.isEmpty(loginLng) && markerOverlay == null) {
            val latLng = toLatLng(loginLat, loginLng)
            val descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_passenger_point)
            val markerOptions = MarkerOptions().position(latLng).icon(descriptor)
            markerOverlay = baiduMap?.addOverlay(markerOptions)
        }
    }

}
