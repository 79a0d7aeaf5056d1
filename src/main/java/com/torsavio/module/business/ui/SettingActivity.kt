/*
 * Shows the settings screen, whose rows open the account, self-test, about and navigation-setting
 * screens. Taps on the first three rows also log an analytics event. A red-dot icon marks the
 * navigation-setting row while the stored int "n_s" is positive, and the first tap on that row
 * clears it. The sign-out button asks for confirmation, then posts a TokenExpiredEvent for
 * subscribers to handle.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.dialog.MarsAlertDialog
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.uicomponent.custom.layout.SettingTabLayout
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.util.Config
import com.bralevex.library.login.utils.setClickListener
import org.greenrobot.eventbus.EventBus
import com.torsavio.module.loginmodule.R as LoginR

@Route(path = "/setting/index")
class SettingActivity : BaseKoinActivity() {

    override fun initViews() {
        // The default of 1 means the dot shows until "n_s" has been written; for example a stored
        // 1 shows it and a stored 0 hides it.
        if (PrefsCache.getInt("n_s", 1) > 0) {
            // 设置左上角的红点
            ContextCompat.getDrawable(this, R.drawable.layer_list_left_top_unread)?.let {
                findViewById<SettingTabLayout>(R.id.ll_nav_setting).setTabIconDrawable(it)
            }
        }
    }

    override fun initListeners() {
        // Each row is looked up with a safe call, so a layout without that id gets no listener
        // rather than a crash.
        findViewById<SettingTabLayout>(R.id.ll_account_security)?.setClickListener {
            UmengTracker.umengEvent(LoginR.string.umeng_click_safety)
            launchActivity(AccountActivity::class.java)
        }

        findViewById<SettingTabLayout>(R.id.ll_detection)?.setClickListener {
            UmengTracker.umengEvent(LoginR.string.umeng_click_test)
            SelfTestActivity.start(this)
        }

        findViewById<SettingTabLayout>(R.id.ll_about)?.setClickListener {
            UmengTracker.umengEvent(LoginR.string.umeng_click_us)
            launchActivity(AboutUsActivity::class.java)
        }
        // Unlike the other rows this one logs no analytics event, and every tap repeats the reset,
        // write and post below, even after the dot is gone.
        findViewById<SettingTabLayout>(R.id.ll_nav_setting)?.setClickListener {
            launchActivity(NavigateSettingActivity::class.java)
            // 去除左上角的红点
            findViewById<SettingTabLayout>(R.id.ll_nav_setting).resetTabIcon()
            // 更改置状态
            PrefsCache.putInt("n_s", 0)
            // 设置状态发生改变
            EventBus.getDefault().post(Config(2))
        }


        // 登出
        findViewById<Button>(R.id.btn_log_out)?.setClickListener {
            UmengTracker.umengEvent(LoginR.string.umeng_click_out)
            // Only the confirm button gets a listener; cancel just closes the dialog.
            val builder = MarsAlertDialog.Builder(this)
            builder.title(getString(R.string.str_sign_out_confirm))
            builder.confirmText(getString(R.string.str_ok))
            builder.onConfirmListener(SignOutConfirmListener)
            builder.cancelText(getString(R.string.str_cancel))
            builder.build().show()
        }
    }

    override fun getTitleText(): String = getString(R.string.str_setting)

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    /**
     * The toolbar navigation icon behaves the same as the system back key.
     */
    override fun getNavigationListener(): () -> Unit = {
        onBackPressed()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun handleIntent(intent: Intent) {

    }

    /**
     * A stateless object, so one instance serves every dialog this screen builds; confirming does
     * not finish this activity itself.
     */
    private object SignOutConfirmListener : MarsAlertDialog.OnConfirmListener {
        override fun onConfirm(which: String?, dialog: MarsAlertDialog?) {
            // notify token expired
            EventBus.getDefault().post(TokenExpiredEvent(false))
        }
    }
}
