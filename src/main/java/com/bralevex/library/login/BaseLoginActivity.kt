/*
 * Supplies the shared flow for verification-code screens. initData creates a LoginPresenter and
 * the subclass's LoginApi, and the send, login and change-password helpers forward to that
 * presenter with that API. After a code is sent, a 60-second RxJava countdown reports each second
 * and its completion through abstract hooks, and it is disposed when the activity is destroyed.
 * The soft keyboard is forced visible on resume and hidden on pause.
 */
package com.bralevex.library.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.login.api.LoginApi
import com.bralevex.library.login.presenter2.LoginPresenter
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.toast.ToastUtils as ToastHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class BaseLoginActivity : BaseActivity() {

    companion object {
        const val countdownTime = 60
    }

    /**
     * Both are lateinit and are set only from initData, so the getters throw
     * UninitializedPropertyAccessException if they are called earlier.
     */
    private lateinit var mPresenter: LoginPresenter
    private lateinit var api: LoginApi

    override fun onCreate(savedInstanceState: Bundle?) {
        Router.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    object CountdownMapper : Function<Long, Long> {
        /**
         * Turns a tick index into seconds left: tick 0 gives 60 and tick 60 gives 0.
         */
        override fun apply(takeValue: Long): Long = countdownTime - takeValue
    }

    /**
     * 倒计时
     */
    @SuppressLint("AutoDispose")
    protected open fun startCountdown() {
        // interval emits 0, 1, 2 and so on, starting at once, and take(61) keeps ticks 0 through
        // 60. onCountdownTick therefore sees 60 down to 0, and then onCountdownComplete runs.
        // AutoDispose cancels the chain at ON_DESTROY, and onSubscribed hands the Disposable to
        // subclasses so they can stop it earlier.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take((countdownTime + 1).toLong())
            .map(CountdownMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    onSubscribed(d)
                }

                override fun onNext(t: Long) {
                    onCountdownTick(t)
                }

                // Errors are swallowed, so onCountdownComplete is not reached on that path.
                override fun onError(e: Throwable) {}

                override fun onComplete() {
                    onCountdownComplete()
                }
            })
    }

    public abstract fun onSubscribed(d: Disposable)

    public abstract fun onCountdownTick(countdown: Long)

    public abstract fun onCountdownComplete()

    open fun onBeforeLogin() {}

    open fun onAfterLogin() {}

    public abstract fun createApiService() : LoginApi

    protected open fun getApiService() : LoginApi {
        return api
    }

    protected open fun getPresenter(): LoginPresenter {
        return mPresenter
    }

    override fun onPause() {
        super.onPause()
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onResume() {
        super.onResume()
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun onCodeSent() {
        ToastHelper.showSuccess(
            this,
            "验证码已经发送成功"
        )
        // Each call subscribes a new, independent countdown.
        startCountdown()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setPresenter(LoginPresenter(this))
        setApiService(createApiService())
    }

    protected open fun setApiService(loginApiService: LoginApi) {
        this.api = loginApiService
    }

    protected open fun setPresenter(presenter: LoginPresenter) {
        this.mPresenter = presenter
    }

    protected open fun sendVerifyCode(mMobile: String, isTestUser: Boolean?) {
        // A null test-user flag is sent as false.
        getPresenter().sendVerifyCode(getApiService(), mMobile, isTestUser ?: false)
    }

    protected open fun submitVerifyCode(mMobile: String, verifyCode: String) {
        getPresenter().login(getApiService(), mMobile, verifyCode)
    }

    protected open fun verifyCode(mMobile: String, verifyCode: String) {
        // Forwards the mobile number and code to the presenter's changePassword, not to login.
        getPresenter().changePassword(getApiService(),  mMobile, verifyCode)
    }
}
