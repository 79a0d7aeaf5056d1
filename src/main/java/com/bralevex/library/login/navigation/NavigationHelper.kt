/*
 * Leaves the login screens for the home or register route through ARouter, discarding the existing
 * activity stack. The two methods differ only in route path; each builds the same flag set and
 * hands the calling activity to navigation so the callback can finish it.
 */
package com.bralevex.library.login.navigation

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter as Router

object NavigationHelper {
    
    fun navigateToHome(activity: Activity) {
        // withFlags replaces any earlier flags and each addFlags ORs one more in, so the target
        // starts a new task with the old one cleared.
        Router.getInstance().build("/app/home")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(activity, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {}
                override fun onLost(postcard: Postcard?) {}
                // The caller finishes only once the route is reached; if the route is lost or
                // interrupted it stays open.
                override fun onArrival(postcard: Postcard?) {
                    activity.finish()
                }
                override fun onInterrupt(postcard: Postcard?) {}
            })
    }
    
    fun navigateToRegister(activity: Activity) {
        Router.getInstance().build("/app/register")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(activity, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {}
                override fun onLost(postcard: Postcard?) {}
                override fun onArrival(postcard: Postcard?) {
                    activity.finish()
                }
                override fun onInterrupt(postcard: Postcard?) {}
            })
    }
}
