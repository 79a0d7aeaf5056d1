/*
 * Starts suspend lambdas, with or without a receiver, by creating an unintercepted coroutine bound
 * to completion, wrapping it with its interceptor and handing it, with Unit, to m0.a. Any
 * throwable from these steps resumes completion with that exception instead of reaching the
 * caller.
 */
package com.bralevex.library.login.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.m0

// Creates the coroutine, dispatches it through its interceptor and reports start-up failures to completion
fun <T : Any?> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        m0.a(createCoroutineUnintercepted(completion).intercepted(), Unit)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

fun <R: Any?, T: Any?> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    try {
        m0.a(createCoroutineUnintercepted(receiver, completion).intercepted(), Unit)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
