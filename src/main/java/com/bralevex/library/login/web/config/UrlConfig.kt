/*
 * Fixed relative paths of the user agreement and privacy pages.
 */
package com.bralevex.library.login.web.config

/**
 * 协议页面的路径，拼接在web地址之后
 */
object UrlConfig {

    fun userAgreementPath(): String = "/agreement/user"

    fun privacyPolicyPath(): String = "/agreement/privacy"
}
