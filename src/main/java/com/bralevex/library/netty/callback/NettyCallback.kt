package com.bralevex.library.netty.callback

import com.bralevex.library.netty.data.NettyMsgEntity

/**
 * Collects the handlers of a bind: bind success or failure, auth error, received message and
 * close. A handler left unset is skipped.
 */
class NettyCallback {

    var mBindSuccessAction: (() -> Unit)? = null
    var mBindFailAction: ((String) -> Unit)? = null
    var mAuthErrorAction: (() -> Unit)? = null
    var mMessageReceivedAction: ((NettyMsgEntity) -> Unit)? = null
    var mCloseAction: (() -> Unit)? = null

    fun bindSuccess(action: () -> Unit) {
        mBindSuccessAction = action
    }

    fun bindFail(action: (String) -> Unit) {
        mBindFailAction = action
    }

    fun authError(action: () -> Unit) {
        mAuthErrorAction = action
    }

    fun messageReceived(action: (NettyMsgEntity) -> Unit) {
        mMessageReceivedAction = action
    }

    fun close(action: () -> Unit) {
        mCloseAction = action
    }
}
