/*
 * Binds event message cards without a close button: title, summary, a formatted send time, a
 * sticky-top marker and an optional cover banner. The close icon is always hidden. The banner is
 * hidden when coverPicture is null or empty, and otherwise shown and loaded through
 * GlideImageLoader.
 */
package com.torsavio.module.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.driver.EventMessage
import com.torsavio.module.uicomponent.custom.TrapeziumView
import com.bralevex.library.login.image.GlideImageLoader
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.utils.formatSmartTime

class OrderNewsAdapter : BaseLoadMoreAdapter<EventMessage, BaseViewHolder>(
    R.layout.item_order_news
) {
    override fun convert(helper: BaseViewHolder, data: EventMessage) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_title)?.text = data.title
            findViewById<TextView>(R.id.tv_content)?.text = data.summary
            findViewById<ImageView>(R.id.iv_close)?.visibility = View.GONE
            // A null isTop counts as not on top, because only an exact true shows the marker.
            if (data.isTop == true) {
                findViewById<TrapeziumView>(R.id.iv_sticky_top).visibility = View.VISIBLE
            } else {
                findViewById<TrapeziumView>(R.id.iv_sticky_top).visibility = View.GONE
            }
            // A null sendTime clears the date view.
            findViewById<TextView>(R.id.tv_date)?.text =
                data.sendTime?.toLong()?.let { formatSmartTime(it) } ?: ""
            // The banner's visibility is set in both branches, so a reused row never shows an old
            // cover. The return ends binding, and nothing follows it.
            if (data.coverPicture.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_banner).visibility = View.GONE
                return
            } else {
                findViewById<ImageView>(R.id.iv_banner).visibility = View.VISIBLE
                GlideImageLoader.loadImage(
                    findViewById(R.id.iv_banner),
                    data.coverPicture
                )
            }
        }
    }
}
