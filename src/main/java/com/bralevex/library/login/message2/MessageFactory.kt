/*
 * Builds PushMessage instances. Four fixed kinds use type codes 1 to 4 and are stamped with the
 * current time. toProtoMessage copies a NettyMsgEntity field by field.
 */
package com.bralevex.library.login.message2

import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.netty.data.NettyMsgEntity

object MessageFactory {

    fun newIdMessage(messageId: String) = PushMessage.newBuilder().run {
        setType(1)
        setBody(messageId)
        setTimestamp(System.currentTimeMillis())
        build()
    }

    fun newAuthMessage(authText: String) = PushMessage.newBuilder().run {
        setType(2)
        setBody(authText)
        setTimestamp(System.currentTimeMillis())
        build()
    }

    /**
     * Heartbeat and ack messages set only type and timestamp; they have no body, confirm flag or
     * message id.
     */
    fun newHeartbeatMessage() = PushMessage.newBuilder().run {
        setType(3)
        setTimestamp(System.currentTimeMillis())
        build()
    }

    fun newAckMessage() = PushMessage.newBuilder().run {
        setType(4)
        setTimestamp(System.currentTimeMillis())
        build()
    }

    /**
     * Uses the entity's own type and time rather than the current time, so the built message keeps
     * the entity's original timestamp.
     */
    fun toProtoMessage(nettyMsgEntity: NettyMsgEntity) = PushMessage.newBuilder().run {
        setType(nettyMsgEntity.type)
        setBody(nettyMsgEntity.body)
        setConfirm(nettyMsgEntity.confirm)
        setMessageId(nettyMsgEntity.id)
        setTimestamp(nettyMsgEntity.time)
        build()
    }

}
