/*
 * Sends each message to android.util.Log at debug, error, info, verbose or warning level, but only
 * while DEBUG is true. Each one-argument overload supplies the fixed NETTY tag and passes the
 * message to the two-argument form, so the flag is checked in one place per level.
 */
package com.bralevex.library.netty.util

import android.util.Log
import androidx.annotation.Keep

@Keep
object LogUtil {
    private const val TAG = "NETTY"
    /**
     * Starts false, so nothing is logged until a caller sets it.
     */
    var DEBUG = false

    fun d(tag: String, message: String) {
        if (DEBUG) {
            Log.d(tag, message)
        }
    }

    fun e(tag: String, message: String) {
        if (DEBUG) {
            Log.e(tag, message)
        }
    }

    fun i(tag: String, message: String) {
        if (DEBUG) {
            Log.i(tag, message)
        }
    }

    fun v(tag: String, message: String) {
        if (DEBUG) {
            Log.v(tag, message)
        }
    }

    fun w(tag: String, message: String) {
        if (DEBUG) {
            Log.w(tag, message)
        }
    }

    fun d(message: String) {
        d(TAG, message)
    }

    fun e(message: String) {
        e(TAG, message)
    }

    fun i(message: String) {
        i(TAG, message)
    }

    fun v(message: String) {
        v(TAG, message)
    }

    fun w(message: String) {
        w(TAG, message)
    }
}
