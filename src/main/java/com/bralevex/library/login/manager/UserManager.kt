/*
 * Keeps three device-check flags in memory, and reads messages, work status and common config from
 * SessionState on each call, holding no copy of them. One lazily created instance serves all
 * callers.
 */
package com.bralevex.library.login.manager

import com.torsavio.module.basecommon.entity.CommonConfigEntity
import com.torsavio.module.basecommon.entity.NewMessageEntity
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.session.SessionState

/**
 * 首页使用的会话门面：设备安全标记（模拟器、Xposed、Root）以及会话中的消息、听单状态和配置
 */
class UserManager private constructor() {

    /**
     * Volatile, so a flag set on one thread is seen by reads on any other; each flag is false
     * until set and is kept only in memory.
     */
    @Volatile
    private var emulator = false

    @Volatile
    private var xposed = false

    @Volatile
    private var root = false

    fun setEmulator(value: Boolean) {
        emulator = value
    }

    fun isEmulator(): Boolean = emulator

    fun setXposed(value: Boolean) {
        xposed = value
    }

    fun isXposed(): Boolean = xposed

    fun setRoot(value: Boolean) {
        root = value
    }

    fun isRoot(): Boolean = root

    fun getMessageState(): NewMessageEntity = SessionState.getInstance().getNewMessage()

    fun getCurrentWorkStatus(): UserEntity.WorkStatus = SessionState.getInstance().getWorkStatus()

    fun getAppConfig(): CommonConfigEntity = SessionState.getInstance().getCommonConfig()

    fun onHomeCreated() {
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { UserManager() }

        @JvmStatic
        fun getInstance(): UserManager = instance
    }
}
