package com.bralevex.library.webview.response

/**
 * The answer handed to a page's JS callback, serialized to JSON.
 */
class WebViewResponse<T> {
    var success: Boolean = false
    var data: T? = null
    var msg: String? = null
}
