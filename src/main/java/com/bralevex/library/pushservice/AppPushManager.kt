/*
 * Wraps the GeTui PushManager singleton so the app can start the push service, switch it on or
 * off, and bind or unbind an alias. Each call passes its Context straight through to the SDK.
 */
package com.bralevex.library.pushservice

import android.content.Context
import androidx.annotation.Keep
import com.igexin.sdk.PushManager

@Keep
object AppPushManager {

    /**
     * After initialising, push is switched on whenever the SDK reports it off, so this call
     * re-enables push that was turned off.
     */
    fun initializeGeTuiPush(context: Context) {
        PushManager.getInstance().initialize(context)
        if (!PushManager.getInstance().isPushTurnedOn(context)) {
            turnOnPush(context)
        }
    }

    private fun setDebugLogger(context: Context) {
        PushManager.getInstance().setDebugLogger(context, PushLogger)

    }

    fun bindAlias(context: Context, alias : String) {
        PushManager.getInstance().bindAlias(context, alias)
    }

    fun unBindAlias(context: Context, alias : String) {
        PushManager.getInstance().unBindAlias(context, alias, false)
    }

    fun turnOffPush(context: Context) {
        PushManager.getInstance().turnOffPush(context)
    }

    fun turnOnPush(context: Context) {
        PushManager.getInstance().turnOnPush(context)
    }

    fun setUserAccount(context: Context, userAccount: String) {
    }

    fun unsetUserAccount(context: Context, userAccount: String) {
    }
}
