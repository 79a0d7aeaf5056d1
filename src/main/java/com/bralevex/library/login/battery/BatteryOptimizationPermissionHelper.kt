package com.bralevex.library.login.battery

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object BatteryOptimizationPermissionHelper {

    /**
     * Asks the system to leave this app out of battery optimization. True when the request was
     * started (its result comes to onActivityResult with requestCode), false when nothing is
     * needed or the request can't be shown.
     */
    @SuppressLint("BatteryLife")
    @JvmStatic
    fun requestIfNeeded(activity: Activity, requestCode: Int): Boolean {
        if (BatteryOptimizationUtils.isIgnoringBatteryOptimizations(activity)) return false
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(Uri.parse("package:" + activity.packageName))
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivityForResult(intent, requestCode)
        return true
    }
}
