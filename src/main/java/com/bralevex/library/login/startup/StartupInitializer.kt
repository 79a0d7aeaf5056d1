/*
 * init only sets a volatile flag that any thread can read.
 */
package com.bralevex.library.login.startup

/**
 * 首页启动时的延迟初始化入口；当前没有需要延迟初始化的组件
 */
object StartupInitializer {

    @Volatile
    var initialized = false
        private set

    fun init() {
        initialized = true
    }
}
