package com.bralevex.library.netty.callback

/**
 * Told of connection state changes (0: disconnected, 1: connecting, 2: connected, 3: reconnecting).
 */
interface NettyConnectStateChangedListener {
    fun onChanged(state: Int)
}
