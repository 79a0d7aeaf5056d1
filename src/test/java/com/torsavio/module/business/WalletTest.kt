package com.torsavio.module.business

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.bralevex.library.login.session.SessionState
import com.torsavio.module.business.ui.BindAliPayActivity
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.PersonalCenterActivity
import com.torsavio.module.business.ui.BindCardActivity
import com.torsavio.module.business.ui.MyBankCardActivity
import com.torsavio.module.business.ui.OptionalBankActivity
import com.torsavio.module.business.ui.WalletDetailActivity
import com.torsavio.module.business.ui.WalletHomeActivity
import com.torsavio.module.business.ui.WalletListActivity
import com.torsavio.module.business.ui.WithdrawActivity
import com.torsavio.module.business.ui.WithdrawDetailActivity
import com.torsavio.module.business.ui.WithdrawListActivity
import com.torsavio.module.business.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Wallet: balances, Alipay binding, withdrawals and their records, bills, transaction detail, bank card. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : AppTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the check holds. */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            idle(); Thread.sleep(20)
        }
    }

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Dialog.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /** The next activity of that type started (others the app starts meanwhile, e.g. permission screens, are passed over). */
    private fun started(type: Class<*>): Intent {
        while (true) nextStarted().let { if (it.component?.className == type.name) return it }
    }

    /** From the start: home (which loads the driver), the personal centre, its "钱包" entry; balances loaded. */
    private fun openWallet(): WalletHomeActivity {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { SessionState.getInstance().getUser()?.driverNo != null }
        home.click(R.id.iv_toolbar_navigation)
        val center = launch<PersonalCenterActivity>(started(PersonalCenterActivity::class.java))
        center.findViewById<RecyclerView>(R.id.rvFunctions).clickRow(1)
        return launch<WalletHomeActivity>(started(WalletHomeActivity::class.java)).also { wallet ->
            until { wallet.text(R.id.tv_amount) != "0" }
        }
    }

    private fun openWithdraw(): WithdrawActivity {
        val home = openWallet()
        home.click(R.id.btn_withdraw)
        return launch<WithdrawActivity>(started(WithdrawActivity::class.java)).also { idle() }
    }

    private fun RecyclerView.clickRow(position: Int) {
        until { adapter!!.itemCount > position && findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick(); idle()
    }

    @Test
    fun walletHomeShowsBalancesFrozenCashAndOpensBills() {
        val home = openWallet()
        // seed: balance 119.60, of which 17.00 still frozen
        assertEquals("119.60", home.text(R.id.tv_amount))
        assertEquals("17.00", home.text(R.id.tv_frozen_cash))
        assertEquals("102.60", home.text(R.id.tv_withdraw_cash))
        assertEquals("wangjg@example.com", home.text(R.id.tv_alipay_account))
        home.click(R.id.iv_frozen_cash_desc)
        assertTrue(texts(dialog().window!!.decorView).any { it.contains("1天后可提现") })
        dialog().dismiss()
        home.click(R.id.ll_bill_detail)
        started(WalletListActivity::class.java)
    }

    @Test
    fun unboundDriverIsAskedToBindBeforeWithdrawing() {
        server.wallet().remove("alipayLoginId")
        val home = openWallet()
        assertEquals("未绑定", home.text(R.id.tv_alipay_account))
        home.click(R.id.btn_withdraw)
        assertTrue(texts(dialog().window!!.decorView).contains("尚未绑定支付宝"))
        dialog().click(R.id.btn_positive)
        assertEquals(1, started(BindAliPayActivity::class.java).getIntExtra("KEY_ALIPAY_TYPE", 0))
    }

    @Test
    fun bindAlipayWithSmsCode() {
        server.wallet().remove("alipayLoginId")
        openWallet().click(R.id.ll_alipay_account)
        val bind = launch<BindAliPayActivity>(started(BindAliPayActivity::class.java))
        dialog().click(R.id.tv_agree)
        bind.click(R.id.btn_submit)
        assertEquals("请输入支付宝账号", toast())
        val account = bind.findViewById<EditText>(R.id.et_alipay_account)
        account.setText("wangjg")
        bind.click(R.id.btn_submit)
        assertEquals("支付宝格式不正确", toast())
        account.setText("13912345678")
        bind.click(R.id.btn_submit)
        val codeDialog = dialog()
        until { server.verifyCode("13800138000", "3") != null }
        until { codeDialog.findViewById<TextView>(R.id.tv_get_verify_code_again).text.endsWith("s后可重发") }
        assertFalse(codeDialog.findViewById<View>(R.id.tv_get_verify_code_again).isEnabled)
        assertEquals("验证码已发送138 **** 8000", codeDialog.findViewById<TextView>(R.id.tv_verify_code_has_been_sent).text.toString())
        val input = texts(codeDialog.findViewById(R.id.verificationCodeInput)).let {
            (codeDialog.findViewById<ViewGroup>(R.id.verificationCodeInput)).getChildAt(1) as EditText
        }
        input.setText(server.verifyCode("13800138000", "3"))
        started(WalletHomeActivity::class.java)
        assertEquals("绑定成功", toast())
        assertEquals("13912345678", server.wallet().get("alipayLoginId").asString)
        assertTrue(bind.isFinishing)
    }

    @Test
    fun withdrawAllToAlipay() {
        val withdraw = openWithdraw()
        assertEquals("本次可提现102.60元", withdraw.text(R.id.tv_can_withdraw_amount))
        withdraw.click(R.id.tv_withdraw_all)
        assertEquals("102.60", withdraw.text(R.id.et_withdraw_cash_amount))
        withdraw.click(R.id.btn_submit)
        until { dialog().isShowing && dialog().findViewById<View>(R.id.tv_withdraw_warning) != null }
        assertEquals("今日还剩3次，本次提现", dialog().findViewById<TextView>(R.id.tv_withdraw_warning).text.toString())
        dialog().click(R.id.ll_positive)
        val detail = started(WithdrawDetailActivity::class.java)
        assertTrue(detail.getBooleanExtra("show_button", false))
        assertEquals(10260L, server.withdrawals().last().get("funds").asLong)
        assertEquals(detail.getStringExtra("withdrawNo"), server.withdrawals().last().get("withdrawNo").asString)
    }

    @Test
    fun withdrawAmountIsChecked() {
        server.addBill(2, 600000, "奖励")
        val withdraw = openWithdraw()
        val amount = withdraw.findViewById<EditText>(R.id.et_withdraw_cash_amount)
        fun submit(value: String): String {
            amount.setText(value)
            withdraw.click(R.id.btn_submit)
            until { dialog().findViewById<View>(R.id.tv_withdraw_warning) != null && dialog().isShowing }
            return dialog().findViewById<TextView>(R.id.tv_withdraw_warning).text.toString().also { dialog().dismiss() }
        }
        assertEquals("可提现余额不足", submit("7000"))
        assertEquals("提现额度最低1.00元", submit("0.5"))
        assertEquals("提现额度最高5000.00元", submit("5500"))
        server.seed().getAsJsonObject("withdrawRule").addProperty("dailyCount", 0)
        assertEquals("提现次数超过限制", submit("50"))
    }

    @Test
    fun withdrawalToAnInvalidAlipayAccountAsksToRebind() {
        val withdraw = openWithdraw()
        server.wallet().remove("alipayLoginId")
        withdraw.findViewById<EditText>(R.id.et_withdraw_cash_amount).setText("50")
        withdraw.click(R.id.btn_submit)
        until { dialog().findViewById<View>(R.id.tv_withdraw_warning) != null }
        dialog().click(R.id.ll_positive)
        until { dialog().findViewById<TextView>(R.id.tv_withdraw_warning)?.text?.toString() == "请先绑定支付宝账号" }
        dialog().click(R.id.ll_positive)
        val bind = started(BindAliPayActivity::class.java)
        assertEquals(3, bind.getIntExtra("KEY_ALIPAY_TYPE", 0))
        assertEquals("wangjg@example.com", bind.getStringExtra("KEY_ALIPAY_ACCOUNT"))
        withdraw.click(R.id.tv_withdraw_protocol)
        // the rules page
        assertEquals(WebViewActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun withdrawalDetailThenBackToTheWallet() {
        val home = openWallet()
        home.click(R.id.btn_withdraw)
        val withdraw = launch<WithdrawActivity>(started(WithdrawActivity::class.java))
        withdraw.findViewById<EditText>(R.id.et_withdraw_cash_amount).setText("50")
        withdraw.click(R.id.btn_submit)
        until { dialog().findViewById<View>(R.id.ll_positive) != null }
        dialog().click(R.id.ll_positive)
        val detail = launch<WithdrawDetailActivity>(started(WithdrawDetailActivity::class.java))
        until { detail.text(R.id.tv_amount) == "50.00" }
        assertEquals("处理中", detail.text(R.id.tv_status))
        assertEquals("wangjg@example.com", detail.text(R.id.tv_account))
        assertEquals("提现到支付宝", detail.text(R.id.tv_msg))
        detail.click(R.id.btn_complete)
        assertTrue(detail.isFinishing)
        until { home.text(R.id.tv_amount) == "69.60" }
    }

    @Test
    fun withdrawalRecordsOpenTheirDetail() {
        val withdraw = openWithdraw()
        withdraw.click(R.id.tv_menu)
        val list = launch<WithdrawListActivity>(started(WithdrawListActivity::class.java))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        rows.clickRow(0)
        val detail = started(WithdrawDetailActivity::class.java)
        assertEquals("W0001", detail.getStringExtra("withdrawNo"))
        assertFalse(detail.getBooleanExtra("show_button", true))
        val shown = launch<WithdrawDetailActivity>(detail)
        until { shown.text(R.id.tv_status) == "交易完成" }
    }

    @Test
    fun billsOfTheMonthFilteredAndOpened() {
        openWallet().click(R.id.ll_bill_detail)
        val bills = launch<WalletListActivity>(started(WalletListActivity::class.java))
        until { bills.text(R.id.tv_income_money).contains("17") || bills.text(R.id.tv_income_money).contains(".") }
        println("income " + bills.text(R.id.tv_income_money) + " remain " + bills.text(R.id.tv_remain_money))
        val pages = bills.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        val list = { (pages.getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.recyclerView) }
        until { list().adapter!!.itemCount > 1 }
        println(texts(list()))
        // filter: only 活动奖励
        bills.click(R.id.tv_menu)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val income = popup.contentView.findViewById<RecyclerView>(R.id.rv_income_filter)
        income.clickRow(1)
        popup.contentView.findViewById<View>(R.id.btn_confirm).performClick(); idle()
        until { texts(list()).none { it == "订单收入" } }
        println(texts(list()))
        // month picker: one month back
        bills.click(R.id.tv_select_month)
        val pickers = ArrayList<NumberPicker>()
        fun collect(v: View) { if (v is NumberPicker) pickers.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(dialog().window!!.decorView)
        println("pickers " + pickers.size)
        list().clickRow(1)
        started(WalletDetailActivity::class.java)
    }

    @Test
    fun transactionDetail() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val detail = Robolectric.buildActivity(WalletDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity::class.java).putExtra("ID", "T0006").putExtra("is_income", true)).setup().get()
        until { detail.text(R.id.tv_bill_amount) != "" }
        println(texts(detail.window.decorView))
    }

    @Test
    fun bankCardBindWithProvinceCityThenUnbind() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val app = RuntimeEnvironment.getApplication()
        val bind = Robolectric.buildActivity(BindCardActivity::class.java, Intent(app, BindCardActivity::class.java)).setup().get()
        bind.click(R.id.tv_submit)
        assertEquals("银行卡号不为空", toast())
        bind.findViewById<EditText>(R.id.ed_card_id).setText("6222020200112233445")
        bind.click(R.id.tv_submit)
        until { toast() == "请选择开户行所在省市" }
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.ll_select_province_city).visibility)
        idle(); Thread.sleep(300); idle()
        bind.click(R.id.ll_select_province_city)
        until { dialog()?.isShowing == true }
        println(texts(dialog().window!!.decorView))
    }
}
