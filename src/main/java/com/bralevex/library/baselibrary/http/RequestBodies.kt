package com.bralevex.library.baselibrary.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class RequestBodies {
    companion object {
        val factory = Factory

        /**
         * map to RequestBody with the default JSON media type
         */
        fun defaultRequestBody(params: Map<String, *>): RequestBody = Factory.toRequestBody(params)
    }

    object Factory {
        /**
         * 默认json mediaType
         */
        val jsonMediaType : MediaType = "application/json;charset=UTF-8".toMediaType()

        private val postMediaType = "application/x-www-form-urlencoded;charset=UTF-8".toMediaType()

        /**
         * JSONObject转RequestBody
         */
        fun toRequestBody(json: JSONObject, mediaType: MediaType? = jsonMediaType) = json.toString().toRequestBody(mediaType)

        /**
         * map to RequestBody
         */
        fun toRequestBody(map: Map<String, *>, mediaType: MediaType? = jsonMediaType) : RequestBody {
            // Every value is put as it is, so {"a" to "1"} becomes {"a":"1"}; the body defaults
            // to the JSON media type, not form encoding.
            val json = JSONObject()
            map.forEach {
                json.put(it.key, it.value)
            }
            return toRequestBody(json, mediaType)
        }
    }
}
