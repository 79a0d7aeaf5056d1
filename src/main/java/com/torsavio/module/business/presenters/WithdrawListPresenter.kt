/*
 * Loads a driver's withdrawal records page by page and pushes each result into
 * WithdrawListActivity, replacing the list on refresh and appending it otherwise. pageNum is the
 * only paging state, and it advances only after a non-empty page.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.ui.WithdrawListActivity
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.session.SessionState

class WithdrawListPresenter(private val api: LxApi) {
    private var pageNum = 1
    private var pageSize = 10

    fun loadWithdrawList(activity: WithdrawListActivity, isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
        }
        // The driver number must be present; with no user or no driver number the !! throws before
        // any request is sent.
        val driverId = SessionState.getInstance().getUser()?.driverNo!!
        api.withdrawlist(driverId, pageNum, pageSize).exec(
            activity,
            onSuccess = { response ->
                if (response != null) {
                    if (!response.list.isNullOrEmpty()) {
                        // For example, after a refresh returns page 1 with items, pageNum becomes
                        // 2 for the next load-more call.
                        pageNum++
                    }
                    if (isRefresh) {
                        activity.replaceList(response)
                    } else {
                        activity.appendList(response)
                    }

                    //是否还有下一页
                    if (!isRefresh && (response.list.isNullOrEmpty())) {
                        activity.onLoadError()
                    } else {
                        if ((response.list?.size ?: 0) >= 1 && pageSize > (response.list?.size ?: 0)) {
                            activity.onLoadError()
                        }
                    }
                    //当前页码等于最后一页 则禁止下拉加载更多
                    if (response.pageNum == response.pages) {
                        activity.onLoadError()
                    }
                } else {
                    activity.onLoadError()
                }
            },
            onError = { e ->
                activity.showErrorMessage(e.message ?: "暂无数据" , isRefresh)
            },
            onApiException = {exception -> activity.showErrorMessage(exception.msg?:"暂无数据" , isRefresh)})

    }

}
