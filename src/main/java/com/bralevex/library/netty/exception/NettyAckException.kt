package com.bralevex.library.netty.exception

/**
 * No ack arrived in time for a message sent with confirm.
 */
class NettyAckException : Exception("ack timeout")
