/*
 * Makes threads named with the prefix plus a counter that starts at 1 for each factory, so the
 * first one is TaskPool-1.
 */
package com.bralevex.library.login.pool

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 以指定前缀命名线程的ThreadFactory
 */
class NamedThreadFactory(private val prefix: String) : ThreadFactory {

    private val count = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        return Thread(r, "$prefix-${count.getAndIncrement()}")
    }
}
