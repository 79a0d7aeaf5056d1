package com.bralevex.library.baselibrary.http

import java.io.IOException

/**
 * A reply whose code the client filters out (token expired, login required): thrown from an
 * interceptor, so it reaches the caller's onError.
 */
class CodeFilterException(val code: Int?, val msg: String?) : IOException(msg)
