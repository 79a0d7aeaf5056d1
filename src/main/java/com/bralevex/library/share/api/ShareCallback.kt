/*
 * Holds the success, fail and cancel handlers that a caller sets inside a builder lambda; a
 * handler never set stays null and is skipped.
 */
package com.bralevex.library.share.api

class ShareCallback {

    var mSuccess: (() -> Unit)? = null
    var mCancel: (() -> Unit)? = null
    var mFail: ((code: Int, message: String) -> Unit)? = null

    fun success(action: () -> Unit) {
        mSuccess = action
    }

    fun fail(action: (code: Int, message: String) -> Unit) {
        mFail = action
    }

    fun cancel(action: () -> Unit) {
        mCancel = action
    }

}
