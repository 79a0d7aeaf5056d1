/*
 * Copies each outgoing request and adds a "token" header taken from the current session user, then
 * passes the copy down the chain.
 */
package com.torsavio.module.basecommon.http.file

import com.bralevex.library.login.session.SessionState
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
            .withToken()

        return chain.proceed(request.build())
    }

    private fun Request.withToken(): Request.Builder {
        val builder = this.newBuilder()
        var token = SessionState.getInstance().getUser()?.token ?: ""
        if (token.isNotEmpty()) {
            // A missing user or an empty token adds no header, and the request goes through
            // unchanged.
            builder.addHeader("token", token)
        }

        return builder
    }
}
