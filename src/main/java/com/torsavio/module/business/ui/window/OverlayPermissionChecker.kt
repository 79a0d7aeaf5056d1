package com.torsavio.module.business.ui.window

import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Whether the app may draw over other apps (needed for the suspend window and order pop-ups).
 * Below Android 6 the permission is granted at install.
 */
object OverlayPermissionChecker {

    @JvmStatic
    fun hasPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    @JvmStatic
    fun isAllowed(context: Context): Boolean = hasPermission(context)
}
