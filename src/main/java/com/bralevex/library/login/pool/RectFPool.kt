/*
 * Reuses RectF objects. acquire makes a new RectF when the pool is empty, and release empties each
 * rect before pooling it.
 */
package com.bralevex.library.login.pool

import android.graphics.RectF
import androidx.core.util.Pools

/**
 * RectF对象池
 */
class RectFPool(size: Int) {

    private val pool = Pools.SimplePool<RectF>(size)

    fun acquire(): RectF = pool.acquire() ?: RectF()

    fun release(rect: RectF) {
        rect.setEmpty()
        pool.release(rect)
    }
}
