/*
 * Loads one withdrawal record by its number and binds it to the withdrawal detail screen, or shows
 * a toast when either later callback of exec fires.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.ui.WithdrawDetailActivity
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.toast.ToastUtils

/**
 * 提现详情请求
 *
 */
class WithdrawDetailPresenter constructor(private val api: LxApi) {
  fun loadWithdrawDetail(activity: WithdrawDetailActivity, mWithdrawNo: String) {
    api.withdrawInfo(mWithdrawNo)
        .exec(activity, true,
            {
                activity.bindWithdrawInfo(it)
            },
            {
                // The two later callbacks read different fields, message here and msg below, so
                // their arguments are of different types.
                ToastUtils.showToast(activity, it.message)
            }, {
                ToastUtils.showToast(activity, it.msg)
            })
  }
}
