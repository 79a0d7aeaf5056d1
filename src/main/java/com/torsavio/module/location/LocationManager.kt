package com.torsavio.module.location

import android.app.Activity
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.bralevex.library.location.common.PermissionManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.location.BaiduLocationConverter

/**
 * Location facade over the Baidu location client. Every request first checks the location switch
 * and permission (PermissionManager) and reports its result through onLocationChanged(code, location):
 * 0 a fix; -1 location switch off; -2 permission denied (may ask again); -3 permission denied for
 * good; any other code is the location SDK's error type (with no location).
 */
class LocationManager private constructor() {

    class Builder {
        internal var action: ((Int, VenusLocation?) -> Unit)? = null

        fun onLocationChanged(action: (code: Int, location: VenusLocation?) -> Unit) {
            this.action = action
        }
    }

    private var mockEnable = false
    private var intervalClient: LocationClient? = null

    /** Whether simulated (mock) GPS fixes are accepted. */
    fun mockEnable(enable: Boolean): LocationManager {
        mockEnable = enable
        return this
    }

    /** Keeps locating every intervalMs until stopLocation(); each fix goes to the builder's callback. */
    fun requestLocationInterval(activity: Activity, intervalMs: Long, block: Builder.() -> Unit) {
        val builder = Builder().apply(block)
        withPermission(activity, builder) {
            stopLocation()
            intervalClient = startClient(activity, intervalMs.toInt(), builder, once = false)
        }
    }

    /** Locates once and reports the first fix (or error). */
    fun requestLocationOnce(activity: Activity, block: Builder.() -> Unit) {
        val builder = Builder().apply(block)
        withPermission(activity, builder) {
            startClient(activity, 0, builder, once = true)
        }
    }

    fun stopLocation() {
        intervalClient?.stop()
        intervalClient = null
    }

    private fun withPermission(activity: Activity, builder: Builder, granted: () -> Unit) {
        PermissionManager.instance.requestPermission(activity, false) {
            onResult { code ->
                if (code == 0) granted() else builder.action?.invoke(code, null)
            }
        }
    }

    private fun startClient(activity: Activity, scanSpan: Int, builder: Builder, once: Boolean): LocationClient {
        val client = LocationClient(activity.applicationContext)
        client.setLocOption(LocationClientOption().apply {
            setCoorType("gcj02")
            setScanSpan(scanSpan)
            setOpenGps(true)
            setIsNeedAddress(true)
            setEnableSimulateGps(mockEnable)
        })
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                if (once) client.stop()
                val type = location.locType
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation ||
                    type == BDLocation.TypeOffLineLocation) {
                    builder.action?.invoke(0, BaiduLocationConverter.toVenusLocation(location))
                } else {
                    builder.action?.invoke(type, null)
                }
            }
        })
        client.start()
        return client
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { LocationManager() }

        @JvmStatic
        fun getInstance(): LocationManager = instance
    }
}
