package com.bralevex.library.share.wechat

import com.bralevex.library.share.ShareResult

/**
 * A share the target carried out.
 */
class ShareSuccessResult : ShareResult {

    override fun state() = ShareResult.ResultState.SUCCESS

    override fun code() = 0

    override fun message() = ""
}
