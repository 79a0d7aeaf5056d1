/*
 * Builds the pipeline for each new channel: varint32 length framing and protobuf coding of
 * PushMessage, then idle detection, then a chain of handlers. Each handler in the chain consumes
 * its own message types and forwards the rest, ending at ErrorHandler.
 */
package com.bralevex.library.login.channel

import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelPipeline
import io.netty.handler.codec.protobuf.ProtobufDecoder
import io.netty.handler.codec.protobuf.ProtobufEncoder
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender
import io.netty.handler.timeout.IdleStateHandler

/**
 * 初始化 Channel 的 pipeline
 */
class ProtocolInitializer(private val client: NettyProtoBufClient, private val port: Int) : ChannelInitializer<Channel>() {

    override fun initChannel(channel: Channel?) {
        channel?.pipeline()?.run {
            addLast(ProtobufVarint32FrameDecoder())
            addLast(ProtobufVarint32LengthFieldPrepender())
            addLast(ProtobufEncoder())
            addLast(ProtobufDecoder(PushMessage.getDefaultInstance()))
            //读写进行IDLE空闲监听，读空闲设置为port的3倍
            addLast(IdleStateHandler(port * 3, port * 1, 0))
            // IdleStateHandler must stay ahead of HeartbeatHandler so that its idle events reach
            // it, and ErrorHandler must stay last because it forwards nothing.
            addLast(AuthHandler::class.java.simpleName, AuthHandler(client))
            addLast(HeartbeatHandler::class.java.simpleName, HeartbeatHandler(client))
            addLast(AckHandler::class.java.simpleName, AckHandler())
            addLast(ErrorHandler::class.java.simpleName, ErrorHandler(client))
        }

    }
}
