package com.bralevex.library.login.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs background jobs (error reports) one after another on a single worker thread.
 */
class TaskExecutor private constructor() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "TaskExecutor").apply { isDaemon = true }
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { TaskExecutor() }

        @JvmStatic
        fun getInstance(): TaskExecutor = instance
    }
}
