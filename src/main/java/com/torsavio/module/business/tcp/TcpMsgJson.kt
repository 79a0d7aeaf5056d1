package com.torsavio.module.business.tcp

import com.squareup.moshi.JsonClass

/**
 * A TCP message as stored in t_tcp_msg.msg (JSON through TcpMsgJsonJsonAdapter), so a failed send
 * can be rebuilt and sent again.
 */
@JsonClass(generateAdapter = true)
class TcpMsgJson(
    val id: String?,
    val confirm: Boolean,
    val type: Int,
    val body: String,
    val time: Long,
)
