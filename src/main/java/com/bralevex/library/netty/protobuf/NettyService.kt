/*
 * Android service that keeps the process alive while the client is bound and triggers
 * NettyProtoBufClient.connect on each start command. startService and stopService are the entry
 * points used by bind and unBind; a notification, when given, makes it a foreground service on
 * Android O and later.
 */
package com.bralevex.library.netty.protobuf

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

class NettyService : Service() {
    companion object {
        fun stopService(context: Context) {
            context.stopService(Intent(context, NettyService::class.java))
        }

        /**
         * The notification id is always sent; the notification itself is attached only when it is
         * non-null.
         */
        fun startService(context: Context, notificationId: Int, notification: Notification?) {
            val intent = Intent(context, NettyService::class.java)

            intent.putExtra("notification_id", notificationId)

            if (notification != null) {
                intent.putExtra("notification", notification)

                // On O and later a rejected foreground start is caught and yields null, which
                // falls through to a plain startService call.
                val componentName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        context.startForegroundService(intent)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    context.startService(intent)
                }

                if (componentName != null) return
            }

            context.startService(intent)
        }
    }

    private fun startClient() {
        NettyProtoBufClient.INSTANCE.connect()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                stopForeground(true)
            } catch (e: Exception) {
            }
        }
        super.onDestroy()
    }

    /**
     * With START_STICKY the system may restart the service with a null intent, and then connect is
     * not called. An id missing from the intent defaults to 999.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val notificationId = it.getIntExtra("notification_id", 999)
            val notification:Notification? = it.getParcelableExtra("notification")
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(notificationId, notification)
                }
            }

            startClient()
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY
    }
}
