/*
 * Shows a wallet bill list in which daily summary rows (type 0, BillDaily) expand and collapse
 * over single bill rows (type 1, Bill). convert picks the layout by view type, casts the item to
 * the matching class and fills its views, and a tap on a summary row toggles it through expand or
 * collapse.
 */
package com.torsavio.module.business.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.wallet.Bill
import com.torsavio.module.rpc.response.wallet.BillDaily
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.tools.formatRate
import com.bralevex.library.login.utils.setClickListener
import java.text.DateFormat
import java.text.SimpleDateFormat

class BillListAdapter(data: List<MultiItemEntity>) : MultiTypeLoadMoreAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        bindItemType(0, R.layout.item_daily_statistics)
        bindItemType(1, R.layout.item_daily_bill)
    }

    private val dayFormat: DateFormat = SimpleDateFormat("MM-dd")

    private val timeFormat: DateFormat = SimpleDateFormat("HH:mm:ss")

    /**
     * Returns the literal for today when the timestamp falls on the current day, else month-day
     * text from dayFormat.
     */
    fun formatDay(time: Long): String {
        return if (TimeUtils.isToday(time)) {
            "今天"
        } else TimeUtils.millis2String(time, dayFormat)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null) return
        when (helper.itemViewType) {
            // daily statistics header
            0 -> {
                // The cast throws if a type 0 entry is not a BillDaily, so item types must match
                // the bound layouts.
                item as BillDaily
                helper.itemView.findViewById<TextView>(R.id.tv_bill_date)?.text =
                    item.time?.toLong()?.let { time -> formatDay(time) } ?: ""
                helper.itemView.findViewById<TextView>(R.id.tv_daily_amount)?.text = item.totalFunds.formatRate(true)
                helper.itemView.findViewById<ImageView>(R.id.iv_direction_arrow).setImageResource(
                    if (item.isExpanded) R.drawable.ic_double_arrow_up else R.drawable.ic_double_arrow_down
                )
                helper.itemView.setClickListener {
                    // Position is read at click time, not bind time, so rows inserted or removed
                    // above by an expand still give the header's current index.
                    val pos = helper.adapterPosition
                    if (item.isExpanded) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }
            }

            // single bill entry
            1 -> {
                item as Bill
                helper.itemView.findViewById<TextView>(R.id.tv_bill_time)?.text =
                    item.createdAt?.toLong()?.let { time -> TimeUtils.millis2String(time, timeFormat) } ?: ""
                helper.itemView.findViewById<TextView>(R.id.tv_bill_type)?.text = item.typeName
                helper.itemView.findViewById<TextView>(R.id.tv_bill_amount)?.text = item.funds.formatRate(true)
            }
        }
    }
}
