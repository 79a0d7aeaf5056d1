/*
 * Shows the about screen. It picks a light or dark logo from the root background colour, opens the
 * user agreement and privacy pages in the in-app web view using URLs from the shared session
 * config, and starts an update check. The version label first shows the app name and version. Five
 * quick taps on it, counted through tapCount and lastTapTime, make updateVersionText rewrite the
 * label with build details.
 */
package com.torsavio.module.business.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.module.uicomponent.custom.layout.SettingTabLayout
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.l5.ColorUtil
import com.bralevex.library.login.util2.DeviceInfo
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.update.AppUpdater
import com.bralevex.library.login.utils.setClickListener
import com.bralevex.library.login.utils.toast
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 关于我们界面
 */
class AboutUsActivity : BaseKoinActivity() {


    /**
     * Counts taps in the current run. It goes back to 1 when a gap is too long, and to 0 once the
     * run reaches five.
     */
    private var tapCount = 0
    /**
     * Time in milliseconds of the previous tap on the version label, or 0 before the first tap.
     */
    private var lastTapTime: Long = 0

    private fun applyLogoTint() {

        try {
            val viewRoot = findViewById<LinearLayout>(R.id.view_root)
            // The cast throws if the root has no background or its background is not a
            // ColorDrawable; the catch then leaves the logo set by the layout.
            val backgroundColor = (viewRoot.background as ColorDrawable).color
            val logoDrawable = if (ColorUtil.isDark(backgroundColor)) {
                R.drawable.ic_logo_light
            } else {
                R.drawable.ic_logo_dark
            }
            findViewById<ImageView>(R.id.iv_icon).setImageResource(logoDrawable)
        } catch (e: Exception) {
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initViews() {
        applyLogoTint()
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_version).setClickListener {
            countVersionTaps()
        }

        // 用户协议，直接跳转内置浏览器
        findViewById<SettingTabLayout>(R.id.ll_service_agreement).setClickListener {
            val url = SessionState.getInstance().getCommonConfig().userPactUrl
            // A missing agreement URL, for example before the common config has loaded, shows a
            // toast instead of opening a page.
            if (null != url) {
                WebViewActivity.start(this@AboutUsActivity, url)
            } else {
                this@AboutUsActivity.toast("网络开小差了，请稍后重试。")
            }
        }

        // 软件使用协议与隐私政策，直接跳转内置浏览器
        findViewById<SettingTabLayout>(R.id.ll_software_usage_agreement_and_privacy_policy).setClickListener {
            val url = SessionState.getInstance().getCommonConfig().privacyPactUrl
            if (null != url) {
                WebViewActivity.start(this@AboutUsActivity, url)
            } else {
                this@AboutUsActivity.toast("网络开小差了，请稍后重试。")
            }
        }

        // 检查新版本
        findViewById<SettingTabLayout>(R.id.ll_check_version).setClickListener {
            UmengTracker.onEvent(com.torsavio.module.loginmodule.R.string.umeng_click_newapp)
            AppUpdater.checkUpdate(true, this)
        }
    }

    override fun getTitleText(): String = getString(R.string.str_about_us)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = { closeActivity() }

    override fun handleIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The screen starts with the short label; the build suffix appears only after the tap
        // sequence.
        updateVersionText(false)
    }

    override fun isDarkToolbar(): Boolean = false


    // 两秒内连续点击版本号五次后显示构建信息
    private fun countVersionTaps() {
        val now = System.currentTimeMillis()
        // The 2000 ms limit applies to the gap between two taps, not to the whole run. Taps at 0,
        // 1500, 3000, 4500 and 6000 ms all count, so the fifth one shows the build info.
        if (now - lastTapTime < 2000) {
            tapCount++
        } else {
            tapCount = 1
        }
        if (tapCount >= 5) {
            // After the reset, another five quick taps are needed to trigger this again, and the
            // label keeps the build text until then.
            tapCount = 0
            updateVersionText(true)
        }
        lastTapTime = now
    }

    private fun updateVersionText(showBuildInfo: Boolean) {
        val sb = StringBuilder(getString(R.string.app_name))
        sb.append(" V").append(DeviceInfo.getVersionName(this))
        if (showBuildInfo) {
            val buildTime = 1606797371896L
            // Falls back to 9 when no "env" value has been stored.
            val env = PrefsCache.getInt("env", 9)
            @SuppressLint("SimpleDateFormat")
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

            // The full label reads app name, " V", version, then "_538", the formatted build time
            // and the env number, each joined by "_".
            sb.append("_538")
                .append("_").append(sdf.format(buildTime))
                .append("_").append(env)
        }
        findViewById<TextView>(R.id.tv_version).text = sb
    }

}
