package com.torsavio.module.business.model.entity

/**
 * A Getui push message (payload of a transmit message), also a row of t_push_message
 * (unique messageNo). MessageEntityJsonAdapter reads and writes it.
 */
class MessageEntity {
    var _id: Int = 0
    var messageNo: String? = null
    var title: String? = null
    var showRegion: Int? = null
    var topFlag: Int? = null
    var broadcastFlag: Int? = null
    var broadcastText: String? = null
    var summary: String? = null
    var coverPicture: String? = null
    var contextType: Int? = null
    var context: String? = null
    var messageTime: Long? = null
    var topInvalidTime: Long? = null
}
