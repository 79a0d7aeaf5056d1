/*
 * Adds a View extension that feeds RxBinding click events, throttled, into a lambda.
 */
package com.bralevex.library.login.click2

import android.annotation.SuppressLint
import android.view.View
import io.reactivex.functions.Consumer
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

// Ignores further clicks for 500 ms after one is delivered
@SuppressLint("CheckResult")
inline fun View.onClick(crossinline clickListener: () -> Unit) {
    // Clicks at 0, 300 and 600 ms invoke the lambda at 0 and 600 only.
    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(Consumer<Any> { clickListener() })
}
