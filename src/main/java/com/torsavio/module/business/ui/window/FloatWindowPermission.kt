package com.torsavio.module.business.ui.window

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * The float-window (draw over other apps) permission: the check and the system screen that grants it.
 */
object FloatWindowPermission {

    /** Callers hand one in when asking; the grant itself happens on the system settings screen. */
    interface Callback

    @JvmStatic
    fun hasPermission(context: Context): Boolean = OverlayPermissionChecker.hasPermission(context)

    /** Opens the system screen where the user allows this app to draw over other apps. */
    @JvmStatic
    fun requestPermission(activity: Activity, callback: Callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(activity)) {
            return
        }
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivity(intent)
    }
}
