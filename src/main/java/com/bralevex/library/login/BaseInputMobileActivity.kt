/*
 * Provides a base screen for entering a phone number: a text watcher reformats the digits into
 * 3-4-4 groups as the user types, and a submit step checks the format and the network before
 * routing to the code-login screen with the spaces stripped. It also builds a line of two
 * clickable agreement links that open web pages. Subclasses call setupMobileInput,
 * setupAgreementText and setClickListeners. The last of these stores two callbacks and then
 * launches LoginPermissionActivity until a stored flag says that screen was completed; that screen
 * later reads the callbacks back through the two getters.
 */
package com.bralevex.library.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.login.prefs.PrefsCache
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.toast.ToastUtils as ToastHelper
import com.bralevex.library.login.web.config.UrlConfig

abstract class BaseInputMobileActivity:BaseActivity() {

    /**
     * 输入时将手机号格式化为 xxx xxxx xxxx
     */
    class MobileNumberWatcher(
        private val editText: EditText?
    ) : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            
        }

        override fun onTextChanged(
            text: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if(text==null|| text.isEmpty()) return
            val newText = buildString {
                // Spaces survive only at indexes 3 and 8, the separator slots, and any other space
                // is dropped. After each append, if the result reaches length 4 or 9 without a
                // space at the end, a space is slotted in before the last character; for example,
                // typing "1234" yields "123 4".
                text.forEachIndexed { index, char ->
                    if (index == 3 || index == 8 || char != ' ') {
                        append(char)
                        if (( length == 4 || length == 9 ) && last() != ' ') {
                            insert(length - 1, ' ')
                        }
                    }
                }
            }
            if (newText.toString() != text.toString()) {
                // start + 1 is the spot just after the edited character. A separator landing at
                // start moves the cursor one right on insert and one left on delete. For "1234"
                // becoming "123 4", with start 3 and before 0, the cursor ends at 5, after the 4.
                var newCursorPosition = start + 1
                newCursorPosition += when {
                    newText.getOrNull(start) == ' ' -> if (before == 0) 1 else -1
                    before == 1 -> -1
                    else -> 0
                }
                editText?.setText(newText)
                editText?.setSelection(newCursorPosition.coerceAtMost(newText.length))
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    /**
     * Set by setClickListeners and read through the getters by the tip listeners of
     * LoginPermissionActivity.
     */
    private var leftClickAction: (()->Unit)? = null
    private var rightClickAction: (()->Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so routed fields are filled before the creation
        // code of BaseActivity runs.
        Router.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * 跳转到验证码登录页面
     */
    private fun navigateToCodeLogin(mobile: EditText?) {
        Router.getInstance().build("/login/code")
            .withString("mobile", mobile?.text.toString().replace(" ", ""))
            .navigation()
    }

    /**
     * 提交手机号
     */
    protected open fun submitMobile(mobile: EditText?) {
        // The spaces added by the watcher are removed before the format check. The network check
        // runs only after the number passes, and each failure shows one error toast and returns
        // without navigating.
        if (!RegexUtils.isMobileSimple(mobile?.text.toString().replace(" ", ""))) {
            ToastHelper.showError(this, "请输入正确的手机号码")
            return
        }

        if (!NetworkUtils.isConnected()) {
            ToastHelper.showError(this, "连接失败，请检查网络连接")
            return
        }
        navigateToCodeLogin(mobile)
    }

    /**
     * 设置UserAgreenment
     */
    protected open fun setupAgreementText(mServiceUserAgreement: TextView?, webUrl: String, cr: Int) {
        mServiceUserAgreement?.let {
            // LinkMovementMethod is what delivers taps to the ClickableSpans, and the transparent
            // highlight hides the tint shown on press.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = ContextCompat.getColor(this, R.color.transparent)
            it.text = SpanUtils()
                .append("《用户协议》")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Router.getInstance().build("/app/webview").withString("r_url", "$webUrl${UrlConfig.userAgreementPath()}")
                            .navigation()
                    }

                    // Overriding without calling super replaces the default link styling of
                    // ClickableSpan, so the text takes color cr and gets no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(this@BaseInputMobileActivity, cr)
                    }
                })
                .append("、")
                .append("《隐私协议政策》")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Router.getInstance().build("/app/webview").withString("r_url", "$webUrl${UrlConfig.privacyPolicyPath()}")
                            .navigation()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(this@BaseInputMobileActivity, cr)
                    }
                })
                .create()
        }
    }

    protected open fun setupMobileInput(mobile: EditText?) {
        mobile?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
            it.addTextChangedListener(MobileNumberWatcher(it))
        }

    }

    protected open fun setClickListeners(clickLeft:()->Unit, clickRight:()->Unit) {
        leftClickAction = clickLeft
        rightClickAction = clickRight
        // The flag is written only when LoginPermissionActivity's permissions are granted, so
        // every call reopens that screen until then. The callbacks are stored first so that screen
        // can reach them.
        if(!PrefsCache.getBoolean(LoginPermissionActivity.getActivityShowedKey(),false)) {
            startActivity(Intent(this, LoginPermissionActivity::class.java))
        }
    }

    fun getLeftClickAction(): (() -> Unit)? {
        return leftClickAction
    }

    fun getRightClickAction(): (() -> Unit)? {
        return rightClickAction
    }

}
