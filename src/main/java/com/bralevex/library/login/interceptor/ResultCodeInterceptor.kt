/*
 * Reads every response body as text, tries to parse it as an HttpResult envelope, and turns
 * certain business codes into a thrown CodeFilterException after posting an EventBus event. Codes
 * 999 and 998 both post TokenExpiredEvent, with needNewToken true and false respectively. Code
 * 111111 posts LoginRequiredEvent, but only when the URL contains none of the excluded paths.
 * Because reading the body consumes it, a new body is built from the same text and content type,
 * so callers further down can still read it.
 */
package com.bralevex.library.login.interceptor

import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.CodeFilterException
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.login.util.LoginRequiredEvent
import com.bralevex.library.util.json.MoshiFactory
import com.squareup.moshi.Types
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.greenrobot.eventbus.EventBus

/**
 * 验证过滤器 <br/>
 */
class ResultCodeInterceptor : Interceptor {

    /**
     * Matched as substrings of the whole URL. For example, ".../api/v1/config?x=1" matches, so a
     * 111111 code from that URL passes through with no event and no exception.
     */
    private val excludedPaths = arrayOf("v1/config")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val body = response.body
        val contentType = body?.contentType()
        // Consumes the original body. A missing body is treated as an empty string, which then
        // fails to parse and leaves the response unfiltered.
        val result = body?.string() ?: ""
        val e = filterResult(request.url, result)
        // Throwing here means the caller never receives this response, only the exception.
        if (e != null) throw e
        val newBody: ResponseBody?
        newBody = result.toResponseBody(contentType)
        return response.newBuilder().body(newBody).build()
    }

    private fun filterResult(url: HttpUrl, body: String): CodeFilterException? {
        var e: CodeFilterException? = null
        try {
            // Parsed as HttpResult<Any> because only the envelope's code and msg are inspected.
            val type = Types.newParameterizedType(HttpResult::class.java, Any::class.java)
            val adapter = MoshiFactory.build().adapter<HttpResult<*>>(type)
            val result = adapter.fromJson(body)
            result?.run {
                if (code == 999) {
                    postTokenExpired(true, msg)
                    e = CodeFilterException(code, msg)
                } else if (code == 998) {
                    postTokenExpired(false, msg)
                    e = CodeFilterException(code, msg)
                } else if (code == 111111 && isProtectedUrl(url)) {
                    postLoginRequired()
                    e = CodeFilterException(code, msg)
                }
            }
        } catch (ex: Exception) {
            // On any parse failure e stays null, and the response is passed through unchanged.
            ex.printStackTrace()
        }

        return e
    }

    private fun postTokenExpired(needNewToken: Boolean, msg: String?) {
        EventBus.getDefault().post(TokenExpiredEvent(needNewToken, msg))
    }

    private fun postLoginRequired() {
        EventBus.getDefault().post(LoginRequiredEvent())
    }

    /**
     * Returns false at the first excluded path found in the URL, and true when none match.
     */
    private fun isProtectedUrl(url: HttpUrl): Boolean {
        for (record in excludedPaths) {
            if (url.toString().contains(record)) return false
        }
        return true
    }
}
