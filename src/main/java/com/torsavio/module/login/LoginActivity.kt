/*
 * Runs the verification-code step of login for a number passed in through the router. initViews
 * shows the number grouped 3-4-4, and initData schedules the first code send. When the code input
 * completes, the code is either verified for a mobile-number change or submitted as a login,
 * depending on isUpdateMobile. The countdown callbacks swap between a remaining-seconds label and
 * the resend link.
 */
package com.torsavio.module.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.torsavio.module.loginmodule.R
import com.torsavio.module.uicomponent.custom.VerificationCodeInputView
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.login.BaseLoginActivity
import com.bralevex.library.login.api.LoginApiProvider
import io.reactivex.disposables.Disposable
import com.bralevex.library.login.api.LoginApi
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.utils.setClickListener
import org.greenrobot.eventbus.EventBus

/**
 * 验证码登录页
 */
@Route(path = "/login/code")
class LoginActivity : BaseLoginActivity() {

    /**
     * This is set by the injector only when the "mobile" extra exists, and reading it before it is
     * set throws.
     */
    @Autowired(name = "mobile")
    lateinit var mMobile: String

    @Autowired(name = "IS_UPDATE_MOBILE")
    @JvmField
    var isUpdateMobile: Boolean? = false

    val mobile: String
        get() = mMobile


    private fun showMobileHint() {
        findViewById<TextView>(R.id.tv_verify_code_has_been_sent)?.run {
            // This needs at least 11 characters, or subSequence throws. For example, "13812345678"
            // shows as "138 1234 5678" below the hint line.
            text = getString(R.string.str_verify_code_has_been_sent) + "\n" + mMobile.subSequence(0, 3) +" " + mMobile.subSequence(3, 7) + " " + mMobile.subSequence(7, 11)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initViews() {
        setupToolbar()
        showMobileHint()
    }

    /**
     * 设置工具栏
     */
    private fun setupToolbar() {
        // 设置自定义Toolbar
        findViewById<CustomToolbar>(R.id.toolbar)?.apply {
            setToolbarColorMode(2)
            setNavigationIcon(R.drawable.ic_black_back)
            setNavigationListener { closeActivity()}
            
            // 设置沉浸式状态栏 - 白色背景
            StatusBarHelper.setBarColorsTranslucent(
                this@LoginActivity,
                ContextCompat.getColor(this@LoginActivity, R.color.white),
                ContextCompat.getColor(this@LoginActivity, R.color.white)
            ) 
        }
    }

    override fun initListeners() {
        findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)?.setListener(object :
            VerificationCodeInputView.CodeChangeListener {
            override fun onInputComplete(content: String) {
                // Comparing against true treats a null isUpdateMobile as false.
                if (true == isUpdateMobile) {
                    verifyCode(mobile, content)
                } else {
                    submitVerifyCode(mobile, content)
                }
            }
        })

        findViewById<TextView>(R.id.tv_get_verify_code_again)?.setClickListener {
            sendVerifyCode(mobile, isUpdateMobile)
            // Clears any partly entered code after requesting a new one.
            findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)?.clear()
        }
    }

    /**
     * Once a send request is subscribed, the countdown label replaces the resend link until
     * onCountdownComplete restores it.
     */
    override fun onSubscribed(disposable: Disposable) {
        findViewById<TextView>(R.id.tv_get_verify_code_limit)?.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_get_verify_code_again)?.setVisibility(View.GONE)
    }

    override fun onCountdownTick(count: Long) {
        findViewById<TextView>(R.id.tv_get_verify_code_limit)?.setText("${count}s")
    }

    override fun onCountdownComplete() {
        findViewById<TextView>(R.id.tv_get_verify_code_limit)?.setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_get_verify_code_again)?.setVisibility(View.VISIBLE)
    }

    override fun createApiService(): LoginApi {
        return LoginApiProvider.instance.getLoginApi()
    }

    /**
     * Posts TokenExpiredEvent(false) to the default EventBus before logging in.
     */
    override fun onBeforeLogin() {
        EventBus.getDefault().post(TokenExpiredEvent(false))
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // View.post runs the first send in a later main-thread message instead of inside initData.
        findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)?.post {
            sendVerifyCode(mobile, isUpdateMobile)
        }
    }
}
