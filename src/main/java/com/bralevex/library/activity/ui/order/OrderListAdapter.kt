/*
 * Shows OrderItemBean rows, each in an OrderItemView built in code.
 */
package com.bralevex.library.activity.ui.order

import android.content.Context
import android.view.ViewGroup

import com.bralevex.library.activity.ui.order.bean.OrderItemBean
import com.bralevex.library.activity.ui.order.view.OrderItemView
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.adapter2.BaseViewHolder

class OrderListAdapter(private val context: Context, data: MutableList<OrderItemBean>?)
    : BaseItemAdapter<OrderItemBean, BaseViewHolder>(data) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(OrderItemView(context))
    }

    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {
        // The cast holds because onCreateDefViewHolder makes every holder's itemView an
        // OrderItemView. The binding itself is left to the view.
        val view = helper.itemView as OrderItemView
        view.bind(item)
    }

}
