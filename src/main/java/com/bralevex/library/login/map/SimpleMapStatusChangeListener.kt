package com.bralevex.library.login.map

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus

/**
 * OnMapStatusChangeListener with empty bodies, so a caller overrides only what it needs.
 */
interface SimpleMapStatusChangeListener : BaiduMap.OnMapStatusChangeListener {

    override fun onMapStatusChangeStart(status: MapStatus) {}

    override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {}

    override fun onMapStatusChange(status: MapStatus) {}

    override fun onMapStatusChangeFinish(status: MapStatus) {}
}
