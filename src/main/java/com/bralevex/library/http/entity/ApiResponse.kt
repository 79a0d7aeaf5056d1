package com.bralevex.library.http.entity

/**
 * A server reply envelope: success flag, code, payload and message.
 */
interface ApiResponse<out T> {
    fun isSuccess(): Boolean
    fun readCode(): Int
    fun readData(): T
    fun readMsg(): String?
}
