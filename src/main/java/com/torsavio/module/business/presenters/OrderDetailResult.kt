/*
 * Carries either an order-detail page or an error. The private primary constructor is reached only
 * through two constructors, which pair SUCCESS (1) with success and FAILED (0) with error.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.rpc.response.order.OrderDetail

class OrderDetailResult private constructor(
    val status: Int,
    val success: PageSuccess<OrderDetail>?,
    val error: ErrorInfo?
) {

    companion object OrderDetailResultCompanion {
        const val SUCCESS = 1
        const val FAILED = 0
    }

    constructor(success: PageSuccess<OrderDetail>) : this(SUCCESS, success, null)
    constructor(error: ErrorInfo) : this(FAILED, null, error)
}
