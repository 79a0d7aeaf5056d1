package com.bralevex.library.http.interceptor.log

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Debug logging of HTTP requests and replies (bodies included).
 */
class HttpLogInterceptor {
    class Builder {
        fun build(): Interceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }
}
