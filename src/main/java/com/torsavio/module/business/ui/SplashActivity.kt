/*
 * Shows a launch screen that initializes the mobile SDK in initData and, one second after each
 * start, routes the user by session state. With a valid session, an audit status of processing,
 * failed or no-auth leads to RegisterActivity. Any other status, including a missing user or a
 * null status, leads to MainActivity, and the splash then finishes. Without a valid session it
 * navigates through ARouter to "/login/mobile" and finishes only once that route reports arrival.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.torsavio.module.business.R
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.entity.UserEntity
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.schedulers.RxSchedulers
import com.bralevex.library.login.sdk.MobileSdkManager
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.utils.bindUntilEvent
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 启动页，延迟1s后根据登录状态跳转
 */


class SplashActivity : BaseActivity() {

    //延迟1s关闭
    private val delayMillis = 1000L

    override fun getLayoutId(): Int = R.layout.splash_activity

    override fun initViews() {
        // The helper takes two colors, and white is passed for both.
        StatusBarHelper.setBarColors(this, ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white))
    }

    override fun initListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // The SDK init runs each time this activity is created, for example again after a
        // configuration-driven recreation.
        MobileSdkManager.instance.initSdk()
    }

    override fun onStart() {
        super.onStart()
        // The timer is bound to ON_STOP and started on each start, so if the splash is left within
        // the 1000 ms delay, navigation waits until it returns. The session is read only when the
        // timer fires, after initSdk has already been called.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(RxSchedulers.background())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe {
                if (isLoggedIn()) {
                    // auditStatus is null when there is no user; every branch below requires it to
                    // be non-null, so a null status falls through to MainActivity.
                    val authStatus = SessionState.getInstance().getUser()?.auditStatus
                    // The three status branches all open the same registration screen, so for now
                    // they differ only in which status value they match.
                    when {
                        // 认证中
                        authStatus != null && authStatus == UserEntity.AuthStatus.AUTH_PROCESSING.state -> {
                            RegisterActivity.start(this@SplashActivity)
                        }
                        // 认证失败
                        authStatus != null && authStatus == UserEntity.AuthStatus.AUTH_FAIL.state -> {
                            RegisterActivity.start(this@SplashActivity)
                        }
                        // 无认证信息
                        authStatus != null && authStatus == UserEntity.AuthStatus.NO_AUTH.state -> {
                            RegisterActivity.start(this@SplashActivity)
                        }
                        else -> {
                            startActivity(Intent(this, MainActivity::class.java))
                        }
                    }
                    // Finishing after either start call removes the splash from the back stack, so
                    // pressing back from the next screen does not return here.
                    finish()
                } else {
                    // onLost and onInterrupt are empty, so if the route is missing or intercepted,
                    // the splash stays open and nothing else happens.
                    Router.getInstance().build("/login/mobile").navigation(this@SplashActivity, object : NavigationCallback {
                        override fun onFound(postcard: Postcard) {
                        }

                        override fun onLost(postcard: Postcard) {
                        }

                        override fun onArrival(postcard: Postcard) {
                            // The splash closes only after the login screen has actually been
                            // reached.
                            finish()
                        }

                        override fun onInterrupt(postcard: Postcard) {
                        }


                    })
                }
            }
    }

    /**
     * @return true 会话信息有效；否则false
     */
    private fun isLoggedIn(): Boolean {
        // 获取会话信息
        return SessionState.getInstance().isSessionValid()
    }
}
