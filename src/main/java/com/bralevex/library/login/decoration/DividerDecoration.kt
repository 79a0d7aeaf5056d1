/*
 * Draws a 1px grey divider above every item except the one at adapter position 0. getItemOffsets
 * reserves that pixel row and records its height in offset. onDraw then fills the band from the
 * horizontal padding dimension to the parent's right edge, under the items.
 */
package com.bralevex.library.login.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.uicomponent.R

class DividerDecoration: RecyclerView.ItemDecoration() {
    private val paint = Paint()
    /**
     * Stays null until getItemOffsets has run for a non-first item, and onDraw treats null as zero
     * height.
     */
    private var offset: Float? = null

    init {
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#D7DDE7")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }

        outRect.top = 1
        offset= outRect.top.toFloat()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == 0) {
                continue
            }
            c.drawRect(
                parent.context.resources.getDimension(R.dimen.activity_horizontal_padding),
                child.top - (offset?:0f),
                parent.width.toFloat(), child.top.toFloat(), paint)
        }

    }
}
