/*
 * Ignores an API exception; it is passed when marking a message read.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException

object SetReadErrorNoOp : (VenusApiException) -> Unit {
    override fun invoke(p1: VenusApiException) {}
}
