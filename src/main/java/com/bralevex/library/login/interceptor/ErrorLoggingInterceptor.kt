/*
 * Times each request and, when the call fails with a socket timeout or a Retrofit HttpException,
 * sends a multi-line text report through ErrorReporter before rethrowing the same exception. The
 * report holds the server-clock date, the session city info, the elapsed milliseconds, the
 * exception name and message, and the URL, headers, method and body of the request. Header values
 * named in maskedHeaders are replaced before the headers are printed. Any other exception is
 * rethrown without a report.
 */
package com.bralevex.library.login.interceptor

import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.network.ServerClock
import com.bralevex.library.login.report.ErrorReporter
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//自定义拦截器
class ErrorLoggingInterceptor : Interceptor {

    /**
     * Header names whose values are written as "***" in the report. OkHttp header lookup ignores
     * case, so "Token" is matched as well.
     */
    private val maskedHeaders = listOf("token")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.currentTimeMillis()
        try {
            return chain.proceed(request)
        } catch (e: Exception) {
            // Elapsed time is only measured on failure. For example, a start of 1000 and an end of
            // 31000 gives "30000ms" in the report.
            val endTime = System.currentTimeMillis()
            if (e is SocketTimeoutException || e is HttpException) {
                logRequestError(e, endTime - startTime, request)
            }
            // The original exception is always rethrown, so the report never swallows or replaces
            // the failure the caller sees.
            throw e
        }
    }

    private fun logRequestError(e: Exception, time: Long, request: Request) {
        val exception = e.javaClass.simpleName
        val date = getNetTime()
        // Every field line ends with "\n\r". The URL, headers, method and body each start on their
        // own line after their label.
        val remark = "日期: ${date}\n\r" +
                "CityCode: ${getCityInfo()}\n\r" +
                "耗时: ${time}ms\n\r" +
                "Exception: ${e.javaClass.simpleName}\n\r" +
                "Message: ${e.message}\n\r" +
                "=================\n\r" +
                "Url:\n\r${request.url}\n\r" +
                "Headers:\n\r${headersToString(request.headers)}\n\r" +
                "Method:\n\r${request.method}\n\r" +
                "Body:\n\r${bodyToString(request.body)}\n\r"

        ErrorReporter.sendAndroid(exception, listOf(remark), "")
    }

    private fun headersToString(headers: Headers): String {
        val builder = headers.newBuilder()
        for (name in maskedHeaders) {
            // Only headers that are present are masked, so no "token" header is added to the
            // printed copy. set replaces every value under that name.
            if (headers[name] != null) builder.set(name, "***")
        }
        return builder.build().toString()
    }

    private fun getNetTime(): String {
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // If the server clock or the formatting throws, the report falls back to the raw local
            // epoch milliseconds as a string.
            simpleDateFormat.format(Date(ServerClock.getInstance().currentTime()))
        } catch (e: Exception) {
            "${System.currentTimeMillis()}"
        }
    }

    private fun getCityInfo(): String {
        // Gives the city name and city code joined with no separator, or an empty string when the
        // session has no location.
        return SessionState.getInstance().getLocation()?.let {
            "${it.city}${it.cityCode}"
        } ?: ""
    }

    private fun bodyToString(body: RequestBody?): String {
        return try {
            // Copies the body into a throwaway buffer that use closes afterwards. A null body or
            // an IOException while writing both give an empty string.
            Buffer().use { buffer ->
                body?.let {
                    it.writeTo(buffer)
                    buffer.readUtf8()
                } ?: ""
            }
        } catch (e: IOException) {
            "";
        }
    }
}
