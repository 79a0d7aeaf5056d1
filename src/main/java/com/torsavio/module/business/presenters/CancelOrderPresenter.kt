/*
 * Lets a bill-list screen submit a driver's cancel reason for an order and load the list of cancel
 * reasons. The repository is built lazily from the injected API on first use. Both calls return
 * early when no view is attached.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.mvp.contract.BillListView
import com.torsavio.module.business.mvp.contract.ContractMarker
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.CancelOrderRequest
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.presenter3.BasePresenter
import com.bralevex.library.login.order.CancelReasonRepository
import io.reactivex.functions.Action
import com.bralevex.library.login.toast.ToastUtils

class CancelOrderPresenter(private val activity: BaseKoinActivity,
                           mApi: LxApi) : BasePresenter<BillListView>(), ContractMarker {
    /**
     * Built on the first access of mModel, so a presenter that never cancels or loads reasons
     * never creates the repository.
     */
    private val modelLazy = lazy {
        CancelReasonRepository(mApi)
    }

    private val mModel by modelLazy

    fun cancelOrder(orderNo: String, reason: String?) {

        if (!isViewAttached) return
        val request = CancelOrderRequest(reason, orderNo)

        // The loading indicator is hidden in doFinally, so it clears after success, error or API
        // exception alike.
        view?.showLoading()

        // Errors and exceptions show a short message. Only success clears the shown bills.
        mModel.updateDriverCancelReason(request).doFinally(Action {
            view?.hideLoading()
        }).exec(activity, onSuccess = {
            view?.clearBills()
        }, onError = { showFailed(it.message) }, onApiException = { showFailed(it.msg) })
    }

    private fun showFailed(msg: String?) {
        // Falls back to the fixed message when the server text is null or empty.
        ToastUtils.showToast(activity, if (msg.isNullOrEmpty()) "取消原因提交失败" else msg)
    }

    fun loadCancelReasons() {
        if (!isViewAttached) return

        // Read synchronously with the application context rather than the activity, then handed
        // straight to showBills.
        val reasons = mModel.getCancelReasons(activity.applicationContext)
        view?.showBills(reasons)
    }

}
