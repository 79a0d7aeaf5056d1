/*
 * Builds a Retrofit instance on an OkHttp client, with RxJava2 call adaptation and Moshi JSON
 * conversion. Builder collects the settings, and build2 copies three of its flags into a new
 * factory before calling create, because newClientBuilder reads those flags. create runs
 * buildClient, which first sets up the cache, interceptors, timeouts, retry and proxy on the
 * builder. It then applies DNS and SSL, builds the client and sets the dispatcher limits, and
 * createRetrofit finally wraps that client with the base URL.
 */
package com.bralevex.library.login.network3

import android.content.Context
import com.squareup.moshi.Moshi
import com.bralevex.library.http.interceptor.log.HttpLogInterceptor
import retrofit2.converter.moshi.MoshiConverterFactory
import com.bralevex.library.login.extra.ExtraInterceptor
import com.bralevex.library.login.ssl.SslConfigurator
import okhttp3.Cache
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.net.Proxy
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager

/**
 * Retrofit工厂类（基于OkHttp）
 *
 */
class RetrofitFactory {

    private var logEnabled = false

    /**
     * When false, the client is given Proxy.NO_PROXY and connects directly.
     */
    private var proxyEnabled = false

    /**
     * When true, newClientBuilder appends ExtraInterceptor after the caller's interceptors.
     */
    private var interceptorEnabled = false

    /**
     * 设置开启返回日志
     * @param enabled true 记录请求返回的日志（默认false）
     */
    fun setLogEnabled(enabled: Boolean) {
        this.logEnabled = enabled
    }

    /**
     * 是否使用代理
     * @param enabled true 使用代理 （默认false）
     */
    fun setProxyEnabled(enabled: Boolean) {
        this.proxyEnabled = enabled
    }

    /**
     * 是否添加额外拦截器
     * @param enabled true 添加（默认false）
     */
    fun setInterceptorEnabled(enabled: Boolean) {
        this.interceptorEnabled = enabled
    }

    /**
     * Timeouts and cacheMaxAge are in seconds. Calls go through the RxJava2 adapter and the
     * Moshi converter.
     */
    fun create(context: Context, baseUrl: String, moshi: Moshi, dns: Dns?, trustManager: X509TrustManager?, cacheMaxAge: Long,
               connectTimeout: Long, readTimeout: Long, writeTimeout: Long, maxRequests: Int, maxRequestsPerHost: Int,
               vararg interceptors: Interceptor): Retrofit {
        val client = buildClient(context, dns, trustManager, cacheMaxAge, connectTimeout, readTimeout, writeTimeout,
                maxRequests, maxRequestsPerHost, *interceptors)
        return createRetrofit(baseUrl, client, moshi)
    }

    private fun createRetrofit(baseUrl: String, client: OkHttpClient, moshi: Moshi): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(baseUrl)
        builder.client(client)
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.addConverterFactory(MoshiConverterFactory.create(moshi))
        return builder.build()
    }

    /**
     * DNS and the trust manager are applied only when non-null; otherwise OkHttp's defaults stay
     * in place.
     */
    private fun buildClient(context: Context, dns: Dns?, trustManager: X509TrustManager?, cacheMaxAge: Long,
                            connectTimeout: Long, readTimeout: Long, writeTimeout: Long, httpMaxRequests: Int, httpMaxRequestsPerHost: Int,
                            vararg interceptors: Interceptor): OkHttpClient {
        val builder = newClientBuilder(context, cacheMaxAge, connectTimeout, readTimeout, writeTimeout, *interceptors)
        if (dns != null) {
            builder.dns(dns)
        }
        trustManager?.run {
            SslConfigurator.configure(builder, trustManager)
        }
        val client = builder.build()
        // The limits are set on the built client's dispatcher, and OkHttp rejects any value below
        // 1 here.
        client.dispatcher.maxRequests = httpMaxRequests
        client.dispatcher.maxRequestsPerHost = httpMaxRequestsPerHost
        return client
    }

    private fun newClientBuilder(context: Context, cacheMaxAge: Long, connectTimeout: Long, readTimeout: Long,
                                 writeTimeout: Long, vararg interceptors: Interceptor): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        // The cache goes under the external cache dir when one exists, else the internal one, at
        // <dir>/data/networkCache, capped at 50 MiB (52,428,800 bytes).
        val cacheDir = (context.externalCacheDir ?: context.cacheDir).absolutePath + File.separator + "data/networkCache"
        builder.cache(Cache(File(cacheDir), 50 * 1024 * 1024))
        // Caller interceptors run first in the order given, then ExtraInterceptor, then the log
        // interceptor, so the log sees requests after the earlier ones have changed them.
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        if (interceptorEnabled) {
            builder.addInterceptor(ExtraInterceptor())
        }
        if (logEnabled) {
            builder.addInterceptor(HttpLogInterceptor.Builder().build())
        }
        // 大于0时只设置整体调用超时，否则分别设置连接、读、写超时
        if (cacheMaxAge > 0) {
            builder.callTimeout(cacheMaxAge, TimeUnit.SECONDS)
        } else {
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
            builder.readTimeout(readTimeout, TimeUnit.SECONDS)
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS)
        }
        // Always on, whatever value was passed to the Builder's setRetryOnConnectionFailure.
        builder.retryOnConnectionFailure(true)
        if (!proxyEnabled) {
            builder.proxy(Proxy.NO_PROXY)
        }
        return builder
    }

    /**
     * Setters chain by returning this. dns, trustManager and cacheMaxAge have no setters here, so
     * build2 always passes null, null and 0. Defaults are 10-second timeouts, 64 total and 64
     * per-host requests, and a default Moshi.
     */
    class Builder(private val context: Context, private val url: String) {
        private var dns: Dns? = null

        private var trustManager: X509TrustManager? = null

        private var cacheMaxAge = 0L

        private var logEnabled = false

        private var moshi = Moshi.Builder().build()

        private val interceptors = mutableListOf<Interceptor>()

        private var connectTimeout = 10L
        private var readTimeout = 10L
        private var writeTimeout = 10L
        private var maxRequests = 64
        private var maxRequestsPerHost = 64

        private var proxyEnabled = false

        private var interceptorEnabled = false

        /**
         * 添加拦截器（为null时忽略）
         * @param interceptor 拦截器
         */
        fun addInterceptor(interceptor: Interceptor?): Builder {
            interceptor?.let {
                interceptors.add(it)
            }
            return this
        }

        /**
         * 设置开启返回日志
         * @param enabled true 记录请求返回的日志（默认false）
         */
        fun setRetryOnConnectionFailure(enabled: Boolean): Builder {
            // The value reaches setLogEnabled through build2; OkHttp's retry setting is not
            // affected.
            this.logEnabled = enabled
            return this
        }

        /**
         * 是否使用代理
         * @param enabled true 使用代理 （默认false）
         */
        fun setUseCache(enabled: Boolean): Builder {
            // The value reaches setProxyEnabled through build2; the 50 MiB cache is installed
            // either way.
            this.proxyEnabled = enabled
            return this
        }

        /**
         * 是否添加额外拦截器
         * @param enabled true 添加（默认false）
         */
        fun setFollowRedirects(enabled: Boolean): Builder {
            // The value reaches setInterceptorEnabled through build2; redirect handling is left at
            // OkHttp's default.
            this.interceptorEnabled = enabled
            return this
        }

        /**
         * Both values are passed unchecked to the dispatcher, so a value below 1 fails only when
         * build2 runs.
         */
        fun setMaxRequests(maxRequests: Int, maxRequestsPerHost: Int): Builder {
            this.maxRequests = maxRequests
            this.maxRequestsPerHost = maxRequestsPerHost
            return this
        }

        fun setTimeouts(connectTimeout: Long, readTimeout: Long, writeTimeout: Long): Builder {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
            this.writeTimeout = writeTimeout
            return this
        }

        fun setMoshi(moshi: Moshi): Builder {
            this.moshi = moshi
            return this
        }

        /**
         * Each call creates a new factory, OkHttpClient and Cache, so callers keep the result
         * rather than calling this repeatedly.
         */
        fun build2(): Retrofit {
            return RetrofitFactory().apply {
                setInterceptorEnabled(interceptorEnabled)
                setLogEnabled(logEnabled)
                setProxyEnabled(proxyEnabled)
            }
                    .create(context, url, moshi, dns, trustManager, cacheMaxAge, connectTimeout, readTimeout,
                            writeTimeout, maxRequests, maxRequestsPerHost, *interceptors.toTypedArray())
        }
    }
}
