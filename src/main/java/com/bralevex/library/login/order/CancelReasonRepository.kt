/*
 * Supplies the cancel-reason choices for an order and forwards a driver's chosen reason to the
 * LxApi endpoint unchanged.
 */
package com.bralevex.library.login.order

import android.content.Context

import com.torsavio.module.business.R
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.CancelOrderRequest
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.login.navstate.NavEntry

import io.reactivex.Observable

class CancelReasonRepository(private val api: LxApi) {

    fun getCancelReasons(ctx: Context): List<NavEntry> {
        val reasons   = ctx.resources.getStringArray(R.array.order_cancel_reason)
        val entries   = mutableListOf<NavEntry>()
        reasons.forEach { reason ->
            entries.add(NavEntry(0, reason, false))
        }

        // Every array string gets 0 as its first argument and the trailing entry gets 1, so that
        // value alone marks the last entry; for example, three array strings yield four entries.
        entries.add(NavEntry(1, ctx.getString(R.string.str_other), false))
        return entries
    }

    fun updateDriverCancelReason(request: CancelOrderRequest): Observable<HttpResult<Any?>> {
        return api.updateDriverCancelReason(request)
    }
}
