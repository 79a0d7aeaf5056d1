/*
 * Netty inbound handler that consumes type -2 push messages as the server's authentication reply
 * and forwards all other push messages down the pipeline.
 */
package com.bralevex.library.login.channel

import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.login.reliablesend.HeartbeatManager
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import com.bralevex.library.netty.util.LogUtil
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

class AuthHandler(nettyClient: NettyProtoBufClient) : ChannelInboundHandlerAdapter() {
    private val client: NettyProtoBufClient
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if(msg !is PushMessage) return
        when (msg.type) {
            -2 -> {
                LogUtil.i("Received auth msg:$msg")
                // The reply is used only while the heartbeat manager is active, and then
                // updateConnection(true) runs before the client gets the result: a body of exactly
                // "1" is reported as true, any other body as false. Otherwise the message is only
                // logged.
                if (HeartbeatManager.getInstance().isActive()) {
                    HeartbeatManager.getInstance().updateConnection(true)
                    client.authResult("1" == msg.body)
                }
            }else ->{
            ctx?.fireChannelRead(msg)
        }
        }
    }

    init {
        client = nettyClient
    }
}
