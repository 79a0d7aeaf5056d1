/*
 * Moshi response envelope read through ApiResponse; a response counts as a success only when code
 * is exactly 200.
 */
package com.bralevex.library.baselibrary.http

import com.squareup.moshi.JsonClass
import com.bralevex.library.http.entity.ApiResponse

@JsonClass(generateAdapter = true)
data class HttpResult<T> (
    var code: Int?,
    var msg: String?,
    var data: T
) : ApiResponse<T> {
    override fun isSuccess(): Boolean {
        return code == 200
    }

    override fun readCode(): Int {
        // A missing code reads as -1.
        return code ?: -1
    }

    override fun readData(): T {
        return data
    }

    override fun readMsg(): String? {
        return msg
    }

}
