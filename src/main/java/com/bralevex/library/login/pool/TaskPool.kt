/*
 * Runs background tasks on one ThreadPoolExecutor that is created lazily and has an unbounded
 * queue. Idle threads, core ones included, may end after 60 s. setSize and execute do nothing
 * before init or after shutdown.
 */
package com.bralevex.library.login.pool

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 执行后台任务的线程池；init()之后可用setSize()调整线程数
 */
class TaskPool {

    private var executor: ThreadPoolExecutor? = null

    fun init() {
        if (executor == null) {
            executor = ThreadPoolExecutor(
                DEFAULT_SIZE, DEFAULT_SIZE, 60L, TimeUnit.SECONDS,
                LinkedBlockingQueue(), NamedThreadFactory("TaskPool")
            ).apply { allowCoreThreadTimeOut(true) }
        }
    }

    fun setSize(size: Int) {
        val e = executor ?: return
        if (size <= 0) {
            return
        }
        // Growing raises the maximum first, and shrinking lowers the core first. This keeps core
        // from ever exceeding maximum in between, which ThreadPoolExecutor rejects with
        // IllegalArgumentException. For example, going from 1 to 4 sets max to 4 and then core to
        // 4.
        if (size >= e.maximumPoolSize) {
            e.maximumPoolSize = size
            e.corePoolSize = size
        } else {
            e.corePoolSize = size
            e.maximumPoolSize = size
        }
    }

    fun execute(task: Runnable) {
        val e = executor ?: return
        if (!e.isShutdown) {
            e.execute(task)
        }
    }

    fun shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones. Clearing the field lets a
        // later init build a fresh executor.
        executor?.shutdownNow()
        executor = null
    }

    companion object {
        private const val DEFAULT_SIZE = 1
    }
}
