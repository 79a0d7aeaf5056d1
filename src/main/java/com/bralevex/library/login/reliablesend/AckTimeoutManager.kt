/*
 * Tracks messages that await an acknowledgement and completes each callback at most once: with
 * success when ackReceived is called, or with a NettyAckException after 5 seconds. Each
 * registration stores its callback together with its own Timer in pendingCallbacks. completeAck
 * removes the entry atomically, so whichever of the ack or the timeout removes it first wins and
 * the other finds nothing.
 */
package com.bralevex.library.login.reliablesend

import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.exception.NettyAckException
import com.bralevex.library.netty.util.LogUtil
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class AckTimeoutManager private constructor() {
    private val pendingCallbacks =
        ConcurrentHashMap<String, Pair<NettyMsgSendCallback, AckTimer>>()

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { AckTimeoutManager() }
        fun getInstance(): AckTimeoutManager = instance
    }


    private fun onAckTimeout(messageId: String) {
        LogUtil.i("ack timeout : $messageId")
        // 可通过 messageId 查找到关联请求并处理
        completeAck(messageId, false)
    }

    /**
     * A null callback registers nothing. Registering an id again cancels the earlier timer and
     * replaces the entry, so the earlier callback is never invoked.
     */
    fun registerAck(messageId: String, callback: NettyMsgSendCallback?) {
        if (callback!=null){
            //can not be duplicate
            if (pendingCallbacks.containsKey(messageId)) {
                pendingCallbacks[messageId]?.second?.cancel()
            }
            val timer = AckTimer(messageId)
            pendingCallbacks[messageId] = Pair(callback, timer)
        }

    }

    private fun completeAck(messageId: String, success: Boolean) {
        pendingCallbacks.remove(messageId)?.let { entry ->
            // 执行用户定义的处理函数
            // 调用回调函数并传递参数
            invokeCallback(success, entry.first)
            // 取消定时器并移除请求
            entry.second.cancel()
        }
    }


    // 回调处理
    fun ackReceived(messageId: String) {
        completeAck(messageId, true)
    }

    // 清理所有挂起请求
    fun clearAll() {
        // Cancels every timer without invoking any callback, so pending senders receive no result.
        pendingCallbacks.values.forEach { it.second.cancel() }
        pendingCallbacks.clear()
    }

    /**
     * Each AckTimer starts its own Timer thread and schedules one timeout task 5000 ms after
     * construction; cancel stops both the task and that thread.
     */
    private inner class AckTimer(messageId: String) : Timer() {
        private val timeoutTask = AckTimeoutTask(messageId)

        init {
            schedule(timeoutTask, 5000) // 5秒超时
        }

        override fun cancel() {
            timeoutTask.cancel()
            super.cancel()
        }
    }

    private inner class AckTimeoutTask(private val messageId: String) : TimerTask() {
        override fun run() {
            onAckTimeout(messageId)
        }
    }

    private fun invokeCallback(success: Boolean, callback: NettyMsgSendCallback) {
        if (success) {
            callback.mResultAction?.invoke(true, null)
        } else {
            callback.mResultAction?.invoke(false, NettyAckException())
        }
    }
}
