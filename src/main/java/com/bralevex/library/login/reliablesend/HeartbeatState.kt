package com.bralevex.library.login.reliablesend

import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import java.util.Timer
import java.util.TimerTask

/**
 * Heartbeat reply watchdog: after a heartbeat is sent, the server's reply (-3) must arrive within
 * 10 s, otherwise the client is told the connection changed. No new heartbeat is sent while one
 * is still waiting for its reply.
 */
class HeartbeatState private constructor() {
    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { HeartbeatState() }

        fun getInstance(): HeartbeatState = instance

        fun getLazyInstance(): HeartbeatState = instance

        private const val REPLY_TIMEOUT = 10_000L
    }

    private var timer: Timer? = null
    private var sentTime: Long = 0
    private var client: NettyProtoBufClient? = null

    /**
     * True when no heartbeat is waiting for its reply.
     */
    @Synchronized
    fun shouldSend(): Boolean = sentTime == 0L

    @Synchronized
    fun schedule(nettyClient: NettyProtoBufClient) {
        client = nettyClient
        sentTime = System.currentTimeMillis()
        timer?.cancel()
        timer = Timer().apply {
            schedule(TimeoutTask(), REPLY_TIMEOUT)
        }
    }

    /**
     * true: the server answered; false: no answer, the client is told the connection changed.
     */
    fun updateResponse(answered: Boolean) {
        val current: NettyProtoBufClient?
        synchronized(this) {
            sentTime = 0
            timer?.cancel()
            timer = null
            current = client
        }
        if (!answered) {
            current?.onChanged(0)
        }
    }

    @Synchronized
    fun cancel() {
        sentTime = 0
        timer?.cancel()
        timer = null
    }

    private inner class TimeoutTask : TimerTask() {
        override fun run() {
            updateResponse(false)
        }
    }
}
