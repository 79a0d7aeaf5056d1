package com.bralevex.library.login.extra

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 额外拦截器: RetrofitFactory adds it when enabled. No extra header or rewrite is configured for
 * this app, so the request goes on unchanged.
 */
class ExtraInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
