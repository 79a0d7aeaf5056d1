package com.bralevex.library.webview.scheme

import android.net.Uri

/**
 * The app's own link scheme and host: a page link that matches them is routed inside the app
 * instead of being loaded.
 */
object SchemeManager {

    private var host: String? = null
    private var scheme: String? = null

    fun setHost(host: String) {
        this.host = host
    }

    fun setScheme(scheme: String) {
        this.scheme = scheme
    }

    fun isAppScheme(uri: Uri): Boolean {
        return scheme != null && scheme.equals(uri.scheme, ignoreCase = true) &&
                (host == null || host.equals(uri.host, ignoreCase = true))
    }
}
