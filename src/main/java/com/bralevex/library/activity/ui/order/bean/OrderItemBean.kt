/*
 * Describes one order for list display; Moshi fills it from JSON, and each field is nullable, so
 * missing keys stay null.
 */
package com.bralevex.library.activity.ui.order.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderItemBean(
    var orderNo: String?,
    var orderStatus: Int?,
    var orderStatusShow: String?, //订单状态描述
    var startAddr: String?,
    var endAddr: String?,
    var category: String?,
    var publishOrderTime: Long?, //订单发布时间
)
