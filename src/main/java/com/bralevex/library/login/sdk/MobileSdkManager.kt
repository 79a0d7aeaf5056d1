/*
 * Lazily created singleton whose initSdk only records that it ran. Repeated calls return early.
 */
package com.bralevex.library.login.sdk

/**
 * 启动页初始化第三方SDK的入口；当前版本没有需要在启动页初始化的SDK
 */
class MobileSdkManager private constructor() {

    private var initialized = false

    fun initSdk() {
        if (initialized) {
            return
        }
        initialized = true
    }

    companion object {
        @JvmStatic
        val instance: MobileSdkManager by lazy { MobileSdkManager() }
    }
}
