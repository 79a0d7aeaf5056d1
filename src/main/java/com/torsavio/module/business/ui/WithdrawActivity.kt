/*
 * Shows a withdrawal screen for the AccountData passed in the launching intent. The user either
 * types an amount or fills in the whole drawable balance. The submit button checks only that the
 * amount is non-empty and not above canDraw, then asks WithdrawPresenter to load the withdrawal
 * rule with a flag set. confirmWithdraw, reached through the public submit(), checks the rule's
 * remaining count and its min/max limits, then opens a WithdrawDialog whose confirmation calls
 * submitWithdraw. Results come back through onWithdrawSuccess, which opens the detail screen, and
 * through showError, which can route to Alipay binding.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.BindCardPresenter
import com.torsavio.module.business.presenters.WithdrawPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.dialog.WithdrawDialog
import com.torsavio.module.business.ui.dialog.WithdrawErrorDialog
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.module.rpc.response.wallet.AccountData
import com.torsavio.module.rpc.response.wallet.WithdrawResponse
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.login.l5.NumberUtils
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.ui.RouteJumper
import com.bralevex.library.login.ui.UmengTracker

import kotlinx.android.synthetic.main.activity_withdraw.*

import java.math.BigDecimal

class WithdrawActivity : BaseKoinActivity() {

    companion object {

        /**
         * Passes the account as a Parcelable extra under ACCOUNT_DATA, the key handleIntent reads
         * back; a null data leaves accountData null, and the screen then skips the balance and
         * account labels.
         */
        fun start(activity: Activity, data: AccountData?) {
            Intent(activity, WithdrawActivity::class.java).apply {
                putExtra("ACCOUNT_DATA", data)
            }.also {
                activity.startActivity(it)
            }
        }

        // Groups an 11-digit mobile number as "xxx xxxx xxxx"; other accounts are returned unchanged
        fun formatMobile(mobile: String?): String {
            // Null input yields an empty string through orEmpty. For a match the substrings take
            // indices 0–3, 3–7 and 7–11, so eleven digits become groups of 3, 4 and 4 joined by
            // spaces.
            return mobile?.run {
                var temp = this

                if (RegexUtils.isMobileSimple(this)) {
                    temp = "${this.substring(0, 3)} ${this.substring(3, 7)} ${this.substring(7, 11)}"
                }

                temp
            }.orEmpty()
        }
    }

    /**
     * Created in initData; every use goes through ?., so calls made before then do nothing.
     */
    private var presenter: WithdrawPresenter? = null

    var accountData: AccountData? = null
        private set

    /**
     * Records whether the field was empty at the last change, so the text style is switched only
     * on the empty/non-empty transition and not on every keystroke.
     */
    var amountEmpty = true

    private fun registerListener() {
        et_withdraw_cash_amount?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The submit button is enabled exactly while the field holds text.
                btn_submit?.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: typing 5 then 0 turns the field to 24sp bold on the first digit and
                // leaves it alone on the second; deleting both digits restores 14sp normal.
                if (s.isNullOrEmpty()) {
                    amountEmpty = true

                    et_withdraw_cash_amount?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    // Typeface.create with NORMAL drops the bold style that the BOLD branch below
                    // adds.
                    et_withdraw_cash_amount?.setTypeface(Typeface.create(et_withdraw_cash_amount?.typeface, Typeface.NORMAL), Typeface.NORMAL)
                } else if (amountEmpty) {
                    amountEmpty = false

                    et_withdraw_cash_amount?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
                    et_withdraw_cash_amount?.setTypeface(et_withdraw_cash_amount?.typeface, Typeface.BOLD)
                }
            }
        })

        tv_withdraw_all?.setOnClickListener {
            accountData?.let {
                // Uses the ungrouped balance so the field holds a plain number without separators.
                val withdrawAmount = NumberUtils.formatTwoDecimals(formatCanDrawAmount(false))
                et_withdraw_cash_amount?.setText(withdrawAmount)
                // Moves the cursor to the end of the inserted text.
                et_withdraw_cash_amount?.setSelection(et_withdraw_cash_amount?.text?.length ?: 0)

                UmengTracker.onEvent(R.string.umeng_click_cash_all)
            }
        }

        btn_submit?.setOnClickListener {
            UmengTracker.onEvent(R.string.umeng_click_cash_out)

            val withdrawAmount = et_withdraw_cash_amount?.text.toString()
            if (TextUtils.isEmpty(withdrawAmount)) {
                ToastUtils.showToast(this, "请输入提现金额")
                return@setOnClickListener
            } else {
                // The typed amount goes through toCents before it is compared with canDraw; the
                // check is skipped when accountData is null.
                val amount = NumberUtils.toCents(withdrawAmount)
                accountData?.run {
                    if (BigDecimal(canDraw) < amount) {
                        showError(message = "可提现余额不足")
                        return@setOnClickListener
                    }
                }

                // Loads the withdrawal rule with the flag set to true, unlike the first load in
                // initData; the limits checked in confirmWithdraw are read from
                // presenter.withdrawRule.
                presenter?.loadWithdrawRule(this@WithdrawActivity, true)
            }
        }

        tv_withdraw_protocol?.setOnClickListener {
            WebViewActivity.start(this@WithdrawActivity, SessionState.getInstance().getCommonConfig().withdrawRulesUrl)

            UmengTracker.onEvent(R.string.umeng_click_cash_rule)
        }

        ll_withdraw?.setOnClickListener {
            KeyboardUtils.showSoftInput(et_withdraw_cash_amount)
        }
    }

    private fun confirmWithdraw() {
        val withdrawAmount = et_withdraw_cash_amount?.text.toString()
        val amount = NumberUtils.toCents(withdrawAmount)

        // A null rule or a null withdrawCount skips the count check; only a count of exactly 0
        // blocks the withdrawal.
        presenter?.withdrawRule?.let {
            it.withdrawCount?.let { count ->
                if (count == 0) {
                    showError(message = "提现次数超过限制")
                    return
                }
            }
        }

        // Without a loaded rule the bounds fall back to 100 and 1000000, and they are compared
        // with the amount after toCents.
        val minWithdrawMoney = presenter?.withdrawRule?.minWithdrawMoney ?: BigDecimal("100")
        val maxWithdrawMoney = presenter?.withdrawRule?.maxWithdrawMoney ?: BigDecimal("1000000")

        // Both bounds are inclusive: an amount equal to the minimum or the maximum passes.
        if (amount < minWithdrawMoney) {
            showError(message = "提现额度最低${NumberUtils.formatRate(minWithdrawMoney)}元")
            return
        }

        if (amount > maxWithdrawMoney) {
            showError(message = "提现额度最高${NumberUtils.formatRate(maxWithdrawMoney)}元")
            return
        }

        WithdrawDialog.Builder(this@WithdrawActivity).apply {
            setAmount(NumberUtils.formatGrouped(withdrawAmount))
            // A missing count is shown as 0 remaining.
            setRemainingCount(presenter?.withdrawRule?.withdrawCount ?: 0)
            setListener(object : WithdrawDialog.OnWithdrawListener {
                override fun onWithdraw(amount: String?, dialog: BaseDialog?) {
                    // The amount is read from the field again when the dialog confirms; the
                    // grouped amount the dialog shows is not forwarded.
                    presenter?.submitWithdraw(this@WithdrawActivity, et_withdraw_cash_amount?.text.toString())
                }
            })
        }.build().show()
    }

    private fun formatCanDrawAmount(grouped: Boolean): String {
        // The non-null assertion holds for both callers, which run it only inside
        // accountData?.let. canDraw is converted with fromCents.
        val text = NumberUtils.fromCents(accountData!!.canDraw).toString()
        return if (grouped) NumberUtils.formatGrouped(text) else text
    }

    /**
     * Public entry point to the confirmation checks; it adds no checks of its own.
     */
    fun submit() {
        confirmWithdraw()
    }

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun initViews() {
        // Shows the logged-in user's name after maskFirstChar.
        tv_name?.text = BindCardPresenter.maskFirstChar(SessionState.getInstance().getUser()?.name)

        accountData?.let {
            val text = formatCanDrawAmount(true)

            tv_can_withdraw_amount?.text = "本次可提现${text}元"
            tv_alipay_account?.text = formatMobile(it.alipayLoginId)
        }
    }

    override fun initListeners() {
        registerListener()
    }

    override fun isDarkToolbar(): Boolean = true

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = { finish() }

    override fun getTitleText(): String = "提现"

    override fun getMenuText(): String? = "提现记录"

    override fun getMenuListener(): () -> Unit = {
        WithdrawListActivity.start(this)
    }

    /**
     * Hides the keyboard whenever the screen pauses, for example when the rules web page or the
     * record list opens.
     */
    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    private fun bindAlipay(alipayAccount: String?) {
        // Passes type 3 and the current account to the bind route, then finishes this activity.
        Bundle().apply {
            putInt("KEY_ALIPAY_TYPE", 3)
            putString("KEY_ALIPAY_ACCOUNT", alipayAccount)
        }.also {
            RouteJumper.jump("/wallet/bindAlipay", it)
            finish()
        }
    }

    override fun handleIntent(intent: Intent) {
        // The safe cast leaves accountData null if the extra is missing or has another type.
        accountData = intent.getParcelableExtra<Parcelable>("ACCOUNT_DATA") as? AccountData
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawPresenter(api)

        // First rule load, made without the flag that the submit button passes.
        presenter?.loadWithdrawRule(this)
    }

    fun onWithdrawSuccess(withdrawResponse: WithdrawResponse?) {
        withdrawResponse?.let {
            // An empty or missing withdrawNo leaves the user on this screen; otherwise the detail
            // screen opens and this one finishes.
            if (!TextUtils.isEmpty(it.withdrawNo)) {
                WithdrawDetailActivity.start(this, true, it.withdrawNo)
                finish()
            }
        }
    }

    /**
     * code defaults to null, and every call inside this class omits it, so dismissing those
     * dialogs never routes anywhere.
     */
    fun showError(code: Int? = null, message: String) {
        WithdrawErrorDialog(this).apply {
            this.message = message
            setOnDismissListener {
                // Only a caller that passes 209 gets the Alipay bind route, which starts once the
                // dialog is dismissed.
                if (code == 209) {
                    bindAlipay(accountData?.alipayLoginId)
                }
            }
        }.show()
    }

}
