/*
 * Builds the location permissions to request: fine and coarse always, plus background only when
 * asked for and the device runs Android Q or newer.
 */
package com.bralevex.library.login.permission

import android.Manifest
import android.os.Build

/**
 * 定位需要的权限
 */
object LocationPermissions {

    /**
     * @param background 是否需要后台定位权限（Android Q及以上）
     */
    @JvmStatic
    @JvmOverloads
    fun getPermissions(background: Boolean = false): Array<String> {
        val permissions = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (background && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        return permissions.toTypedArray()
    }

    /**
     * Uses the default, so the result is always the two foreground permissions.
     */
    @JvmStatic
    fun locationPermissions(): List<String> = getPermissions().toList()
}
