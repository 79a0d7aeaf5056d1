package com.bralevex.library.login.c2

import com.bralevex.library.login.session.SessionState
import com.torsavio.module.basecommon.config.EnvConfig

/**
 * In-app web page addresses: from the server's common config, else from the web URL setting.
 */
class WebUrls private constructor() {

    fun helpCenterUrl(): String {
        val url = SessionState.getInstance().getCommonConfig().helpCenterUrl
        return if (url.isNullOrEmpty()) EnvConfig.webUrl + "/apply/support?ldh=0" else url
    }

    companion object {
        @JvmStatic
        val instance: WebUrls by lazy { WebUrls() }
    }
}
