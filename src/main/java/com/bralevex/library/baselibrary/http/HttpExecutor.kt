/*
 * Subscribes an ApiResponse Observable through the execute helper with a lifecycle owner, an
 * optional loading dialog and split error callbacks. Both @JvmStatic overloads end in the Dialog
 * overload: the LifecycleOwner one passes no dialog, while the ComponentActivity one may create
 * and show a loading dialog first. The Dialog overload then routes each failure either to
 * onApiException or to onError.
 */
package com.bralevex.library.baselibrary.http

import android.app.Dialog
import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.dorrenor.widget.dialog.loading.LoadingDialogFactory
import com.bralevex.library.http.entity.ApiError
import com.bralevex.library.http.entity.ApiResponse
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.login.rxextensions.execute
import io.reactivex.Observable

class HttpExecutor {
    companion object {
        @JvmStatic
        fun <T> Observable<out ApiResponse<T>>.exec(lifecycleOwner: LifecycleOwner?,
                     onSuccess: ((T) -> Unit),
                     onError: ((ApiError) -> Unit),
                     onApiException: (VenusApiException) -> Unit) {
            exec(lifecycleOwner, null, onSuccess, onError, onApiException)
        }

        @JvmStatic
        fun <T> Observable<out ApiResponse<T>>.exec(activity: ComponentActivity?,
                     showDialog : Boolean?,
                     onSuccess: ((T) -> Unit),
                     onError: ((ApiError) -> Unit),
                     onApiException: (VenusApiException) -> Unit) {
            // The dialog is null when showDialog is null or false or when activity is null;
            // otherwise it is created and shown before the request starts.
            val dialog = if (showDialog == true && activity != null) {
                LoadingDialogFactory.createDialog(activity, "").apply { show() }
            } else null
            // The activity goes on as the LifecycleOwner, since ComponentActivity implements it.
            exec(activity, dialog, onSuccess, onError, onApiException)
        }

        fun <T> Observable<out ApiResponse<T>>.exec(lifecycleOwner: LifecycleOwner?,
                     dialog : Dialog?,
                     onSuccess: ((T) -> Unit),
                     onError: ((ApiError) -> Unit),
                     onApiException: (VenusApiException) -> Unit) {
            execute(lifecycleOwner, dialog, 1L, onSuccess = onSuccess, onError = {
               val t = it.throwable
                if (t != null) {
                    // The stack trace is printed for every failure that carries a throwable,
                    // before it is routed.
                    t.printStackTrace()
                    // A VenusApiException reaches only onApiException. Any other throwable, and an
                    // ApiError with no throwable, reaches onError with the whole ApiError.
                    if (t is VenusApiException) {
                        onApiException(t)
                    } else {
                        onError(it)
                    }
                } else {
                    onError(it)
                }
            })
        }
    }
}
