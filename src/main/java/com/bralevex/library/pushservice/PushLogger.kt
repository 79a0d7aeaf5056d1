/*
 * Receives GeTui SDK log text and writes it to Logcat at info level under PUSH_LOG.
 */
package com.bralevex.library.pushservice

import android.util.Log
import com.igexin.sdk.IUserLoggerInterface

internal object PushLogger : IUserLoggerInterface {

    override fun log(text: String?) {
        Log.i("PUSH_LOG", text)
    }
}
