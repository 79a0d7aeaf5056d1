package com.bralevex.library.http.entity

/**
 * The failure of a request that got no usable reply (network or parse error): code, message and cause.
 */
class ApiError(val code: Int, val message: String?, val throwable: Throwable?)

typealias RequestFailure = ApiError
