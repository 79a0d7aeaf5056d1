/*
 * Lazily builds one ongoing foreground-service notification on Android O and later, creating a
 * silent notification channel the first time it is needed. getNotification must run first because
 * it creates the shared builder that showNotification reuses. Below O no builder is ever made, so
 * both methods do nothing useful there.
 */
package com.bralevex.library.login.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.R
import com.torsavio.module.basecommon.base.BaseApplication

/**
 * 前台服务通知
 */
object ForegroundNotification {

    /**
     * Null until createChannel runs; after that, each build() call returns a new Notification from
     * the same settings.
     */
    private var builder: Notification.Builder? = null

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val ctx = BaseApplication.getContext()
        var appName = ctx.getString(R.string.foreground_notification_title)
        val notificationContent = ctx.getString(R.string.foreground_notification_content)
        // The channel id is the package name plus "_foreground", so it stays the same across
        // launches, and the builder below uses the same id.
        val id = BaseApplication.getContext().packageName + "_foreground"
        val channelName = ctx.getString(R.string.foreground_notification_channel_name)
        // 默认级别，关闭声音、灯光与震动
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val notificationChannel = NotificationChannel(id, channelName, importance)
        notificationChannel.setSound(null, null)
        notificationChannel.enableLights(false)
        notificationChannel.enableVibration(false)
        notificationChannel.setShowBadge(true)
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(notificationChannel)

        builder =  Notification.Builder(ctx, id)

        builder = Notification.Builder(ctx, id)
        // Title and text are set only when the resource strings are non-empty.
        if(!TextUtils.isEmpty(appName)){
            builder?.setContentTitle(appName)
        }
        if(!TextUtils.isEmpty(notificationContent)){
            builder?.setContentText(notificationContent)
        }
        builder?.setSmallIcon(R.drawable.ic_statusbar_notification)
        builder?.setColor(ContextCompat.getColor(ctx, R.color.colorAccent))
        builder?.setWhen(System.currentTimeMillis())
        builder?.setAutoCancel(false)
        // Ongoing and not auto-cancel, so the user cannot swipe it away or clear it by tapping it.
        builder?.setOngoing(true)
        builder?.setShowWhen(true)
    }

    fun getNotification(): Notification? {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(builder == null) createChannel()
            return builder?.build()
        }else{
            return null
        }
    }

    fun showNotification(ctx: Context) {
        builder?.let {
            val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Fixed id 100, so repeated calls replace the same notification instead of stacking
            // new ones.
            manager.notify(100, it.build())
        }
    }
}
