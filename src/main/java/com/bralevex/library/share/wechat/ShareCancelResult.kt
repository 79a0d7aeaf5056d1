package com.bralevex.library.share.wechat

import com.bralevex.library.share.ShareResult

/**
 * A share the user cancelled in the target.
 */
class ShareCancelResult : ShareResult {

    override fun state() = ShareResult.ResultState.CANCEL

    override fun code() = 0

    override fun message() = ""
}
