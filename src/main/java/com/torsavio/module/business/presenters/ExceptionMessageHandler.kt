/*
 * Turns an API exception into the fragment's empty state, showing the exception's msg, or a fixed
 * fallback text when it has none.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.login.bill.SystemMessageFragment

class ExceptionMessageHandler(
    private val fragment: SystemMessageFragment,
    private val isRefresh: Boolean
) : (VenusApiException) -> Unit {
    override fun invoke(it: VenusApiException) {
        fragment.showEmpty(it.msg ?: "暂无数据", isRefresh)
    }
}
