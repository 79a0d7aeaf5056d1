/*
 * Turns an OkHttp Request into a flat string map: headers are copied first, then parameters from
 * either the body or the query string are parsed on top, replacing any header of the same name.
 * Text that parses as JSON is flattened one level; anything else is read as &-separated key=value
 * pairs. getRequestParams is the only public entry, and everything else in the companion serves
 * it.
 */
package com.bralevex.library.login.network

import android.text.TextUtils
import android.util.ArrayMap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URLDecoder

class RequestParams {

    companion object Parser2 {
        /**
         * 合并请求参数
         */
        private fun mergeParams(
            params: MutableMap<String, String>,
            queryParams: String,
            body: String
        ): MutableMap<String, String> {
            // body优先queryParams
            if (!TextUtils.isEmpty(body)) {
                if (isJson(body)) {
                    parseJsonBody(params, body)
                } else {
                    parseFormParams(params, body)
                }
                // Returning here skips the query string completely, even when the body yields no
                // entries, such as a JSON array body.
                return params
            }
            if (!TextUtils.isEmpty(queryParams)) {
                if (isJson(queryParams)) {
                    parseJsonBody(params, queryParams)
                } else {
                    parseFormParams(params, queryParams)
                }
            }
            return params
        }

        private fun headersToMap(request: Request): MutableMap<String, String> {
            val params = ArrayMap<String, String>()
            val headers = request.headers
            if (headers.size > 0) {
                // headers[key] returns the last value for a name, so a repeated header keeps only
                // its final value.
                for (key in headers.names()) {
                    val value = headers[key]
                    if (value != null) {
                        params[key] = value
                    }
                }
            }
            return params
        }

        /**
         * json特殊字符转义
         */
        private fun escapeString(origin: String): String {
            var result = origin
            // Backslash is replaced first so the backslashes added for quotes, newlines and tabs
            // are not doubled again; e.g. a"b\c becomes a\"b\\c.
            escapePairs.forEach {
                if (result.indexOf(it.first) != -1) {
                    result = result.replace(it.first, it.second)
                }
            }
            return result
        }

        /**
         * 解析 body 数据
         *
         * @param body body
         * @return body 字符串
         */
        private fun readBody(body: RequestBody?): String {
            var data = ""
            if (body == null) {
                return data
            }
            try {
                // Serialises the body into an in-memory buffer and decodes it as UTF-8; an
                // IOException leaves the result empty, which mergeParams treats as no body.
                Buffer().use { buffer ->
                    body.writeTo(buffer)
                    data = buffer.readUtf8()
                    return data
                }
            } catch (ignored: IOException) {
            }
            return data
        }

        private fun parseFormParams(params: MutableMap<String, String>, originParams: String): MutableMap<String, String> {
            if (!TextUtils.isEmpty(originParams)) {
                // Example: "a=1&b=x%3Dy&c" gives a=1, b=x=y and c with an empty value, because
                // splitting stops at the first = and a missing = means empty.
                val paramArray = originParams.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (param in paramArray) {
                    if (param.isEmpty()) continue
                    val entry = param.split("=", limit = 2).toTypedArray()
                    val value = if (entry.size == 2) entry[1] else ""
                    // Only values are URL-decoded, so + becomes a space; a malformed percent
                    // escape keeps the raw value, and a repeated key keeps its last value.
                    params[entry[0]] = try {
                        URLDecoder.decode(value, "UTF-8")
                    } catch (e: IllegalArgumentException) {
                        value
                    }
                }
            }
            return params
        }

        private fun isJson(data: String): Boolean {
            try {
                // Accepts text org.json can parse as an object or an array, so an array passes
                // here although parseJsonBody only reads objects.
                JSONObject(data)
            } catch (e: JSONException) {
                try {
                    JSONArray(data)
                } catch (e1: JSONException) {
                    return false
                }
            }
            return true
        }


        private fun getQueryString(url: HttpUrl): String {
            // A URL without a query yields an empty string, which mergeParams skips.
            return url.query ?: ""
        }

        fun getRequestParams(request: Request): Map<String, String> {
            val queryString = getQueryString(request.url)
            val body = readBody(request.body)
            val headers = headersToMap(request)

            return mergeParams(headers, queryString, body)
        }

        /**
         * 解析body参数
         */
        private fun parseJsonBody(
            params: MutableMap<String, String>,
            body: String
        ): MutableMap<String, String> {
            try {
                val jsonElement = JsonParser.parseString(body)
                // asJsonObject throws for a top-level array or primitive, and the catch below then
                // returns params unchanged.
                val entrySet = jsonElement.asJsonObject.entrySet()
                for (entry in entrySet) {
                    val value = entry.value
                    // Nested objects and arrays are kept as compact JSON text, primitives are
                    // escaped with escapePairs, and a JSON null becomes the text null; e.g.
                    // {"n":1,"o":{"k":2}} gives n=1 and o={"k":2}.
                    val escapeValue = when (value) {
                        is JsonObject -> {
                            value.toString()
                        }
                        is JsonArray -> {
                            value.toString()
                        }
                        is JsonPrimitive -> {
                            escapeString(value.asString)
                        }
                        else -> {
                            value.toString()
                        }
                    }
                    params[entry.key] = escapeValue
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return params
        }

        private val escapePairs: Array<Pair<String, String>> = arrayOf(
            // 反斜杠
            Pair("\\", "\\\\"),
            // 换行
            Pair("\n", "\\n"),
            // tab
            Pair("\t", "\\t"),
            // 双引号
            Pair("\"", "\\\"")
        )
    }
}
