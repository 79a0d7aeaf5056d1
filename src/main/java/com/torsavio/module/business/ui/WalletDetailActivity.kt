/*
 * Shows the details of one wallet bill, as income or as expense. Launcher.launch puts the bill id
 * and an income flag into the intent, and handleIntent reads them back. initViews sets the labels
 * from that flag, and initData asks WalletDetailPresenter to load the bill by id. When the bill
 * arrives in bindBill, the sign of its funds replaces the flag and initViews runs again. bindBill
 * then fills each row, hiding the rows for a missing source number or remark.
 */
package com.torsavio.module.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.WalletDetailPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.rpc.response.wallet.Bill
import com.torsavio.module.uicomponent.custom.layout.BillTabLayout
import com.bralevex.library.login.l5.NumberUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat

class WalletDetailActivity : BaseKoinActivity() {

    private var billId: String? = null
    /**
     * Defaults to income, and handleIntent also falls back to true when the extra is absent.
     */
    private var isIncome = false

    override fun handleIntent(intent: Intent) {
        // These keys must match the ones written in Launcher.launch.
        billId = intent.getStringExtra("ID")
        isIncome = intent.getBooleanExtra("is_income",true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_detail
    }

    override fun initViews() {
        findViewById<BillTabLayout>(R.id.ll_bill_type)?.setTitle(if (isIncome) "收入类型" else "支出类型")
        findViewById<BillTabLayout>(R.id.ll_bill_account)?.setTitle(if (isIncome) "收入账户" else "支出账户")
        toolbar?.setTitle(if (isIncome) "收入明细" else "支出明细")
    }

    override fun initData(bundle: Bundle?) {
        // The id is passed on even when it is null, so any null handling is left to the presenter.
        WalletDetailPresenter(api).loadBillDetail(billId,this)
    }

    override fun getTitleText(): String {
        return if (isIncome) "收入明细" else "支出明细"
    }

    override fun initListeners() {
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit {
        return {
            finish()
        }
    }

    /**
     * A null bill leaves the screen as it is.
     */
    fun bindBill(bill: Bill?) {
        bill?.let { b ->
            isIncome = BigDecimal(b.funds) >= BigDecimal.ZERO
            // Zero counts as income, and funds of -12.50 turn the labels to expense. This
            // overrides the flag passed at launch and relabels the rows and the toolbar.
            initViews()
            findViewById<TextView>(R.id.tv_bill_amount)?.let {
                it.text = NumberUtils.formatRate(b.funds, true)
            }
            findViewById<BillTabLayout>(R.id.ll_bill_type)?.let {
                it.setSubTitle(b.typeName)
            }
            findViewById<BillTabLayout>(R.id.ll_bill_account)?.let {
                // The account row is a fixed prefix followed by the bill's frozen-status text.
                it.setSubTitle("司机钱包-${b.getFrozenStatusShow()}")
            }
            // createdAt is treated as epoch milliseconds and formatted to minute precision. A null
            // value leaves the time row unchanged.
            b.createdAt?.toLong()?.let { createdTime ->
                findViewById<BillTabLayout>(R.id.ll_create_time)?.let {
                    it.setSubTitle(TimeUtils.millis2String(createdTime,SimpleDateFormat("yyyy-MM-dd HH:mm")))
                }
            }
            // A null source number hides the related-order row.
            b.sourceNo?.let {
                findViewById<BillTabLayout>(R.id.ll_related_order_number)?.setSubTitle(b.sourceNo)
            } ?: run {
                findViewById<BillTabLayout>(R.id.ll_related_order_number)?.visibility = View.GONE
            }
            findViewById<BillTabLayout>(R.id.ll_transaction_serial_number)?.setSubTitle(b.transactionsNo)
            // Null and empty remarks both hide the row. Otherwise the row is made visible again,
            // in case an earlier bind hid it.
            if (TextUtils.isEmpty(b.remark)) {
                findViewById<BillTabLayout>(R.id.ll_transaction_desc)?.visibility = View.GONE
            } else {
                findViewById<BillTabLayout>(R.id.ll_transaction_desc)?.setSubTitle(b.remark)
                findViewById<BillTabLayout>(R.id.ll_transaction_desc)?.visibility = View.VISIBLE
            }
        }
    }

    companion object Launcher {
        /**
         * billId may be null; isIncome only sets the labels until bindBill works them out from the
         * bill's funds.
         */
        fun launch(context: Context,billId: String?,isIncome: Boolean) {
            val intent = Intent(context, WalletDetailActivity::class.java).apply {
                putExtra("ID",billId)
                putExtra("is_income",isIncome)
            }
            context.startActivity(intent)
        }
    }
}
