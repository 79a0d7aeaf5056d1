/*
 * Turns the order-detail screen's actions into LxApi requests and hands each result back to
 * OrderDetailActivity: loading the order, its trip track, whether cancelling is allowed, the
 * cancel rules, and a driver cancel. Each request goes through exec with a success callback and
 * two failure callbacks, one reading a throwable's message and one reading a response's msg. The
 * presenter keeps no state of its own, so the activity is passed in on every call.
 */
package com.torsavio.module.business.presenters

import android.text.TextUtils
import com.torsavio.module.business.ui.OrderDetailActivity
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.response.order.CancelOrderResponse
import com.torsavio.module.rpc.response.order.CancelRuleResponse
import com.torsavio.module.rpc.response.order.OrderTrackResponse
import com.bralevex.library.baselibrary.http.RequestBodies
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.toast.ToastUtils

class OrderDetailPresenter(private val api: LxApi) {

    fun loadOrderDetail(orderId: String, activity: OrderDetailActivity?) {

        // The empty-id check runs before the null-activity check, so this toast can be given a
        // null activity.
        if (TextUtils.isEmpty(orderId)) {

            ToastUtils.showToast(activity, "订单号为空")
            return
        }

        activity ?: return

        api.orderDetail(orderId)
                .exec(activity, true, {

                    // A null body shows a generic error toast instead of calling showOrderDetail.
                    it?.let {

                        activity.showOrderDetail(it)
                    } ?: ToastUtils.showToast(activity, "查询订单详情出错")
                }, {

                    // Both failure callbacks fall back to the same generic text when the error
                    // text is empty.
                    ToastUtils.showToast(activity, if (TextUtils.isEmpty(it.message)) "查询订单详情出错" else it.message)
                }, {

                    ToastUtils.showToast(activity, if (TextUtils.isEmpty(it.msg)) "查询订单详情出错" else it.msg)
                })
    }

    fun loadTripTrack(orderId: String, activity: OrderDetailActivity?) {

        // Unlike loadOrderDetail, an empty id returns here with no toast.
        if (TextUtils.isEmpty(orderId)) {
            return
        }

        activity ?: return

        api.getTripTrack(orderId)
                .exec<OrderTrackResponse>(activity, {
                    // A null track result draws nothing; only the failure callbacks fall back to
                    // showStartAndEndPoints.
                    it?.apply {

                        activity.showOrderTrack(it)
                    }
                }, {

                    activity.showStartAndEndPoints()
                }, {

                    activity.showStartAndEndPoints()
                })
    }

    /**
     * There is no null-activity guard, so the request is still sent when activity is null and only
     * updateCancelButton is skipped. Both failures are ignored.
     */
    fun checkCancelEnable(cityCode: String, activity: OrderDetailActivity?) {

        api.queryCancelEnable(cityCode)
                .exec<Int>(activity, {

                    activity?.updateCancelButton(it)
                }, {}, {})
    }

    fun fetchCancelRules(activity: OrderDetailActivity?) {

        // The loading indicator is dismissed in doFinally, so it is cleared after success, error
        // or disposal alike.
        activity?.showDefaultLoading()

        api.queryOrderCancelRules()
                .doFinally {

                    activity?.dismissLoading()
                }
                .exec<CancelRuleResponse>(activity, {
                    // A null rules body calls nothing, but loading is still dismissed.
                    it?.apply {

                        activity?.handleCancelRule(true, this, null)
                    }
                }, {
                    activity?.handleCancelRule(false, null, it.message)
                }, {

                    activity?.handleCancelRule(false, null, it.msg)
                })
    }

    fun cancelDriverOrder(orderId: String, activity: OrderDetailActivity?) {

        activity?.showDefaultLoading()

        // The order id travels as a request body built from a one-entry map with the key orderNo.
        api.driverCancelOrder(RequestBodies.factory.toRequestBody(mapOf<String, Any>(Pair("orderNo", orderId))))
                .doFinally {

                    activity?.dismissLoading()
                }
                .exec<CancelOrderResponse>(activity, {

                    // A null response skips handleCancelOrder entirely, so the activity hears
                    // nothing on that path.
                    it?.apply {

                        activity?.handleCancelOrder(true, it, null)
                    }
                }, {

                    activity?.handleCancelOrder(false, null, it.message)
                }, {

                    activity?.handleCancelOrder(false, null, it.msg)
                })
    }
}
