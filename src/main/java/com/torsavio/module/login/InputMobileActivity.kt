/*
 * Collects a mobile number for login and shows it grouped 3-4-4 while the user types. A text
 * watcher rebuilds the grouping and moves the cursor. The next-step button is recomputed from the
 * checkbox and from every text change, and it is enabled only when the agreement box is checked
 * and the field is non-empty. The next button hands the EditText to the inherited submitMobile.
 * Both agreement links open /app/webview with a URL from the session's common config, or show a
 * retry toast when that URL is null.
 */
package com.torsavio.module.login

import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SpanUtils
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.loginmodule.R
import com.bralevex.library.login.BaseInputMobileActivity
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.utils.callSupportPhone
import com.bralevex.library.login.utils.setClickListener
import com.bralevex.library.login.utils.toast

/**
 * 输入手机号界面
 *
 */
@Route(path = "/login/mobile")
class InputMobileActivity : BaseInputMobileActivity() {

    /**
     * Holds the value of the "mobile" extra set by the injector, which is null when the extra is
     * absent; initData copies it into the input field.
     */
    @Autowired(name = "mobile")
    @JvmField
    var mobile: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_input_mobile

    override fun initViews() {
        // 设置沉浸式状态栏 - 白色背景
        StatusBarHelper.setBarColorsTranslucent(
            this,
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.white)
        )
        
        // Starts disabled until updateNextButtonState sees a checked box and non-empty text.
        findViewById<Button>(R.id.btn_next_step)?.isEnabled = false
        setupMobileInput(findViewById(R.id.et_mobile))
        setupAgreementText(
            findViewById(R.id.tv_protocol_stuff),
            EnvConfig.webUrl,
            R.color.colorPrimary
        )
        // The span text built here replaces whatever tv_protocol_stuff holds at this point.
        setupProtocolText()
        setClickListeners(
            clickLeft = { openUserPact() },
            clickRight = { openPrivacyPact() }
        )
    }

    override fun initListeners() {
        findViewById<CheckBox>(R.id.cb_protocol_stuff)?.setOnCheckedChangeListener { _, _ ->
            updateNextButtonState()
        }
        findViewById<TextView>(R.id.tv_support)?.setClickListener {
            UmengTracker.trackEvent(R.string.umeng_click_service_trip)
            callSupportPhone()
        }
        findViewById<Button>(R.id.btn_next_step)?.setClickListener {
            UmengTracker.trackEvent(R.string.umeng_click_code_get)
            submitMobile(findViewById<EditText>(R.id.et_mobile))

        }

        findViewById<EditText>(R.id.et_mobile)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    updateNextButtonState()
                }

                // Rebuilds the text so that spaces stay only at indices 3 and 8, then writes it
                // back only if it changed.
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    if (text == null || text.isEmpty()) return

                    // 按 3-4-4 格式插入空格
                    val builder = StringBuilder()
                    for (i in text.indices) {
                        // Any character at index 3 or 8 (the separator slots) is kept, and
                        // elsewhere only non-space characters are kept, so a space typed at any
                        // other position is dropped.
                        if (i == 3 || i == 8 || text[i] != ' ') {
                            builder.append(text[i])

                            // When the builder reaches a separator slot that holds a digit, a
                            // space goes before that digit. For example, typing 4 after "123"
                            // gives "1234", which becomes "123 4".
                            if ((builder.length == 4 || builder.length == 9) && builder.last() != ' ') {
                                builder.insert(builder.length - 1, ' ')
                            }
                        }
                    }
                    // setText below fires this watcher again. On that pass the text is already
                    // formatted, so this check ends the recursion.
                    if (builder.toString() != text.toString()) {
                        // The cursor defaults to just after the edit. If a separator now sits at
                        // the edit point, the cursor steps over it: forward on insert (before ==
                        // 0) and back on delete. For example, typing 4 into "123" (start 3) puts
                        // the cursor at 5, the end of "123 4". Deleting the space in "123 45"
                        // (start 3, before 1) rebuilds "123 45" and puts the cursor at 3, before
                        // the space.
                        var indexForAdjustment = start + 1
                        if (start < builder.length && builder[start] == ' ') {
                            if (before == 0) {
                                indexForAdjustment++
                            } else {
                                indexForAdjustment--
                            }
                        } else {
                            // A one-character deletion away from a separator leaves the cursor at
                            // the edit point.
                            if (before == 1) {
                                indexForAdjustment--
                            }
                        }
                        findViewById<EditText>(R.id.et_mobile)?.setText(builder.toString())
                        // The cursor index is clamped so that it can never pass the end of the
                        // rebuilt text.
                        findViewById<EditText>(R.id.et_mobile)?.setSelection(indexForAdjustment.coerceIn(0, builder.length))
                    }
                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.et_mobile)?.apply {
            // The cursor goes to the end of the preset number, or to 0 when the field is empty.
            setText(mobile)
            setSelection(text?.length ?: 0)
        }
        // A CheckBox holds a single checked-change listener, so this one replaces the handler set
        // in initListeners with the same behaviour.
        findViewById<CheckBox>(R.id.cb_protocol_stuff)?.setOnCheckedChangeListener { _, _ ->
            updateNextButtonState()
        }
    }

    /**
     * 打开用户协议
     */
    private fun openUserPact() {
        // The URL is read from the session's common config. A null URL shows a retry toast instead
        // of opening the web page.
        if (SessionState.getInstance().getCommonConfig().userPactUrl != null) {
            Router.getInstance().build("/app/webview")
                .withString("r_url", SessionState.getInstance().getCommonConfig().userPactUrl).navigation()
        } else {
            toast("网络开小差了，请稍后重试。")
        }
    }

    /**
     * 打开隐私政策
     */
    private fun openPrivacyPact() {
        // This follows the same flow as openUserPact, using the privacy URL.
        if (SessionState.getInstance().getCommonConfig().privacyPactUrl != null) {
            Router.getInstance().build("/app/webview")
                .withString("r_url", SessionState.getInstance().getCommonConfig().privacyPactUrl).navigation()
        } else {
            toast("网络开小差了，请稍后重试。")
        }
    }

    /**
     * 设置协议文本点击事件
     */
    private fun setupProtocolText() {
        // Without LinkMovementMethod the ClickableSpans below would not receive taps. The
        // transparent highlight hides the pressed background.
        findViewById<TextView>(R.id.tv_protocol_stuff)?.movementMethod =
            LinkMovementMethod.getInstance() //设置事件

        findViewById<TextView>(R.id.tv_protocol_stuff)?.highlightColor =
            ContextCompat.getColor(this, R.color.transparent) //设置点击高亮色

        findViewById<TextView>(R.id.tv_protocol_stuff)?.text = SpanUtils()
            .append("《司机端用户协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openUserPact()
                }
                // Not calling super skips ClickableSpan's default underline, so the link is drawn
                // only in the primary color.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@InputMobileActivity, R.color.colorPrimary)
                }
            })
            .append("和").append("《隐私政策》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPrivacyPact()
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@InputMobileActivity, R.color.colorPrimary)
                }
            })
            .create()
    }

    /**
     * 更新按钮状态
     */
    private fun updateNextButtonState() {
        findViewById<Button>(R.id.btn_next_step)?.apply {
            // A missing checkbox counts as checked and a missing input counts as non-empty. For
            // example, a checked box with "138" enables the button, while an unchecked box
            // disables it whatever the text is.
            val isChecked = this@InputMobileActivity.findViewById<CheckBox>(R.id.cb_protocol_stuff)?.isChecked ?: true
            val isMobileEmpty = this@InputMobileActivity.findViewById<EditText>(R.id.et_mobile)?.text?.isEmpty() ?: false
            isEnabled = isChecked && !isMobileEmpty
        }
    }
}
