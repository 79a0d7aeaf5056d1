/*
 * Reports whether this app's notifications are currently enabled in system settings, read through
 * the application from Utils.
 */
package com.bralevex.library.login.settings

import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.Utils

/**
 * 定位更新后是否刷新前台通知
 */
object NotificationPolicy {

    fun shouldShowNotification(): Boolean {
        return NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled()
    }
}
