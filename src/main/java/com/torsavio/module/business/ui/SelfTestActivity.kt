/*
 * Shows a self-test screen that checks four items in turn (network, location, account and
 * listening status), each drawn as a SelfTestTabLayout indexed 0 to 3. initData builds a
 * WeakActivityHandler and a SelfTestPresenter from api, handler and this activity, then starts the
 * test. The public methods take a check index and start a tab or set its status code: 1 loading, 2
 * done, 3 failed. showResult then reads those codes to show a result row with a fix button for
 * each failed check, or keeps the tab list when none failed.
 */
package com.torsavio.module.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.SelfTestPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.loginmodule.R as LoginR
import com.torsavio.module.uicomponent.custom.layout.SelfTestTabLayout
import com.bralevex.library.login.activity2.AppUtils
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.utils.callSupportPhone
import kotlinx.android.synthetic.main.activity_self_test.*
import java.lang.ref.WeakReference

/**
 * 自检页面
 */
class SelfTestActivity: BaseKoinActivity() {
    /** The presenter's name for [canContinue]. */
    fun isAlive() = canContinue()

    override fun getMenuText(): String {
        return getString(R.string.str_contact_customer_service)
    }

    override fun getMenuListener(): () -> Unit {
        return {
            UmengTracker.track(LoginR.string.umeng_click_service_trip)
            this@SelfTestActivity.callSupportPhone()
        }
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit {
        return {
            onBackPressed()
        }
    }

    override fun getTitleText(): String {
        return "听单检测"
    }

    override fun initViews() {
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SelfTestActivity::class.java))
        }
    }

    /**
     * Stays null until initData runs, and can only be replaced from inside this class, so every
     * use goes through a null-safe call.
     */
    var presenter: SelfTestPresenter? = null
        private set

    private var handler: Handler? = null

    /**
     * Keeps the activity only behind a WeakReference, so this handler does not hold the screen
     * strongly. This is the handler handed to the presenter.
     */
    class WeakActivityHandler(
        activity: SelfTestActivity
    ): Handler() {
        private val mWeakReference: WeakReference<SelfTestActivity> = WeakReference(activity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_self_test
    }

    /**
     * Order matters: the handler must exist before the presenter is built with it, and
     * startSelfTest runs only once both are set.
     */
    override fun initData(bundle: Bundle?) {
        handler = WeakActivityHandler(this)
        presenter = SelfTestPresenter(api, handler, this)
        presenter?.startSelfTest()
    }

    override fun initListeners() {
        registerListener()
    }

    /**
     * 注册监听
     */
    private fun registerListener() {
        // 跳转系统设置
        loginTabResultNetBtn.setOnClickListener {
            // If no activity handles the settings action, startActivity throws, and the toast is
            // shown instead.
            try {
                val intent = Intent("android.settings.SETTINGS")
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showToast(
                    this@SelfTestActivity,
                    "请连接网络，否则无法正常使用功能" )
            }
        }
        // Only shows a hint while GPS is off; when it is on, the tap does nothing.
        loginTabResultLocationBtn.setOnClickListener {
            // 检查位置信息是否开启
            if (!AppUtils.isGpsEnabled(this@SelfTestActivity)) {
                ToastUtils.showToast(
                    this@SelfTestActivity,
                    "请开启位置服务，否则无法正常使用功能")
            }
        }
        loginTabResultAccountBtn.setOnClickListener {
            // 联系客服
            this@SelfTestActivity.callSupportPhone()
        }
        loginTabResultWorkBtn.setOnClickListener {
            // 跳转首页
            try {
                val intent = Intent(this@SelfTestActivity, MainActivity::class.java)
                startActivity(intent)
                // Finishing after the start removes this screen from the back stack, so Back from
                // the main screen does not return here.
                finish()
            } catch (e: Exception) {
                ToastUtils.showToast(
                    this@SelfTestActivity,
                    "请连接网络，否则无法正常使用功能" )
            }
        }
        btn_check_again?.setOnClickListener {
            // 重新检测
            presenter?.startSelfTest()
        }
    }

    /**
     * 开始执行检测
     * checkType: 0 网络, 1 位置, 2 账号, 3 听单状态
     */
    fun startTabCheck(checkType: Int) {
        // Any index outside 0 to 3 matches no branch and is ignored. This holds for setTabStatus
        // and updateTabResult too.
        when(checkType){
            0 -> {
                ll_network_connection?.start()
            }
            1 -> {
                ll_location_server?.start()
            }
            2 -> {
                ll_account_status?.start()
            }
            3 -> {
                ll_work_status?.start()
            }
        }
    }

    fun markTabLoading(checkType: Int) {
        setTabStatus(checkType, 1)
    }

    fun markTabFailed(checkType: Int) {
        setTabStatus(checkType, 3)
    }

    fun markTabDone(checkType: Int) {
        setTabStatus(checkType, 2)
    }

    fun showTesting() {
        loginTabContainer?.visibility = View.VISIBLE
        loginTabResultContainer?.visibility = View.GONE
        btn_check_again?.visibility = View.GONE
        TestingView?.startTesting()
        tv_test_status?.text = "检测中…"
    }

    /**
     * Example: if only network ended with status 3, its result row becomes visible while the other
     * three stay GONE. The all-GONE test then fails, so the result container replaces the tab
     * list.
     */
    fun showResult() {
        btn_check_again?.visibility = View.VISIBLE
        updateTabResult(0, ll_network_connection)
        updateTabResult(1, ll_location_server)
        // With isReset false, the account tab keeps status 3 after a failure instead of being
        // moved to 4.
        updateTabResult(2, ll_account_status, false)
        updateTabResult(3, ll_work_status)
        if (loginTabResultNet?.visibility == View.GONE
            && loginTabResultLocation?.visibility == View.GONE
            && loginTabResultAccount?.visibility == View.GONE
            && loginTabResultWork?.visibility == View.GONE
        ) {
            loginTabContainer?.visibility = View.VISIBLE
            loginTabResultContainer?.visibility = View.GONE
        } else {
            loginTabContainer?.visibility = View.GONE
            loginTabResultContainer?.visibility = View.VISIBLE
        }
        TestingView?.stopTesting()
        tv_test_status?.text = "检测完成"
    }

    private fun setTabStatus(checkType: Int, status: Int) {
        when(checkType){
            0 -> {
                ll_network_connection?.status = status
            }
            1 -> {
                ll_location_server?.status = status
            }
            2 -> {
                ll_account_status?.status = status
            }
            3 -> {
                ll_work_status?.status = status
            }
        }
    }

    private fun updateTabResult(checkType: Int, tabLayout: SelfTestTabLayout?, isReset: Boolean = true) {
        // Only status 3 counts as a failure. A tab already moved to 4 by an earlier call, or one
        // still at 1, takes the success branch and hides its row, unless its status is set to 3
        // again first.
        if (3 == tabLayout?.status) {
            // 检测失败
            if (isReset) {
                // Rewrites the code so a later pass will not treat this tab as failed.
                tabLayout?.status = 4
            }
            when(checkType){
                0 -> {
                    loginTabResultNet?.visibility = View.VISIBLE
                }
                1 -> {
                    loginTabResultLocation?.visibility = View.VISIBLE
                }
                2 -> {
                    loginTabResultAccount?.visibility = View.VISIBLE
                }
                3 -> {
                    loginTabResultWork?.visibility = View.VISIBLE
                }
            }
        } else {
            // 检测成功
            when(checkType){
                0 -> {
                    loginTabResultNet?.visibility = View.GONE
                }
                1 -> {
                    loginTabResultLocation?.visibility = View.GONE
                }
                2 -> {
                    loginTabResultAccount?.visibility = View.GONE
                }
                3 -> {
                    loginTabResultWork?.visibility = View.GONE
                }
            }
        }
    }
}
