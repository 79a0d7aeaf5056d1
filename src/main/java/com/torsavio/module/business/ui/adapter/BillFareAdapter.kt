/*
 * Binds bill fare rows in two layouts chosen by item view type. Type 0 uses item_fare and also
 * colors the fare name and amount. Type 1 uses item_fare_detail and shows only the name and
 * amount. The init block registers both layouts with the base adapter. Convert then branches on
 * the holder's itemViewType to fill the matching views.
 */
package com.torsavio.module.business.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.order.BillFare
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.adapter2.MultiItemAdapter
import com.bralevex.library.login.utils.formatMoney

class BillFareAdapter(data : MutableList<BillFare>) : MultiItemAdapter<BillFare, BaseViewHolder>(data) {

    /**
     * The numbers 0 and 1 given here are the same values convert matches on itemViewType, so
     * changing one side means changing the other.
     */
    init {
        bindItemType(
            0,
            R.layout.item_fare
        )

        bindItemType(
            1,
            R.layout.item_fare_detail
        )
    }

    override fun convert(helper: BaseViewHolder?, item: BillFare?) {
    helper?.run {
        when (itemViewType) {
            0 -> {
                // Falls back to the default text color when no color is given or the amount view is missing
                item?.textColor?.run {
                        // textColor is turned into an Int and passed to ContextCompat.getColor as
                        // a color resource id, not as an ARGB value, so it must name an existing
                        // color resource. The same color goes on both the name and the amount.
                        itemView.findViewById<TextView>(R.id.tv_fare_name)
                            ?.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    this@run.toInt()
                                )
                            )
                        itemView.findViewById<TextView>(R.id.tv_fare_amount)
                            ?.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    this@run.toInt()
                                )
                            )
                    } ?: run {
                    // This path resets both texts to text_dark, so a recycled row keeps no color
                    // from an earlier item.
                    itemView.findViewById<TextView>(R.id.tv_fare_name)
                        ?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.text_dark
                            )
                        )
                    itemView.findViewById<TextView>(R.id.tv_fare_amount)
                        ?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.text_dark
                            )
                        )
                }
                // A null item or fare sets the text to null, which clears the view. The amount
                // text comes from formatMoney(true).
                itemView.findViewById<TextView>(R.id.tv_fare_name)?.text =
                    item?.fareName
                itemView.findViewById<TextView>(R.id.tv_fare_amount)?.text =
                    item?.fare?.formatMoney(true)

                }
            // Detail rows keep the text colors their layout defines, and only the name and the
            // formatted amount are set.
            1 -> {
                itemView.findViewById<TextView>(R.id.tv_fare_detail_name)?.text =
                    item?.fareName
                itemView.findViewById<TextView>(R.id.tv_fare_detail_amount)?.text =
                    item?.fare?.let { it.formatMoney(true) }

            }
            }
        }
    }
}
