/*
 * Fetches orders page by page through mActivityRpcContract and passes each result to
 * OrderListView. pageNum is the next page to request: a refresh resets it to 1 and each successful
 * response moves it forward. A failure leaves it unchanged, so a retried load-more asks for the
 * same page again.
 */
package com.bralevex.library.activity.ui.order

import com.bralevex.library.activity.rpc.mActivityRpcContract
import com.bralevex.library.activity.ui.order.bean.OrderBean

class OrderPresenter(private val view: OrderListView) {

    private var pageNum: Int = 1
    private var pageSize: Int = 10

    private fun handleResult(result: OrderBean?, refresh: Boolean) {
        val resultList = result?.list
        // A null response, or a null or empty list, is reported through showLoading, which the
        // view treats as an empty list or the end of the list.
        if (result == null || resultList.isNullOrEmpty()) {
            view.showLoading(refresh)
        } else {
            val resultSize = resultList.size
            // With pageSize 10, a page of 7 items sets noMore, as does the response's last page.
            val noMore = resultSize < pageSize || (result.pageNum == result.pages)
            if (refresh) {
                view.showOrderList(resultList, noMore)
            } else {
                view.appendOrderList(resultList, noMore)
            }
        }
    }

    fun loadOrders(refresh: Boolean,activityId: String,startDate:Long?) {
        if (refresh) {
            this.pageNum = 1
        }

        val stateMap = HashMap<String, String>()
        // Only a positive start date is sent. A date of 0 leaves the map empty.
        if (startDate != null && startDate > 0) {
            stateMap["startDate"] = startDate.toString()
        }

        mActivityRpcContract?.queryOrderList(activityId, pageNum, pageSize, stateMap,
                {
                    pageNum += 1
                    handleResult(it, refresh)
                },
                {
                    view.showErrorMessage(it.message, refresh)
                },
                {
                    view.showErrorMessage(it.msg, refresh)
                })
    }
}
