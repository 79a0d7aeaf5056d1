/*
 * Routes a share request to a channel-specific sharer and turns each share outcome into calls on
 * the caller's callback. The static share sends the three WeChat channels to the WechatShare
 * singleton and does nothing for any other channel. setCallback must run before dispatchResult.
 * Results dispatched earlier are dropped, and each setCallback replaces the callback held before.
 */
package com.bralevex.library.share

import android.content.Context
import com.bralevex.library.share.api.ShareCallback
import com.bralevex.library.share.api.VenusShareChannel
import com.bralevex.library.share.api.VenusShareEntity
import com.bralevex.library.share.entity.ShareEntity
import com.bralevex.library.share.wechat.WechatShare

abstract class ShareDispatcher<T : ShareEntity> {

    companion object {
        fun share(context: Context, shareEntity: VenusShareEntity, shareCallback: ShareCallback.() -> Unit) {
            when (shareEntity.channel) {
                VenusShareChannel.WX_SESSION, VenusShareChannel.WX_TIMELINE, VenusShareChannel.WX_FAVORITE -> {
                    WechatShare.getInstance().share(context, shareEntity, shareCallback)
                }
                else -> {
                }
            }
        }
    }

    private lateinit var mListener: ShareCallback

    fun setCallback(shareCallback: ShareCallback.() -> Unit) {
        val callback = ShareCallback()
        shareCallback.invoke(callback)
        mListener = callback
    }

    fun dispatchResult(shareResult: ShareResult) {
        if (::mListener.isInitialized.not()) {
            return
        }
        when (shareResult.state()) {
            ShareResult.ResultState.SUCCESS -> {
                mListener.mSuccess?.invoke()
            }
            ShareResult.ResultState.FAIL -> {
                // A fail result passes its code and message unchanged to the fail handler, and any
                // handler left unset is skipped.
                mListener.mFail?.invoke(shareResult.code(), shareResult.message())
            }
            ShareResult.ResultState.CANCEL -> {
                mListener.mCancel?.invoke()
            }
            else -> {
            }
        }
    }
}
