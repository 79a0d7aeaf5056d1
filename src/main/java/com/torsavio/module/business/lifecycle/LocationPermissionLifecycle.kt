/*
 * Checks the location permissions each time the component starts and requests them if any is
 * missing. On denial it shows a dialog that either opens the app settings or finishes the
 * activity.
 */
package com.torsavio.module.business.lifecycle

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.torsavio.module.business.R
import com.bralevex.library.login.permission.LocationPermissions
import com.bralevex.library.login.util2.SettingsNavigator
import com.bralevex.library.login.ui.DialogHelper
import com.bralevex.library.permission.PermissionManager

/**
 * 安卓定位权限
 */
class LocationPermissionLifecycle : BaseLifeCycleComponent {
    private val activity: Activity
    /**
     * Refreshed from LocationPermissions on every onStart, so it always reflects the current set.
     */
    private var permissions = arrayOf<String>()

    constructor(activity: Activity) : super() {
        this.activity = activity
    }

    private fun showPermissionDialog() {
        val hint = activity.getString(R.string.str_location_per_hint)
        // The first callback, Open, goes to the app's settings page. The second, Cancel, closes
        // the activity, since it cannot work without location.
        DialogHelper.showTwoButtonAlert(activity, hint, activity.getString(R.string.btn_open), activity.getString(R.string.btn_cancel),{
            SettingsNavigator.openAppSettings(activity)
        },{
            activity.finish()
        })
    }

    override fun onStart() {
        super.onStart()
        permissions = LocationPermissions.getPermissions()
        // The request is made only when at least one permission is missing. With every permission
        // granted, nothing happens.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            // 权限已经开启，不管
        } else {
            PermissionManager.instance.requestPermission(
                activity, permissions
            ) {
                onGranted {
                    // 获取权限成功，不管
                }
                onDenied {
                    // 权限被拒绝获取权限，提示用户，获取权限或退出页面
                    showPermissionDialog()
                }
            }
        }
    }

    companion object {
    }

}
