package com.bralevex.library.http.entity

/**
 * The server answered with a code other than success.
 */
class VenusApiException(val code: Int, val msg: String?) : Exception(msg)
