/*
 * Tracks started activities and routes connectivity, GPS and volume events to OverlayTipManager
 * for the topmost one. The first activity to start registers a network callback and a broadcast
 * receiver; when the last started activity stops, both are unregistered. Network events become
 * states 1 (connected) or 2 (offline), while custom broadcasts carry their own GPS or volume state
 * codes. Each start also pushes the current connectivity state, asks for a volume broadcast and,
 * for screens outside an exception list when a stored session flag is set, blocks use with a
 * dialog if GPS is off or a location permission is missing.
 */
package com.torsavio.module.business.toptip

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import com.torsavio.module.business.ui.RegisterActivity
import com.torsavio.module.business.ui.SplashActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.bralevex.library.login.activity2.AppUtils
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util2.SettingsNavigator
import com.bralevex.library.login.ui.VolumeBroadcaster
import com.bralevex.library.login.update.UpdateManager
import com.bralevex.library.login.permission.LocationPermissions
import java.util.Stack

/**
 * 全域性彈窗通知生命週期監管
 */
class TopTipActivityLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * Activities between onStart and onStop, in start order; peek gives the most recently started
     * one still present.
     */
    private val activityStack = Stack<Activity>()
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Connectivity callbacks may arrive on a thread other than the main one, so each result is
     * posted to the activity's UI thread.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            if (activityStack.isEmpty()) {
                return
            } else {
                // The emptiness check is repeated under the lock because an activity may stop
                // between the first check and peek.
                val activity = synchronized(activityStack) { if (activityStack.isEmpty()) null else activityStack.peek() }
                activity?.runOnUiThread {
                    OverlayTipManager.getInstance().updateTip(activity, 1)
                }
            }
        }

        // Losing one network does not mean being offline (for example, Wi-Fi lost while cellular
        // remains), so connectivity is checked again and state 1 or 2 is chosen from that.
        override fun onLost(network: Network) {
            super.onLost(network)
            if (activityStack.isEmpty()) {
                return
            } else {
                val activity = synchronized(activityStack) { if (activityStack.isEmpty()) null else activityStack.peek() }
                activity?.runOnUiThread {
                    if (!AppUtils.isNetworkConnected(activity)) {
                        OverlayTipManager.getInstance().updateTip(activity, 2)
                    } else {
                        OverlayTipManager.getInstance().updateTip(activity, 1)
                    }
                }
            }
        }
    }

    private fun removeActivity(activity: Activity?) {
        activity ?: return
        activityStack.remove(activity)
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    /**
     * During a switch from A to B, B starts before A stops, so the size goes 1 to 2 and back to 1
     * without re-registering.
     */
    override fun onActivityStarted(activity: Activity?) {
        addActivity(activity)
        // A size of 1 right after adding means this is the only started activity, so the listeners
        // are registered now.
        if (activityStack.size == 1) {
            registerListeners(activity!!.applicationContext)
        }
        // 如果前台有界面，那么就展示提示信息，否则就不需要
        if (activityStack.size > 0 && activity != null) {
            // Each newly started screen gets the current network state, so its own dialog is shown
            // or dismissed.
            activity.runOnUiThread {
                if (!AppUtils.isNetworkConnected(activity)) {
                    OverlayTipManager.getInstance().updateTip(activity, 2)
                } else {
                    OverlayTipManager.getInstance().updateTip(activity, 1)
                }
            }
            // Matching is by simple class name, so any class with one of these simple names is
            // exempt, whatever its package.
            val exceptions = arrayOf(
                //登录
                "InputMobileActivity",
                "LoginActivity",
                "TakePhotoActivity",
                //闪屏页
                SplashActivity::class.java.simpleName,
                //webview
                WebViewActivity::class.java.simpleName,
                RegisterActivity::class.java.simpleName
            )
            if (!exceptions.contains(activity.javaClass.simpleName)) {
                // 广播一次当前音量状态
                VolumeBroadcaster.broadcastVolume()
                // The GPS and permission checks run only while the stored session flag is set.
                if (SessionState.getInstance().getStoredFlag()) {
                    if (!AppUtils.isGpsEnabled(activity)) {
                        // The dialog cannot be cancelled: one button opens location settings, the
                        // other finishes the activity, and return skips the permission check.
                        AlertDialog.Builder(activity)
                            .setMessage("请打开GPS开关，否则功能无法正常使用")
                            .setPositiveButton("确定") { dialog, which ->
                                SettingsNavigator.openLocationSettings(activity)
                            }
                            .setNegativeButton("关闭") { dialog, which ->
                                activity.finish()
                            }
                            .setCancelable(false)
                            .create()
                            .show()
                        return
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        val permissions = LocationPermissions.getPermissions()
                        for (i in permissions.indices) {
                            if (activity.checkCallingOrSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                AlertDialog.Builder(activity)
                                    .setMessage("请开启定位权限，否则功能无法正常使用")
                                    .setPositiveButton("确定") { dialog, which ->
                                        SettingsNavigator.openAppSettings(activity)
                                    }
                                    .setNegativeButton("关闭") { dialog, which ->
                                        activity.finish()
                                    }
                                    .setCancelable(false)
                                    .create()
                                    .show()
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any destroyed activity dismisses the update dialog.
     */
    override fun onActivityDestroyed(activity: Activity?) {
        UpdateManager.getInstance().dismissDialog()
    }

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
        // Checked before removal: a size of 1 means the activity now stopping is the last one
        // started, so the listeners go away with it.
        if (activityStack.size == 1) {
            unregisterListeners(activity!!.applicationContext)
        }
        removeActivity(activity)
    }

    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    private fun addActivity(activity: Activity?) {
        activity ?: return
        activityStack.add(activity)
    }

    private fun unregisterListeners(context: Context) {
        // Exceptions are swallowed; for example, unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        val connectivityManager = connectivityManager
        try {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
            context.unregisterReceiver(toptipReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * 注册监听器
     *
     * @param context 上下文
     */
    private fun registerListeners(context: Context) {
        // Below Lollipop no network callback is registered, and only the broadcast receiver below
        // is used.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                this.connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // From API 24 the callback follows the system default network.
                connectivityManager?.registerDefaultNetworkCallback(networkCallback)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                this.connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // On API 21 to 23 the callback covers any network with internet capability over
                // Wi-Fi or cellular.
                val builder = NetworkRequest.Builder()
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                val request = builder.build()
                connectivityManager?.registerNetworkCallback(request, networkCallback)
            }
        }
        // 如果是5.0以下的系统，那么只监听广播也是可以的
        val intentFilter = IntentFilter().apply {
            addAction("cn.skio.ldcx.driver.action.gps_signal_changed")
            addAction("cn.skio.ldcx.driver.action.media_volume_changed")
            addAction("android.media.VOLUME_CHANGED_ACTION")
        }
        context.registerReceiver(toptipReceiver, intentFilter)
    }

    /**
     * Initialized during construction, so it is set before any lifecycle callback calls
     * registerListeners.
     */
    private val toptipReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                //GPS 状态修改
                "cn.skio.ldcx.driver.action.gps_signal_changed" -> {
                    if (activityStack.isEmpty()) {
                        return
                    } else {
                        val activity = activityStack.peek()
                        activity?.runOnUiThread {
                            //GPS信号状态 4 弱信号 5 无信号 3 正常
                            val gpsState = intent.getIntExtra("gps", 3)
                            OverlayTipManager.getInstance().updateTip(activity, gpsState)
                        }
                    }
                }
                //媒体音量修改
                "cn.skio.ldcx.driver.action.media_volume_changed" -> {
                    if (activityStack.isEmpty()) {
                        return
                    } else {
                        val activity = activityStack.peek()
                        activity?.runOnUiThread {
                            //通过广播获取音量的状态
                            val volumeState = intent.getIntExtra("volume", 6)
                            OverlayTipManager.getInstance().updateTip(activity, volumeState)
                        }
                    }
                }
                "android.media.VOLUME_CHANGED_ACTION" -> {
                    // 系统音量修改广播
                    VolumeBroadcaster.broadcastVolume()
                }
            }
        }
    }
}
