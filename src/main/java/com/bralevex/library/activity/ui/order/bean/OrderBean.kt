/*
 * Holds one page of orders from JSON, with paging counts and a nullable item list.
 */
package com.bralevex.library.activity.ui.order.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var total: Int?,
    var list: List<OrderItemBean>?,
)
