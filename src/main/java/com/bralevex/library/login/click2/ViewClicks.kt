package com.bralevex.library.login.click2

import android.annotation.SuppressLint
import android.view.View
import com.bralevex.library.login.w5.g
import com.bralevex.library.login.y1.a
import java.util.concurrent.TimeUnit

// Ignores further clicks for 500 ms after one is delivered
@SuppressLint("CheckResult")
inline fun View.onClick(crossinline clickListener: () -> Unit) {
    // The chain's return value is discarded, which is why CheckResult is suppressed on this
    // function.
    a.a(this).b(500, TimeUnit.MILLISECONDS)
        .a(g<Any> { clickListener() })
}
