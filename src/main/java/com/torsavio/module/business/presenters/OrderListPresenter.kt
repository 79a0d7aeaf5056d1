/*
 * Pages through the order list for OrderListActivity and keeps the next page number between calls.
 * A refresh restarts at page 1 and replaces the shown orders, while other loads append. Several
 * checks can call finishLoading, and a null body also calls it.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.ui.OrderListActivity
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.response.order.OrdersResponse
import com.bralevex.library.baselibrary.http.exec

class OrderListPresenter(private val api: LxApi) {

    /**
     * Next page to request. It is reset on refresh and advanced only after a page that returned
     * items.
     */
    private var pageNum:Int = 1
    private var pageSize:Int = 10

    fun loadOrders(activity: OrderListActivity, isRefresh: Boolean) {
        if (isRefresh) pageNum = 1

        api.getOrders(pageNum, pageSize)
                .exec<OrdersResponse>(activity, {
                    it?.apply {

                        if (list?.isNotEmpty() == true) this@OrderListPresenter.pageNum++

                        if (isRefresh) activity.showOrders(it)
                        else activity.addOrders(it)


                        // With pageSize 10, a refresh or a page of 4 items calls finishLoading,
                        // while a full page of 10 does not. An empty refresh does not call it
                        // here, but an empty non-refresh page does.
                        if (isRefresh || list?.isNotEmpty() == true) {
                            if (this@OrderListPresenter.pageSize > (list?.size ?: 0) && (list?.size ?: 0) >= 1) {
                                activity.finishLoading()
                            }
                        } else {
                            activity.finishLoading()
                        }
                        // pageNum already holds the incremented value at this point.
                        if (pageNum == pages) {
                            activity.finishLoading()
                        }


                    } ?: activity.finishLoading()
                }, {

                    // A null error message falls back to a default text.
                    activity.showError(it.message ?: "暂无数据", isRefresh)
                }, {

                    activity.showError(it.msg ?: "暂无数据", isRefresh)
                })
    }
}
