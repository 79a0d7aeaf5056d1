/*
 * Binds cancel-reason choices from NavEntry items: the reason text, a blue or gray circle taken
 * from the flag, and a divider that is hidden for type 1.
 */
package com.torsavio.module.business.ui.adapter

import android.view.View
import android.widget.TextView
import com.torsavio.module.business.R
import com.bralevex.library.login.navstate.NavEntry
import com.bralevex.library.login.adapter2.BaseViewHolder

class CancelOrderReasonAdapter():BaseLoadMoreAdapter<NavEntry, BaseViewHolder>(R.layout.item_cancel_order_select) {
    override fun convert(helper: BaseViewHolder, data: NavEntry) {
        helper.itemView.run {
            findViewById<TextView>(R.id.item_reason)?.text = data.text
            // When flag is null, the background is not set and stays as the view last showed it.
            data.flag?.run {
                findViewById<View>(R.id.item_check).setBackgroundResource(
                    if (this) R.drawable.shape_blue_circle else R.drawable.shape_circle_gray
                )
            }
            // Type 1 hides the divider, and every other type, including null, shows it.
            findViewById<View>(R.id.divider).visibility = if (data.type == 1) View.GONE else View.VISIBLE
        }
    }
}
