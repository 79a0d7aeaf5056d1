/*
 * Netty inbound handler for the heartbeat exchange. It answers server heartbeat requests (type
 * -4), records server heartbeat responses (type -3), and turns idle events from the
 * IdleStateHandler placed ahead of it into client.sendIdle calls. Other push messages go on to the
 * next handler.
 */
package com.bralevex.library.login.channel

import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.login.message2.MessageFactory
import com.bralevex.library.login.reliablesend.HeartbeatState
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import com.bralevex.library.netty.util.LogUtil
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent

class HeartbeatHandler(private val client: NettyProtoBufClient) : ChannelInboundHandlerAdapter() {
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg !is PushMessage) return
        when (msg.type) {
            -4 -> {
                LogUtil.i("Received Server Heartbeat Request msg:$msg")
                // Reply at once with a fresh heartbeat message built by the factory.
                client.sendMsg(MessageFactory.newHeartbeatMessage())
            }
            -3 ->{
                LogUtil.i("Received Server Heartbeat Response msg:$msg")
                HeartbeatState.getInstance().updateResponse(true)
            }else ->{
                ctx?.fireChannelRead(msg)
            }
        }
    }

    override fun userEventTriggered(ctx: ChannelHandlerContext?, msg: Any?) {
        // Reader idle and writer idle trigger the same call, ALL_IDLE is ignored, and no user
        // event is forwarded further.
        if (msg is IdleStateEvent) {
            when (msg.state()) {
                IdleState.READER_IDLE -> client.sendIdle()
                IdleState.WRITER_IDLE -> client.sendIdle()
                else -> {}
            }
        }
    }

}
