package com.bralevex.library.login.reliablesend

import com.bralevex.library.netty.protobuf.NettyProtoBufClient

/**
 * Counts consecutive failed sends; after MAX_FAILURES in a row the client is told the connection
 * changed, so it reconnects. A successful send resets the count.
 */
class SendFailureMonitor private constructor() {
    companion object {
        private val instance by lazy { SendFailureMonitor() }

        fun getLazyInstance(): SendFailureMonitor = instance

        private const val MAX_FAILURES = 3
    }

    private var failures = 0

    fun onSendResult(success: Boolean, client: NettyProtoBufClient? = null) {
        val reconnect: Boolean
        synchronized(this) {
            if (success) {
                failures = 0
                return
            }
            failures++
            reconnect = failures >= MAX_FAILURES
            if (reconnect) {
                failures = 0
            }
        }
        if (reconnect) {
            client?.onChanged(0)
        }
    }
}
