/*
 * Fetches one order's bill by its order number and shows it in the view; a null result is ignored,
 * while both failure callbacks close the page.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.contract.BillDetailView

class BillDetailPresenter(private val api: LxApi) {

    fun loadBillDetail(orderNo:String, activity: BaseActivity, view: BillDetailView) {
        api.getBillDetail(orderNo).exec(activity, true,  {
            if(it != null) {
                view.showBill(it)
            }
        },{
            view.closePage()
        }, {
            view.closePage()
        })
    }

}
