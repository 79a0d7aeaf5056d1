/*
 * Formats a mobile-number field into 3-4-4 groups as the user types and submits the digits to the
 * verification-code screen in update-mobile mode. The TextWatcher rewrites the text, moves the
 * cursor and enables the button only once the text is complete. VerifyCodeClickListener then
 * reaches the private submitMobile through the companion; submitMobile strips the spaces and runs
 * its checks before navigating.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.session.SessionState
import kotlinx.android.synthetic.main.activity_input_new_mobile.*

class InputNewMobileActivity : BaseKoinActivity() {

    override fun getLayoutId(): Int =
        R.layout.activity_input_new_mobile

    override fun getNavigationIcon(): Int? =
        R.drawable.ic_black_back

    override fun isDarkToolbar(): Boolean = false

    override fun isGradientToolbar(): Boolean = false

    override fun getNavigationListener() = { onBackPressed() }

    override fun initViews() {

        et_mobile?.isFocusable = true
        et_mobile?.isFocusableInTouchMode = true
        et_mobile?.requestFocus()

        et_mobile?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                btn_get_verify_code?.let {
                    // Thirteen is 11 digits plus two separators, e.g. "138 1234 5678".
                    it.isEnabled = s != null && 13 == s.length
                }
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null != s && s.isNotEmpty()) {
                    val buffer = StringBuilder()
                    // Each kept char is appended. Whenever the buffer reaches length 4 or 9 with a
                    // non-space last char, a space goes in before that char, so "1381" becomes
                    // "138 1".
                    for (i in s.indices) {
                        // Spaces are kept only at the separator positions 3 and 8
                        if (3 == i || 8 == i || s[i] != ' ') {
                            buffer.append(s[i])
                            if (4 == buffer.length || 9 == buffer.length) {
                                val c = buffer[buffer.length - 1]
                                if (' ' != c) {
                                    //只一次
                                    buffer.insert(buffer.length - 1, ' ')
                                }
                            }
                        }
                    }
                    // setText fires this watcher again; on that pass the buffer equals the text,
                    // which stops the recursion.
                    if (buffer.toString() != s.toString()) {
                        // The cursor lands after the edit, skipping past a separator on insert or
                        // stepping back before it on delete. Typing 1 after "138" gives start 3
                        // and index 5, the end of "138 1".
                        var index = start + 1
                        if (start < buffer.length && buffer[start] == ' ') {
                            if (before == 0) {
                                index++
                            } else {
                                index--
                            }
                        } else {
                            if (before == 1) {
                                index--
                            }
                        }
                        et_mobile?.setText(buffer.toString())
                        et_mobile?.setSelection(minOf(index, buffer.length))
                    }
                }
            }
        })
        // Starts disabled for the empty field; afterTextChanged re-enables it.
        btn_get_verify_code?.isEnabled = false
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initListeners() {
        btn_get_verify_code?.setOnClickListener(VerifyCodeClickListener(this))
    }

    override fun handleIntent(intent: Intent) {}

    private fun submitMobile() {
        val str = et_mobile?.text.toString().replace(" ", "")
        if (!RegexUtils.isMobileSimple(str)) {
            com.bralevex.library.login.toast.ToastUtils.showToast(this, "请输入正确的手机号码")
            return
        }
        // Each check shows a toast and returns early. Navigation needs a valid format, a number
        // that differs from the session user's trimmed phone, and a network connection.
        if (str == SessionState.getInstance().getUser().phone?.trim()) {
            com.bralevex.library.login.toast.ToastUtils.showToast(this, "当前手机号已存在")
            return
        }
        if(!NetworkUtils.isConnected()){
            com.bralevex.library.login.toast.ToastUtils.showToast(this, "连接失败，请检查网络连接")
            return
        }
        // The code screen gets the bare digits under mobile, with IS_UPDATE_MOBILE set to true.
        Router.getInstance().build("/login/code")
            .withString("mobile", str).withBoolean("IS_UPDATE_MOBILE", true).navigation()
    }

    companion object {
        // Lets the woven click listener reach the private submit logic
        @JvmStatic
        fun submitMobileFrom(activity: InputNewMobileActivity) {
            activity.submitMobile()
        }
    }
}
