package com.bralevex.library.netty.data

/**
 * One message of the push channel as the app sees it. The id stays "" for messages that carry none.
 */
class NettyMsgEntity {
    var id: String = ""
    var body: String = ""
    var type: Int = 0
    var time: Long = 0L
    var confirm: Boolean = false

    override fun toString(): String {
        return "NettyMsgEntity(id='$id', body='$body', type=$type, time=$time, confirm=$confirm)"
    }
}
