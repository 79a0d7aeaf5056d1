/*
 * Sends push messages through NettyProtoBufClient in up to three attempts, keeping at most one
 * scheduled future per message id. send schedules attempt 1 on a shared scheduled pool after 5 ms.
 * The RetryTask hands a RetrySendTask to the client's pool, and a failed result schedules the next
 * attempt until the third failure reaches the callback. pendingFutures lets a new send or
 * cancelAll cancel work that has not yet been handed off.
 */
package com.bralevex.library.login.reliablesend

import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.login.pool.NamedThreadFactory
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RetrySender private constructor() {
    private val pendingFutures = ConcurrentHashMap<String, ScheduledFuture<*>>()
    private val runningFuture = ThreadLocal<ScheduledFuture<*>>()

    companion object {
        // Twice the processor count; the pool is created inside the lazy initializer, so executor
        // is set before the first instance is returned.
        private val poolSize = Runtime.getRuntime().availableProcessors() * 2
        @get:JvmName("lazyInstance")
        private val instance by lazy {
            executor = Executors.newScheduledThreadPool(poolSize, NamedThreadFactory("CacheManager"))
            RetrySender()
        }

        fun getInstance(): RetrySender {
            return instance
        }

        private lateinit var executor: ScheduledExecutorService
    }

    fun send(message: PushMessage, callback: NettyMsgSendCallback?) {
        scheduleSend(message, 1, callback)
    }

    /**
     * Interrupts and drops only futures still in the map; work already handed to the client's pool
     * is out of reach.
     */
    fun cancelAll() {
        pendingFutures.values.forEach { it.cancel(true) }
        pendingFutures.clear()
    }

    private fun scheduleSend(message: PushMessage, attempt: Int, callback: NettyMsgSendCallback?) {
        // 取消重复任务
        if (pendingFutures.containsKey(message.messageId)) {
            pendingFutures[message.messageId]?.cancel(true)
        }
        val future = RetryTask(message, attempt, callback)
        val result = executor.schedule(future, 5, TimeUnit.MILLISECONDS)
        // The task keeps its own future so that executeSend later removes exactly this entry and
        // not one added by a later scheduleSend.
        future.scheduled = result
        pendingFutures[message.messageId] = result
    }

    private fun executeSend(message: PushMessage, attempt: Int, callback: NettyMsgSendCallback?) {
        try {
            NettyProtoBufClient.INSTANCE.mPoolFactory?.execute(
                RetrySendTask(
                    message,
                    callback,
                    attempt
                )
            ) ?: callback?.mResultAction?.invoke(false, null)
        } catch (e: OutOfMemoryError) {
            callback?.mResultAction?.invoke(false, null)
        } catch (e: Exception) {
            callback?.mResultAction?.invoke(false, null)
        } finally {
            // This task's own future is removed once handed off. If mPoolFactory is null or
            // execute throws, nothing is sent and the callback is told of the failure.
            runningFuture.get()?.let { pendingFutures.remove(message.messageId, it) }
        }
    }

    private inner class RetryTask(
        private val message: PushMessage,
        private val attempt: Int,
        private val callback: NettyMsgSendCallback?
    ) : Runnable {
        /**
         * Volatile because it is written on the scheduling thread and read on the pool thread that
         * runs the task.
         */
        @Volatile
        var scheduled: ScheduledFuture<*>? = null

        override fun run() {
            // Passes this task's future to executeSend through a ThreadLocal, which is cleared
            // afterwards because pool threads are reused.
            runningFuture.set(scheduled)
            try {
                executeSend(message, attempt, callback)
            } finally {
                runningFuture.remove()
            }
        }
    }

    private inner class RetrySendTask(
        private val message: PushMessage,
        private val callback: NettyMsgSendCallback?,
        private val attempt: Int
    ) : Runnable {
        override fun run() {
            NettyProtoBufClient.INSTANCE.sendMsg(message, false) {
                onResult { success, error ->
                    if (success) {
                        callback?.mResultAction?.invoke(success, null)
                    } else {
                        // Example: failures at attempts 1 and 2 schedule attempts 2 and 3; a
                        // failure at attempt 3 reports the error, so at most three sends occur per
                        // message.
                        if (attempt < 3) {
                            scheduleSend(message, attempt + 1, callback)
                        } else {
                            callback?.mResultAction?.invoke(success, error)
                        }
                    }
                }
            }
        }
    }
}
