/*
 * Subclasses Kotlin's internal PlatformImplementations so that addSuppressed goes straight to
 * Throwable.addSuppressed. The file-level suppression allows access to that internal class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bralevex.library.login.suppress

import kotlin.internal.PlatformImplementations

/**
 * suppress策略
 */
open class SuppressedStrategy : PlatformImplementations() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
