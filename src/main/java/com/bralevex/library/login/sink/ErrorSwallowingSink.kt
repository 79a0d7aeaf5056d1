/*
 * Wraps an okio Sink so the first IOException from write, flush or close goes to onException
 * instead of being thrown. After that, every call does nothing, except that write still skips
 * byteCount bytes from the source so the caller sees them as consumed.
 */
package com.bralevex.library.login.sink

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

open class ErrorSwallowingSink constructor(delegate: Sink, private val onException: (e: IOException) -> Unit) : ForwardingSink(delegate) {
    private var failed: Boolean = false

    override fun close() {
        if (failed) return
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
