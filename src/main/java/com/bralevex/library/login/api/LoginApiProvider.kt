/*
 * Builds the LoginApi Retrofit service once, on the first getLoginApi call, and hands that same
 * service to every later caller through the lazy instance.
 */
package com.bralevex.library.login.api

import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.config.EnvConfig
import com.bralevex.library.login.interceptor.ErrorLoggingInterceptor
import com.bralevex.library.login.interceptor.SignatureInterceptor
import com.bralevex.library.login.network3.RetrofitFactory

/** 登录接口的单例提供者
 */
class LoginApiProvider private constructor() {

    @Volatile
    private var loginApi: LoginApi? = null

    fun getLoginApi(): LoginApi {
        return loginApi ?: synchronized(this) {
            // Re-checks under the lock so threads that raced past the first null check build only
            // one service.
            loginApi?.let { return it }
            val builder = RetrofitFactory.Builder(BaseApplication.instance, EnvConfig.baseUrl)
            // By the Builder's code, setRetryOnConnectionFailure(false) keeps logging off,
            // setUseCache(false) keeps the proxy off and setFollowRedirects(true) adds
            // ExtraInterceptor.
            builder.addInterceptor(SignatureInterceptor())
                    .addInterceptor(ErrorLoggingInterceptor())
                    .setMaxRequests(64, 32)
                    .setTimeouts(5, 5, 5)
                    .setFollowRedirects(true)
                    .setUseCache(false)
                    .setRetryOnConnectionFailure(false)
            builder.build2().create(LoginApi::class.java).also { loginApi = it }
        }
    }

    companion object {
        val instance: LoginApiProvider by lazy {
            LoginApiProvider()
        }
    }
}
