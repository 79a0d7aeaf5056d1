/*
 * Ignores an API exception from the phone-update check in UpdatePhonePresenter.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException

object UpdatePhoneErrorNoOp : (VenusApiException) -> Unit {
    override fun invoke(p1: VenusApiException) {}
}
