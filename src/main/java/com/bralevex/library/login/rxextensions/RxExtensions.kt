/*
 * Kotlin extensions on RxJava Observables for Android give threading, disposal bound to a
 * lifecycle, a loading dialog tied to the subscription, and two execute entry points that forward
 * ApiResponse streams to ApiCall.execute.
 */
package com.bralevex.library.login.rxextensions

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.library.http.entity.ApiError
import com.bralevex.library.http.entity.ApiResponse
import com.bralevex.library.login.schedulers.RxSchedulers
import com.bralevex.library.login.network.ApiCall
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Upstream work runs on the io scheduler from RxSchedulers, and results are delivered on the
 * Android main thread.
 */
fun <T> Observable<T>.async(): Observable<T> = this.subscribeOn(RxSchedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Disposes the subscription at the owner's ON_DESTROY event; callers subscribe through the
 * returned proxy.
 */
fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner): ObservableSubscribeProxy<T> =
    this.`as`(
        AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(
                owner,
                Lifecycle.Event.ON_DESTROY
            )
        )
    )

/**
 * Shows the dialog on subscription and dismisses it in doFinally, which runs on completion, error
 * or disposal.
 */
fun <T> Observable<T>.withLoading(dialog: Dialog): Observable<T> =
    this.subscribeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(Consumer<Disposable> {
            dialog.show()
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .doFinally(Action { dialog.dismiss() })

fun <T> Observable<out ApiResponse<T>>.execute(
    dialog: Dialog?,
    onSuccess: (T) -> Unit,
    onError: (ApiError) -> Unit
) {
    // Short form passes no lifecycle owner and a timeout of 1L to ApiCall.execute.
    return with(ApiCall) { this@execute.execute(null, dialog, 1L, onSuccess, onError) }
}

fun <T> Observable<out ApiResponse<T>>.execute(
    lifecycleOwner: LifecycleOwner?,
    dialog: Dialog?,
    timeout: Long?,
    onSuccess: (T) -> Unit,
    onError: (ApiError) -> Unit
) {
    return with(ApiCall) { this@execute.execute(lifecycleOwner, dialog, timeout, onSuccess, onError) }
}
