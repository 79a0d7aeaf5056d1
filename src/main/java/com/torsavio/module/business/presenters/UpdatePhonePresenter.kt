/*
 * Asks the server whether the phone number may be changed and hands the integer result to
 * UpdatePhoneResultHandler, while errors and API exceptions go to handlers that ignore them.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.ui.UpdateMobileActivity
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.http.exec

class UpdatePhonePresenter(private val api: LxApi) {

    fun checkPhoneUpdate(activity: UpdateMobileActivity) {
        api.checkUpdatePhone().exec(
            activity,
            true,
            onSuccess = UpdatePhoneResultHandler(activity),
            onError = UpdatePhoneSuccessNoOp,
            onApiException = UpdatePhoneErrorNoOp
        )
    }
}
