/*
 * Handles withdrawals for the withdraw screen: it fetches the rule, which is kept in withdrawRule,
 * and submits an amount. Passing isWithdraw as true loads the rule first and then calls the
 * activity's submit.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.ui.WithdrawActivity
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.WithdrawRequest
import com.torsavio.module.rpc.response.driver.WithdrawRuleResponse
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.l5.NumberUtils
import com.bralevex.library.login.toast.ToastUtils

/**
 * Describe 提现
 */
class WithdrawPresenter(private val api: LxApi) {

    var withdrawRule: WithdrawRuleResponse? = null

    fun loadWithdrawRule(activity: WithdrawActivity, isWithdraw: Boolean? = false) {
        api.queryWithdrawRule()
            .exec(activity, true, { result ->
                withdrawRule = result
                // A null isWithdraw is treated the same as false.
                if (true == isWithdraw) {
                    activity.submit()
                }
            }, {

            }, {

            })
    }

    fun submitWithdraw(activity: WithdrawActivity, amount: String?) {
        // The amount goes through NumberUtils.toCents, is narrowed with toInt, and is sent as a
        // decimal string.
        val money = NumberUtils.toCents(amount).toInt().toString()
        api.withdraw(WithdrawRequest(money)).exec(activity, true, {
            activity.onWithdrawSuccess(it)
        }, {
            ToastUtils.show(activity,it.message)
        }, {
            activity.showError(it.code, it.msg ?: "")
        })
    }
}
