/*
 * Sits last in the pipeline built by ProtocolInitializer. It hands every PushMessage that reaches
 * it to the client for normal processing, and it reports any caught exception to the client as
 * state 0.
 */
package com.bralevex.library.login.channel

import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import com.bralevex.library.netty.util.LogUtil
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

class ErrorHandler(private val client: NettyProtoBufClient) : ChannelInboundHandlerAdapter() {

    override fun channelInactive(ctx: ChannelHandlerContext?) {
        super.channelInactive(ctx)
    }
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg !is PushMessage) return
        //核心处理Server推送消息
        client.onMessageReceived(msg)
    }
    /**
     * The exception is logged and reported but not passed on, so no later step in the pipeline
     * sees it.
     */
    override fun exceptionCaught(ctx: ChannelHandlerContext?, cause: Throwable?) {
        LogUtil.i("===" + cause?.message + "===")
        client.onChanged(0)
    }
}
