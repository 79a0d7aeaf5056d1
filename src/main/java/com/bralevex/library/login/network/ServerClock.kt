/*
 * Estimates server time by storing the offset between a server timestamp and the monotonic
 * elapsedRealtime clock. Until the first sync, it returns device wall-clock time.
 */
package com.bralevex.library.login.network

import android.os.SystemClock

class ServerClock private constructor() {
  companion object {
    private val clockLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServerClock() }

    fun getInstance() = clockLazy.value
  }

  private var offsetMillis = 0L
  private var hasOffset = false

  fun syncWithServerTime(serverTimeMillis: Long) {
    // Because elapsedRealtime ignores changes to the device clock, later readings keep tracking
    // server time.
    offsetMillis = serverTimeMillis - SystemClock.elapsedRealtime()
    hasOffset = true
  }

  fun currentTime(): Long {
    return if (hasOffset) offsetMillis + SystemClock.elapsedRealtime() else System.currentTimeMillis()
  }
}
