/*
 * Rebuilds each outgoing request with a fixed set of app and device headers from ParamConfig, plus
 * the session's uid and token when they are non-empty and a timestamp from ServerClock. The
 * request is then signed. The sign header is computed last, from RequestParams over a request that
 * already carries every other header. header() replaces existing values, so any same-named header
 * already on the request is overwritten.
 */
package com.bralevex.library.login.interceptor

import com.torsavio.module.basecommon.config.ParamConfig
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.sign.SignUtil
import com.bralevex.library.login.network.RequestParams
import com.bralevex.library.login.network.ServerClock
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * <p>
 * 给所有请求添加签名的拦截器
 *
 */
class SignatureInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = addCommonParams(chain.request())
        return chain.proceed(builder.build())
    }

    private fun addCommonParams(original: Request): Request.Builder {
        val builder = original.newBuilder()//构造请求
        builder.header("appId", ParamConfig.appId)
                .header("brandNo", ParamConfig.brandNo)
                .header("appBuild", ParamConfig.versionCode.toString())
                .header("appVersion", ParamConfig.versionName)
                .header("deviceId", ParamConfig.deviceId)
                .header("phoneType", ParamConfig.phoneType)
                .header("phoneRelease", ParamConfig.phoneRelease)
                .header("phoneBrand", ParamConfig.brand)
                .header("phoneModel", ParamConfig.model)

        val user = SessionState.getInstance().getUser()
        // An empty uid or token is left off the request rather than sent as an empty header.
        if (user.uid.isNotEmpty()) {
            builder.header("uid", user.uid)
        }

        if (user.token.isNotEmpty()) {
            builder.header("token", user.token)
        }

        builder.header("timestamp", ServerClock.getInstance().currentTime().toString())

        // 计算sign头
        val data = RequestParams.getRequestParams(builder.build())
        // Must stay after every other header is set. A header added after this point would not be
        // included in the data the sign is computed from.
        val sign = SignUtil.sign(data)
        builder.header("sign", sign)
        // Returns the builder, not a request, and intercept builds the final request from it.
        return builder
    }
}
