/*
 * Declares the client side of a push channel that concrete implementations fill in. Each send or
 * ack takes an optional lambda that runs with a NettyMsgSendCallback as its receiver, where the
 * caller registers onResult.
 */
package com.bralevex.library.netty.client

import android.content.Context
import com.bralevex.library.netty.callback.NettyCallback
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.data.NettyMsgEntity

/**
 * A push-channel client: bind and unbind the connection, send messages and acks.
 */
abstract class NettyClient {

    abstract fun bind(context: Context, nettyCallback: NettyCallback.() -> Unit)

    abstract fun unBind(context: Context)

    abstract fun sendAck(id: String, function: (NettyMsgSendCallback.() -> Unit)?)

    abstract fun sendMsg(nettyMsgEntity: NettyMsgEntity, function: (NettyMsgSendCallback.() -> Unit)?)

    /**
     * Overload with an explicit retry flag; the two-argument sendMsg takes no flag, so the choice
     * is left to the implementation.
     */
    abstract fun sendMsg(nettyMsgEntity: NettyMsgEntity, retry: Boolean, function: (NettyMsgSendCallback.() -> Unit)?)

    abstract fun isConnected(): Boolean
}
