/*
 * Starts screens three ways: ARouter paths, a driving route in Baidu or Gaode maps built as a URI
 * from a NavigationConfig, and this app's system settings page. Both kinds of intent started here
 * carry the new-task flag.
 */
package com.bralevex.library.login.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavio.module.basecommon.config.NavigationConfig

/**
 * 页面跳转：ARouter路由、外部地图导航、应用设置页
 */
object RouteJumper {

    fun jump(path: String?, extras: Bundle? = null) {
        // Null or empty paths are ignored before reaching ARouter.
        if (path.isNullOrEmpty()) {
            return
        }
        ARouter.getInstance().build(path).with(extras).navigation()
    }

    /**
     * 拉起百度地图驾车导航（坐标为GCJ-02）
     */
    fun openBaiduNavi(context: Context, config: NavigationConfig) {
        // Names are URI-encoded, with null treated as empty. Each point is given as
        // latitude,longitude, and coord_type marks the coordinates as GCJ-02.
        val uri = "baidumap://map/direction?origin=name:${Uri.encode(config.startPoiName ?: "")}" +
                "|latlng:${config.startLat},${config.startLon}" +
                "&destination=name:${Uri.encode(config.endPoiName ?: "")}" +
                "|latlng:${config.endLat},${config.endLon}" +
                "&coord_type=gcj02&mode=driving&src=${context.packageName}"
        startUri(context, uri, "com.baidu.BaiduMap")
    }

    /**
     * 拉起高德地图驾车导航（坐标为GCJ-02）
     */
    fun openGaodeNavi(context: Context, config: NavigationConfig) {
        // Gaode takes start and end latitude and longitude as separate parameters, with names
        // URI-encoded and null treated as empty.
        val uri = "amapuri://route/plan/?sourceApplication=${context.packageName}" +
                "&slat=${config.startLat}&slon=${config.startLon}&sname=${Uri.encode(config.startPoiName ?: "")}" +
                "&dlat=${config.endLat}&dlon=${config.endLon}&dname=${Uri.encode(config.endPoiName ?: "")}" +
                "&dev=0&t=0"
        startUri(context, uri, "com.autonavi.minimap")
    }

    /**
     * 打开本应用的系统设置页
     */
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // The new-task flag lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * setPackage limits the view intent to the named maps app. If that app is not installed,
     * startActivity throws ActivityNotFoundException, and nothing here catches it.
     */
    private fun startUri(context: Context, uri: String, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
