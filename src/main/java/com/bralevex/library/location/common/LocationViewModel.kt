/*
 * Defines the abstract contract for a location backend: setting an API key, one-shot and interval
 * requests, and stopping interval requests. Results go out through a shared LiveData holding an
 * Int paired with a VenusLocation, alongside mode and mock flags.
 */
package com.bralevex.library.location.common

import android.app.Notification
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralevex.library.location.common.data.LocationMode
import com.bralevex.library.location.common.entity.VenusLocation
import kotlin.Pair

@Keep
abstract class LocationViewModel : ViewModel() {
    // 位置更改
    var locationChangedLiveData: MutableLiveData<Pair<Int, VenusLocation>> = MutableLiveData()
    // 设置api key
    abstract fun setApiKey(apiKey: String)
    // 一次性定位
    abstract fun requestLocationOnce()
    // 持续定位
    abstract fun requestLocationInterval(interval: Long, type: Int, notification: Notification)
    // 停止持续定位
    abstract fun stopIntervalLocation()
    // 定位模式
    var locationMode = LocationMode.NONE
    var mockEnable = false
}
