package com.bralevex.library.share.wechat

import com.bralevex.library.share.ShareResult

/**
 * A failed share with its code and message.
 */
class ShareFailResult(private val code: Int, private val message: String) : ShareResult {

    override fun state() = ShareResult.ResultState.FAIL

    override fun code() = code

    override fun message() = message
}
