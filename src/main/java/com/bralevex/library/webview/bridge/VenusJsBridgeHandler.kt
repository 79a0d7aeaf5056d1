package com.bralevex.library.webview.bridge

import com.bralevex.library.webview.view.VenusWebView

/**
 * Base of a JS bridge: the object added to the web view under bridgeName. Subclasses declare the
 * @JavascriptInterface methods and answer through webView.sendResponse.
 */
open class VenusJsBridgeHandler(val webView: VenusWebView, val bridgeName: String)
