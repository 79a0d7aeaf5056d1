/*
 * Adds a 14.5dp inner gap to each item by position parity: even positions get right spacing and
 * odd ones left, so neighbours 0 and 1 end up 29dp apart.
 */
package com.bralevex.library.login.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class AlternateOffsetDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        if (position % 2 == 0) {
            outRect.right = SizeUtils.dp2px(14.5f)
        } else {
            outRect.left = SizeUtils.dp2px(14.5f)
        }
    }
}
