package com.bralevex.library.login.viewmodel

import io.reactivex.functions.Function

/** Turns elapsed seconds into remaining seconds. */
object CountdownMapper : Function<Long, Long> {
    /**
     * Example: elapsed 0 gives 60, and elapsed 60 gives 0.
     */
    override fun apply(t: Long): Long {
        return 60L.minus(t)
    }
}
