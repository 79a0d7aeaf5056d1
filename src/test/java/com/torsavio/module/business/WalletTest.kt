/*
 * Drives the driver app's wallet screens end to end under Robolectric, against the fake server
 * inherited from AppTest, whose wallet, seed and withdrawal records the tests both change and read
 * back. Most tests start from openWallet, which logs in, walks from the home screen through the
 * personal centre and waits for the balances to load. Each later step finds the next screen by the
 * intent it starts, then launches it. Helpers flatten view trees into lists of text and pick the
 * newest showing dialog or picker. They run the main looper after every tap, so posted work and
 * dialogs appear before the next check.
 */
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
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torsavio.module.business.ui.BindAliPayActivity
import com.torsavio.module.business.ui.BindCardActivity
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.MyBankCardActivity
import com.torsavio.module.business.ui.OptionalBankActivity
import com.torsavio.module.business.ui.PersonalCenterActivity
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
import java.time.Duration
import java.util.Calendar

/** Wallet: balances, Alipay binding, withdrawals and their records, bills, transaction detail, bank card. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : AppTest() {

    /**
     * Runs every task queued on the paused main looper, so clicks that post work or show dialogs
     * have taken effect before the caller goes on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a depth-first list of the view and all its descendants, root first; a plain View
     * yields only itself.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Collects the text of every TextView in the tree, which includes EditText and Button since
     * they extend it; a null root gives an empty list, so callers can pass a view that was not
     * found.
     */
    private fun texts(v: View?): List<String> = if (v == null) emptyList() else all(v).filterIsInstance<TextView>().map { it.text.toString() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Both click helpers idle the looper after the tap, so the click's result is ready for the
     * next assertion.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Dialog.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * Returns the text of the most recent toast, or null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /** The next activity of that type started (others the app starts meanwhile, e.g. permission screens, are passed over). */
    private fun started(type: Class<*>): Intent {
        // Each intent that is not of the asked type is taken off the queue and dropped, so a later
        // call cannot find it; the loop ends only by returning a match.
        while (true) nextStarted().let { if (it.component?.className == type.name) return it }
    }

    /** From the start: home (which loads the driver), the personal centre, its "钱包" entry; balances loaded. */
    private fun openWallet(): WalletHomeActivity {
        // Logs in as an authenticated driver before any screen is built, since the home screen
        // loads that driver.
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The navigation tap only leads on once the driver number is known, hence the wait.
        until { SessionState.getInstance().getUser()?.driverNo != null }
        home.click(R.id.iv_toolbar_navigation)
        val center = launch<PersonalCenterActivity>(started(PersonalCenterActivity::class.java))
        center.findViewById<RecyclerView>(R.id.rvFunctions).clickRow("钱包")
        // The amount field reads "0" until the balances arrive, so any other text means they have
        // loaded.
        return launch<WalletHomeActivity>(started(WalletHomeActivity::class.java)).also { wallet ->
            until { wallet.text(R.id.tv_amount) != "0" }
        }
    }

    /**
     * Takes an already open wallet, so a test can keep that wallet and check it again after the
     * withdrawal.
     */
    private fun openWithdraw(wallet: WalletHomeActivity = openWallet()): WithdrawActivity {
        wallet.click(R.id.btn_withdraw)
        return launch(started(WithdrawActivity::class.java))
    }

    /** Taps the first row that shows the text, once the list has it. */
    private fun RecyclerView.clickRow(text: String) {
        // Only children currently attached are searched, so the row must be laid out on screen;
        // the lambda is called again after the wait because rows may be rebound while the list
        // loads.
        val row = { (0 until childCount).map { getChildAt(it) }.firstOrNull { texts(it).contains(text) } }
        until { row() != null }
        row()!!.performClick(); idle()
    }

    /** The shown dialog that holds the view. */
    private fun dialogWith(id: Int): Dialog {
        // Dismissed dialogs stay in the shown list, so isShowing filters them out; the last match
        // is the newest, since several dialogs may use the same button id.
        until { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }

    /** A wheel of the picker turned to the row, as a swipe would. */
    private fun NumberPicker.turnTo(row: Int) {
        val old = value
        // Setting value from code does not call the change listener, so the shadow's listener is
        // invoked by hand with the old and new rows.
        value = row
        shadowOf(this).onValueChangeListener?.onValueChange(this, old, row)
    }

    /** The picker that is showing. */
    private fun shownPicker() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.wheels().isNotEmpty() }
    /**
     * Waits until a picker dialog shows, then returns it; the wait's own result is ignored.
     */
    private fun picker(): Dialog = until { shownPicker() != null }.let { shownPicker()!! }

    /**
     * Returns the wheels in layout order; the tests rely on the year, or the province, coming
     * first.
     */
    private fun Dialog.wheels() = all(window!!.decorView).filterIsInstance<NumberPicker>()

    /**
     * Taps the first view whose text equals the label, such as the picker's confirm button.
     */
    private fun Dialog.tap(text: String) = all(window!!.decorView).first { it is TextView && it.text == text }.performClick()

    @Test
    fun walletHomeShowsBalancesFrozenCashAndOpensBills() {
        val wallet = openWallet()
        // seed: balance 119.60, of which 17.00 still frozen
        assertEquals("119.60", wallet.text(R.id.tv_amount))
        assertEquals("17.00", wallet.text(R.id.tv_frozen_cash))
        // Withdrawable cash is the balance less the frozen part: 119.60 − 17.00 = 102.60.
        assertEquals("102.60", wallet.text(R.id.tv_withdraw_cash))
        assertEquals("wangjg@example.com", wallet.text(R.id.tv_alipay_account))
        // The info icon explains the frozen amount in a dialog with one confirm button.
        wallet.click(R.id.iv_frozen_cash_desc)
        val info = dialogWith(R.id.btn_positive)
        assertTrue(texts(info.window!!.decorView).any { it.contains("当日收入于1天后可提现") })
        info.click(R.id.btn_positive)
        wallet.click(R.id.ll_bill_detail)
        // The bill entry is checked only by the intent it starts.
        started(WalletListActivity::class.java)
    }

    @Test
    fun unboundDriverIsAskedToBindBeforeWithdrawing() {
        // Removing the Alipay login from the server wallet before the wallet opens makes the
        // wallet load as unbound.
        server.wallet().remove("alipayLoginId")
        val wallet = openWallet()
        assertEquals("未绑定", wallet.text(R.id.tv_alipay_account))
        // With no bound account, withdrawing asks the driver to bind instead of opening the
        // withdraw screen.
        wallet.click(R.id.btn_withdraw)
        val ask = dialogWith(R.id.btn_positive)
        assertTrue(texts(ask.window!!.decorView).contains("尚未绑定支付宝"))
        ask.click(R.id.btn_positive)
        // The bind screen opened from this prompt receives 1 as KEY_ALIPAY_TYPE, while the refused
        // withdrawal below passes 3.
        assertEquals(1, started(BindAliPayActivity::class.java).getIntExtra("KEY_ALIPAY_TYPE", 0))
    }

    @Test
    fun bindAlipayWithSmsCode() {
        server.wallet().remove("alipayLoginId")
        openWallet().click(R.id.ll_alipay_account)
        val bind = launch<BindAliPayActivity>(started(BindAliPayActivity::class.java))
        // An agreement dialog shows first and must be accepted before the form can be used.
        dialogWith(R.id.tv_agree).click(R.id.tv_agree)
        // The account is checked before any code is sent: an empty account and then a plain name
        // are refused with toasts, and a mobile number passes.
        bind.click(R.id.btn_submit)
        assertEquals("请输入支付宝账号", toast())
        val account = bind.findViewById<EditText>(R.id.et_alipay_account)
        account.setText("wangjg")
        bind.click(R.id.btn_submit)
        assertEquals("支付宝格式不正确", toast())
        account.setText("13912345678")
        bind.click(R.id.btn_submit)
        val codeDialog = dialogWith(R.id.verificationCodeInput)
        // The code goes to the logged-in driver's phone, shown with its middle digits masked, not
        // to the Alipay account that was typed.
        assertEquals("验证码已发送138 **** 8000", codeDialog.findViewById<TextView>(R.id.tv_verify_code_has_been_sent).text.toString())
        val resend = codeDialog.findViewById<TextView>(R.id.tv_get_verify_code_again)
        // Waits until the resend countdown has started and the server holds a code for that phone;
        // the resend button stays disabled while the countdown runs.
        until { resend.text.endsWith("s后可重发") && server.verifyCode("13800138000", "3") != null }
        assertFalse(resend.isEnabled)
        // Child 1 of the code widget is its input field; entering the full code submits by itself,
        // with no extra tap.
        val input = codeDialog.findViewById<ViewGroup>(R.id.verificationCodeInput).getChildAt(1) as EditText
        input.setText(server.verifyCode("13800138000", "3"))
        // Binding returns to the wallet home and finishes the bind screen.
        started(WalletHomeActivity::class.java)
        assertEquals("绑定成功", toast())
        assertEquals("13912345678", server.wallet().get("alipayLoginId").asString)
        assertTrue(bind.isFinishing)
    }

    @Test
    fun withdrawAllToAlipay() {
        val withdraw = openWithdraw()
        // The withdraw screen shows the same 102.60 withdrawable amount as the wallet home.
        assertEquals("本次可提现102.60元", withdraw.text(R.id.tv_can_withdraw_amount))
        withdraw.click(R.id.tv_withdraw_all)
        assertEquals("102.60", withdraw.text(R.id.et_withdraw_cash_amount))
        withdraw.click(R.id.btn_submit)
        val confirm = dialogWith(R.id.ll_positive)
        // The confirm dialog states how many withdrawals remain today and the amount.
        assertEquals("今日还剩3次，本次提现", confirm.findViewById<TextView>(R.id.tv_withdraw_warning).text.toString())
        assertEquals("102.60", confirm.findViewById<TextView>(R.id.tv_withdraw_amount).text.toString())
        confirm.click(R.id.ll_positive)
        val detail = started(WithdrawDetailActivity::class.java)
        assertTrue(detail.getBooleanExtra("show_button", false))
        // The server stores the amount in cents, so 102.60 becomes 10260.
        assertEquals(10260L, server.withdrawals().last().get("funds").asLong)
        // The detail screen opens for the withdrawal just made, with its button shown.
        assertEquals(detail.getStringExtra("withdrawNo"), server.withdrawals().last().get("withdrawNo").asString)
    }

    @Test
    fun withdrawAmountIsChecked() {
        // A bill of 600000 cents (6000.00) lifts the withdrawable amount to 6102.60, so 6200 is
        // above the balance, while 5500 is within it but above the per-withdrawal limit.
        server.addBill(2, 600000, "奖励")
        val withdraw = openWithdraw()
        val amount = withdraw.findViewById<EditText>(R.id.et_withdraw_cash_amount)
        // Enters the amount, submits and returns the warning text, then closes the warning so the
        // next value starts from the form.
        fun refusal(value: String): String {
            amount.setText(value)
            withdraw.click(R.id.btn_submit)
            val error = dialogWith(R.id.tv_withdraw_warning)
            return error.findViewById<TextView>(R.id.tv_withdraw_warning).text.toString().also { error.click(R.id.ll_positive) }
        }
        assertEquals("可提现余额不足", refusal("6200"))
        assertEquals("提现额度最低1.00元", refusal("0.5"))
        assertEquals("提现额度最高5000.00元", refusal("5500"))
        // With no withdrawals allowed per day, even an amount within the limits is refused.
        server.seed().getAsJsonObject("withdrawRule").addProperty("dailyCount", 0)
        assertEquals("提现次数超过限制", refusal("50"))
        // None of the refused amounts reached the server; the one record is the seeded W0001 that
        // withdrawalRecordsOpenTheirDetail opens.
        assertEquals(1, server.withdrawals().size)
    }

    @Test
    fun withdrawalRefusedForTheAlipayAccountLeadsToRebinding() {
        val withdraw = openWithdraw()
        // Unbinding on the server after the screen has loaded means the app still believes an
        // account is bound, so it is the server that refuses the withdrawal.
        server.wallet().remove("alipayLoginId")
        withdraw.findViewById<EditText>(R.id.et_withdraw_cash_amount).setText("50")
        withdraw.click(R.id.btn_submit)
        dialogWith(R.id.ll_positive).click(R.id.ll_positive)
        val error = dialogWith(R.id.tv_withdraw_warning)
        // The refusal arrives after the request, so the warning dialog may show before its text is
        // set.
        until { error.findViewById<TextView>(R.id.tv_withdraw_warning).text.toString() == "请先绑定支付宝账号" }
        error.click(R.id.ll_positive)
        val bind = started(BindAliPayActivity::class.java)
        assertEquals(3, bind.getIntExtra("KEY_ALIPAY_TYPE", 0))
        // Rebinding starts from the account the wallet had shown.
        assertEquals("wangjg@example.com", bind.getStringExtra("KEY_ALIPAY_ACCOUNT"))
    }

    @Test
    fun withdrawalDetailThenBackToTheWallet() {
        val wallet = openWallet()
        val withdraw = openWithdraw(wallet)
        withdraw.findViewById<EditText>(R.id.et_withdraw_cash_amount).setText("50")
        withdraw.click(R.id.btn_submit)
        dialogWith(R.id.ll_positive).click(R.id.ll_positive)
        val detail = launch<WithdrawDetailActivity>(started(WithdrawDetailActivity::class.java))
        // The detail loads from the server, and its amount shows once the response arrives.
        until { detail.text(R.id.tv_amount) == "50.00" }
        assertEquals("处理中", detail.text(R.id.tv_status))
        assertEquals("wangjg@example.com", detail.text(R.id.tv_account))
        assertEquals("提现到支付宝", detail.text(R.id.tv_msg))
        detail.click(R.id.btn_complete)
        assertTrue(detail.isFinishing)
        // Closing the detail returns to the wallet, which reloads: 119.60 − 50.00 = 69.60.
        until { wallet.text(R.id.tv_amount) == "69.60" }
    }

    @Test
    fun withdrawalRecordsOpenTheirDetail() {
        val withdraw = openWithdraw()
        withdraw.click(R.id.tv_withdraw_protocol)
        // The protocol link opens the web view screen.
        assertEquals(WebViewActivity::class.java.name, nextStarted().component?.className)
        withdraw.click(R.id.tv_menu)
        val list = launch<WithdrawListActivity>(started(WithdrawListActivity::class.java))
        // The seeded 50.00 record is W0001, which is already completed, so its detail hides the
        // button that a fresh withdrawal shows.
        list.findViewById<RecyclerView>(R.id.recyclerView).clickRow("50.00")
        val detail = started(WithdrawDetailActivity::class.java)
        assertEquals("W0001", detail.getStringExtra("withdrawNo"))
        assertFalse(detail.getBooleanExtra("show_button", true))
        val shown = launch<WithdrawDetailActivity>(detail)
        until { shown.text(R.id.tv_status) == "交易完成" }
    }

    @Test
    fun monthlyBillsFilteredByTypeAndMonth() {
        // A deduction of 1250 cents appears in this month's bills as -12.50.
        server.addBill(5, 1250, "违规扣款")
        openWallet().click(R.id.ll_bill_detail)
        val bills = launch<WalletListActivity>(started(WalletListActivity::class.java))
        // The list is looked up again on each call, in the view pager's first page, because the
        // pager may build or replace that page later.
        val list = { (bills.findViewById<ViewGroup>(R.id.view_pager).getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.recyclerView) }
        until { texts(list()).contains("-12.50") }
        // the month's one page ends the list: no further page is asked for
        val pagesAsked = { server.requests().count { it.endsWith("getTransactionsList") } }
        // Alternates 50 ms of looper time with 20 ms of real sleep, fifty times, so work on other
        // threads can post back and any further page request would be made.
        val settle = { repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) } }
        settle()
        val asked = pagesAsked()
        settle()
        // The request count is unchanged after a second settle, so no further page was requested.
        assertEquals(asked, pagesAsked())
        // filter: expense type 平台扣款 only
        bills.click(R.id.tv_menu)
        // The filter opens in a popup window, whose content view holds the type list and the
        // confirm button.
        val filter = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        filter.findViewById<RecyclerView>(R.id.rv_outlay_filter).clickRow("平台扣款")
        filter.findViewById<View>(R.id.btn_confirm).performClick()
        // Amount texts begin with a sign; after filtering, only the -12.50 deduction is left.
        until { texts(list()).filter { it.startsWith("+") || it.startsWith("-") }.toSet() == setOf("-12.50") }
        // The totals follow the filter: no income and 12.50 of expense.
        assertEquals("收入 0.00元", bills.text(R.id.tv_income_money))
        assertEquals("支出 12.50元", bills.text(R.id.tv_remain_money))
        // month picker: the same month a year back has no such bill
        bills.click(R.id.tv_select_month)
        val picker = picker()
        // Turns the year wheel back one year and leaves the month wheel as it was, so the label
        // keeps the current month.
        picker.wheels()[0].let { year -> year.turnTo(year.value - 1) }
        picker.tap("确定")
        // Calendar months count from 0, hence the +1.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assertEquals("${month}月", bills.text(R.id.tv_select_month))
        until { texts(list()).contains("暂无数据") }
    }

    @Test
    fun transactionDetailFromTheBills() {
        openWallet().click(R.id.ll_bill_detail)
        val bills = launch<WalletListActivity>(started(WalletListActivity::class.java))
        val list = (bills.findViewById<ViewGroup>(R.id.view_pager).getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.recyclerView)
        // Opens the seeded order-income row; its 17.00 matches the frozen amount on the wallet
        // home.
        list.clickRow("订单收入")
        val detail = launch<WalletDetailActivity>(started(WalletDetailActivity::class.java))
        until { detail.text(R.id.tv_bill_amount) == "+17.00" }
        mapOf(R.id.ll_bill_type to listOf("收入类型", "订单收入"), R.id.ll_bill_account to listOf("收入账户", "司机钱包-冻结中"),
            R.id.ll_related_order_number to listOf("关联订单", "202600000005"), R.id.ll_transaction_serial_number to listOf("交易流水号", "T0006"),
            R.id.ll_transaction_desc to listOf("交易说明", "订单号 202600000005")
        ).forEach { (row, shown) -> assertEquals(shown, texts(detail.findViewById(row)).filter { it.isNotEmpty() }) }
    }

    @Test
    fun bankCardNeedsNumberThenProvinceAndCity() {
        // The card screen is built directly, so only the login is needed, not the wallet.
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val app = RuntimeEnvironment.getApplication()
        val bind = Robolectric.buildActivity(BindCardActivity::class.java, Intent(app, BindCardActivity::class.java)).setup().get()
        // An empty number is refused before the province is checked.
        bind.click(R.id.tv_submit)
        assertEquals("银行卡号不为空", toast())
        bind.findViewById<EditText>(R.id.ed_card_id).setText("6222020200112233445")
        Thread.sleep(510) // the button ignores taps within 0.5 s
        bind.click(R.id.tv_submit)
        until { toast() == "请选择开户行所在省市" }
        // Once the number is accepted, the province and city row becomes visible.
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.ll_select_province_city).visibility)
        // a province without cities comes first; the others keep their own cities
        server.seed().add("provinces", JsonArray().apply { add(JsonObject().apply { addProperty("name", "澳门特别行政区") }); addAll(server.seed().getAsJsonArray("provinces")) })
        // the first tap may come before the provinces are loaded
        until { bind.click(R.id.ll_select_province_city); shownPicker() != null }
        val picker = picker()
        val (province, city) = picker.wheels()
        // Rows 2 and 1 are the province and city that the assertion below expects; the province is
        // turned first because the city wheel lists the chosen province's cities.
        province.turnTo(2)
        city.turnTo(1)
        picker.tap("确定")
        assertEquals("广东省 深圳市", bind.text(R.id.tv_province_city))
        Thread.sleep(510)
        bind.click(R.id.tv_submit)
        until { bind.isFinishing }
        assertEquals("绑定成功", toast())
        val card = server.wallet().getAsJsonObject("bankCard")
        // The server keeps the card number together with the chosen province and city.
        assertEquals(listOf("6222020200112233445", "广东省", "深圳市"), listOf("cardNo", "province", "city").map { card.get(it).asString })
    }

    @Test
    fun bankCardShownAndUnbound() {
        // A bound card is put in the server wallet before login.
        server.wallet().add("bankCard", JsonParser.parseString("""{"cardNo":"6222020200112233445","bankName":"中国工商银行"}"""))
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val app = RuntimeEnvironment.getApplication()
        val banks = Robolectric.buildActivity(OptionalBankActivity::class.java, Intent(app, OptionalBankActivity::class.java)).setup().get()
        assertEquals("支持银行", banks.text(R.id.tv_toolbar_title))
        val mine = Robolectric.buildActivity(MyBankCardActivity::class.java, Intent(app, MyBankCardActivity::class.java)
            .putExtra("bankcard_no", "3445").putExtra("bankname", "中国工商银行")).setup().get()
        // The number is shown masked, with the four given digits last.
        assertTrue(texts(mine.findViewById(R.id.card_view)).containsAll(listOf("中国工商银行", "储蓄卡", "**** **** 3445")))
        mine.click(R.id.tv_menu)
        // The menu asks for confirmation before unbinding.
        dialogWith(R.id.btn_positive).click(R.id.btn_positive)
        until { mine.isFinishing }
        assertEquals("解绑成功", toast())
        // Unbinding removes the card from the server wallet.
        assertFalse(server.wallet().has("bankCard"))
    }
}
