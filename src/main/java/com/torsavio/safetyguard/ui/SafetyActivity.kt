/*
 * Shows the safety center screen: a styled toolbar, two description texts built around the app
 * name, and two buttons that dial numbers taken from the shared session configuration. The police
 * button dials its configured number directly. The support button falls back to a busy toast when
 * no safety number is configured.
 */
package com.torsavio.safetyguard.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.torsavio.safetyguard.R
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.login.activity2.AppUtils
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.utils.toast
import kotlinx.android.synthetic.main.safety_activity.*

class SafetyActivity : BaseActivity() {

    companion object {
        /**
         * JvmStatic makes start callable from Java as a static method on the class.
         */
        @JvmStatic
        fun start(context: Context) =
            context.startActivity(Intent(context, SafetyActivity::class.java))
    }

    override fun getLayoutId(): Int = R.layout.safety_activity

    override fun initViews() {
        setupToolbar()
        tv_upload_location_desc?.text =
            "行程中位置实时上传至${getString(R.string.app_name)}平台，全程关注行程安全。"
        tv_face_id_desc?.text =
            "您的实名认证信息、人脸识别特征信息已保存至${getString(R.string.app_name)}安全平台。"
    }

    override fun initListeners() {
        btn_call_110?.setOnClickListener {
            AppUtils.dialPhone(this, SessionState.getInstance().getCommonConfig().policePhone)
        }
        btn_call_server?.setOnClickListener {
            val safetyPhone = SessionState.getInstance().getCommonConfig().safetyPhone
            // A missing safety number shows the support_busy message instead of opening the
            // dialer.
            if (safetyPhone != null) {
                AppUtils.dialPhone(this, safetyPhone)
            } else {
                toast(getString(R.string.support_busy))
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {}

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    private fun setupToolbar() {
        toolbar?.apply {
            setToolbarColorMode(2)
            setGradientColor(R.drawable.shape_bg_titlebar)
            setTitle("安全中心")
            setNavigationIcon(R.drawable.ic_white_back)
            setNavigationListener { onBackPressed() }
        }
        // The status bar uses the same drawable as the toolbar background, so the two read as one
        // gradient strip.
        StatusBarHelper.setTranslucentStatusBar(
            this,
            R.drawable.shape_bg_titlebar,
            ContextCompat.getColor(this, R.color.white)
        )
    }
}
