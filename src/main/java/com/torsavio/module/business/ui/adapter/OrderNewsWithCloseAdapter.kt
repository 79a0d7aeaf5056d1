/*
 * Binds event message cards in the same layout as the close-free variant: title, summary, send
 * time, sticky marker and optional banner. It adds a close icon that reports its item to
 * closeListener. The listener is read when the icon is clicked, not when the row is bound, so
 * assigning it later still affects rows already on screen.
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
import com.bralevex.library.login.utils.setClickListener

class OrderNewsWithCloseAdapter : BaseLoadMoreAdapter<EventMessage, BaseViewHolder>(
    R.layout.item_order_news
) {
    /**
     * May stay null, and clicks then do nothing.
     */
    var closeListener: OnCloseListener? = null
    override fun convert(helper: BaseViewHolder, data: EventMessage) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_title)?.text = data.title
            findViewById<TextView>(R.id.tv_content)?.text = data.summary
            // A null sendTime sets the text to null, which clears the date. Otherwise the value is
            // converted to Long before formatting.
            findViewById<TextView>(R.id.tv_date).text = data.sendTime?.let {
                formatSmartTime(it.toLong())
            }
            if (true == data.isTop) {
                findViewById<TrapeziumView>(R.id.iv_sticky_top).visibility = View.VISIBLE
            } else {
                findViewById<TrapeziumView>(R.id.iv_sticky_top).visibility = View.GONE
            }
            // The handler is set again on every bind with this bind's data, so a click reports the
            // message the row shows now.
            findViewById<ImageView>(R.id.iv_close)?.run {
                setClickListener {
                    closeListener?.onClose(data)
                }
            }
            if (data.coverPicture.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_banner)?.visibility = View.GONE
                return
            } else {
                findViewById<ImageView>(R.id.iv_banner)?.visibility = View.VISIBLE
                GlideImageLoader.loadImage(
                    findViewById(R.id.iv_banner),
                    data.coverPicture
                )
            }
        }
    }


    /**
     * Callers implement it to react when a close icon is tapped. It receives the EventMessage
     * bound to that row.
     */
    interface OnCloseListener {
        fun onClose(message: EventMessage)
    }
}
