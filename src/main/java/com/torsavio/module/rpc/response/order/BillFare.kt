package com.torsavio.module.rpc.response.order

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.math.BigDecimal

/**
 * One row of a fare list: type 0 a fare line, 1 a detail line under it; color is an optional
 * colour resource for the amount.
 */
class BillFare(
    val fareName: String?,
    val fare: BigDecimal?,
    private val type: Int = 0,
    color: Int? = null
) : MultiItemEntity {
    val textColor: Int? = color

    override fun getItemType(): Int = type
}
