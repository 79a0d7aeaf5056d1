/*
 * Builds a TLS SSLContext around the caller's trust manager, with the default key managers and
 * random source. It then installs that context's socket factory, together with the same manager,
 * on the builder.
 */
package com.bralevex.library.login.ssl

import okhttp3.OkHttpClient
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * 为OkHttpClient配置TLS
 */
object SslConfigurator {

    fun configure(builder: OkHttpClient.Builder, trustManager: X509TrustManager) {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        builder.sslSocketFactory(sslContext.socketFactory, trustManager)
    }
}
