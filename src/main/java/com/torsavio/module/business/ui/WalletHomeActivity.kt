/*
 * Shows the wallet's available, frozen and withdrawable amounts and the bound Alipay account, and
 * sends taps to withdrawal, bill detail, Alipay binding or a frozen-cash explanation. On start,
 * initData asks a WalletPresenter to load the account, and refreshAccountData stores the result in
 * accountData and fills the views. The nested click listeners keep the activity and read that
 * shared accountData, so before the first load they act as if no account is bound. An EmptyEvent
 * on the EventBus starts a fresh load; registration happens in initViews and is undone in
 * onDestroy.
 */
package com.torsavio.module.business.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.dialog.MarsAlertDialog
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.WalletPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.rpc.event.EmptyEvent
import com.torsavio.module.rpc.response.wallet.AccountData
import com.bralevex.library.login.ui.RouteJumper
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.l5.ColorUtil
import com.bralevex.library.login.l5.NumberUtils

import kotlinx.android.synthetic.main.activity_wallet_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/wallet/index")
class WalletHomeActivity : BaseKoinActivity() {

    /**
     * Only initData sets and uses this presenter.
     */
    private var presenter: WalletPresenter? = null

    /**
     * Holds the last value given to refreshAccountData and stays null until then; the withdraw,
     * Alipay and frozen-cash listeners read it.
     */
    private var accountData: AccountData? = null

    override fun getLayoutId(): Int = R.layout.activity_wallet_home

    override fun initViews() {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initViews call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initListeners() {
        // The views are reached through safe calls, so a missing view simply gets no listener.
        iv_frozen_cash_desc?.setOnClickListener(FrozenCashClickListener(this))
        btn_withdraw?.setOnClickListener(WithdrawClickListener(this))
        ll_bill_detail?.setOnClickListener(BillDetailClickListener(this))
        ll_alipay_account?.setOnClickListener(AlipayAccountClickListener(this))
    }

    override fun getTitleText(): String = getString(R.string.str_wallet)

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Any posted EmptyEvent, whatever its source, reloads the account on the main thread through a
     * new presenter built from api.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveRouteLine(event: EmptyEvent) {
        WalletPresenter(api).loadAccount(this)
    }

    override fun getNavigationIcon(): Int = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = { onBackPressed() }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WalletPresenter(api)
        presenter?.loadAccount(this)
    }

    fun refreshAccountData(data: AccountData?) {
        // The stored data is replaced even by null, and a null then leaves every view showing its
        // previous text.
        this.accountData = data
        // 可用余额
        accountData?.apply {
            // All three amounts follow one rule: null or empty shows formatGrouped of "0", and any
            // other value goes through NumberUtils.fromCents before grouping.
            if (!TextUtils.isEmpty(amount)) {
                tv_amount.text = NumberUtils.formatGrouped(NumberUtils.fromCents(amount).toString())
            } else {
                tv_amount.text = NumberUtils.formatGrouped("0")
            }
            // 冻结金额
            if (!TextUtils.isEmpty(frozenAmount)) {
                tv_frozen_cash.text = NumberUtils.formatGrouped(NumberUtils.fromCents(frozenAmount).toString())
            } else {
                tv_frozen_cash.text = NumberUtils.formatGrouped("0")
            }
            if (!TextUtils.isEmpty(canDraw)) {
                tv_withdraw_cash.text = NumberUtils.formatGrouped(NumberUtils.fromCents(canDraw).toString())
            } else {
                tv_withdraw_cash.text = NumberUtils.formatGrouped("0")
            }

            // 绑定支付宝账号
            if (isBindAccount) {
                // A bound account shows alipayLoginId through WithdrawActivity.formatMobile;
                // otherwise the fixed unbound label is shown.
                tv_alipay_account?.text = WithdrawActivity.formatMobile(alipayLoginId)
            } else {
                tv_alipay_account.text = "未绑定"
            }
        }
    }

    /**
     * 跳转支付宝绑定界面
     */
    private fun startBindAlipay(type: Int, alipayAccount: String?) {
        // The listeners pass type 1 for a first binding and 2 for changing a bound account, and
        // the account key is added only when a value is given.
        val bundle = Bundle()
        bundle.putInt("KEY_ALIPAY_TYPE", type)
        alipayAccount?.let {
            bundle.putString("KEY_ALIPAY_ACCOUNT", alipayAccount)
        }
        RouteJumper.jump("/wallet/bindAlipay", bundle)
    }

    /**
     * 立即提现
     */
    class WithdrawClickListener(private val activity: WalletHomeActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Withdrawal opens only when data has loaded and isBindAccount is true; otherwise the
            // dialog's confirm button leads to binding with type 1.
            if (activity.accountData != null && true == activity.accountData?.isBindAccount) {
                // 已绑定支付宝--可以提现
                WithdrawActivity.start(activity, activity.accountData)
            } else {
                // 弹框提示用户绑定支付宝
                val dialog = MarsAlertDialog.Builder(activity)
                dialog.setMessage("尚未绑定支付宝")
                dialog.setPositiveText("绑定")
                dialog.setNegativeText("取消")
                // The callback keeps the listener only to reach its activity's private
                // startBindAlipay.
                dialog.setOnConfirmListener(AlipayBindDialogCallback(this))
                dialog.create().show()
            }
            // The tracking event fires on both paths.
            UmengTracker.track(R.string.umeng_click_money_take)
        }

        /**
         * 弹框回调
         */
        private class AlipayBindDialogCallback(private val listener: WithdrawClickListener) : MarsAlertDialog.OnConfirmListener {
            override fun onConfirm(btn: String, dialog: MarsAlertDialog) {
                // 绑定帐号
                listener.activity.startBindAlipay(1, null)
            }
        }
    }

    /**
     * 详细账单
     */
    class BillDetailClickListener(private val activity: WalletHomeActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            WalletListActivity.start(activity)
            UmengTracker.track(R.string.umeng_click_bill_detail)
        }
    }

    /**
     * 绑定支付宝|更改支付账号
     */
    class AlipayAccountClickListener(private val activity: WalletHomeActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // When bound, type 2 carries the current login id to the binding screen; when unbound
            // or not yet loaded, type 1 carries no account.
            if (activity.accountData != null && true == activity.accountData?.isBindAccount) {
                // 修改支付宝帐号
                activity.startBindAlipay(2, activity.accountData?.alipayLoginId)
            } else {
                // 绑定帐号
                activity.startBindAlipay(1, null)
            }
            UmengTracker.track(R.string.umeng_click_money_account)
        }
    }

    /**
     * 冻结金额
     */
    class FrozenCashClickListener(private val activity: WalletHomeActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Nothing happens, tracking included, until account data exists.
            activity.accountData?.let {
                var msg = "<font color='%s'>冻结金额</font>指<br/>"
                val color = ColorUtil.toHex(ContextCompat.getColor(activity, R.color.colorPrimary))
                // The %s in the font tag takes colorPrimary as hex, so only the heading words are
                // coloured; freeze appears twice, for example 7 gives the last 7 days and
                // withdrawable after 7 days.
                msg = String.format(msg, color)
                msg += "最近${it.freeze}天的所有的订单和活动及补贴收入之和，当日收入于${it.freeze}天后可提现。"

                val dialog = MarsAlertDialog.Builder(activity)
                dialog.setMessage(msg)
                // A single button, with cancel allowed, makes this a plain notice with no confirm
                // action.
                dialog.singleButton()
                dialog.setCancelable(true)
                dialog.setPositiveText("知道了")
                dialog.create().show()
                UmengTracker.track(R.string.umeng_click_money_frozen)
            }
        }
    }
}
