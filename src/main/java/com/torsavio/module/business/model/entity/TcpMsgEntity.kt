/*
 * Holds one message with a location time and point that default to 0 and empty, plus a mutable _id
 * declared outside the constructor, so copy() never carries it.
 */
package com.torsavio.module.business.model.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TcpMsgEntity(
    var msg: String,
    var locationTime: Long = 0,
    var point: String = "",
)  {
    var _id: Int = 0

    // Two messages count as equal only when all of their fields match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }
        other as TcpMsgEntity
        // _id is never compared, so two messages that differ only in _id are equal.
        if (locationTime != other.locationTime) {
            return false
        }
        if(point!=other.point){
            return false;
        }
        if(msg!=other.msg){
            return false;
        }
        return true
    }

    /**
     * Hashing only locationTime still fits equals, since equal messages always share locationTime,
     * but all messages with the same time land in one bucket.
     */
    override fun hashCode(): Int {
        return locationTime.hashCode()
    }
}
