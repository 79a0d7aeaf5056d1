/*
 * Shows one order as a ConstraintLayout row inflated from order_item_view. bind copies the date,
 * time, category tag, status tag and both addresses from an OrderItemBean into child views. Each
 * child is looked up through getCachedView, which keeps findViewById results in a lazily created
 * map keyed by id. The status code chooses the tag's text and an icon, which applyCompoundDrawable
 * attaches; any other code hides the tag.
 */
package com.bralevex.library.activity.ui.order.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrenor.widget.tag.TagView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.order.bean.OrderItemBean
import com.bralevex.library.login.datetime.DateUtil
import com.bralevex.library.login.l5.NumberUtils
import java.util.HashMap

class OrderItemView @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    init {
        // Inflating with this as root attaches the children directly, so getCachedView can find
        // them once construction ends.
        inflate(context, R.layout.order_item_view, this)
    }

    private fun setOrderStatus(integer: Int?) {
        // The icon goes on the TagView's inner text view, not on the tag itself.
        val orderStatusText = getCachedView<TagView>(R.id.orderStatus).textView
        when (integer) {
            // Codes 6 and 7 share the finished label and icon, while 5 uses the awaiting icon.
            6, 7 -> {
                getCachedView<TagView>(R.id.orderStatus).visibility = View.VISIBLE
                getCachedView<TagView>(R.id.orderStatus).setText("已完成")
                applyCompoundDrawable(orderStatusText, resources.getDrawable(R.mipmap.order_status_finish))
            }
            5 -> {
                getCachedView<TagView>(R.id.orderStatus).visibility = View.VISIBLE
                getCachedView<TagView>(R.id.orderStatus).setText("待支付")
                applyCompoundDrawable(orderStatusText, resources.getDrawable(R.mipmap.order_status_await))

            }
            else -> {
                // Any other code, null included, hides the tag entirely.
                getCachedView<TagView>(R.id.orderStatus).visibility = View.GONE
            }
        }
    }

    private fun setOrderTag(s: String?) {
        // A null or empty category hides the tag instead of showing a blank one.
        if (s.isNullOrEmpty()) {
            getCachedView<TagView>(R.id.orderTag).visibility = View.GONE
        } else {
            getCachedView<TagView>(R.id.orderTag).visibility = View.VISIBLE
            getCachedView<TagView>(R.id.orderTag).setText(s)
        }
    }

    fun bind(bean: OrderItemBean?) {
        // A null bean leaves whatever the row showed before.
        if (bean == null) {
            return
        }
        // Without a time, date and time are cleared.
        getCachedView<TextView>(R.id.orderDate).text = bean.publishOrderTime?.let { DateUtil.formatDateLabel(it) } ?: ""
        //时间
        getCachedView<TextView>(R.id.orderTime).text = bean.publishOrderTime?.let { DateUtil.formatHourMinute(it) } ?: ""
        //标签
        setOrderTag(bean.category)
        //订单状态
        setOrderStatus(bean.orderStatus)

        //开始位置
        getCachedView<TextView>(R.id.orderAddressStart).text = bean.startAddr
        //结束位置
        getCachedView<TextView>(R.id.orderAddressEnd).text = bean.endAddr
    }

    private fun applyCompoundDrawable(orderStatusText: TextView, drawable: Drawable) {
        // The same 4dp value sets both the gap beside the icon and the icon's width and height.
        val padding = NumberUtils.dpToPx(context, 4f)
        orderStatusText.compoundDrawablePadding = padding
        // setCompoundDrawables draws with the bounds already on the drawable, so they must be set
        // first.
        drawable.setBounds(0, 0, padding, padding)
        orderStatusText.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Maps view ids to found views, and stays null until the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    @Suppress("UNCHECKED_CAST")
    fun <VT : View> getCachedView(
        @IdRes id: Int
    ): VT {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        // A missing or null entry repeats findViewById on that call.
        if (view == null) {
            view = findViewById<VT>(id)
            viewCache!![id] = view
        }

        // The cast is unchecked, so a wrong type argument fails only where the caller uses the
        // result.
        return view as VT
    }

}
