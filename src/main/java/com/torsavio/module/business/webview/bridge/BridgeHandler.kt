/*
 * Lets page script in a VenusWebView trigger native actions: opening or closing screens, one-off
 * location, dialing, token-expiry notices, app and config info, camera or gallery images, saving
 * images and WeChat link sharing. Each method that takes callbackFunction builds a WebViewResponse
 * (success, data, msg) and hands it to webView.sendResponse under that name, so the page's named
 * function receives the result. Location, photo, save and share answers are sent later, from the
 * callbacks of the libraries they use, not when the method returns. All actions run against the
 * held activity, and nativeTokenExpired answers through EventBus instead of a callback.
 */
package com.torsavio.module.business.webview.bridge

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import com.findsdk.library.takephoto.TakePhotoHelper
import com.findsdk.library.takephoto.TakePhotoUtil
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.basecommon.config.ParamConfig
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.module.business.webview.dto.AppInfoDTO
import com.torsavio.module.business.webview.dto.ConfigDTO
import com.torsavio.module.location.LocationManager
import com.bralevex.library.login.base64.Base64BitmapUtils
import com.bralevex.library.login.bitmap.BitmapUtils
import com.bralevex.library.login.l5.ColorUtil
import com.bralevex.library.login.util2.DeviceInfo
import com.bralevex.library.login.session.SessionState as AppSession
import com.bralevex.library.login.utils.callSupportPhone
import com.bralevex.library.login.utils.dial
import com.bralevex.library.share.api.VenusShare
import com.bralevex.library.share.api.VenusShareChannel
import com.bralevex.library.share.api.VenusShareEntity
import com.bralevex.library.util.file.FileOperationHelper
import com.bralevex.library.webview.bridge.VenusJsBridgeHandler
import com.bralevex.library.webview.response.WebViewResponse
import com.bralevex.library.webview.view.VenusWebView
import org.greenrobot.eventbus.EventBus

/**
 *
 * Webview 交互
 */
class BridgeHandler(activity: Activity, webView: VenusWebView, bridgeName: String) :
        VenusJsBridgeHandler(webView, bridgeName) {

        /**
         * Context for every action below; because it is a var, replacing it sends all later calls
         * to the new activity.
         */
        var activity: Activity = activity

        /**
         * 唤醒新的WebView界面
         * @param url 打开的链接
         */
        @JavascriptInterface
        fun nativeOpenWebView(url: String, callbackFunction: String) {
                // Success is reported right after the launch request, so it means only that the
                // new screen was started, not that its page loaded.
                WebViewActivity.start(activity, url)

                val response = WebViewResponse<Any>()
                response.success = true
                response.data = ""
                response.msg = "success"

                // callbackFunction is the name of the page-side function that receives this
                // response.
                webView.sendResponse(callbackFunction, response)
        }

        /**
         * 关闭当前WebView界面
         * @param result 是否返回相应数据
         */
        @JavascriptInterface
        fun nativeCloseWebView(result: Boolean = false) {
                // RESULT_OK is set only when asked; otherwise the activity finishes with whatever
                // result was set before, which by default is RESULT_CANCELED.
                if (result) {
                        activity.setResult(Activity.RESULT_OK)
                }
                activity.finish()
        }

        /**
         * 关闭当前WebView界面，不返回数据
         */
        @JavascriptInterface
        fun nativeCloseWebView() {
                // Kotlin default arguments produce no Java no-argument overload without
                // @JvmOverloads, so this overload is the one a page can call with no arguments.
                activity.finish()
        }

        /**
         * 重新定位
         */
        @JavascriptInterface
        fun nativeLocation(callbackFunction: String) {
                // Mock locations are turned off before a single request; the page gets its answer
                // only when onLocationChanged fires.
                LocationManager.getInstance()
                        .mockEnable(false)
                        .requestLocationOnce(activity) {
                                onLocationChanged { code, location ->
                                        val response = WebViewResponse<Any>()

                                        // Only code 0 counts as success, but msg stays "success"
                                        // either way, so the page must read the success flag; the
                                        // location is passed through as given.
                                        response.success = code == 0
                                        response.data = location
                                        response.msg = "success"
                                        webView.sendResponse(callbackFunction, response)
                                }
                        }
        }

        /**
         * 拨号
         */
        @JavascriptInterface
        fun nativeDial(phoneNumber: String) {
                activity.dial(phoneNumber)
        }

        /**
         * Cookie 过期
         * @HybridCodes 998 Cookie过期
         * @HybridCodes 999 Token过期
         */
        @JavascriptInterface
        fun nativeTokenExpired(code: String, msg: String) {
                // A non-numeric code becomes 0 and falls to the else branch; for example "999"
                // posts TokenExpiredEvent(true, msg), while "abc" posts TokenExpiredEvent(false,
                // null) and drops the message.
                val intCode = try {
                        code.toInt()
                } catch (e: Exception) {
                        0
                }

                when (intCode) {
                        998 -> TokenExpiredEvent(false, msg)
                        999 -> TokenExpiredEvent(true, msg)
                        else -> TokenExpiredEvent(false, null)
                }.also {
                        // The event goes to the default EventBus; there is no callback, so the
                        // page gets no reply.
                        EventBus.getDefault().post(it)
                }
        }

        /**
         * 联系客服
         */
        @JavascriptInterface
        fun nativeContactCustomerService() {
                activity.callSupportPhone()
        }

        /**
         * 获取APP信息
         */
        @JavascriptInterface
        fun nativeAppInfo(callbackFunction: String) {
                val response = WebViewResponse<Any>()

                response.success = true
                //手机系统信息
                val appInfo = AppInfoDTO().apply {
                        appId = ParamConfig.appId
                        brandNo = ParamConfig.brandNo
                        appName = activity.getString(R.string.app_name)
                        // Build number and version are fixed literals here and do not follow the
                        // installed package's version.
                        appBuild = 10200
                        appVersion = "1.2.0"
                        phoneType = ParamConfig.phoneType
                        deviceId = DeviceInfo.getDeviceId(activity)
                        phoneRelease = Build.VERSION.RELEASE
                        phoneBrand = Build.BRAND
                        phoneModel = Build.MODEL

                        // The session goes only to the app's own pages (the origin of EnvConfig.webUrl).
                        if (Uri.parse(webView.pageUrl ?: "").run { scheme to authority } ==
                                Uri.parse(EnvConfig.webUrl).run { scheme to authority }) {
                                uid = AppSession.getInstance().getUser()?.uid
                                token = AppSession.getInstance().getUser()?.token
                        }
                }
                response.data = appInfo
                response.msg = "success"

                webView.sendResponse(callbackFunction, response)
        }

        /**
         * 获取APP配置信息
         */
        @JavascriptInterface
        fun nativeConfig(callbackFunction: String) {
                val response = WebViewResponse<Any>()

                response.success = true
                val configInfo = ConfigDTO().apply {
                        // The colour resource is resolved against the activity, so theme-specific
                        // values apply, then turned into text by ColorUtil.toHex.
                        primaryColor = ColorUtil.toHex(ContextCompat.getColor(activity, R.color.colorPrimary))
                }
                response.data = configInfo
                response.msg = "success"

                webView.sendResponse(callbackFunction, response)
        }

        /**
         * 拍照
         *
         */
        @JavascriptInterface
        fun nativeTakePhoto(callbackFunction: String) {
                // The response is sent only once onTakePhoto delivers a Uri; the image is then
                // decoded and returned to the page as Base64 text.
                TakePhotoHelper.getInstance().takePhoto(activity) {
                        onTakePhoto { uri ->
                                TakePhotoUtil.uri2Bitmap(activity, uri)
                                        ?.let { bitmap ->
                                                //data base64；
                                                val data = Base64BitmapUtils.bitmapToBase64(activity, bitmap)
                                                val response = WebViewResponse<Any>()
                                                response.success = true
                                                response.data = data
                                                response.msg = "success"

                                                webView.sendResponse(callbackFunction, response)
                                        } ?: sendDecodeError(callbackFunction)

                        }
                }

        }

        /**
         * An image that cannot be decoded is answered as a failure.
         */
        private fun sendDecodeError(callbackFunction: String) {
                // Shared failure reply for the camera and gallery paths: success is false, data is
                // empty and msg carries the decode error.
                val response = WebViewResponse<Any>()
                response.success = false
                response.data = ""
                response.msg = "图片解码错误"

                webView.sendResponse(callbackFunction, response)
        }

        /**
         * 选择图片
         *
         */
        @JavascriptInterface
        fun nativePickImage(callbackFunction: String) {
                // Same flow as nativeTakePhoto, but the image comes from the gallery picker.
                TakePhotoHelper.getInstance().pickPictureFromGallery(activity) {
                        onTakePhoto { uri ->
                                TakePhotoUtil.uri2Bitmap(activity, uri)
                                        ?.let { bitmap ->
                                                val data = Base64BitmapUtils.bitmapToBase64(activity, bitmap)
                                                val response = WebViewResponse<Any>()
                                                response.success = true
                                                response.data = data
                                                response.msg = "success"

                                                webView.sendResponse(callbackFunction, response)
                                        } ?: sendDecodeError(callbackFunction)
                        }
                }
        }

        /**
         * 保存图片到本地
         */
        @JavascriptInterface
        fun nativeSaveToGallery(base64: String, callbackFunction: String) {
                // The Base64 input is decoded first; if it fails, no save dialog is shown and the
                // else branch answers at once.
                val bitmap = Base64BitmapUtils.base64ToBitmap(activity, base64)
                if (bitmap != null) {
                        // The outcome depends only on the Uri passed back to result: non-null
                        // means saved, null means failed.
                        FileOperationHelper.getInstance().show(activity, bitmap, null) {
                                result { uri ->
                                        val response = WebViewResponse<Any>()

                                        if (uri != null) {
                                                response.success = true
                                                response.data = ""
                                                response.msg = "图片已保存到下载目录"
                                        } else {
                                                response.success = false
                                                response.data = ""
                                                response.msg = "保存失败"
                                        }

                                        webView.sendResponse(callbackFunction, response)
                                }
                        }
                } else {
                        val response = WebViewResponse<Any>()
                        response.success = false
                        // Here the decode error sits in data and msg says only that saving failed,
                        // so a page that reads just msg sees the generic failure.
                        response.data = "图片解码错误"
                        response.msg = "保存失败"

                        webView.sendResponse(callbackFunction, response)
                }
        }

        /**
         * 微信分享链接
         * @param channel 0 会话，1 朋友圈，2 收藏
         */
        @JavascriptInterface
        fun nativeShareUrlByWechat(channel: Int, title: String, description: String, thumbBase64: String, url: String, callbackFunction: String) {
                // Unknown values, for example 3, map to null, and the page gets an "unknown
                // channel" failure without any share being attempted.
                val shareChannel = when (channel) {
                        0 -> VenusShareChannel.WX_SESSION
                        1 -> VenusShareChannel.WX_TIMELINE
                        2 -> VenusShareChannel.WX_FAVORITE
                        else -> null
                }

                if (null == shareChannel) {
                        val response = WebViewResponse<Any>()
                        response.success = false
                        response.data = ""
                        response.msg = "未知渠道"

                        webView.sendResponse(callbackFunction, response)
                } else {
                        val shareInfo = VenusShareEntity().apply {
                                // The WeChat app id is read from the session config under the key
                                // "WX_APP_ID", not from a constant.
                                this.appId = AppSession.getInstance().getConfig("WX_APP_ID")
                                this.channel = shareChannel
                                this.title = title
                                this.description = description
                                this.url = url
                        }
                        // 缩略图解码失败时使用应用图标
                        val thumb = Base64BitmapUtils.base64ToBitmap(activity, thumbBase64)
                                ?: BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher_round)
                        // The thumbnail is null only if both the Base64 decode and the
                        // launcher-icon fallback fail; the entity is then shared without
                        // thumbData.
                        if (thumb != null) {
                                shareInfo.thumbData = BitmapUtils.compressBitmap(thumb, 32000L)
                        }
                        // The response comes only from the success or fail callback, so the page
                        // waits for the share flow to finish.
                        VenusShare.share(activity, shareInfo) {
                                success {
                                        val response = WebViewResponse<Any>()
                                        response.success = true
                                        response.data = ""
                                        response.msg = "success"

                                        webView.sendResponse(callbackFunction, response)
                                }
                                fail { code, msg ->
                                        val response = WebViewResponse<Any>()
                                        response.success = false
                                        response.data = ""
                                        // The failure code from the share library is ignored; only
                                        // its message reaches the page.
                                        response.msg = msg

                                        webView.sendResponse(callbackFunction, response)
                                }
                        }
                }
        }


}
