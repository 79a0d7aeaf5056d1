/*
 * Netty inbound handler that consumes push messages of type -1 by passing their body to the shared
 * AckTimeoutManager's ackReceived, and forwards every other push message to the next handler.
 */
package com.bralevex.library.login.channel

import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.login.reliablesend.AckTimeoutManager
import com.bralevex.library.netty.util.LogUtil
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

class AckHandler : ChannelInboundHandlerAdapter() {
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        // Objects that are not PushMessage stop here and reach no later handler.
        if(msg !is PushMessage) return
        when (msg.type) {
            -1 -> {
                LogUtil.i("Received ack msg:" + msg)
                AckTimeoutManager.getInstance().ackReceived(msg.body)
            }else ->{
                ctx?.fireChannelRead(msg)
            }
        }
    }

}
