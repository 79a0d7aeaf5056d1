/*
 * Reuses Matrix objects: acquire takes a pooled one or makes a new one, and release resets it
 * before pooling.
 */
package com.bralevex.library.login.pool

import android.graphics.Matrix
import androidx.core.util.Pools

/**
 * Matrix对象池
 */
class MatrixPool(size: Int) {

    private val pool = Pools.SimplePool<Matrix>(size)

    fun acquire(): Matrix = pool.acquire() ?: Matrix()

    fun release(matrix: Matrix) {
        matrix.reset()
        pool.release(matrix)
    }
}
