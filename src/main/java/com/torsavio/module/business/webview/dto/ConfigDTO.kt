package com.torsavio.module.business.webview.dto

/**
 * App look handed to web pages (JS bridge nativeConfig): the primary colour as #RRGGBB.
 */
class ConfigDTO {
    var primaryColor: String? = null
}
