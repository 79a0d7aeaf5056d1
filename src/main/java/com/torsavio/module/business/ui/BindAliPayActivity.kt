/*
 * Binds, shows or replaces an Alipay account, with the screen set up in one of three modes taken
 * from the launch intent. handleIntent stores the mode and the current account; the title,
 * initViews and initListeners all branch on that mode. Submitting checks the typed account and
 * opens a verification-code dialog that shares the Koin view model. While that dialog is open, the
 * view model's LiveData events reach it through resultCallback. A successful bind posts an
 * EmptyEvent, routes to the wallet index and finishes this activity.
 */
package com.torsavio.module.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.dialog.BindAlipayTipsDialog
import com.torsavio.module.business.ui.dialog.GetVerifyCodeDialog
import com.torsavio.module.rpc.event.EmptyEvent
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.ui.RouteJumper
import com.bralevex.library.login.viewmodel.AccountBindViewModel
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/wallet/bindAlipay")
class BindAliPayActivity : BaseKoinActivity() {

    /**
     * The two keys are shared by handleIntent, which reads the launch extras, and
     * openBindAlipayPage, which writes them.
     */
    companion object {
        const val KEY_ALIPAY_TYPE = "KEY_ALIPAY_TYPE"
        const val KEY_ALIPAY_ACCOUNT = "KEY_ALIPAY_ACCOUNT"

        // No account bound yet
        private const val ALIPAY_TYPE_NORMAL = 1
        // Showing the already bound account
        private const val ALIPAY_TYPE_BIND = 2
        // Replacing the bound account with a new one
        private const val ALIPAY_TYPE_EDIT = 3
    }

    /**
     * Receives countdown events from the view model. The assignment in validateAlipayAccount shows
     * that GetVerifyCodeDialog implements it.
     */
    interface ResultCallback {
        fun onRequestClose()
        fun onCountdownTick(seconds: Long?)
        fun onCountdownEnd()
    }

    private val viewModel: AccountBindViewModel by viewModel()

    private var verifyCodeDialog: GetVerifyCodeDialog? = null

    /**
     * Set only while a verify dialog exists and cleared on dismiss and on destroy. The observers
     * in initData call it null-safely, so events that arrive with no dialog are dropped.
     */
    private var resultCallback: ResultCallback? = null

    class AccountInputListener(val activity: BindAliPayActivity) : View.OnClickListener {
        override fun onClick(it: View?) {
            activity.showSoftInput2(activity.findViewById(R.id.et_alipay_account))
        }
    }

    class BindAlipayClickListener(val activity: BindAliPayActivity) : View.OnClickListener {
        override fun onClick(it: View?) {
            activity.openBindAlipayPage()
        }
    }

    class AccountClickListener(val activity: BindAliPayActivity) : View.OnClickListener {
        override fun onClick(it: View?) {
            activity.openBindAlipayPage()
        }
    }

    class NewAccountInputListener(val activity: BindAliPayActivity) : View.OnClickListener {
        override fun onClick(it: View?) {
            activity.showSoftInput2(activity.findViewById(R.id.et_new_alipay_account))
        }
    }

    class SubmitClickListener(val activity: BindAliPayActivity) : View.OnClickListener {
        override fun onClick(it: View?) {

            // NORMAL reads the first field and EDIT reads the new-account field. BIND yields null,
            // which validateAlipayAccount rejects with the empty-account toast.
            val newAlipayAccount = when (activity.alipayType) {
                ALIPAY_TYPE_NORMAL -> {
                    val accountEt = activity.findViewById<EditText>(R.id.et_alipay_account)
                    accountEt?.text.toString()
                }
                ALIPAY_TYPE_EDIT -> {
                    val accountEt = activity.findViewById<EditText>(R.id.et_new_alipay_account)
                    accountEt?.text.toString()
                }
                else ->  null
            }
            activity.validateAlipayAccount(newAlipayAccount)
        }
    }

    /**
     * Default 1 equals ALIPAY_TYPE_NORMAL and matches the fallback in handleIntent, so the getters
     * read the unbound layout until handleIntent runs.
     */
    private var alipayType: Int = 1
    private var alipayAccount: String? = null

    override fun onDestroy() {
        // The dialog is dismissed only if it is still showing, so the activity does not close with
        // a dialog window attached.
        verifyCodeDialog?.let {
            if (it.isShowing) {
                verifyCodeDialog?.dismiss()
                verifyCodeDialog = null
            }
        }
        super.onDestroy()
        // Drops the view model's reference to this activity, which initData set.
        viewModel.activity = null
        this.resultCallback = null
    }

    override fun isDarkToolbar(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_alipay
    }

    override fun getTitleText(): String {
        // Any mode outside 1 to 3 falls back to the same title as NORMAL.
        return when (alipayType) {
            ALIPAY_TYPE_NORMAL -> "绑定支付宝"
            ALIPAY_TYPE_BIND -> "已绑定支付宝"
            ALIPAY_TYPE_EDIT -> "修改支付宝"
            else -> "绑定支付宝"
        }
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit {
        return {
            finish()
        }
    }

    override fun initViews() {
        // BIND shows the account read-only, keeps the arrow visible and skips the tips dialog.
        // EDIT shows the old account read-only, leaves the new-account row visible and relabels
        // the submit button. Only NORMAL and EDIT show the tips dialog.
        when (alipayType) {
            ALIPAY_TYPE_NORMAL -> {
                findViewById<ViewGroup>(R.id.ll_new_alipay_account)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.GONE
                showBindTipsDialog()
            }

            ALIPAY_TYPE_BIND -> {
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.VISIBLE
                findViewById<ViewGroup>(R.id.ll_new_alipay_account)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_bind_alipay)?.visibility = View.GONE
                findViewById<EditText>(R.id.et_alipay_account)?.apply {
                    isCursorVisible = false
                    isFocusable = false
                    isFocusableInTouchMode = false
                    setTextColor(ContextCompat.getColor(this@BindAliPayActivity, R.color.gray2))
                    // The field shows the account after WithdrawActivity.formatMobile, not the raw
                    // extra.
                    setText(WithdrawActivity.formatMobile(alipayAccount))
                }
            }

            ALIPAY_TYPE_EDIT -> {
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.GONE
                findViewById<EditText>(R.id.et_alipay_account)?.apply {
                    isCursorVisible = false
                    isFocusable = false
                    isFocusableInTouchMode = false
                    setTextColor(ContextCompat.getColor(this@BindAliPayActivity, R.color.gray2))
                    setText(WithdrawActivity.formatMobile(alipayAccount))
                }
                findViewById<Button>(R.id.btn_submit)?.apply {
                    text = "重新绑定"
                }
                showBindTipsDialog()
            }
        }
    }

    override fun initListeners() {
        // In NORMAL, tapping the row focuses the input. In BIND, tapping the row or the field
        // opens edit mode. EDIT sets no listener here, so the old account stays read-only.
        when (alipayType) {
            ALIPAY_TYPE_NORMAL -> findViewById<ViewGroup>(R.id.ll_alipay_account)?.setOnClickListener(AccountInputListener(this))
            ALIPAY_TYPE_BIND -> {
                findViewById<ViewGroup>(R.id.ll_alipay_account)?.setOnClickListener(BindAlipayClickListener(this))
                findViewById<EditText>(R.id.et_alipay_account)?.setOnClickListener(AccountClickListener(this))
            }
        }
        // These two listeners are set in every mode, even where initViews hid the new-account row.
        findViewById<ViewGroup>(R.id.ll_new_alipay_account)?.setOnClickListener(NewAccountInputListener(this))
        findViewById<Button>(R.id.btn_submit)?.setOnClickListener(SubmitClickListener(this))
    }

    private fun openBindAlipayPage() {
        // Opens a second instance of this same route in EDIT mode and carries over the current
        // account. This instance is not finished.
        val bundle =
            Bundle().also {
                it.putInt(KEY_ALIPAY_TYPE, ALIPAY_TYPE_EDIT)
                it.putString(KEY_ALIPAY_ACCOUNT, alipayAccount)
            }
        RouteJumper.jump("/wallet/bindAlipay", bundle)
    }

    private fun showBindTipsDialog() {
        BindAlipayTipsDialog(this).show()
    }

    private fun showSoftInput2(editText: EditText?) {
        // Focus is turned back on before requesting it, because showSoftInput acts on a focused
        // view. With a null editText, only the service call runs.
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    private fun validateAlipayAccount(account: String?) {
        // Examples: "" or spaces gives the first toast, "abc" gives the format toast, and "a@b"
        // passes on the "@" alone. A string passes without "@" only if RegexUtils.isMobileSimple
        // accepts it.
        if (account.isNullOrBlank()) {
            ToastUtils.showError(this, "请输入支付宝账号")
            return
        }
        if (!account.contains("@") && !RegexUtils.isMobileSimple(account)) {
            ToastUtils.showError(this, "支付宝格式不正确")
            return
        }
        // The keyboard is hidden before the dialog opens. Each valid submit creates a new dialog
        // and replaces the stored reference.
        KeyboardUtils.hideSoftInput(this)
        verifyCodeDialog =
            GetVerifyCodeDialog(
                this,
                account,
                viewModel
            ).apply {
                // Clearing the callback on dismiss stops later countdown events from reaching a
                // closed dialog.
                setOnDismissListener {
                    resultCallback = null
                }
            }
        // The callback is set before show(), so events that arrive right after the dialog opens
        // are delivered.
        resultCallback = verifyCodeDialog
        verifyCodeDialog?.show()
    }

    override fun handleIntent(intent: Intent) {
        // A missing extra gives mode 1 (NORMAL), and a missing account gives null.
        alipayType = intent.getIntExtra(KEY_ALIPAY_TYPE, 1)
        alipayAccount = intent.getStringExtra(KEY_ALIPAY_ACCOUNT)
    }

    override fun initData(bundle: Bundle?) {
        // The view model keeps this activity until onDestroy clears it.
        viewModel.activity = this
        viewModel.codeSent.observe(this, Observer { ToastUtils.showSuccess(this, "验证码已经发送成功") })
        // Other EventBus subscribers get an EmptyEvent before the app routes to the wallet index
        // and this activity closes.
        viewModel.bindResult.observe(this, Observer {
            ToastUtils.showSuccess(this, "绑定成功")
            EventBus.getDefault().post(EmptyEvent())
            RouteJumper.jump("/wallet/index")
            finish()
        })
        // The start of a countdown asks the open dialog, if any, to close.
        viewModel.countdownStart.observe(this, Observer {
            resultCallback?.onRequestClose()
        })
        viewModel.countdown.observe(this, Observer { _count -> resultCallback?.onCountdownTick(_count) })
        viewModel.countdownEnd.observe(this, Observer { resultCallback?.onCountdownEnd() })
    }

}
