/*
 * Shares a web page to WeChat through the WeChat open SDK and reports outcomes through the
 * inherited callback. A single process-wide instance keeps both the callback and the SDK API
 * object, so a second share replaces the first caller's callback. The API is created and
 * registered on the first share with that entity's appId and reused afterwards, even if later
 * entities carry another appId. sendFailure lets other code report a failure into the same
 * callback.
 */
package com.bralevex.library.share.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bralevex.library.share.ShareDispatcher
import com.bralevex.library.share.api.ShareCallback
import com.bralevex.library.share.api.VenusShareChannel
import com.bralevex.library.share.api.VenusShareEntity

class WechatShare private constructor() : ShareDispatcher<VenusShareEntity>() {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WechatShare()
        }

        fun getInstance() = lazyInstance.value
    }

    private var api: IWXAPI? = null

    fun getApi() = api

    fun sendFailure(code: Int, message: String) {
        dispatchResult(ShareFailResult(code, message))
    }

    fun share(context: Context, shareEntity: VenusShareEntity, shareCallback: ShareCallback.() -> Unit) {
        setCallback(shareCallback)
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.applicationContext, shareEntity.appId)
            api?.registerApp(shareEntity.appId)
        }
        //判断是否安装微信
        if (api?.isWXAppInstalled?.not() == true) {
            // Installation is checked before any request is built; if the app is missing, code -3
            // is reported and nothing is sent.
            sendFailure(-3, "app not installed")
            return
        }
        val wxWebpageObject = WXWebpageObject().apply {
            webpageUrl = shareEntity.url
        }
        val msg = WXMediaMessage(wxWebpageObject)
        msg.title = shareEntity.title
        msg.description = shareEntity.description
        msg.thumbData = shareEntity.thumbData
        val req = SendMessageToWX.Req()
        // The transaction id joins the current time in milliseconds and the channel name, giving a
        // value such as "<millis>_WX_TIMELINE".
        req.transaction = System.currentTimeMillis().toString() + "_" + shareEntity.channel
        req.message = msg
        // Any channel other than the three WeChat ones falls back to the chat-session scene.
        req.scene = when (shareEntity.channel) {
            VenusShareChannel.WX_SESSION -> {
                SendMessageToWX.Req.WXSceneSession
            }
            VenusShareChannel.WX_TIMELINE -> {
                SendMessageToWX.Req.WXSceneTimeline
            }
            VenusShareChannel.WX_FAVORITE -> {
                SendMessageToWX.Req.WXSceneFavorite
            }
            else -> SendMessageToWX.Req.WXSceneSession
        }
        api?.sendReq(req)
    }
}
