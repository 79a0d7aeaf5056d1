package com.bralevex.library.activity.ui.order.bean

/**
 * orderStatus 5, 6 and 7 get a visible status tag in OrderItemView.
 */
data class OrderItemBean(
    var orderNo: String?,
    var orderStatus: Int?,
    var orderStatusShow: String?, //订单状态描述
    var startAddr: String?,
    var endAddr: String?,
    var category: String?,
    var publishOrderTime: Long?, //订单发布时间
)
