/*
 * Sends log messages to Android logcat under one fixed tag at error, debug or info level, and
 * prefixes only error messages with a marker.
 */
package com.bralevex.library.login.logger

import android.util.Log
import com.bralevex.library.login.logging.Logger2

/**
 * android plantform logger
 */
class AndroidLogger : Logger2 {

    private val tag = "KOIN"

    override fun error(msg: String) {
        Log.e(tag, "[ERROR] - $msg")
    }

    override fun debug(msg: String) {
        Log.d(tag, msg)
    }

    override fun info(msg: String) {
        Log.i(tag, msg)
    }
}
