/*
 * Top-level wrappers that let callers run an ApiResponse Observable without naming HttpExecutor:
 * each overload brings its companion into scope and forwards every argument unchanged to the
 * matching companion extension.
 */
package com.bralevex.library.baselibrary.http

import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.http.entity.ApiError
import com.bralevex.library.http.entity.ApiResponse
import com.bralevex.library.http.entity.VenusApiException
import io.reactivex.Observable

fun <T> Observable<out ApiResponse<T>>.exec(
    lifecycleOwner: LifecycleOwner?,
    onSuccess: ((T) -> Unit),
    onError: ((ApiError) -> Unit),
    onApiException: (VenusApiException) -> Unit) {
    // Delegates to the member extension declared in HttpExecutor's companion
    with(HttpExecutor) { this@exec.exec(lifecycleOwner, onSuccess, onError, onApiException) }
}

/**
 * No loading dialog appears unless showDialog is true and activity is non-null.
 */
fun <T> Observable<out ApiResponse<T>>.exec(activity: ComponentActivity?,
             showDialog : Boolean?,
             onSuccess: ((T) -> Unit),
             onError: ((ApiError) -> Unit),
             onApiException: (VenusApiException) -> Unit) {
    with(HttpExecutor) { this@exec.exec(activity, showDialog, onSuccess, onError, onApiException) }
}
