/*
 * Supplies the text body of a report message.
 */
package com.bralevex.library.login.report

/**
 * 上报消息的正文
 */
interface Message2 {
    fun content(): String
}
