package com.bralevex.library.netty.callback

/**
 * The result of a send: success, or failure with its cause (null when there was no channel).
 */
class NettyMsgSendCallback {

    var mResultAction: ((Boolean, Throwable?) -> Unit)? = null

    fun onResult(action: (Boolean, Throwable?) -> Unit) {
        mResultAction = action
    }
}
