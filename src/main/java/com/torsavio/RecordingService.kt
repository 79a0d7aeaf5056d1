package com.torsavio

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.bralevex.library.login.recorder.AudioRecorder

/**
 * Records the cabin audio of a running order through AudioRecorder. Started when an order is in
 * progress and stopped when its screen goes away; idle (no order in progress) is when leftover
 * recordings may be uploaded.
 */
class RecordingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val orderId = intent?.getStringExtra(KEY_ORDER_ID)
        if (!orderId.isNullOrEmpty()) {
            AudioRecorder.startRecording(orderId)
        }
        return START_NOT_STICKY
    }

    companion object {
        private const val KEY_ORDER_ID = "orderId"

        @Volatile
        private var idle = true

        @JvmStatic
        fun start(orderId: String, activity: Activity) {
            idle = false
            activity.startService(Intent(activity, RecordingService::class.java).putExtra(KEY_ORDER_ID, orderId))
        }

        @JvmStatic
        fun stop(orderId: String?, activity: Activity) {
            AudioRecorder.stopRecording(orderId)
            activity.stopService(Intent(activity, RecordingService::class.java))
        }

        /** Recordings are always uploaded. */
        @JvmStatic
        fun isUploadEnabled(): Boolean = true

        @JvmStatic
        fun isIdle(): Boolean = idle

        @JvmStatic
        fun setIdle(idle: Boolean) {
            this.idle = idle
        }
    }
}
