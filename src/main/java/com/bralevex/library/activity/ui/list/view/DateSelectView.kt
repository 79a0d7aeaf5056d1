/*
 * Horizontally scrolling strip of DateItemView children built from day beans, with one selection
 * at a time. setDates creates one item per bean and greys out status 1 days. It marks the first
 * other day as selected and then scrolls that day to the center. Taps on selectable days go
 * through setSelectedIndex, which swaps the styles of the old and new items, updates selectedIndex
 * and passes the new index to the registered callback.
 */
package com.bralevex.library.activity.ui.list.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean
import com.bralevex.library.login.datetime.DateUtil
import kotlinx.android.synthetic.main.date_scroll.view.*
import java.util.Date

class DateSelectView @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(mContext, attrs, defStyleAttr) {

    /**
     * -1 means no item is selected, and setSelectedIndex does nothing while it stays -1.
     */
    private var selectedIndex = -1

    private var clickCallback: ((Int) -> Unit)? = null

    init {
        inflate(mContext, R.layout.date_scroll, this)
    }

    // Centers the child at the given index horizontally
    private fun scrollToIndex(index: Int, animate: Boolean = true) {
        if (index >= 0 && animate) {
            // Example: a child with left 300 and width 100, in a view 400 wide with no padding,
            // gives 300 - 200 + 50 = 150, which puts the child's center in the middle. When
            // animate is false, nothing scrolls.
            val x = dateContainer.getChildAt(index).left -
                    (this.width / 2 - paddingLeft) +
                    (dateContainer.getChildAt(index).right - dateContainer.getChildAt(index).left) / 2
            scrollTo(x, 0)
        }
    }

    fun setDates(dates: List<ActivityWeekBean>?) {
        var firstSelectedIndex = -1
        var selected = false
        dates?.forEachIndexed { index, value ->
            val dateItemView = DateItemView(mContext)
            // A null time becomes the epoch, and a non-numeric string makes toLong throw.
            val date = Date(value.time?.toLong() ?: 0)

            if (value.status == 1) {
                dateItemView.setDate(1, DateUtil.formatWeekday(date), DateUtil.formatDate(date))
            } else {
                // Example: statuses [1, 1, 0, null] give items 0 and 1 style 1 with no click
                // listener, item 2 style 2 and item 3 style 0.
                if (!selected) {
                    selected = true
                    firstSelectedIndex = index
                }
                // Tap selections pass animate as false, so they leave the scroll position
                // unchanged.
                dateItemView.setOnClickListener { setSelectedIndex(index, false) }
                dateItemView.setDate(
                    if (index == firstSelectedIndex) {
                        selectedIndex = firstSelectedIndex
                        2
                    } else {
                        0
                    },
                    week = DateUtil.formatWeekday(date), time = DateUtil.formatDate(date)
                )
            }
            dateContainer.addView(dateItemView)
        }
        // Posting defers the scroll until after layout, when child bounds and this view's width
        // are known. With no selectable day the index is -1 and nothing scrolls.
        post {
            scrollToIndex(firstSelectedIndex)
        }
    }

    fun setClickCallback(callback: ((Int)-> Unit)?) {
        this.clickCallback = callback
    }

    fun setSelectedIndex(index: Int, animate: Boolean = true) {

        // Tapping the item that is already selected does nothing and fires no callback.
        if(selectedIndex >= 0 && selectedIndex != index){
            (dateContainer.getChildAt(index) as DateItemView).setStyle(2)
            (dateContainer.getChildAt(selectedIndex) as DateItemView).setStyle(0)
            selectedIndex = index
            scrollToIndex(index, animate)
            clickCallback?.invoke(index)
        }

    }
}
