/*
 * Keeps the last registered activity only weakly, so homeActivity returns null before any register
 * call or once that activity is collected.
 */
package com.bralevex.library.login.registry

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 记录首页Activity
 */
object ActivityRegistry {

    private var home: WeakReference<Activity>? = null

    fun register(activity: Activity, extra: Any?) {
        home = WeakReference(activity)
    }

    fun homeActivity(): Activity? = home?.get()
}
