package com.bralevex.library.login.rxextensions

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.r
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.library.http.entity.ApiError
import com.bralevex.library.http.entity.ApiResponse
import com.bralevex.library.login.schedulers.RxSchedulers
import com.bralevex.library.login.network.ApiCall
import com.bralevex.library.login.rxandroid.AndroidSchedulers
import com.bralevex.library.login.disposables.Disposable
import com.bralevex.library.login.functions.Action
import com.bralevex.library.login.functions.Consumer
import io.reactivex.q

fun <T> q<T>.async(): q<T> = this.b(RxSchedulers.io()).a(AndroidSchedulers.mainThread())

/**
 * The subscription is disposed when the owner reaches ON_DESTROY, whatever lifecycle state it was
 * bound in.
 */
fun <T> q<T>.bindLifecycle(owner: LifecycleOwner): r<T> =
    this.a(
        AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(
                owner,
                Lifecycle.Event.ON_DESTROY
            )
        )
    )

fun <T> q<T>.withLoading(dialog: Dialog): q<T> =
    this.b(AndroidSchedulers.mainThread())
        .a(Consumer<Disposable> {
            // A Dialog must be shown and dismissed on the UI thread, so the main-thread scheduler
            // is applied before each callback.
            dialog.show()
        })
        .b(AndroidSchedulers.mainThread())
        .a(Action { dialog.dismiss() })

fun <T> q<out ApiResponse<T>>.execute(
    dialog: Dialog?,
    onSuccess: (T) -> Unit,
    onError: (ApiError) -> Unit
) {
    // No lifecycle owner is bound and the timeout is fixed at 1L; use the longer overload to set
    // either.
    return ApiCall.execute(this, null, dialog, 1L, onSuccess, onError)
}

fun <T> q<out ApiResponse<T>>.execute(
    lifecycleOwner: LifecycleOwner?,
    dialog: Dialog?,
    timeout: Long?,
    onSuccess: (T) -> Unit,
    onError: (ApiError) -> Unit
) {
    return ApiCall.execute(this, lifecycleOwner, dialog, timeout, onSuccess, onError)
}
