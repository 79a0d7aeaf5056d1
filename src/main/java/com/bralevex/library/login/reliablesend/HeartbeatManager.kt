/*
 * Runs a single 5-second countdown after start; if neither cancelTimer nor updateConnection ends
 * it first, the client is told through onChanged(0). isActive reports whether a countdown is
 * armed, since lastAckTime is non-zero only between start and the next cancel or update.
 */
package com.bralevex.library.login.reliablesend

import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import java.util.Timer
import java.util.TimerTask

class HeartbeatManager private constructor() {
    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { HeartbeatManager() }

        fun getInstance(): HeartbeatManager {
            return instance
        }
    }

    private var timer: Timer? = null
    private var lastAckTime: Long = 0
    private var client: NettyProtoBufClient? = null

    @Synchronized
    fun start(nettyClient: NettyProtoBufClient) {
        client = nettyClient
        lastAckTime = System.currentTimeMillis()
        timer?.cancel()
        timer = null
        timer = Timer().apply {
            schedule(HeartbeatTask(this), 5000L)
        }
    }

    @Synchronized
    fun cancelTimer() {
        lastAckTime = 0
        timer?.cancel()
        timer = null
    }

    fun isActive(): Boolean = lastAckTime != 0L

    @Synchronized
    fun updateConnection(sent: Boolean) {
        lastAckTime = 0
        timer?.cancel()
        timer = null
        // Only a failed send reports to the client; a successful one just disarms the countdown.
        if (!sent) {
            client?.onChanged(0)
        }
    }

    private inner class HeartbeatTask(private val owner: Timer) : TimerTask() {
        override fun run() {
            // Timer.cancel does not stop a task that is already running, so a task from a replaced
            // timer compares its owner with the current timer under the same lock.
            synchronized(this@HeartbeatManager) {
                // Only the countdown that is still current may report.
                if (timer === owner) {
                    updateConnection(false)
                }
            }
        }
    }
}
