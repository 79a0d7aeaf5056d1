/*
 * Starts and stops work through LxApi, reporting outcomes through LiveData and SessionState. When
 * checkCurrentOrder is set, startWork first fetches current orders. An existing order is accepted
 * into SessionState and published, and the chain fails so the start request is never sent.
 * Otherwise requestStartWork sends the stored location. SessionState's available flag is set false
 * before each start or stop request, and every result callback sets it back to true. Both methods
 * cast context to LifecycleOwner, so it must be one.
 */
package com.bralevex.library.login.viewmodel

import android.app.Dialog
import android.content.Context
import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.entity.OrderEntity
import com.torsavio.module.business.R
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.CoordinateRequest
import com.torsavio.module.ttsmodule.SpeechManager
import com.dorrenor.widget.dialog.loading.LoadingDialogFactory
import com.bralevex.library.baselibrary.http.HttpExecutor
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.utils.buildAddress
import com.bralevex.library.login.utils.subscribeAsyncObservable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class WorkViewModel(private val api: LxApi) : ViewModel() {

    val currentOrder = MutableLiveData<OrderEntity>()
    val workStarted = MutableLiveData<Boolean>()
    val startError = MutableLiveData<String>()
    val stopResult = MutableLiveData<Any>()
    val stopError = MutableLiveData<String>()

    private fun requestStartWork(): Observable<HttpResult<Any>> {
        // This runs when the Observable is built. That happens at once when checkCurrentOrder is
        // false, or inside flatMap once an empty current-orders result arrives.
        SessionState.getInstance().setAvailable(false)

        // The location is read three times, and a null location sends null coordinates and
        // address.
        val request = CoordinateRequest(
            SessionState.getInstance().getLocation()?.longitude,
            SessionState.getInstance().getLocation()?.latitude,
            SessionState.getInstance().getLocation()?.buildAddress()
        )
        return api.startWork(request).subscribeAsyncObservable()
    }

    // Shows the dialog on subscribe and dismisses it once the call ends.
    private fun <T> Observable<T>.subscribeWithDialog(dialog: Dialog?): Observable<T> {
        // The subscribeOn after doOnSubscribe makes the subscription, and so dialog.show, happen
        // on the main thread. doFinally dismisses on completion, error or disposal.
        val dq: Observable<T> = subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(ShowDialogConsumer(dialog))
            .subscribeOn(AndroidSchedulers.mainThread())
            .doFinally(DismissDialogAction(dialog))
        return dq
    }

    fun startWork(
        context: Context?,
        checkCurrentOrder: Boolean,
        showLoading: Boolean,
        useTts: Boolean
    ) {
        val o = if (checkCurrentOrder) {
            // A dialog is made only when showLoading is set and context is a ComponentActivity.
            // Otherwise null is passed and both dialog helpers do nothing.
            val dialog =
                if (showLoading && context is ComponentActivity)
                    LoadingDialogFactory.createDialog(
                        context,
                        null
                    )
                else null
            // The dialog wraps only the current-orders call, so it is dismissed when that call
            // ends and not when the start request ends.
            api.currentOrders().subscribeAsyncObservable().subscribeWithDialog(dialog).flatMap {
                if (it.isSuccess()) {
                    val data = it.data
                    if (data != null) {
                        SessionState.getInstance().acceptOrder(data)
                        currentOrder.value = data
                        // Turning an existing order into an error skips requestStartWork and sends
                        // control to the failure callback. There, available is restored and
                        // startError gets this message.
                        Observable.error<HttpResult<Any>>(VenusApiException(-1, "有行程中的订单！"))
                    } else {
                        requestStartWork()
                    }
                } else {
                    // A null code becomes -1.
                    Observable.error<HttpResult<Any>>(
                        VenusApiException(
                            it.code ?: -1,
                            it.msg
                        )
                    )
                }
            }
        } else {
            requestStartWork()
        }
        HttpExecutor.run { o.exec(context as LifecycleOwner, {
            SessionState.getInstance().setAvailable(true)
            SessionState.getInstance().setOnline()
            if (useTts) {
                SpeechManager.speak("系统正在为您加速派单")
            }
            // This posts useTts, not a fixed true, so observers see false when speech was off.
            workStarted.value = useTts
        }, {
            SessionState.getInstance().setAvailable(true)
            startError.value = it.message
        }, {
            SessionState.getInstance().setAvailable(true)
            startError.value = it.msg
        }) }
    }

    fun stopWork(
        context: Context?,
        showLoading: Boolean = false
    ) {
        // Read once here, unlike in requestStartWork.
        val location = SessionState.getInstance().getLocation()
        val request =
            CoordinateRequest(
                location?.longitude,
                location?.latitude,
                location?.buildAddress()
            )
        // Set only after the request is built and before it is sent.
        SessionState.getInstance().setAvailable(false)

        // Here the dialog goes straight to exec and covers the whole stop request.
        HttpExecutor.run { api.stopWork(request).exec(context as LifecycleOwner,
            if (showLoading && context is ComponentActivity)
                LoadingDialogFactory.createDialog(context, null)
            else null, {
                SessionState.getInstance().setAvailable(true)
                SpeechManager.speak(BaseApplication.appContext.getString(R.string
                    .str_stop_order))
                // The offline reset comes after the flag is restored and the stop message is
                // spoken.
                SessionState.getInstance().resetToOffline()
                stopResult.value = it
            }, {
                SessionState.getInstance().setAvailable(true)
                stopError.value = it.message
            }, {
                SessionState.getInstance().setAvailable(true)
                stopError.value = it.msg
            }) }
    }

}
