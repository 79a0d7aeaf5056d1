/*
 * Shows the fragment's empty state for an API error, using the error's message or a fixed fallback
 * text when it is absent.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.ApiError
import com.bralevex.library.login.bill.SystemMessageFragment

class ResultMessageHandler(
    private val fragment: SystemMessageFragment,
    private val isRefresh: Boolean
) : (ApiError) -> Unit {
    override fun invoke(it: ApiError) {
        fragment.showEmpty(it.message ?: "暂无数据", isRefresh)
    }
}
