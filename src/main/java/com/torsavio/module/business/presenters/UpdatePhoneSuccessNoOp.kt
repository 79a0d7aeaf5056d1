/*
 * Ignores an API error; UpdatePhonePresenter passes it as onError.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.ApiError

object UpdatePhoneSuccessNoOp : (ApiError) -> Unit {
    override fun invoke(p1: ApiError) {}
}
