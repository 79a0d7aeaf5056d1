/*
 * trackPage only writes a debug log line tagged AgentTracker.
 */
package com.bralevex.library.login.tracker

import android.util.Log

/**
 * 页面访问统计；统计SDK未接入，只写入日志
 */
object AgentTracker {

    fun trackPage() {
        Log.d("AgentTracker", "trackPage")
    }
}
