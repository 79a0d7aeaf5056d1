/*
 * Opens system settings screens from an activity and checks whether a package is installed. Each
 * settings launch uses FLAG_ACTIVITY_NEW_TASK. The app-details screen is aimed at this app through
 * a "package:" URI built from the activity's package name.
 */
package com.bralevex.library.login.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SettingsNavigator {
    /**
     * 打开app权限设置
     */
    fun openAppSettings(activity: Activity) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + activity.packageName)
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * 打开GPS设置
     */
    fun openLocationSettings(activity: Activity) {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If no activity handles the location settings action, the same intent is retried with the
        // general settings action. A failure of that second launch is swallowed, so the caller
        // gets no signal.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.action = Settings.ACTION_SETTINGS
            try {
                activity.startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * 判断包名是否安装
     */
    fun isPackageInstalled(ctx: Context, pkgName: String): Boolean {
        // Linear scan over every installed package; null entries are skipped and the first exact
        // name match returns true.
        val pi = ctx.packageManager.getInstalledPackages(0)
        for (info in pi) {
            if (info != null && info.packageName == pkgName) {
                return true
            }
        }
        return false
    }
}
