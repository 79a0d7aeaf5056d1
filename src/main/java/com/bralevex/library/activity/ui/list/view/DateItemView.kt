/*
 * Shows one day as a weekday label above a date label in a padded, vertical LinearLayout. setDate
 * fills both labels and then applies one of three looks through setStyle. setStyle can also be
 * called on its own later to change the selection look.
 */
package com.bralevex.library.activity.ui.list.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import com.bralevex.library.activity.R
import com.bralevex.library.login.l5.NumberUtils
import kotlinx.android.synthetic.main.date_item_view.view.*

class DateItemView @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {
    init {
        inflate(mContext, R.layout.date_item_view, this)
        orientation = VERTICAL
        // Padding is 15dp on the left, top and right and 10dp at the bottom, converted to pixels
        // for the current density.
        setPadding(
            NumberUtils.dpToPx(mContext, 15f),
            NumberUtils.dpToPx(mContext, 15f),
            NumberUtils.dpToPx(mContext, 15f),
            NumberUtils.dpToPx(mContext, 10f)
        )
    }

    fun setDate(style:Int,week: String, time: String) {
        dateWeek.text = week
        dateTime.text = time
        setStyle(style)
    }

    // 0 = selectable, 1 = unavailable, 2 = selected
    fun setStyle(style:Int){
        // A value other than 0, 1 or 2 leaves the current colors and background unchanged. Styles
        // 0 and 1 clear the background, which removes the highlight when leaving style 2.
        when(style){
            0 -> {
                dateWeek.setTextColor(Color.BLACK)
                dateTime.setTextColor(Color.BLACK)
                dateTime.background = null
            }
            1 -> {
                val pastColor = Color.parseColor("#D8D8D8")
                dateWeek.setTextColor(pastColor)
                dateTime.setTextColor(pastColor)
                dateTime.background = null
            }
            2 -> {
                // Only the selected style draws a background shape behind the date, with white
                // date text over it.
                dateWeek.setTextColor(mContext.resources.getColor(R.color.blue_activity_item))
                dateTime.setTextColor(Color.WHITE)
                dateTime.setBackgroundResource(R.drawable.date_item_bg)
            }
        }
    }
}
