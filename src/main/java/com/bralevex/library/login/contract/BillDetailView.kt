package com.bralevex.library.login.contract

import com.torsavio.module.rpc.response.order.BillDetail

/**
 * A screen showing an order's bill (loaded by BillDetailPresenter).
 */
interface BillDetailView {
    fun showBill(data: BillDetail)

    /** The bill could not be loaded. */
    fun closePage()
}
