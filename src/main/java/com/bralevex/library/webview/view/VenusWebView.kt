package com.bralevex.library.webview.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.webview.bridge.VenusJsBridgeHandler
import com.bralevex.library.webview.response.WebViewResponse
import com.bralevex.library.webview.scheme.SchemeManager
import com.google.gson.Gson

/**
 * The app's web view: JavaScript and DOM storage on, JS bridges, answers to JS callbacks, and
 * links of the app's own scheme (SchemeManager) routed through ARouter.
 */
@SuppressLint("SetJavaScriptEnabled")
class VenusWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private val gson = Gson()

    /** The page the main frame shows, kept for the bridge's methods, which run off the main thread. */
    @Volatile
    var pageUrl: String? = null
        private set

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                if (SchemeManager.isAppScheme(uri)) {
                    ARouter.getInstance().build(uri).navigation(context)
                    return true
                }
                return false
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                pageUrl = url
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    fun addBridgeHandler(handler: VenusJsBridgeHandler) {
        addJavascriptInterface(handler, handler.bridgeName)
    }

    /**
     * Calls the page's callbackFunction with the response as JSON. Bridge methods run off the main
     * thread, so the call is posted to it.
     */
    fun sendResponse(callbackFunction: String, response: WebViewResponse<*>) {
        val script = "$callbackFunction(${gson.toJson(response)})"
        post { evaluateJavascript(script, null) }
    }
}
