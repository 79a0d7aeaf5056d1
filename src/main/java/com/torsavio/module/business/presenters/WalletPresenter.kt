/*
 * Fetches the real account data for WalletHomeActivity and passes it straight to
 * refreshAccountData. Both failure callbacks are empty, so a failed request shows nothing.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.ui.WalletHomeActivity
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.http.exec

class WalletPresenter(private val api: LxApi) {

    fun loadAccount(activity: WalletHomeActivity) {

        val action = api.accountsReal()

        action.exec(
            activity, true,
            { activity.refreshAccountData(it) },
            {},
            {}
        )
    }
}
