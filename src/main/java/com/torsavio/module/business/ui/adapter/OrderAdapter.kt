/*
 * Binds order history rows: start and end address, category, the publish time split into a
 * relative day and an HH:mm clock, and a status label with a colored dot. Status codes 6 and 7
 * show a fixed completed label with a green dot, 9 shows cancelled with red, and 5 shows awaiting
 * payment with yellow. Any other code shows the item's orderStatusShow text with yellow.
 */
package com.torsavio.module.business.ui.adapter

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.order.Order
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.utils.formatRelativeDate
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OrderAdapter : BaseLoadMoreAdapter<Order, BaseViewHolder>(R.layout.item_order) {

    private val sdf = SimpleDateFormat("MM-dd")

    override fun convert(helper: BaseViewHolder, data: Order) {

        helper.setText(R.id.tv_starting_address,data.startAddr)
        helper.run {
            itemView.findViewById<TextView>(R.id.tv_starting_address)?.text = data.startAddr
            itemView.findViewById<TextView>(R.id.tv_ending_address)?.text = data.endAddr
            itemView.findViewById<TextView>(R.id.tv_order_category)?.text = data.category
            // publishOrderTime goes straight into Date(long), so it is read as epoch milliseconds.
            // The time part is shown in 24-hour HH:mm, for example 14:05, in the device locale and
            // time zone.
            // Without a time, both texts are cleared, so a recycled row keeps no earlier time.
            val time = data.publishOrderTime?.toLong()
            itemView.findViewById<TextView>(R.id.tv_order_day)?.text = time?.let { formatRelativeDate(it) } ?: ""
            itemView.findViewById<TextView>(R.id.tv_order_day_time)?.text =
                time?.let { TimeUtils.date2String(Date(it), SimpleDateFormat("HH:mm", Locale.getDefault())) } ?: ""
           // Each branch sets both the text and the drawable, so a recycled row never keeps the
           // label or dot of an earlier status. The dot goes on the start side, so in
           // right-to-left layouts it sits on the right.
           if(data.orderStatus == 6 || data.orderStatus == 7) {
               itemView.findViewById<TextView>(R.id.tv_order_status)?.text = "已完成"
               itemView.findViewById<TextView>(R.id.tv_order_status)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(itemView.context,R.drawable.shape_order_green_circle),null,null,null)
           } else if(data.orderStatus == 9) {
               itemView.findViewById<TextView>(R.id.tv_order_status)?.text = "已取消"
               itemView.findViewById<TextView>(R.id.tv_order_status)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(itemView.context,R.drawable.shape_order_red_circle),null,null,null)
           }else if(data.orderStatus == 5) {
               itemView.findViewById<TextView>(R.id.tv_order_status)?.text = "待支付"
               itemView.findViewById<TextView>(R.id.tv_order_status)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(itemView.context,R.drawable.shape_order_yellow_circle),null,null,null)
           } else {
               // For example, orderStatus 3 shows orderStatusShow with the yellow dot, the same
               // dot that status 5 uses.
               itemView.findViewById<TextView>(R.id.tv_order_status)?.text = data.orderStatusShow
               itemView.findViewById<TextView>(R.id.tv_order_status)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(itemView.context,R.drawable.shape_order_yellow_circle),null,null,null)
           }
        }
    }
}
