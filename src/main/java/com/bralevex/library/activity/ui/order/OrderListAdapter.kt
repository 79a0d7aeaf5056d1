package com.bralevex.library.activity.ui.order

import android.content.Context
import android.view.ViewGroup

import com.bralevex.library.activity.ui.order.bean.OrderItemBean
import com.bralevex.library.activity.ui.order.view.OrderItemView

class OrderListAdapter(private val context: Context, data: MutableList<OrderItemBean>?)
    : com.bralevex.library.login.r1.c<OrderItemBean, com.bralevex.library.login.r1.f>(data) {

    /**
     * Every row is an OrderItemView, and the bind method casts itemView back to that type, so the
     * two must change together.
     */
    override fun c(parent: ViewGroup, viewType: Int): com.bralevex.library.login.r1.f {
        return c(OrderItemView(context))
    }

    override fun a(helper: com.bralevex.library.login.r1.f, item: OrderItemBean) {
        val view = helper.itemView as OrderItemView
        view.bind(item)
    }

}
