package com.torsavio.module.basecommon.base

import android.app.Application
import android.content.Context

/**
 * Base of the app's Application: keeps the running instance so code without a Context can reach it.
 * Callers use several spellings for the same instance; the companion answers all of them.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(com.bralevex.library.login.activity2.ActivityStackManager)
    }

    companion object {
        /** Java reads this as the static field `BaseApplication.instance`. */
        @get:JvmName("instanceProperty")
        lateinit var instance: BaseApplication

        val sApplication: BaseApplication get() = instance
        val app: BaseApplication get() = instance
        val appContext: Context get() = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun get(): BaseApplication = instance

        @JvmStatic
        fun getInstance(): BaseApplication = instance
    }
}
