package com.bralevex.library.login.battery

import android.content.Context
import android.os.Build
import android.os.PowerManager

object BatteryOptimizationUtils {

    /**
     * Whether the system leaves this app out of battery optimization (always true below API 23,
     * which has none).
     */
    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}
