/*
 * Sends a phone verification code, runs a resend countdown, and binds an account through
 * api.bindAliPayAccount, publishing each outcome through LiveData. sendVerifyCode calls the login
 * API and, only on success, starts the countdown. canSend is cleared when the countdown subscribes
 * and set again when it completes, so sends in between are ignored. activity must be set before
 * these calls: exec and show use it, and the countdown ends on its ON_DESTROY.
 */
package com.bralevex.library.login.viewmodel

import android.annotation.SuppressLint
import android.util.ArrayMap
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.BindAliPayAccountRequest
import com.bralevex.library.baselibrary.http.RequestBodies
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.api.LoginApiProvider
import com.bralevex.library.login.toast.show
import com.bralevex.library.login.utils.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AccountBindViewModel(private val api: LxApi) : ViewModel() {

    val bindResult = MutableLiveData<Any>()
    val codeSent = MutableLiveData<Any>()
    val countdown = MutableLiveData<Long>()
    val countdownStart = MutableLiveData<Any>()
    val countdownEnd = MutableLiveData<Any>()

    /**
     * Cleared in the countdown observer's onSubscribe and set again in its onComplete.
     */
    var canSend = true

    /**
     * startCountdown casts this to LifecycleOwner, so it must be non-null by then.
     */
    var activity: ComponentActivity? = null

    fun bindAlipayAccount(alipayLoginId: String, verifyCode: String) {
        // The first lambda publishes the result, and the other two show the thrown exception's
        // message or the returned msg through activity.show.
        api.bindAliPayAccount(BindAliPayAccountRequest(alipayLoginId, verifyCode))
            .exec(activity, true, {
                bindResult.value = it
            }, {
                activity.show(it.message)
            }, {
                activity.show(it.msg)
            })
    }

    fun sendVerifyCode(phoneStr: String) {
        // Returns silently while a countdown is running.
        if (!canSend) return

        val loginApi = LoginApiProvider.instance.getLoginApi()
        val params = ArrayMap<String, Any>()
        params["phone"] = phoneStr
        params["type"] = "3"
        loginApi.sendCode(RequestBodies.defaultRequestBody(params)).exec(activity, true, {
            codeSent.value = it
            // The countdown starts only after the code was sent, so a failed send leaves canSend
            // true.
            startCountdown()
        }, {
            activity.show(it.message)
        }, {
            activity.show(it.msg)
        })
    }

    /** Ticks once a second, blocking new requests until the countdown completes. */
    @SuppressLint("AutoDispose")
    fun startCountdown() {

        // interval(0, 1) emits 0 at once and then one value each second, and take(61) keeps 0 to
        // 60. CountdownMapper turns these into 60 down to 0, so tick 15 is shown as 45.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(61)
            .map(CountdownMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : Observer<Any> {

                private fun onTick(tick: Long) {
                    countdown.value = tick
                }

                override fun onComplete() {
                    canSend = true
                    countdownEnd.value = null
                }

                override fun onSubscribe(disposable: Disposable) {
                    // Runs before the first tick, so canSend is false when the value 60 arrives.
                    canSend = false
                    countdownStart.value = null
                }

                override fun onNext(tick: Any) {
                    onTick((tick as Number).toLong())
                }

                override fun onError(e: Throwable) {
                }
            })

    }

}
