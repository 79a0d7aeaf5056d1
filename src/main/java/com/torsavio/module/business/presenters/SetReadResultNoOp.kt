/*
 * Ignores an API error; it is passed as onError when marking messages read.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.ApiError

object SetReadResultNoOp : (ApiError) -> Unit {
    override fun invoke(p1: ApiError) {}
}
