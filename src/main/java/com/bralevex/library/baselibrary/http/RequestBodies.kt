package com.bralevex.library.baselibrary.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class RequestBodies {
    companion object Factory {
        /**
         * 默认json mediaType
         */
        val jsonMediaType : MediaType = MediaType.f.b("application/json;charset=UTF-8")

        private val postMediaType = MediaType.f.b("application/x-www-form-urlencoded;charset=UTF-8")

        /**
         * JSONObject转RequestBody
         */
        fun JSONObject.toRequestBody(mediaType: MediaType? = jsonMediaType) = toString().toRequestBody(mediaType)

        /**
         * map to RequestBody
         */
        fun Map<String, String>.toRequestBody(mediaType: MediaType? = jsonMediaType) : RequestBody {
            // Every value is put as a string, so {"a" to "1"} becomes {"a":"1"}; the body defaults
            // to the JSON media type, not form encoding.
            val json = JSONObject()
            this.forEach {
                json.put(it.key, it.value)
            }
            return json.toRequestBody(mediaType)
        }
    }
}
