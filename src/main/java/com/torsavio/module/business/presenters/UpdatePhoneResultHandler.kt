/*
 * Acts on the phone-update check result: 0 opens the new-number input, and 1 shows a toast that
 * the number can change only once a day. Null or any other value does nothing.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.ui.UpdateMobileActivity
import com.bralevex.library.login.toast.ToastUtils

class UpdatePhoneResultHandler(
    private val activity: UpdateMobileActivity
) : (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        integer?.let {
            when (it) {
                0 -> {
                    activity.openInputNewMobile()
                }

                1 -> {
                    ToastUtils.show(activity, "每日仅能修改一次")
                }
            }
        }
    }
}
